/**
 * Renders a 36 by 32 item icon into a fresh raster buffer and caches it, loads an animation frame
 * set from an archive, and advances a moving entity one tick along its queued path. The icon
 * renderer points the shared SpriteBase raster and LightingData state at its own buffer, then puts
 * both back before it returns, so the caller's drawing target is unchanged afterwards. The
 * movement step reads the entity's last path entry and picks a facing, an animation and a speed.
 * It then moves the scene coordinates toward that entry and sends any entity that leaves the
 * allowed area back to its first path step.
 */
public class FileLoader {
	static int mapPlane;
	String label;
	static final int MAX_LEVEL = 11;
	static MouseRecorder renderer;
	static final int FLAG_ONE = 1;
	public static final int COLOR_WHITE = 66;
	public static final int ICON_SIZE = 13;
	static final int NS_LIMIT = 50;
	public static final int ICON_BORDER = 11;
	public static char chatChar;
	public static final int FLAG_TWO = 2;
	static ObjectDefinition2 sceneData;
	String name;

	/**
	 * Returns the icon for item id, or null when the model or a needed base image cannot be built;
	 * noCache skips both the cache lookup and the store and also enlarges the model.
	 */
	public static final RasterBuffer renderSpriteImage(int id, int amount,
			int gender, int slot, int flags, boolean noCache, byte unused) {
		// With flags 2, any amount other than 1 forces the count text on (flags 1); an amount of
		// exactly 1 keeps flags 2, so the text then depends on the stackable check further down.
		if (-1 == amount)
			flags = 0;
		else if (flags == 2 && 1 != amount)
			flags = 1;
		// Cache key combines every parameter that affects the image
		long key = ((long) gender << 38) + (id + ((long) amount << 16))
				+ ((long) flags << 40) + ((long) slot << 42);
		// A cache hit returns the stored buffer itself, so repeated calls share one object; for
		// example, id 995 and amount 1 with all else 0 gives key 995 + 65536 = 66531.
		if (!noCache) {
			RasterBuffer cachedBuffer = (RasterBuffer) ConfigDefinition.spriteCache.getEntry(key);
			if (cachedBuffer != null)
				return cachedBuffer;
		}
		ItemDefinition config = CacheRegistry.loadObjectDefinition(id,
				1481354990);
		// For stacks, the last of the ten thresholds the amount reaches picks the alternate
		// definition, and zero thresholds are ignored; with thresholds 2, 5, 0 and amount 7,
		// countObjects[1] wins. countThresholds must then hold at least ten entries.
		if (amount > 1 && config.countObjects != null) {
			int altId = -1;
			for (int i = 0; i < 10; i++)
				if (amount >= config.countThresholds[i]
						&& 0 != config.countThresholds[i])
					altId = config.countObjects[i];
			if (altId != -1)
				config = CacheRegistry.loadObjectDefinition(altId, -713736850);
		}
		AnimatedModel model = config.getModel(1, -1483066466);
		if (null == model)
			return null;
		RasterBuffer baseBuffer = null;
		// A primary parent needs an uncached base image built from the secondary parent at amount
		// 10 and gender 1; a tertiary parent needs the quaternary parent's image with the same
		// amount, gender and slot. If either base fails, the whole icon fails.
		if (-1 != config.primaryParent * -993125921) {
			baseBuffer = renderSpriteImage(config.secondaryParent * -1776131735, 10, 1,
					0, 0, true, (byte) 68);
			if (baseBuffer == null)
				return null;
		} else if (config.tertiaryParent * -1715175993 != -1) {
			baseBuffer = renderSpriteImage(config.quaternaryParent * -210825537, amount,
					gender, slot, 0, false, (byte) 117);
			if (baseBuffer == null)
				return null;
		}
		// SpriteBase and LightingData are shared globals and the model draws into whatever raster
		// is current, so the caller's raster and clip are saved here and restored at the end.
		int[] savedViewport = SpriteBase.rasterPixels;
		int savedX = SpriteBase.rasterWidth;
		int savedY = SpriteBase.rasterHeight;
		int[] savedClip = new int[4];
		SpriteBase.saveClip(savedClip);
		RasterBuffer outBuffer = new RasterBuffer(36, 32);
		SpriteBase.setRaster(outBuffer.pixels, 36, 32);
		SpriteBase.resetClip();
		LightingData.reset();
		LightingData.setCenter(16, 16);
		LightingData.clipEnabled = false;
		// Uncached renders, which include the secondary-parent base, scale by 1.5 and gender 2 by
		// 1.04; zoom 2000 becomes 3000 or 2080.
		int scale = config.zoom * 2131785043;
		if (noCache)
			scale = (int) (1.5 * scale);
		else if (gender == 2)
			scale = (int) (1.04 * scale);
		// The sine and cosine of the rotationX angle split the scaled distance into the vertical
		// and depth offsets passed to render; the shift by 16 removes the tables' scale.
		int cosScale = scale * LightingData.cosTable[config.rotationX
				* -1802976207] >> 16;
		int sinScale = scale * LightingData.sinTable[config.rotationX
				* -1802976207] >> 16;
		model.prepare();
		model.render(0, config.rotationY * 877439171, config.rotationZ * -774449821,
				config.rotationX * -1802976207,
				config.offsetX * 889627073, sinScale + model.modelHeight
				/ 2
				+ (config.offsetY * -722274453),
				cosScale + config.offsetY * -722274453);
		// The tertiary base goes over the model but under the outlines and shadow.
		if (-1 != config.tertiaryParent * -1715175993)
			baseBuffer.draw(0, 0);
		// Gender 1 adds an outline in colour 1; gender 2 adds that outline and then a white
		// (0xFFFFFF) one.
		if (gender >= 1)
			outBuffer.drawOutline(1);
		if (gender >= 2)
			outBuffer.drawOutline(16777215);
		if (slot != 0)
			outBuffer.drawShadow(slot);
		SpriteBase.setRaster(outBuffer.pixels, 36, 32);
		// The primary base is drawn last of the images, over the outlines and shadow.
		if (-1 != config.primaryParent * -993125921)
			baseBuffer.draw(0, 0);
		// The count is written in yellow (0xFFFF00) at the top left, for flags 1 or for flags 2 on
		// a stackable item.
		if (flags == 1 || flags == 2 && config.stackable * 833352093 == 1)
			ArchiveDecoder.plainFont11
					.drawLeft(ItemText.formatAmount(amount, -993987395), 0, 9, 16776960, 1);
		if (!noCache)
			ConfigDefinition.spriteCache.putEntry(outBuffer, key);
		SpriteBase.setRaster(savedViewport, savedX, savedY);
		SpriteBase.restoreClip(savedClip);
		LightingData.reset();
		LightingData.clipEnabled = true;
		return outBuffer;
	}

	/**
	 * Returns null while the archive has no file for the group, so callers may retry; otherwise it
	 * decodes the bytes.
	 */
	static AnimFrameSet loadFrameSet(ResourceArchive archive, int groupId, int unused) {
		byte[] data = archive.getSoleFile(groupId, -1197108614);
		if (data == null)
			return null;
		return new AnimFrameSet(data);
	}

	/**
	 * While either of two cycle stamps lies ahead of client.cycle, another updater runs in place
	 * of path walking; the bounds resets and the sequence and target updates after the labelled
	 * block run in every case.
	 */
	static final void moveActor(MovingEntity actor, int unused, int unused2) {
		outer: {
			if (actor.equipHash * 1613108255 > client.cycle * 1026470457)
				MovementUtil.updatePosition(actor, -435303136);
			else if (actor.chatCycle * 468464431 >= client.cycle
					* 1026470457)
				GameUtils.updateMovement(actor, (short) -27504);
			else {
				// levelBoost is reset from colorKey each tick before walking may override it, and
				// an empty path clears blockedSteps.
				actor.levelBoost = actor.colorKey * 705547907;
				if (0 == actor.pathLength * -1429276161)
					actor.blockedSteps = 0;
				else {
					// When an interaction sequence is active and stepCount is 0, walking pauses
					// this tick if the sequence field for the current moveTicks state is 0; break
					// outer still reaches the bounds checks.
					if (actor.interactTarget * 1287875615 != -1
							&& actor.stepCount * -82959261 == 0) {
						ConfigDefinition sequence = ColorSettings
								.getDefinition(actor.interactTarget
										* 1287875615, -1893464424);
						if (actor.moveTicks * -2051913933 > 0
								&& 0 == sequence.scrollMaxY
								* -1239714469) {
							actor.blockedSteps -= 1597115245;
							break outer;
						}
						if (actor.moveTicks * -2051913933 <= 0
								&& sequence.scrollWidth * 1962873195 == 0) {
							actor.blockedSteps -= 1597115245;
							break outer;
						}
					}
					int curX = actor.sceneX * -1051150961;
					int curY = actor.sceneY * -844883935;
					// The target is the last path entry scaled by 128 plus an offset from
					// positionKey.
					int targetX = actor.pathX[actor.pathLength
							* -1429276161 - 1] * 128
							+ actor.positionKey * -1408204480;
					int targetY = actor.pathY[actor.pathLength
							* -1429276161 - 1] * 128
							+ actor.positionKey * -1408204480;
					// Far-away steps are jumped to directly instead of walked
					if (targetX - curX <= 256 && (targetX - curX >= -256
							&& targetY - curY <= 256)
							&& targetY - curY >= -256) {
						// The signs of dx and dy choose one of eight facing values; if the actor
						// already stands on the target, idleTicks keeps its old value.
						if (curX < targetX) {
							if (curY < targetY)
								actor.idleTicks = -1467472128;
							else if (curY > targetY)
								actor.idleTicks = -1195467520;
							else
								actor.idleTicks = 816013824;
						} else if (curX > targetX) {
							if (curY < targetY)
								actor.idleTicks = -1739476736;
							else if (curY > targetY)
								actor.idleTicks = -2011481344;
							else
								actor.idleTicks = 272004608;
						} else if (curY < targetY)
							actor.idleTicks = 544009216;
						else if (curY > targetY)
							actor.idleTicks = 0;
						// The facing difference is masked into 0..2047 and then shifted to
						// -1023..1024; a target of 1900 against a current 100 gives 1800, which
						// becomes -248.
						int turn = actor.idleTicks
								* -1099823629 - actor.faceDir
								* 1933495885
								& 0x7ff;
						if (turn > 1024)
							turn -= 2048;
						// The turn ranges are tested in order, so exactly ±256 picks emoteId;
						// wider turns pick animCycle or attackSpeed, and anything else keeps
						// respawnDelay, with -1 falling back to emoteId.
						int anim = actor.respawnDelay * -1106791307;
						if (turn >= -256 && turn <= 256)
							anim = actor.emoteId * -1173314451;
						else if (turn >= 256 && turn < 768)
							anim = actor.animCycle * 132389503;
						else if (turn >= -768 && turn <= -256)
							anim = actor.attackSpeed * 991276803;
						if (-1 == anim)
							anim = actor.emoteId * -1173314451;
						actor.levelBoost = anim * -304340693;
						// Speed starts at 4; longer queues raise it to 6 or 8 so the actor catches
						// up, and a positive blockedSteps with more than one step left forces 8.
						int speed = 4;
						boolean smoothWalk = true;
						// For SceneCamera actors the loader's flag chooses between the two speed
						// tables; smooth walking also halves speed while turning under the listed
						// conditions.
						if (actor instanceof SceneCamera)
							smoothWalk = ((SceneCamera) actor).loader.opcode109Flag;
						if (smoothWalk) {
							if (actor.idleTicks * -1099823629 != actor.faceDir
									* 1933495885
									&& (-1 == actor.interactingIndex
									* 1253370921 && actor.baseColor
									* -1936020065 != 0))
								speed = 2;
							if (actor.pathLength * -1429276161 > 2)
								speed = 6;
							if (actor.pathLength * -1429276161 > 3)
								speed = 8;
							if (actor.blockedSteps * -1785378405 > 0 && actor.pathLength
									* -1429276161 > 1) {
								speed = 8;
								actor.blockedSteps += 1597115245;
							}
						} else {
							if (actor.pathLength * -1429276161 > 1)
								speed = 6;
							if (actor.pathLength * -1429276161 > 2)
								speed = 8;
							if (actor.blockedSteps * -1785378405 > 0 && actor.pathLength
									* -1429276161 > 1) {
								speed = 8;
								actor.blockedSteps += 1597115245;
							}
						}
						// A running step doubles the speed, so 8 becomes 16.
						if (actor.pathRun[actor.pathLength * -1429276161 - 1])
							speed <<= 1;
						// At speed 8 or more, the base walk animation is swapped for animIndex
						// when that is set.
						if (speed >= 8 && actor.levelBoost * -1834510973 == actor.emoteId
								* -1173314451
								&& -1 != actor.animIndex
								* 16372225) {
							actor.levelBoost = actor.animIndex
									* -1008441557;
						}
						// Each axis moves by speed and is clamped to the target, so it never
						// overshoots; at speed 16 with 10 units left, it stops exactly on the
						// target.
						if (curX < targetX) {
							actor.sceneX += speed * 373606767;
							if (actor.sceneX * -1051150961 > targetX)
								actor.sceneX = targetX
										* 373606767;
						} else if (curX > targetX) {
							actor.sceneX -= speed * 373606767;
							if (actor.sceneX * -1051150961 < targetX)
								actor.sceneX = targetX
										* 373606767;
						}
						if (curY < targetY) {
							actor.sceneY += speed
									* -1030657055;
							if (actor.sceneY * -844883935 > targetY)
								actor.sceneY = targetY
										* -1030657055;
						} else if (curY > targetY) {
							actor.sceneY -= speed
									* -1030657055;
							if (actor.sceneY * -844883935 < targetY)
								actor.sceneY = targetY
										* -1030657055;
						}
						// Arriving updates pathLength, and moveTicks is changed only while it is
						// positive.
						if (actor.sceneX * -1051150961 == targetX
								&& actor.sceneY * -844883935 == targetY) {
							actor.pathLength += 519240193;
							if (actor.moveTicks * -2051913933 > 0)
								actor.moveTicks -= 1984367611;
						}
					} else {
						actor.sceneX = targetX * 373606767;
						actor.sceneY = targetY * -1030657055;
					}
				}
			}
		}
		// Outside the map bounds: reset to the first path step
		if (actor.sceneX * -1051150961 < 128 || actor.sceneY * -844883935 < 128 || actor.sceneX
				* -1051150961 >= 13184
				|| actor.sceneY * -844883935 >= 13184) {
			actor.interactTarget = -1940983775;
			actor.weight = -1325550547;
			actor.equipHash = 0;
			actor.chatCycle = 0;
			actor.sceneX = actor.pathX[0] * 577025920
					+ actor.positionKey * 1705200320;
			actor.sceneY = actor.positionKey * -708355776
					+ actor.pathY[0] * 1219883136;
			actor.clearPath(1445112704);
		}
		// The local player is held to a tighter box, 1536 to below 11776, with the same reset.
		if (actor == Player.localPlayer
				&& (actor.sceneX * -1051150961 < 1536 || actor.sceneY * -844883935 < 1536
						|| actor.sceneX * -1051150961 >= 11776 || actor.sceneY
						* -844883935 >= 11776)) {
			actor.interactTarget = -1940983775;
			actor.weight = -1325550547;
			actor.equipHash = 0;
			actor.chatCycle = 0;
			actor.sceneX = actor.pathX[0] * 577025920 + actor.positionKey * 1705200320;
			actor.sceneY = actor.pathY[0] * 1219883136 + actor.positionKey * -708355776;
			actor.clearPath(1280360252);
		}
		// These run even after a paused walk or a bounds reset.
		MovingEntity.updateSequence(actor, 764357914);
		Config.updateTarget(actor, -1414516204);
	}

	FileLoader() {
	}
}
