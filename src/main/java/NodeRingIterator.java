/*
 * Iterates a NodeList from its first node through next links until it reaches the sentinel. At the
 * end next returns null rather than throwing. Removal methods unlink the last returned node and
 * clear it, so each removal needs a next call before it.
 */
import java.util.Iterator;

/**
 * Walks a NodeList forward through next links. The last field remembers the returned node for
 * remove.
 */
public class NodeRingIterator implements Iterator {

	NodeList list;
	/**
	 * Node the following call returns; on an empty list it is the sentinel from the start.
	 */
	Node2 next;
	Node2 last = null;

	@Override
	public Object next() {
		Node2 result = this.next;

		if (result == this.list.sentinel) {
			result = null;
			this.next = null;
		} else {
			// Stepping past the node before returning it keeps the walk going if the caller then
			// removes it.
			this.next = result.next;
		}

		this.last = result;
		return result;
	}

	NodeRingIterator(NodeList list) {
		this.list = list;
		this.next = this.list.sentinel.next;
		this.last = null;
	}

	@Override
	public boolean hasNext() {
		return this.next != this.list.sentinel;
	}

	@Override
	public void remove() {
		if (this.last == null) {
			// Thrown on a second removal without a next call between, or before any next.
			throw new IllegalStateException();
		}

		this.last.unlink();
		this.last = null;
	}

	public void unlinkLast() {
		if (this.last != null) {
			this.last.unlink();
			this.last = null;
		} else {
			throw new IllegalStateException();
		}
	}

	/**
	 * Same as next.
	 */
	public Object takeNext() {
		Node2 result = this.next;

		if (result == this.list.sentinel) {
			result = null;
			this.next = null;
		} else {
			this.next = result.next;
		}

		this.last = result;
		return result;
	}

	public boolean hasMore() {
		if (this.next == this.list.sentinel) {
			return false;
		} else {
			return true;
		}
	}

	public boolean hasMoreNodes() {
		if (this.next == this.list.sentinel) {
			return false;
		} else {
			return true;
		}
	}

	public Object takeNextAlt() {
		Node2 result = this.next;

		if (result == this.list.sentinel) {
			result = null;
			this.next = null;
		} else {
			this.next = result.next;
		}

		this.last = result;
		return result;
	}

	public void discardCurrent() {
		if (this.last == null) {
			throw new IllegalStateException();
		} else {
			this.last.unlink();
			this.last = null;
		}
	}

	public void discardCurrentNode() {
		if (this.last != null) {
			this.last.unlink();
			this.last = null;
		} else {
			throw new IllegalStateException();
		}
	}

}
