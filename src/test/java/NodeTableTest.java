import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

/** The keyed tables and the LRU cache that the definition and model caches are built on. */
public class NodeTableTest {

    private static Node2 node() {
        return new Node2() { };
    }

    private static DualNode entry() {
        return new DualNode() { };
    }

    @Test
    public void hashTableFindsEachKeyAmongCollisionsAndMovesReinsertedNodes() {
        NodeHashTable table = new NodeHashTable(4);
        Node2 a = node(), b = node(), c = node();
        // 1, 5 and 9 share bucket 1; the full key tells them apart.
        table.insert(a, 1L);
        table.insert(b, 5L);
        table.insert(c, 9L);
        assertSame(a, table.getNode(1L));
        assertSame(b, table.getNode(5L));
        assertSame(c, table.getNode(9L));
        assertNull(table.getNode(13L));
        assertNull(table.getNode(2L));
        // A node inserted under a new key leaves its old place.
        table.insert(b, 6L);
        assertNull(table.getNode(5L));
        assertSame(b, table.getNode(6L));
        assertSame(c, table.getNode(9L));
        table.clear();
        assertNull(table.getNode(1L));
        assertFalse(a.isLinked());
    }

    @Test
    public void nodeTableWalkVisitsEveryNodeOnceEvenWhenNodesAreUnlinkedOnTheWay() {
        NodeTable table = new NodeTable(8);
        Set<Node2> all = new HashSet<Node2>();
        for (long key : new long[] {0L, 8L, 3L, 11L, 19L, 7L}) {
            Node2 n = node();
            table.insert(n, key);
            all.add(n);
        }
        assertNotNull(table.getNode(19L));
        assertNull(table.getNode(27L));
        Set<Node2> seen = new HashSet<Node2>();
        for (Node2 n = table.restart(); n != null; n = table.nextNode()) {
            assertTrue("visited twice", seen.add(n));
            n.unlink();
        }
        assertEquals(all, seen);
        assertNull(table.restart());
    }

    @Test
    public void nameLookupFindsTheIndexOfEachHashPastCollisions() {
        // 8 keys give 16 slots: 3, 19 and -13 share slot 3, and the first duplicate of 19 wins.
        int[] hashes = {3, 19, "huffman".hashCode(), -13, 0, 19, 35, Integer.MIN_VALUE};
        HashLookup lookup = new HashLookup(hashes);
        assertEquals(0, lookup.find(3));
        assertEquals(1, lookup.find(19));
        assertEquals(2, lookup.find("huffman".hashCode()));
        assertEquals(3, lookup.find(-13));
        assertEquals(4, lookup.find(0));
        assertEquals(6, lookup.find(35));
        assertEquals(7, lookup.find(Integer.MIN_VALUE));
        assertEquals(-1, lookup.find(51));
        assertEquals(-1, lookup.find(-1));
    }

    @Test
    public void lruCacheEvictsTheLeastRecentlyUsedEntryWhenFull() {
        LruCache cache = new LruCache(3);
        DualNode a = entry(), b = entry(), c = entry(), d = entry();
        cache.putEntry(a, 1L);
        cache.putEntry(b, 2L);
        cache.putEntry(c, 3L);
        // Touching a makes b the oldest.
        assertSame(a, cache.getEntry(1L));
        cache.putEntry(d, 4L);
        assertNull(cache.getEntry(2L));
        assertSame(a, cache.getEntry(1L));
        assertSame(c, cache.getEntry(3L));
        assertSame(d, cache.getEntry(4L));
    }

    @Test
    public void lruCacheRemovalFreesASlotAndClearEmptiesIt() {
        LruCache cache = new LruCache(2);
        DualNode a = entry(), b = entry(), c = entry();
        cache.putEntry(a, 1L);
        cache.putEntry(b, 2L);
        cache.invalidate(1L);
        assertNull(cache.getEntry(1L));
        // The freed slot takes c without evicting b.
        cache.putEntry(c, 3L);
        assertSame(b, cache.getEntry(2L));
        assertSame(c, cache.getEntry(3L));
        cache.clear();
        assertNull(cache.getEntry(2L));
        assertNull(cache.getEntry(3L));
        cache.putEntry(a, 1L);
        cache.putEntry(b, 2L);
        assertSame(a, cache.getEntry(1L));
        assertSame(b, cache.getEntry(2L));
    }
}
