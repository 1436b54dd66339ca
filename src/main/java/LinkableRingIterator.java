/*
 * Iterates a DualNodeList from its first node around the next2 ring until it comes back to the
 * sentinel. At the end the take methods return null instead of throwing. Each removal method
 * unlinks the node last returned and clears last, so every removal needs a fresh take first.
 */
import java.util.Iterator;

/**
 * Walks a DualNodeList through next2 links. The last field is the node most recently returned, so
 * remove can unlink it.
 */
public class LinkableRingIterator implements Iterator {

	DualNodeList list;
	/**
	 * Node the following call returns; on an empty list this is the sentinel from the start.
	 */
	DualNode next;

	public void remove() {
		if (this.last != null) {
			this.last.unlink2();
			this.last = null;
		} else {
			// Thrown when no node has been returned since the last removal.
			throw new IllegalStateException();
		}
	}

	public Object next() {
		DualNode result = this.next;

		// The walk moves on before the node is returned, so unlinking that node does not break it.
		if (result != this.list.sentinel) {
			this.next = result.next2;
		} else {
			result = null;
			this.next = null;
		}

		this.last = result;
		return result;
	}

	public Object takeNext() {
		DualNode node = this.next;
		if (node == list.sentinel) {
			this.next = null;
			node = null;
		} else {
			this.next = node.next2;
		}

		this.last = node;
		return node;
	}

	DualNode last = null;

	LinkableRingIterator(DualNodeList list) {
		this.list = list;
		this.next = this.list.sentinel.next2;
		this.last = null;
	}

	public void discardCurrent() {
		if (this.last == null) {
			throw new IllegalStateException();
		}

		this.last.unlink2();
		this.last = null;
	}

	public Object takeNextNode() {
		DualNode result = this.next;

		if (result == this.list.sentinel) {
			result = null;
			this.next = null;
		} else {
			this.next = result.next2;
		}

		this.last = result;
		return result;
	}

	public boolean hasNext() {
		if (this.next == this.list.sentinel) {
			return false;
		} else {
			return true;
		}
	}

	public boolean hasMore() {
		if (this.next == this.list.sentinel) {
			return false;
		} else {
			return true;
		}
	}

	public void unlinkCurrent() {
		if (this.last == null) {
			throw new IllegalStateException();
		}

		this.last.unlink2();
		this.last = null;
	}

	public boolean hasMoreNodes() {
		if (this.next == this.list.sentinel) {
			return false;
		} else {
			return true;
		}
	}

	public void discardCurrentNode() {
		if (this.last != null) {
			this.last.unlink2();
			this.last = null;
		} else {
			throw new IllegalStateException();
		}
	}

}
