import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

public class AudioArchive {

	/**
	 * Archive 1, the animation bases.
	 */
	static ResourceArchive baseArchive;

	/**
	 * Runs the menu action kept in loader at the given mouse position.
	 */
	static void disposeLoader(WidgetHelper loader, int x, int y, byte guard) {
		FileStore.dispatchAction(loader.widgetIndex * 620237057, loader.widgetX * 2118565993, loader.flagA * 2058575135, loader.widgetY * 1718790501, loader.labelText, loader.labelText, x, y, guard);
	}

	/**
	 * One-line form of an error for reports: a wrapped error's message, the stack frames as
	 * file:line, then the error's own text.
	 */
	static String throwableText(Throwable error, int guard) throws IOException {
		String text;
		if (error instanceof ClassLoaderUtil) {
			ClassLoaderUtil wrapped = (ClassLoaderUtil) error;
			text = wrapped.message + " | ";
			error = wrapped.cause;
		} else {
			text = "";
		}
		StringWriter trace = new StringWriter();
		error.printStackTrace(new PrintWriter(trace));
		BufferedReader reader = new BufferedReader(new StringReader(trace.toString()));
		String first = reader.readLine();
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			int open = line.indexOf('(');
			int close = line.indexOf(')', open + 1);
			if (open >= 0 && close >= 0) {
				String frame = line.substring(open + 1, close);
				int dot = frame.indexOf(".java:");
				if (dot >= 0) {
					frame = frame.substring(0, dot) + frame.substring(dot + 5);
				}
				text = text + frame + ' ';
			}
		}
		return text + "| " + first;
	}
}
