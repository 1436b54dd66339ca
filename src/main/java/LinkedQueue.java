/**
 * Holds Node2 objects in a circular doubly linked list whose sentinel marks both ends, plus a
 * cursor for walking it. Add methods splice a node after the sentinel for the front or before it
 * for the back, first detaching it from any list; poll and remove methods unlink and return an end
 * node; take methods return an end node without unlinking and aim the cursor at its neighbour for
 * nextNode or prevNode to follow. The static insertBefore methods splice before any anchor node.
 */
public class LinkedQueue {

	/**
	 * Next node to hand out in a walk; null when no walk is active or it has ended.
	 */
	Node2 cursor;
	/**
	 * Holds no data; an empty queue has it linked to itself.
	 */
	public Node2 sentinel = new Node2();

	public static void insertBeforeNode(Node2 node, Node2 anchor) {
		// A non-null prev means the node still sits in some list, so it is taken out first to keep
		// that list intact.
		if (node.prev != null) {
			node.unlink();
		}

		// The node's own links are set from the anchor before its neighbours are pointed at it.
		node.prev = anchor.prev;
		node.next = anchor;
		node.prev.next = node;
		node.next.prev = node;
	}

	public void clear() {
		// Unlinks the head until the sentinel links to itself; this relies on unlink taking the
		// node out of the ring.
		while (sentinel.next != sentinel) {
			sentinel.next.unlink();
		}
		this.cursor = null;
	}

	public void addLast(Node2 node) {
		if (node.prev != null) {
			node.unlink();
		}

		// Before the sentinel is the tail; on an empty queue the sentinel is both neighbours.
		node.prev = sentinel.prev;
		node.next = sentinel;
		node.prev.next = node;
		node.next.prev = node;
	}

	public void addFirst(Node2 node) {
		if (node.prev != null) {
			node.unlink();
		}

		// After the sentinel is the head.
		node.prev = sentinel;
		node.next = sentinel.next;
		node.prev.next = node;
		node.next.prev = node;
	}

	public Node2 pollLast() {
		Node2 node = sentinel.prev;
		// An empty queue returns null rather than unlinking the sentinel.
		if (node != sentinel) {
			node.unlink();
			return node;
		} else {
			return null;
		}
	}

	public void appendLast(Node2 node) {
		if (node.prev != null) {
			node.unlink();
		}

		node.prev = sentinel.prev;
		node.next = sentinel;
		node.prev.next = node;
		node.next.prev = node;
	}

	public Node2 pollFirst() {
		Node2 node = sentinel.next;
		if (node != sentinel) {
			node.unlink();
			return node;
		} else {
			return null;
		}
	}

	public Node2 removeLastNode() {
		Node2 node = sentinel.prev;
		if (node == sentinel) {
			return null;
		} else {
			node.unlink();
			return node;
		}
	}

	public Node2 takeLast() {
		Node2 node = sentinel.prev;
		if (node == sentinel) {
			this.cursor = null;
			return null;
		} else {
			// Cursor goes to the tail's predecessor for prevNode; for A, B, C this returns C, then
			// prevNode gives B, A, null.
			this.cursor = node.prev;
			return node;
		}
	}

	public Node2 nextNode() {
		Node2 node = this.cursor;
		if (node == sentinel) {
			this.cursor = null;
			return null;
		}
		// Following takeLast, this reverses direction: for A, B, C it yields B, C, then null.
		this.cursor = node.next;
		return node;
	}

	public Node2 prevNode() {
		Node2 node = this.cursor;
		// Reaching the sentinel ends the walk and clears the cursor.
		if (node == sentinel) {
			this.cursor = null;
			return null;
		}
		this.cursor = node.prev;
		return node;
	}

	public void clearAll() {
		while (sentinel.next != sentinel) {
			sentinel.next.unlink();
		}
		this.cursor = null;
	}

	public Node2 takeFirst() {
		Node2 node = sentinel.next;
		if (node == sentinel) {
			this.cursor = null;
			return null;
		} else {
			// Head stays linked; the cursor points at the second node, or the sentinel for a
			// one-node queue.
			this.cursor = node.next;
			return node;
		}
	}

	public Node2 prevNodeAlt() {
		Node2 node = this.cursor;
		if (node == sentinel) {
			this.cursor = null;
			return null;
		}
		this.cursor = node.prev;
		return node;
	}

	/**
	 * Tail insertion, same as addLast.
	 */
	public void pushBack(Node2 node) {
		if (node.prev != null) {
			node.unlink();
		}

		node.prev = sentinel.prev;
		node.next = sentinel;
		node.prev.next = node;
		node.next.prev = node;
	}

	public void pushBackAlt(Node2 node) {
		if (node.prev != null) {
			node.unlink();
		}

		node.prev = sentinel.prev;
		node.next = sentinel;
		node.prev.next = node;
		node.next.prev = node;
	}

	public void appendNode(Node2 node) {
		if (node.prev != null) {
			node.unlink();
		}

		node.prev = sentinel.prev;
		node.next = sentinel;
		node.prev.next = node;
		node.next.prev = node;
	}

	/**
	 * Head insertion, same as addFirst.
	 */
	public void pushFront(Node2 node) {
		if (node.prev != null) {
			node.unlink();
		}

		node.prev = sentinel;
		node.next = sentinel.next;
		node.prev.next = node;
		node.next.prev = node;
	}

	public void insertHead(Node2 node) {
		if (node.prev != null) {
			node.unlink();
		}

		node.prev = sentinel;
		node.next = sentinel.next;
		node.prev.next = node;
		node.next.prev = node;
	}

	public Node2 unlinkFirst() {
		Node2 node = sentinel.next;
		if (node != sentinel) {
			node.unlink();
			return node;
		} else {
			return null;
		}
	}

	public void prependNode(Node2 node) {
		if (node.prev != null) {
			node.unlink();
		}

		node.prev = sentinel;
		node.next = sentinel.next;
		node.prev.next = node;
		node.next.prev = node;
	}

	public void prependAlt(Node2 node) {
		if (node.prev != null) {
			node.unlink();
		}

		node.prev = sentinel;
		node.next = sentinel.next;
		node.prev.next = node;
		node.next.prev = node;
	}

	/**
	 * Same splice as insertBeforeNode.
	 */
	public static void insertBeforeA(Node2 node, Node2 anchor) {
		if (node.prev != null) {
			node.unlink();
		}

		node.prev = anchor.prev;
		node.next = anchor;
		node.prev.next = node;
		node.next.prev = node;
	}

	public static void insertBeforeB(Node2 node, Node2 anchor) {
		if (node.prev != null) {
			node.unlink();
		}

		node.prev = anchor.prev;
		node.next = anchor;
		node.prev.next = node;
		node.next.prev = node;
	}

	public static void insertBeforeC(Node2 node, Node2 anchor) {
		if (node.prev != null) {
			node.unlink();
		}

		node.prev = anchor.prev;
		node.next = anchor;
		node.prev.next = node;
		node.next.prev = node;
	}

	public static void insertBeforeD(Node2 node, Node2 anchor) {
		if (node.prev != null) {
			node.unlink();
		}

		node.prev = anchor.prev;
		node.next = anchor;
		node.prev.next = node;
		node.next.prev = node;
	}

	/**
	 * Same as pollFirst.
	 */
	public Node2 removeFirstNode() {
		Node2 node = sentinel.next;
		if (node != sentinel) {
			node.unlink();
			return node;
		} else {
			return null;
		}
	}

	public Node2 removeLastAlt() {
		Node2 node = sentinel.prev;
		if (node == sentinel) {
			return null;
		} else {
			node.unlink();
			return node;
		}
	}

	public Node2 prevCursor() {
		Node2 node = this.cursor;
		if (node == sentinel) {
			this.cursor = null;
			return null;
		}
		this.cursor = node.prev;
		return node;
	}

	public Node2 takeFirstCursor() {
		Node2 node = sentinel.next;
		if (node == sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = node.next;
			return node;
		}
	}

	/**
	 * Every insert reads sentinel.prev or sentinel.next, so both must point somewhere before first
	 * use.
	 */
	public LinkedQueue() {
		sentinel.next = sentinel;
		sentinel.prev = sentinel;
	}

	public Node2 takeFirstAlt() {
		Node2 node = sentinel.next;
		if (node == sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = node.next;
			return node;
		}
	}

	public Node2 takeFirstB() {
		Node2 node = sentinel.next;
		if (node == sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = node.next;
			return node;
		}
	}

	public void clearCursor() {
		while (sentinel.next != sentinel) {
			sentinel.next.unlink();
		}
		this.cursor = null;
	}

	/**
	 * Same as takeLast.
	 */
	public Node2 takeLastCursor() {
		Node2 node = sentinel.prev;
		if (node != sentinel) {
			this.cursor = node.prev;
			return node;
		} else {
			this.cursor = null;
			return null;
		}
	}

	public Node2 takeLastAlt() {
		Node2 node = sentinel.prev;
		if (node == sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = node.prev;
			return node;
		}
	}

	public Node2 nextCursor() {
		Node2 node = this.cursor;
		if (node == sentinel) {
			this.cursor = null;
			return null;
		}
		this.cursor = node.next;
		return node;
	}

	public void prependLast(Node2 node) {
		if (node.prev != null) {
			node.unlink();
		}

		node.prev = sentinel;
		node.next = sentinel.next;
		node.prev.next = node;
		node.next.prev = node;
	}

	public Node2 takeFirstC() {
		Node2 node = sentinel.next;
		if (node == sentinel) {
			this.cursor = null;
			return null;
		} else {
			this.cursor = node.next;
			return node;
		}
	}

	/**
	 * Same as prevNode with the test inverted.
	 */
	public Node2 prevCursorChecked() {
		Node2 node = this.cursor;
		if (node != sentinel) {
			this.cursor = node.prev;
			return node;
		} else {
			this.cursor = null;
			return null;
		}
	}

}
