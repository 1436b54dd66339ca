/*
 * Thin wrappers over the applet's browser window through netscape.javascript.JSObject. The eval
 * methods run the given string as script in the page. callJs and callJsFunction call the named
 * function, passing null as the argument array, and return its result. Any failure propagates as a
 * Throwable.
 */
import java.applet.Applet;

import netscape.javascript.JSObject;

public class JsBridge {

	public static void evalJsFlagged(Applet applet, String string, byte i) throws Throwable {
		JSObject.getWindow(applet).eval(string);
	}

	public static void evalScript(Applet applet, String string) throws Throwable {
		JSObject.getWindow(applet).eval(string);
	}

	public static void evalSnippet(Applet applet, String string) throws Throwable {
		JSObject.getWindow(applet).eval(string);
	}

	public static void evalCode(Applet applet, String string) throws Throwable {
		JSObject.getWindow(applet).eval(string);
	}

	public static Object callJs(Applet applet, String string, int i) throws Throwable {
		return JSObject.getWindow(applet).call(string, null);
	}

	JsBridge() throws Throwable {
		throw new Error();
	}

	public static void evalExpression(Applet applet, String string) throws Throwable {
		JSObject.getWindow(applet).eval(string);
	}

	public static Object callJsFunction(Applet applet, String string) throws Throwable {
		return JSObject.getWindow(applet).call(string, null);
	}
}
