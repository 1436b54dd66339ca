/*
 * Keeps DualNode objects in a circular list linked through next2 and prev2 around a sentinel that
 * points to itself when the list is empty. The four add methods all append at the tail, first
 * detaching a node from any list it is in. The four clear methods unlink the head until only the
 * sentinel is left. Each iterator method hands the list to a new LinkableRingIterator.
 */
import java.util.Iterator;

public class DualNodeList implements Iterable {
	public DualNodeList() {
		this.sentinel.next2 = this.sentinel;
		this.sentinel.prev2 = this.sentinel;
	}

	public Iterator forwardIterator() {
		return new LinkableRingIterator(this);
	}

	public void removeAll() {
		while (this.sentinel.next2 != this.sentinel) {
			this.sentinel.next2.unlink2();
		}

	}

	public void clear() {
		while (this.sentinel.next2 != this.sentinel) {
			this.sentinel.next2.unlink2();
		}

	}

	public void linkLast(DualNode node) {
		if (node.prev2 != null) {
			node.unlink2();
		}

		// sentinel.prev2 is the old tail, or the sentinel itself when the list is empty, so the
		// node lands between the tail and the sentinel.
		node.prev2 = this.sentinel.prev2;
		node.next2 = this.sentinel;
		node.prev2.next2 = node;
		node.next2.prev2 = node;
	}

	public Iterator iterator() {
		return new LinkableRingIterator(this);
	}

	public void addLast(DualNode node) {
		if (node.prev2 != null) {
			node.unlink2();
		}

		node.prev2 = this.sentinel.prev2;
		node.next2 = this.sentinel;
		node.prev2.next2 = node;
		node.next2.prev2 = node;
	}

	public void append(DualNode node) {
		if (node.prev2 != null) {
			node.unlink2();
		}

		node.prev2 = this.sentinel.prev2;
		node.next2 = this.sentinel;
		node.prev2.next2 = node;
		node.next2.prev2 = node;
	}

	public Iterator bucketIterator() {
		return new LinkableRingIterator(this);
	}

	public DualNode sentinel = new DualNode();

	public void clearAll() {
		while (this.sentinel.next2 != this.sentinel) {
			this.sentinel.next2.unlink2();
		}

	}

	public void reset() {
		while (this.sentinel.next2 != this.sentinel) {
			this.sentinel.next2.unlink2();
		}

	}

	public void pushBack(DualNode node) {
		if (node.prev2 != null) {
			node.unlink2();
		}

		node.prev2 = this.sentinel.prev2;
		node.next2 = this.sentinel;
		node.prev2.next2 = node;
		node.next2.prev2 = node;
	}

	public Iterator reverseIterator() {
		return new LinkableRingIterator(this);
	}
}
