/*
 * Stand-in for the browser page bridge, which the JDK no longer ships. Only the members
 * JsBridge calls are here. Outside a browser there is no page: getWindow gives a window that
 * only logs each function call and script it is given (to the client's output, "[page] ...")
 * and returns nothing.
 */
package netscape.javascript;

import java.applet.Applet;

public abstract class JSObject {

    protected JSObject() {
    }

    public abstract Object call(String methodName, Object[] args) throws JSException;

    public abstract Object eval(String s) throws JSException;

    public static JSObject getWindow(Applet applet) throws JSException {
        return new JSObject() {
            public Object call(String methodName, Object[] args) {
                System.out.println("[page] call " + methodName + "(" + (args == null ? "" : java.util.Arrays.toString(args)) + ")");
                return null;
            }

            public Object eval(String s) {
                System.out.println("[page] eval " + s);
                return null;
            }
        };
    }
}
