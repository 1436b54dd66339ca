public final class SceneCamera extends MovingEntity {

	LocationDefinition loader;
	static int pendingCount;

	/**
	 * Parses text in radix 2..36 and throws IllegalArgumentException for any other radix. A
	 * leading '-' negates the result, and a leading '+' is skipped only when allowPlus is set.
	 * Empty text or a lone sign throws NumberFormatException. For example, "-ff" in radix 16 gives
	 * -255.
	 */
	public static int parseRadix(final CharSequence text, final int radix,
			final boolean allowPlus, final byte dummy) {
		if (radix < 2 || radix > 36) throw new IllegalArgumentException("");
		int negate = 0;
		boolean parsed = false;
		int result = 0;
		for (int length = text.length(), index = 0; index < length; ++index) {
			int digit = text.charAt(index);
			// A sign is honoured only at index 0; anywhere else it fails the digit check and
			// throws.
			if (0 == index) if (45 == digit) {
				negate = 1;
				continue;
			}
			else if (43 == digit && allowPlus) continue;
			// Letters are case-insensitive, so 'A' and 'a' both give 10.
			if (digit >= 48 && digit <= 57)
				digit -= 48;
			else if (digit >= 65 && digit <= 90)
				digit -= 55;
			else if (digit >= 97 && digit <= 122)
				digit -= 87;
			else
				throw new NumberFormatException();
			if (digit >= radix) throw new NumberFormatException();
			// Negative numbers are accumulated downward, so "-2147483648" parses even though its
			// positive form overflows.
			if (0 != negate) digit = -digit;
			final int accum = digit + result * radix;
			// If the multiply-add wraps, accum/radix no longer equals result, and this is reported
			// as NumberFormatException.
			if (result != accum / radix) throw new NumberFormatException();
			result = accum;
			parsed = true;
		}
		if (!parsed) throw new NumberFormatException();
		return result;
	}

	@Override
	protected final AnimatedModel findChild(final int dummy) {
		if (null == loader) return null;
		ConfigDefinition config;
		if (-1 != interactTarget * 1287875615 && 0 == -82959261 * stepCount)
			config = ColorSettings.getDefinition(interactTarget * 1287875615, -1893464424);
		else
			config = null;
		ConfigDefinition transform;
		if (levelBoost * -1834510973 == -1
				|| levelBoost * -1834510973 == colorKey * -71832567 && null != config)
			transform = null;
		else
			transform = ColorSettings.getDefinition(levelBoost * -1834510973, -1893464424);
		AnimatedModel model = loader.buildModelTransform(config,
				-1478048169 * walkSteps, transform, hitCycle * 1209298591, 1251284797);
		if (null == model) return null;
		// Bounds must be computed before modelHeight is read on the next line.
		model.calculateBounds();
		idleAnimId = model.modelHeight * -1471884917;
		if (-1 != weight * -1444330405 && spawnDelay * -2034852903 != -1) {
			final AnimatedModel overlay = ModeType.loadDefinition(weight * -1444330405, 2049234126)
					.buildModel(spawnDelay * -2034852903, 1519008298);
			if (null != overlay) {
				// The overlay is raised by prayerPoints and then merged with the base model into
				// one two-part model.
				overlay.translate(0, -(-678743773 * prayerPoints), 0);
				final AnimatedModel[] parts = { model, overlay };
				AnimatedModel combined = new AnimatedModel(parts, 2);
				model = combined;
			}
		}
		if (1 == 951781961 * loader.size) model.singleTile = true;
		return model;
	}

	/**
	 * This, isMoving and isLocked are all true exactly when loader is set.
	 */
	final boolean isFrozen() {
		if (null == loader) return false;
		return true;
	}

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
				overlay.translate(0, -(430625601 * prayerPoints), 0);
				final AnimatedModel[] parts = { model, overlay };
				AnimatedModel combined = new AnimatedModel(parts, 2);
				model = combined;
			}
		}
		if (1 == 738419265 * loader.size) model.singleTile = true;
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

	/**
	 * Eases camera x, height and y toward the target. Each frame the step is a fixed amount plus
	 * speedScale/1000 of the remaining distance, clamped so the camera never passes the target.
	 * For example, a distance of 1000 with a fixed amount of 2 and speedScale 100 gives a step of
	 * 102.
	 */
	static final void updateCamera(final int dummy) {
		final int targetX = BZip2State.pendingCount * 1636505728 + 64;
		final int targetY = RenderUtil.frameCounter * 1395542912 + 64;
		final int targetHeight = LocationDefinition.getInterpolatedHeight(targetX, targetY,
				-1093536619 * ObjectEntry.currentPlane, -1847964236)
				- -984470877 * ColorTable.heightOffset;
		// move the camera position towards its target on each axis
		if (LocationDefinition.frameCount * -1967123133 < targetX) {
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
		final int focusX = 64 + 704623744 * CameraTarget.pendingRevision;
		final int focusY = 64 + ConfigDefinition2.pendingCount * -1750243200;
		final int focusHeight = LocationDefinition.getInterpolatedHeight(focusX, focusY,
				-1093536619 * ObjectEntry.currentPlane, -1847964236)
				- 276298013 * MovingEntity.defaultTint;
		final int deltaX = focusX - LocationDefinition.frameCount * -1967123133;
		final int deltaHeight = focusHeight - MouseHandler.mouseHeld * 113597655;
		final int deltaY = focusY - SceneState.pendingCount * 681386919;
		// The factor 325.949 is 2048/(2*pi), so angles run 0..2047 per full turn, which is what
		// the 0x7ff mask keeps.
		int pitch = (int) (Math.atan2(deltaHeight,
				(int) Math.sqrt(deltaX * deltaX + deltaY * deltaY)) * 325.949) & 0x7ff;
		final int yaw = (int) (Math.atan2(deltaX, deltaY) * -325.949) & 0x7ff;
		// Pitch is held within 128..383 before easing toward it.
		if (pitch < 128) pitch = 128;
		if (pitch > 383) pitch = 383;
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
		// 1024 is half a turn, so the delta lands in -1024..1024.
		if (yawDelta > 1024) yawDelta -= 2048;
		if (yawDelta < -1024) yawDelta += 2048;
		if (yawDelta > 0) {
			TextUtil.instanceCount += -112245797
					* (-817214085 * WorldState.lastError * yawDelta / 1000 + 449006875
							* BitReverser.turnSpeed);
			// Wraps the yaw back into 0..2047 after the step.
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
		// Recomputed after the step so an overshoot shows as a change of sign.
		int remainingDelta = yaw - TextUtil.instanceCount * 167182419;
		if (remainingDelta > 1024) remainingDelta -= 2048;
		if (remainingDelta < -1024) remainingDelta += 2048;
		// snap to the target when the turn overshot it
		if (remainingDelta < 0 && yawDelta > 0 || remainingDelta > 0 && yawDelta < 0) TextUtil.instanceCount = yaw
				* -112245797;
	}

	SceneCamera() {
	}

}
