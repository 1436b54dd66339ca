import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A socket to the server. Reads block on the caller's thread; writes go into a 5000-byte ring
 * that a writer thread, started through the worker on the first write, sends out. A failed send
 * is reported by the next write.
 */
public class ArchiveStore implements Runnable {

	static ResourceRequest archive;

	Socket socket;
	InputStream input;
	OutputStream output;
	RequestWorker worker;
	CollisionData writerTask;
	boolean closed = false;
	boolean writeFailed = false;
	byte[] ring;
	int ringStart = 0;
	int ringEnd = 0;

	ArchiveStore(Socket socket, RequestWorker worker) throws IOException {
		this.worker = worker;
		this.socket = socket;
		this.socket.setSoTimeout(30000);
		this.socket.setTcpNoDelay(true);
		this.input = this.socket.getInputStream();
		this.output = this.socket.getOutputStream();
	}

	/**
	 * Modern widgets can be hidden by the server or by scripts.
	 */
	static boolean isHidden(ObjectDefinition2 widget, byte unused) {
		return widget.hidden;
	}

	public void close(int unused) {
		if (closed) {
			return;
		}
		synchronized (this) {
			closed = true;
			this.notifyAll();
		}
		if (writerTask != null) {
			// Waits for the writer thread to exist, then gives it up to five seconds to send what
			// is still in the ring.
			while (writerTask.status == 0) {
				try {
					Thread.sleep(1L);
				} catch (InterruptedException exception) {
				}
			}
			Thread thread = (Thread) writerTask.result;
			if (thread != null) {
				try {
					thread.join(5000L);
				} catch (InterruptedException exception) {
				}
			}
		}
		try {
			socket.close();
		} catch (IOException exception) {
		}
		writerTask = null;
	}

	public void disconnect(int unused) {
		close(unused);
	}

	public int read(int unused) throws IOException {
		if (closed) {
			return 0;
		}
		return input.read();
	}

	public int available(byte unused) throws IOException {
		if (closed) {
			return 0;
		}
		return input.available();
	}

	/**
	 * Reads exactly length bytes; the end of the stream throws EOFException.
	 */
	public void read(byte[] dst, int offset, int length, int unused) throws IOException {
		if (closed) {
			return;
		}
		while (length > 0) {
			int count = input.read(dst, offset, length);
			if (count <= 0) {
				throw new EOFException();
			}
			offset += count;
			length -= count;
		}
	}

	public void readBytes(byte[] dst, int offset, int length, int unused) throws IOException {
		read(dst, offset, length, unused);
	}

	public void write(byte[] src, int offset, int length, int unused) throws IOException {
		if (closed) {
			return;
		}
		if (writeFailed) {
			writeFailed = false;
			throw new IOException();
		}
		if (ring == null) {
			ring = new byte[5000];
		}
		synchronized (this) {
			for (int i = 0; i < length; i++) {
				ring[ringEnd] = src[i + offset];
				ringEnd = (ringEnd + 1) % 5000;
				// The ring is full when the end would meet the start with bytes still unsent.
				if (ringEnd == (ringStart + 4900) % 5000) {
					throw new IOException();
				}
			}
			if (writerTask == null) {
				writerTask = worker.requestThreadDaemon(this, 3, (byte) 7);
			}
			this.notifyAll();
		}
	}

	public void run() {
		try {
			while (true) {
				int start;
				int count;
				synchronized (this) {
					if (ringStart == ringEnd) {
						if (closed) {
							break;
						}
						try {
							this.wait();
						} catch (InterruptedException exception) {
						}
					}
					start = ringStart;
					if (ringEnd >= ringStart) {
						count = ringEnd - ringStart;
					} else {
						count = 5000 - ringStart;
					}
				}
				if (count > 0) {
					try {
						output.write(ring, start, count);
					} catch (IOException exception) {
						writeFailed = true;
					}
					ringStart = (count + ringStart) % 5000;
					try {
						if (ringStart == ringEnd) {
							output.flush();
						}
					} catch (IOException exception) {
						writeFailed = true;
					}
				}
			}
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
				if (socket != null) {
					socket.close();
				}
			} catch (IOException exception) {
			}
			ring = null;
		} catch (Exception exception) {
			GameClient.reportError(null, exception, (byte) 0);
		}
	}
}
