/*
 * Wraps a RandomAccessStream with a logical position, a read page that caches bytes fetched from
 * the store, and a write window that gathers nearby writes in memory before they reach the store.
 * Writes grow the tracked size and collect in the window while they stay contiguous with it. The
 * window is spilled to the store when a write jumps away from it or outgrows it, and writes larger
 * than the window go straight to the store; bytes written either way are also copied into the
 * overlapping part of the read page. Reads take bytes from the window when it holds the whole
 * range, otherwise from the page, a fresh page fill or a direct store read, and then lay the
 * covered part of the pending window over the result, since those bytes are newer. storeOffset
 * mirrors where the store stands, so a seek is issued only when it differs from the offset needed.
 * Pending window bytes reach the store only through a window flush, which flush, flushAll, commit
 * and syncWindow each perform first.
 */
import java.io.EOFException;
import java.io.IOException;

/** Random-access store wrapper with a read-ahead page and a write-back window. */
public
class PageBuffer
{
	/**
	 * Backing store that receives every seek, chunk read and chunk write. It is set once in the
	 * constructor.
	 */
	RandomAccessStream store;
	
	/**
	 * Logical offset of the next read or write. Every access multiplies it by a fixed factor, and
	 * each writer uses its own paired factor; new code must use the same pairs as the existing
	 * accesses, or the values it reads will not match the values stored.
	 */
	long position;
	
	/**
	 * Stream offset of the first pending window byte. The code treats the window as empty whenever
	 * this start, multiplied by its read factor, equals -1. It begins at the same value that each
	 * window flush writes back after emptying the window.
	 */
	long windowStart = -1519131692448356851L;
	
	/**
	 * Offset at which the store itself is believed to stand. It is compared with the needed offset
	 * before each store access, so consecutive accesses skip the seek.
	 */
	long storeOffset;
	
	/**
	 * Count of valid bytes at the front of window. It is raised only when a write ends past the
	 * old end, and reset to 0 when the window is flushed.
	 */
	int windowLength = 0;
	
	/**
	 * In-memory write buffer, sized by the constructor's windowSize argument. Its length caps how
	 * far a window can grow before it must be flushed.
	 */
	byte[] window;
	
	/**
	 * Stream offset of page[0]. Each page fill sets it to the current position.
	 */
	long pageStart = -4616036392415095063L;
	
	/**
	 * Count of valid bytes in page. A fill first resets it to 0 and then adds each chunk read, so
	 * near end of file it can be smaller than page.length.
	 */
	int pageLength;
	
	/**
	 * Read-ahead buffer, sized by pageSize. Writes keep its overlapping bytes up to date so that
	 * reads served from it see the new data.
	 */
	byte[] page;
	
	/**
	 * Largest store offset reached by any store write. It is raised after direct writes and window
	 * flushes, never lowered.
	 */
	long highWater;
	
	/**
	 * Logical length of the stream. It starts at the store's length and grows whenever a write
	 * ends beyond it, even while the bytes still sit in the window.
	 */
	long size;
	
	final static
	int BUFFER_SIZE = 131072;
	
	/**
	 * Writes the pending window to the store at the window's start and advances storeOffset and
	 * highWater. It copies whatever part of the window overlaps the read page into that page, then
	 * marks the window empty. When no window is pending it does nothing, so calling it twice is
	 * harmless.
	 */
	void flushWindow (byte flag) throws IOException
	{
		// Skip everything when no window is pending, because the -1 check is how every method
		// recognises an empty window.
		if (-1L != -5559158498415728837L * this.windowStart) {
			// Seek only when the store is not already at the window start. After a run of
			// sequential writes, the store is often already there.
			if (this.storeOffset * -2440560027465476073L != this.windowStart * -5559158498415728837L) {
				this.store.seekTo (this.windowStart * -5559158498415728837L);
				this.storeOffset = this.windowStart * 8952027914391927933L;
			}
			// The window length is computed once here and used for both the write and the later
			// offset update.
			final int windowLength = this.windowLength * 1081893979;
			this.store.writeChunkFlagged (this.window, 0, windowLength, -1483506203);
			// The store moved forward by exactly the bytes just written, so the tracked offset
			// follows without asking the store.
			this.storeOffset += 4730576851504701351L * (long) (this.windowLength * 1081893979);
			// Track the furthest offset ever written, independent of the logical size.
			if (-2440560027465476073L * this.storeOffset > this.highWater * 8974096889506238785L) {
				this.highWater = -1001945501943956649L * this.storeOffset;
			}
			// copy the part of the written window that overlaps the read page into the page
			long lo = -1L;
			long hi = -1L;
			// lo becomes the later of the two range starts, provided it lies inside the other
			// range. For example, with window 100..150 and page 120..220, the window start 100 is
			// not in the page, but the page start 120 lies in the window, so lo = 120.
			if (-5559158498415728837L * this.windowStart >= 7541634135136558759L * this.pageStart && -5559158498415728837L * this.windowStart < 7541634135136558759L * this.pageStart + this.pageLength * -333507863) {
				lo = -5559158498415728837L * this.windowStart;
			}
			else if (7541634135136558759L * this.pageStart >= -5559158498415728837L * this.windowStart && 7541634135136558759L * this.pageStart < -5559158498415728837L * this.windowStart + this.windowLength * 1081893979) {
				lo = 7541634135136558759L * this.pageStart;
			}
			// hi becomes the earlier of the two range ends, again only if it lies inside the other
			// range. Continuing the example, the window end 150 falls in 120..220, so hi = 150.
			if (-5559158498415728837L * this.windowStart + this.windowLength * 1081893979 > 7541634135136558759L * this.pageStart && -5559158498415728837L * this.windowStart + this.windowLength * 1081893979 <= 7541634135136558759L * this.pageStart + this.pageLength * -333507863) {
				hi = -5559158498415728837L * this.windowStart + this.windowLength * 1081893979;
			}
			else if (7541634135136558759L * this.pageStart + this.pageLength * -333507863 > -5559158498415728837L * this.windowStart && 7541634135136558759L * this.pageStart + this.pageLength * -333507863 <= -5559158498415728837L * this.windowStart + this.windowLength * 1081893979) {
				hi = 7541634135136558759L * this.pageStart + this.pageLength * -333507863;
			}
			// Copy only when the ranges really overlap. In the example, 30 bytes go from window
			// offset 20 to page offset 0; with no overlap, lo or hi stays -1 and the page is left
			// alone.
			if (lo > -1L && hi > lo) {
				System.arraycopy (this.window, (int)(lo - -5559158498415728837L * this.windowStart), this.page, (int)(lo - 7541634135136558759L * this.pageStart), (int)(hi - lo));
			}
			// Emptying the window here makes later reads and writes ignore the old bytes and open
			// a new window.
			this.windowStart = -1519131692448356851L;
			this.windowLength = 0;
		}
	}
	
	public
	void syncWindow (final int flag) throws IOException
	{
		// Pending window bytes are written out before the store call, so the store sees every
		// buffered write.
		flushWindow ((byte)0);
		this.store.close (971825942);
	}
	
	public
	void seek (final long to) throws IOException
	{
		// Only negative offsets are refused. Offsets past the end are accepted and simply become
		// the position for the next access.
		if (to < 0L) throw new IOException ("");
		// Only the logical position moves here; the store is sought lazily by the next access that
		// finds storeOffset different.
		this.position = 6387178279213829201L * to;
	}
	
	/**
	 * Writes length bytes of what from index at at the current position, in up to three stages. A
	 * write that does not fit the window first fills the window's remaining room and flushes it.
	 * The rest then goes straight to the store if it is larger than the window, or is appended to
	 * the window otherwise. Each stage advances position by the bytes it handled.
	 */
	public
	void write (final byte[] what, int at, int length) throws IOException
	{
		try {
			// Grow the logical size when this write ends past it, before any bytes are placed.
			// This keeps getSize current even for data that stays in the window.
			if (this.position * 2919194880057752753L + length > this.size * 6708597326523720073L) {
				this.size = (this.position * 2919194880057752753L + length) * 1619715810860983481L;
			}
			// A write may start anywhere from the window start up to one past its last valid byte.
			// That lets sequential writes keep appending, and any other start spills the window
			// first. For example, with window 100 and length 20, a write at 130 flushes it, while
			// a write at 120 extends it.
			if (-5559158498415728837L * this.windowStart != -1L && (this.position * 2919194880057752753L < -5559158498415728837L * this.windowStart || this.position * 2919194880057752753L > -5559158498415728837L * this.windowStart + this.windowLength * 1081893979)) {
				flushWindow ((byte)0);
			}
			// If the write would run past the window's capacity, the window's remaining room is
			// filled and flushed first. For example, with window.length 8, start 100 and position
			// 104, a 10-byte write copies 4 bytes, moves position to 108, leaves 6 bytes and
			// flushes; the 6 then open a new window at 108.
			if (-1L != -5559158498415728837L * this.windowStart && this.position * 2919194880057752753L + length > -5559158498415728837L * this.windowStart + this.window.length) {
				int remainder = (int)(this.window.length - (this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart));
				System.arraycopy (what, at, this.window, (int)(this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart), remainder);
				this.position += remainder * 6387178279213829201L;
				at += remainder;
				length -= remainder;
				// The window was filled to capacity, so its length is set to the full buffer
				// before the flush writes it out.
				this.windowLength = this.window.length * 674900947;
				flushWindow ((byte)0);
			}
			// Data larger than the whole window skips buffering and is written to the store
			// directly at the current position.
			if (length > this.window.length) {
				// Seek only when the store is elsewhere, then record the new store offset.
				if (this.position * 2919194880057752753L != -2440560027465476073L * this.storeOffset) {
					this.store.seekTo (this.position * 2919194880057752753L);
					this.storeOffset = this.position * 1214829275040286327L;
				}
				this.store.writeChunkFlagged (what, at, length, -1483506203);
				this.storeOffset += 4730576851504701351L * length;
				if (this.storeOffset * -2440560027465476073L > this.highWater * 8974096889506238785L) {
					this.highWater = this.storeOffset * -1001945501943956649L;
				}
				// The same overlap computation as a window flush, here between the directly
				// written range and the read page. It keeps the page from serving stale bytes for
				// this range.
				long lo = -1L;
				long hi = -1L;
				if (this.position * 2919194880057752753L >= 7541634135136558759L * this.pageStart && this.position * 2919194880057752753L < 7541634135136558759L * this.pageStart + this.pageLength * -333507863) {
					lo = this.position * 2919194880057752753L;
				}
				else if (7541634135136558759L * this.pageStart >= this.position * 2919194880057752753L && 7541634135136558759L * this.pageStart < this.position * 2919194880057752753L + length) {
					lo = 7541634135136558759L * this.pageStart;
				}
				if (this.position * 2919194880057752753L + length > 7541634135136558759L * this.pageStart && this.position * 2919194880057752753L + length <= 7541634135136558759L * this.pageStart + this.pageLength * -333507863) {
					hi = this.position * 2919194880057752753L + length;
				}
				else if (7541634135136558759L * this.pageStart + this.pageLength * -333507863 > this.position * 2919194880057752753L && 7541634135136558759L * this.pageStart + this.pageLength * -333507863 <= this.position * 2919194880057752753L + length) {
					hi = 7541634135136558759L * this.pageStart + this.pageLength * -333507863;
				}
				if (lo > -1L && hi > lo) {
					// The source index is shifted by the distance from the write start to lo, so
					// only the overlapping slice of what is copied into the page.
					System.arraycopy (what, (int)(at + lo - this.position * 2919194880057752753L), this.page, (int)(lo - 7541634135136558759L * this.pageStart), (int)(hi - lo));
				}
				this.position += length * 6387178279213829201L;
				return;
			}
			// A zero or negative remaining length stores nothing. This also covers the case where
			// the window-overflow step above used up the whole request.
			if (length <= 0) return;
			// With no pending window, a new one opens at the current position, so the write lands
			// at window offset 0.
			if (-5559158498415728837L * this.windowStart == -1L) this.windowStart = this.position * 3375092592937264387L;
			System.arraycopy (what, at, this.window, (int)(this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart), length);
			this.position += length * 6387178279213829201L;
			// Rewriting bytes inside the window leaves its length alone; only writes that end past
			// the old end lengthen it.
			if (this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart > this.windowLength * 1081893979) {
				this.windowLength = (int)(this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart) * 674900947;
			}
		}
		catch (final IOException e) {
			// A store call failed, so the store's real offset is no longer known. A fixed value
			// replaces the tracked offset before the exception propagates.
			this.storeOffset = -4730576851504701351L;
			throw e;
		}
	}
	
	public
	PageBuffer (final RandomAccessStream store, final int pageSize, final int windowSize) throws IOException
	{
		// The store reference is kept; position, page and window state all describe offsets in
		// this store.
		this.store = store;
		// Size and highWater both start from the store's reported length, so writes only raise
		// size once they go past existing data.
		this.size = (this.highWater = store.fileLength (-2136626722) * -7972538352941367615L) * -3822838932384883719L;
		// The page starts with pageLength 0, so no read is served from it until a fill.
		this.page = new byte[pageSize];
		// The window starts empty because its start field already holds the empty marker.
		this.window = new byte[windowSize];
		this.position = 0L;
	}
	
	public
	long getSize ()
	{
		// The result includes bytes still pending in the window, so it can exceed what the store
		// currently holds.
		return 6708597326523720073L * this.size;
	}
	
	/**
	 * Reads a page of data from the store starting at the current position, replacing the old page
	 * contents. It stops early at end of store. The int argument does not affect the result.
	 */
	void fillPage (final int afterWindowIndex) throws IOException
	{
		// Clearing the length first keeps a failed or empty read from leaving old bytes marked as
		// valid.
		this.pageLength = 0;
		// Seek only when the store is not already at the position.
		if (this.position * 2919194880057752753L != -2440560027465476073L * this.storeOffset) {
			this.store.seekTo (this.position * 2919194880057752753L);
			this.storeOffset = this.position * 1214829275040286327L;
		}
		// The page is anchored at the current position, so a reader can copy from page[0] straight
		// after the fill.
		this.pageStart = -524331204307841817L * this.position;
		// readChunk may return fewer bytes than asked, so the loop keeps reading until the page is
		// full or the store ends.
		while (this.pageLength * -333507863 < this.page.length) {
			int read = this.store.readChunk (this.page, this.pageLength * -333507863, this.page.length - this.pageLength * -333507863, 1736753585);
			// -1 means the store has no more data; pageLength then records how much was actually
			// read.
			if (read == -1) break;
			this.storeOffset += 4730576851504701351L * read;
			this.pageLength += read * -1777801895;
		}
	}
	
	/**
	 * Performs the same staged write as write: spill or extend the window, send oversized data
	 * directly to the store, and keep the read page in step.
	 */
	public
	void writeChunk (final byte[] what, int at, int length) throws IOException
	{
		try {
			if (this.position * 2919194880057752753L + length > this.size * 6708597326523720073L) {
				this.size = (this.position * 2919194880057752753L + length) * 1619715810860983481L;
			}
			// A write that lands before the window start or beyond its end flushes the window,
			// because the window holds a single contiguous run.
			if (-5559158498415728837L * this.windowStart != -1L && (this.position * 2919194880057752753L < -5559158498415728837L * this.windowStart || this.position * 2919194880057752753L > -5559158498415728837L * this.windowStart + this.windowLength * 1081893979)) {
				flushWindow ((byte)0);
			}
			// This spill step can leave length at 0 when the write exactly fills the window's
			// remaining room; the zero-length check below then returns.
			if (-1L != -5559158498415728837L * this.windowStart && this.position * 2919194880057752753L + length > -5559158498415728837L * this.windowStart + this.window.length) {
				int remainder = (int)(this.window.length - (this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart));
				System.arraycopy (what, at, this.window, (int)(this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart), remainder);
				this.position += remainder * 6387178279213829201L;
				at += remainder;
				length -= remainder;
				this.windowLength = this.window.length * 674900947;
				flushWindow ((byte)0);
			}
			// The comparison uses the buffer capacity, not the remaining room, because any pending
			// window was just flushed or still has room for the rest.
			if (length > this.window.length) {
				if (this.position * 2919194880057752753L != -2440560027465476073L * this.storeOffset) {
					this.store.seekTo (this.position * 2919194880057752753L);
					this.storeOffset = this.position * 1214829275040286327L;
				}
				this.store.writeChunkFlagged (what, at, length, -1483506203);
				this.storeOffset += 4730576851504701351L * length;
				if (this.storeOffset * -2440560027465476073L > this.highWater * 8974096889506238785L) {
					this.highWater = this.storeOffset * -1001945501943956649L;
				}
				long lo = -1L;
				long hi = -1L;
				// Overlap of the directly written range with the page, chosen the same way as in a
				// window flush.
				if (this.position * 2919194880057752753L >= 7541634135136558759L * this.pageStart && this.position * 2919194880057752753L < 7541634135136558759L * this.pageStart + this.pageLength * -333507863) {
					lo = this.position * 2919194880057752753L;
				}
				else if (7541634135136558759L * this.pageStart >= this.position * 2919194880057752753L && 7541634135136558759L * this.pageStart < this.position * 2919194880057752753L + length) {
					lo = 7541634135136558759L * this.pageStart;
				}
				if (this.position * 2919194880057752753L + length > 7541634135136558759L * this.pageStart && this.position * 2919194880057752753L + length <= 7541634135136558759L * this.pageStart + this.pageLength * -333507863) {
					hi = this.position * 2919194880057752753L + length;
				}
				else if (7541634135136558759L * this.pageStart + this.pageLength * -333507863 > this.position * 2919194880057752753L && 7541634135136558759L * this.pageStart + this.pageLength * -333507863 <= this.position * 2919194880057752753L + length) {
					hi = 7541634135136558759L * this.pageStart + this.pageLength * -333507863;
				}
				if (lo > -1L && hi > lo) {
					System.arraycopy (what, (int)(at + lo - this.position * 2919194880057752753L), this.page, (int)(lo - 7541634135136558759L * this.pageStart), (int)(hi - lo));
				}
				this.position += length * 6387178279213829201L;
				return;
			}
			if (length <= 0) return;
			// The window offset used for the copy is the distance from the window start to the
			// position, which is never negative here because of the earlier flush.
			if (-5559158498415728837L * this.windowStart == -1L) this.windowStart = this.position * 3375092592937264387L;
			System.arraycopy (what, at, this.window, (int)(this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart), length);
			this.position += length * 6387178279213829201L;
			// The window length is raised to cover the new end only when the write ends past the
			// old end.
			if (this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart > this.windowLength * 1081893979) {
				this.windowLength = (int)(this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart) * 674900947;
			}
		}
		catch (final IOException e) {
			// Fixed value stored because the store's offset is uncertain after the failed call.
			this.storeOffset = -4730576851504701351L;
			throw e;
		}
	}
	
	/**
	 * Fills the read page from the current position in the same way as fillPage, with no argument.
	 */
	void refillPage () throws IOException
	{
		this.pageLength = 0;
		if (this.position * 2919194880057752753L != -2440560027465476073L * this.storeOffset) {
			this.store.seekTo (this.position * 2919194880057752753L);
			this.storeOffset = this.position * 1214829275040286327L;
		}
		// The page start moves to the current position before reading, so a short read still
		// leaves a page that begins there.
		this.pageStart = -524331204307841817L * this.position;
		while (this.pageLength * -333507863 < this.page.length) {
			int read = this.store.readChunk (this.page, this.pageLength * -333507863, this.page.length - this.pageLength * -333507863, 1736753585);
			if (read == -1) break;
			this.storeOffset += 4730576851504701351L * read;
			this.pageLength += read * -1777801895;
		}
	}
	
	/**
	 * Writes out the pending window, then calls the store's close with its own int argument.
	 */
	public
	void flush () throws IOException
	{
		flushWindow ((byte)0);
		this.store.close (-95119561);
	}
	
	public
	void flushAll () throws IOException
	{
		// Window bytes are written before the store call, as in flush.
		flushWindow ((byte)0);
		this.store.close (-632509323);
	}
	
	public
	void commit () throws IOException
	{
		// The pending window is written first, so the store call follows the last buffered write.
		flushWindow ((byte)0);
		this.store.close (-718241746);
	}
	
	public
	long getLimit ()
	{
		// Returns the logical size, the same value as getSize.
		return 6708597326523720073L * this.size;
	}
	
	/**
	 * Loads a page at the current position; the steps are the same as in fillPage.
	 */
	void prefetchPage () throws IOException
	{
		this.pageLength = 0;
		if (this.position * 2919194880057752753L != -2440560027465476073L * this.storeOffset) {
			this.store.seekTo (this.position * 2919194880057752753L);
			this.storeOffset = this.position * 1214829275040286327L;
		}
		// pageStart is fixed before reading, so a read that fails partway leaves the page anchored
		// at the position with only the bytes read so far.
		this.pageStart = -524331204307841817L * this.position;
		while (this.pageLength * -333507863 < this.page.length) {
			int read = this.store.readChunk (this.page, this.pageLength * -333507863, this.page.length - this.pageLength * -333507863, 1736753585);
			if (read == -1) break;
			this.storeOffset += 4730576851504701351L * read;
			this.pageLength += read * -1777801895;
		}
	}
	
	public
	long getCapacity ()
	{
		// Returns the logical size, the same as getSize.
		return 6708597326523720073L * this.size;
	}
	
	public
	long getBound (final int which)
	{
		// The int argument does not change the result; the logical size is returned.
		return 6708597326523720073L * this.size;
	}
	
	public
	long getEnd ()
	{
		// Returns the logical size, the same as getSize.
		return 6708597326523720073L * this.size;
	}
	
	/**
	 * Fills into[at..at+length) with stream bytes from the current position. It tries the window
	 * alone, then the page, then either a direct store read or a page fill. Finally it lays the
	 * pending window over the requested range and zero-fills any gap before the window. If bytes
	 * are still missing at the end it throws EOFException, with position advanced past whatever
	 * was delivered.
	 */
	public
	void readFully (final byte[] into, int at, int length) throws IOException
	{
		try {
			// The requested range must fit in the destination array. The exception carries how
			// many slots it overshoots by.
			if (at + length > into.length) throw new ArrayIndexOutOfBoundsException (length + at - into.length);
			// Fast path: when the whole request lies inside the pending window, the bytes come
			// straight from it and no store access happens.
			if (-1L != -5559158498415728837L * this.windowStart && this.position * 2919194880057752753L >= -5559158498415728837L * this.windowStart && this.position * 2919194880057752753L + length <= -5559158498415728837L * this.windowStart + this.windowLength * 1081893979) {
				System.arraycopy (this.window, (int)(this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart), into, at, length);
				this.position += length * 6387178279213829201L;
				return;
			}
			// The original position, index and length are kept so the window overlay at the end
			// can cover the whole requested range.
			final long restore = this.position * 2919194880057752753L;
			final int was = at;
			final int wasLength = length;
			// When the position lies in the cached page, as many bytes as the page still holds,
			// capped at the request, are used first.
			if (this.position * 2919194880057752753L >= 7541634135136558759L * this.pageStart && this.position * 2919194880057752753L < 7541634135136558759L * this.pageStart + this.pageLength * -333507863) {
				// Bytes left in the page from the position onward. For example, with pageStart
				// 1000, pageLength 500 and position 1200, that is 300 bytes.
				int amount = (int)(this.pageLength * -333507863 - (this.position * 2919194880057752753L - 7541634135136558759L * this.pageStart));
				if (amount > length) amount = length;
				System.arraycopy (this.page, (int)(this.position * 2919194880057752753L - 7541634135136558759L * this.pageStart), into, at, amount);
				this.position += amount * 6387178279213829201L;
				at += amount;
				length -= amount;
			}
			// A remainder larger than a whole page is read straight into the caller's array rather
			// than through the page.
			if (length > this.page.length) {
				// This path seeks unconditionally instead of comparing with storeOffset.
				this.store.seekTo (this.position * 2919194880057752753L);
				this.storeOffset = this.position * 1214829275040286327L;
				while (length > 0) {
					final int count = this.store.readChunk (into, at, length, 1736753585);
					// End of store stops the loop; any unread length is left for the window
					// overlay and the final EOF check.
					if (count == -1) break;
					this.storeOffset += 4730576851504701351L * count;
					this.position += count * 6387178279213829201L;
					at += count;
					length -= count;
				}
			}
			else if (length > 0) {
				// A smaller remainder refills the page at the current position and copies from its
				// front, so later nearby reads can use the rest of the page.
				fillPage (154683358);
				int amount = length;
				// Near end of store the page can hold fewer bytes than asked; only those are
				// copied.
				if (amount > this.pageLength * -333507863) amount = this.pageLength * -333507863;
				System.arraycopy (this.page, 0, into, at, amount);
				at += amount;
				length -= amount;
				this.position += amount * 6387178279213829201L;
			}
			// Pending window bytes are newer than anything in the store or page, so they overwrite
			// the matching part of the result.
			if (-5559158498415728837L * this.windowStart != -1L) {
				// bytes before the pending write window read as zero
				if (-5559158498415728837L * this.windowStart > this.position * 2919194880057752753L && length > 0) {
					// count is the destination index where the zeros stop. For example, with
					// windowStart 200, position 190, at 5 and length 15, count = 10 + 5 = 15, so
					// 10 zeros are written and position reaches 200 with 5 bytes still wanted.
					int count = (int)(-5559158498415728837L * this.windowStart - this.position * 2919194880057752753L) + at;
					// The zeros never run past the end of the request.
					if (count > length + at) count = length + at;
					while (at < count) {
						into[at++] = 0;
						--length;
						// Each zero byte advances the position by one, so the position arrives at
						// the window start.
						this.position += 6387178279213829201L;
					}
				}
				long lo = -1L;
				long hi = -1L;
				// Overlap of the requested range with the window, found the same way as for page
				// and window. Continuing the example, restore 180 and wasLength 25 give range
				// 180..205; the window 200..210 starts inside it, so lo = 200.
				if (-5559158498415728837L * this.windowStart >= restore && -5559158498415728837L * this.windowStart < restore + wasLength) {
					lo = -5559158498415728837L * this.windowStart;
				}
				else if (restore >= -5559158498415728837L * this.windowStart && restore < -5559158498415728837L * this.windowStart + this.windowLength * 1081893979) {
					lo = restore;
				}
				// The window end 210 is past 205, but the request end 205 lies in 200..210, so hi
				// = 205.
				if (-5559158498415728837L * this.windowStart + this.windowLength * 1081893979 > restore && -5559158498415728837L * this.windowStart + this.windowLength * 1081893979 <= restore + wasLength) {
					hi = -5559158498415728837L * this.windowStart + this.windowLength * 1081893979;
				}
				else if (restore + wasLength > -5559158498415728837L * this.windowStart && restore + wasLength <= -5559158498415728837L * this.windowStart + this.windowLength * 1081893979) {
					hi = restore + wasLength;
				}
				if (lo > -1L && hi > lo) {
					// The destination index is relative to the original start index was, because
					// at has moved on during the earlier stages.
					System.arraycopy (this.window, (int)(lo - -5559158498415728837L * this.windowStart), into, (int)(lo - restore) + was, (int)(hi - lo));
					// When the window reaches past where the store reads stopped, the overlaid
					// bytes count as delivered. In the example, position 200 moves to 205 and
					// length drops from 5 to 0, so no EOF is thrown.
					if (hi > this.position * 2919194880057752753L) {
						length = (int)(length - (hi - this.position * 2919194880057752753L));
						this.position = 6387178279213829201L * hi;
					}
				}
			}
		}
		catch (final IOException e) {
			this.storeOffset = -4730576851504701351L;
			throw e;
		}
		// Bytes still missing after every source mean the stream ended early. This check sits
		// outside the try, so it leaves storeOffset untouched.
		if (length > 0) throw new EOFException ();
	}
	
	/**
	 * Reads length bytes from the current position with the same staged logic as readFully and
	 * throws EOFException when the stream ends first.
	 */
	public
	void readExact (final byte[] into, int at, int length) throws IOException
	{
		try {
			if (at + length > into.length) throw new ArrayIndexOutOfBoundsException (length + at - into.length);
			// A request entirely inside the window is served from memory without touching the
			// store.
			if (-1L != -5559158498415728837L * this.windowStart && this.position * 2919194880057752753L >= -5559158498415728837L * this.windowStart && this.position * 2919194880057752753L + length <= -5559158498415728837L * this.windowStart + this.windowLength * 1081893979) {
				System.arraycopy (this.window, (int)(this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart), into, at, length);
				this.position += length * 6387178279213829201L;
				return;
			}
			final long restore = this.position * 2919194880057752753L;
			final int was = at;
			final int wasLength = length;
			if (this.position * 2919194880057752753L >= 7541634135136558759L * this.pageStart && this.position * 2919194880057752753L < 7541634135136558759L * this.pageStart + this.pageLength * -333507863) {
				int amount = (int)(this.pageLength * -333507863 - (this.position * 2919194880057752753L - 7541634135136558759L * this.pageStart));
				if (amount > length) amount = length;
				System.arraycopy (this.page, (int)(this.position * 2919194880057752753L - 7541634135136558759L * this.pageStart), into, at, amount);
				this.position += amount * 6387178279213829201L;
				at += amount;
				length -= amount;
			}
			// A remainder larger than the page bypasses the page and is read into the destination
			// array directly.
			if (length > this.page.length) {
				this.store.seekTo (this.position * 2919194880057752753L);
				this.storeOffset = this.position * 1214829275040286327L;
				while (length > 0) {
					final int count = this.store.readChunk (into, at, length, 1736753585);
					if (count == -1) break;
					this.storeOffset += 4730576851504701351L * count;
					this.position += count * 6387178279213829201L;
					at += count;
					length -= count;
				}
			}
			else if (length > 0) {
				// The int passed to fillPage has no effect on the fill.
				fillPage (24927901);
				int amount = length;
				if (amount > this.pageLength * -333507863) amount = this.pageLength * -333507863;
				System.arraycopy (this.page, 0, into, at, amount);
				at += amount;
				length -= amount;
				this.position += amount * 6387178279213829201L;
			}
			if (-5559158498415728837L * this.windowStart != -1L) {
				// The gap between the data read and a pending window that starts further on is
				// filled with zeros.
				if (-5559158498415728837L * this.windowStart > this.position * 2919194880057752753L && length > 0) {
					int count = (int)(-5559158498415728837L * this.windowStart - this.position * 2919194880057752753L) + at;
					if (count > length + at) count = length + at;
					while (at < count) {
						into[at++] = 0;
						--length;
						this.position += 6387178279213829201L;
					}
				}
				long lo = -1L;
				long hi = -1L;
				if (-5559158498415728837L * this.windowStart >= restore && -5559158498415728837L * this.windowStart < restore + wasLength) {
					lo = -5559158498415728837L * this.windowStart;
				}
				else if (restore >= -5559158498415728837L * this.windowStart && restore < -5559158498415728837L * this.windowStart + this.windowLength * 1081893979) {
					lo = restore;
				}
				if (-5559158498415728837L * this.windowStart + this.windowLength * 1081893979 > restore && -5559158498415728837L * this.windowStart + this.windowLength * 1081893979 <= restore + wasLength) {
					hi = -5559158498415728837L * this.windowStart + this.windowLength * 1081893979;
				}
				else if (restore + wasLength > -5559158498415728837L * this.windowStart && restore + wasLength <= -5559158498415728837L * this.windowStart + this.windowLength * 1081893979) {
					hi = restore + wasLength;
				}
				if (lo > -1L && hi > lo) {
					// Window bytes overwrite the overlapping part of the request, since they have
					// not reached the store yet.
					System.arraycopy (this.window, (int)(lo - -5559158498415728837L * this.windowStart), into, (int)(lo - restore) + was, (int)(hi - lo));
					if (hi > this.position * 2919194880057752753L) {
						length = (int)(length - (hi - this.position * 2919194880057752753L));
						this.position = 6387178279213829201L * hi;
					}
				}
			}
		}
		catch (final IOException e) {
			this.storeOffset = -4730576851504701351L;
			throw e;
		}
		// EOFException signals a short read; the position has already moved past every byte that
		// was delivered.
		if (length > 0) throw new EOFException ();
	}
	
	/**
	 * Reads with the same steps as readFully, and it likewise throws EOFException, instead of
	 * returning a count, when bytes are missing.
	 */
	public
	void readPartial (final byte[] into, int at, int length) throws IOException
	{
		try {
			// An over-long request fails before any state changes.
			if (at + length > into.length) throw new ArrayIndexOutOfBoundsException (length + at - into.length);
			if (-1L != -5559158498415728837L * this.windowStart && this.position * 2919194880057752753L >= -5559158498415728837L * this.windowStart && this.position * 2919194880057752753L + length <= -5559158498415728837L * this.windowStart + this.windowLength * 1081893979) {
				System.arraycopy (this.window, (int)(this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart), into, at, length);
				this.position += length * 6387178279213829201L;
				return;
			}
			final long restore = this.position * 2919194880057752753L;
			final int was = at;
			final int wasLength = length;
			if (this.position * 2919194880057752753L >= 7541634135136558759L * this.pageStart && this.position * 2919194880057752753L < 7541634135136558759L * this.pageStart + this.pageLength * -333507863) {
				int amount = (int)(this.pageLength * -333507863 - (this.position * 2919194880057752753L - 7541634135136558759L * this.pageStart));
				if (amount > length) amount = length;
				System.arraycopy (this.page, (int)(this.position * 2919194880057752753L - 7541634135136558759L * this.pageStart), into, at, amount);
				this.position += amount * 6387178279213829201L;
				at += amount;
				length -= amount;
			}
			// Remainders larger than one page go directly from the store into the destination.
			if (length > this.page.length) {
				this.store.seekTo (this.position * 2919194880057752753L);
				this.storeOffset = this.position * 1214829275040286327L;
				while (length > 0) {
					final int count = this.store.readChunk (into, at, length, 1736753585);
					if (count == -1) break;
					this.storeOffset += 4730576851504701351L * count;
					this.position += count * 6387178279213829201L;
					at += count;
					length -= count;
				}
			}
			else if (length > 0) {
				// The page is refilled at the current position and copied from its first byte.
				fillPage (-572643579);
				int amount = length;
				if (amount > this.pageLength * -333507863) amount = this.pageLength * -333507863;
				System.arraycopy (this.page, 0, into, at, amount);
				at += amount;
				length -= amount;
				this.position += amount * 6387178279213829201L;
			}
			if (-5559158498415728837L * this.windowStart != -1L) {
				// Zero-filling applies only while bytes are still wanted and the window begins
				// beyond the current position.
				if (-5559158498415728837L * this.windowStart > this.position * 2919194880057752753L && length > 0) {
					int count = (int)(-5559158498415728837L * this.windowStart - this.position * 2919194880057752753L) + at;
					if (count > length + at) count = length + at;
					while (at < count) {
						into[at++] = 0;
						--length;
						this.position += 6387178279213829201L;
					}
				}
				long lo = -1L;
				long hi = -1L;
				if (-5559158498415728837L * this.windowStart >= restore && -5559158498415728837L * this.windowStart < restore + wasLength) {
					lo = -5559158498415728837L * this.windowStart;
				}
				else if (restore >= -5559158498415728837L * this.windowStart && restore < -5559158498415728837L * this.windowStart + this.windowLength * 1081893979) {
					lo = restore;
				}
				if (-5559158498415728837L * this.windowStart + this.windowLength * 1081893979 > restore && -5559158498415728837L * this.windowStart + this.windowLength * 1081893979 <= restore + wasLength) {
					hi = -5559158498415728837L * this.windowStart + this.windowLength * 1081893979;
				}
				else if (restore + wasLength > -5559158498415728837L * this.windowStart && restore + wasLength <= -5559158498415728837L * this.windowStart + this.windowLength * 1081893979) {
					hi = restore + wasLength;
				}
				// The final length decides between returning normally and throwing EOFException.
				if (lo > -1L && hi > lo) {
					System.arraycopy (this.window, (int)(lo - -5559158498415728837L * this.windowStart), into, (int)(lo - restore) + was, (int)(hi - lo));
					if (hi > this.position * 2919194880057752753L) {
						length = (int)(length - (hi - this.position * 2919194880057752753L));
						this.position = 6387178279213829201L * hi;
					}
				}
			}
		}
		catch (final IOException e) {
			this.storeOffset = -4730576851504701351L;
			throw e;
		}
		if (length > 0) throw new EOFException ();
	}
	
	/**
	 * Despite its name, fills the read page (not the write window) from the current position, with
	 * the same steps as fillPage.
	 */
	void fillWindow () throws IOException
	{
		this.pageLength = 0;
		if (this.position * 2919194880057752753L != -2440560027465476073L * this.storeOffset) {
			this.store.seekTo (this.position * 2919194880057752753L);
			this.storeOffset = this.position * 1214829275040286327L;
		}
		// The page is anchored before reading, so pageStart always describes page[0].
		this.pageStart = -524331204307841817L * this.position;
		while (this.pageLength * -333507863 < this.page.length) {
			int read = this.store.readChunk (this.page, this.pageLength * -333507863, this.page.length - this.pageLength * -333507863, 1736753585);
			if (read == -1) break;
			this.storeOffset += 4730576851504701351L * read;
			this.pageLength += read * -1777801895;
		}
	}
	
	/**
	 * Fills the read page from the current position, exactly as fillWindow does.
	 */
	void fillWindowAlt () throws IOException
	{
		this.pageLength = 0;
		if (this.position * 2919194880057752753L != -2440560027465476073L * this.storeOffset) {
			this.store.seekTo (this.position * 2919194880057752753L);
			this.storeOffset = this.position * 1214829275040286327L;
		}
		this.pageStart = -524331204307841817L * this.position;
		// The loop runs until the page is full or readChunk reports end of data with -1.
		while (this.pageLength * -333507863 < this.page.length) {
			int read = this.store.readChunk (this.page, this.pageLength * -333507863, this.page.length - this.pageLength * -333507863, 1736753585);
			if (read == -1) break;
			this.storeOffset += 4730576851504701351L * read;
			this.pageLength += read * -1777801895;
		}
	}
	
	public
	void writeAll (final byte[] what, final int flag) throws IOException
	{
		// Hands the whole array to writeInternal, whose body reads stream bytes from the current
		// position into that array. It throws EOFException if the array cannot be filled.
		writeInternal (what, 0, what.length, 945103535);
	}
	
	public
	long getTotal ()
	{
		// Returns the logical size, the same value as getSize.
		return 6708597326523720073L * this.size;
	}
	
	/**
	 * Writes with the same three-stage logic as write: spill or extend the window, write oversized
	 * data directly, and refresh the overlapping page bytes.
	 */
	public
	void writeBulk (final byte[] what, int at, int length) throws IOException
	{
		try {
			if (this.position * 2919194880057752753L + length > this.size * 6708597326523720073L) {
				this.size = (this.position * 2919194880057752753L + length) * 1619715810860983481L;
			}
			// Flush when the position is not inside or right at the end of the pending window.
			if (-5559158498415728837L * this.windowStart != -1L && (this.position * 2919194880057752753L < -5559158498415728837L * this.windowStart || this.position * 2919194880057752753L > -5559158498415728837L * this.windowStart + this.windowLength * 1081893979)) {
				flushWindow ((byte)0);
			}
			if (-1L != -5559158498415728837L * this.windowStart && this.position * 2919194880057752753L + length > -5559158498415728837L * this.windowStart + this.window.length) {
				int remainder = (int)(this.window.length - (this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart));
				System.arraycopy (what, at, this.window, (int)(this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart), remainder);
				this.position += remainder * 6387178279213829201L;
				at += remainder;
				length -= remainder;
				this.windowLength = this.window.length * 674900947;
				flushWindow ((byte)0);
			}
			// Large remainders go to the store without buffering, followed by the page refresh.
			if (length > this.window.length) {
				if (this.position * 2919194880057752753L != -2440560027465476073L * this.storeOffset) {
					this.store.seekTo (this.position * 2919194880057752753L);
					this.storeOffset = this.position * 1214829275040286327L;
				}
				this.store.writeChunkFlagged (what, at, length, -1483506203);
				this.storeOffset += 4730576851504701351L * length;
				if (this.storeOffset * -2440560027465476073L > this.highWater * 8974096889506238785L) {
					this.highWater = this.storeOffset * -1001945501943956649L;
				}
				long lo = -1L;
				long hi = -1L;
				if (this.position * 2919194880057752753L >= 7541634135136558759L * this.pageStart && this.position * 2919194880057752753L < 7541634135136558759L * this.pageStart + this.pageLength * -333507863) {
					lo = this.position * 2919194880057752753L;
				}
				else if (7541634135136558759L * this.pageStart >= this.position * 2919194880057752753L && 7541634135136558759L * this.pageStart < this.position * 2919194880057752753L + length) {
					lo = 7541634135136558759L * this.pageStart;
				}
				if (this.position * 2919194880057752753L + length > 7541634135136558759L * this.pageStart && this.position * 2919194880057752753L + length <= 7541634135136558759L * this.pageStart + this.pageLength * -333507863) {
					hi = this.position * 2919194880057752753L + length;
				}
				else if (7541634135136558759L * this.pageStart + this.pageLength * -333507863 > this.position * 2919194880057752753L && 7541634135136558759L * this.pageStart + this.pageLength * -333507863 <= this.position * 2919194880057752753L + length) {
					hi = 7541634135136558759L * this.pageStart + this.pageLength * -333507863;
				}
				if (lo > -1L && hi > lo) {
					// Keeps the read page consistent with the bytes just written to the store.
					System.arraycopy (what, (int)(at + lo - this.position * 2919194880057752753L), this.page, (int)(lo - 7541634135136558759L * this.pageStart), (int)(hi - lo));
				}
				this.position += length * 6387178279213829201L;
				return;
			}
			if (length <= 0) return;
			// A new window opens at the current position when none is pending.
			if (-5559158498415728837L * this.windowStart == -1L) this.windowStart = this.position * 3375092592937264387L;
			System.arraycopy (what, at, this.window, (int)(this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart), length);
			this.position += length * 6387178279213829201L;
			if (this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart > this.windowLength * 1081893979) {
				this.windowLength = (int)(this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart) * 674900947;
			}
		}
		catch (final IOException e) {
			this.storeOffset = -4730576851504701351L;
			throw e;
		}
	}
	
	/**
	 * Despite its name, its body reads: it copies stream bytes starting at the current position
	 * into what, using the same window, page, store and overlay steps as readFully. It throws
	 * EOFException when they run out.
	 */
	public
	void writeInternal (final byte[] what, int at, int length, final int flag) throws IOException
	{
		try {
			// The destination range is checked before any state changes.
			if (at + length > what.length) throw new ArrayIndexOutOfBoundsException (length + at - what.length);
			// The whole range is inside the pending window, so the bytes are copied from the
			// window into what.
			if (-1L != -5559158498415728837L * this.windowStart && this.position * 2919194880057752753L >= -5559158498415728837L * this.windowStart && this.position * 2919194880057752753L + length <= -5559158498415728837L * this.windowStart + this.windowLength * 1081893979) {
				System.arraycopy (this.window, (int)(this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart), what, at, length);
				this.position += length * 6387178279213829201L;
				return;
			}
			final long restore = this.position * 2919194880057752753L;
			final int was = at;
			final int wasLength = length;
			if (this.position * 2919194880057752753L >= 7541634135136558759L * this.pageStart && this.position * 2919194880057752753L < 7541634135136558759L * this.pageStart + this.pageLength * -333507863) {
				int amount = (int)(this.pageLength * -333507863 - (this.position * 2919194880057752753L - 7541634135136558759L * this.pageStart));
				if (amount > length) amount = length;
				System.arraycopy (this.page, (int)(this.position * 2919194880057752753L - 7541634135136558759L * this.pageStart), what, at, amount);
				this.position += amount * 6387178279213829201L;
				at += amount;
				length -= amount;
			}
			// Direct store reads are used when the remainder is larger than a page.
			if (length > this.page.length) {
				this.store.seekTo (this.position * 2919194880057752753L);
				this.storeOffset = this.position * 1214829275040286327L;
				while (length > 0) {
					final int count = this.store.readChunk (what, at, length, 1736753585);
					if (count == -1) break;
					this.storeOffset += 4730576851504701351L * count;
					this.position += count * 6387178279213829201L;
					at += count;
					length -= count;
				}
			}
			else if (length > 0) {
				// Smaller remainders go through a page refill at the current position.
				fillPage (-1241588373);
				int amount = length;
				if (amount > this.pageLength * -333507863) amount = this.pageLength * -333507863;
				System.arraycopy (this.page, 0, what, at, amount);
				at += amount;
				length -= amount;
				this.position += amount * 6387178279213829201L;
			}
			if (-5559158498415728837L * this.windowStart != -1L) {
				// Bytes before the window start that the store could not supply are returned as
				// zeros.
				if (-5559158498415728837L * this.windowStart > this.position * 2919194880057752753L && length > 0) {
					int count = (int)(-5559158498415728837L * this.windowStart - this.position * 2919194880057752753L) + at;
					if (count > length + at) count = length + at;
					while (at < count) {
						what[at++] = 0;
						--length;
						this.position += 6387178279213829201L;
					}
				}
				long lo = -1L;
				long hi = -1L;
				if (-5559158498415728837L * this.windowStart >= restore && -5559158498415728837L * this.windowStart < restore + wasLength) {
					lo = -5559158498415728837L * this.windowStart;
				}
				else if (restore >= -5559158498415728837L * this.windowStart && restore < -5559158498415728837L * this.windowStart + this.windowLength * 1081893979) {
					lo = restore;
				}
				if (-5559158498415728837L * this.windowStart + this.windowLength * 1081893979 > restore && -5559158498415728837L * this.windowStart + this.windowLength * 1081893979 <= restore + wasLength) {
					hi = -5559158498415728837L * this.windowStart + this.windowLength * 1081893979;
				}
				else if (restore + wasLength > -5559158498415728837L * this.windowStart && restore + wasLength <= -5559158498415728837L * this.windowStart + this.windowLength * 1081893979) {
					hi = restore + wasLength;
				}
				if (lo > -1L && hi > lo) {
					// Overlay of pending window bytes onto the destination range.
					System.arraycopy (this.window, (int)(lo - -5559158498415728837L * this.windowStart), what, (int)(lo - restore) + was, (int)(hi - lo));
					if (hi > this.position * 2919194880057752753L) {
						length = (int)(length - (hi - this.position * 2919194880057752753L));
						this.position = 6387178279213829201L * hi;
					}
				}
			}
		}
		catch (final IOException e) {
			this.storeOffset = -4730576851504701351L;
			throw e;
		}
		// Missing bytes after all sources end the call with EOFException.
		if (length > 0) throw new EOFException ();
	}
	
	/**
	 * Stores bytes at the current position with the same staged logic as write.
	 */
	public
	void writeAt (final byte[] what, int at, int length) throws IOException
	{
		try {
			if (this.position * 2919194880057752753L + length > this.size * 6708597326523720073L) {
				this.size = (this.position * 2919194880057752753L + length) * 1619715810860983481L;
			}
			if (-5559158498415728837L * this.windowStart != -1L && (this.position * 2919194880057752753L < -5559158498415728837L * this.windowStart || this.position * 2919194880057752753L > -5559158498415728837L * this.windowStart + this.windowLength * 1081893979)) {
				flushWindow ((byte)0);
			}
			// The window's remaining room is filled and flushed when the data would overflow it.
			if (-1L != -5559158498415728837L * this.windowStart && this.position * 2919194880057752753L + length > -5559158498415728837L * this.windowStart + this.window.length) {
				int remainder = (int)(this.window.length - (this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart));
				System.arraycopy (what, at, this.window, (int)(this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart), remainder);
				this.position += remainder * 6387178279213829201L;
				at += remainder;
				length -= remainder;
				this.windowLength = this.window.length * 674900947;
				flushWindow ((byte)0);
			}
			// Data that cannot fit in an empty window is written straight to the store.
			if (length > this.window.length) {
				if (this.position * 2919194880057752753L != -2440560027465476073L * this.storeOffset) {
					this.store.seekTo (this.position * 2919194880057752753L);
					this.storeOffset = this.position * 1214829275040286327L;
				}
				this.store.writeChunkFlagged (what, at, length, -1483506203);
				this.storeOffset += 4730576851504701351L * length;
				if (this.storeOffset * -2440560027465476073L > this.highWater * 8974096889506238785L) {
					this.highWater = this.storeOffset * -1001945501943956649L;
				}
				long lo = -1L;
				long hi = -1L;
				if (this.position * 2919194880057752753L >= 7541634135136558759L * this.pageStart && this.position * 2919194880057752753L < 7541634135136558759L * this.pageStart + this.pageLength * -333507863) {
					lo = this.position * 2919194880057752753L;
				}
				else if (7541634135136558759L * this.pageStart >= this.position * 2919194880057752753L && 7541634135136558759L * this.pageStart < this.position * 2919194880057752753L + length) {
					lo = 7541634135136558759L * this.pageStart;
				}
				if (this.position * 2919194880057752753L + length > 7541634135136558759L * this.pageStart && this.position * 2919194880057752753L + length <= 7541634135136558759L * this.pageStart + this.pageLength * -333507863) {
					hi = this.position * 2919194880057752753L + length;
				}
				else if (7541634135136558759L * this.pageStart + this.pageLength * -333507863 > this.position * 2919194880057752753L && 7541634135136558759L * this.pageStart + this.pageLength * -333507863 <= this.position * 2919194880057752753L + length) {
					hi = 7541634135136558759L * this.pageStart + this.pageLength * -333507863;
				}
				if (lo > -1L && hi > lo) {
					// The overlapping part of the written data is copied into the page so the page
					// stays accurate.
					System.arraycopy (what, (int)(at + lo - this.position * 2919194880057752753L), this.page, (int)(lo - 7541634135136558759L * this.pageStart), (int)(hi - lo));
				}
				this.position += length * 6387178279213829201L;
				return;
			}
			if (length <= 0) return;
			// The window is opened at the position when it is empty, then receives the bytes.
			if (-5559158498415728837L * this.windowStart == -1L) this.windowStart = this.position * 3375092592937264387L;
			System.arraycopy (what, at, this.window, (int)(this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart), length);
			this.position += length * 6387178279213829201L;
			if (this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart > this.windowLength * 1081893979) {
				this.windowLength = (int)(this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart) * 674900947;
			}
		}
		catch (final IOException e) {
			this.storeOffset = -4730576851504701351L;
			throw e;
		}
	}
	
	/**
	 * Stores bytes the same way as write; the int argument does not affect what is written.
	 */
	public
	void writeAtFlagged (final byte[] what, int at, int length, final int flag) throws IOException
	{
		try {
			if (this.position * 2919194880057752753L + length > this.size * 6708597326523720073L) {
				this.size = (this.position * 2919194880057752753L + length) * 1619715810860983481L;
			}
			if (-5559158498415728837L * this.windowStart != -1L && (this.position * 2919194880057752753L < -5559158498415728837L * this.windowStart || this.position * 2919194880057752753L > -5559158498415728837L * this.windowStart + this.windowLength * 1081893979)) {
				flushWindow ((byte)0);
			}
			// Fill the window to capacity and flush it when the data runs past its end.
			if (-1L != -5559158498415728837L * this.windowStart && this.position * 2919194880057752753L + length > -5559158498415728837L * this.windowStart + this.window.length) {
				int remainder = (int)(this.window.length - (this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart));
				System.arraycopy (what, at, this.window, (int)(this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart), remainder);
				this.position += remainder * 6387178279213829201L;
				at += remainder;
				length -= remainder;
				this.windowLength = this.window.length * 674900947;
				flushWindow ((byte)0);
			}
			// Oversized data bypasses the window, and storeOffset and highWater are updated after
			// the store write.
			if (length > this.window.length) {
				if (this.position * 2919194880057752753L != -2440560027465476073L * this.storeOffset) {
					this.store.seekTo (this.position * 2919194880057752753L);
					this.storeOffset = this.position * 1214829275040286327L;
				}
				this.store.writeChunkFlagged (what, at, length, -1483506203);
				this.storeOffset += 4730576851504701351L * length;
				if (this.storeOffset * -2440560027465476073L > this.highWater * 8974096889506238785L) {
					this.highWater = this.storeOffset * -1001945501943956649L;
				}
				long lo = -1L;
				long hi = -1L;
				if (this.position * 2919194880057752753L >= 7541634135136558759L * this.pageStart && this.position * 2919194880057752753L < 7541634135136558759L * this.pageStart + this.pageLength * -333507863) {
					lo = this.position * 2919194880057752753L;
				}
				else if (7541634135136558759L * this.pageStart >= this.position * 2919194880057752753L && 7541634135136558759L * this.pageStart < this.position * 2919194880057752753L + length) {
					lo = 7541634135136558759L * this.pageStart;
				}
				if (this.position * 2919194880057752753L + length > 7541634135136558759L * this.pageStart && this.position * 2919194880057752753L + length <= 7541634135136558759L * this.pageStart + this.pageLength * -333507863) {
					hi = this.position * 2919194880057752753L + length;
				}
				else if (7541634135136558759L * this.pageStart + this.pageLength * -333507863 > this.position * 2919194880057752753L && 7541634135136558759L * this.pageStart + this.pageLength * -333507863 <= this.position * 2919194880057752753L + length) {
					hi = 7541634135136558759L * this.pageStart + this.pageLength * -333507863;
				}
				if (lo > -1L && hi > lo) {
					// Copies only the slice of the written data that falls inside the cached page.
					System.arraycopy (what, (int)(at + lo - this.position * 2919194880057752753L), this.page, (int)(lo - 7541634135136558759L * this.pageStart), (int)(hi - lo));
				}
				this.position += length * 6387178279213829201L;
				return;
			}
			if (length <= 0) return;
			// Small writes land in the window at their offset from the window start.
			if (-5559158498415728837L * this.windowStart == -1L) this.windowStart = this.position * 3375092592937264387L;
			System.arraycopy (what, at, this.window, (int)(this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart), length);
			this.position += length * 6387178279213829201L;
			if (this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart > this.windowLength * 1081893979) {
				this.windowLength = (int)(this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart) * 674900947;
			}
		}
		catch (final IOException e) {
			this.storeOffset = -4730576851504701351L;
			throw e;
		}
	}
	
	/**
	 * Another entry point with the same staged write logic as write.
	 */
	public
	void writeMoreAt (final byte[] what, int at, int length) throws IOException
	{
		try {
			if (this.position * 2919194880057752753L + length > this.size * 6708597326523720073L) {
				this.size = (this.position * 2919194880057752753L + length) * 1619715810860983481L;
			}
			if (-5559158498415728837L * this.windowStart != -1L && (this.position * 2919194880057752753L < -5559158498415728837L * this.windowStart || this.position * 2919194880057752753L > -5559158498415728837L * this.windowStart + this.windowLength * 1081893979)) {
				flushWindow ((byte)0);
			}
			// Spill step: the window's remaining room is filled, then the full window is flushed.
			if (-1L != -5559158498415728837L * this.windowStart && this.position * 2919194880057752753L + length > -5559158498415728837L * this.windowStart + this.window.length) {
				int remainder = (int)(this.window.length - (this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart));
				System.arraycopy (what, at, this.window, (int)(this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart), remainder);
				this.position += remainder * 6387178279213829201L;
				at += remainder;
				length -= remainder;
				this.windowLength = this.window.length * 674900947;
				flushWindow ((byte)0);
			}
			// The remainder goes straight to the store when it is larger than the window buffer.
			if (length > this.window.length) {
				if (this.position * 2919194880057752753L != -2440560027465476073L * this.storeOffset) {
					this.store.seekTo (this.position * 2919194880057752753L);
					this.storeOffset = this.position * 1214829275040286327L;
				}
				this.store.writeChunkFlagged (what, at, length, -1483506203);
				this.storeOffset += 4730576851504701351L * length;
				if (this.storeOffset * -2440560027465476073L > this.highWater * 8974096889506238785L) {
					this.highWater = this.storeOffset * -1001945501943956649L;
				}
				long lo = -1L;
				long hi = -1L;
				if (this.position * 2919194880057752753L >= 7541634135136558759L * this.pageStart && this.position * 2919194880057752753L < 7541634135136558759L * this.pageStart + this.pageLength * -333507863) {
					lo = this.position * 2919194880057752753L;
				}
				else if (7541634135136558759L * this.pageStart >= this.position * 2919194880057752753L && 7541634135136558759L * this.pageStart < this.position * 2919194880057752753L + length) {
					lo = 7541634135136558759L * this.pageStart;
				}
				if (this.position * 2919194880057752753L + length > 7541634135136558759L * this.pageStart && this.position * 2919194880057752753L + length <= 7541634135136558759L * this.pageStart + this.pageLength * -333507863) {
					hi = this.position * 2919194880057752753L + length;
				}
				else if (7541634135136558759L * this.pageStart + this.pageLength * -333507863 > this.position * 2919194880057752753L && 7541634135136558759L * this.pageStart + this.pageLength * -333507863 <= this.position * 2919194880057752753L + length) {
					hi = 7541634135136558759L * this.pageStart + this.pageLength * -333507863;
				}
				if (lo > -1L && hi > lo) {
					// The page overlap is refreshed so reads through the page see this write.
					System.arraycopy (what, (int)(at + lo - this.position * 2919194880057752753L), this.page, (int)(lo - 7541634135136558759L * this.pageStart), (int)(hi - lo));
				}
				this.position += length * 6387178279213829201L;
				return;
			}
			if (length <= 0) return;
			if (-5559158498415728837L * this.windowStart == -1L) this.windowStart = this.position * 3375092592937264387L;
			System.arraycopy (what, at, this.window, (int)(this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart), length);
			// The position advances by the bytes placed in the window; the length grows only if
			// the window end moved.
			this.position += length * 6387178279213829201L;
			if (this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart > this.windowLength * 1081893979) {
				this.windowLength = (int)(this.position * 2919194880057752753L - -5559158498415728837L * this.windowStart) * 674900947;
			}
		}
		catch (final IOException e) {
			this.storeOffset = -4730576851504701351L;
			throw e;
		}
	}
	
	/**
	 * Writes the pending window to the store, updates the page overlap and empties the window,
	 * like flushWindow.
	 */
	void flushWindowAlt () throws IOException
	{
		if (-1L != -5559158498415728837L * this.windowStart) {
			if (this.storeOffset * -2440560027465476073L != this.windowStart * -5559158498415728837L) {
				this.store.seekTo (this.windowStart * -5559158498415728837L);
				this.storeOffset = this.windowStart * 8952027914391927933L;
			}
			final int windowLength = this.windowLength * 1081893979;
			this.store.writeChunkFlagged (this.window, 0, windowLength, -1483506203);
			// The tracked store offset is advanced by a different factor times the stored
			// windowLength field itself, not by the computed length used for the write.
			this.storeOffset += 6994872256333544541L * this.windowLength;
			if (-2440560027465476073L * this.storeOffset > this.highWater * 8974096889506238785L) {
				this.highWater = -1001945501943956649L * this.storeOffset;
			}
			// Overlap of the flushed window with the read page, chosen as in flushWindow.
			long lo = -1L;
			long hi = -1L;
			if (-5559158498415728837L * this.windowStart >= 7541634135136558759L * this.pageStart && -5559158498415728837L * this.windowStart < 7541634135136558759L * this.pageStart + this.pageLength * -333507863) {
				lo = -5559158498415728837L * this.windowStart;
			}
			else if (7541634135136558759L * this.pageStart >= -5559158498415728837L * this.windowStart && 7541634135136558759L * this.pageStart < -5559158498415728837L * this.windowStart + this.windowLength * 1081893979) {
				lo = 7541634135136558759L * this.pageStart;
			}
			if (-5559158498415728837L * this.windowStart + this.windowLength * 1081893979 > 7541634135136558759L * this.pageStart && -5559158498415728837L * this.windowStart + this.windowLength * 1081893979 <= 7541634135136558759L * this.pageStart + this.pageLength * -333507863) {
				hi = -5559158498415728837L * this.windowStart + this.windowLength * 1081893979;
			}
			else if (7541634135136558759L * this.pageStart + this.pageLength * -333507863 > -5559158498415728837L * this.windowStart && 7541634135136558759L * this.pageStart + this.pageLength * -333507863 <= -5559158498415728837L * this.windowStart + this.windowLength * 1081893979) {
				hi = 7541634135136558759L * this.pageStart + this.pageLength * -333507863;
			}
			if (lo > -1L && hi > lo) {
				System.arraycopy (this.window, (int)(lo - -5559158498415728837L * this.windowStart), this.page, (int)(lo - 7541634135136558759L * this.pageStart), (int)(hi - lo));
			}
			// The empty-window marker and zero length are restored, so a second call does nothing.
			this.windowStart = -1519131692448356851L;
			this.windowLength = 0;
		}
	}
	
	/**
	 * Performs the same window flush as flushWindowAlt, including its way of advancing the tracked
	 * store offset.
	 */
	void flushWindowBounded () throws IOException
	{
		if (-1L != -5559158498415728837L * this.windowStart) {
			if (this.storeOffset * -2440560027465476073L != this.windowStart * -5559158498415728837L) {
				this.store.seekTo (this.windowStart * -5559158498415728837L);
				this.storeOffset = this.windowStart * 8952027914391927933L;
			}
			final int windowLength = this.windowLength * 1081893979;
			this.store.writeChunkFlagged (this.window, 0, windowLength, -1483506203);
			// The offset update again multiplies the windowLength field directly, matching
			// flushWindowAlt.
			this.storeOffset += 6994872256333544541L * this.windowLength;
			if (-2440560027465476073L * this.storeOffset > this.highWater * 8974096889506238785L) {
				this.highWater = -1001945501943956649L * this.storeOffset;
			}
			long lo = -1L;
			long hi = -1L;
			if (-5559158498415728837L * this.windowStart >= 7541634135136558759L * this.pageStart && -5559158498415728837L * this.windowStart < 7541634135136558759L * this.pageStart + this.pageLength * -333507863) {
				lo = -5559158498415728837L * this.windowStart;
			}
			else if (7541634135136558759L * this.pageStart >= -5559158498415728837L * this.windowStart && 7541634135136558759L * this.pageStart < -5559158498415728837L * this.windowStart + this.windowLength * 1081893979) {
				lo = 7541634135136558759L * this.pageStart;
			}
			if (-5559158498415728837L * this.windowStart + this.windowLength * 1081893979 > 7541634135136558759L * this.pageStart && -5559158498415728837L * this.windowStart + this.windowLength * 1081893979 <= 7541634135136558759L * this.pageStart + this.pageLength * -333507863) {
				hi = -5559158498415728837L * this.windowStart + this.windowLength * 1081893979;
			}
			else if (7541634135136558759L * this.pageStart + this.pageLength * -333507863 > -5559158498415728837L * this.windowStart && 7541634135136558759L * this.pageStart + this.pageLength * -333507863 <= -5559158498415728837L * this.windowStart + this.windowLength * 1081893979) {
				hi = 7541634135136558759L * this.pageStart + this.pageLength * -333507863;
			}
			// Only a real overlap (hi > lo) copies window bytes into the page.
			if (lo > -1L && hi > lo) {
				System.arraycopy (this.window, (int)(lo - -5559158498415728837L * this.windowStart), this.page, (int)(lo - 7541634135136558759L * this.pageStart), (int)(hi - lo));
			}
			// Clearing the window state ends the flush; later writes open a new window at their
			// own position.
			this.windowStart = -1519131692448356851L;
			this.windowLength = 0;
		}
	}
}
