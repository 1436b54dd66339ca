/*
 * Hash table whose buckets are circular lists of Node2, each headed by a sentinel that links to
 * itself when empty. A key picks bucket key & (bucketCount - 1) and is stored in the node's
 * timestamp field. The five lookup methods scan one bucket and set cursor to the node after a hit,
 * or to null after a miss. The two inserts are likewise identical, as are the three clear methods.
 * The four iterator methods each return a NodeTableIterator over this table.
 */
import java.util.Iterator;

public final class NodeHashTable implements Iterable {
	
	public Node2 getNode(long key) {
		// The mask spreads keys over every bucket only if bucketCount is a power of two: with 64
		// buckets, key 130 lands in bucket 2, but with 6 buckets the mask 5 reaches just buckets
		// 0, 1, 4 and 5.
		Node2 bucket = buckets[(int) (key & bucketCount - 1)];
		cursor = bucket.next;

		while (cursor != bucket) {
			// Inserts never check for an existing key, so duplicates share a bucket and the one
			// inserted first is the one found.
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

		// Linking before the sentinel appends, so each bucket keeps insertion order.
		Node2 bucket = buckets[(int) (key & bucketCount - 1)];
		node.prev = bucket.prev;
		node.next = bucket;
		node.prev.next = node;
		node.next.prev = node;
		node.timestamp = key;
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

	public Iterator iterator() {
		return new NodeTableIterator(this);
	}

	Node2[] buckets;
	Node2 cursor;

	public Iterator reverseIterator() {
		return new NodeTableIterator(this);
	}

	public NodeHashTable(int count) {
		bucketCount = count;
		buckets = new Node2[count];

		for (int i = 0; i < count; i++) {
			Node2 bucket = buckets[i] = new Node2();
			bucket.next = bucket;
			bucket.prev = bucket;
		}
	}

	public Node2 search(long key) {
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

	public void clearAll() {
		for (int i = 0; i < bucketCount; i++) {
			Node2 bucket = buckets[i];
			Node2 node = bucket.next;

			// bucket.next is re-read after each unlink, so the loop ends once only the sentinel
			// remains.
			while (node != bucket) {
				node.unlink();
				node = bucket.next;
			}
		}

		cursor = null;
	}

	public void reset() {
		for (int i = 0; i < bucketCount; i++) {
			Node2 bucket = buckets[i];
			Node2 node = bucket.next;

			while (node != bucket) {
				node.unlink();
				node = bucket.next;
			}
		}

		cursor = null;
	}

	public Iterator forwardIterator() {
		return new NodeTableIterator(this);
	}

	public Iterator bucketIterator() {
		return new NodeTableIterator(this);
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

	public void clear() {
		for (int i = 0; i < bucketCount; i++) {
			Node2 bucket = buckets[i];
			Node2 node = bucket.next;

			while (node != bucket) {
				node.unlink();
				node = bucket.next;
			}
		}

		cursor = null;
	}

	public Node2 lookup(long key) {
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

	int bucketCount;
}
