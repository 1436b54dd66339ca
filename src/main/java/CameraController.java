/**
 * Keeps one TextureAnimation for each file id in group 0 of the definition archive and hands out
 * pixel arrays on demand, building them from the sprite archive with the current rate and flags.
 * The lookups getRange and getBounds share recentCache and cooldown: each use moves an entry to
 * the front of the queue, and each new build either spends the counter or evicts the entry at the
 * back. The reset methods release every entry's pixels and restore the queue and the counter, and
 * setRate and its twins call reset so pixels are rebuilt at the new rate. The scroll passes touch
 * only entries handed out since the previous pass, found by their dirty flag.
 */
public class CameraController implements Measurable {

	/**
	 * Entries holding built pixels, most recently used at the front; the back is evicted first.
	 */
	LinkedQueue recentCache;

	ResourceArchive archive;

	/**
	 * Value that cooldown is restored from on every reset; it is set only in the constructor.
	 */
	int initialCooldown;

	/**
	 * Builds still allowed before each new build must evict the back of recentCache.
	 */
	int cooldown;

	/**
	 * Indexed by archive file id; slots for ids not listed in group 0 stay null.
	 */
	TextureAnimation[] entries;

	double rate;

	int flags;

	static final int BUFFER_SIZE = 16384;

	static final int MAX_PASSES = 5;

	public CameraController(ResourceArchive definitionArchive, ResourceArchive spriteArchive, int i, double rate, int flagValue) {
		recentCache = new LinkedQueue();
		cooldown = 0;
		this.rate = 1.0;
		flags = -569392512;
		archive = spriteArchive;
		initialCooldown = i * -996600599;
		cooldown = initialCooldown * -627364403;
		this.rate = rate;
		flags = flagValue * 1908154245;
		int[] fileIds = definitionArchive.getFileIds(0, 1773905318);
		int fileCount = fileIds.length;
		// Slots are sized by the group's file count and filled only at the listed ids, so every
		// other slot keeps null.
		entries = new TextureAnimation[definitionArchive.getFileCount(0, -990814342)];

		for (int index = 0; index < fileCount; index++) {
			ByteReader buffer = new ByteReader(definitionArchive.getFile(0, fileIds[index], (byte) -123));
			entries[fileIds[index]] = new TextureAnimation(buffer);
		}
	}

	/**
	 * Index i must name a loaded entry: unlike getOffset there is no null check, so an empty slot
	 * throws NullPointerException.
	 */
	public boolean isFocusable(int i) {
		return (entries[i].looping);
	}

	/**
	 * An empty slot reports 0, the same result getRank, getHeight and getIndex give.
	 */
	public int getOffset(int i, int dummy) {
		if (entries[i] != null) {
			return entries[i].frameOffset;
		} else {
			return 0;
		}
	}

	/**
	 * Ignores i and answers from the shared flags alone, as isSelected does.
	 */
	public boolean isVisible(int i, byte dummy) {
		return flags * -1752235699 == 64;
	}

	/**
	 * Calling reset after storing the rate makes every later lookup rebuild pixels with the new
	 * value.
	 */
	public void setRate(double newRate) {
		rate = newRate;
		reset((byte) 89);
	}

	public int getRank(int i) {
		if (entries[i] == null) {
			return 0;
		} else {
			return entries[i].frameOffset;
		}
	}

	/**
	 * Same steps as resetCache, clear, flush and reset: release all pixels, then replace the queue
	 * so that no released entry is still waiting to be evicted.
	 */
	public void clearAll() {
		for (int i = 0; i < entries.length; i++) {
			if (null != entries[i]) {
				entries[i].releasePixels();
			}
		}

		recentCache = new LinkedQueue();
		cooldown = initialCooldown * -627364403;
	}

	public void resetCache() {
		for (int i = 0; i < entries.length; i++) {
			if (entries[i] != null) {
				entries[i].releasePixels();
			}
		}

		recentCache = new LinkedQueue();
		cooldown = initialCooldown * -627364403;
	}

	/**
	 * Three outcomes: null for an empty slot or a failed build, the existing pixels for an entry
	 * already built, or freshly built pixels.
	 */
	public int[] getRange(int index, int dummy) {
		TextureAnimation entry = entries[index];
		if (entry == null) {
			return null;
		} else if (null != entry.pixels) {
			// Moving the entry to the front delays its eviction, and dirty marks it for the next
			// scroll pass.
			recentCache.addFirst(entry);
			entry.dirty = true;
			return entry.pixels;
		} else if (entry.rebuildPixels(rate, flags * -1752235699, archive)) {
			// once the budget is used up, the least recently used entry gives its pixels back
			if (0 == cooldown * 1731592125) {
				TextureAnimation evicted = (TextureAnimation) recentCache.pollLast();
				evicted.releasePixels();
			} else {
				cooldown -= 1784001429;
			}

			// The new entry joins the front only after any eviction, so it is never the one
			// evicted.
			recentCache.addFirst(entry);
			entry.dirty = true;
			return entry.pixels;
		} else {
			return null;
		}
	}

	public void clear() {
		for (int i = 0; i < entries.length; i++) {
			if (null != entries[i]) {
				entries[i].releasePixels();
			}
		}

		recentCache = new LinkedQueue();
		cooldown = initialCooldown * -627364403;
	}

	public void flush() {
		for (int i = 0; i < entries.length; i++) {
			if (entries[i] != null) {
				entries[i].releasePixels();
			}
		}

		recentCache = new LinkedQueue();
		cooldown = initialCooldown * -627364403;
	}

	/**
	 * With the cache store disabled, the current plane is kept only when the height at the
	 * position minus mouseHeld is under 800 and bit 4 is set in that tile's flags; otherwise plane
	 * 3 is used. Shifting each coordinate right by 7 turns it into a tile index, 128 units per
	 * tile.
	 */
	static final int getVisiblePlane(int dummy) {
		if (!SpriteRegistry.cacheStore.enabled) {
			if (LocationDefinition.getInterpolatedHeight(LocationDefinition.frameCount * -1967123133, SceneState.pendingCount * 681386919, ObjectEntry.currentPlane * -1093536619, -1847964236)
					- MouseHandler.mouseHeld * 113597655 < 800
					&& (CollisionData2.tileFlags[ObjectEntry.currentPlane * -1093536619][LocationDefinition.frameCount * -1967123133 >> 7][SceneState.pendingCount * 681386919 >> 7] & 4) != 0) {
				return ObjectEntry.currentPlane * -1093536619;
			}

			return 3;
		}

		return ObjectEntry.currentPlane * -1093536619;
	}

	/**
	 * Replaying the same animation follows the definition's scrollHeight mode: 1 restarts it and
	 * applies delay, 2 clears only loopCount, any other value leaves it running. A different
	 * animation replaces the current one when the new id is -1, nothing is playing, or its
	 * maxWidth is at least the current one's.
	 */
	static void updateAnimation(MovingEntity spotAnimState, int newAnim, int delay, byte dummy) {
		if (spotAnimState.interactTarget * 1287875615 == newAnim && -1 != newAnim) {
			int mode = ColorSettings.getDefinition(newAnim, -1893464424).scrollHeight * -991178587;
			if (1 == mode) {
				spotAnimState.walkSteps = 0;
				spotAnimState.frameTick = 0;
				spotAnimState.stepCount = delay * -88244917;
				spotAnimState.loopCount = 0;
			}

			if (mode == 2) {
				spotAnimState.loopCount = 0;
			}
		} else if (newAnim == -1 || (spotAnimState.interactTarget * 1287875615 == -1
				|| ColorSettings.getDefinition(newAnim, -1893464424).maxWidth * -251389863
						>= ColorSettings.getDefinition(spotAnimState.interactTarget * 1287875615, -1893464424).maxWidth * -251389863)) {
			spotAnimState.interactTarget = newAnim * 1940983775;
			spotAnimState.walkSteps = 0;
			spotAnimState.frameTick = 0;
			spotAnimState.stepCount = delay * -88244917;
			spotAnimState.loopCount = 0;
			spotAnimState.moveTicks = spotAnimState.pathLength * 1030099461;
		}
	}

	/**
	 * Scrolls by count only the entries that have a scrollMode and were handed out since the last
	 * pass; clearing dirty skips idle entries next time.
	 */
	public void refreshEntries(int count) {
		for (int i = 0; i < entries.length; i++) {
			TextureAnimation entry = entries[i];
			if (null != entry && 0 != entry.scrollMode && entry.dirty) {
				entry.scrollPixelsInPlace(count);
				entry.dirty = false;
			}
		}
	}

	public void sendUpdate(int count) {
		for (int i = 0; i < entries.length; i++) {
			TextureAnimation entry = entries[i];
			if (null != entry && 0 != entry.scrollMode && entry.dirty) {
				entry.scrollPixelsInPlace(count);
				entry.dirty = false;
			}
		}
	}

	public void setRateAndReset(double newRate) {
		rate = newRate;
		reset((byte) 89);
	}

	public void reset(byte dummy) {
		for (int i = 0; i < entries.length; i++) {
			if (null != entries[i]) {
				entries[i].releasePixels();
			}
		}

		recentCache = new LinkedQueue();
		cooldown = initialCooldown * -627364403;
	}

	public boolean isEnabled(int i) {
		return (entries[i].looping);
	}

	/**
	 * Same lookup as getRange, sharing its queue and counter.
	 */
	public int[] getBounds(int i) {
		TextureAnimation entry = entries[i];
		if (entry == null) {
			return null;
		} else if (null != entry.pixels) {
			recentCache.addFirst(entry);
			entry.dirty = true;
			return entry.pixels;
		} else if (entry.rebuildPixels(rate, flags * -1752235699, archive)) {
			if (0 == cooldown * 1731592125) {
				TextureAnimation evicted = (TextureAnimation) recentCache.pollLast();
				evicted.releasePixels();
			} else {
				cooldown -= 1784001429;
			}

			recentCache.addFirst(entry);
			entry.dirty = true;
			return entry.pixels;
		} else {
			return null;
		}
	}

	public void sendAll(int id, int dummy) {
		for (int index = 0; index < entries.length; ++index) {
			TextureAnimation anim = entries[index];
			if (null != anim && 0 != anim.scrollMode && anim.dirty) {
				anim.scrollPixelsInPlace(id);
				anim.dirty = false;
			}
		}
	}

	public boolean hasOption(int i, byte dummy) {
		return (entries[i].looping);
	}

	public int getHeight(int i) {
		if (null == entries[i]) {
			return 0;
		}

		return entries[i].frameOffset;
	}

	public int getIndex(int i) {
		if (null == entries[i]) {
			return 0;
		}

		return entries[i].frameOffset;
	}

	public boolean isLocked(int i) {
		return (entries[i].looping);
	}

	public void setRateAndClear(double newRate) {
		rate = newRate;
		reset((byte) 89);
	}

	public boolean isSelected(int i) {
		return (flags * -1752235699 == 64);
	}
}
