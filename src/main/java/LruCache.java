/**
 * Bounded cache of DualNode entries keyed by long. A NodeTable finds entries by key, and a
 * LinkedRing keeps them in use order. skipCount holds the number of free slots. Each insert uses
 * one slot, or, once none are left, first evicts the node at the front of the ring. Removals by
 * key give a slot back. Lookups hand a found node to the ring's addLast, as inserts do.
 */
public final class LruCache {

    NodeTable table;
    /**
     * Evicted nodes are compared against this node; clear, reset and clearAll replace it with a
     * new one.
     */
    DualNode sentinel = new DualNode();
    int skipCount;
    LinkedRing recency = new LinkedRing();
    int capacity;

    public void putEntry(DualNode node, long key) {
        // once no free slots remain, drop the least recently used entry
        if (skipCount == 0) {
            // The evicted node is detached with both unlink calls before the new node goes in. If
            // it is the sentinel, one more node is taken from the front so that a further entry is
            // evicted in its place.
            DualNode oldest = recency.removeFirst();
            oldest.unlink();
            oldest.unlink2();
            if (oldest == sentinel) {
                DualNode second = recency.removeFirst();
                second.unlink();
                second.unlink2();
            }
        } else {
            skipCount--;
        }
        // The table and the ring are updated together; skipping either would leave the two
        // structures out of step.
        table.insert(node, key);
        recency.addLast(node);
    }

    public DualNode getEntry(long key) {
        // Missing keys return null and leave the ring unchanged.
        DualNode node = (DualNode) table.getNode(key);
        if (node != null) {
            recency.addLast(node);
        }
        return node;
    }

    public void storeEntry(DualNode node, long key) {
        // Same steps as putEntry.
        if (skipCount == 0) {
            DualNode oldest = recency.removeFirst();
            oldest.unlink();
            oldest.unlink2();
            if (oldest == sentinel) {
                DualNode second = recency.removeFirst();
                second.unlink();
                second.unlink2();
            }
        } else {
            skipCount--;
        }
        table.insert(node, key);
        recency.addLast(node);
    }

    public DualNode getAndTouch(long key) {
        // Same lookup as getEntry.
        DualNode node = (DualNode) table.getNode(key);
        if (node != null) {
            recency.addLast(node);
        }
        return node;
    }

    public void clear() {
        // Empties both structures and puts skipCount back to capacity, so every slot is free
        // again.
        recency.clearAll();
        table.evictAll();
        sentinel = new DualNode();
        skipCount = capacity;
    }

    public LruCache(int capacity) {
        this.capacity = capacity;
        skipCount = capacity;
        // table size is a power of two close to the capacity
        int bits;
        // Example: capacity 100 grows bits through 1, 2, 4 and so on up to 64, then stops because
        // 128 is not below 100. A capacity of 2 or less keeps bits at 1.
        for (bits = 1; (bits + bits) < capacity; bits += bits)
            ;
        table = new NodeTable(bits);
    }

    public DualNode lookupEntry(long key) {
        DualNode node = (DualNode) table.getNode(key);
        if (node != null) {
            recency.addLast(node);
        }
        return node;
    }

    public void invalidate(long key) {
        // A missing key does nothing. Otherwise the node leaves both structures and its slot is
        // returned to skipCount.
        DualNode node = (DualNode) table.getNode(key);
        if (node != null) {
            node.unlink();
            node.unlink2();
            skipCount++;
        }
    }

    public void evict(long key) {
        DualNode node = (DualNode) table.getNode(key);
        if (node != null) {
            node.unlink();
            node.unlink2();
            skipCount++;
        }
    }

    public void discard(long key) {
        DualNode node = (DualNode) table.getNode(key);
        if (node != null) {
            node.unlink();
            node.unlink2();
            skipCount++;
        }
    }

    public void removeKey(long key) {
        DualNode node = (DualNode) table.getNode(key);
        if (node != null) {
            node.unlink();
            node.unlink2();
            skipCount++;
        }
    }

    public void addEntry(DualNode node, long key) {
        // Same steps as putEntry.
        if (skipCount == 0) {
            DualNode oldest = recency.removeFirst();
            oldest.unlink();
            oldest.unlink2();
            if (oldest == sentinel) {
                DualNode second = recency.removeFirst();
                second.unlink();
                second.unlink2();
            }
        } else {
            skipCount--;
        }
        table.insert(node, key);
        recency.addLast(node);
    }

    public void insertEntry(DualNode node, long key) {
        if (skipCount == 0) {
            DualNode oldest = recency.removeFirst();
            oldest.unlink();
            oldest.unlink2();
            if (oldest == sentinel) {
                DualNode second = recency.removeFirst();
                second.unlink();
                second.unlink2();
            }
        } else {
            skipCount--;
        }
        table.insert(node, key);
        recency.addLast(node);
    }

    public DualNode findEntry(long key) {
        DualNode node = (DualNode) table.getNode(key);
        if (node != null) {
            recency.addLast(node);
        }
        return node;
    }

    public void placeEntry(DualNode node, long key) {
        if (skipCount == 0) {
            DualNode oldest = recency.removeFirst();
            oldest.unlink();
            oldest.unlink2();
            if (oldest == sentinel) {
                DualNode second = recency.removeFirst();
                second.unlink();
                second.unlink2();
            }
        } else {
            skipCount--;
        }
        table.insert(node, key);
        recency.addLast(node);
    }

    public void reset() {
        recency.clearAll();
        table.evictAll();
        sentinel = new DualNode();
        skipCount = capacity;
    }

    public void clearAll() {
        recency.clearAll();
        table.evictAll();
        sentinel = new DualNode();
        skipCount = capacity;
    }

}
