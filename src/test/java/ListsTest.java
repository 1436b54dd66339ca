import static org.junit.Assert.*;

import org.junit.Test;

/** The circular node lists that the client's queues and caches are built on. */
public class ListsTest {

    private static Node2 node() {
        return new Node2() { };
    }

    @Test
    public void queueKeepsOrderAtBothEndsAndRelinksMovedNodes() {
        LinkedQueue queue = new LinkedQueue();
        Node2 a = node(), b = node(), c = node();
        queue.addLast(a);
        queue.addLast(b);
        queue.addFirst(c);
        queue.addLast(c);
        assertSame(a, queue.takeFirst());
        assertSame(b, queue.nextNode());
        assertSame(c, queue.nextNode());
        assertNull(queue.nextNode());
        assertSame(c, queue.pollLast());
        assertSame(a, queue.pollFirst());
        assertSame(b, queue.pollFirst());
        assertNull(queue.pollFirst());
        assertFalse(a.isLinked());
    }

    @Test
    public void clearUnlinksEveryNode() {
        LinkedQueue queue = new LinkedQueue();
        Node2 a = node(), b = node();
        queue.addLast(a);
        queue.addLast(b);
        queue.clear();
        assertNull(queue.takeFirst());
        assertFalse(a.isLinked());
        assertFalse(b.isLinked());
    }
}
