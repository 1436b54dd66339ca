/**
 * The disk worker. ResourceRequest queues group reads (count 1) and ResourceRequest.writeBlockSafe
 * and its twins queue writes (count 0); a write stays in the queue until it is on disk, so a read
 * of the same group can take its bytes from there. After 600 idle ticks of 100 ms the thread ends;
 * the next queued job starts a new one.
 */
public class RequestQueue implements Runnable {

	static LinkedQueue pending = new LinkedQueue();
	static Object lock = new Object();
	static int idleTicks = 0;

	/**
	 * Queues the bytes of a group to be written to the store.
	 */
	static void write(int group, byte[] data, FileStore store, int unused) {
		ResourceNode node = new ResourceNode();
		node.count = 0;
		node.timestamp = (long) group;
		node.data = data;
		node.store = store;
		synchronized (pending) {
			pending.addLast(node);
		}
		synchronized (lock) {
			if (0 == idleTicks * 1739579873) {
				ConnectionHub.loader.requestThreadDaemon(new RequestQueue(), 5, (byte) 7);
			}
			idleTicks = 825228632;
		}
	}

	public void run() {
		ResourceNode node = null;
		try {
			while (true) {
				synchronized (pending) {
					node = (ResourceNode) pending.takeFirstCursor();
				}
				if (node != null) {
					if (0 == node.count * 1295328921) {
						node.store.write((int) node.timestamp, node.data, node.data.length, -1519245013);
						synchronized (pending) {
							node.unlink();
						}
					} else {
						byte[] data = node.store.read((int) node.timestamp, (short) 2);
						synchronized (pending) {
							node.unlink();
						}
						node.layout.processResponse(node.store, (int) node.timestamp, data, false, (byte) 76);
					}
				} else {
					try {
						Thread.sleep(100L);
					} catch (InterruptedException exception) {
					}
					synchronized (lock) {
						if (idleTicks * 1739579873 <= 1) {
							idleTicks = 0;
							return;
						}
						idleTicks -= 953426465;
					}
				}
			}
		} catch (Exception exception) {
			GameClient.reportError(null, exception, (byte) 0);
			// the failed job leaves the queue and the next queued job starts a new worker
			synchronized (lock) {
				synchronized (pending) {
					node.unlink();
				}
				idleTicks = 0;
			}
		}
	}
}
