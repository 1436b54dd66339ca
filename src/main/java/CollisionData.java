/**
 * One request to the worker thread: kind picks what to do (open a socket, start a thread, open a
 * URL stream, look up an address) with value and payload as its arguments. status becomes 1 when
 * result is set and 2 when the request failed.
 */
public final class CollisionData {
   CollisionData next;
   /** Stored multiplied; read as kind * 65210863. */
   int kind;
   int value;
   Object payload;
   volatile Object result;
   volatile int status = 0;
}
