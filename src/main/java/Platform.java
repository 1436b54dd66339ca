/**
 * The operating system's name in lower case, read once.
 */
public class Platform {

	static String osName = System.getProperty("os.name", "").toLowerCase();
}
