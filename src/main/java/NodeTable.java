/**
 * Hash table with NodeHashTable's bucket rings, masked keys, inserts and lookups, plus a resumable
 * walk over all stored nodes. The walk keeps bucketIndex, the next bucket to open, and pending,
 * the next node inside the bucket last opened. firstNode, headNode, restart and rootNode set
 * bucketIndex to zero and call nextNode, and later nextNode calls carry on from there. The seven
 * clear methods empty every bucket and null cursor and pending but leave bucketIndex, so a walk is
 * restarted after a clear.
 */
public final class NodeTable {
	Node2[] buckets;
	Node2 pending;

	public Node2 firstNode() {
		bucketIndex = 0;
		return nextNode();
	}

	int bucketCount;

	/**
	 * The key mask reaches every bucket only when count is a power of two; each bucket starts as a
	 * self-linked sentinel.
	 */
	public NodeTable(int count) {
		bucketCount = count;
		buckets = new Node2[count];

		for (int i = 0; i < count; i++) {
			Node2 bucket = buckets[i] = new Node2();
			bucket.next = bucket;
			bucket.prev = bucket;
		}
	}

	void clearSlots() {
		for (int i = 0; i < bucketCount; i++) {
			Node2 bucket = buckets[i];
			Node2 node = bucket.next;

			while (node != bucket) {
				node.unlink();
				node = bucket.next;
			}
		}

		cursor = null;
		pending = null;
	}

	public void insert(Node2 node, long key) {
		if (node.prev != null) {
			node.unlink();
		}

		Node2 bucket = buckets[(int) (key & bucketCount - 1)];
		node.prev = bucket.prev;
		node.next = bucket;
		node.prev.next = node;
		node.next.prev = node;
		node.timestamp = key;
	}

	void evictAll() {
		for (int i = 0; i < bucketCount; i++) {
			Node2 bucket = buckets[i];
			Node2 node = bucket.next;

			while (node != bucket) {
				node.unlink();
				node = bucket.next;
			}
		}

		cursor = null;
		pending = null;
	}

	public Node2 headNode() {
		bucketIndex = 0;
		return nextNode();
	}

	int bucketIndex = 0;

	public Node2 find(long key) {
		Node2 bucket = buckets[(int) (key & bucketCount - 1)];
		cursor = bucket.next;

		while (cursor != bucket) {
			if (cursor.timestamp == key) {
				Node2 result = cursor;
				cursor = cursor.next;
				return result;
			}
			cursor = cursor.next;
		}

		cursor = null;
		return null;
	}

	Node2 cursor;

	void resetAll() {
		for (int i = 0; i < bucketCount; i++) {
			Node2 bucket = buckets[i];
			Node2 node = bucket.next;

			while (node != bucket) {
				node.unlink();
				node = bucket.next;
			}
		}

		cursor = null;
		pending = null;
	}

	void clearBuckets() {
		for (int i = 0; i < bucketCount; i++) {
			Node2 bucket = buckets[i];
			Node2 node = bucket.next;

			while (node != bucket) {
				node.unlink();
				node = bucket.next;
			}
		}

		cursor = null;
		pending = null;
	}

	void flushAll() {
		for (int i = 0; i < bucketCount; i++) {
			Node2 bucket = buckets[i];
			Node2 node = bucket.next;

			while (node != bucket) {
				node.unlink();
				node = bucket.next;
			}
		}

		cursor = null;
		pending = null;
	}

	void purge() {
		for (int i = 0; i < bucketCount; i++) {
			Node2 bucket = buckets[i];
			Node2 node = bucket.next;

			while (node != bucket) {
				node.unlink();
				node = bucket.next;
			}
		}

		cursor = null;
		pending = null;
	}

	/** The walk of firstNode and nextNode under the names the open sub-interface walks call. */
	public Node2 takeFirst() {
		return firstNode();
	}

	public Node2 takeFirstCursor() {
		return firstNode();
	}

	public Node2 nextCursor() {
		return nextNode();
	}

	public Node2 restart() {
		bucketIndex = 0;
		return nextNode();
	}

	// Continues within the current bucket, then moves on to the next non-empty one
	public Node2 nextNode() {
		// With 4 buckets holding keys 1 and 5 in bucket 1 and key 2 in bucket 2, firstNode skips
		// bucket 0 and returns the key-1 node with pending at key 5. The next call returns key 5,
		// the one after opens bucket 2 for key 2, and the last skips bucket 3 and returns null.
		Node2 node;
		// pending equal to the sentinel of the bucket last opened means that bucket is used up.
		if (bucketIndex > 0 && pending != buckets[bucketIndex - 1]) {
			node = pending;
			// pending is taken before the node is returned, so the caller may unlink the returned
			// node, but not pending, without breaking the walk.
			pending = node.next;
			return node;
		}

		while (bucketIndex < bucketCount) {
			node = buckets[bucketIndex++].next;
			// bucketIndex has already moved on, so it names the following bucket while this one is
			// read.
			if (node != buckets[bucketIndex - 1]) {
				pending = node.next;
				return node;
			}
		}

		return null;
	}

	public Node2 getNode(long key) {
		Node2 bucket = buckets[(int) (key & bucketCount - 1)];
		cursor = bucket.next;

		while (cursor != bucket) {
			if (cursor.timestamp == key) {
				Node2 result = cursor;
				cursor = cursor.next;
				return result;
			}
			cursor = cursor.next;
		}

		cursor = null;
		return null;
	}

	public Node2 findNode(long key) {
		Node2 bucket = buckets[(int) (key & bucketCount - 1)];
		cursor = bucket.next;

		while (cursor != bucket) {
			if (cursor.timestamp == key) {
				Node2 result = cursor;
				cursor = cursor.next;
				return result;
			}
			cursor = cursor.next;
		}

		cursor = null;
		return null;
	}

	public void insertNode(Node2 node, long key) {
		if (node.prev != null) {
			node.unlink();
		}

		Node2 bucket = buckets[(int) (key & bucketCount - 1)];
		node.prev = bucket.prev;
		node.next = bucket;
		node.prev.next = node;
		node.next.prev = node;
		node.timestamp = key;
	}

	void clearSlotsCopy() {
		for (int i = 0; i < bucketCount; i++) {
			Node2 bucket = buckets[i];
			Node2 node = bucket.next;

			while (node != bucket) {
				node.unlink();
				node = bucket.next;
			}
		}

		cursor = null;
		pending = null;
	}

	/**
	 * Same body and fields as nextNode, so the two can be mixed within one walk.
	 */
	public Node2 nextNodeFallback() {
		Node2 node;
		if (bucketIndex > 0 && pending != buckets[bucketIndex - 1]) {
			node = pending;
			pending = node.next;
			return node;
		}

		while (bucketIndex < bucketCount) {
			node = buckets[bucketIndex++].next;
			if (node != buckets[bucketIndex - 1]) {
				pending = node.next;
				return node;
			}
		}

		return null;
	}

	public Node2 rootNode() {
		bucketIndex = 0;
		return nextNode();
	}
}
