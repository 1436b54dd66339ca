/*
 * Runs blocking work on one daemon thread that the constructor starts. The work is opening a
 * socket, starting a thread, opening a URL stream, or reverse-resolving an IPv4 address. Callers
 * enqueue a CollisionData through the request* methods and get it back at once. The worker later
 * fills in result and sets status to 1 on success or 2 on any throwable, so callers poll status.
 * The FIFO linked list is guarded by this object's monitor: enqueue notifies, and the stop methods
 * set stopped, notify all waiters and join the worker. drainQueue, processQueue and
 * processQueueAlt repeat the worker loop on the caller's thread.
 */
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;

public class RequestWorker implements Runnable
{

	/**
	 * Head and tail are both null when the queue is empty and both non-null otherwise. They are
	 * changed only while holding this monitor.
	 */
	CollisionData	queueHead			= null;
	static final int	KIND_THREAD			= 2;
	static final int	KIND_ADDRESS		= 3;
	static final int	KIND_SOCKET			= 1;
	public static final int DEFAULT_LIMIT = 185;
	Thread			workerThread;
	/**
	 * Checked before the queue, so requests still queued when it is set are never processed.
	 */
	boolean			stopped				= false;
	public EventQueue eventQueue;
	CollisionData	queueTail			= null;
	static SpritePixels sharedBuffer;
	ComponentHandler	owner;
	/**
	 * Static, so each new worker overwrites it. The defaults remain if reading the property
	 * throws.
	 */
	public static String	javaVendor;
	static String		javaVersion;

	public final void run()
	{
		while (true)
		{
			CollisionData request;
			synchronized (this)
			{
				while (true)
				{
					// Tested on every wake-up, so a stop takes effect even with requests pending.
					if (this.stopped)
					{
						return;
					}
					if (this.queueHead != null)
					{
						break;
					}
					try
					{
						// wait releases the monitor so enqueue can proceed. An interrupt is
						// ignored and the loop checks again.
						this.wait();
					}
					catch (InterruptedException interruptedexception)
					{
						/* empty */
					}
				}
				request = this.queueHead;
				this.queueHead = this.queueHead.next;
				// Clearing the tail when the list empties makes the next enqueue set the head.
				if (null == this.queueHead)
				{
					queueTail = null;
				}
			}
			// The work runs outside the lock so slow network calls do not block enqueue.
			try
			{
				// A kind matching no branch still gets status 1 with result left unset.
				int kind = request.kind * 65210863;
				if (kind == KIND_SOCKET)
				{
					request.result = new Socket(InetAddress.getByName((String) request.payload), request.value);
				}
				else if (KIND_THREAD == kind)
				{
					Thread thread = new Thread((Runnable) request.payload);
					thread.setDaemon(true);
					thread.start();
					// Priority comes from value and is set after start. A value outside
					// Thread.MIN_PRIORITY to MAX_PRIORITY makes setPriority throw, giving status 2
					// with the thread already running.
					thread.setPriority(request.value);
					request.result = thread;
				}
				else if (kind == 4)
				{
					request.result = new DataInputStream(((URL) request.payload).openStream());
				}
				else if (kind == KIND_ADDRESS)
				{
					request.result = InetAddress.getByName((0xFF & request.value >> 24) + "." + (0xFF & request.value >> 16) + "." + (0xFF & request.value >> 8) + "."
							+ (0xFF & request.value)).getHostName();
				}
				request.status = 1;
			}
			catch (ThreadDeath death)
			{
				// ThreadDeath is rethrown so the worker can still be stopped. Every other
				// throwable only marks the request as failed.
				throw death;
			}
			catch (Throwable t)
			{
				request.status = 2;
			}
		}
	}

	/**
	 * Appends at the tail, so requests are handled in call order. notify wakes one thread waiting
	 * on this monitor.
	 */
	final CollisionData enqueue(int kind, int value, int unused, Object payload, int seed)
	{
		CollisionData request = new CollisionData();
		// the kind is stored multiplied by a constant and decoded when the request is processed
		request.kind = kind * 88818959;
		request.value = value;
		request.payload = payload;
		synchronized (this)
		{
			if (null != queueTail)
			{
				queueTail.next = request;
				queueTail = request;
			}
			else
			{
				this.queueHead = request;
				queueTail = request;
			}
			this.notify();
		}
		return request;
	}

	/**
	 * address must be packed high byte first for the kind 3 branch to form a dotted string.
	 */
	public final CollisionData requestReverseLookup(int address)
	{
		return enqueue(KIND_ADDRESS, address, 0, null, -140977115);
	}

	public final CollisionData requestAddressLookup(int i, int unused)
	{
		return enqueue(KIND_ADDRESS, i, 0, null, 1805438622);
	}

	static final void dispatchNotice(int index, int x, int y, boolean flag, int unused)
	{
		if (!MidiOutput.loadGroup(index, 193848515))
		{
			return;
		}
		ClientUtils.updateEntities(ObjectDefinition2.definitionsByArchive[index], -1, x, y, flag, -711223216);
	}

	/**
	 * i becomes the new thread's priority.
	 */
	public final CollisionData requestThreadDaemon(Runnable r, int i, byte unused)
	{
		return enqueue(KIND_THREAD, i, 0, r, 1766208984);
	}

	public final CollisionData requestThread(Runnable r, int i)
	{
		return enqueue(KIND_THREAD, i, 0, r, 1760408991);
	}

	public final CollisionData requestThreadPriority(Runnable r, int i)
	{
		return enqueue(KIND_THREAD, i, 0, r, -214187306);
	}

	/**
	 * Takes requests from the same list as the worker, so each request is handled by whichever
	 * thread dequeues it first. Returns only after stopped is set.
	 */
	public final void drainQueue()
	{
		while (true)
		{
			CollisionData request;
			synchronized (this)
			{
				while (true)
				{
					if (this.stopped)
					{
						return;
					}
					if (this.queueHead != null)
					{
						break;
					}
					try
					{
						this.wait();
					}
					catch (InterruptedException interruptedexception)
					{
						/* empty */
					}
				}
				request = this.queueHead;
				this.queueHead = this.queueHead.next;
				if (null == this.queueHead)
				{
					queueTail = null;
				}
			}
			try
			{
				int kind = request.kind * 65210863;
				if (kind == KIND_SOCKET)
				{
					request.result = new Socket(InetAddress.getByName((String) request.payload), request.value);
				}
				else if (KIND_THREAD == kind)
				{
					Thread thread = new Thread((Runnable) request.payload);
					thread.setDaemon(true);
					thread.start();
					thread.setPriority(request.value);
					request.result = thread;
				}
				else if (kind == 4)
				{
					request.result = new DataInputStream(((URL) request.payload).openStream());
				}
				else if (kind == KIND_ADDRESS)
				{
					request.result = InetAddress.getByName((0xFF & request.value >> 24) + "." + (0xFF & request.value >> 16) + "." + (0xFF & request.value >> 8) + "."
							+ (0xFF & request.value)).getHostName();
				}
				request.status = 1;
			}
			catch (ThreadDeath death)
			{
				throw death;
			}
			catch (Throwable t)
			{
				request.status = 2;
			}
		}
	}

	/**
	 * Kind 4 ignores value; the URL is the payload.
	 */
	public final CollisionData requestStream(URL url, byte unused)
	{
		return enqueue(4, 0, 0, url, 1659918673);
	}

	public final CollisionData requestStreamFast(URL url)
	{
		return enqueue(4, 0, 0, url, 1218668091);
	}

	public final CollisionData requestStreamLazy(URL url)
	{
		return enqueue(4, 0, 0, url, 174333633);
	}

	public final CollisionData requestStreamCached(URL url)
	{
		return enqueue(4, 0, 0, url, 1690512468);
	}

	public final CollisionData requestPrefetch(URL url)
	{
		return enqueue(4, 0, 0, url, -330651100);
	}

	public final ComponentHandler getHandler(int unused)
	{
		return owner;
	}

	public final ComponentHandler getOwner()
	{
		return owner;
	}

	public final ComponentHandler getOwnerRef()
	{
		return owner;
	}

	/**
	 * The worker runs at priority 10 as a daemon, so it does not keep the JVM alive.
	 */
	RequestWorker()
	{
		stopped = false;
		javaVendor = "Unknown";
		javaVersion = "1.1";
		try
		{
			javaVendor = System.getProperty("java.vendor");
			javaVersion = System.getProperty("java.version");
		}
		catch (Exception exception)
		{
			/* empty */
		}
		try
		{
			// eventQueue stays null if the toolkit cannot be reached.
			eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		}
		catch (Throwable throwable)
		{
			/* empty */
		}
		stopped = false;
		// The worker starts before the constructor returns, so requests can be enqueued right
		// away.
		workerThread = new Thread(this);
		workerThread.setPriority(10);
		workerThread.setDaemon(true);
		workerThread.start();
	}

	public final void processQueue()
	{
		while (true)
		{
			CollisionData request;
			synchronized (this)
			{
				while (true)
				{
					if (this.stopped)
					{
						return;
					}
					if (this.queueHead != null)
					{
						break;
					}
					try
					{
						this.wait();
					}
					catch (InterruptedException interruptedexception)
					{
						/* empty */
					}
				}
				request = this.queueHead;
				this.queueHead = this.queueHead.next;
				if (null == this.queueHead)
				{
					queueTail = null;
				}
			}
			try
			{
				int kind = request.kind * 65210863;
				if (kind == KIND_SOCKET)
				{
					request.result = new Socket(InetAddress.getByName((String) request.payload), request.value);
				}
				else if (KIND_THREAD == kind)
				{
					Thread thread = new Thread((Runnable) request.payload);
					thread.setDaemon(true);
					thread.start();
					thread.setPriority(request.value);
					request.result = thread;
				}
				else if (kind == 4)
				{
					request.result = new DataInputStream(((URL) request.payload).openStream());
				}
				else if (kind == KIND_ADDRESS)
				{
					request.result = InetAddress.getByName((0xFF & request.value >> 24) + "." + (0xFF & request.value >> 16) + "." + (0xFF & request.value >> 8) + "."
							+ (0xFF & request.value)).getHostName();
				}
				request.status = 1;
			}
			catch (ThreadDeath death)
			{
				throw death;
			}
			catch (Throwable t)
			{
				request.status = 2;
			}
		}
	}

	/**
	 * i is the port; s is resolved by InetAddress.getByName on the worker thread.
	 */
	public final CollisionData requestConnection(String s, int i, byte unused)
	{
		return enqueue(KIND_SOCKET, i, 0, s, 1571586616);
	}

	public final CollisionData requestSocketTagged(String s, int i)
	{
		return enqueue(KIND_SOCKET, i, 0, s, -767941166);
	}

	public final CollisionData requestSocketByName(String s, int i)
	{
		return enqueue(KIND_SOCKET, i, 0, s, 1669035108);
	}

	public final CollisionData requestSocketAlt(String s, int i)
	{
		return enqueue(KIND_SOCKET, i, 0, s, 1491953496);
	}

	public final CollisionData requestThreadAlt(Runnable r, int i)
	{
		return enqueue(KIND_THREAD, i, 0, r, 531878181);
	}

	public final CollisionData requestSocketQueued(String s, int i)
	{
		return enqueue(KIND_SOCKET, i, 0, s, 1659663774);
	}

	/**
	 * Behaves the same as enqueue.
	 */
	final CollisionData enqueueAlt(int kind, int value, int unused, Object payload)
	{
		CollisionData request = new CollisionData();
		request.kind = kind * 88818959;
		request.value = value;
		request.payload = payload;
		synchronized (this)
		{
			if (null != queueTail)
			{
				queueTail.next = request;
				queueTail = request;
			}
			else
			{
				this.queueHead = request;
				queueTail = request;
			}
			this.notify();
		}
		return request;
	}

	/**
	 * Must not be called from the worker thread, since join would then wait on itself. notifyAll
	 * wakes every thread in a queue loop, not just the worker.
	 */
	final void stopWorker(byte unused)
	{
		synchronized (this)
		{
			this.stopped = true;
			this.notifyAll();
		}
		try
		{
			// An interrupt here ends the wait early without confirming the worker has exited.
			workerThread.join();
		}
		catch (InterruptedException interruptedexception)
		{
			/* empty */
		}
	}

	final void stopWorkerNow()
	{
		synchronized (this)
		{
			this.stopped = true;
			this.notifyAll();
		}
		try
		{
			workerThread.join();
		}
		catch (InterruptedException interruptedexception)
		{
			/* empty */
		}
	}

	final void stopWorkerLater()
	{
		synchronized (this)
		{
			this.stopped = true;
			this.notifyAll();
		}
		try
		{
			workerThread.join();
		}
		catch (InterruptedException interruptedexception)
		{
			/* empty */
		}
	}

	final void stopWorkerSafely()
	{
		synchronized (this)
		{
			this.stopped = true;
			this.notifyAll();
		}
		try
		{
			workerThread.join();
		}
		catch (InterruptedException interruptedexception)
		{
			/* empty */
		}
	}

	public final void processQueueAlt()
	{
		while (true)
		{
			CollisionData request;
			synchronized (this)
			{
				while (true)
				{
					if (this.stopped)
					{
						return;
					}
					if (this.queueHead != null)
					{
						break;
					}
					try
					{
						this.wait();
					}
					catch (InterruptedException interruptedexception)
					{
						/* empty */
					}
				}
				request = this.queueHead;
				this.queueHead = this.queueHead.next;
				if (null == this.queueHead)
				{
					queueTail = null;
				}
			}
			try
			{
				int kind = request.kind * 65210863;
				if (kind == KIND_SOCKET)
				{
					request.result = new Socket(InetAddress.getByName((String) request.payload), request.value);
				}
				else if (KIND_THREAD == kind)
				{
					Thread thread = new Thread((Runnable) request.payload);
					thread.setDaemon(true);
					thread.start();
					thread.setPriority(request.value);
					request.result = thread;
				}
				else if (kind == 4)
				{
					request.result = new DataInputStream(((URL) request.payload).openStream());
				}
				else if (kind == KIND_ADDRESS)
				{
					request.result = InetAddress.getByName((0xFF & request.value >> 24) + "." + (0xFF & request.value >> 16) + "." + (0xFF & request.value >> 8) + "."
							+ (0xFF & request.value)).getHostName();
				}
				request.status = 1;
			}
			catch (ThreadDeath death)
			{
				throw death;
			}
			catch (Throwable t)
			{
				request.status = 2;
			}
		}
	}
}
