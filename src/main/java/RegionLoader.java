/**
 * The map region load of game state 25: waits for the map (terrain) and location groups that
 * Config.loadMapRegions listed, then decodes them into the collision maps and the scene, builds
 * the scene and enters state 30.
 */
public class RegionLoader {

	/** Moves an entity by the change of region base, in tiles, so it stays on the same world tile. */
	static void shift(MovingEntity entity, int dx, int dy) {
		if (entity == null) {
			return;
		}
		for (int i = 0; i < entity.pathX.length; ++i) {
			entity.pathX[i] -= dx;
			entity.pathY[i] -= dy;
		}
		entity.sceneX -= dx * 128 * 373606767;
		entity.sceneY -= dy * 128 * -1030657055;
	}

	/**
	 * One tick of state 25. Each region's terrain group (AudioStream.mapFileIds) and location
	 * group (DrawModes.landscapeFileIds, decoded with the region's keys in EntityList.tileFlags)
	 * are fetched from the map archive; a missing group is requested and the tick ends. Once all
	 * have arrived and every location they place is loaded, the scene is built.
	 */
	static void update() {
		if (client.dynamicRegion) {
			return;
		}
		ResourceRequest maps = ChatMessage.CHAT_ICON;
		int[] regions = DataTable.regionIds;
		boolean ready = true;
		for (int i = 0; i < regions.length; ++i) {
			if (CacheFiles.mapFiles[i] == null && AudioStream.mapFileIds[i] != -1) {
				CacheFiles.mapFiles[i] = maps.getFile(AudioStream.mapFileIds[i], 0, (byte) 0);
				ready &= CacheFiles.mapFiles[i] != null;
			}
			if (EntityList.tileData[i] == null && DrawModes.landscapeFileIds[i] != -1) {
				EntityList.tileData[i] = maps.readFile(DrawModes.landscapeFileIds[i], 0, EntityList.tileFlags[i], 0);
				ready &= EntityList.tileData[i] != null;
			}
		}
		if (!ready) {
			return;
		}
		int baseX = ModelArchive.baseX * -1719983039;
		int baseY = SecondaryColor.instanceCount * 803568843;
		Client.missingLocCount = 0;
		for (int i = 0; i < regions.length; ++i) {
			if (EntityList.tileData[i] != null) {
				ready &= CollisionData2.checkLocsValidA(EntityList.tileData[i], (regions[i] >> 8) * 64 - baseX, (regions[i] & 255) * 64 - baseY);
			}
		}
		if (!ready) {
			return;
		}
		SceneBuilder scene = Frame.drawable;
		scene.clear();
		for (int plane = 0; plane < 4; ++plane) {
			client.collisionMaps[plane].reset((byte) 0);
			for (int x = 0; x < 104; ++x) {
				for (int y = 0; y < 104; ++y) {
					CollisionData2.tileFlags[plane][x][y] = 0;
				}
			}
		}
		CollisionData2.resetArrays();
		for (int i = 0; i < regions.length; ++i) {
			if (CacheFiles.mapFiles[i] != null) {
				CollisionData2.applyLandscapeData(CacheFiles.mapFiles[i], (regions[i] >> 8) * 64 - baseX, (regions[i] & 255) * 64 - baseY, baseX, baseY, client.collisionMaps);
			}
		}
		for (int i = 0; i < regions.length; ++i) {
			if (EntityList.tileData[i] != null) {
				CollisionData2.decodeLocs(EntityList.tileData[i], (regions[i] >> 8) * 64 - baseX, (regions[i] & 255) * 64 - baseY, scene, client.collisionMaps);
			}
		}
		CollisionData2.buildScene(scene, client.collisionMaps);
		client.worldView = scene;
		GameLoader.setState(30, 0);
	}
}
