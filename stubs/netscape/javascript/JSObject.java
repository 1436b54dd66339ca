/*
 * Stand-in for the browser page bridge, which the JDK no longer ships. Only the members
 * JsBridge calls are here. Outside a browser there is no page, so getWindow throws
 * JSException, which every caller of JsBridge catches.
 */
package netscape.javascript;

import java.applet.Applet;

public abstract class JSObject {

    protected JSObject() {
    }

    public abstract Object call(String methodName, Object[] args) throws JSException;

    public abstract Object eval(String s) throws JSException;

    public static JSObject getWindow(Applet applet) throws JSException {
        throw new JSException("no page for this applet");
    }
}
