/**
 * Keeps DualNode objects in a circular list through their next2 and prev2 links, closed by a
 * sentinel that marks both ends. Nodes are spliced in at the head or tail after leaving any ring
 * they were in; the head can be peeked or removed and the tail removed, with null returned when
 * empty.
 */
public final class LinkedRing {

	/**
	 * Linked to itself by the constructor while the ring is empty.
	 */
	DualNode sentinel = new DualNode();

	public void addFirst(DualNode node) {
		// A set prev2 means the node sits in a ring, so unlink2 takes it out before it is
		// relinked.
		if (node.prev2 != null) {
			node.unlink2();
		}

		// Splicing right after the sentinel makes the node the new head.
		node.prev2 = this.sentinel;
		node.next2 = this.sentinel.next2;
		node.prev2.next2 = node;
		node.next2.prev2 = node;
	}

	public void addLast(DualNode node) {
		if (node.prev2 != null) {
			node.unlink2();
		}

		// Splicing right before the sentinel makes the node the new tail.
		node.prev2 = this.sentinel.prev2;
		node.next2 = this.sentinel;
		node.prev2.next2 = node;
		node.next2.prev2 = node;
	}

	public void insertFirst(DualNode node) {
		if (node.prev2 != null) {
			node.unlink2();
		}

		node.prev2 = this.sentinel;
		node.next2 = this.sentinel.next2;
		node.prev2.next2 = node;
		node.next2.prev2 = node;
	}

	void clear() {
		// Removes head after head until the sentinel points to itself.
		while (this.sentinel.next2 != this.sentinel) {
			this.sentinel.next2.unlink2();
		}
	}

	public DualNode peekFirst() {
		DualNode node = this.sentinel.next2;
		// Returns the head without unlinking it; null when only the sentinel remains.
		return node != this.sentinel ? node : null;
	}

	void clearAll() {
		while (this.sentinel.next2 != this.sentinel) {
			this.sentinel.next2.unlink2();
		}
	}

	DualNode pollFirst() {
		// An empty ring returns null rather than unlinking the sentinel.
		DualNode node = this.sentinel.next2;
		if (node == this.sentinel) {
			return null;
		} else {
			node.unlink2();
			return node;
		}
	}

	DualNode pollFirstAlt() {
		DualNode node = this.sentinel.next2;
		if (node == this.sentinel) {
			return null;
		} else {
			node.unlink2();
			return node;
		}
	}

	public void appendNode(DualNode linkableNode) {
		if (linkableNode.prev2 != null) {
			linkableNode.unlink2();
		}

		linkableNode.prev2 = this.sentinel.prev2;
		linkableNode.next2 = this.sentinel;
		linkableNode.prev2.next2 = linkableNode;
		linkableNode.next2.prev2 = linkableNode;
	}

	DualNode removeFirst() {
		DualNode node = this.sentinel.next2;
		if (node == this.sentinel) {
			return null;
		} else {
			node.unlink2();
			return node;
		}
	}

	public void prependNode(DualNode linkableNode) {
		if (linkableNode.prev2 != null) {
			linkableNode.unlink2();
		}

		linkableNode.prev2 = this.sentinel;
		linkableNode.next2 = this.sentinel.next2;
		linkableNode.prev2.next2 = linkableNode;
		linkableNode.next2.prev2 = linkableNode;
	}

	/**
	 * Same as addLast.
	 */
	public void addLastAlt(DualNode node) {
		if (node.prev2 != null) {
			node.unlink2();
		}
		node.prev2 = sentinel.prev2;
		node.next2 = sentinel;
		node.prev2.next2 = node;
		node.next2.prev2 = node;
	}

	public void addLastB(DualNode node) {
		if (node.prev2 != null) {
			node.unlink2();
		}
		node.prev2 = sentinel.prev2;
		node.next2 = sentinel;
		node.prev2.next2 = node;
		node.next2.prev2 = node;
	}

	/**
	 * Same as addFirst.
	 */
	public void addFirstB(DualNode node) {
		if (node.prev2 != null) {
			node.unlink2();
		}
		node.prev2 = sentinel;
		node.next2 = sentinel.next2;
		node.prev2.next2 = node;
		node.next2.prev2 = node;
	}

	/**
	 * Takes from sentinel.prev2: removes and returns the tail.
	 */
	DualNode pollLast() {
		DualNode node = sentinel.prev2;
		if (node == sentinel) {
			return null;
		}
		node.unlink2();
		return node;
	}

	public DualNode peekFirstAlt() {
		DualNode node = sentinel.next2;
		return node != sentinel ? node : null;
	}

	public LinkedRing() {
		// Both links must point at the sentinel before any insert reads them.
		sentinel.next2 = sentinel;
		sentinel.prev2 = sentinel;
	}

}
