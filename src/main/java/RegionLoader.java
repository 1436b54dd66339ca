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
				// a dynamic region may place any location of the group: all are checked (tiles 1 to 64)
				ready &= CollisionData2.checkLocsValidA(EntityList.tileData[i], client.dynamicRegion ? 1 : (regions[i] >> 8) * 64 - baseX, client.dynamicRegion ? 1 : (regions[i] & 255) * 64 - baseY);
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
		for (int i = 0; i < regions.length && client.dynamicRegion; ++i) {
			buildChunks(i, scene);
		}
		for (int i = 0; i < regions.length && !client.dynamicRegion; ++i) {
			if (CacheFiles.mapFiles[i] != null) {
				CollisionData2.applyLandscapeData(CacheFiles.mapFiles[i], (regions[i] >> 8) * 64 - baseX, (regions[i] & 255) * 64 - baseY, baseX, baseY, client.collisionMaps);
			}
		}
		for (int i = 0; i < regions.length && !client.dynamicRegion; ++i) {
			if (EntityList.tileData[i] != null) {
				CollisionData2.decodeLocs(EntityList.tileData[i], (regions[i] >> 8) * 64 - baseX, (regions[i] & 255) * 64 - baseY, scene, client.collisionMaps);
			}
		}
		CollisionData2.buildScene(scene, client.collisionMaps);
		client.worldView = scene;
		SceneDrawer.buildMinimap(ObjectEntry.currentPlane * -1093536619);
		GameLoader.setState(30, 0);
	}

	/**
	 * A dynamic region (packet 225, Config.loadMapRegions(true)): every chunk of the 13 by 13 grid
	 * on each plane that client.instanceChunks names from map region i is copied from its source
	 * chunk, turned by its rotation: the terrain tile by tile through Clock.readMapSquare (tile (x, y)
	 * of a chunk turned once lands on (y, 7 - x), as rotateTileIndex turns it), the locations by
	 * decodeLocsInArea. Config.loadMapRegions reads the packed chunk's x (bits 14-23) and y (bits
	 * 3-13); of the remaining bits, 24-25 are taken as the source plane and 1-2 as the rotation in
	 * quarter turns (bit 0 is unused).
	 */
	static void buildChunks(int i, SceneBuilder scene) {
		for (int plane = 0; plane < 4; ++plane) {
			for (int cx = 0; cx < 13; ++cx) {
				for (int cy = 0; cy < 13; ++cy) {
					int packed = client.instanceChunks[plane][cx][cy];
					int x = packed >> 14 & 1023;
					int y = packed >> 3 & 2047;
					if (packed == -1 || (x / 8 << 8) + y / 8 != DataTable.regionIds[i]) {
						continue;
					}
					int from = packed >> 24 & 3;
					int rotation = packed >> 1 & 3;
					if (CacheFiles.mapFiles[i] != null) {
						ByteReader buf = new ByteReader(CacheFiles.mapFiles[i]);
						for (int p = 0; p < 4; ++p) {
							for (int tx = 0; tx < 64; ++tx) {
								for (int ty = 0; ty < 64; ++ty) {
									// tiles outside the source chunk are read past (drawn outside the region)
									boolean in = p == from && tx >> 3 == (x & 7) && ty >> 3 == (y & 7);
									int sx = in ? cx * 8 + CollisionData2.rotateTileIndex(tx & 7, ty & 7, rotation, (byte) 0) : -1;
									int sy = cy * 8 + CollisionData2.rotateTileIndex(ty & 7, 7 - (tx & 7), rotation, (byte) 0);
									Clock.readMapSquare(buf, plane, sx, sy, (x - cx) * 8, (y - cy) * 8, rotation, 0);
								}
							}
						}
					}
					if (EntityList.tileData[i] != null) {
						CollisionData2.decodeLocsInArea(EntityList.tileData[i], plane, cx * 8, cy * 8, from, (x & 7) * 8, (y & 7) * 8, rotation, scene, client.collisionMaps);
					}
				}
			}
		}
	}
}
