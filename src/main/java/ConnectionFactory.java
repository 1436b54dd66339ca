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

	/**
	 * Starts loading the map region centred on zone (zoneX, zoneY), after loadMapRegions has listed
	 * its regions, map groups and keys. The region's base tile becomes (zone - 6) * 8 on each axis;
	 * players and NPCs are moved by the change of base so they keep their place in the world, and
	 * the client waits in state 25 until RegionLoader has built the scene. The packet's two bytes
	 * and the last short (a, b, c) are not needed for the load.
	 */
	static void loadRegion(int zoneX, int zoneY, int a, int b, int c, int unused) {
		int baseX = (zoneX - 6) * 8;
		int baseY = (zoneY - 6) * 8;
		int dx = baseX - ModelArchive.baseX * -1719983039;
		int dy = baseY - SecondaryColor.instanceCount * 803568843;
		ModelArchive.baseX = baseX * -1620907071;
		SecondaryColor.instanceCount = baseY * 458492131;
		for (int i = 0; i < client.players.length; ++i) {
			RegionLoader.shift(client.players[i], dx, dy);
		}
		for (int i = 0; i < client.npcs.length; ++i) {
			RegionLoader.shift(client.npcs[i], dx, dy);
		}
		GameLoader.setState(25, 0);
	}
}
