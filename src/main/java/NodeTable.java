/**
 * Hash table like NodeHashTable, plus a bucket-by-bucket walk using bucketIndex and pending.
 */
public final class NodeTable {
	Node[] buckets;
	Node pending;

	/**
	 * Resets the walk to bucket 0; the later nextNode calls continue from there.
	 */
	public Node firstNode() {
		bucketIndex = 0;
		return nextNode();
	}

	int bucketCount;

	public NodeTable(int count) {
		bucketCount = count;
		buckets = new Node[count];

		for (int i = 0; i < count; i++) {
			Node bucket = buckets[i] = new Node();
			bucket.next = bucket;
			bucket.prev = bucket;
		}
	}

	void clearSlots() {
		for (int i = 0; i < bucketCount; i++) {
			Node bucket = buckets[i];
			Node node = bucket.next;

			while (node != bucket) {
				node.unlink();
				node = bucket.next;
			}
		}

		cursor = null;
		// pending is cleared with the buckets so a walk cannot resume into unlinked nodes.
		pending = null;
	}

	public void insert(Node node, long key) {
		if (node.prev != null) {
			node.unlink();
		}

		// bucketCount must be a power of two; with 64 buckets, key 130 goes to bucket 2.
		Node bucket = buckets[(int) (key & bucketCount - 1)];
		node.prev = bucket.prev;
		node.next = bucket;
		node.prev.next = node;
		node.next.prev = node;
		node.timestamp = key;
	}

	void evictAll() {
		for (int i = 0; i < bucketCount; i++) {
			Node bucket = buckets[i];
			Node node = bucket.next;

			while (node != bucket) {
				node.unlink();
				node = bucket.next;
			}
		}

		cursor = null;
		pending = null;
	}

	public Node headNode() {
		bucketIndex = 0;
		return nextNode();
	}

	int bucketIndex = 0;

	/**
	 * Leaves cursor on the node after the match, or null on a miss.
	 */
	public Node find(long key) {
		Node bucket = buckets[(int) (key & bucketCount - 1)];
		cursor = bucket.next;

		while (cursor != bucket) {
			if (cursor.timestamp == key) {
				Node result = cursor;
				cursor = cursor.next;
				return result;
			}
			cursor = cursor.next;
		}

		cursor = null;
		return null;
	}

	Node cursor;

	void resetAll() {
		for (int i = 0; i < bucketCount; i++) {
			Node bucket = buckets[i];
			Node node = bucket.next;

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
			Node bucket = buckets[i];
			Node node = bucket.next;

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
			Node bucket = buckets[i];
			Node node = bucket.next;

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
			Node bucket = buckets[i];
			Node node = bucket.next;

			while (node != bucket) {
				node.unlink();
				node = bucket.next;
			}
		}

		cursor = null;
		pending = null;
	}

	public Node restart() {
		bucketIndex = 0;
		return nextNode();
	}

	// Continues within the current bucket, then moves on to the next non-empty one
	public Node nextNode() {
		Node node;
		// pending still inside bucket bucketIndex-1 means that ring is unfinished; reaching its
		// sentinel moves on to the next bucket.
		if (bucketIndex > 0 && pending != buckets[bucketIndex - 1]) {
			node = pending;
			// The successor is saved before returning, so the returned node can be unlinked
			// without breaking the walk; unlinking pending itself does break it.
			pending = node.next;
			return node;
		}

		while (bucketIndex < bucketCount) {
			// bucketIndex moves past the bucket before its emptiness is checked, hence the
			// bucketIndex - 1 comparisons.
			node = buckets[bucketIndex++].next;
			if (node != buckets[bucketIndex - 1]) {
				pending = node.next;
				return node;
			}
		}

		// null only when every bucket is used up; bucketIndex stays at bucketCount until a
		// restart.
		return null;
	}

	public Node getNode(long key) {
		Node bucket = buckets[(int) (key & bucketCount - 1)];
		cursor = bucket.next;

		while (cursor != bucket) {
			if (cursor.timestamp == key) {
				Node result = cursor;
				cursor = cursor.next;
				return result;
			}
			cursor = cursor.next;
		}

		cursor = null;
		return null;
	}

	public Node findNode(long key) {
		Node bucket = buckets[(int) (key & bucketCount - 1)];
		cursor = bucket.next;

		while (cursor != bucket) {
			if (cursor.timestamp == key) {
				Node result = cursor;
				cursor = cursor.next;
				return result;
			}
			cursor = cursor.next;
		}

		cursor = null;
		return null;
	}

	public void insertNode(Node node, long key) {
		if (node.prev != null) {
			node.unlink();
		}

		Node bucket = buckets[(int) (key & bucketCount - 1)];
		node.prev = bucket.prev;
		node.next = bucket;
		node.prev.next = node;
		node.next.prev = node;
		node.timestamp = key;
	}

	void clearSlotsCopy() {
		for (int i = 0; i < bucketCount; i++) {
			Node bucket = buckets[i];
			Node node = bucket.next;

			while (node != bucket) {
				node.unlink();
				node = bucket.next;
			}
		}

		cursor = null;
		pending = null;
	}

	public Node nextNodeFallback() {
		Node node;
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

	public Node rootNode() {
		bucketIndex = 0;
		return nextNode();
	}
}
