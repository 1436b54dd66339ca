import java.io.File;

/**
 * Directories searched, in order, for an existing data folder.
 */
public class RootPaths {
   static String[] roots = {System.getProperty("user.home", ".") + File.separator, "." + File.separator, ""};
}
