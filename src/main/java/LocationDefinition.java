/**
 * Describes one placeable location: its fields are filled from an opcode stream, and it builds the
 * models drawn for it. getDefinition returns a cached instance, or reads the bytes for an id from
 * configArchive, parses opcodes until 0 and caches the result by id. A definition with
 * multiConfigIds is a parent: the current varbit or varp value picks a child id, and the model and
 * chat lookups are answered by that child. Otherwise the builders load every part from
 * modelArchive, merge, recolor, retexture and light them, cache the lit result in modelCache, then
 * animate and scale it. Both archives must be assigned before use.
 */
public class LocationDefinition extends DualNode {
   int resizeY;
   /**
    * Source of every part model; the builders call isFileCached and Model.load on it, so it must
    * be assigned before any model is built.
    */
   public static ResourceArchive modelArchive;
   /**
    * Definitions keyed by the raw id passed to getDefinition, created with capacity argument 64;
    * getDefinition hands out the cached instance itself, so every caller shares one object per id
    * while it stays cached.
    */
   public static LruCache definitionCache = new LruCache(64);
   /**
    * Camera x in scene units.
    */
   static int frameCount;
   static int instanceCount;
   static int zoneY;
   public boolean opcode99Flag;
   /**
    * Replacement texture ids, index-aligned with retextureFrom; opcode 41 allocates both arrays
    * from the same count.
    */
   short[] retextureTo;
   /**
    * Stays "null" when the stream has no opcode 2, including when getDefinition finds no data for
    * the id.
    */
   public String name = "null";
   public int size = 1718814713;
   public int ambient;
   /**
    * Part ids for the models returned by getChatModel, getRawModel and getRawModelByte; null when
    * opcode 60 was absent, which makes those methods return null for a definition without
    * variants.
    */
   int[] chatModelIds;
   public int lightingGain = 1071081845;
   /**
    * Varp slot used by the variant lookups only when varbitId holds the unset value; the
    * constructor and opcode 106 store the same unset value.
    */
   int varpId;
   public boolean opcode109Flag;
   public int id;
   public int lightingDirX;
   public int lightingDirY;
   public int lightingDirZ;
   int scaleX;
   public int lightingAmbient = 2029694883;
   short[] retextureFrom;
   short[] recolorTo;
   /**
    * Five action slots filled by opcodes 30 to 34; a null slot is an option that was absent or
    * hidden.
    */
   public String[] options;
   public boolean clippable;
   public int lightingSpecular = 743030905;
   static int CURSOR_TIMEOUT_MILLIS;
   public static final int OBJECT_NOTHING = 26;
   /**
    * Colours to replace, index-aligned with recolorTo; both arrays come from the same opcode 40
    * count.
    */
   short[] recolorFrom;
   int resizeX;
   int contrast;
   public int mapSceneId;
   static int FADE_OUT_TIME;
   /**
    * Child definition ids indexed by the varbit or varp value, with -1 for states that have no
    * child. When non-null, model and chat lookups are answered by the chosen child instead of this
    * definition.
    */
   public int[] multiConfigIds;
   /**
    * Varbit id; when set it takes precedence over varpId in every variant lookup.
    */
   int varbitId;
   /**
    * Part ids for the lit model; the builders read its length without a null check whenever
    * multiConfigIds is null, so opcode 1 must have set it for such definitions.
    */
   int[] modelIds;
   public boolean clipped;
   /**
    * Lit, unanimated models keyed by the stored id field times a constant, created with capacity
    * argument 50; every builder here reads and writes the same key for a given definition.
    */
   public static LruCache modelCache = new LruCache(50);
   public boolean occludes;
   public int mapIcon;
   /**
    * Holds the encoded definitions; getDefinition reads from it only on a cache miss.
    */
   public static ResourceArchive configArchive;
   public int wallOffset;
   public int lightingAzimuth = 1248855625;
   public static final int DEFAULT_PLACEMENT = 154;
   public static final int LOCATION_FACING_NW = 186;
   protected static boolean ready;

   /**
    * Picks the child for the current game state: the value from ObjectDefinition.getBitValue when
    * a varbit is set, otherwise the entry of Varps.clientValues for the varp. With neither set,
    * index stays -1 and null is returned without touching multiConfigIds. Example: for
    * multiConfigIds {12, -1}, index 0 yields definition 12, while index 1 and index 2 yield null.
    */
   public final LocationDefinition getChild(int ignored) {
      int index = -1;
      if(this.varbitId * 744334565 != -1) {
         index = ObjectDefinition.getBitValue(this.varbitId * 744334565, 1906569988);
      } else if(this.varpId * 808067203 != -1) {
         // Varps.clientValues is indexed directly by the varp id, so that id must lie within the
         // array.
         index = Varps.clientValues[this.varpId * 808067203];
      }

      // The range check runs before the array read, so out-of-range state values give null rather
      // than an exception.
      if(index >= 0 && index < this.multiConfigIds.length && -1 != this.multiConfigIds[index]) {
         return LocationDefinition.getDefinition(this.multiConfigIds[index]);
      } else {
         return null;
      }
   }

   /**
    * Applies one opcode's fields to this definition. Opcodes not listed read no bytes and change
    * nothing.
    */
   void readOpcode(ByteReader buffer, int opcode) {
      if(1 == opcode) {
         // Opcode 1: one unsigned byte count (0 to 255), then that many unsigned short model ids;
         // a new array replaces any earlier one.
         int count = buffer.readUnsignedByte(-2034787436);
         this.modelIds = new int[count];

         for(int index = 0; index < count; ++index) {
            this.modelIds[index] = buffer.readUnsignedShort(-1902658204);
         }
      } else if(2 == opcode) {
         this.name = buffer.readString(2092337497);
      } else if(12 == opcode) {
         this.size = buffer.readUnsignedByte(-1216816110) * 1718814713;
      } else if(13 == opcode) {
         this.lightingGain = buffer.readUnsignedShort(-1933324462) * -1071081845;
      } else if(14 == opcode) {
         this.lightingAzimuth = buffer.readUnsignedShort(-2120171079) * -1248855625;
      } else if(15 == opcode) {
         this.lightingAmbient = buffer.readUnsignedShort(-1884834396) * -2029694883;
      } else if(opcode == 16) {
         this.lightingSpecular = buffer.readUnsignedShort(-2028371253) * -743030905;
      } else if(17 == opcode) {
         // Opcode 17 reads four shorts in this order and overwrites any azimuth set earlier by
         // opcode 14.
         this.lightingAzimuth = buffer.readUnsignedShort(-2051610356) * -1248855625;
         this.lightingDirX = buffer.readUnsignedShort(-1990009382) * 1049662297;
         this.lightingDirY = buffer.readUnsignedShort(-2017351678) * 2108174335;
         this.lightingDirZ = buffer.readUnsignedShort(-1938793802) * 1551627733;
      } else if(opcode >= 30 && opcode < 35) {
         // Opcodes 30 to 34 map to options slots 0 to 4; for example, opcode 32 fills options[2].
         this.options[opcode - 30] = buffer.readString(2027116730);
         // an option equal to the hidden marker is cleared
         if(this.options[opcode - 30].equalsIgnoreCase(StringTable.hiddenOption)) {
            this.options[opcode - 30] = null;
         }
      } else if(40 == opcode) {
         // Opcode 40: a count byte, then count interleaved from/to pairs. The (short) cast keeps
         // the low 16 bits, so a stored 40000 becomes -25536.
         int count = buffer.readUnsignedByte(-1796836313);
         this.recolorFrom = new short[count];
         this.recolorTo = new short[count];

         for(int index = 0; index < count; ++index) {
            this.recolorFrom[index] = (short)buffer.readUnsignedShort(-1857468695);
            this.recolorTo[index] = (short)buffer.readUnsignedShort(-1923908895);
         }
      } else if(41 == opcode) {
         int count = buffer.readUnsignedByte(-1351665557);
         this.retextureFrom = new short[count];
         this.retextureTo = new short[count];

         for(int index = 0; index < count; ++index) {
            this.retextureFrom[index] = (short)buffer.readUnsignedShort(-2080222280);
            this.retextureTo[index] = (short)buffer.readUnsignedShort(-1879688984);
         }
      } else if(opcode == 60) {
         int count = buffer.readUnsignedByte(-453318742);
         this.chatModelIds = new int[count];

         for(int index = 0; index < count; ++index) {
            this.chatModelIds[index] = buffer.readUnsignedShort(-1973565860);
         }
      } else if(93 == opcode) {
         // Opcodes 93, 107 and 109 clear flags the constructor sets true; opcodes 99 and 111 set
         // flags it leaves false.
         this.clippable = false;
      } else if(95 == opcode) {
         this.wallOffset = buffer.readUnsignedShort(-2055944804) * 1335533653;
      } else if(97 == opcode) {
         this.scaleX = buffer.readUnsignedShort(-1867911960) * 870575797;
      } else if(opcode == 98) {
         this.resizeY = buffer.readUnsignedShort(-1915294476) * -440351599;
      } else if(99 == opcode) {
         this.opcode99Flag = true;
      } else if(100 == opcode) {
         // Opcodes 100 and 101 read a signed byte, so these values can be negative, unlike the
         // unsigned shorts around them.
         this.resizeX = buffer.readByte(-119689766) * 139171809;
      } else if(101 == opcode) {
         this.contrast = buffer.readByte(1326771372) * 1814026781;
      } else if(opcode == 102) {
         this.mapSceneId = buffer.readUnsignedShort(-1966751632) * 1549806575;
      } else if(103 == opcode) {
         this.ambient = buffer.readUnsignedShort(-2057829687) * -1533602407;
      } else if(106 == opcode) {
         // Opcode 106 layout: varbit short, varp short, count byte, then count + 1 child id
         // shorts.
         this.varbitId = buffer.readUnsignedShort(-2139854230) * -758679315;
         // 65535 marks an unset id
         if(this.varbitId * 744334565 == 65535) {
            // Restores the exact value the constructor stores, so the variant lookups see varbitId
            // as unset.
            this.varbitId = 758679315;
         }

         this.varpId = buffer.readUnsignedShort(-2054475967) * 1720135211;
         if(65535 == this.varpId * 808067203) {
            // Same reset for varpId, using the constructor's value.
            this.varpId = -1720135211;
         }

         int count = buffer.readUnsignedByte(-704269412);
         // The list has one more entry than the count byte; for example, count 2 reads three ids
         // for states 0, 1 and 2.
         this.multiConfigIds = new int[count + 1];

         for(int index = 0; index <= count; ++index) {
            this.multiConfigIds[index] = buffer.readUnsignedShort(-2094380067);
            // A 65535 child id becomes -1, which getChild and isReady treat as a state with no
            // child.
            if(65535 == this.multiConfigIds[index]) {
               this.multiConfigIds[index] = -1;
            }
         }
      } else if(107 == opcode) {
         this.clipped = false;
      } else if(109 == opcode) {
         this.opcode109Flag = false;
      } else if(111 == opcode) {
         this.occludes = true;
      } else if(112 == opcode) {
         this.mapIcon = buffer.readUnsignedByte(-1340476342) * -1910752419;
      }

   }

   void postProcess() {
   }

   /**
    * Carries the same opcode table as readOpcode; both read loops dispatch here, so this is the
    * parser getDefinition actually uses.
    */
   void readOpcodeWithFlag(ByteReader buffer, int opcode, int ignored) {
      if(1 == opcode) {
         int count = buffer.readUnsignedByte(-2034787436);
         this.modelIds = new int[count];

         for(int index = 0; index < count; ++index) {
            this.modelIds[index] = buffer.readUnsignedShort(-1902658204);
         }
      } else if(2 == opcode) {
         this.name = buffer.readString(2092337497);
      } else if(12 == opcode) {
         this.size = buffer.readUnsignedByte(-1216816110) * 1718814713;
      } else if(13 == opcode) {
         this.lightingGain = buffer.readUnsignedShort(-1933324462) * -1071081845;
      } else if(14 == opcode) {
         this.lightingAzimuth = buffer.readUnsignedShort(-2120171079) * -1248855625;
      } else if(15 == opcode) {
         this.lightingAmbient = buffer.readUnsignedShort(-1884834396) * -2029694883;
      } else if(opcode == 16) {
         this.lightingSpecular = buffer.readUnsignedShort(-2028371253) * -743030905;
      } else if(17 == opcode) {
         this.lightingAzimuth = buffer.readUnsignedShort(-2051610356) * -1248855625;
         this.lightingDirX = buffer.readUnsignedShort(-1990009382) * 1049662297;
         this.lightingDirY = buffer.readUnsignedShort(-2017351678) * 2108174335;
         this.lightingDirZ = buffer.readUnsignedShort(-1938793802) * 1551627733;
      } else if(opcode >= 30 && opcode < 35) {
         // Options are written into the constructor's five-slot array; opcodes 30 to 34 never grow
         // or replace it.
         this.options[opcode - 30] = buffer.readString(2027116730);
         // an option equal to the hidden marker is cleared
         if(this.options[opcode - 30].equalsIgnoreCase(StringTable.hiddenOption)) {
            this.options[opcode - 30] = null;
         }
      } else if(40 == opcode) {
         int count = buffer.readUnsignedByte(-1796836313);
         this.recolorFrom = new short[count];
         this.recolorTo = new short[count];

         for(int index = 0; index < count; ++index) {
            this.recolorFrom[index] = (short)buffer.readUnsignedShort(-1857468695);
            this.recolorTo[index] = (short)buffer.readUnsignedShort(-1923908895);
         }
      } else if(41 == opcode) {
         int count = buffer.readUnsignedByte(-1351665557);
         this.retextureFrom = new short[count];
         this.retextureTo = new short[count];

         for(int index = 0; index < count; ++index) {
            this.retextureFrom[index] = (short)buffer.readUnsignedShort(-2080222280);
            this.retextureTo[index] = (short)buffer.readUnsignedShort(-1879688984);
         }
      } else if(opcode == 60) {
         int count = buffer.readUnsignedByte(-453318742);
         this.chatModelIds = new int[count];

         for(int index = 0; index < count; ++index) {
            this.chatModelIds[index] = buffer.readUnsignedShort(-1973565860);
         }
      } else if(93 == opcode) {
         this.clippable = false;
      } else if(95 == opcode) {
         this.wallOffset = buffer.readUnsignedShort(-2055944804) * 1335533653;
      } else if(97 == opcode) {
         this.scaleX = buffer.readUnsignedShort(-1867911960) * 870575797;
      } else if(opcode == 98) {
         this.resizeY = buffer.readUnsignedShort(-1915294476) * -440351599;
      } else if(99 == opcode) {
         this.opcode99Flag = true;
      } else if(100 == opcode) {
         this.resizeX = buffer.readByte(-119689766) * 139171809;
      } else if(101 == opcode) {
         this.contrast = buffer.readByte(1326771372) * 1814026781;
      } else if(opcode == 102) {
         this.mapSceneId = buffer.readUnsignedShort(-1966751632) * 1549806575;
      } else if(103 == opcode) {
         this.ambient = buffer.readUnsignedShort(-2057829687) * -1533602407;
      } else if(106 == opcode) {
         this.varbitId = buffer.readUnsignedShort(-2139854230) * -758679315;
         // 65535 marks an unset id
         if(this.varbitId * 744334565 == 65535) {
            this.varbitId = 758679315;
         }

         this.varpId = buffer.readUnsignedShort(-2054475967) * 1720135211;
         if(65535 == this.varpId * 808067203) {
            this.varpId = -1720135211;
         }

         int count = buffer.readUnsignedByte(-704269412);
         // count + 1 entries: a count byte of 0 still yields one child id, for state 0.
         this.multiConfigIds = new int[count + 1];

         for(int index = 0; index <= count; ++index) {
            this.multiConfigIds[index] = buffer.readUnsignedShort(-2094380067);
            if(65535 == this.multiConfigIds[index]) {
               this.multiConfigIds[index] = -1;
            }
         }
      } else if(107 == opcode) {
         this.clipped = false;
      } else if(109 == opcode) {
         this.opcode109Flag = false;
      } else if(111 == opcode) {
         this.occludes = true;
      } else if(112 == opcode) {
         this.mapIcon = buffer.readUnsignedByte(-1340476342) * -1910752419;
      }

   }

   /**
    * Returns the lit, animated and scaled model for this location. It returns null when the
    * variant has no child or a part file isn't cached yet. The lit base is built once per id and
    * reused from modelCache.
    */
   public final AnimatedModel buildModelTransform(ConfigDefinition primary, int primaryFrame, ConfigDefinition secondary, int secondaryFrame, int ignored) {
      if(null != this.multiConfigIds) {
         // Recurses into the chosen child; if that child also has variants, the lookup repeats
         // until a definition without multiConfigIds answers.
         LocationDefinition child = this.getChild(-1179133429);
         return null == child?null:child.buildModelTransform(primary, primaryFrame, secondary, secondaryFrame, 2068635374);
      } else {
         // The key is the stored id field times a constant, the same key every builder in this
         // class writes, so any builder reuses a base another one lit for this id.
         AnimatedModel model = (AnimatedModel)modelCache.getEntry(this.id * 1380254665);
         if(null == model) {
            boolean missing = false;

            // Every part is checked before any is loaded, so an incomplete set returns null
            // without loading or caching a partial model.
            for(int index = 0; index < this.modelIds.length; ++index) {
               if(!modelArchive.isFileCached(this.modelIds[index], 0, 1375477207)) {
                  missing = true;
               }
            }

            if(missing) {
               return null;
            }

            Model[] parts = new Model[this.modelIds.length];

            int partIndex;
            for(partIndex = 0; partIndex < this.modelIds.length; ++partIndex) {
               parts[partIndex] = Model.load(modelArchive, this.modelIds[partIndex], 0);
            }

            Model merged;
            // A single part is used as is; two or more are combined into one Model.
            if(parts.length == 1) {
               merged = parts[0];
            } else {
               merged = new Model(parts, parts.length);
            }

            if(null != this.recolorFrom) {
               for(partIndex = 0; partIndex < this.recolorFrom.length; ++partIndex) {
                  // Pairs are applied in array order, one recolor call per pair.
                  merged.recolor(this.recolorFrom[partIndex], this.recolorTo[partIndex]);
               }
            }

            if(null != this.retextureFrom) {
               for(partIndex = 0; partIndex < this.retextureFrom.length; ++partIndex) {
                  merged.retexture(this.retextureFrom[partIndex], this.retextureTo[partIndex]);
               }
            }

            // Lighting uses 64 plus the resizeX value and 850 plus the contrast value, with a
            // fixed light direction of -30, -50, -30. With the constructor's zeros, both offsets
            // stay 0, giving 64 and 850.
            model = merged.light(this.resizeX * 771681313 + 64, this.contrast * -390162167 + 850, -30, -50, -30);
            // Cached after lighting but before animation or scaling, so the cache holds the base
            // that later calls start from.
            modelCache.putEntry(model, this.id * 1380254665);
         }

         // If both sequences are given, pushPairCheck combines them. If only one is given, that
         // one's pushRangeCheck runs. If neither is given, copy(true) of the cached model is used.
         if(null != primary && null != secondary) {
            model = primary.pushPairCheck(model, primaryFrame, secondary, secondaryFrame, -2097228551);
         } else if(null == primary) {
            if(null != secondary) {
               model = secondary.pushRangeCheck(model, secondaryFrame, 1900259663);
            } else {
               model = model.copy(true);
            }
         } else {
            model = primary.pushRangeCheck(model, primaryFrame, 870470561);
         }

         // Scaling happens only when the x or y scale differs from 128, and the x value is passed
         // for both the first and third axes. Example: values 128 and 256 change only the second
         // axis.
         if(128 != this.scaleX * 1402081181 || this.resizeY * -654082959 != 128) {
            model.scale(this.scaleX * 1402081181, this.resizeY * -654082959, this.scaleX * 1402081181);
         }

         return model;
      }
   }

   void onModelsLoaded(int ignored) {
   }

   /**
    * Sets the defaults that parsing only overwrites: five empty option slots; clippable, clipped
    * and opcode109Flag true; the unset marker in varbitId and varpId; zero resizeX and contrast.
    */
   LocationDefinition() {
      this.lightingDirX = -1049662297;
      this.lightingDirY = -2108174335;
      this.lightingDirZ = -1551627733;
      this.options = new String[5];
      this.clippable = true;
      this.wallOffset = -1335533653;
      this.scaleX = -235447680;
      this.resizeY = -530429824;
      this.opcode99Flag = false;
      this.resizeX = 0;
      this.contrast = 0;
      this.mapSceneId = -1549806575;
      this.ambient = -1830636768;
      this.varbitId = 758679315;
      this.varpId = -1720135211;
      this.clipped = true;
      this.opcode109Flag = true;
      this.occludes = false;
      this.mapIcon = -1487997722;
   }

   void init() {
   }

   /**
    * Returns true for a definition without variants. Otherwise it returns true only when the
    * current varbit or varp value selects an in-range, non -1 child id. It doesn't load the child.
    */
   public boolean hasChildDefinition(int ignored) {
      if(null != this.multiConfigIds) {
         int index = -1;
         if(-1 != this.varbitId * 744334565) {
            index = ObjectDefinition.getBitValue(this.varbitId * 744334565, 1444196624);
         } else if(this.varpId * 808067203 != -1) {
            index = Varps.clientValues[this.varpId * 808067203];
         }

         if(index < 0 || index >= this.multiConfigIds.length || -1 == this.multiConfigIds[index]) {
            return false;
         }
      }

      return true;
   }

   /**
    * Builds the chat model from chatModelIds, recoloured and retextured but unlit and not cached,
    * so each call loads and merges the parts again. A parent asks its chosen child instead.
    */
   public final Model getChatModel() {
      if(this.multiConfigIds != null) {
         LocationDefinition child = this.getChild(-1164199207);
         if(child == null) {
            return null;
         } else {
            // The child is queried through getRawModelByte, which follows the same
            // child-then-parts order.
            return child.getRawModelByte((byte)62);
         }
      } else if(this.chatModelIds == null) {
         return null;
      } else {
         boolean missing = false;

         int index;
         for(index = 0; index < this.chatModelIds.length; ++index) {
            // All parts are checked first; any uncached part makes the result null.
            if(!modelArchive.isFileCached(this.chatModelIds[index], 0, 611444890)) {
               missing = true;
            }
         }

         if(missing) {
            return null;
         } else {
            Model[] parts = new Model[this.chatModelIds.length];

            int partIndex;
            for(partIndex = 0; partIndex < this.chatModelIds.length; ++partIndex) {
               parts[partIndex] = Model.load(modelArchive, this.chatModelIds[partIndex], 0);
            }

            Model merged;
            if(parts.length == 1) {
               merged = parts[0];
            } else {
               merged = new Model(parts, parts.length);
            }

            if(null != this.recolorFrom) {
               for(partIndex = 0; partIndex < this.recolorFrom.length; ++partIndex) {
                  merged.recolor(this.recolorFrom[partIndex], this.recolorTo[partIndex]);
               }
            }

            if(null != this.retextureFrom) {
               for(partIndex = 0; partIndex < this.retextureFrom.length; ++partIndex) {
                  merged.retexture(this.retextureFrom[partIndex], this.retextureTo[partIndex]);
               }
            }

            return merged;
         }
      }
   }

   /**
    * Yields the same result as buildModelTransform: child delegation, cached lit base, then
    * animation and scaling. Its animation branches test primary before secondary, which picks the
    * same branch for every combination of null and non-null sequences.
    */
   public final AnimatedModel buildModelAnim(ConfigDefinition primary, int primaryFrame, ConfigDefinition secondary, int secondaryFrame) {
      if(null != this.multiConfigIds) {
         // Delegates to the child's buildModelTransform rather than to this method.
         LocationDefinition child = this.getChild(-2114644216);
         return null == child?null:child.buildModelTransform(primary, primaryFrame, secondary, secondaryFrame, 879870533);
      } else {
         AnimatedModel model = (AnimatedModel)modelCache.getEntry(this.id * 1380254665);
         if(null == model) {
            boolean missing = false;

            for(int index = 0; index < this.modelIds.length; ++index) {
               if(!modelArchive.isFileCached(this.modelIds[index], 0, -186443370)) {
                  missing = true;
               }
            }

            if(missing) {
               return null;
            }

            Model[] parts = new Model[this.modelIds.length];

            int partIndex;
            for(partIndex = 0; partIndex < this.modelIds.length; ++partIndex) {
               parts[partIndex] = Model.load(modelArchive, this.modelIds[partIndex], 0);
            }

            Model merged;
            if(parts.length == 1) {
               merged = parts[0];
            } else {
               merged = new Model(parts, parts.length);
            }

            if(null != this.recolorFrom) {
               for(partIndex = 0; partIndex < this.recolorFrom.length; ++partIndex) {
                  merged.recolor(this.recolorFrom[partIndex], this.recolorTo[partIndex]);
               }
            }

            if(null != this.retextureFrom) {
               for(partIndex = 0; partIndex < this.retextureFrom.length; ++partIndex) {
                  merged.retexture(this.retextureFrom[partIndex], this.retextureTo[partIndex]);
               }
            }

            model = merged.light(this.resizeX * 771681313 + 64, this.contrast * -390162167 + 850, -30, -50, -30);
            modelCache.putEntry(model, this.id * 1380254665);
         }

         if(primary != null && null != secondary) {
            model = primary.pushPairCheck(model, primaryFrame, secondary, secondaryFrame, -1982312562);
         } else if(null != primary) {
            model = primary.pushRangeCheck(model, primaryFrame, 749841598);
         } else if(secondary != null) {
            model = secondary.pushRangeCheck(model, secondaryFrame, -93985706);
         } else {
            model = model.copy(true);
         }

         if(1056309005 != this.scaleX * -477281526 || this.resizeY * 1444839698 != -2028375907) {
            model.scale(this.scaleX * 1402081181, this.resizeY * -1254805767, this.scaleX * 1618613221);
         }

         return model;
      }
   }

   void onDestroy() {
   }

   /**
    * Reads one opcode byte at a time and hands it to readOpcodeWithFlag until opcode 0 ends the
    * definition.
    */
   void readLoopWithFlag(ByteReader buffer, byte ignored) {
      while(true) {
         int opcode = buffer.readUnsignedByte(-270094455);
         if(opcode == 0) {
            return;
         }

         this.readOpcodeWithFlag(buffer, opcode, 820889024);
      }
   }

   /**
    * Same loop as readLoopWithFlag: opcode 0 terminates, and every other byte goes to
    * readOpcodeWithFlag.
    */
   void readLoop(ByteReader buffer) {
      while(true) {
         int opcode = buffer.readUnsignedByte(-1575122099);
         if(opcode == 0) {
            return;
         }

         this.readOpcodeWithFlag(buffer, opcode, 1416418659);
      }
   }

   /**
    * Another copy of the opcode table with identical field assignments; a format change has to be
    * made in every copy.
    */
   void readOpcodeV2(ByteReader buffer, int opcode) {
      if(1 == opcode) {
         int count = buffer.readUnsignedByte(-1061011288);
         this.modelIds = new int[count];

         for(int index = 0; index < count; ++index) {
            this.modelIds[index] = buffer.readUnsignedShort(-2012771438);
         }
      } else if(2 == opcode) {
         this.name = buffer.readString(1956262705);
      } else if(12 == opcode) {
         this.size = buffer.readUnsignedByte(-781980538) * 1718814713;
      } else if(13 == opcode) {
         this.lightingGain = buffer.readUnsignedShort(-1855452276) * -1071081845;
      } else if(14 == opcode) {
         this.lightingAzimuth = buffer.readUnsignedShort(-2065158150) * -1248855625;
      } else if(15 == opcode) {
         this.lightingAmbient = buffer.readUnsignedShort(-1862563462) * -2029694883;
      } else if(opcode == 16) {
         this.lightingSpecular = buffer.readUnsignedShort(-2064307960) * -743030905;
      } else if(17 == opcode) {
         this.lightingAzimuth = buffer.readUnsignedShort(-1884950654) * -1248855625;
         this.lightingDirX = buffer.readUnsignedShort(-1957623312) * 1049662297;
         this.lightingDirY = buffer.readUnsignedShort(-1909230751) * 2108174335;
         this.lightingDirZ = buffer.readUnsignedShort(-2046986806) * 1551627733;
      } else if(opcode >= 30 && opcode < 35) {
         this.options[opcode - 30] = buffer.readString(2021454597);
         if(this.options[opcode - 30].equalsIgnoreCase(StringTable.hiddenOption)) {
            this.options[opcode - 30] = null;
         }
      } else if(40 == opcode) {
         int count = buffer.readUnsignedByte(-233804065);
         this.recolorFrom = new short[count];
         this.recolorTo = new short[count];

         for(int index = 0; index < count; ++index) {
            this.recolorFrom[index] = (short)buffer.readUnsignedShort(-2107998770);
            this.recolorTo[index] = (short)buffer.readUnsignedShort(-2022977272);
         }
      } else if(41 == opcode) {
         int count = buffer.readUnsignedByte(-353291603);
         this.retextureFrom = new short[count];
         this.retextureTo = new short[count];

         for(int index = 0; index < count; ++index) {
            this.retextureFrom[index] = (short)buffer.readUnsignedShort(-2107097680);
            this.retextureTo[index] = (short)buffer.readUnsignedShort(-1890446742);
         }
      } else if(opcode == 60) {
         int count = buffer.readUnsignedByte(-1477987082);
         this.chatModelIds = new int[count];

         for(int index = 0; index < count; ++index) {
            this.chatModelIds[index] = buffer.readUnsignedShort(-1947058628);
         }
      } else if(93 == opcode) {
         this.clippable = false;
      } else if(95 == opcode) {
         this.wallOffset = buffer.readUnsignedShort(-1895700290) * 1335533653;
      } else if(97 == opcode) {
         this.scaleX = buffer.readUnsignedShort(-1980266502) * 870575797;
      } else if(opcode == 98) {
         this.resizeY = buffer.readUnsignedShort(-2066439977) * -440351599;
      } else if(99 == opcode) {
         this.opcode99Flag = true;
      } else if(100 == opcode) {
         this.resizeX = buffer.readByte(-754508942) * 139171809;
      } else if(101 == opcode) {
         this.contrast = buffer.readByte(1621094915) * 1814026781;
      } else if(opcode == 102) {
         this.mapSceneId = buffer.readUnsignedShort(-2131876424) * 1549806575;
      } else if(103 == opcode) {
         this.ambient = buffer.readUnsignedShort(-1974104298) * -1533602407;
      } else if(106 == opcode) {
         // Opcode 106 here also reads varbit, varp, a count byte and count + 1 ids.
         this.varbitId = buffer.readUnsignedShort(-2020947827) * -758679315;
         if(this.varbitId * 744334565 == 65535) {
            this.varbitId = 758679315;
         }

         this.varpId = buffer.readUnsignedShort(-1930364724) * 1720135211;
         if(65535 == this.varpId * 808067203) {
            this.varpId = -1720135211;
         }

         int count = buffer.readUnsignedByte(-1677405166);
         this.multiConfigIds = new int[count + 1];

         for(int index = 0; index <= count; ++index) {
            this.multiConfigIds[index] = buffer.readUnsignedShort(-2046669363);
            if(65535 == this.multiConfigIds[index]) {
               this.multiConfigIds[index] = -1;
            }
         }
      } else if(107 == opcode) {
         this.clipped = false;
      } else if(109 == opcode) {
         this.opcode109Flag = false;
      } else if(111 == opcode) {
         this.occludes = true;
      } else if(112 == opcode) {
         this.mapIcon = buffer.readUnsignedByte(-1264567530) * -1910752419;
      }

   }

   /**
    * One more copy of the same opcode table, reading the same fields in the same order.
    */
   void readOpcodeV3(ByteReader buffer, int opcode) {
      if(1 == opcode) {
         int count = buffer.readUnsignedByte(-485662260);
         this.modelIds = new int[count];

         for(int index = 0; index < count; ++index) {
            this.modelIds[index] = buffer.readUnsignedShort(-1939868349);
         }
      } else if(2 == opcode) {
         this.name = buffer.readString(1922324797);
      } else if(12 == opcode) {
         this.size = buffer.readUnsignedByte(-514164438) * 1718814713;
      } else if(13 == opcode) {
         this.lightingGain = buffer.readUnsignedShort(-2008321625) * -1071081845;
      } else if(14 == opcode) {
         this.lightingAzimuth = buffer.readUnsignedShort(-1878324458) * -1248855625;
      } else if(15 == opcode) {
         this.lightingAmbient = buffer.readUnsignedShort(-2059531711) * -2029694883;
      } else if(opcode == 16) {
         this.lightingSpecular = buffer.readUnsignedShort(-1849989992) * -743030905;
      } else if(17 == opcode) {
         this.lightingAzimuth = buffer.readUnsignedShort(-1931680740) * -1248855625;
         this.lightingDirX = buffer.readUnsignedShort(-1923290702) * 1049662297;
         this.lightingDirY = buffer.readUnsignedShort(-2013977714) * 2108174335;
         this.lightingDirZ = buffer.readUnsignedShort(-1981871839) * 1551627733;
      } else if(opcode >= 30 && opcode < 35) {
         this.options[opcode - 30] = buffer.readString(2000279913);
         if(this.options[opcode - 30].equalsIgnoreCase(StringTable.hiddenOption)) {
            this.options[opcode - 30] = null;
         }
      } else if(40 == opcode) {
         int count = buffer.readUnsignedByte(-753983191);
         this.recolorFrom = new short[count];
         this.recolorTo = new short[count];

         for(int index = 0; index < count; ++index) {
            this.recolorFrom[index] = (short)buffer.readUnsignedShort(-2033115663);
            this.recolorTo[index] = (short)buffer.readUnsignedShort(-2111830238);
         }
      } else if(41 == opcode) {
         int count = buffer.readUnsignedByte(4274172);
         this.retextureFrom = new short[count];
         this.retextureTo = new short[count];

         for(int index = 0; index < count; ++index) {
            this.retextureFrom[index] = (short)buffer.readUnsignedShort(-1864456313);
            this.retextureTo[index] = (short)buffer.readUnsignedShort(-1893364180);
         }
      } else if(opcode == 60) {
         int count = buffer.readUnsignedByte(-642412106);
         this.chatModelIds = new int[count];

         for(int index = 0; index < count; ++index) {
            this.chatModelIds[index] = buffer.readUnsignedShort(-1988095181);
         }
      } else if(93 == opcode) {
         this.clippable = false;
      } else if(95 == opcode) {
         this.wallOffset = buffer.readUnsignedShort(-1936544697) * 1335533653;
      } else if(97 == opcode) {
         this.scaleX = buffer.readUnsignedShort(-1960896257) * 870575797;
      } else if(opcode == 98) {
         this.resizeY = buffer.readUnsignedShort(-1879945018) * -440351599;
      } else if(99 == opcode) {
         this.opcode99Flag = true;
      } else if(100 == opcode) {
         this.resizeX = buffer.readByte(986121421) * 139171809;
      } else if(101 == opcode) {
         this.contrast = buffer.readByte(-1204999122) * 1814026781;
      } else if(opcode == 102) {
         this.mapSceneId = buffer.readUnsignedShort(-2017047323) * 1549806575;
      } else if(103 == opcode) {
         this.ambient = buffer.readUnsignedShort(-1963501030) * -1533602407;
      } else if(106 == opcode) {
         this.varbitId = buffer.readUnsignedShort(-2027685376) * -758679315;
         if(this.varbitId * 744334565 == 65535) {
            this.varbitId = 758679315;
         }

         this.varpId = buffer.readUnsignedShort(-2090160791) * 1720135211;
         if(65535 == this.varpId * 808067203) {
            this.varpId = -1720135211;
         }

         // count + 1 entries again, one per state starting at 0.
         int count = buffer.readUnsignedByte(-2095464375);
         this.multiConfigIds = new int[count + 1];

         for(int index = 0; index <= count; ++index) {
            this.multiConfigIds[index] = buffer.readUnsignedShort(-1989461176);
            if(65535 == this.multiConfigIds[index]) {
               this.multiConfigIds[index] = -1;
            }
         }
      } else if(107 == opcode) {
         this.clipped = false;
      } else if(109 == opcode) {
         this.opcode109Flag = false;
      } else if(111 == opcode) {
         this.occludes = true;
      } else if(112 == opcode) {
         this.mapIcon = buffer.readUnsignedByte(-1359826284) * -1910752419;
      }

   }

   /**
    * Checks the cache first. On a miss it reads the encoded bytes for the id, parses them and
    * caches the result. When the archive has no data, the definition keeps its constructor
    * defaults (name "null") and is still cached, so later calls return that same default object.
    */
   public static LocationDefinition getDefinition(int id) {
      LocationDefinition definition = (LocationDefinition)definitionCache.getEntry(id);
      if(definition != null) {
         return definition;
      } else {
         byte[] data = configArchive.getFile(9, id, (byte) - 75);
         definition = new LocationDefinition();
         // The id field is stored multiplied by a constant; modelCache keys are derived from this
         // stored value.
         definition.id = id * 691439225;
         if(null != data) {
            // Parsing goes through readLoopWithFlag, so readOpcodeWithFlag is the table in effect
            // here.
            definition.readLoopWithFlag(new ByteReader(data), (byte) - 10);
         }

         // This hook has an empty body here and is called before the definition is cached.
         definition.onModelsLoaded(1793460243);
         // Cached under the raw id, not the stored id field.
         definitionCache.putEntry(definition, id);
         return definition;
      }
   }

   /**
    * Resolves a child from a varbit or varp state and returns its definition. It returns null when
    * the index is outside multiConfigIds or marks no child.
    */
   public final LocationDefinition getChildVarp() {
      int index = -1;
      if(this.varbitId * 744334565 != -1) {
         index = ObjectDefinition.getBitValue(this.varbitId * 744334565, 292042211);
      } else if(this.varpId * 201062162 != -1) {
         index = Varps.clientValues[this.varpId * 808067203];
      }

      // multiConfigIds must be non-null whenever the index is 0 or more.
      if(index >= 0 && index < this.multiConfigIds.length && -1 != this.multiConfigIds[index]) {
         return LocationDefinition.getDefinition(this.multiConfigIds[index]);
      } else {
         return null;
      }
   }

   /**
    * Builds the lit, animated and scaled model in the same steps as buildModelTransform, sharing
    * its modelCache entries; a parent delegates to its child's buildModelTransform.
    */
   public final AnimatedModel buildModelPosed(ConfigDefinition primary, int primaryFrame, ConfigDefinition secondary, int secondaryFrame) {
      if(null != this.multiConfigIds) {
         LocationDefinition child = this.getChild(-1794556794);
         return null == child?null:child.buildModelTransform(primary, primaryFrame, secondary, secondaryFrame, 1078274260);
      } else {
         AnimatedModel model = (AnimatedModel)modelCache.getEntry(this.id * 1380254665);
         if(null == model) {
            boolean missing = false;

            // All parts are checked before loading, so a missing file yields null and nothing is
            // cached.
            for(int index = 0; index < this.modelIds.length; ++index) {
               if(!modelArchive.isFileCached(this.modelIds[index], 0, 1878786563)) {
                  missing = true;
               }
            }

            if(missing) {
               return null;
            }

            Model[] parts = new Model[this.modelIds.length];

            int partIndex;
            for(partIndex = 0; partIndex < this.modelIds.length; ++partIndex) {
               parts[partIndex] = Model.load(modelArchive, this.modelIds[partIndex], 0);
            }

            Model merged;
            if(parts.length == 1) {
               merged = parts[0];
            } else {
               merged = new Model(parts, parts.length);
            }

            if(null != this.recolorFrom) {
               for(partIndex = 0; partIndex < this.recolorFrom.length; ++partIndex) {
                  merged.recolor(this.recolorFrom[partIndex], this.recolorTo[partIndex]);
               }
            }

            if(null != this.retextureFrom) {
               for(partIndex = 0; partIndex < this.retextureFrom.length; ++partIndex) {
                  merged.retexture(this.retextureFrom[partIndex], this.retextureTo[partIndex]);
               }
            }

            // The lighting offsets are 64 and 850 when resizeX and contrast keep their zero
            // defaults.
            model = merged.light(this.resizeX * 771681313 + 64, this.contrast * -390162167 + 850, -30, -50, -30);
            modelCache.putEntry(model, this.id * 1380254665);
         }

         if(primary != null && null != secondary) {
            model = primary.pushPairCheck(model, primaryFrame, secondary, secondaryFrame, 1612026155);
         } else if(null != primary) {
            model = primary.pushRangeCheck(model, primaryFrame, 690993155);
         } else if(secondary != null) {
            model = secondary.pushRangeCheck(model, secondaryFrame, 1814003551);
         } else {
            model = model.copy(true);
         }

         if(128 != this.scaleX * 1402081181 || this.resizeY * -654082959 != 128) {
            model.scale(this.scaleX * 1402081181, this.resizeY * -654082959, this.scaleX * 1402081181);
         }

         return model;
      }
   }

   /**
    * Another builder with the same structure: child delegation, a cached lit base keyed by the
    * stored id, animation, then optional scaling.
    */
   public final AnimatedModel buildModelScaled(ConfigDefinition primary, int primaryFrame, ConfigDefinition secondary, int secondaryFrame) {
      if(null != this.multiConfigIds) {
         LocationDefinition child = this.getChild(-1146845021);
         return null == child?null:child.buildModelTransform(primary, primaryFrame, secondary, secondaryFrame, 1183417526);
      } else {
         AnimatedModel model = (AnimatedModel)modelCache.getEntry(this.id * 1380254665);
         if(null == model) {
            boolean missing = false;

            for(int index = 0; index < this.modelIds.length; ++index) {
               if(!modelArchive.isFileCached(this.modelIds[index], 0, 1803082670)) {
                  missing = true;
               }
            }

            if(missing) {
               return null;
            }

            Model[] parts = new Model[this.modelIds.length];

            int partIndex;
            for(partIndex = 0; partIndex < this.modelIds.length; ++partIndex) {
               parts[partIndex] = Model.load(modelArchive, this.modelIds[partIndex], 0);
            }

            Model merged;
            if(parts.length == 1) {
               merged = parts[0];
            } else {
               merged = new Model(parts, parts.length);
            }

            if(null != this.recolorFrom) {
               for(partIndex = 0; partIndex < this.recolorFrom.length; ++partIndex) {
                  merged.recolor(this.recolorFrom[partIndex], this.recolorTo[partIndex]);
               }
            }

            if(null != this.retextureFrom) {
               for(partIndex = 0; partIndex < this.retextureFrom.length; ++partIndex) {
                  merged.retexture(this.retextureFrom[partIndex], this.retextureTo[partIndex]);
               }
            }

            model = merged.light(this.resizeX * -91797166 + 785409646, this.contrast * -390162167 + 596235448, -1577902954, -50, -30);
            modelCache.putEntry(model, this.id * 1380254665);
         }

         if(primary != null && null != secondary) {
            model = primary.pushPairCheck(model, primaryFrame, secondary, secondaryFrame, -1477516396);
         } else if(null != primary) {
            model = primary.pushRangeCheck(model, primaryFrame, 2131261382);
         } else if(secondary != null) {
            model = secondary.pushRangeCheck(model, secondaryFrame, 129555911);
         } else {
            model = model.copy(true);
         }

         if(965298016 != this.scaleX * 1402081181 || this.resizeY * 816923532 != -1902614377) {
            model.scale(this.scaleX * -1769043339, this.resizeY * 229051273, this.scaleX * 1402081181);
         }

         return model;
      }
   }

   /**
    * Returns the unlit chat model, recoloured and retextured. It returns null when there is no
    * child, no chatModelIds, or an uncached part. Nothing is cached, so every call loads the parts
    * again.
    */
   public final Model getRawModel() {
      if(this.multiConfigIds != null) {
         LocationDefinition child = this.getChild(-1836015128);
         if(child == null) {
            return null;
         } else {
            return child.getRawModelByte((byte)42);
         }
      } else if(this.chatModelIds == null) {
         return null;
      } else {
         boolean missing = false;

         int index;
         for(index = 0; index < this.chatModelIds.length; ++index) {
            if(!modelArchive.isFileCached(this.chatModelIds[index], 0, 536955631)) {
               missing = true;
            }
         }

         if(missing) {
            return null;
         } else {
            Model[] parts = new Model[this.chatModelIds.length];

            int partIndex;
            for(partIndex = 0; partIndex < this.chatModelIds.length; ++partIndex) {
               parts[partIndex] = Model.load(modelArchive, this.chatModelIds[partIndex], 0);
            }

            Model merged;
            if(parts.length == 1) {
               merged = parts[0];
            } else {
               merged = new Model(parts, parts.length);
            }

            if(null != this.recolorFrom) {
               for(partIndex = 0; partIndex < this.recolorFrom.length; ++partIndex) {
                  merged.recolor(this.recolorFrom[partIndex], this.recolorTo[partIndex]);
               }
            }

            if(null != this.retextureFrom) {
               for(partIndex = 0; partIndex < this.retextureFrom.length; ++partIndex) {
                  merged.retexture(this.retextureFrom[partIndex], this.retextureTo[partIndex]);
               }
            }

            return merged;
         }
      }
   }

   public final LocationDefinition getChildAlt() {
      int index = -1;
      if(this.varbitId * 744334565 != -1) {
         index = ObjectDefinition.getBitValue(this.varbitId * -693620618, 1431069452);
      } else if(this.varpId * -206000896 != -1) {
         index = Varps.clientValues[this.varpId * 808067203];
      }

      if(index >= 0 && (index < this.multiConfigIds.length && -1 != this.multiConfigIds[index])) {
         return LocationDefinition.getDefinition(this.multiConfigIds[index]);
      } else {
         return null;
      }
   }

   /**
    * Uses the same part-assembly steps as getChatModel. A parent recurses through its child's
    * getRawModelByte, so nested variants resolve until a definition without multiConfigIds
    * answers.
    */
   public final Model getRawModelByte(byte ignored) {
      if(this.multiConfigIds != null) {
         LocationDefinition child = this.getChild(-1807973881);
         if(child == null) {
            return null;
         } else {
            return child.getRawModelByte((byte)11);
         }
      } else if(this.chatModelIds == null) {
         return null;
      } else {
         boolean missing = false;

         int index;
         for(index = 0; index < this.chatModelIds.length; ++index) {
            if(!modelArchive.isFileCached(this.chatModelIds[index], 0, -200970970)) {
               missing = true;
            }
         }

         if(missing) {
            return null;
         } else {
            Model[] parts = new Model[this.chatModelIds.length];

            int partIndex;
            for(partIndex = 0; partIndex < this.chatModelIds.length; ++partIndex) {
               parts[partIndex] = Model.load(modelArchive, this.chatModelIds[partIndex], 0);
            }

            Model merged;
            if(parts.length == 1) {
               merged = parts[0];
            } else {
               merged = new Model(parts, parts.length);
            }

            if(null != this.recolorFrom) {
               for(partIndex = 0; partIndex < this.recolorFrom.length; ++partIndex) {
                  merged.recolor(this.recolorFrom[partIndex], this.recolorTo[partIndex]);
               }
            }

            if(null != this.retextureFrom) {
               for(partIndex = 0; partIndex < this.retextureFrom.length; ++partIndex) {
                  merged.retexture(this.retextureFrom[partIndex], this.retextureTo[partIndex]);
               }
            }

            return merged;
         }
      }
   }

   /**
    * Returns true when there are no variants, or when the current state picks an existing child
    * id. It doesn't check that the child's model files are cached.
    */
   public boolean isReady() {
      if(null == this.multiConfigIds) {
         return true;
      } else {
         int index = -1;
         if(-1 != this.varbitId * 744334565) {
            index = ObjectDefinition.getBitValue(this.varbitId * 744334565, 958243850);
         } else if(this.varpId * 808067203 != -1) {
            // The varp path is used only when varbitId holds the unset value.
            index = Varps.clientValues[this.varpId * 808067203];
         }

         if(index < 0 || index >= this.multiConfigIds.length || -1 == this.multiConfigIds[index]) {
            return false;
         }

         return true;
      }
   }

   // Bilinear interpolation of the tile heights around a fine (1/128 tile) position.
   static final int getInterpolatedHeight(int fineX, int fineY, int plane, int ignored) {
      // Each tile spans 128 fine units: fineX 300 gives tile 2 with offset 44 (300 & 127).
      int tileX = fineX >> 7;
      int tileY = fineY >> 7;
      // Positions off the 104 by 104 tile grid give height 0; capping at 103 keeps tileX + 1 and
      // tileY + 1 at most 104.
      if(tileX < 0 || tileY < 0 || tileX > 103 || tileY > 103) {
         return 0;
      } else {
         int level = plane;
         // Below the top plane, a tile whose level-1 flags have bit 2 set takes its heights from
         // the plane above.
         if(plane < 3 && (2 == (CollisionData2.tileFlags[1][tileX][tileY] & 2))) {
            level = plane + 1;
         }

         // Both offsets lie in 0 to 127 and weight the far corner; 128 minus the offset weights
         // the near one.
         int offsetX = fineX & 127;
         int offsetY = fineY & 127;
         // Blends along x on the south edge: offsetX 32 with corner heights 100 and 200 gives
         // (32*200 + 96*100) >> 7 = 125.
         int southHeight = (offsetX * CollisionData2.tileHeights[level][tileX + 1][tileY] + (128 - offsetX) * CollisionData2.tileHeights[level][tileX][tileY]) >> 7;
         // Applies the same x blend one row north, on tileY + 1.
         int northHeight = (offsetX * CollisionData2.tileHeights[level][tileX + 1][tileY + 1] + (128 - offsetX) * CollisionData2.tileHeights[level][tileX][tileY + 1]) >> 7;
         // Blends the two edges along y: offsetY 64 with south 125 and north 225 gives (225*64 +
         // 125*64) >> 7 = 175. The arithmetic shift rounds toward negative infinity when the sum
         // is negative.
         return (northHeight * offsetY + southHeight * (128 - offsetY)) >> 7;
      }
   }

}
