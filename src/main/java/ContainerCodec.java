import java.applet.Applet;
import java.net.URL;

/**
 * Opens a page outside the client: mode 0 through the Windows shell, 1 through the Mac "open"
 * command, 2 through the desktop's generic opener and 3 through the applet's browser, in the
 * window named by target.
 */
public class ContainerCodec {

	static Applet applet;
	static String codeBase;

	static boolean openUrl(String url, int mode, String target, int unused) {
		try {
			if (mode == 0) {
				Runtime.getRuntime().exec(new String[] { "cmd", "/c", "start", "\"j\"", url });
				return true;
			}
			if (mode == 1) {
				Runtime.getRuntime().exec(new String[] { "/usr/bin/open", url });
				return true;
			}
			if (mode == 2) {
				Runtime.getRuntime().exec(new String[] { "xdg-open", url });
				return true;
			}
			if (mode == 3 && applet != null) {
				applet.getAppletContext().showDocument(new URL(url), target == null || target.length() == 0 ? "_blank" : target);
				return true;
			}
		} catch (Exception exception) {
		}
		return false;
	}
}
