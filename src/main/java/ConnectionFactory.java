import java.io.File;
import java.io.IOException;

/**
 * Opens the small files kept beside the cache, such as the saved preferences, and holds the
 * component last hovered for an item drag.
 */
public class ConnectionFactory {

	static ObjectDefinition2 id;

	/**
	 * The file is named after name and, for any game but the first, the game's index. Without
	 * create a missing file gives null.
	 */
	static RandomAccessStream openStream(String name, int index, boolean create, int unused) throws IOException {
		File file = new File(CacheFiles.cacheDirectory, "preferences" + name + (index == 0 ? "" : "" + index) + ".dat");
		if (!create && !file.exists()) {
			return null;
		}
		return new RandomAccessStream(file, "rw", 10000L);
	}
}
