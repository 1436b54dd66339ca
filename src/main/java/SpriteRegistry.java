/*
 * Loads model definitions through a shared cache and runs a background loop over up to two Config
 * tasks. loadModel returns a cached definition when there is one; otherwise it decodes the
 * definition from the archive and caches the result. run and three methods of the same shape
 * (runPolling, runDispatch, runIdle) share one loop. Each pass ticks every filled worker slot,
 * sleeps about 10 ms and, if the host has an event queue, waits on that queue before the next
 * pass. The loop ends when stopRequested is set or an exception escapes, and running tells other
 * threads whether a loop is active.
 */
import java.awt.Image;
import java.awt.event.ActionEvent;

public class SpriteRegistry implements Runnable {
    public static final int DEFAULT_DELAY = 83;
    public static final int MAX_STEPS = 4;
    public static final int SLEEP_LIMIT = 130;
    static ModelArchive cacheStore;
    static SpriteRegistry loader;
    protected static Image cachedImage;
    static RasterBuffer compass;
    // Known only when the client runs in a browser page; the page is then asked to resize.
    static Object browserWindow;
    RequestWorker host;
    /**
     * Set at the start of each loop method and cleared in its finally block, so it is true only
     * while a loop is executing. It is volatile so other threads see the change.
     */
    volatile boolean running = false;
    /**
     * Checked before every pass. Setting it from another thread ends the loop after the current
     * pass, which includes the 10 ms sleep and any queue wait.
     */
    volatile boolean stopRequested = false;
    /**
     * Two task slots, and a null slot is skipped. Each pass reads a slot once into a local, so the
     * null check and tick use the same object even if the slot changes meanwhile.
     */
    volatile Config[] workers = new Config[2];

    SpriteRegistry() {}

    /**
     * On a cache hit no archive read happens. On a miss it reads getFile(3, id). If that returns
     * no data, a default, undecoded definition is still cached and returned, so later lookups of
     * the same id get it without reading the archive again.
     */
    public static ModelDefinition loadModel(int id, int dummy) {
        ModelDefinition idkType = (ModelDefinition) ModelDefinition.cache.getEntry(id);
        if (null != idkType) {
            return idkType;
        }
        byte[] data = ModelDefinition.archive.getFile(3, id, (byte) -32);
        ModelDefinition idkType2 = new ModelDefinition();
        if (null != data) {
            idkType2.decode(new ByteReader(data), -2137109875);
        }
        ModelDefinition.cache.putEntry(idkType2, id);
        return idkType2;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.running = true;
        try {
            while (!this.stopRequested) {
                for (int i = 0; i < 2; i++) {
                    Config task = this.workers[i];
                    if (null != task) {
                        task.tick(134121842);
                    }
                }
                HttpDateFormat.sleepMillis(10L);
                RequestWorker target = this.host;
                Object source = null;
                // With no event queue yet, the wait is skipped and the next pass starts straight
                // away.
                if (target.eventQueue == null) {
                    continue;
                }
                // Wait briefly for the event queue to drain.
                for (int i = 0; i < 50 && target.eventQueue.peekEvent() != null; i++) {
                    HttpDateFormat.sleepMillis(1L);
                }
                if (null != source) {
                    target.eventQueue.postEvent(new ActionEvent(source, 1001, "dummy"));
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop for good; it is reported and the method returns.
            GameClient.reportError(null, e, (byte) 1);
        } finally {
            // Runs both on a normal stop and after an exception, so running never stays true after
            // the method exits.
            this.running = false;
        }
    }

    /**
     * Same loop as run, with a different argument passed to tick.
     */
    public void runPolling() {
        this.running = true;
        try {
            while (!this.stopRequested) {
                for (int i = 0; i < 2; i++) {
                    Config task = this.workers[i];
                    if (null != task) {
                        task.tick(798312543);
                    }
                }
                HttpDateFormat.sleepMillis(10L);
                RequestWorker target = this.host;
                Object source = null;
                if (target.eventQueue == null) {
                    continue;
                }
                for (int i = 0; i < 50 && target.eventQueue.peekEvent() != null; i++) {
                    HttpDateFormat.sleepMillis(1L);
                }
                if (null != source) {
                    target.eventQueue.postEvent(new ActionEvent(source, 1001, "dummy"));
                }
            }
        } catch (Exception e) {
            GameClient.reportError(null, e, (byte) 1);
        } finally {
            this.running = false;
        }
    }

    /**
     * Same loop as run, with a different argument passed to tick.
     */
    public void runDispatch() {
        this.running = true;
        try {
            while (!this.stopRequested) {
                for (int i = 0; i < 2; i++) {
                    Config task = this.workers[i];
                    if (null != task) {
                        task.tick(1315789932);
                    }
                }
                HttpDateFormat.sleepMillis(10L);
                RequestWorker target = this.host;
                Object source = null;
                if (target.eventQueue == null) {
                    continue;
                }
                for (int i = 0; i < 50 && target.eventQueue.peekEvent() != null; i++) {
                    HttpDateFormat.sleepMillis(1L);
                }
                if (null != source) {
                    target.eventQueue.postEvent(new ActionEvent(source, 1001, "dummy"));
                }
            }
        } catch (Exception e) {
            GameClient.reportError(null, e, (byte) 1);
        } finally {
            this.running = false;
        }
    }

    /**
     * Same structure as run, with its own tick argument and its own bound on the queue wait loop.
     */
    public void runIdle() {
        this.running = true;
        try {
            while (!this.stopRequested) {
                for (int i = 0; i < 2; i++) {
                    Config task = this.workers[i];
                    if (null != task) {
                        task.tick(899853600);
                    }
                }
                HttpDateFormat.sleepMillis(10L);
                RequestWorker target = this.host;
                Object source = null;
                if (target.eventQueue == null) {
                    continue;
                }
                for (int i = 0; i < -1367410204 && target.eventQueue.peekEvent() != null; i++) {
                    HttpDateFormat.sleepMillis(1L);
                }
                if (null != source) {
                    target.eventQueue.postEvent(new ActionEvent(source, 1001, "dummy"));
                }
            }
        } catch (Exception e) {
            GameClient.reportError(null, e, (byte) 1);
        } finally {
            this.running = false;
        }
    }
}
