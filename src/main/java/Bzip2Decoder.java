/**
 * Holds fixed limits and preallocated tables for a block decoder, all set once in the constructor,
 * next to static helpers that share no state with the instance fields. maxCharsFor gives the
 * length cap that ChatText.sanitizeChat applies to trimmed input. evalScript runs a component's
 * integer script against client state and returns one int. sortByKey sorts a names array together
 * with its parallel keys.
 */
public final class Bzip2Decoder {
   byte[] inputBuffer;
   final int selectorLimit;
   int blockCount;
   final int maxAlphaSize;
   final int maxCodeLength;
   final int blockSizeMax;
   int[] selectorMtf;
   boolean[] inUse16;
   int nInUse;
   byte[] seqToUnseq;
   int nSelectors;
   int origPtr;
   int tPos;
   byte lastByte;
   int runLength;
   int bytesOut;
   int nextOut;
   final int blockSizeBytes = 4096;
   int bitBuffer;
   byte[] blockBuffer;
   int bitCount;
   int inPos;
   int outPos;
   int[] cftab;
   int bsLive;
   boolean[] inUseSet;
   int[] counts;
   final int numGroups;
   byte[] outputBuffer;
   int outLength;
   byte[] tempBuffer;
   int[][] limitTable;
   byte[][] lengthTable;
   int[][] baseTable;
   int[][] codeTable;
   int selectorIndex;
   int[] groupSizes;
   byte[] tmpBuffer;
   public static final int DEFAULT_SIZE = 220;

   /**
    * Returns 20 only when the type's code lands on case 7 of the switch; a null type and every
    * other code give 12.
    */
   static final int maxCharsFor(ReplyType type, int dummy) {
      if(null == type) {
         return 12;
      } else {
         switch(type.code * -1883003911) {
         case 7:
            return 20;
         default:
            return 12;
         }
      }
   }

   /**
    * Array sizes follow the limits set here: the two 18002-byte buffers match blockSizeMax, the
    * four 6 by 258 tables match numGroups by maxAlphaSize, selectorMtf holds selectorLimit
    * entries, and cftab has one slot more than the 256 counts.
    */
   Bzip2Decoder() {
      this.selectorLimit = 16;
      this.maxAlphaSize = 258;
      this.numGroups = 6;
      this.maxCodeLength = 50;
      this.blockSizeMax = 18002;
      this.outPos = 0;
      this.selectorIndex = 0;
      this.counts = new int[256];
      this.cftab = new int[257];
      this.inUseSet = new boolean[256];
      this.inUse16 = new boolean[16];
      this.seqToUnseq = new byte[256];
      this.outputBuffer = new byte[4096];
      this.selectorMtf = new int[16];
      this.tempBuffer = new byte[18002];
      this.inputBuffer = new byte[18002];
      this.lengthTable = new byte[6][258];
      this.baseTable = new int[6][258];
      this.codeTable = new int[6][258];
      this.limitTable = new int[6][258];
      this.groupSizes = new int[6];
   }

   // Runs a value script of the component; -1 on error, -2 when the script does not exist
   static final int evalScript(ObjectDefinition2 component, int index, byte dummy) {
      // A null vertexGroups or an index at or past its length gives -2; a negative index passes
      // this check and then throws inside the try, giving -1.
      if(component.vertexGroups != null && index < component.vertexGroups.length) {
         try {
            int[] script = component.vertexGroups[index];
            int result = 0;
            int pos = 0;
            int operator = 0;

            // Each pass reads one opcode and its inline operands by advancing pos, so the script
            // must supply exactly the operands each opcode reads. Example: 20,5,16,20,2,0 adds 5,
            // opcode 16 sets division, then 20,2 divides 5 by 2 to give 2, and 0 returns 2.
            while(true) {
               int value;
               apply: {
                  int opcode = script[pos++];
                  value = 0;
                  int nextOperator = 0;
                  if(0 == opcode) {
                     return result;
                  }

                  if(1 == opcode) {
                     value = client.skillCurrent[script[pos++]];
                  }

                  if(2 == opcode) {
                     value = client.skillLevels[script[pos++]];
                  }

                  if(opcode == 3) {
                     value = client.skillExperience[script[pos++]];
                  }

                  ObjectDefinition2 other;
                  int id;
                  if(4 == opcode) {
                     // Java evaluates operands left to right, so the first script word becomes the
                     // high 16 bits of the widget id and the second is added as the low part.
                     other = ConnectionHub.getWidget((script[pos++] << 16) + script[pos++], (byte)-115);
                     id = script[pos++];
                     // Counting is skipped when the id is -1, or when the definition is
                     // members-only and the world is not a members world.
                     if(-1 != id && (!CacheRegistry.loadObjectDefinition(id, -1086823846).membersOnly || client.membersWorld)) {
                        for(int slot = 0; slot < other.itemIds.length; ++slot) {
                           // Slots store item id plus one, so the match compares against id + 1;
                           // the amounts from every matching slot are summed.
                           if(other.itemIds[slot] == 1 + id) {
                              value += other.vertexY[slot];
                           }
                        }
                     }
                  }

                  if(5 == opcode) {
                     value = Varps.clientValues[script[pos++]];
                  }

                  if(6 == opcode) {
                     // Indexes by level minus one, so a level of 0 throws and the catch turns the
                     // whole script's result into -1.
                     value = SkillTable.levelExperience[client.skillLevels[script[pos++]] - 1];
                  }

                  if(7 == opcode) {
                     value = 100 * Varps.clientValues[script[pos++]] / 46875;
                  }

                  if(8 == opcode) {
                     value = Player.localPlayer.combatLevel * 2145271731;
                  }

                  int i;
                  if(9 == opcode) {
                     for(i = 0; i < 25; ++i) {
                        if(SkillData.enabled[i]) {
                           value += client.skillLevels[i];
                        }
                     }
                  }

                  if(opcode == 10) {
                     other = ConnectionHub.getWidget((script[pos++] << 16) + script[pos++], (byte)40);
                     id = script[pos++];
                     if(id != -1 && (!CacheRegistry.loadObjectDefinition(id, -801667537).membersOnly || client.membersWorld)) {
                        for(i = 0; i < other.itemIds.length; ++i) {
                           if(other.itemIds[i] == id + 1) {
                              value = 999999999;
                              break;
                           }
                        }
                     }
                  }

                  if(11 == opcode) {
                     value = client.runEnergy * 1278004015;
                  }

                  if(opcode == 12) {
                     value = client.weight * -1386837203;
                  }

                  if(opcode == 13) {
                     // Reads a variable index, then a bit position, and yields 1 when that bit is
                     // set, else 0.
                     value = (Varps.clientValues[script[pos++]] & 1 << script[pos++]) != 0?1:0;
                  }

                  if(opcode == 14) {
                     id = script[pos++];
                     value = ObjectDefinition.getBitValue(id, 585094708);
                  }

                  // Opcodes 15, 16 and 17 set subtraction, division and multiplication for the
                  // next value opcode.
                  if(opcode == 15) {
                     nextOperator = 1;
                  }

                  if(16 == opcode) {
                     nextOperator = 2;
                  }

                  if(opcode == 17) {
                     nextOperator = 3;
                  }

                  if(18 == opcode) {
                     value = (Player.localPlayer.sceneX * -1051150961 >> 7) + ModelArchive.baseX * -1719983039;
                  }

                  if(19 == opcode) {
                     value = (Player.localPlayer.sceneY * -844883935 >> 7) + SecondaryColor.instanceCount * 803568843;
                  }

                  if(opcode == 20) {
                     value = script[pos++];
                  }

                  // Only a value opcode combines with result; the pending operator is then reset,
                  // so addition is the default.
                  if(0 == nextOperator) {
                     if(0 == operator) {
                        result += value;
                     }

                     if(operator == 1) {
                        result -= value;
                     }

                     // Division by zero is skipped, leaving result unchanged.
                     if(2 == operator && value != 0) {
                        result /= value;
                     }

                     if(3 == operator) {
                        result *= value;
                     }

                     operator = 0;
                     break apply;
                  }

                  // An operator opcode leaves result untouched; its value stays 0 and is
                  // discarded.
                  operator = nextOperator;
               }
            }
         } catch (Exception e) {
            // Any exception while interpreting, such as reading past the end of the script, yields
            // -1.
            return -1;
         }
      } else {
         return -2;
      }
   }

   public static void sortByKey(String[] names, short[] keys, int dummy) {
      // Sorts the whole range 0 to length - 1; an empty array passes -1 as the upper bound.
      Item.sortStrings(names, keys, 0, names.length - 1, 167182419);
   }
}
