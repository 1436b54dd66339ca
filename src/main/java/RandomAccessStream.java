/*
 * Wraps a RandomAccessFile with a byte limit fixed at construction and a running position: reads
 * add the bytes actually read, seeks set it outright, and writes add their length after checking
 * that the write stays within the limit. Several methods are aliases with identical bodies for
 * reading, seeking and closing. Once any close method runs, file is null and every other method
 * that touches it throws NullPointerException.
 */
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class RandomAccessStream {

    /**
     * Largest allowed position after a write; Long.MAX_VALUE when constructed with -1.
     */
    long limit;

    RandomAccessFile file;

    long position;

    /**
     * Checks the limit before writing anything: when position plus length would pass it, no buffer
     * bytes are written; one byte goes just past the limit and EOFException is thrown, leaving the
     * file longer than the limit so the constructor deletes it on the next open. Example: limit
     * 100, position 95, length 10 gives 105 > 100.
     */
    public final void writeChunk(byte[] buffer, int offset, int length) throws IOException {
        if (length + position * -5463366847873381175L > limit * 4154921993714465717L) {
            file.seek(limit * 4154921993714465717L + 1L);
            file.write(1);
            throw new EOFException();
        }
        file.write(buffer, offset, length);
        position += length * -8272730773054730887L;
    }

    /**
     * RandomAccessFile.seek accepts offsets past the end of the file, so position may exceed the
     * current length.
     */
    final void seekTo(long targetPosition) throws IOException {
        file.seek(targetPosition);
        position = targetPosition * -8272730773054730887L;
    }

    /**
     * A return of -1 at end of file, or of 0, leaves position unchanged.
     */
    public final int readBytes(byte[] buffer, int offset, int length) throws IOException {
        int bytesRead = file.read(buffer, offset, length);
        if (bytesRead > 0) {
            position += bytesRead * -8272730773054730887L;
        }
        return bytesRead;
    }

    /**
     * Setting file to null after closing makes repeated calls no-ops.
     */
    public final void close(int ignored) throws IOException {
        if (null != file) {
            file.close();
            file = null;
        }
    }

    /**
     * Reports the file's real length, which can differ from the tracked position.
     */
    public final long fileLength(int ignored) throws IOException {
        return file.length();
    }

    public final int readChunk(byte[] buffer, int offset, int length, int ignored) throws IOException {
        int bytesRead = file.read(buffer, offset, length);
        if (bytesRead > 0) {
            position += bytesRead * -8272730773054730887L;
        }
        return bytesRead;
    }

    /**
     * Closes a still-open file when the object is collected, after printing an empty line.
     */
    protected void finalize() throws Throwable {
        if (null != file) {
            System.out.println("");
            close(2075826484);
        }
    }

    protected void closeOnFinalize() throws Throwable {
        if (null != file) {
            System.out.println("");
            close(537570741);
        }
    }

    final void seekToPosition(long targetPosition) throws IOException {
        file.seek(targetPosition);
        position = targetPosition * -8272730773054730887L;
    }

    public final int readAvailable(byte[] buffer, int offset, int length) throws IOException {
        int bytesRead = file.read(buffer, offset, length);
        if (bytesRead > 0) {
            position += bytesRead * -8272730773054730887L;
        }
        return bytesRead;
    }

    final void seekToOffset(long targetPosition) throws IOException {
        file.seek(targetPosition);
        position = targetPosition * -8272730773054730887L;
    }

    public final void closeStream() throws IOException {
        if (null != file) {
            file.close();
            file = null;
        }
    }

    public final void release() throws IOException {
        if (null != file) {
            file.close();
            file = null;
        }
    }

    public final void writeChunkFlagged(byte[] buffer, int offset, int length, int ignored) throws IOException {
        if (length + position * -5463366847873381175L > limit * 4154921993714465717L) {
            file.seek(limit * 4154921993714465717L + 1L);
            file.write(1);
            throw new EOFException();
        }
        file.write(buffer, offset, length);
        position += length * -8272730773054730887L;
    }

    public final void dispose() throws IOException {
        if (null != file) {
            file.close();
            file = null;
        }
    }

    public final long length() throws IOException {
        return file.length();
    }

    public final int readSome(byte[] buffer, int offset, int length) throws IOException {
        int bytesRead = file.read(buffer, offset, length);
        if (bytesRead > 0) {
            position += bytesRead * -8272730773054730887L;
        }
        return bytesRead;
    }

    public final int readInto(byte[] buffer, int offset, int length) throws IOException {
        int bytesRead = file.read(buffer, offset, length);
        if (bytesRead > 0) {
            position += bytesRead * -8272730773054730887L;
        }
        return bytesRead;
    }

    final void seekToIndex(long targetPosition) throws IOException {
        file.seek(targetPosition);
        position = targetPosition * -8272730773054730887L;
    }

    /**
     * maxSize -1 means no limit. After the length check and the first-byte step, the file pointer
     * goes back to 0 so the file pointer and position agree.
     */
    public RandomAccessStream(File file, String mode, long maxSize) throws IOException {
        if (-1L == maxSize) {
            maxSize = Long.MAX_VALUE;
        }
        // A file that has already reached the limit is discarded.
        if (file.length() >= maxSize) {
            file.delete();
        }
        this.file = new RandomAccessFile(file, mode);
        limit = maxSize * 8305230546561817245L;
        position = 0L;
        // Writes the first byte back in place unless the file was opened read-only.
        int firstByte = this.file.read();
        // An empty file returns -1 here and is not written to.
        if (-1 != firstByte && !mode.equals("r")) {
            this.file.seek(0L);
            this.file.write(firstByte);
        }
        this.file.seek(0L);
    }

    public final int readBuffer(byte[] buffer, int offset, int length) throws IOException {
        int bytesRead = file.read(buffer, offset, length);
        if (bytesRead > 0) {
            position += bytesRead * -8272730773054730887L;
        }
        return bytesRead;
    }
}
