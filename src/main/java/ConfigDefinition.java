/**
 * Decodes an opcode-tagged byte stream into a definition holding packed frame references, optional
 * secondary references, a child list and scaled scalar fields, then uses those references to pose
 * models. Each push method splits packedIds[slotIndex] into a group id (high half) and a frame
 * index (low half). It fetches the group through ModelList.loadCached, copies the given
 * AnimatedModel with derive or deriveVariant, and applies one or two frames to the copy. The
 * static setArchives methods supply the archives that getCached hands to Resampler.create, and the
 * results are memoized in defCache. Decoding must run before any push method, since packedIds
 * stays null until opcode 1 is read.
 */
public class ConfigDefinition extends DualNode {

   public static final int DEFAULT_FLAGS = 19136770;
   public int offsetY = -71042647;
   /**
    * Child index list from opcode 3, ending in a fixed value appended after the decoded bytes. The
    * pair methods pass it to applyFramePair, and resolveSentinels picks its replacement values by
    * whether it is null.
    */
   public int[] childIds;
   /**
    * Per-slot frame references, each packed as a group id in the high 16 bits and a frame index in
    * the low 16 bits. For example, group 5 frame 3 is stored as (5 << 16) + 3 = 327683, which the
    * push methods split back into loadCached(5) and objId 3.
    */
   public int[] packedIds;
   /**
    * Read by opcode 1 with the same count as packedIds, so the two arrays are parallel by index.
    */
   public int[] auxValues;
   /**
    * Optional secondary references per slot, packed like packedIds. It may be null or shorter than
    * packedIds, which is why the two-frame methods check slotIndex against its length before
    * reading it.
    */
   int[] altIds;
   /**
    * Set only by opcode 4, which carries no payload.
    */
   public boolean hidden;
   public int maxWidth;
   public int slotFiveOverride;
   public int slotThreeOverride;
   public int borderSize;
   public int scrollMaxY;
   public int scrollWidth;
   public int[] itemIds;
   public int scrollHeight;
   public static LruCache smallCache = new LruCache(64);
   /**
    * Memo of ResampledSound entries by id, shared by getCached and its two variants; it is sized
    * 100 at construction.
    */
   public static LruCache defCache = new LruCache(100);
   /**
    * Rendered item sprites, keyed by item, amount and style.
    */
   static LruCache spriteCache = new LruCache(100);
   /**
    * Archives passed to Resampler.create by the getCached methods; they stay null until one of the
    * setArchives methods runs.
    */
   static ResourceArchive indexArchive;
   static ResourceArchive dataArchive;
   static ResourceArchive configArchive;

   /**
    * Non-array fields start from fixed stored constants rather than zero. The decoders overwrite
    * them only when their opcode appears, and resolveSentinels tests the stored scroll values for
    * an unset marker.
    */
   ConfigDefinition() {
      this.hidden = false;
      this.maxWidth = 95448973;
      this.slotFiveOverride = 2114784625;
      this.slotThreeOverride = 1711498285;
      this.borderSize = 1546644807;
      this.scrollMaxY = -962573011;
      this.scrollWidth = 398814397;
      this.scrollHeight = 1228877402;
   }

   /**
    * Poses a copy of the model with the single frame referenced by packedIds[slotIndex]. If the
    * group cannot be loaded, the copy from derive(true) is returned with no frame applied.
    * Otherwise derive gets true only when isEntryValid rejects the frame index. slotIndex must lie
    * within packedIds, or the array access throws.
    */
   public AnimatedModel pushValueCheck(AnimatedModel model, int slotIndex) {
      int packed = this.packedIds[slotIndex];
      int objId = packed & '\uffff';
      ResampledSound entry = ModelList.loadCached(packed >> 16, (byte) 51);
      if(null == entry) {
         return model.derive(true);
      } else {
         boolean negate = !entry.isEntryValid(objId, 1336603232);
         AnimatedModel child = model.derive(negate);
         child.applyFrame(entry, objId);
         return child;
      }
   }

   /**
    * Same single-frame flow as pushValueCheck; only the constants passed to loadCached and
    * isEntryValid differ.
    */
   public AnimatedModel pushSimpleCheck(AnimatedModel model, int slotIndex) {
      int packed = this.packedIds[slotIndex];
      int objId = packed & '\uffff';
      ResampledSound entry = ModelList.loadCached(packed >> 16, (byte) 69);
      if(null == entry) {
         return model.derive(true);
      } else {
         boolean negate = !entry.isEntryValid(objId, 1035245366);
         AnimatedModel child = model.derive(negate);
         child.applyFrame(entry, objId);
         return child;
      }
   }

   /**
    * Single-frame flow built on deriveVariant instead of derive, used both for the unloaded-group
    * copy and for the posed copy.
    */
   AnimatedModel pushInvertedCheck(AnimatedModel model, int slotIndex) {
      int packed = this.packedIds[slotIndex];
      int objId = packed & '\uffff';
      ResampledSound entry = ModelList.loadCached(packed >> 16, (byte) 127);
      if(null == entry) {
         return model.deriveVariant(true);
      } else {
         boolean negate = !entry.isEntryValid(objId, 2130730362);
         AnimatedModel child = model.deriveVariant(negate);
         child.applyFrame(entry, objId);
         return child;
      }
   }

   /**
    * Applies the primary frame and, when altIds has a usable entry for this slot, a secondary
    * frame on the same copy, primary first. pass is not read.
    */
   public AnimatedModel pushTwoLevelCheck(AnimatedModel model, int slotIndex, int pass) {
      int packed = this.packedIds[slotIndex];
      int objId = packed & '\uffff';
      ResampledSound entry = ModelList.loadCached(packed >> 16, (byte) -12);
      if(null == entry) {
         return model.derive(true);
      } else {
         // These defaults leave entry2 null, so a missing or short altIds falls through to the
         // single-frame branch.
         int objId2 = 0;
         ResampledSound entry2 = null;
         if(null != this.altIds && slotIndex < this.altIds.length) {
            int packed2 = this.altIds[slotIndex];
            objId2 = packed2 & '\uffff';
            entry2 = ModelList.loadCached(packed2 >> 16, (byte) -19);
         }

         // A low half of 0xFFFF means no secondary frame. For example, altIds[slot] = 0x0002FFFF
         // gives objId2 65535 and takes the single-frame path even if group 2 loads.
         if(entry2 != null && objId2 != '\uffff') {
            // The non-short-circuit & evaluates both isEntryValid calls, and the flag is true only
            // when both frames are rejected.
            boolean negate = !entry.isEntryValid(objId, 1101402194) & !entry2.isEntryValid(objId2, 1368827400);
            AnimatedModel child = model.derive(negate);
            child.applyFrame(entry, objId);
            child.applyFrame(entry2, objId2);
            return child;
         } else {
            boolean negate = !entry.isEntryValid(objId, 234964099);
            AnimatedModel child = model.derive(negate);
            child.applyFrame(entry, objId);
            return child;
         }
      }
   }

   /**
    * Single-frame flow like pushValueCheck; pass is not read. The pair methods fall back to this
    * method on the other definition when their own group is missing.
    */
   public AnimatedModel pushRangeCheck(AnimatedModel model, int slotIndex, int pass) {
      int packed = this.packedIds[slotIndex];
      int objId = packed & '\uffff';
      ResampledSound entry = ModelList.loadCached(packed >> 16, (byte) 90);
      if(null == entry) {
         return model.derive(true);
      } else {
         boolean negate = !entry.isEntryValid(objId, 1677678810);
         AnimatedModel child = model.derive(negate);
         child.applyFrame(entry, objId);
         return child;
      }
   }

   /**
    * Single-frame derive flow, the same in shape as pushValueCheck.
    */
   public AnimatedModel pushBasicCheck(AnimatedModel model, int slotIndex) {
      int packed = this.packedIds[slotIndex];
      int objId = packed & '\uffff';
      ResampledSound entry = ModelList.loadCached(packed >> 16, (byte) 3);
      if(null == entry) {
         return model.derive(true);
      } else {
         boolean negate = !entry.isEntryValid(objId, 517033210);
         AnimatedModel child = model.derive(negate);
         child.applyFrame(entry, objId);
         return child;
      }
   }

   /**
    * Single-frame derive flow, the same in shape as pushValueCheck.
    */
   public AnimatedModel pushMaskCheck(AnimatedModel model, int slotIndex) {
      int packed = this.packedIds[slotIndex];
      int objId = packed & '\uffff';
      ResampledSound entry = ModelList.loadCached(packed >> 16, (byte) 11);
      if(null == entry) {
         return model.derive(true);
      } else {
         boolean negate = !entry.isEntryValid(objId, 322707265);
         AnimatedModel child = model.derive(negate);
         child.applyFrame(entry, objId);
         return child;
      }
   }

   /**
    * Single-frame deriveVariant flow, matching pushInvertedCheck.
    */
   AnimatedModel pushNegatedCheck(AnimatedModel model, int slotIndex) {
      int packed = this.packedIds[slotIndex];
      int objId = packed & '\uffff';
      ResampledSound entry = ModelList.loadCached(packed >> 16, (byte) 121);
      if(null == entry) {
         return model.deriveVariant(true);
      } else {
         boolean negate = !entry.isEntryValid(objId, 1816194922);
         AnimatedModel child = model.deriveVariant(negate);
         child.applyFrame(entry, objId);
         return child;
      }
   }

   /**
    * Single-frame flow that applies the frame while the copy is turned; only the low two bits of
    * direction count.
    */
   AnimatedModel pushModeCheck(AnimatedModel model, int slotIndex, int direction) {
      int packed = this.packedIds[slotIndex];
      int objId = packed & '\uffff';
      ResampledSound entry = ModelList.loadCached(packed >> 16, (byte) 90);
      if(null == entry) {
         return model.derive(true);
      } else {
         boolean negate = !entry.isEntryValid(objId, 677508410);
         AnimatedModel child = model.derive(negate);
         // rotate into the requested orientation, apply the frame, then rotate back
         int mode = direction & 3;
         // Each turn is paired with its complement so the two add up to 360 degrees. Direction 5
         // gives mode 1, so the copy is turned 90, posed, then turned 270. Direction 4 gives mode
         // 0 and no turn at all.
         if(mode == 1) {
            child.rotate90();
         } else if(2 == mode) {
            child.rotate180();
         } else if(mode == 3) {
            child.rotate270();
         }

         child.applyFrame(entry, objId);
         // These inverse turns must mirror the ones above; changing one table without the other
         // leaves the model turned after posing.
         if(1 == mode) {
            child.rotate270();
         } else if(2 == mode) {
            child.rotate180();
         } else if(3 == mode) {
            child.rotate90();
         }

         return child;
      }
   }

   /**
    * deriveVariant single-frame flow; pass is not read.
    */
   AnimatedModel pushInvertedRange(AnimatedModel model, int slotIndex, int pass) {
      int packed = this.packedIds[slotIndex];
      int objId = packed & '\uffff';
      ResampledSound entry = ModelList.loadCached(packed >> 16, (byte) 19);
      if(null == entry) {
         return model.deriveVariant(true);
      } else {
         boolean negate = !entry.isEntryValid(objId, 818560561);
         AnimatedModel child = model.deriveVariant(negate);
         child.applyFrame(entry, objId);
         return child;
      }
   }

   /**
    * Same turned posing as pushModeCheck; the extra pass byte is not read.
    */
   AnimatedModel pushCheckWithMode(AnimatedModel model, int slotIndex, int direction, byte pass) {
      int packed = this.packedIds[slotIndex];
      int objId = packed & '\uffff';
      ResampledSound entry = ModelList.loadCached(packed >> 16, (byte) 90);
      if(entry == null) {
         return model.derive(true);
      } else {
         boolean negate = !entry.isEntryValid(objId, 1728022975);
         AnimatedModel child = model.derive(negate);
         // rotate into the requested orientation, apply the frame, then rotate back
         int mode = direction & 3;
         if(mode == 1) {
            child.rotate90();
         } else if(2 == mode) {
            child.rotate180();
         } else if(mode == 3) {
            child.rotate270();
         }

         child.applyFrame(entry, objId);
         // Mode 3 is undone by rotate90, because 270 + 90 = 360.
         if(1 == mode) {
            child.rotate270();
         } else if(2 == mode) {
            child.rotate180();
         } else if(3 == mode) {
            child.rotate90();
         }

         return child;
      }
   }

   /**
    * Combines this definition's frame at slotIndex with the other definition's frame at
    * otherIndex. If this group is missing, the result comes entirely from other.pushRangeCheck. If
    * the other group is missing, only this frame is applied.
    */
   public AnimatedModel pushCompareCheck(AnimatedModel model, int slotIndex, ConfigDefinition other, int otherIndex) {
      int packed = this.packedIds[slotIndex];
      int objId = packed & '\uffff';
      ResampledSound entry = ModelList.loadCached(packed >> 16, (byte) 35);
      if(null == entry) {
         return other.pushRangeCheck(model, otherIndex, 1609823564);
      } else {
         // otherIndex must lie within other.packedIds; the other group is loaded only after this
         // side's group has loaded.
         int packed2 = other.packedIds[otherIndex];
         ResampledSound entry2 = ModelList.loadCached(packed2 >> 16, (byte) -42);
         int objId2 = packed2 & '\uffff';
         if(null != entry2) {
            boolean negate = !entry.isEntryValid(objId, 1793595177) & !entry2.isEntryValid(objId2, 1401322611);
            AnimatedModel child = model.derive(negate);
            // this.childIds, not other's, is passed to the pair application, so which definition
            // the call is made on matters.
            child.applyFramePair(entry, objId, entry2, objId2, this.childIds);
            return child;
         } else {
            boolean negate = !entry.isEntryValid(objId, 1384532394);
            AnimatedModel child = model.derive(negate);
            child.applyFrame(entry, objId);
            return child;
         }
      }
   }

   /**
    * Same outcome as pushCompareCheck with the two inner branches in the opposite order; pass is
    * not read.
    */
   public AnimatedModel pushPairCheck(AnimatedModel model, int slotIndex, ConfigDefinition other, int otherIndex, int pass) {
      int packed = this.packedIds[slotIndex];
      int objId = packed & '\uffff';
      ResampledSound entry = ModelList.loadCached(packed >> 16, (byte) 81);
      if(null == entry) {
         return other.pushRangeCheck(model, otherIndex, 682616430);
      } else {
         int packed2 = other.packedIds[otherIndex];
         ResampledSound entry2 = ModelList.loadCached(packed2 >> 16, (byte) 52);
         int objId2 = packed2 & '\uffff';
         if(null == entry2) {
            boolean negate = !entry.isEntryValid(objId, 283483624);
            AnimatedModel child = model.derive(negate);
            child.applyFrame(entry, objId);
            return child;
         } else {
            boolean negate = !entry.isEntryValid(objId, 1799788922) & !entry2.isEntryValid(objId2, 915222767);
            AnimatedModel child = model.derive(negate);
            child.applyFramePair(entry, objId, entry2, objId2, this.childIds);
            return child;
         }
      }
   }

   /**
    * Same outcome as pushCompareCheck and pushPairCheck, with the branch order of pushPairCheck.
    */
   public AnimatedModel pushLinkedPair(AnimatedModel model, int slotIndex, ConfigDefinition other, int otherIndex) {
      int packed = this.packedIds[slotIndex];
      int objId = packed & '\uffff';
      ResampledSound entry = ModelList.loadCached(packed >> 16, (byte) 107);
      if(null == entry) {
         return other.pushRangeCheck(model, otherIndex, -522385354);
      } else {
         int packed2 = other.packedIds[otherIndex];
         ResampledSound entry2 = ModelList.loadCached(packed2 >> 16, (byte) 19);
         int objId2 = packed2 & '\uffff';
         if(null == entry2) {
            boolean negate = !entry.isEntryValid(objId, 1198057151);
            AnimatedModel child = model.derive(negate);
            child.applyFrame(entry, objId);
            return child;
         } else {
            boolean negate = !entry.isEntryValid(objId, 326838446) & !entry2.isEntryValid(objId2, 2080051517);
            AnimatedModel child = model.derive(negate);
            child.applyFramePair(entry, objId, entry2, objId2, this.childIds);
            return child;
         }
      }
   }

   /**
    * This is the two-level flow of pushDualCheck.
    */
   public AnimatedModel pushDualMaskCheck(AnimatedModel model, int slotIndex) {
      // Shares the two-frame rule of pushTwoLevelCheck. The secondary frame is applied only when
      // altIds covers slotIndex, its group loads and its low half is not 0xFFFF.
      int packed = this.packedIds[slotIndex];
      int objId = packed & '\uffff';
      ResampledSound entry = ModelList.loadCached(packed >> 16, (byte) 77);
      if(null == entry) {
         return model.derive(true);
      } else {
         int objId2 = 0;
         ResampledSound entry2 = null;
         if(null != this.altIds && slotIndex < this.altIds.length) {
            int packed2 = this.altIds[slotIndex];
            objId2 = packed2 & '\uffff';
            entry2 = ModelList.loadCached(packed2 >> 16, (byte) 60);
         }

         if(entry2 != null && objId2 != '\uffff') {
            boolean negate = !entry.isEntryValid(objId, 229095936) & !entry2.isEntryValid(objId2, 1962485688);
            AnimatedModel child = model.derive(negate);
            child.applyFrame(entry, objId);
            child.applyFrame(entry2, objId2);
            return child;
         } else {
            boolean negate = !entry.isEntryValid(objId, 1406719369);
            AnimatedModel child = model.derive(negate);
            child.applyFrame(entry, objId);
            return child;
         }
      }
   }

   /**
    * The result combines both frames only when altIds[slotIndex] exists, its group loads and its
    * frame index differs from 0xFFFF. Otherwise it matches a single-frame call.
    */
   public AnimatedModel pushDualCheck(AnimatedModel model, int slotIndex) {
      int packed = this.packedIds[slotIndex];
      int objId = packed & '\uffff';
      ResampledSound entry = ModelList.loadCached(packed >> 16, (byte) 38);
      if(null == entry) {
         return model.derive(true);
      } else {
         int objId2 = 0;
         ResampledSound entry2 = null;
         if(null != this.altIds && slotIndex < this.altIds.length) {
            int packed2 = this.altIds[slotIndex];
            objId2 = packed2 & '\uffff';
            entry2 = ModelList.loadCached(packed2 >> 16, (byte) 37);
         }

         if(entry2 != null && objId2 != '\uffff') {
            boolean negate = !entry.isEntryValid(objId, 706304860) & !entry2.isEntryValid(objId2, 1291082825);
            AnimatedModel child = model.derive(negate);
            child.applyFrame(entry, objId);
            child.applyFrame(entry2, objId2);
            return child;
         } else {
            boolean negate = !entry.isEntryValid(objId, 1401634920);
            AnimatedModel child = model.derive(negate);
            child.applyFrame(entry, objId);
            return child;
         }
      }
   }

   /**
    * Replaces unset scroll fields after decoding. A field counts as unset when its stored value
    * times the given constant wraps to -1. It then gets one fixed constant if childIds was decoded
    * and 0 if not. hint is not read.
    */
   void resolveSentinels(int hint) {
      if(-1 == this.scrollMaxY * -1239714469) {
         if(null != this.childIds) {
            this.scrollMaxY = 1925146022;
         } else {
            this.scrollMaxY = 0;
         }
      }

      if(-1 == this.scrollWidth * 1962873195) {
         if(null != this.childIds) {
            this.scrollWidth = -797628794;
         } else {
            this.scrollWidth = 0;
         }
      }

   }

   /**
    * This uses the same unset check and replacement as resolveSentinels.
    */
   void resolveSentinelsA() {
      // The multiplier in the scrollMaxY test and both childIds-branch constants differ from
      // resolveSentinels, so the two methods can treat the same stored values differently.
      if(-1 == this.scrollMaxY * -1451475076) {
         if(null != this.childIds) {
            this.scrollMaxY = -1175961008;
         } else {
            this.scrollMaxY = 0;
         }
      }

      if(-1 == this.scrollWidth * 1962873195) {
         if(null != this.childIds) {
            this.scrollWidth = -556149899;
         } else {
            this.scrollWidth = 0;
         }
      }

   }

   /**
    * Same shape as resolveSentinels, with its own multipliers in the unset tests and the same
    * replacement constants.
    */
   void resolveSentinelsB() {
      if(-1 == this.scrollMaxY * -1277094229) {
         if(null != this.childIds) {
            this.scrollMaxY = 1925146022;
         } else {
            this.scrollMaxY = 0;
         }
      }

      if(-1 == this.scrollWidth * -1604958228) {
         if(null != this.childIds) {
            this.scrollWidth = -797628794;
         } else {
            this.scrollWidth = 0;
         }
      }

   }

   /**
    * The argument order is config, index, data. getCached reads only the index and data archives,
    * so swapping the last two changes which archive Resampler.create treats as each.
    */
   public static void setArchives(ResourceArchive ref, ResourceArchive ref2, ResourceArchive ref3) {
      configArchive = ref;
      indexArchive = ref2;
      dataArchive = ref3;
   }

   /**
    * Same assignments as setArchives; calling any of these replaces all three archives at once.
    */
   public static void setArchivesAlt(ResourceArchive ref, ResourceArchive ref2, ResourceArchive ref3) {
      configArchive = ref;
      indexArchive = ref2;
      dataArchive = ref3;
   }

   /**
    * Same assignments as setArchives and setArchivesAlt.
    */
   public static void setArchivesBackup(ResourceArchive ref, ResourceArchive ref2, ResourceArchive ref3) {
      configArchive = ref;
      indexArchive = ref2;
      dataArchive = ref3;
   }

   /**
    * Cache-aside lookup: a hit in defCache is returned directly, and a miss builds the entry from
    * the index and data archives. A null build is not stored, so an id that fails is rebuilt on
    * every call rather than remembered as missing.
    */
   static ResampledSound getCached(int id) {
      ResampledSound res = (ResampledSound)defCache.getEntry(id);
      if(res == null) {
         res = Resampler.create(indexArchive, dataArchive, id, false, 1656466125);
         if(res != null) {
            defCache.putEntry(res, id);
         }
      }

      return res;
   }

   /**
    * Same result as getCached, written with an early return on a cache hit.
    */
   static ResampledSound getCachedCopy(int id) {
      ResampledSound res = (ResampledSound)defCache.getEntry(id);
      if(res != null) {
         return res;
      } else {
         res = Resampler.create(indexArchive, dataArchive, id, false, 1802418820);
         if(res != null) {
            defCache.putEntry(res, id);
         }

         return res;
      }
   }

   /**
    * Same result as getCached and getCachedCopy.
    */
   static ResampledSound getCachedAlt(int id) {
      ResampledSound res = (ResampledSound)defCache.getEntry(id);
      if(res != null) {
         return res;
      } else {
         res = Resampler.create(indexArchive, dataArchive, id, false, -1313188566);
         if(res != null) {
            defCache.putEntry(res, id);
         }

         return res;
      }
   }

   /**
    * Accepts only ASCII '0' through '9'. For example, '7' passes, while letters and non-ASCII
    * digits fail. b is not read.
    */
   public static boolean isDigit(char c, int b) {
      return c >= '0' && c <= '9';
   }

   /**
    * Reads opcodes until a zero byte. decodeFieldOp consumes each nonzero opcode's payload before
    * the next opcode byte is read. Opcodes outside 1 to 13 read no payload, so the stream layout
    * must match those handlers exactly.
    */
   void readSection(ByteReader buf) {
      for(int opcode = buf.readUnsignedByte(-1120110146); opcode != 0; opcode = buf.readUnsignedByte(-1120110146)) {
         this.decodeFieldOp(buf, opcode, (byte)40);
      }

   }

   /**
    * Same zero-terminated opcode loop as readSection.
    */
   void readBlock(ByteReader buf) {
      for(int opcode = buf.readUnsignedByte(-1078287712); opcode != 0; opcode = buf.readUnsignedByte(-1078287712)) {
         this.decodeFieldOp(buf, opcode, (byte)48);
      }

   }

   /**
    * Same zero-terminated opcode loop as readSection.
    */
   void readChunk(ByteReader buf) {
      for(int opcode = buf.readUnsignedByte(-1733972396); opcode != 0; opcode = buf.readUnsignedByte(-1733972396)) {
         this.decodeFieldOp(buf, opcode, (byte)43);
      }

   }

   /**
    * Decodes one opcode's payload into the matching field. Each array opcode allocates a new
    * array, so a repeated opcode keeps only its last value.
    */
   void decodeField(ByteReader buf, int model) {
      if(model == 1) {
         // The opcode 1 layout is column-wise: the count, then all aux values, all low halves and
         // all high halves. A count of 2 takes 2 + 3*2*2 = 14 bytes. A count of 0 yields empty
         // arrays, on which any push call throws on index.
         int i10 = buf.readUnsignedShort(-1966415173);
         this.auxValues = new int[i10];

         int i9;
         for(i9 = 0; i9 < i10; ++i9) {
            this.auxValues[i9] = buf.readUnsignedShort(-1974079103);
         }

         this.packedIds = new int[i10];

         for(i9 = 0; i9 < i10; ++i9) {
            this.packedIds[i9] = buf.readUnsignedShort(-2124609068);
         }

         // high 16 bits select the frame group, low 16 bits the frame
         for(i9 = 0; i9 < i10; ++i9) {
            this.packedIds[i9] += buf.readUnsignedShort(-2069434933) << 16;
         }
      } else if(2 == model) {
         // Scalar opcodes 2 and 5 to 11 store the read value multiplied by a fixed constant, so
         // the field holds the scaled form, not the raw byte or short.
         this.offsetY = buf.readUnsignedShort(-2116393633) * 2050290274;
      } else if(3 == model) {
         int i10 = buf.readUnsignedByte(-1747587809);
         // One extra slot past the decoded bytes receives a fixed end value, so childIds.length is
         // count + 1; a count of 0 gives a one-element array.
         this.childIds = new int[i10 + 1];

         int i8;
         for(i8 = 0; i8 < i10; ++i8) {
            this.childIds[i8] = buf.readUnsignedByte(-566833790);
         }

         this.childIds[i10] = 706624556;
      } else if(4 == model) {
         this.hidden = true;
      } else if(5 == model) {
         this.maxWidth = buf.readUnsignedByte(-39075055) * 1737076713;
      } else if(model == 6) {
         this.slotFiveOverride = buf.readUnsignedShort(-1928194271) * -2114784625;
      } else if(model == 7) {
         this.slotThreeOverride = buf.readUnsignedShort(-2132868430) * -1711498285;
      } else if(8 == model) {
         this.borderSize = buf.readUnsignedByte(-2024702460) * -1451120732;
      } else if(model == 9) {
         this.scrollMaxY = buf.readUnsignedByte(-542819576) * 1795245238;
      } else if(model == 10) {
         this.scrollWidth = buf.readUnsignedByte(-1898970661) * -1744135551;
      } else if(model == 11) {
         this.scrollHeight = buf.readUnsignedByte(-99430563) * -1534501729;
      } else if(model == 12) {
         // The opcode 12 count is a single byte, which allows at most 255 secondary references
         // while opcode 1 allows up to 65535. Slots past altIds.length are treated as having no
         // secondary frame.
         int i10 = buf.readUnsignedByte(-1765131879);
         this.altIds = new int[i10];

         int i7;
         for(i7 = 0; i7 < i10; ++i7) {
            this.altIds[i7] = buf.readUnsignedShort(-2099514319);
         }

         for(i7 = 0; i7 < i10; ++i7) {
            this.altIds[i7] += buf.readUnsignedShort(-1960121724) << 16;
         }
      } else if(model == 13) {
         // Each item id is a 3-byte value from readMedium, preceded by a one-byte count.
         int i10 = buf.readUnsignedByte(-1118790762);
         this.itemIds = new int[i10];

         for(int i9 = 0; i9 < i10; ++i9) {
            this.itemIds[i9] = buf.readMedium(1735080432);
         }
      }

   }

   /**
    * This handles the same opcodes as decodeField. The pass argument is not read.
    */
   void decodeFieldOp(ByteReader buf, int mode, byte pass) {
      // The read loops call this decoder. Its multipliers for opcodes 2, 8, 9, 10 and 11, and its
      // childIds end value, differ from decodeField, so the two store different field values from
      // the same bytes.
      if(mode == 1) {
         int i7 = buf.readUnsignedShort(-1938017156);
         this.auxValues = new int[i7];

         int i6;
         for(i6 = 0; i6 < i7; ++i6) {
            this.auxValues[i6] = buf.readUnsignedShort(-1906652522);
         }

         this.packedIds = new int[i7];

         for(i6 = 0; i6 < i7; ++i6) {
            this.packedIds[i6] = buf.readUnsignedShort(-2120509360);
         }

         for(i6 = 0; i6 < i7; ++i6) {
            this.packedIds[i6] += buf.readUnsignedShort(-2025676742) << 16;
         }
      } else if(2 == mode) {
         this.offsetY = buf.readUnsignedShort(-2044048386) * 71042647;
      } else if(3 == mode) {
         int i7 = buf.readUnsignedByte(-1721958187);
         this.childIds = new int[i7 + 1];

         int i5;
         for(i5 = 0; i5 < i7; ++i5) {
            this.childIds[i5] = buf.readUnsignedByte(-144125160);
         }

         this.childIds[i7] = 9999999;
      } else if(4 == mode) {
         this.hidden = true;
      } else if(5 == mode) {
         this.maxWidth = buf.readUnsignedByte(-700798587) * 1737076713;
      } else if(mode == 6) {
         this.slotFiveOverride = buf.readUnsignedShort(-2054319017) * -2114784625;
      } else if(mode == 7) {
         this.slotThreeOverride = buf.readUnsignedShort(-2146165653) * -1711498285;
      } else if(8 == mode) {
         this.borderSize = buf.readUnsignedByte(-915180967) * -1936635187;
      } else if(mode == 9) {
         this.scrollMaxY = buf.readUnsignedByte(-1188382568) * 962573011;
      } else if(mode == 10) {
         this.scrollWidth = buf.readUnsignedByte(-689623409) * -398814397;
      } else if(mode == 11) {
         this.scrollHeight = buf.readUnsignedByte(-1274960431) * -1533044947;
      } else if(mode == 12) {
         int i7 = buf.readUnsignedByte(-2116327020);
         this.altIds = new int[i7];

         int i4;
         for(i4 = 0; i4 < i7; ++i4) {
            this.altIds[i4] = buf.readUnsignedShort(-2084937116);
         }

         for(i4 = 0; i4 < i7; ++i4) {
            this.altIds[i4] += buf.readUnsignedShort(-2070170430) << 16;
         }
      } else if(mode == 13) {
         int i7 = buf.readUnsignedByte(-478243408);
         this.itemIds = new int[i7];

         for(int i5 = 0; i5 < i7; ++i5) {
            this.itemIds[i5] = buf.readMedium(582146648);
         }
      }

   }

   /**
    * Same zero-terminated loop as readSection; pass is not read.
    */
   void readLoop(ByteReader buf, byte pass) {
      for(int opcode = buf.readUnsignedByte(-1541395060); opcode != 0; opcode = buf.readUnsignedByte(-1541395060)) {
         this.decodeFieldOp(buf, opcode, (byte)-118);
      }

   }

   /**
    * Handles the same opcodes, multipliers and childIds end value as decodeFieldOp. Opcode 7 is
    * reached through the final else of the mode != 7 test rather than through its own branch.
    */
   void decodeFieldAlt(ByteReader buf, int mode) {
      if(mode == 1) {
         int i5 = buf.readUnsignedShort(-2043438485);
         this.auxValues = new int[i5];

         int i4;
         for(i4 = 0; i4 < i5; ++i4) {
            this.auxValues[i4] = buf.readUnsignedShort(-2131259530);
         }

         this.packedIds = new int[i5];

         for(i4 = 0; i4 < i5; ++i4) {
            this.packedIds[i4] = buf.readUnsignedShort(-1947050047);
         }

         for(i4 = 0; i4 < i5; ++i4) {
            this.packedIds[i4] += buf.readUnsignedShort(-2088554895) << 16;
         }
      } else if(2 == mode) {
         this.offsetY = buf.readUnsignedShort(-1939021534) * 71042647;
      } else if(3 == mode) {
         int i5 = buf.readUnsignedByte(-1497292136);
         this.childIds = new int[i5 + 1];

         int i3;
         for(i3 = 0; i3 < i5; ++i3) {
            this.childIds[i3] = buf.readUnsignedByte(-1731414313);
         }

         this.childIds[i5] = 9999999;
      } else if(4 == mode) {
         this.hidden = true;
      } else if(5 == mode) {
         this.maxWidth = buf.readUnsignedByte(-1481334182) * 1737076713;
      } else if(mode == 6) {
         this.slotFiveOverride = buf.readUnsignedShort(-2035813126) * -2114784625;
      } else if(mode != 7) {
         if(8 == mode) {
            this.borderSize = buf.readUnsignedByte(-1096318018) * -1936635187;
         } else if(mode == 9) {
            this.scrollMaxY = buf.readUnsignedByte(-548150332) * 962573011;
         } else if(mode == 10) {
            this.scrollWidth = buf.readUnsignedByte(-1870126559) * -398814397;
         } else if(mode == 11) {
            this.scrollHeight = buf.readUnsignedByte(-622173727) * -1533044947;
         } else if(mode == 12) {
            int i5 = buf.readUnsignedByte(-1628428372);
            this.altIds = new int[i5];

            int i3;
            for(i3 = 0; i3 < i5; ++i3) {
               this.altIds[i3] = buf.readUnsignedShort(-2003040057);
            }

            for(i3 = 0; i3 < i5; ++i3) {
               this.altIds[i3] += buf.readUnsignedShort(-1854144935) << 16;
            }
         } else if(mode == 13) {
            int i5 = buf.readUnsignedByte(-1846805554);
            this.itemIds = new int[i5];

            for(int i3 = 0; i3 < i5; ++i3) {
               this.itemIds[i3] = buf.readMedium(1706366588);
            }
         }
      } else {
         // Only opcode 7 lands here, and it is decoded as in decodeFieldOp.
         this.slotThreeOverride = buf.readUnsignedShort(-1971387537) * -1711498285;
      }

   }
}
