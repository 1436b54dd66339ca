/**
 * Loads object definitions by id from group 13 of a static config archive. Each definition is
 * decoded from a zero-terminated opcode stream into its fields and kept in a 64-entry LRU cache.
 * The build methods load a base model from the model archive, apply recolour and retexture pairs,
 * light it and cache the lit model in a 30-entry cache keyed from objectId; each call then derives
 * an animated or copied result and scales and rotates it. Both archives are static and shared, so
 * a setArchives method must run before any lookup or build. Clearing the caches forces decoding
 * and building to run again on the next request.
 */
public class ObjectDefinition extends DualNode {

	/**
	 * Holds up to 64 decoded definitions keyed by the requested id; each getDefinition variant
	 * checks it before reading the archive.
	 */
	static LruCache definitionCache = new LruCache(64);

	int sizeX;

	public int animationId = 1140458533;

	/**
	 * Lit base models shared by every definition, keyed by a value derived from objectId rather
	 * than from modelId, with room for 30 entries.
	 */
	static LruCache modelCache = new LruCache(30);

	int objectId;

	int modelId;

	/**
	 * Colours to find on the base model; paired by index with replacementColors, and opcode 40
	 * fills both arrays from one count.
	 */
	short[] originalColors;

	int sizeY = 711925632;

	short[] replacementColors;

	/**
	 * Source of definition bytes; static and null until a setArchives method assigns it, so a
	 * lookup that misses the cache before then throws NullPointerException.
	 */
	static ResourceArchive configArchive;

	static ResourceArchive modelArchive;

	/**
	 * Texture ids to replace; paired by index with textureTo, and opcode 41 allocates both arrays
	 * with the same count.
	 */
	short[] textureFrom;

	short[] textureTo;

	int rotation;

	int contourSize;

	int offsetZ;

	static final int MAX_MODELS = 17;
	protected static int pendingLoads;

	public static final int DEFAULT_SIZE = 0xbc;

	/**
	 * Returns the cached definition when present; otherwise it reads file id from group 13,
	 * decodes the bytes if there are any, and caches the result. A missing file still yields a
	 * definition with constructor defaults, never null, and that definition is cached, so later
	 * calls for the id do not read the archive again.
	 */
	public static ObjectDefinition getDefinition(int id) {
		ObjectDefinition def = (ObjectDefinition) definitionCache.getEntry(id);
		if (null != def)
			return def;
		byte[] bytes = ObjectDefinition.configArchive.getFile(13, id, (byte) -113);
		ObjectDefinition newDef = new ObjectDefinition();
		newDef.objectId = id * -157191251;
		if (null != bytes)
			newDef.decodeBlock(new ByteReader(bytes), -1984562563);
		definitionCache.putEntry(newDef, id);
		return newDef;
	}

	/**
	 * Reads one unsigned-byte opcode at a time and passes it with the reader to readAttribute
	 * until opcode 0 ends the block. readAttribute reads no payload for opcodes it does not
	 * handle, so the byte after such an opcode is read as the next opcode.
	 */
	void decodeBlock(ByteReader reader, int unused) {
		for (;;) {
			int opcode = reader.readUnsignedByte(-1832513131);
			if (0 == opcode)
				break;
			readAttribute(reader, opcode, 1608709452);
		}
	}

	/**
	 * Extracts a bit field from a client variable value. The config supplies the variable index,
	 * the shift (secondary) and a third value; the difference between the third value and
	 * secondary selects the mask. Because >> binds tighter than &, the value is shifted down first
	 * and then masked, so with secondary 4 and tertiary 7 the result is (value >> 4) & masks[3].
	 */
	public static int getBitValue(int id, int unused) {
		ConfigDefinition2 config = ConfigLoader.loadAsDefinition(id, (byte) -100);
		int primary = config.primaryValue * -2125842197;
		int secondary = config.secondaryValue * -96319771;
		int tertiary = config.tertiaryValue * 1068024283;
		int mask = VarTable.masks[tertiary - secondary];
		return Varps.clientValues[primary] >> secondary & mask;
	}

	/**
	 * Builds the lit base model once per objectId and caches it. On each call it then derives an
	 * animated or plain result and applies scaling and quarter-turn rotation. Returns null when
	 * the model archive has no model for modelId; nothing is cached in that case, so the next call
	 * tries the load again.
	 */
	public final AnimatedModel buildModel(int frame, int unused) {
		AnimatedModel model = (AnimatedModel) modelCache.getEntry(objectId * 668756005);
		if (model == null) {
			Model baseModel = Model.load(ObjectDefinition.modelArchive,
					modelId * 1166865539, 0);
			if (null == baseModel)
				return null;
			// Each original colour is swapped for the replacement at the same index. The loop
			// length comes from originalColors, which relies on opcode 40 allocating both arrays
			// with one count.
			if (null != originalColors) {
				for (int index = 0; index < originalColors.length; index++)
					baseModel.recolor(originalColors[index],
							replacementColors[index]);
			}
			if (null != textureFrom) {
				for (int index = 0; index < textureFrom.length; index++)
					baseModel.retexture(textureFrom[index], textureTo[index]);
			}
			// Lighting starts from bases of 64 and 850 adjusted by contourSize and offsetZ, plus
			// three fixed values -30, -50 and -30. The lit model is what gets cached, so
			// recolouring, retexturing and lighting run only on a cache miss.
			model = baseModel.light(contourSize * -157824907 + 64, 850
					+ offsetZ * 1459197473, -30, -50, -30);
			modelCache.putEntry(model, objectId * 668756005);
		}
		AnimatedModel result;
		// Animation is applied only when the definition has an animation and the caller passes a
		// frame other than -1; otherwise the cached model is copied. The scaling and rotation
		// below act on this result.
		if (-1 != this.animationId * 28936275 && frame != -1)
			result = ColorSettings.getDefinition(this.animationId * 28936275, -1893464424)
					.pushInvertedRange(model, frame, 415198856);
		else
			result = model.copy(true);
		// Scaling is skipped only when both sizes equal 128. sizeY is passed as both the first and
		// the third argument, with sizeX in the middle.
		if (sizeY * 1561596351 != 128 || sizeX * -159531675 != 128)
			result.scale(sizeY * 1561596351, sizeX * -159531675,
					sizeY * 1561596351);
		// Rotation is applied as whole quarter turns: 90 gives one rotate90 call, 180 gives two
		// and 270 gives three. Any other nonzero value applies no turn.
		if (rotation * -2101797565 != 0) {
			if (90 == rotation * -2101797565)
				result.rotate90();
			if (rotation * -2101797565 == 180) {
				result.rotate90();
				result.rotate90();
			}
			if (rotation * -2101797565 == 270) {
				result.rotate90();
				result.rotate90();
				result.rotate90();
			}
		}
		return result;
	}

	/**
	 * Empties both caches but leaves the archives set, so the next lookups decode and build again
	 * from the same archives.
	 */
	public static void clearCaches() {
		definitionCache.clear();
		modelCache.clear();
	}

	/**
	 * Sets both shared archives at once. Every definition lookup and model build reads them, so
	 * this must run before either.
	 */
	public static void setArchives(ResourceArchive configArchive, ResourceArchive modelArchive) {
		ObjectDefinition.configArchive = configArchive;
		ObjectDefinition.modelArchive = modelArchive;
	}

	/**
	 * Makes the same assignment as setArchives; whichever setter runs last applies to all
	 * definitions.
	 */
	public static void setArchivesAlt(ResourceArchive configArchive, ResourceArchive modelArchive) {
		ObjectDefinition.configArchive = configArchive;
		ObjectDefinition.modelArchive = modelArchive;
	}

	/**
	 * Sets the defaults a definition keeps when its data lacks the matching opcode or no data
	 * exists at all: zero rotation, zero contourSize and zero offsetZ, plus the sizeX default.
	 */
	ObjectDefinition() {
		this.sizeX = 446051968;
		this.rotation = 0;
		this.contourSize = 0;
		this.offsetZ = 0;
	}

	/**
	 * Makes the same assignment as setArchives.
	 */
	public static void setArchivesB(ResourceArchive config, ResourceArchive model) {
		configArchive = config;
		modelArchive = model;
	}

	/**
	 * Does the same cache-then-archive lookup as getDefinition and shares its cache, so a
	 * definition loaded through either method is returned by both.
	 */
	public static ObjectDefinition getDefinitionB(int id) {
		ObjectDefinition def = (ObjectDefinition) definitionCache.getEntry(id);
		if (null != def)
			return def;
		byte[] bytes = configArchive.getFile(13, id, (byte) -87);
		ObjectDefinition newDef = new ObjectDefinition();
		newDef.objectId = id * -157191251;
		if (null != bytes)
			newDef.decodeBlock(new ByteReader(bytes), -1984562563);
		definitionCache.putEntry(newDef, id);
		return newDef;
	}

	/**
	 * Decodes the payload for one opcode into fields. Opcodes 1, 2, 4, 5 and 6 read an unsigned
	 * short, 7 and 8 read an unsigned byte, and 40 and 41 read a count byte followed by that many
	 * pairs of unsigned shorts. Any other opcode, including 3, reads nothing.
	 */
	void readAttribute(ByteReader reader, int opcode, int unused) {
		if (opcode == 1) {
			modelId = reader.readUnsignedShort(-1920689229) * 1666841131;
		} else if (2 == opcode) {
			animationId = reader.readUnsignedShort(-2130620028) * -1140458533;
		} else if (4 == opcode) {
			sizeY = reader.readUnsignedShort(-1917484450) * -1571496385;
		} else if (opcode == 5) {
			sizeX = reader.readUnsignedShort(-1920127892) * -1305138067;
		} else if (6 == opcode) {
			rotation = reader.readUnsignedShort(-1885379555) * -752527509;
		} else if (opcode == 7) {
			contourSize = reader.readUnsignedByte(-581603123) * 1022478301;
		} else if (8 == opcode) {
			offsetZ = reader.readUnsignedByte(-2138912513) * -1260950047;
		} else if (opcode == 40) {
			// A later opcode 40 replaces both arrays instead of appending to them. A count of 0
			// leaves empty arrays, so the recolour loop in buildModel does nothing.
			int count = reader.readUnsignedByte(-493983808);
			originalColors = new short[count];
			replacementColors = new short[count];
			for (int index = 0; index < count; index++) {
				// The cast to short keeps only the low 16 bits, so an unsigned value above 32767
				// turns negative: 40000 is stored as -25536.
				originalColors[index] = (short) reader.readUnsignedShort(-2089977356);
				replacementColors[index] = (short) reader.readUnsignedShort(-1959735423);
			}
		} else if (41 == opcode) {
			int count = reader.readUnsignedByte(-1645414808);
			// Uses the same layout as opcode 40: one count byte, then from/to pairs read in that
			// order.
			textureFrom = new short[count];
			textureTo = new short[count];
			for (int index = 0; index < count; index++) {
				textureFrom[index] = (short) reader.readUnsignedShort(-1913208453);
				textureTo[index] = (short) reader.readUnsignedShort(-1940512457);
			}
		}
	}

	/**
	 * Makes the same assignment as setArchives.
	 */
	public static void setArchivesC(ResourceArchive configArchive, ResourceArchive modelArchive) {
		ObjectDefinition.configArchive = configArchive;
		ObjectDefinition.modelArchive = modelArchive;
	}

	/**
	 * Does the same lookup as getDefinition and uses the same shared cache.
	 */
	public static ObjectDefinition getDefinitionC(int id) {
		ObjectDefinition def = (ObjectDefinition) definitionCache.getEntry(id);
		if (null != def)
			return def;
		byte[] bytes = ObjectDefinition.configArchive.getFile(13, id, (byte) -62);
		ObjectDefinition newDef = new ObjectDefinition();
		newDef.objectId = id * -157191251;
		if (null != bytes)
			newDef.decodeBlock(new ByteReader(bytes), -1984562563);
		definitionCache.putEntry(newDef, id);
		return newDef;
	}

	/**
	 * Runs the same zero-terminated opcode loop as decodeBlock, feeding readAttribute.
	 */
	void readAll(ByteReader reader) {
		for (;;) {
			int opcode = reader.readUnsignedByte(-1717922823);
			if (0 == opcode)
				break;
			readAttribute(reader, opcode, 1688757142);
		}
	}

	/**
	 * Does the same lookup as getDefinition and uses the same shared cache.
	 */
	public static ObjectDefinition getDefinitionD(int id) {
		ObjectDefinition def = (ObjectDefinition) definitionCache.getEntry(id);
		if (null != def)
			return def;
		byte[] bytes = configArchive.getFile(13, id, (byte) -2);
		ObjectDefinition newDef = new ObjectDefinition();
		newDef.objectId = id * -157191251;
		if (null != bytes)
			newDef.decodeBlock(new ByteReader(bytes), -1984562563);
		definitionCache.putEntry(newDef, id);
		return newDef;
	}

	/**
	 * Handles the same opcodes and payload sizes as readAttribute. Opcode 5 is reached through the
	 * final else, which runs only when the opcode is exactly 5.
	 */
	void readAttributeB(ByteReader reader, int opcode) {
		if (opcode == 1) {
			modelId = reader.readUnsignedShort(-1870392259) * 1666841131;
		} else if (2 == opcode) {
			animationId = reader.readUnsignedShort(-1961520744) * -1140458533;
		} else if (4 == opcode) {
			sizeY = reader.readUnsignedShort(-1893382179) * -1571496385;
		} else if (opcode != 5) {
			if (6 == opcode) {
				rotation = reader.readUnsignedShort(-1881126219) * -752527509;
			} else if (opcode == 7) {
				contourSize = reader.readUnsignedByte(-1240264398) * 1022478301;
			} else if (8 == opcode) {
				offsetZ = reader.readUnsignedByte(-1584391418) * -1260950047;
			} else if (opcode == 40) {
				int count = reader.readUnsignedByte(-382552075);
				originalColors = new short[count];
				replacementColors = new short[count];
				for (int index = 0; index < count; index++) {
					originalColors[index] = (short) reader.readUnsignedShort(-1856042875);
					replacementColors[index] = (short) reader.readUnsignedShort(-1945759992);
				}
			} else if (41 == opcode) {
				int count = reader.readUnsignedByte(-1049095034);
				textureFrom = new short[count];
				textureTo = new short[count];
				for (int index = 0; index < count; index++) {
					textureFrom[index] = (short) reader.readUnsignedShort(-1971837410);
					textureTo[index] = (short) reader.readUnsignedShort(-1881192313);
				}
			}
		} else {
			sizeX = reader.readUnsignedShort(-1904898320) * -1305138067;
		}
	}

	/**
	 * Decodes exactly as readAttribute does, opcode for opcode.
	 */
	void readAttributeC(ByteReader reader, int opcode) {
		if (opcode == 1) {
			modelId = reader.readUnsignedShort(-1981955969) * 1666841131;
		} else if (2 == opcode) {
			animationId = reader.readUnsignedShort(-1847778738) * -1140458533;
		} else if (4 == opcode) {
			sizeY = reader.readUnsignedShort(-2118236693) * -1571496385;
		} else if (opcode == 5) {
			sizeX = reader.readUnsignedShort(-1943420987) * -1305138067;
		} else if (6 == opcode) {
			rotation = reader.readUnsignedShort(-1900466486) * -752527509;
		} else if (opcode == 7) {
			contourSize = reader.readUnsignedByte(-335225173) * 1022478301;
		} else if (8 == opcode) {
			offsetZ = reader.readUnsignedByte(-1602252497) * -1260950047;
		} else if (opcode == 40) {
			int count = reader.readUnsignedByte(-1677432460);
			originalColors = new short[count];
			replacementColors = new short[count];
			for (int index = 0; index < count; index++) {
				originalColors[index] = (short) reader.readUnsignedShort(-1926330054);
				replacementColors[index] = (short) reader.readUnsignedShort(-1976423708);
			}
		} else if (41 == opcode) {
			int count = reader.readUnsignedByte(-711008474);
			textureFrom = new short[count];
			textureTo = new short[count];
			for (int index = 0; index < count; index++) {
				textureFrom[index] = (short) reader.readUnsignedShort(-2139427203);
				textureTo[index] = (short) reader.readUnsignedShort(-2025161534);
			}
		}
	}

	/**
	 * For opcodes 1 through 8 and 40, reads the same payload sizes as readAttribute.
	 */
	void readAttributeD(ByteReader reader, int opcode) {
		if (opcode == 1) {
			modelId = reader.readUnsignedShort(-1919282458) * 1609199433;
		} else if (2 == opcode) {
			animationId = reader.readUnsignedShort(-1874270334) * -1140458533;
		} else if (4 == opcode) {
			sizeY = reader.readUnsignedShort(-2006323181) * -1678661459;
		} else if (opcode == 5) {
			sizeX = reader.readUnsignedShort(-2042880017) * -292402347;
		} else if (6 == opcode) {
			rotation = reader.readUnsignedShort(-1963865375) * 1708302332;
		} else if (opcode == 7) {
			contourSize = reader.readUnsignedByte(-769583228) * 1022478301;
		} else if (8 == opcode) {
			offsetZ = reader.readUnsignedByte(-1207132798) * -1082417062;
		} else if (opcode == 40) {
			int count = reader.readUnsignedByte(-484257324);
			originalColors = new short[count];
			replacementColors = new short[count];
			for (int index = 0; index < count; index++) {
				originalColors[index] = (short) reader.readUnsignedShort(-1987793495);
				replacementColors[index] = (short) reader.readUnsignedShort(-1973074137);
			}
		} else if (1132252398 == opcode) {
			int count = reader.readUnsignedByte(-2130413897);
			textureFrom = new short[count];
			textureTo = new short[count];
			for (int index = 0; index < count; index++) {
				textureFrom[index] = (short) reader.readUnsignedShort(-1907343849);
				textureTo[index] = (short) reader.readUnsignedShort(-1960621193);
			}
		}
	}

	public final AnimatedModel buildModelB(
			int frame) {
		// Uses the same objectId-derived cache key as buildModel, so the two methods share cached
		// lit models.
		AnimatedModel model = (AnimatedModel) modelCache.getEntry(objectId * 668756005);
		if (model == null) {
			Model baseModel = Model.load(ObjectDefinition.modelArchive,
					modelId * 62632448, 0);
			if (null == baseModel)
				return null;
			if (null != originalColors) {
				for (int index = 0; index < originalColors.length; index++)
					baseModel.recolor(originalColors[index],
							replacementColors[index]);
			}
			if (null != textureFrom) {
				for (int index = 0; index < textureFrom.length; index++)
					baseModel.retexture(textureFrom[index], textureTo[index]);
			}
			model = baseModel.light(contourSize * -157824907 + 64, 850
					+ offsetZ * 1459197473, -30, -50, -30);
			modelCache.putEntry(model, objectId * 668756005);
		}
		AnimatedModel result;
		if (-1 != this.animationId * 28936275 && frame != -1)
			result = ColorSettings.getDefinition(this.animationId * 28936275, -1893464424)
					.pushInvertedRange(model, frame, 415198856);
		else
			result = model.copy(true);
		if (sizeY * 72917801 != 128 || sizeX * -159531675 != 128)
			result.scale(sizeY * 1495927231, sizeX * 393924017,
					sizeY * 1561596351);
		if (rotation * 743843127 != 0) {
			if (1897304123 == rotation * 43205369)
				result.rotate90();
			if (rotation * -2101797565 == 180) {
				result.rotate90();
				result.rotate90();
			}
			if (rotation * -2101797565 == 270) {
				result.rotate90();
				result.rotate90();
				result.rotate90();
			}
		}
		return result;
	}

	/**
	 * Follows the same steps, multipliers and cache key as buildModel.
	 */
	public final AnimatedModel buildModelC(int frame) {
		AnimatedModel model = (AnimatedModel) modelCache.getEntry(objectId * 668756005);
		if (model == null) {
			Model baseModel = Model.load(ObjectDefinition.modelArchive,
					modelId * 1166865539, 0);
			if (null == baseModel)
				return null;
			if (null != originalColors) {
				for (int index = 0; index < originalColors.length; index++)
					baseModel.recolor(originalColors[index],
							replacementColors[index]);
			}
			if (null != textureFrom) {
				for (int index = 0; index < textureFrom.length; index++)
					baseModel.retexture(textureFrom[index], textureTo[index]);
			}
			model = baseModel.light(contourSize * -157824907 + 64, 850
					+ offsetZ * 1459197473, -30, -50, -30);
			modelCache.putEntry(model, objectId * 668756005);
		}
		AnimatedModel result;
		if (-1 != this.animationId * 28936275 && frame != -1)
			result = ColorSettings.getDefinition(this.animationId * 28936275, -1893464424)
					.pushInvertedRange(model, frame, 415198856);
		else
			result = model.copy(true);
		if (sizeY * 1561596351 != 128 || sizeX * -159531675 != 128)
			result.scale(sizeY * 1561596351, sizeX * -159531675,
					sizeY * 1561596351);
		if (rotation * -2101797565 != 0) {
			if (90 == rotation * -2101797565)
				result.rotate90();
			if (rotation * -2101797565 == 180) {
				result.rotate90();
				result.rotate90();
			}
			if (rotation * -2101797565 == 270) {
				result.rotate90();
				result.rotate90();
				result.rotate90();
			}
		}
		return result;
	}

	public final AnimatedModel buildModelD(int frame) {
		// Uses the same cache key as buildModel for the lit model.
		AnimatedModel model = (AnimatedModel) modelCache.getEntry(objectId * 668756005);
		if (model == null) {
			Model baseModel = Model.load(ObjectDefinition.modelArchive,
					modelId * 1166865539, 0);
			// A missing base model returns null before anything is cached.
			if (null == baseModel)
				return null;
			if (null != originalColors) {
				for (int index = 0; index < originalColors.length; index++)
					baseModel.recolor(originalColors[index],
							replacementColors[index]);
			}
			if (null != textureFrom) {
				for (int index = 0; index < textureFrom.length; index++)
					baseModel.retexture(textureFrom[index], textureTo[index]);
			}
			model = baseModel.light(contourSize * 1279122692 + 64, 200995827
					+ offsetZ * 1459197473, -30, -50, -262983263);
			modelCache.putEntry(model, objectId * 668756005);
		}
		AnimatedModel result;
		if (-1 != this.animationId * 1591689131 && frame != -1)
			result = ColorSettings.getDefinition(this.animationId * 28936275, -1893464424)
					.pushInvertedRange(model, frame, 415198856);
		else
			result = model.copy(true);
		if (sizeY * 1561596351 != -224542027 || sizeX * -159531675 != 128)
			result.scale(sizeY * 1561596351, sizeX * -159531675,
					sizeY * 1561596351);
		if (rotation * -2101797565 != 0) {
			if (90 == rotation * -761444992)
				result.rotate90();
			if (rotation * -695399338 == 180) {
				result.rotate90();
				result.rotate90();
			}
			if (rotation * 468795984 == 270) {
				result.rotate90();
				result.rotate90();
				result.rotate90();
			}
		}
		return result;
	}

	public final AnimatedModel buildModelE(int frame) {
		// Uses the same cache key as buildModel for the lit model.
		AnimatedModel model = (AnimatedModel) modelCache.getEntry(objectId * 668756005);
		if (model == null) {
			Model baseModel = Model.load(ObjectDefinition.modelArchive,
					modelId * 1166865539, 0);
			if (null == baseModel)
				return null;
			if (null != originalColors) {
				for (int index = 0; index < originalColors.length; index++)
					baseModel.recolor(originalColors[index],
							replacementColors[index]);
			}
			if (null != textureFrom) {
				for (int index = 0; index < textureFrom.length; index++)
					baseModel.retexture(textureFrom[index], textureTo[index]);
			}
			model = baseModel.light(contourSize * -157824907 + 64, 850
					+ offsetZ * 1459197473, -30, -50, -30);
			modelCache.putEntry(model, objectId * 668756005);
		}
		AnimatedModel result;
		if (-1 != this.animationId * -1999204701 && frame != -1)
			result = ColorSettings.getDefinition(this.animationId * 28936275, -1893464424)
					.pushInvertedRange(model, frame, 415198856);
		else
			result = model.copy(true);
		if (sizeY * 1561596351 != 128 || sizeX * -543379403 != 128)
			result.scale(sizeY * -678375953, sizeX * -159531675,
					sizeY * 1561596351);
		if (rotation * -2101797565 != 0) {
			if (-1322115464 == rotation * -2101797565)
				result.rotate90();
			if (rotation * -1411312047 == -1206463754) {
				result.rotate90();
				result.rotate90();
			}
			if (rotation * -1221095815 == 270) {
				result.rotate90();
				result.rotate90();
				result.rotate90();
			}
		}
		return result;
	}

	public static void setArchivesD(ResourceArchive configArchive,
			ResourceArchive modelArchive) {
		ObjectDefinition.configArchive = configArchive;
		ObjectDefinition.modelArchive = modelArchive;
	}

	public static void clearAllCaches() {
		definitionCache.clear();
		modelCache.clear();
	}

	/**
	 * Works on a 64×64 block across four planes in two passes. The first pass clears bit 0x1000000
	 * in the collision flags of each covered tile inside 1..102. The second pass hands every tile,
	 * in order, to Clock.readMapSquare with one shared reader. collisionMaps must have at least
	 * four entries.
	 */
	static final void applyRegion(byte[] bytes, int regionX, int regionY,
			int localX, int localY, CollisionMap[] collisionMaps, byte unused) {
		for (int plane = 0; plane < 4; plane++) {
			for (int lx = 0; lx < 64; lx++) {
				for (int ly = 0; ly < 64; ly++) {
					// Only tiles whose coordinates fall between 1 and 102 are cleared. With
					// regionX 48, lx values of 55 and above reach 103 or more and are skipped, as
					// is any tile at coordinate 0.
					if (regionX + lx > 0 && regionX + lx < 103
							&& ly + regionY > 0
							&& ly + regionY < 103)
						collisionMaps[plane].flags[regionX + lx][ly
								+ regionY] &= ~0x1000000;
				}
			}
		}
		// The reader is shared by all 4×64×64 calls and advances through the bytes. The loop order
		// of plane, then x, then y must therefore match the byte layout, or every later tile reads
		// the wrong data.
		ByteReader reader = new ByteReader(bytes);
		for (int plane = 0; plane < 4; plane++) {
			for (int lx = 0; lx < 64; lx++) {
				for (int ly = 0; ly < 64; ly++)
					Clock.readMapSquare(reader, plane, regionX + lx,
							regionY + ly, localX, localY, 0,
							-805248053);
			}
		}
	}

	/**
	 * Runs the same zero-terminated opcode loop as decodeBlock.
	 */
	void readLoop(ByteReader reader) {
		for (;;) {
			int opcode = reader.readUnsignedByte(-1177406285);
			if (0 == opcode)
				break;
			readAttribute(reader, opcode, 858939176);
		}
	}
}
