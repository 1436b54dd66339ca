/**
 * Represents a scene entity whose model comes from a LocationDefinition, and holds static routines
 * that read the entity update packet, ease the camera toward a target and parse integers in a
 * radix. readUpdate rebuilds client.npcs and client.npcIndices from the inbound bit buffer. It
 * calls setDefinition to attach definitions and stores spot-animation fields, which findChild and
 * getChildPanel later use to stack an overlay on the built model. updateCamera works on static
 * fields of other classes, moving the position first, then the pitch, then the yaw on each call.
 */
public final class SceneCamera extends MovingEntity {

	/**
	 * Null until setDefinition runs; the model builders and the three boolean checks all treat
	 * null as nothing to draw.
	 */
	LocationDefinition loader;
	static int pendingCount;

	public static int parseRadix(final CharSequence text, final int radix,
			final boolean allowPlus, final byte dummy) {
		// Only radices 2 to 36 are accepted, matching the ten digits plus 26 letters handled
		// below.
		if (radix < 2 || radix > 36) throw new IllegalArgumentException("");
		int negate = 0;
		boolean parsed = false;
		int result = 0;
		for (int length = text.length(), index = 0; index < length; ++index) {
			int digit = text.charAt(index);
			// A sign is allowed only as the first character: '-' sets negate, and '+' is skipped
			// only when allowPlus is true. Anywhere else, either sign fails as a non-digit.
			if (0 == index) if (45 == digit) {
				negate = 1;
				continue;
			}
			else if (43 == digit && allowPlus) continue;
			// Letters map without regard to case, so 'A' and 'a' both give 10 and 'z' gives 35.
			if (digit >= 48 && digit <= 57)
				digit -= 48;
			else if (digit >= 65 && digit <= 90)
				digit -= 55;
			else if (digit >= 97 && digit <= 122)
				digit -= 87;
			else
				throw new NumberFormatException();
			if (digit >= radix) throw new NumberFormatException();
			// Negative numbers are built from negated digits, so the most negative int is reached
			// without passing through its unrepresentable positive. Example: "-7f" in radix 16
			// goes 0, then -7, then -7*16-15 = -127.
			if (0 != negate) digit = -digit;
			final int accum = digit + result * radix;
			// Dividing back by the radix detects a multiplication that wrapped past the int range.
			if (result != accum / radix) throw new NumberFormatException();
			result = accum;
			parsed = true;
		}
		// Empty text, or a lone sign, has no digits and is rejected.
		if (!parsed) throw new NumberFormatException();
		return result;
	}

	@Override
	protected final AnimatedModel findChild(final int dummy) {
		if (null == loader) return null;
		ConfigDefinition config;
		// The interaction definition is used only while stepCount is zero.
		if (-1 != interactTarget * 1287875615 && 0 == -82959261 * stepCount)
			config = ColorSettings.getDefinition(interactTarget * 1287875615, -1893464424);
		else
			config = null;
		ConfigDefinition transform;
		// No transform applies when levelBoost is -1, or when it equals colorKey while a config is
		// in use; otherwise levelBoost selects a second definition.
		if (levelBoost * -1834510973 == -1
				|| levelBoost * -1834510973 == colorKey * -71832567 && null != config)
			transform = null;
		else
			transform = ColorSettings.getDefinition(levelBoost * -1834510973, -1893464424);
		AnimatedModel model = loader.buildModelTransform(config,
				-1478048169 * walkSteps, transform, hitCycle * 1209298591, 1251284797);
		if (null == model) return null;
		// Bounds must be computed before modelHeight is read into idleAnimId.
		model.calculateBounds();
		idleAnimId = model.modelHeight * -1471884917;
		// weight, prayerPoints and spawnDelay hold the spot animation set by update mask 2. The
		// overlay is raised by the height stored in prayerPoints and merged with the body into one
		// two-part model.
		if (-1 != weight * -1444330405 && spawnDelay * -2034852903 != -1) {
			final AnimatedModel overlay = ModeType.loadDefinition(weight * -1444330405, 2049234126)
					.buildModel(spawnDelay * -2034852903, 1519008298);
			if (null != overlay) {
				overlay.translate(0, -(-678743773 * prayerPoints), 0);
				final AnimatedModel[] parts = { model, overlay };
				AnimatedModel combined = new AnimatedModel(parts, 2);
				model = combined;
			}
		}
		// A definition of size 1 marks the model as single-tile.
		if (1 == 951781961 * loader.size) model.singleTile = true;
		return model;
	}

	/**
	 * isFrozen, isMoving and isLocked each return true exactly when a definition is attached.
	 */
	final boolean isFrozen() {
		if (null == loader) return false;
		return true;
	}

	/**
	 * Builds the same model as findChild, step for step.
	 */
	@Override
	protected final AnimatedModel getChildPanel() {
		if (null == loader) return null;
		ConfigDefinition config;
		if (-1 != interactTarget * 1287875615 && 0 == -82959261 * stepCount)
			config = ColorSettings.getDefinition(interactTarget * 1287875615, -1893464424);
		else
			config = null;
		ConfigDefinition transform;
		if (-1 == levelBoost * -1834510973 || levelBoost * -1834510973 == -71832567
				* colorKey && null != config)
			transform = null;
		else
			transform = ColorSettings.getDefinition(levelBoost * -1834510973, -1893464424);
		AnimatedModel model = loader.buildModelTransform(config,
				-1478048169 * walkSteps, transform, hitCycle * 1209298591, 441506573);
		if (null == model) return null;
		model.calculateBounds();
		idleAnimId = model.modelHeight * -1471884917;
		if (-1 != weight * -1444330405 && spawnDelay * -2034852903 != -1) {
			final AnimatedModel overlay = ModeType.loadDefinition(weight * -1444330405, -887913593)
					.buildModel(spawnDelay * -2034852903, 933280656);
			if (null != overlay) {
				overlay.translate(0, -(-678743773 * prayerPoints), 0);
				final AnimatedModel[] parts = { model, overlay };
				AnimatedModel combined = new AnimatedModel(parts, 2);
				model = combined;
			}
		}
		if (1 == 951781961 * loader.size) model.singleTile = true;
		return model;
	}

	final boolean isMoving() {
		if (null == loader) return false;
		return true;
	}

	final boolean isLocked(final int dummy) {
		if (null == loader) return false;
		return true;
	}

	static final void updateCamera(final int dummy) {
		// The target ground position is offset by 64, and its height is the interpolated terrain
		// height minus an offset.
		final int targetX = BZip2State.pendingCount * 1636505728 + 64;
		final int targetY = RenderUtil.frameCounter * 1395542912 + 64;
		final int targetHeight = LocationDefinition.getInterpolatedHeight(targetX, targetY,
				-1093536619 * ObjectEntry.currentPlane, -1847964236)
				- -984470877 * ColorTable.heightOffset;
		// move the camera position towards its target on each axis
		if (LocationDefinition.frameCount * -1967123133 < targetX) {
			// Each axis moves by a base step plus the remaining distance scaled by
			// speedScale/1000, then clamps so it never passes the target.
			LocationDefinition.frameCount += 1074536299
					* (1505832971 * GameClient.pendingCount
							+ (targetX - LocationDefinition.frameCount * -1967123133)
									* (1935430399 * Crc32Checksum.speedScale) / 1000);
			if (LocationDefinition.frameCount * -1967123133 > targetX) LocationDefinition.frameCount = targetX
					* 1074536299;
		}
		if (LocationDefinition.frameCount * -1967123133 > targetX) {
			LocationDefinition.frameCount -= 1074536299
					* (1935430399 * Crc32Checksum.speedScale
							* (LocationDefinition.frameCount * -1967123133 - targetX) / 1000
							+ 1505832971 * GameClient.pendingCount);
			if (LocationDefinition.frameCount * -1967123133 < targetX) LocationDefinition.frameCount = targetX
					* 1074536299;
		}
		// Height uses the same step-and-clamp rule as the horizontal axes.
		if (MouseHandler.mouseHeld * 113597655 < targetHeight) {
			MouseHandler.mouseHeld += 653219559
					* (1505832971 * GameClient.pendingCount + 1935430399 * Crc32Checksum.speedScale
							* (targetHeight - MouseHandler.mouseHeld * 113597655) / 1000);
			if (MouseHandler.mouseHeld * 113597655 > targetHeight) MouseHandler.mouseHeld = 653219559
					* targetHeight;
		}
		if (MouseHandler.mouseHeld * 113597655 > targetHeight) {
			MouseHandler.mouseHeld -= 653219559
					* ((MouseHandler.mouseHeld * 113597655 - targetHeight)
							* (1935430399 * Crc32Checksum.speedScale) / 1000
							+ GameClient.pendingCount * 1505832971);
			if (MouseHandler.mouseHeld * 113597655 < targetHeight) MouseHandler.mouseHeld = 653219559
					* targetHeight;
		}
		if (SceneState.pendingCount * 681386919 < targetY) {
			SceneState.pendingCount += -1774627817
					* (GameClient.pendingCount * 1505832971 + 1935430399 * Crc32Checksum.speedScale
							* (targetY - SceneState.pendingCount * 681386919) / 1000);
			if (SceneState.pendingCount * 681386919 > targetY) SceneState.pendingCount = -1774627817
					* targetY;
		}
		if (SceneState.pendingCount * 681386919 > targetY) {
			SceneState.pendingCount -= -1774627817
					* (GameClient.pendingCount * 1505832971
							+ (SceneState.pendingCount * 681386919 - targetY)
									* (1935430399 * Crc32Checksum.speedScale) / 1000);
			if (SceneState.pendingCount * 681386919 < targetY) SceneState.pendingCount = -1774627817
					* targetY;
		}
		// The focus point the camera looks at, built the same way as the position target.
		final int focusX = 64 + 704623744 * CameraTarget.pendingRevision;
		final int focusY = 64 + ConfigDefinition2.pendingCount * -1750243200;
		final int focusHeight = LocationDefinition.getInterpolatedHeight(focusX, focusY,
				-1093536619 * ObjectEntry.currentPlane, -1847964236)
				- 276298013 * MovingEntity.defaultTint;
		final int deltaX = focusX - LocationDefinition.frameCount * -1967123133;
		final int deltaHeight = focusHeight - MouseHandler.mouseHeld * 113597655;
		final int deltaY = focusY - SceneState.pendingCount * 681386919;
		// Angles use 2048 units per turn, hence the 0x7ff masks, and 325.949 is about 2048/(2*pi).
		// Pitch comes from the height difference over the horizontal distance.
		int pitch = (int) (Math.atan2(deltaHeight,
				(int) Math.sqrt(deltaX * deltaX + deltaY * deltaY)) * 325.949) & 0x7ff;
		final int yaw = (int) (Math.atan2(deltaX, deltaY) * -325.949) & 0x7ff;
		// Pitch is held within 128..383 before the camera pitch eases toward it.
		if (pitch < 128) pitch = 128;
		if (pitch > 383) pitch = 383;
		// Pitch eases like position: a base step from turnSpeed plus the gap scaled by
		// lastError/1000, clamped at the target.
		if (ResourceArchive.sequence * -1557542191 < pitch) {
			ResourceArchive.sequence += (449006875 * BitReverser.turnSpeed
					+ -817214085 * WorldState.lastError
							* (pitch - ResourceArchive.sequence * -1557542191) / 1000)
					* 34393649;
			if (ResourceArchive.sequence * -1557542191 > pitch) ResourceArchive.sequence = pitch
					* 34393649;
		}
		if (ResourceArchive.sequence * -1557542191 > pitch) {
			ResourceArchive.sequence -= (449006875 * BitReverser.turnSpeed
					+ (ResourceArchive.sequence * -1557542191 - pitch)
							* (-817214085 * WorldState.lastError) / 1000)
					* 34393649;
			if (ResourceArchive.sequence * -1557542191 < pitch) ResourceArchive.sequence = pitch
					* 34393649;
		}
		// turn the yaw along the shorter way around the circle
		int yawDelta = yaw - TextUtil.instanceCount * 167182419;
		// Example: a yaw of 100 with the current value at 2000 gives -1900, corrected to 148, so
		// the turn goes forward through 0 rather than backward.
		if (yawDelta > 1024) yawDelta -= 2048;
		if (yawDelta < -1024) yawDelta += 2048;
		if (yawDelta > 0) {
			TextUtil.instanceCount += -112245797
					* (-817214085 * WorldState.lastError * yawDelta / 1000 + 449006875
							* BitReverser.turnSpeed);
			// Masking after each step keeps the stored yaw within 0..2047.
			TextUtil.instanceCount = (TextUtil.instanceCount * 167182419 & 0x7ff)
					* -112245797;
		}
		if (yawDelta < 0) {
			TextUtil.instanceCount -= -112245797
					* (-817214085 * WorldState.lastError * -yawDelta / 1000 + 449006875
							* BitReverser.turnSpeed);
			TextUtil.instanceCount = (TextUtil.instanceCount * 167182419 & 0x7ff)
					* -112245797;
		}
		// Recomputing the wrapped gap after the step shows whether the turn crossed the target.
		int remainingDelta = yaw - TextUtil.instanceCount * 167182419;
		if (remainingDelta > 1024) remainingDelta -= 2048;
		if (remainingDelta < -1024) remainingDelta += 2048;
		// snap to the target when the turn overshot it
		if (remainingDelta < 0 && yawDelta > 0 || remainingDelta > 0 && yawDelta < 0) TextUtil.instanceCount = yaw
				* -112245797;
	}

	SceneCamera() {
	}

	/**
	 * The NPC update, server packet 65 (u16 length), read the way the player update (79) is. In
	 * bits, high bit first: the count of NPCs kept from the last update (8 bits; those past it
	 * are removed), then for each of them in npcIndices order 1 bit "changed" and, when set, 2
	 * bits: 0 update block only, 1 walk (3-bit direction as MovingEntity.stepDirection, 1 bit
	 * update block), 2 run (two directions, 1 bit update block), 3 removed. Then the NPCs added,
	 * up to index 32767 or the packet's end: 15 bits index, 5 bits y and 5 bits x from the local
	 * player (two's complement), 1 bit update block, 14 bits definition id. From the next byte,
	 * per NPC with an update block in the order listed: a mask byte, then plain big-endian
	 * values for each bit set, in this order: 1 animation (u16 sequence, 65535 none; u8 delay),
	 * 2 spot animation (u16 id, 65535 none; u16 height; u16 delay), 4 hit (u8 type, u8 damage,
	 * u8 health, u8 full health), 8 entity faced (u16: NPC index, 32768 + player index, 65535
	 * none), 16 tile faced (u16 x, u16 y: absolute tile * 2 + 1), 32 overhead text (string), 64
	 * new definition (u16 id).
	 */
	static final void readUpdate() {
		BitBuffer in = client.inBuffer;
		// Indices of entities that carry an update block, in the order their blocks appear later
		// in the packet.
		int[] updated = new int[32768];
		int updatedCount = 0;
		// Bit reads start here and run until alignToByte below.
		in.markBitIndex(0);
		int count = in.readBitsA(8, (byte) 0);
		// A kept count larger than the current list does not match client state, so the update
		// fails at once.
		if (count > client.npcCount * 1974577941) throw new RuntimeException("");
		for (int i = count; i < client.npcCount * 1974577941; ++i) client.npcs[client.npcIndices[i]] = null;
		// The list is rebuilt in place: each write lands at or before the slot being read, so
		// entries not yet read stay intact.
		client.npcCount = 0;
		for (int i = 0; i < count; ++i) {
			int index = client.npcIndices[i];
			SceneCamera npc = client.npcs[index];
			// -1 marks an entity with no change; it is kept and gets no update block.
			int type = in.readBitsA(1, (byte) 0) == 0 ? -1 : in.readBitsA(2, (byte) 0);
			if (type == 3) {
				client.npcs[index] = null;
				continue;
			}
			client.npcIndices[(client.npcCount += 1449151549) * 1974577941 - 1] = index;
			if (type == 1 || type == 2) npc.step(in.readBitsA(3, (byte) 0), type == 2, 0);
			if (type == 2) npc.step(in.readBitsA(3, (byte) 0), true, 0);
			// Type 0 always has an update block and no flag bit, while walk and run read the flag
			// after their directions.
			if (type == 0 || type > 0 && in.readBitsA(1, (byte) 0) == 1) updated[updatedCount++] = index;
		}
		// Fewer than 15 bits left means no further index fits, which ends the list just as the
		// 32767 marker does.
		while (in.bitsRemainingA(client.packetLength * 1964753529, (byte) 0) >= 15) {
			int index = in.readBitsA(15, (byte) 0);
			if (index == 32767) break;
			// Any earlier object at that index is replaced.
			SceneCamera npc = client.npcs[index] = new SceneCamera();
			client.npcIndices[(client.npcCount += 1449151549) * 1974577941 - 1] = index;
			int y = in.readBitsA(5, (byte) 0);
			int x = in.readBitsA(5, (byte) 0);
			if (in.readBitsA(1, (byte) 0) == 1) updated[updatedCount++] = index;
			npc.setDefinition(in.readBitsA(14, (byte) 0));
			// Offsets 16..31 are negative: 30 becomes -2, placing the entity two tiles less than
			// the local player's first path x.
			npc.moveTo((x > 15 ? x - 32 : x) + Player.localPlayer.pathX[0], (y > 15 ? y - 32 : y) + Player.localPlayer.pathY[0], true, (byte) 14);
		}
		// Update blocks start on the next whole byte after the bit section.
		in.alignToByte(0);
		for (int i = 0; i < updatedCount; ++i) {
			SceneCamera npc = client.npcs[updated[i]];
			int mask = in.readUnsignedByte(0);
			if ((mask & 1) != 0) {
				int sequence = in.readUnsignedShort(0);
				CameraController.updateAnimation(npc, sequence == 65535 ? -1 : sequence, in.readUnsignedByte(0), (byte) 0);
			}
			if ((mask & 2) != 0) {
				npc.weight = in.readUnsignedShort(0) * 1325550547;
				npc.prayerPoints = in.readUnsignedShort(0) * 1119651467;
				// The start cycle is the current cycle plus the delay; spawnDelay is set nonzero
				// only when that start still lies ahead.
				npc.spotAnimationStartCycle = (client.cycle * 1026470457 + in.readUnsignedShort(0)) * 433468627;
				npc.spawnDelay = npc.spotAnimationStartCycle * -1244118181 > client.cycle * 1026470457 ? 708692887 : 0;
				npc.spotAnimationFrameCycle = 0;
				if (npc.weight * -1444330405 == 65535) npc.weight = -1325550547;
			}
			if ((mask & 4) != 0) {
				// Arguments are evaluated left to right, so type is read before damage; health and
				// full health follow.
				npc.addHitsplat(in.readUnsignedByte(0), in.readUnsignedByte(0), client.cycle * 1026470457, (byte) 0);
				npc.hitMask = client.cycle * 1810132455 - 2012164012;
				npc.health = in.readUnsignedByte(0) * -1158152579;
				npc.maxHealth = in.readUnsignedByte(0) * 1033095941;
			}
			if ((mask & 8) != 0) {
				npc.interactingIndex = in.readUnsignedShort(0) * 357265433;
				if (npc.interactingIndex * 1253370921 == 65535) npc.interactingIndex = -357265433;
			}
			if ((mask & 16) != 0) {
				npc.faceX = in.readUnsignedShort(0) * 72414077;
				npc.faceY = in.readUnsignedShort(0) * 246722269;
			}
			if ((mask & 32) != 0) {
				npc.overheadText = in.readString(0);
				npc.overheadTextTicks = 2010966242;
			}
			if ((mask & 64) != 0) npc.setDefinition(in.readUnsignedShort(0));
		}
		// The packet must be consumed exactly; a mismatch throws with the position and the
		// expected length.
		if (in.position * 1736753585 != client.packetLength * 1964753529) throw new RuntimeException(in.position * 1736753585 + " " + client.packetLength * 1964753529);
	}

	/** Takes the definition's size and its stand, turn and walk sequences (opcodes 12 to 17). */
	final void setDefinition(final int id) {
		// Copies size and the six lighting fields from the definition into the entity's own keys,
		// replacing any earlier definition's values.
		loader = LocationDefinition.getDefinition(id);
		positionKey = loader.size * 951781961 * 1093548749;
		colorKey = loader.lightingGain * -1710055133 * -597073351;
		faceKey = loader.lightingAmbient * -62061579 * 204914649;
		emoteId = loader.lightingAzimuth * 878785543 * 125633893;
		respawnDelay = loader.lightingDirX * 2012251369 * 946961373;
		attackSpeed = loader.lightingDirY * 2035798015 * 1823978411;
		animCycle = loader.lightingDirZ * -291660931 * -4348545;
	}

}
