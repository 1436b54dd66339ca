/**
 * Holds a type code, a name, a label and extra text, together with the client cycle at creation
 * and a serial drawn from the shared CacheRegistry.loadCounter, which advances on each
 * construction and each reset. The reset-style methods refill an existing instance in place and
 * draw a fresh serial and tick. The static helpers stand apart: blendColor mixes two RGB values by
 * an alpha weight, clearCaches empties the registry caches and zeros the counter, and placeObject
 * replaces the object in one scene slot and updates collision flags.
 */
public class SceneObjectSpawn extends DualNode {

	static final int MAX_LENGTH = 0xc8;

	int createdTick;

	public static final int BASE_SPEED = 100;

	String name;

	int typeCode;

	String extraData;

	public static final int SPRITE_WIDTH = 112;

	public static final int SPRITE_HEIGHT = 28;

	static final int BUFFER_LIMIT = 1024;

	public static final int FRAME_COUNT = 47;

	/**
	 * Set by this initializer on every construction, which is why the constructor does not assign
	 * it; each evaluation also advances the shared counter.
	 */
	int serial = ((CacheRegistry.loadCounter += 945207589) * 2036382381 * 1 - 1) * -696217951;

	public static final int ICON_SIZE = 160;

	String label;

	/**
	 * Refills this instance the way the constructor does and also draws a new serial; resetShort,
	 * setupFields and configureFields have the same effect.
	 */
	void resetFull(int typeCode, String name, String label,
			String extraData, int unused) {
		this.serial = ((CacheRegistry.loadCounter += 945207589) * 2036382381 * 1 - 1) * -696217951;
		this.createdTick = client.cycle * -298467899;
		this.typeCode = typeCode * -520272377;
		this.name = name;
		this.label = label;
		this.extraData = extraData;
	}

	void resetShort(int typeCode, String name, String label,
			String extraData) {
		this.serial = ((CacheRegistry.loadCounter += 945207589) * 2036382381 * 1 - 1) * -696217951;
		this.createdTick = client.cycle * -298467899;
		this.typeCode = typeCode * -520272377;
		this.name = name;
		this.label = label;
		this.extraData = extraData;
	}

	/**
	 * Weights color by 256 - alpha and other by alpha for each channel. Green is handled alone and
	 * red with blue together, so the eight bits between them keep the products apart; the sum is
	 * then shifted down by 8. With alpha 128, black and white (0xFFFFFF) give 0x7F7F7F.
	 */
	static final int blendColor(int color, int other, int alpha,
			int unused) {
		int inverse = 256 - alpha;
		return (((inverse * (color & 0xff00 & 0xff00) + alpha
				* (other & 0xff00 & 0xff00)) & 0xff0000 & 0xff0000) + ((color & 0xff00ff) * inverse
				+ (other & 0xff00ff) * alpha & -16711936 & ~0xff00ff)) >> 8;
	}

	void setupFields(int typeCode, String name, String label,
			String extraData) {
		this.serial = ((CacheRegistry.loadCounter += 945207589) * 2036382381 * 1 - 1) * -696217951;
		this.createdTick = client.cycle * -298467899;
		this.typeCode = typeCode * -520272377;
		this.name = name;
		this.label = label;
		this.extraData = extraData;
	}

	void configureFields(int typeCode, String name, String label,
			String extraData) {
		this.serial = ((CacheRegistry.loadCounter += 945207589) * 2036382381 * 1 - 1) * -696217951;
		this.createdTick = client.cycle * -298467899;
		this.typeCode = typeCode * -520272377;
		this.name = name;
		this.label = label;
		this.extraData = extraData;
	}

	SceneObjectSpawn(int typeCode, String name, String label,
			String extraData) {
		this.createdTick = client.cycle * -298467899;
		this.typeCode = typeCode * -520272377;
		this.name = name;
		this.label = label;
		this.extraData = extraData;
	}

	/**
	 * Empties the registry's group map, sprite index and item cache and zeros loadCounter, so
	 * later serials are drawn from a counter that starts again at zero.
	 */
	static void clearCaches(int unused) {
		CacheRegistry.groupMap.clear();
		CacheRegistry.spriteIndex.reset();
		CacheRegistry.itemCache.clearAll();
		CacheRegistry.loadCounter = 0;
	}

	/**
	 * Removes whatever occupies one slot of a scene tile, along with its collision flags, and
	 * then, if newObjectId is not negative, adds the new object there.
	 */
	static final void placeObject(int plane, int type, int x, int y, int newObjectId, int newObjectType,
                                  int newObjectOrientation, byte unused) {
		// Coordinates outside 1..102 are ignored entirely; when currentPlaneOnly is set, planes
		// other than the current one are also skipped.
		if (x >= 1 && y >= 1 && x <= 102 && y <= 102) {
			if (client.currentPlaneOnly && plane != ObjectEntry.currentPlane * -1093536619)
				return;
			int content = 0;
			int sentinel = -1;
			int extraFlags = 0;
			int extraOffset = 0;
			// type selects which slot's tag is read: 0 wall, 1 wall decoration, 2 object, 3 floor
			// decoration. Any other type leaves content at 0, so nothing is removed.
			if (type == 0)
				content = Frame.drawable.getWallTag(plane, x, y);
			if (1 == type)
				content = Frame.drawable.getWallDecorationTag(plane, x, y);
			if (2 == type)
				content = Frame.drawable.getObjectTag(plane, x, y);
			if (3 == type)
				content = Frame.drawable.getFloorDecorationTag(plane, x, y);
			if (content != 0) {
				// Bits 14 and up of the tag (15 bits) give the definition index. The flags hold
				// the shape in the low 5 bits and the orientation in bits 6 and 7, so flags 0xC5
				// give shape 5 and orientation 3.
				int info = Frame.drawable.getObjectFlags(plane, x, y, content);
				int objectIdx = content >> 14 & 0x7fff;
				int shape = info & 0x1f;
				int orientation = info >> 6 & 3;
				if (0 == type) {
					Frame.drawable.removeWall(plane, x, y);
					LocDefinition def = ArchiveCursor.getLocDefinition(objectIdx, (byte) -120);
					if (def.clipType * 445231797 != 0)
						client.collisionMaps[plane].removeWallFlags(x, y, shape, orientation, def.blocksProjectile,
								(byte) 76);
				}
				if (type == 1)
					Frame.drawable.removeDecoration(plane, x, y);
				if (type == 2) {
					Frame.drawable.removeObject(plane, x, y);
					LocDefinition def = ArchiveCursor.getLocDefinition(objectIdx, (byte) -127);
					// If the footprint would reach past 103 on either axis, the method returns
					// here, skipping both the collision clear and the placement of the new object.
					if (def.width * 1832905927 + x > 103 || def.width * 1832905927 + y > 103
							|| def.length * 1221908201 + x > 103
							|| def.length * 1221908201 + y > 103)
						return;
					if (def.clipType * 445231797 != 0)
						client.collisionMaps[plane].clearRotatedRectFlags(x, y, def.width * 1832905927,
								def.length * 1221908201, orientation, def.blocksProjectile,
								(short) -20620);
				}
				if (type == 3) {
					Frame.drawable.removeGroundObject(plane, x, y);
					// A floor decoration clears its tile's solid flag only when its definition's
					// clip type check gives 1.
					if (ArchiveCursor.getLocDefinition(objectIdx, (byte) -96).clipType * 445231797 == 1)
						client.collisionMaps[plane].clearSolidAt(x, y, -1367809230);
				}
			}
			// A negative newObjectId means removal only. The add passes plane and also
			// effectivePlane, which is raised by one when plane is below 3 and bit 2 of the tile
			// flags at index 1 is set, and it always uses the collision map of plane.
			if (newObjectId >= 0) {
				int effectivePlane = plane;
				if (effectivePlane < 3 && 2 == (CollisionData2.tileFlags[1][x][y] & 2))
					effectivePlane++;
				CollisionData2.addTileLocation(plane, effectivePlane, x, y, newObjectId, newObjectType, newObjectOrientation,
						Frame.drawable, client.collisionMaps[plane]);
			}
		}
	}
}
