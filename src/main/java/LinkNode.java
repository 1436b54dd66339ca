/**
 * Node of a doubly linked list; a node that is not in a list has null prev and next.
 */
public class LinkNode {

    LinkNode next;
    LinkNode prev;

    public void unlink() {
        // A null prev marks a node that is not in a list, so every removal method does nothing for
        // it. When prev is set, next must be non-null as well. Both links are cleared after the
        // neighbours are spliced together, so a repeat call does nothing.
        if (prev != null) {
            prev.next = next;
            next.prev = prev;
            next = null;
            prev = null;
        }
    }

    public void detach() {
        if (prev != null) {
            prev.next = next;
            next.prev = prev;
            next = null;
            prev = null;
        }
    }

    public void remove() {
        if (prev != null) {
            prev.next = next;
            next.prev = prev;
            next = null;
            prev = null;
        }
    }

    public void removeNode() {
        if (prev != null) {
            prev.next = next;
            next.prev = prev;
            next = null;
            prev = null;
        }
    }

    protected LinkNode() {
    }

    public void unlinkSelf() {
        if (prev != null) {
            prev.next = next;
            next.prev = prev;
            next = null;
            prev = null;
        }
    }

}
