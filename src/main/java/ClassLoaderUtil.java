import java.applet.Applet;

/**
 * An error with the text of where it passed through; WorldState.wrapException adds to it. The
 * statics hold the applet and user for error reports, and helpers used while loading.
 */
public class ClassLoaderUtil extends RuntimeException {

	static Applet applet;
	static String userParam;

	String message;
	Throwable cause;

	ClassLoaderUtil(Throwable cause, String message) {
		this.message = message;
		this.cause = cause;
	}

	/**
	 * Switching between members and free worlds changes item names and models, so the item caches
	 * are emptied when the flag changes.
	 */
	static void applyPlane(boolean members, int unused) {
		if (members != TimeConstants.flag) {
			TimeConstants.flag = members;
			UrlEncoder2.clearCaches(unused);
		}
	}

	/**
	 * Lays out the widgets of an interface group opened inside a component, once the group is
	 * loaded.
	 */
	static void layoutInterface(int group, int clipLeft, int clipTop, int clipRight, int clipBottom, int offsetX, int offsetY, byte marker) {
		if (MidiOutput.loadGroup(group, -1598218271)) {
			HttpDateFormat.layoutWidgets(ObjectDefinition2.definitionsByArchive[group], -1, clipLeft, clipTop, clipRight, clipBottom, offsetX, offsetY, marker);
		}
	}

	/**
	 * Primitive types are named by their descriptor letter; anything else is loaded by name.
	 */
	static Class loadClass(String name, int unused) throws ClassNotFoundException {
		if (name.equals("B"))
			return Byte.TYPE;
		if (name.equals("I"))
			return Integer.TYPE;
		if (name.equals("S"))
			return Short.TYPE;
		if (name.equals("J"))
			return Long.TYPE;
		if (name.equals("Z"))
			return Boolean.TYPE;
		if (name.equals("F"))
			return Float.TYPE;
		if (name.equals("D"))
			return Double.TYPE;
		if (name.equals("C"))
			return Character.TYPE;
		if (name.equals("void"))
			return Void.TYPE;
		return Class.forName(name);
	}
}
