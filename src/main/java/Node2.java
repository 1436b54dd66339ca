/**
 * Node of a doubly linked list with a timestamp, where a non-null prev marks the node as linked;
 * isLinked and isInList report that, and the three removal methods take the node out in the same
 * way.
 */
public class Node2 {

    public long timestamp;
    public Node2 next;
    Node2 prev;

    public boolean isLinked() {
        if (prev == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Joins the neighbours to each other and clears both links; it depends on next being non-null
     * whenever prev is, and does nothing for a node that isn't in a list.
     */
    public void unlink() {
        if (prev == null) {
            return;
        }

        prev.next = next;
        next.prev = prev;
        next = null;
        prev = null;
    }

    public boolean isInList() {
        if (prev == null) {
            return false;
        }

        return true;
    }

    public void removeFromList() {
        if (prev == null) {
            return;
        }

        prev.next = next;
        next.prev = prev;
        next = null;
        prev = null;
    }

    public void detach() {
        if (prev == null) {
            return;
        }

        prev.next = next;
        next.prev = prev;
        next = null;
        prev = null;
    }

    protected Node2() {
    }
}
