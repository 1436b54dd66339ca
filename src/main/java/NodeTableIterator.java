/*
 * Iterates over every entry of a NodeHashTable by walking bucket chains in index order. It keeps a
 * cursor of the next entry, the bucket index and the last entry returned. The hasNext-style
 * methods may advance across empty buckets and leave nextEntry ready. The next-style methods
 * return an entry and step along its chain, and the remove methods unlink the last one returned.
 * The rewind-style methods return the cursor to the first bucket.
 */
import java.util.Iterator;

/**
 * Walks every bucket of a NodeHashTable in order. Each bucket object is the head of its own chain,
 * so reaching it again means that chain is done. bucketIndex is one past the bucket being walked.
 */
public class NodeTableIterator implements Iterator {

    Node2 nextEntry;
    Node2 lastReturned = null;
    int bucketIndex;
    NodeHashTable table;

    public Object nextValue() {
        // While nextEntry is not the current bucket's head, the current chain still has entries,
        // so the next one is returned and the cursor moves along the chain.
        if (nextEntry != table.buckets[bucketIndex - 1]) {
            Node2 entry = nextEntry;
            nextEntry = entry.next;
            lastReturned = entry;
            return entry;
        }
        while (bucketIndex < table.bucketCount) {
            // Otherwise later buckets are scanned. Example: with bucket 0 empty and bucket 1
            // holding only A, the first call reads buckets[1].next = A, sets nextEntry to A.next
            // (the bucket 1 head) and returns A. The following call then resumes scanning at
            // bucket 2.
            Node2 next = table.buckets[bucketIndex++].next;
            if (next != table.buckets[bucketIndex - 1]) {
                nextEntry = next.next;
                lastReturned = next;
                return next;
            }
        }
        // Exhaustion gives null rather than NoSuchElementException.
        return null;
    }

    void rewind() {
        // Starts at bucket 0 with bucketIndex 1; table.buckets must hold at least one bucket.
        nextEntry = table.buckets[0].next;
        bucketIndex = 1;
        lastReturned = null;
    }

    public boolean hasMoreEntries() {
        if (nextEntry != table.buckets[bucketIndex - 1]) {
            return true;
        }
        while (bucketIndex < table.bucketCount) {
            // The left operand is evaluated first, so the increment happens before
            // buckets[bucketIndex - 1] is read and both sides refer to the same bucket, which is
            // empty when its next is itself.
            if (table.buckets[bucketIndex++].next != table.buckets[bucketIndex
                    - 1]) {
                nextEntry = table.buckets[bucketIndex - 1].next;
                return true;
            }
            // nextEntry is set to the empty bucket's head so that, if the scan ends here, a later
            // call sees a finished chain and scans on instead of returning a stale entry.
            nextEntry = table.buckets[bucketIndex - 1];
        }
        return false;
    }

    public boolean hasNext() {
        if (nextEntry == table.buckets[bucketIndex - 1]) {
            while (bucketIndex < table.bucketCount) {
                if (table.buckets[bucketIndex++].next != table.buckets[bucketIndex
                        - 1]) {
                    nextEntry = table.buckets[bucketIndex - 1].next;
                    return true;
                }
                nextEntry = table.buckets[bucketIndex - 1];
            }
            return false;
        }
        return true;
    }

    public Object next() {
        if (nextEntry != table.buckets[bucketIndex - 1]) {
            Node2 entry = nextEntry;
            nextEntry = entry.next;
            lastReturned = entry;
            return entry;
        }
        while (bucketIndex < table.bucketCount) {
            Node2 next = table.buckets[bucketIndex++].next;
            if (next != table.buckets[bucketIndex - 1]) {
                nextEntry = next.next;
                lastReturned = next;
                return next;
            }
        }
        return null;
    }

    void restart() {
        nextEntry = table.buckets[0].next;
        bucketIndex = 1;
        lastReturned = null;
    }

    void resetCursor() {
        nextEntry = table.buckets[0].next;
        bucketIndex = 1;
        lastReturned = null;
    }

    void resetIterator() {
        nextEntry = table.buckets[0].next;
        bucketIndex = 1;
        lastReturned = null;
    }

    public Object nextItem() {
        if (nextEntry != table.buckets[bucketIndex - 1]) {
            Node2 entry = nextEntry;
            nextEntry = entry.next;
            lastReturned = entry;
            return entry;
        }
        while (bucketIndex < table.bucketCount) {
            Node2 next = table.buckets[bucketIndex++].next;
            if (next != table.buckets[bucketIndex - 1]) {
                nextEntry = next.next;
                lastReturned = next;
                return next;
            }
        }
        return null;
    }

    public void remove() {
        // lastReturned is cleared after unlinking, so a second removal without an intervening next
        // throws. nextEntry was captured before the removal, so the walk continues from where it
        // was.
        if (lastReturned == null) {
            throw new IllegalStateException();
        }
        lastReturned.unlink();
        lastReturned = null;
    }

    public boolean hasMoreBuckets() {
        if (nextEntry != table.buckets[bucketIndex - 1]) {
            return true;
        }
        while (bucketIndex < table.bucketCount) {
            if (table.buckets[bucketIndex++].next != table.buckets[bucketIndex
                    - 1]) {
                nextEntry = table.buckets[bucketIndex - 1].next;
                return true;
            }
            nextEntry = table.buckets[bucketIndex - 1];
        }
        return false;
    }

    public void removeLast() {
        if (lastReturned == null) {
            throw new IllegalStateException();
        }
        lastReturned.unlink();
        lastReturned = null;
    }

    public void removeIfPresent() {
        if (lastReturned != null) {
            lastReturned.unlink();
            lastReturned = null;
        } else {
            throw new IllegalStateException();
        }
    }

    public void removeEntry() {
        if (lastReturned == null) {
            throw new IllegalStateException();
        }
        lastReturned.unlink();
        lastReturned = null;
    }

    NodeTableIterator(NodeHashTable table) {
        // Places the cursor at the first bucket, so iteration can start at once.
        this.table = table;
        rewind();
    }
}
