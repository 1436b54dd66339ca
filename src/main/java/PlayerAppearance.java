/**
 * Keeps one figure's look as twelve body slots, five colour style indices, a gender flag and a
 * transform id, and turns that look into models for the scene. A slot holds 0 when empty, 256 plus
 * a kit id for body kits read through SpriteRegistry, or 512 plus an object id read through
 * CacheRegistry. A transform id other than -1 makes the model and hash methods use another
 * definition from ConnectionHub instead. The setters and cycling methods change slots or styles
 * and then call updateCacheKey, which rebuilds a 64-bit key and evicts the old key's entry from
 * the static LRU cache shared by all instances. getAnimatedModel and its copies look that key up,
 * build, recolour, light and store a merged model on a miss, then apply up to two animation
 * frames, while buildModel and its copies build a model without lighting or caching; the static
 * renderPlayers, which queues visible NPCs into the scene, uses no instance state.
 */
public class PlayerAppearance {
	/**
	 * Shared by all instances and created in the static block. It holds lit merged models keyed by
	 * an instance's cacheKey, or by that key moved for animation slot overrides, so two figures
	 * whose looks give the same key reuse one entry.
	 */
	public static LruCache cache;

	/**
	 * Twelve body slots indexed by body position. The array given to setAppearance is stored as
	 * is, not copied, so later changes made by cycleSlot and similar methods also show in the
	 * caller's array.
	 */
	int[] slots;

	/**
	 * Chooses the kit group searched (the part number, plus 7 when true) and is passed to object
	 * definitions when their models are checked or built.
	 */
	public boolean male;

	/**
	 * Key of the most recent model this instance built and stored in the cache; the animated-model
	 * methods try that entry while newly needed parts are still loading.
	 */
	long lastCacheKey;

	/**
	 * Rebuilt by updateCacheKey after each change of slots, styles or gender; the animated-model
	 * methods start from it as their cache key.
	 */
	long cacheKey;

	/**
	 * Holds -1 when the figure is drawn from its own slots; any other value makes the hash, model
	 * and animated-model methods delegate to the ConnectionHub definition with that id.
	 */
	int transformId;

	// The recolour palettes of the five colour slots; none are known in this tree, so each slot offers no
	// style and decodeAppearance takes style 0, which recolours nothing.
	public static short[][] shapeColors = new short[5][0];

	// body slot used by each of the seven kit parts
	static final int[] slotIndexes = {8, 11, 4, 6, 9, 7, 10};

	/**
	 * Five colour style indices, one per shapeColors palette; each is written as one byte by
	 * writeTo and used as the index into its palette when recolouring.
	 */
	int[] styles;

	public static final int VALUE_139 = 139;

	public static final int VALUE_161 = 161;

	static PlayerAppearance[] cachedEntries;

	static {
		// The cache is created once for the class, before any instance can use it.
		cache = new LruCache(260);
	}

	/**
	 * Returns a 32-bit summary of the look. Without a transform it adds styles[0] shifted 25 bits,
	 * styles[4] shifted 20, slots[0] shifted 15, slots[8] shifted 10, slots[11] shifted 5 and
	 * slots[1]; with only slots[8] = 259 set the result is 259 << 10 = 265216. With a transform it
	 * is 305419896 plus the definition id times 1380254665, wrapping on int overflow, so id 2
	 * gives -1229038070.
	 */
	public int getAppearanceHash(int check) {
		if (-1 == this.transformId * 942739005) {
			return (this.slots[8] << 10) + ((this.slots[0] << 15) + ((this.styles[0] << 25) + (this.styles[4] << 20))) + (this.slots[11] << 5) + this.slots[1];
		}
		return 305419896 + ConnectionHub.getDefinition(this.transformId * 942739005, 2090168555).id * 1380254665;
	}

	/**
	 * Installs a new look and rebuilds the cache key last, so the key and the eviction of the old
	 * entry both see the new slots, styles and gender. A null slot array is replaced by defaults:
	 * each of the seven kit parts gets the first matching kit in its body slot, and a part with no
	 * matching kit stays 0, meaning empty.
	 */
	public void setAppearance(int[] slots, int[] styles, boolean male, int transformId, byte check) {
		if (null == slots) {
			// take the first listed kit of each part for this gender
			slots = new int[12];

			for (int part = 0; part < 7; ++part) {
				// Kit ids run from 0 up to the kit count read from ModelDefinition.modelIndex; the
				// break below keeps the lowest matching id.
				for (int kitId = 0; kitId < ModelDefinition.modelIndex * -1534763975; ++kitId) {
					ModelDefinition kit = SpriteRegistry.loadModel(kitId, -1899122064);
					// A kit matches when it is loaded, not mirrored, and its group equals the part
					// number for female figures or the part number plus 7 for male ones, so part 2
					// looks for group 2 or group 9.
					if (kit != null && (!kit.mirrored && kit.scale * -1568050933 == part + (male ? 7 : 0))) {
						// The 256 offset marks the slot as a kit; kit 18 chosen for part 0 is
						// stored in slots[8] as 274.
						slots[slotIndexes[part]] = 256 + kitId;
						break;
					}
				}
			}
		}

		this.slots = slots;
		this.styles = styles;
		this.male = male;
		this.transformId = transformId * 271284501;
		this.updateCacheKey(1202769192);
	}

	/**
	 * Moves one kit part to the next kit id of the same group, or to the previous one when forward
	 * is false, wrapping at both ends, then rebuilds the cache key. Part 1 is left alone for male
	 * figures. With 5 kits and kit 4 selected, a forward step tries 5, wraps to 0 and stops at the
	 * first id from there that matches.
	 */
	public void cycleSlot(int part, boolean forward, int check) {
		if (1 == part && this.male) {
			return;
		}
		int kitId = this.slots[slotIndexes[part]];
		// Zero marks an empty slot, and this method does not put a kit into one.
		if (kitId == 0) {
			return;
		}
		// Strip the 256 offset to get the kit id; it is added back before the result is stored.
		kitId -= 256;
		ModelDefinition kit;
		do {
			if (!forward) {
				if (--kitId < 0) {
					kitId = ModelDefinition.modelIndex * -1534763975 - 1;
				}
			} else if (++kitId >= ModelDefinition.modelIndex * -1534763975) {
				kitId = 0;
			}
			// Ids whose kit is null, mirrored or of another group are passed over; if the current
			// kit is the only match, the search comes back to it.
			kit = SpriteRegistry.loadModel(kitId, -1899122064);
		} while (kit == null || kit.mirrored || kit.scale * -1568050933 != (this.male ? 7 : 0) + part);
		this.slots[slotIndexes[part]] = kitId + 256;
		this.updateCacheKey(1399423339);
	}

	/**
	 * Steps one colour slot's style up or down through its palette length with wraparound,
	 * skipping styles that SlotValidator.isValid rejects, then stores the style and rebuilds the
	 * cache key. With a palette of 4 and style 3, a forward step wraps to 0.
	 */
	public void changeStyle(int index, boolean forward, byte check) {
		int style = this.styles[index];
		if (!forward) {
			do {
				if (--style < 0) {
					style = shapeColors[index].length - 1;
				}
			} while (!SlotValidator.isValid(index, style, 367839608));
		} else {
			do {
				if (++style >= shapeColors[index].length) {
					style = 0;
				}
			} while (!SlotValidator.isValid(index, style, 367839608));
		}
		this.styles[index] = style;
		this.updateCacheKey(2138664289);
	}

	/**
	 * Acts only when the gender changes. setAppearance then gets a null slot array, so the kit
	 * slots return to the new gender's first kits, styles are kept, the transform is reset to -1
	 * and anything held in slots of 512 and above is dropped.
	 */
	public void changeGender(boolean male, int check) {
		if (this.male != male) {
			this.setAppearance((int[])null, this.styles, male, -1, (byte) -85);
		}
	}

	/**
	 * Writes thirteen bytes: the gender as 1 or 0, then one byte per kit part in slotIndexes
	 * order, then the five styles. Each part byte is the kit id, or -1 for an empty slot, so a
	 * slot holding 274 is written as 18.
	 */
	public void writeTo(ByteReader buffer, int check) {
		buffer.writeByte(this.male ? 1 : 0, -919322735);

		for (int part = 0; part < 7; ++part) {
			int slot = this.slots[slotIndexes[part]];
			if (slot == 0) {
				buffer.writeByte(-1, -131797856);
			} else {
				buffer.writeByte(slot - 256, -1294672336);
			}
		}

		for (int index = 0; index < 5; ++index) {
			buffer.writeByte(this.styles[index], -1605140388);
		}
	}

	/**
	 * Rebuilds cacheKey from the look and evicts the old key's entry when the key changed. Each of
	 * the twelve slots shifts the key left 4 bits and adds the slot minus 256 when the slot is at
	 * least 256. Slots 0 and 1 then add extra terms, each style shifts 3 bits and adds the style,
	 * and a final 1-bit shift takes the gender. With all slots empty, all styles 0 and a male
	 * figure, the key is 1.
	 */
	void updateCacheKey(int check) {
		long previousKey = this.cacheKey * -3008304834187156363L;
		int slotFive = this.slots[5];
		int slotNine = this.slots[9];
		// slots 5 and 9 are swapped while the key is built
		this.slots[5] = slotNine;
		this.slots[9] = slotFive;
		this.cacheKey = 0L;

		for (int index = 0; index < 12; ++index) {
			this.cacheKey = (this.cacheKey * -3008304834187156363L << 4) * 5855792400499903453L;
			if (this.slots[index] >= 256) {
				this.cacheKey += 5855792400499903453L * (this.slots[index] - 256);
			}
		}

		if (this.slots[0] >= 256) {
			// Slot 0 holding 556 adds 300 >> 4 = 18 here, which the later style and gender shifts
			// move up 16 bits, to 1179648.
			this.cacheKey += (this.slots[0] - 256 >> 4) * 5855792400499903453L;
		}

		if (this.slots[1] >= 256) {
			// Slot 1 adds its kit offset shifted right 8 bits, so only kit ids of 256 and above
			// change the key here.
			this.cacheKey += (this.slots[1] - 256 >> 8) * 5855792400499903453L;
		}

		for (int index = 0; index < 5; ++index) {
			// Each style gets 3 bits of room before it is added.
			this.cacheKey = (this.cacheKey * -3008304834187156363L << 3) * 5855792400499903453L;
			this.cacheKey += 5855792400499903453L * this.styles[index];
		}

		// The last shift leaves bit 0 free for the gender flag added next.
		this.cacheKey = 5855792400499903453L * (-3008304834187156363L * this.cacheKey << 1);
		this.cacheKey += (this.male ? 1 : 0) * 5855792400499903453L;
		// Put slots 5 and 9 back so the stored look is unchanged once the key is built.
		this.slots[5] = slotFive;
		this.slots[9] = slotNine;
		// A previous key of 0, as on the first call, evicts nothing, and an unchanged key keeps
		// its entry.
		if (0L != previousKey && previousKey != -3008304834187156363L * this.cacheKey) {
			cache.evict(previousKey);
		}
	}

	/**
	 * Gives the same result as getAppearanceHash.
	 */
	public int getAppearanceHashPlain() {
		if (-1 == this.transformId * 942739005) {
			return (this.slots[8] << 10) + ((this.slots[0] << 15) + ((this.styles[0] << 25) + (this.styles[4] << 20))) + (this.slots[11] << 5) + this.slots[1];
		}
		return 305419896 + ConnectionHub.getDefinition(this.transformId * 942739005, 88084947).id * 1380254665;
	}

	/**
	 * Builds the merged, recoloured model without lighting or caching, or returns null while any
	 * part is still loading so a caller can try again later. Readiness is checked for all twelve
	 * slots before anything is merged. With a transform set, the ConnectionHub definition's model
	 * is returned instead.
	 */
	Model buildModel(byte check) {
		if (this.transformId * 942739005 != -1) {
			return ConnectionHub.getDefinition(this.transformId * 942739005, 1864157952).getRawModelByte((byte) -85);
		}
		boolean notLoaded = false;

		for (int index = 0; index < 12; ++index) {
			int slot = this.slots[index];
			// Slots 256 to 511 are kits, checked through SpriteRegistry.
			if (slot >= 256 && (slot < 512 && !SpriteRegistry.loadModel(slot - 256, -1899122064).areSlotModelsReady((byte) -100))) {
				notLoaded = true;
			}

			// Slots of 512 and above are object definitions, checked for the figure's gender.
			if (slot >= 512 && !CacheRegistry.loadObjectDefinition(slot - 512, 1251906174).isSlotsLoaded(this.male, (byte) 36)) {
				notLoaded = true;
			}
		}

		if (notLoaded) {
			return null;
		}
		// Twelve entries allow one part per slot; count grows only for parts that return a model,
		// so empty slots and null models take no place in the merge.
		Model[] parts = new Model[12];
		int count = 0;

		for (int index = 0; index < 12; ++index) {
			int slot = this.slots[index];
			if (slot >= 256 && slot < 512) {
				Model part = SpriteRegistry.loadModel(slot - 256, -1899122064).getSlotModel(-1458854412);
				if (null != part) {
					parts[count++] = part;
				}
			}

			if (slot >= 512) {
				Model part = CacheRegistry.loadObjectDefinition(slot - 512, 634020901).buildSlotModel(this.male, -1407441345);
				if (part != null) {
					parts[count++] = part;
				}
			}
		}

		Model model = new Model(parts, count);

		// The length check keeps the palette lookup in range, and a style at or past its palette
		// length leaves that colour as it is. The chosen palette colour replaces the slot's colour
		// from both ColorTable.sourceColors and ColorPalette.table.
		for (int index = 0; index < 5; ++index) {
			if (this.styles[index] < shapeColors[index].length) {
				model.recolor(ColorTable.sourceColors[index], shapeColors[index][this.styles[index]]);
			}

			if (this.styles[index] < shapeColors[index].length) {
				model.recolor(ColorPalette.table[index], shapeColors[index][this.styles[index]]);
			}
		}

		return model;
	}

	/**
	 * Same steps and result as buildModel.
	 */
	Model buildModelPlain() {
		if (this.transformId * 942739005 != -1) {
			return ConnectionHub.getDefinition(this.transformId * 942739005, -1816657630).getRawModelByte((byte) -88);
		}
		boolean notLoaded = false;

		for (int index = 0; index < 12; ++index) {
			int slot = this.slots[index];
			if (slot >= 256 && slot < 512 && !SpriteRegistry.loadModel(slot - 256, -1899122064).areSlotModelsReady((byte) -23)) {
				notLoaded = true;
			}

			if (slot >= 512 && !CacheRegistry.loadObjectDefinition(slot - 512, 1228135995).isSlotsLoaded(this.male, (byte) -38)) {
				notLoaded = true;
			}
		}

		if (notLoaded) {
			return null;
		}
		Model[] parts = new Model[12];
		int count = 0;

		for (int index = 0; index < 12; ++index) {
			int slot = this.slots[index];
			if (slot >= 256 && slot < 512) {
				Model part = SpriteRegistry.loadModel(slot - 256, -1899122064).getSlotModel(-1458854412);
				if (null != part) {
					parts[count++] = part;
				}
			}

			if (slot >= 512) {
				Model part = CacheRegistry.loadObjectDefinition(slot - 512, 310634556).buildSlotModel(this.male, 1342468958);
				if (part != null) {
					parts[count++] = part;
				}
			}
		}

		Model model = new Model(parts, count);

		for (int index = 0; index < 5; ++index) {
			if (this.styles[index] < shapeColors[index].length) {
				model.recolor(ColorTable.sourceColors[index], shapeColors[index][this.styles[index]]);
			}

			if (this.styles[index] < shapeColors[index].length) {
				model.recolor(ColorPalette.table[index], shapeColors[index][this.styles[index]]);
			}
		}

		return model;
	}

	/**
	 * Fills default kits for a null slot array the same way setAppearance does, stores the look
	 * and rebuilds the cache key.
	 */
	public void setAppearanceRaw(int[] slots, int[] styles, boolean male, int transformId) {
		if (null == slots) {
			slots = new int[12];

			for (int part = 0; part < 7; ++part) {
				for (int kitId = 0; kitId < ModelDefinition.modelIndex * -1534763975; ++kitId) {
					ModelDefinition kit = SpriteRegistry.loadModel(kitId, -1899122064);
					if (kit != null && !kit.mirrored && kit.scale * -1568050933 == part + (male ? 7 : 0)) {
						slots[slotIndexes[part]] = 256 + kitId;
						break;
					}
				}
			}
		}

		this.slots = slots;
		this.styles = styles;
		this.male = male;
		this.transformId = transformId * -159029364;
		this.updateCacheKey(1761561368);
	}

	/**
	 * Returns the figure's model posed by up to two animation frames, using the shared cache for
	 * the lit model. On a miss it checks that the parts of all slots are loaded. If they are not,
	 * it tries the cache entry of the last model it built and returns null when that gives
	 * nothing; otherwise it builds, recolours, lights and stores the model under the current key.
	 */
	public AnimatedModel getAnimatedModel(ConfigDefinition primary, int primaryFrame, ConfigDefinition secondary, int secondaryFrame, int check) {
		if (this.transformId * 942739005 != -1) {
			return ConnectionHub.getDefinition(this.transformId * 942739005, 17299621).buildModelTransform(primary, primaryFrame, secondary, secondaryFrame, 290126029);
		}
		long key = -3008304834187156363L * this.cacheKey;
		// The local slots alias the stored ones unless the primary sequence overrides a slot; then
		// a copy takes the override, so the stored look is untouched.
		int[] slots = this.slots;
		// the primary animation may override slots 5 and 3, which changes the key
		if (null != primary && (primary.slotFiveOverride * 1369697391 >= 0 || primary.slotThreeOverride * 241398875 >= 0)) {
			slots = new int[12];

			for (int index = 0; index < 12; ++index) {
				slots[index] = this.slots[index];
			}

			// Each override moves the key by the difference between the new and the stored slot
			// value, so a posed look with a changed slot is cached apart from the plain one; an
			// override equal to the stored value leaves the key as it is.
			if (primary.slotFiveOverride * 1369697391 >= 0) {
				key += (long)(primary.slotFiveOverride * 1369697391 - this.slots[5] << 40);
				slots[5] = primary.slotFiveOverride * 1369697391;
			}

			if (primary.slotThreeOverride * 241398875 >= 0) {
				key += (long)(primary.slotThreeOverride * 241398875 - this.slots[3] << 48);
				slots[3] = primary.slotThreeOverride * 241398875;
			}
		}

		// The cache is keyed only by this value, so any look that gives the same key shares the
		// entry.
		AnimatedModel model = (AnimatedModel)cache.getEntry(key);
		if (null == model) {
			boolean notLoaded = false;

			for (int index = 0; index < 12; ++index) {
				int slot = slots[index];
				// Readiness here is checked with isModelsReady, not the slot-model checks used by
				// buildModel.
				if (slot >= 256 && slot < 512 && !SpriteRegistry.loadModel(slot - 256, -1899122064).isModelsReady(-1586899891)) {
					notLoaded = true;
				}

				if (slot >= 512 && !CacheRegistry.loadObjectDefinition(slot - 512, 1376883611).isModelsReady(this.male, 80445956)) {
					notLoaded = true;
				}
			}

			if (notLoaded) {
				// fall back to the last model that was built completely
				if (-1L != 3821891208152933781L * this.lastCacheKey) {
					model = (AnimatedModel)cache.getEntry(3821891208152933781L * this.lastCacheKey);
				}

				// With neither a fully loaded look nor an earlier cached model, there is nothing
				// to draw yet.
				if (model == null) {
					return null;
				}
			}

			// The model is still null here only when all parts were ready and the key had no
			// entry.
			if (model == null) {
				Model[] parts = new Model[12];
				int count = 0;

				for (int index = 0; index < 12; ++index) {
					int slot = slots[index];
					if (slot >= 256 && slot < 512) {
						Model part = SpriteRegistry.loadModel(slot - 256, -1899122064).getModel((byte) 0);
						if (part != null) {
							parts[count++] = part;
						}
					}

					if (slot >= 512) {
						Model part = CacheRegistry.loadObjectDefinition(slot - 512, -727643408).buildTexturedModel(this.male, (byte) -1);
						if (null != part) {
							parts[count++] = part;
						}
					}
				}

				Model base = new Model(parts, count);

				for (int index = 0; index < 5; ++index) {
					if (this.styles[index] < shapeColors[index].length) {
						base.recolor(ColorTable.sourceColors[index], shapeColors[index][this.styles[index]]);
					}

					if (this.styles[index] < shapeColors[index].length) {
						base.recolor(ColorPalette.table[index], shapeColors[index][this.styles[index]]);
					}
				}

				// Lighting happens once before storing, so a later cache hit skips merging,
				// recolouring and lighting.
				model = base.light(64, 850, -30, -50, -30);
				cache.putEntry(model, key);
				// Remembered for the loading fallback above.
				this.lastCacheKey = key * 186498087929658813L;
			}
		}

		// Without frames, the cached model itself is returned, shared with the cache.
		if (primary == null && null == secondary) {
			return model;
		}
		AnimatedModel animated;
		// When both sequences are given, the primary one combines them.
		if (primary != null && null != secondary) {
			animated = primary.pushCompareCheck(model, primaryFrame, secondary, secondaryFrame);
		} else if (null != primary) {
			animated = primary.pushValueCheck(model, primaryFrame);
		} else {
			// Only the secondary sequence is left to apply here.
			animated = secondary.pushValueCheck(model, secondaryFrame);
		}

		return animated;
	}

	/**
	 * Gives the same result as getAppearanceHash.
	 */
	public int getAppearanceHashSimple() {
		if (-1 == this.transformId * 942739005) {
			return (this.slots[8] << 10) + ((this.slots[0] << 15) + ((this.styles[0] << 25) + (this.styles[4] << 20))) + (this.slots[11] << 5) + this.slots[1];
		}
		return 305419896 + ConnectionHub.getDefinition(this.transformId * 942739005, 1162494215).id * 1380254665;
	}

	/**
	 * Same stepping through the palette and key rebuild as changeStyle.
	 */
	public void shiftStyle(int index, boolean forward) {
		int style = this.styles[index];
		if (!forward) {
			do {
				if (--style < 0) {
					style = shapeColors[index].length - 1;
				}
			} while(!SlotValidator.isValid(index, style, 367839608));

		} else {
			do {
				++style;
				if (style >= shapeColors[index].length) {
					style = 0;
				}
			} while(!SlotValidator.isValid(index, style, 367839608));
		}

		this.styles[index] = style;
		this.updateCacheKey(1191841045);
	}

	/**
	 * Same kit stepping, wraparound and key rebuild as cycleSlot.
	 */
	public void cycleSlotStep(int part, boolean forward) {
		if (1 == part && this.male) {
			return;
		}
		int kitId = this.slots[slotIndexes[part]];
		if (kitId == 0) {
			return;
		}
		kitId -= 256;
		ModelDefinition kit;
		do {
			if (!forward) {
				if (--kitId < 0) {
					kitId = ModelDefinition.modelIndex * -1534763975 - 1;
				}
			} else if (++kitId >= ModelDefinition.modelIndex * -1534763975) {
				kitId = 0;
			}
			kit = SpriteRegistry.loadModel(kitId, -1899122064);
		} while (kit == null || (kit.mirrored || kit.scale * -1568050933 != (this.male ? 7 : 0) + part));
		this.slots[slotIndexes[part]] = kitId + 256;
		this.updateCacheKey(1375356059);
	}

	/**
	 * Same stepping through the palette and key rebuild as changeStyle.
	 */
	public void rotateStyle(int index, boolean forward) {
		int style = this.styles[index];
		if (!forward) {
			do {
				if (--style < 0) {
					style = shapeColors[index].length - 1;
				}
			} while(!SlotValidator.isValid(index, style, 367839608));

		} else {
			do {
				++style;
				if (style >= shapeColors[index].length) {
					style = 0;
				}
			} while(!SlotValidator.isValid(index, style, 367839608));
		}

		this.styles[index] = style;
		this.updateCacheKey(1752791813);
	}

	/**
	 * Same steps and result as buildModel.
	 */
	Model buildModelSimple() {
		if (this.transformId * 942739005 != -1) {
			return ConnectionHub.getDefinition(this.transformId * 942739005, 405799759).getRawModelByte((byte) 5);
		}
		boolean notLoaded = false;

		for (int index = 0; index < 12; ++index) {
			int slot = this.slots[index];
			if (slot >= 256 && slot < 512 && !SpriteRegistry.loadModel(slot - 256, -1899122064).areSlotModelsReady((byte) -69)) {
				notLoaded = true;
			}

			if (slot >= 512 && !CacheRegistry.loadObjectDefinition(slot - 512, -1021189925).isSlotsLoaded(this.male, (byte) -10)) {
				notLoaded = true;
			}
		}

		if (notLoaded) {
			return null;
		}
		Model[] parts = new Model[12];
		int count = 0;

		for (int index = 0; index < 12; ++index) {
			int slot = this.slots[index];
			if (slot >= 256 && slot < 512) {
				Model part = SpriteRegistry.loadModel(slot - 256, -1899122064).getSlotModel(-1458854412);
				if (null != part) {
					parts[count++] = part;
				}
			}

			if (slot >= 512) {
				Model part = CacheRegistry.loadObjectDefinition(slot - 512, 1636495173).buildSlotModel(this.male, -224008685);
				if (part != null) {
					parts[count++] = part;
				}
			}
		}

		Model model = new Model(parts, count);

		for (int index = 0; index < 5; ++index) {
			if (this.styles[index] < shapeColors[index].length) {
				model.recolor(ColorTable.sourceColors[index], shapeColors[index][this.styles[index]]);
			}

			if (this.styles[index] < shapeColors[index].length) {
				model.recolor(ColorPalette.table[index], shapeColors[index][this.styles[index]]);
			}
		}

		return model;
	}

	/**
	 * Same as changeGender: a gender change resets the kits to the new gender's defaults.
	 */
	public void setGender(boolean male) {
		if (this.male != male) {
			this.setAppearance((int[])null, this.styles, male, -1, (byte) -66);
		}
	}

	/**
	 * Follows buildModel's order: delegate when a transform is set, check readiness, merge the
	 * parts that return a model, then recolour.
	 */
	Model buildModelOffset() {
		if (this.transformId * -1943308424 != -1) {
			return ConnectionHub.getDefinition(this.transformId * 942739005, 1768612066).getRawModelByte((byte) -31);
		}
		boolean notLoaded = false;

		for (int index = 0; index < 12; ++index) {
			int slot = this.slots[index];
			if (slot >= -647595820 && (slot < 512 && !SpriteRegistry.loadModel(slot + 904360557, -1899122064).areSlotModelsReady((byte) -74))) {
				notLoaded = true;
			}

			if (slot >= 512 && !CacheRegistry.loadObjectDefinition(slot + 357923927, -1033950988).isSlotsLoaded(this.male, (byte) 46)) {
				notLoaded = true;
			}
		}

		if (notLoaded) {
			return null;
		}
		Model[] parts = new Model[12];
		int count = 0;

		for (int index = 0; index < 12; ++index) {
			int slot = this.slots[index];
			if (slot >= 256 && slot < 512) {
				Model part = SpriteRegistry.loadModel(slot + 427998261, -1899122064).getSlotModel(-1458854412);
				if (null != part) {
					parts[count++] = part;
				}
			}

			if (slot >= 1075840509) {
				Model part = CacheRegistry.loadObjectDefinition(slot + 1218281655, -857434713).buildSlotModel(this.male, -1300220570);
				if (part != null) {
					parts[count++] = part;
				}
			}
		}

		Model model = new Model(parts, count);

		for (int index = 0; index < 5; ++index) {
			if (this.styles[index] < shapeColors[index].length) {
				model.recolor(ColorTable.sourceColors[index], shapeColors[index][this.styles[index]]);
			}

			if (this.styles[index] < shapeColors[index].length) {
				model.recolor(ColorPalette.table[index], shapeColors[index][this.styles[index]]);
			}
		}

		return model;
	}

	/**
	 * Same thirteen-byte layout as writeTo.
	 */
	public void writeSlots(ByteReader buffer) {
		buffer.writeByte(this.male ? 1 : 0, -570787768);

		for (int part = 0; part < 7; ++part) {
			int slot = this.slots[slotIndexes[part]];
			if (slot == 0) {
				buffer.writeByte(-1, -787333772);
			} else {
				buffer.writeByte(slot - 256, -1861559939);
			}
		}

		for (int index = 0; index < 5; ++index) {
			buffer.writeByte(this.styles[index], -109696634);
		}
	}

	/**
	 * Same thirteen-byte layout as writeTo.
	 */
	public void writeSlotsAlt(ByteReader buffer) {
		buffer.writeByte(this.male ? 1 : 0, -2042943675);

		for (int part = 0; part < 7; ++part) {
			int slot = this.slots[slotIndexes[part]];
			if (slot == 0) {
				buffer.writeByte(-1, -918906239);
			} else {
				buffer.writeByte(slot - 256, -412723651);
			}
		}

		for (int index = 0; index < 5; ++index) {
			buffer.writeByte(this.styles[index], -1467077904);
		}
	}

	/**
	 * Writes a gender byte, one byte per kit part in slotIndexes order with -1 for an empty slot,
	 * then five style bytes.
	 */
	public void writeSlotsRaw(ByteReader buffer) {
		buffer.writeByte(!this.male ? 0 : 1, -1243734759);

		for (int part = 0; part < 7; ++part) {
			int slot = this.slots[slotIndexes[part]];
			if (slot == 0) {
				buffer.writeByte(-1, -157122718);
			} else {
				buffer.writeByte(slot - 1166118350, -434100361);
			}
		}

		for (int index = 0; index < 5; ++index) {
			buffer.writeByte(this.styles[index], -1189005879);
		}
	}

	/**
	 * Gives the same result as getAppearanceHash.
	 */
	public int getAppearanceHashAlt() {
		if (-1 == this.transformId * 942739005) {
			return (this.slots[8] << 10) + ((this.slots[0] << 15) + ((this.styles[0] << 25) + (this.styles[4] << 20))) + (this.slots[11] << 5) + this.slots[1];
		}
		return 305419896 + ConnectionHub.getDefinition(this.transformId * 942739005, 1790130345).id * 1380254665;
	}

	/**
	 * Rebuilds the key in the same sequence as updateCacheKey, swapping slots 5 and 9 while it
	 * runs and evicting the old entry when the key changes.
	 */
	void updateCacheKeyOffset() {
		long previousKey = this.cacheKey * -3008304834187156363L;
		int slotFive = this.slots[5];
		int slotNine = this.slots[9];
		this.slots[5] = slotNine;
		this.slots[9] = slotFive;
		this.cacheKey = 0L;

		for (int index = 0; index < 12; ++index) {
			this.cacheKey = (this.cacheKey * -3008304834187156363L << 4) * 5855792400499903453L;
			if (this.slots[index] >= 256) {
				this.cacheKey += 5855792400499903453L * (this.slots[index] - 256);
			}
		}

		if (this.slots[0] >= 1643354234) {
			this.cacheKey += (this.slots[0] - 906574901 >> 4) * 5855792400499903453L;
		}

		if (this.slots[1] >= 256) {
			this.cacheKey += (this.slots[1] - 256 >> 8) * 5855792400499903453L;
		}

		for (int index = 0; index < 5; ++index) {
			this.cacheKey = (this.cacheKey * -3008304834187156363L << 3) * 5855792400499903453L;
			this.cacheKey += 5855792400499903453L * this.styles[index];
		}

		this.cacheKey = 5855792400499903453L * (-3008304834187156363L * this.cacheKey << 1);
		this.cacheKey += (this.male ? 1 : 0) * 5855792400499903453L;
		this.slots[5] = slotFive;
		this.slots[9] = slotNine;
		if (0L != previousKey && previousKey != -3008304834187156363L * this.cacheKey) {
			cache.evict(previousKey);
		}
	}

	/**
	 * Same steps and result as updateCacheKey.
	 */
	void updateCacheKeyPlain() {
		long previousKey = this.cacheKey * -3008304834187156363L;
		int slotFive = this.slots[5];
		int slotNine = this.slots[9];
		this.slots[5] = slotNine;
		this.slots[9] = slotFive;
		this.cacheKey = 0L;

		for (int index = 0; index < 12; ++index) {
			this.cacheKey = (this.cacheKey * -3008304834187156363L << 4) * 5855792400499903453L;
			if (this.slots[index] >= 256) {
				this.cacheKey += 5855792400499903453L * (this.slots[index] - 256);
			}
		}

		if (this.slots[0] >= 256) {
			this.cacheKey += (this.slots[0] - 256 >> 4) * 5855792400499903453L;
		}

		if (this.slots[1] >= 256) {
			this.cacheKey += (this.slots[1] - 256 >> 8) * 5855792400499903453L;
		}

		for (int index = 0; index < 5; ++index) {
			this.cacheKey = (this.cacheKey * -3008304834187156363L << 3) * 5855792400499903453L;
			this.cacheKey += 5855792400499903453L * this.styles[index];
		}

		this.cacheKey = 5855792400499903453L * (-3008304834187156363L * this.cacheKey << 1);
		this.cacheKey += (this.male ? 1 : 0) * 5855792400499903453L;
		this.slots[5] = slotFive;
		this.slots[9] = slotNine;
		if (0L != previousKey && previousKey != -3008304834187156363L * this.cacheKey) {
			cache.evict(previousKey);
		}
	}

	/**
	 * Same lookup, loading fallback, build and posing steps as getAnimatedModel.
	 */
	public AnimatedModel getPosedModel(ConfigDefinition primary, int primaryFrame, ConfigDefinition secondary, int secondaryFrame) {
		if (this.transformId * 942739005 != -1) {
			return ConnectionHub.getDefinition(this.transformId * 942739005, -828534944).buildModelTransform(primary, primaryFrame, secondary, secondaryFrame, 1780000187);
		}
		long key = -3008304834187156363L * this.cacheKey;
		int[] slots = this.slots;
		if (null != primary && (primary.slotFiveOverride * 1369697391 >= 0 || primary.slotThreeOverride * 241398875 >= 0)) {
			slots = new int[12];

			for (int index = 0; index < 12; ++index) {
				slots[index] = this.slots[index];
			}

			if (primary.slotFiveOverride * 1369697391 >= 0) {
				key += (long)(primary.slotFiveOverride * 1369697391 - this.slots[5] << 40);
				slots[5] = primary.slotFiveOverride * 1369697391;
			}

			if (primary.slotThreeOverride * 241398875 >= 0) {
				key += (long)(primary.slotThreeOverride * 241398875 - this.slots[3] << 48);
				slots[3] = primary.slotThreeOverride * 241398875;
			}
		}

		AnimatedModel model = (AnimatedModel)cache.getEntry(key);
		if (null == model) {
			boolean notLoaded = false;

			for (int index = 0; index < 12; ++index) {
				int slot = slots[index];
				if (slot >= 256 && slot < 512 && !SpriteRegistry.loadModel(slot - 256, -1899122064).isModelsReady(-1107974791)) {
					notLoaded = true;
				}

				if (slot >= 512 && !CacheRegistry.loadObjectDefinition(slot - 512, -1668375881).isModelsReady(this.male, -1423348921)) {
					notLoaded = true;
				}
			}

			if (notLoaded) {
				if (-1L != 3821891208152933781L * this.lastCacheKey) {
					model = (AnimatedModel)cache.getEntry(3821891208152933781L * this.lastCacheKey);
				}

				if (model == null) {
					return null;
				}
			}

			if (model == null) {
				Model[] parts = new Model[12];
				int count = 0;

				for (int index = 0; index < 12; ++index) {
					int slot = slots[index];
					if (slot >= 256 && slot < 512) {
						Model part = SpriteRegistry.loadModel(slot - 256, -1899122064).getModel((byte) 0);
						if (part != null) {
							parts[count++] = part;
						}
					}

					if (slot >= 512) {
						Model part = CacheRegistry.loadObjectDefinition(slot - 512, -1383617031).buildTexturedModel(this.male, (byte) -1);
						if (null != part) {
							parts[count++] = part;
						}
					}
				}

				Model base = new Model(parts, count);

				for (int index = 0; index < 5; ++index) {
					if (this.styles[index] < shapeColors[index].length) {
						base.recolor(ColorTable.sourceColors[index], shapeColors[index][this.styles[index]]);
					}

					if (this.styles[index] < shapeColors[index].length) {
						base.recolor(ColorPalette.table[index], shapeColors[index][this.styles[index]]);
					}
				}

				model = base.light(64, 850, -30, -50, -30);
				cache.putEntry(model, key);
				this.lastCacheKey = key * 186498087929658813L;
			}
		}

		if (primary == null && null == secondary) {
			return model;
		}
		AnimatedModel animated;
		if (primary != null && null != secondary) {
			animated = primary.pushCompareCheck(model, primaryFrame, secondary, secondaryFrame);
		} else if (null != primary) {
			animated = primary.pushValueCheck(model, primaryFrame);
		} else {
			animated = secondary.pushValueCheck(model, secondaryFrame);
		}

		return animated;
	}

	/**
	 * Follows getAnimatedModel's sequence: transform check, slot overrides, cache lookup, loading
	 * fallback, build and posing.
	 */
	public AnimatedModel getAnimatedModelPlain(ConfigDefinition primary, int primaryFrame, ConfigDefinition secondary, int secondaryFrame) {
		if (this.transformId * -696144600 != -1) {
			return ConnectionHub.getDefinition(this.transformId * -1231814869, -1307090179).buildModelTransform(primary, primaryFrame, secondary, secondaryFrame, 1478192371);
		}
		long key = -3008304834187156363L * this.cacheKey;
		int[] slots = this.slots;
		if (null != primary && (primary.slotFiveOverride * 1760136707 >= 0 || primary.slotThreeOverride * 241398875 >= 0)) {
			slots = new int[12];

			for (int index = 0; index < 12; ++index) {
				slots[index] = this.slots[index];
			}

			if (primary.slotFiveOverride * 1756546288 >= 0) {
				key += (long)(primary.slotFiveOverride * 1369697391 - this.slots[5] << 40);
				slots[5] = primary.slotFiveOverride * 825919112;
			}

			if (primary.slotThreeOverride * 241398875 >= 0) {
				key += (long)(primary.slotThreeOverride * 241398875 - this.slots[3] << 48);
				slots[3] = primary.slotThreeOverride * -598706357;
			}
		}

		AnimatedModel model = (AnimatedModel)cache.getEntry(key);
		if (null == model) {
			boolean notLoaded = false;

			for (int index = 0; index < 12; ++index) {
				int slot = slots[index];
				if (slot >= 256 && slot < 512 && !SpriteRegistry.loadModel(slot + 654427202, -1899122064).isModelsReady(43332533)) {
					notLoaded = true;
				}

				if (slot >= 512 && !CacheRegistry.loadObjectDefinition(slot - 512, 629445539).isModelsReady(this.male, 1199073609)) {
					notLoaded = true;
				}
			}

			if (notLoaded) {
				if (-1L != 3821891208152933781L * this.lastCacheKey) {
					model = (AnimatedModel)cache.getEntry(3821891208152933781L * this.lastCacheKey);
				}

				if (model == null) {
					return null;
				}
			}

			if (model == null) {
				Model[] parts = new Model[12];
				int count = 0;

				for (int index = 0; index < 12; ++index) {
					int slot = slots[index];
					if (slot >= 256 && slot < -544002087) {
						Model part = SpriteRegistry.loadModel(slot + 335559545, -1899122064).getModel((byte) 0);
						if (part != null) {
							parts[count++] = part;
						}
					}

					if (slot >= 512) {
						Model part = CacheRegistry.loadObjectDefinition(slot + 1455503788, -622072384).buildTexturedModel(this.male, (byte) -1);
						if (null != part) {
							parts[count++] = part;
						}
					}
				}

				Model base = new Model(parts, count);

				for (int index = 0; index < 5; ++index) {
					if (this.styles[index] < shapeColors[index].length) {
						base.recolor(ColorTable.sourceColors[index], shapeColors[index][this.styles[index]]);
					}

					if (this.styles[index] < shapeColors[index].length) {
						base.recolor(ColorPalette.table[index], shapeColors[index][this.styles[index]]);
					}
				}

				model = base.light(64, 850, -30, -50, -30);
				cache.putEntry(model, key);
				this.lastCacheKey = key * 186498087929658813L;
			}
		}

		if (primary == null && null == secondary) {
			return model;
		}
		AnimatedModel animated;
		if (primary != null && null != secondary) {
			animated = primary.pushCompareCheck(model, primaryFrame, secondary, secondaryFrame);
		} else if (null != primary) {
			animated = primary.pushValueCheck(model, primaryFrame);
		} else {
			animated = secondary.pushValueCheck(model, secondaryFrame);
		}

		return animated;
	}

	/**
	 * Steps one kit part with wraparound and rebuilds the key, as cycleSlot does, leaving male
	 * part 1 and empty slots alone.
	 */
	public void cycleSlotLimit(int part, boolean forward) {
		if (1 == part && this.male) {
			return;
		}
		int kitId = this.slots[slotIndexes[part]];
		if (kitId == 0) {
			return;
		}
		kitId -= 256;
		ModelDefinition kit;
		do {
			if (!forward) {
				if (--kitId < 0) {
					kitId = ModelDefinition.modelIndex * -1534763975 - 1;
				}
			} else if (++kitId >= ModelDefinition.modelIndex * 1007829905) {
				kitId = 0;
			}
			kit = SpriteRegistry.loadModel(kitId, -1899122064);
		} while (kit == null || kit.mirrored || kit.scale * 174942667 != (this.male ? 7 : 0) + part);
		this.slots[slotIndexes[part]] = kitId + 256;
		this.updateCacheKey(1661045266);
	}

	/**
	 * Follows buildModel's order: delegate when a transform is set, check readiness, merge the
	 * parts that return a model, then recolour.
	 */
	Model buildModelChecked() {
		if (this.transformId * -616712032 != -1) {
			return ConnectionHub.getDefinition(this.transformId * 942739005, -571450081).getRawModelByte((byte) 26);
		}
		boolean notLoaded = false;

		for (int index = 0; index < 12; ++index) {
			int slot = this.slots[index];
			if (slot >= 256 && slot < 2083792496 && !SpriteRegistry.loadModel(slot - 256, -1899122064).areSlotModelsReady((byte) -71)) {
				notLoaded = true;
			}

			if (slot >= 1684673140 && !CacheRegistry.loadObjectDefinition(slot + 774125607, 1302120281).isSlotsLoaded(this.male, (byte) 62)) {
				notLoaded = true;
			}
		}

		if (notLoaded) {
			return null;
		}
		Model[] parts = new Model[12];
		int count = 0;

		for (int index = 0; index < 12; ++index) {
			int slot = this.slots[index];
			if (slot >= 256 && slot < 512) {
				Model part = SpriteRegistry.loadModel(slot - 223830671, -1899122064).getSlotModel(-1458854412);
				if (null != part) {
					parts[count++] = part;
				}
			}

			if (slot >= 512) {
				Model part = CacheRegistry.loadObjectDefinition(slot - 512, -1855608655).buildSlotModel(this.male, 312046666);
				if (part != null) {
					parts[count++] = part;
				}
			}
		}

		Model model = new Model(parts, count);

		for (int index = 0; index < 5; ++index) {
			if (this.styles[index] < shapeColors[index].length) {
				model.recolor(ColorTable.sourceColors[index], shapeColors[index][this.styles[index]]);
			}

			if (this.styles[index] < shapeColors[index].length) {
				model.recolor(ColorPalette.table[index], shapeColors[index][this.styles[index]]);
			}
		}

		return model;
	}

	/**
	 * Same default filling, storing and key rebuild as setAppearance.
	 */
	public void setAppearanceAlt(int[] slots, int[] styles, boolean male, int transformId) {
		if (null == slots) {
			slots = new int[12];

			for (int part = 0; part < 7; ++part) {
				for (int kitId = 0; kitId < ModelDefinition.modelIndex * -1534763975; ++kitId) {
					ModelDefinition kit = SpriteRegistry.loadModel(kitId, -1899122064);
					if (kit != null && !kit.mirrored && kit.scale * -1568050933 == part + (male ? 7 : 0)) {
						slots[slotIndexes[part]] = 256 + kitId;
						break;
					}
				}
			}
		}

		this.slots = slots;
		this.styles = styles;
		this.male = male;
		this.transformId = transformId * 271284501;
		this.updateCacheKey(1056341901);
	}

	/**
	 * Steps one kit part as cycleSlot does, doing nothing for male part 1 or an empty slot, then
	 * stores the result and rebuilds the key.
	 */
	public void equipSlot(int part, boolean forward) {
		if (1 == part && this.male) {
			return;
		}
		int kitId = this.slots[slotIndexes[part]];
		if (kitId != 0) {
			kitId -= 256;
			ModelDefinition kit;
			do {
				if (!forward) {
					if (--kitId < 0) {
						kitId = ModelDefinition.modelIndex * -1534763975 - 1;
					}
				} else if (++kitId >= ModelDefinition.modelIndex * 1048427460) {
					kitId = 0;
				}
				kit = SpriteRegistry.loadModel(kitId, -1899122064);
			} while (kit == null || kit.mirrored || kit.scale * -1568050933 != (this.male ? 7 : 0) + part);
			this.slots[slotIndexes[part]] = kitId + 1135399544;
			this.updateCacheKey(1502839542);
		}
	}

	/**
	 * Writes a gender byte, one byte per kit part with -1 for an empty slot, then five style
	 * bytes.
	 */
	public void writeStyles(ByteReader buffer) {
		buffer.writeByte(this.male ? 1 : 0, -1338339011);

		for (int part = 0; part < 7; ++part) {
			int slot = this.slots[slotIndexes[part]];
			if (slot == 0) {
				buffer.writeByte(-1, -1386434592);
			} else {
				buffer.writeByte(slot - 412408449, -250437545);
			}
		}

		for (int index = 0; index < 5; ++index) {
			buffer.writeByte(this.styles[index], 40308118);
		}
	}

	/**
	 * Same as changeGender: a gender change resets the kits to the new gender's defaults.
	 */
	public void setGenderOnly(boolean male) {
		if (this.male != male) {
			this.setAppearance((int[])null, this.styles, male, -1, (byte) -57);
		}
	}

	/**
	 * Same lookup, loading fallback, build and posing steps as getAnimatedModel.
	 */
	public AnimatedModel getPosedModelSplit(ConfigDefinition primary, int primaryFrame, ConfigDefinition secondary, int secondaryFrame) {
		if (this.transformId * 942739005 != -1) {
			return ConnectionHub.getDefinition(this.transformId * 942739005, 556506838).buildModelTransform(primary, primaryFrame, secondary, secondaryFrame, 1940934042);
		}
		long key = -3008304834187156363L * this.cacheKey;
		int[] slots = this.slots;
		if (null != primary && (primary.slotFiveOverride * 1369697391 >= 0 || primary.slotThreeOverride * 241398875 >= 0)) {
			slots = new int[12];

			for (int index = 0; index < 12; ++index) {
				slots[index] = this.slots[index];
			}

			if (primary.slotFiveOverride * 1369697391 >= 0) {
				key += (long)(primary.slotFiveOverride * 1369697391 - this.slots[5] << 40);
				slots[5] = primary.slotFiveOverride * 1369697391;
			}

			if (primary.slotThreeOverride * 241398875 >= 0) {
				key += (long)(primary.slotThreeOverride * 241398875 - this.slots[3] << 48);
				slots[3] = primary.slotThreeOverride * 241398875;
			}
		}

		AnimatedModel model = (AnimatedModel)cache.getEntry(key);
		if (null == model) {
			boolean notLoaded = false;

			for (int index = 0; index < 12; ++index) {
				int slot = slots[index];
				if (slot >= 256 && slot < 512 && !SpriteRegistry.loadModel(slot - 256, -1899122064).isModelsReady(-239315327)) {
					notLoaded = true;
				}

				if (slot >= 512 && !CacheRegistry.loadObjectDefinition(slot - 512, -802380041).isModelsReady(this.male, 2119853026)) {
					notLoaded = true;
				}
			}

			if (notLoaded) {
				if (-1L != 3821891208152933781L * this.lastCacheKey) {
					model = (AnimatedModel)cache.getEntry(3821891208152933781L * this.lastCacheKey);
				}

				if (model == null) {
					return null;
				}
			}

			if (model == null) {
				Model[] parts = new Model[12];
				int count = 0;

				for (int index = 0; index < 12; ++index) {
					int slot = slots[index];
					if (slot >= 256 && slot < 512) {
						Model part = SpriteRegistry.loadModel(slot - 256, -1899122064).getModel((byte) 0);
						if (part != null) {
							parts[count++] = part;
						}
					}

					if (slot >= 512) {
						Model part = CacheRegistry.loadObjectDefinition(slot - 512, 83211517).buildTexturedModel(this.male, (byte) -1);
						if (null != part) {
							parts[count++] = part;
						}
					}
				}

				Model base = new Model(parts, count);

				for (int index = 0; index < 5; ++index) {
					if (this.styles[index] < shapeColors[index].length) {
						base.recolor(ColorTable.sourceColors[index], shapeColors[index][this.styles[index]]);
					}

					if (this.styles[index] < shapeColors[index].length) {
						base.recolor(ColorPalette.table[index], shapeColors[index][this.styles[index]]);
					}
				}

				model = base.light(64, 850, -30, -50, -30);
				cache.putEntry(model, key);
				this.lastCacheKey = key * 186498087929658813L;
			}
		}

		if (primary == null && null == secondary) {
			return model;
		}
		AnimatedModel animated;
		if (primary != null && null != secondary) {
			animated = primary.pushCompareCheck(model, primaryFrame, secondary, secondaryFrame);
		} else if (null != primary) {
			animated = primary.pushValueCheck(model, primaryFrame);
		} else {
			animated = secondary.pushValueCheck(model, secondaryFrame);
		}

		return animated;
	}

	/**
	 * Covers the same two cases as getAppearanceHash, but tests for a transform first.
	 */
	public int getAppearanceHashMixed() {
		if (-1 != this.transformId * 942739005) {
			return 2113269321 + ConnectionHub.getDefinition(this.transformId * 860372918, 638908619).id * 1380254665;
		}
		return (this.slots[8] << 10) + ((this.slots[0] << 15) + ((this.styles[0] << 25) + (this.styles[4] << 20))) + (this.slots[11] << 5) + this.slots[1];
	}

	/**
	 * Same kit stepping, wraparound and key rebuild as cycleSlot.
	 */
	public void cycleSlotWrap(int part, boolean forward) {
		if (1 == part && this.male) {
			return;
		}
		int kitId = this.slots[slotIndexes[part]];
		if (kitId == 0) {
			return;
		}
		kitId -= 256;
		ModelDefinition kit;
		do {
			if (!forward) {
				if (--kitId < 0) {
					kitId = ModelDefinition.modelIndex * -1534763975 - 1;
				}
			} else if (++kitId >= ModelDefinition.modelIndex * -1534763975) {
				kitId = 0;
			}
			kit = SpriteRegistry.loadModel(kitId, -1899122064);
		} while (kit == null || kit.mirrored || kit.scale * -1568050933 != (this.male ? 7 : 0) + part);
		this.slots[slotIndexes[part]] = kitId + 256;
		this.updateCacheKey(2062682307);
	}

	/**
	 * Queues every visible NPC whose definition's drawFirst flag equals the argument, so the scene is filled
	 * in two passes, one per flag value.
	 */
	static final void renderPlayers(boolean drawFirst, int check) {
		// Walks the visible NPC list through npcIndices, so the index packed into the tag is the
		// NPC's position in client.npcs.
		for (int index = 0; index < client.npcCount * 1974577941; ++index) {
			SceneCamera actor = client.npcs[client.npcIndices[index]];
			// The tag holds the NPC index shifted left by 14, with bit 29 set. Index 5 gives (5
			// << 14) + 536870912 = 536952832.
			int tag = (client.npcIndices[index] << 14) + 536870912;
			// Only NPCs that exist, pass isLocked, have a ready definition and a drawFirst flag
			// matching this pass are queued.
			if (actor != null && actor.isLocked(670283898) && (drawFirst == actor.loader.opcode99Flag && actor.loader.isReady())) {
				// Scene positions use 128 units per tile, so sceneX 6464 is tile 50 with 64 left
				// over, the centre of the tile.
				int tileX = actor.sceneX * -1051150961 >> 7;
				int tileY = actor.sceneY * -844883935 >> 7;
				// Positions off the 104 by 104 tile area are skipped.
				if (tileX >= 0 && (tileX < 104 && tileY >= 0) && tileY < 104) {
					// a size-1 actor centred on its tile is drawn only once per cycle
					if (actor.positionKey * -357547515 == 1 && (actor.sceneX * -1051150961 & 127) == 64 && 64 == (actor.sceneY * -844883935 & 127)) {
						// lastPaintStamp records the cycle in which a tile was last used, so a
						// second centred actor on the same tile in this cycle is skipped.
						if (client.lastPaintStamp[tileX][tileY] == client.cycle * -246782549) {
							continue;
						}

						client.lastPaintStamp[tileX][tileY] = client.cycle * -246782549;
					}

					// An unclipped definition also sets bit 31 of the tag, so index 5 gives
					// 536952832 + Integer.MIN_VALUE = -1610530816.
					if (!actor.loader.clipped) {
						tag += Integer.MIN_VALUE;
					}

					// Queues the NPC on the current plane at its scene position, with a ground
					// height from LocationDefinition.getInterpolatedHeight, its facing direction,
					// the tag and its walking flag.
					Frame.drawable.addEntity(ObjectEntry.currentPlane * -1093536619, actor.sceneX * -1051150961, actor.sceneY * -844883935, LocationDefinition.getInterpolatedHeight(actor.sceneX * -1051150961 + (actor.positionKey * -1408204480 - 64), actor.sceneY * -844883935 + (actor.positionKey * -1408204480 - 64), ObjectEntry.currentPlane * -1093536619, -1847964236), 60 + (actor.positionKey * -1408204480 - 64), actor, actor.faceDir * 1933495885, tag, actor.isWalking);
				}
			}
		}
	}
}
