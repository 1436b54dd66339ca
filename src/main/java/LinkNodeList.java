/**
 * Keeps LinkNode objects in a circular doubly linked list closed by a sentinel, with a cursor for
 * walking forward. The add methods splice a node just before the sentinel; the take and remove
 * methods return the head without unlinking it and aim the cursor at its successor, and the next
 * methods return the cursor node and advance. A walk is takeFirst or a twin, then next calls until
 * null.
 */
public class LinkNodeList {

	LinkNode sentinel = new LinkNode();
	LinkNode cursor;

	public LinkNode nextNode() {
		LinkNode result;

		// Reaching the sentinel ends the walk and clears the cursor.
		if (this.cursor == this.sentinel) {
			result = null;
			this.cursor = null;
		} else {
			result = this.cursor;
			this.cursor = this.cursor.next;
		}

		return result;
	}

	public void addLast(LinkNode con) {
		// A set prev means the node is in a list, so it is detached before being relinked.
		if (con.prev != null) {
			con.detach();
		}

		con.prev = this.sentinel.prev;
		con.next = this.sentinel;
		con.prev.next = con;
		con.next.prev = con;
	}

	public LinkNode takeFirst() {
		LinkNode result = this.sentinel.next;
		if (result != this.sentinel) {
			this.cursor = result.next;
		} else {
			this.cursor = null;
			result = null;
		}

		return result;
	}

	public LinkNodeList() {
		this.sentinel.next = this.sentinel;
		this.sentinel.prev = this.sentinel;
	}

	public LinkNode takeFirstAlt() {
		LinkNode result = this.sentinel.next;
		if (result != this.sentinel) {
			this.cursor = result.next;
		} else {
			result = null;
			this.cursor = null;
		}

		return result;
	}

	public void appendLast(LinkNode con) {
		if (con.prev != null) {
			con.detach();
		}

		con.prev = this.sentinel.prev;
		con.next = this.sentinel;
		con.prev.next = con;
		con.next.prev = con;
	}

	public LinkNode removeFirstNode() {
		LinkNode result = this.sentinel.next;
		if (result == this.sentinel) {
			result = null;
			this.cursor = null;
		} else {
			this.cursor = result.next;
		}

		return result;
	}

	public LinkNode nextCursor() {
		LinkNode result;

		if (this.cursor == this.sentinel) {
			this.cursor = null;
			result = null;
		} else {
			result = this.cursor;
			this.cursor = this.cursor.next;
		}

		return result;
	}

	public LinkNode nextCursorAlt() {
		LinkNode result;

		if (this.cursor == this.sentinel) {
			result = null;
			this.cursor = null;
		} else {
			result = this.cursor;
			this.cursor = this.cursor.next;
		}

		return result;
	}

	/**
	 * Reads sentinel.next, so this also returns the head, not the tail.
	 */
	public LinkNode takeLast() {
		LinkNode result = this.sentinel.next;
		if (result == this.sentinel) {
			this.cursor = null;
			result = null;
		} else {
			this.cursor = result.next;
		}

		return result;
	}

}
