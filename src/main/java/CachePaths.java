import java.io.File;

/**
 * The file that records which cache paths are in use.
 */
public class CachePaths {

	static File pathsFile;
}
