/*
 * Stand-in for the browser page bridge's failure type (see JSObject).
 */
package netscape.javascript;

public class JSException extends RuntimeException {

    public JSException(String message) {
        super(message);
    }
}
