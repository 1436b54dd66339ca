/*
 * Encodes and decodes byte strings with a prefix code given as one bit length per byte value. The
 * constructor gives each symbol with a nonzero length a code word, left-aligned in an int, and
 * builds decodeTree from the same bits; no method here changes codeWords or decodeTree afterwards.
 * The four encode methods pack codes most significant bit first, starting at byte dstPos, and
 * return the bytes used. The three decode methods walk decodeTree bit by bit and return the source
 * bytes consumed. checkAndDispatch is a separate static step that does not touch the codec state.
 */
import java.awt.Canvas;

public class HuffmanCodec {
   /**
    * Bit length per symbol, indexed by byte value. A length of 0 means the symbol has no code and
    * encoding it throws. The constructor keeps the caller's array rather than a copy.
    */
   byte[] codeLengths;
   /**
    * Code word per symbol, with its bits at the top of the int: a 2-bit code 10 is stored as
    * 0x80000000.
    */
   int[] codeWords;
   /**
    * A binary tree in an int array with the root at 0. A 0 bit moves from node n to n + 1, a 1 bit
    * moves to the index stored in slot n, and a negative slot is a leaf holding ~symbol.
    */
   int[] decodeTree;
   static final int TREE_DEPTH = 20;
   public static int sharedCounter;
   public static final int SEED_VALUE = 55;
   static int[] scratchTable;
   public static final int END_MARKER = 199;
   public static Canvas canvas;
   static final int MAX_CODE_BITS = 33;

   /**
    * Writes the codes of src[srcPos] to src[srcPos + srcLen - 1] into dst from byte dstPos and
    * returns the bytes touched, counting a partly filled last byte. Example, with codes 0, 10 and
    * 11 for symbols 0, 1 and 2: encoding 0, 1, 2 writes 0x58 (01011 then zero padding) and returns
    * 1. extra is ignored.
    */
   public int encodeBits(byte[] src, int srcPos, int srcLen, byte[] dst, int dstPos, int extra) {
      int carry = 0;
      // Writing always starts byte-aligned, so the first code overwrites dst[dstPos] instead of
      // merging with it.
      int bitPos = dstPos * 8;
      int end = srcPos + srcLen;

      for(int i = srcPos; i < end; ++i) {
         int sym = src[i] & 255;
         int word = this.codeWords[sym];
         byte len = this.codeLengths[sym];
         if (len == 0) {
            throw new RuntimeException("");
         }

         int byteIdx = bitPos >> 3;
         int rem = bitPos & 7;
         // keeps the partly filled byte only when the bit position is not byte aligned
         int mask = -rem >> 31;
         carry &= mask;
         // endByte is the last byte this code reaches. With rem 3 and length 6 the bits cover
         // offsets 3 to 8, so the code reaches one more byte.
         int endByte = byteIdx + (rem + len - 1 >> 3);
         // word >>> (24 + rem) lines up the code's top 8 - rem bits with the free low bits of the
         // current byte, and each later byte shifts 8 fewer.
         int shift = 24 + rem;
         dst[byteIdx] = (byte)(carry |= word >>> shift);
         if (byteIdx < endByte) {
            ++byteIdx;
            shift -= 8;
            dst[byteIdx] = (byte)(carry = word >>> shift);
            if (byteIdx < endByte) {
               ++byteIdx;
               shift -= 8;
               dst[byteIdx] = (byte)(carry = word >>> shift);
               if (byteIdx < endByte) {
                  ++byteIdx;
                  shift -= 8;
                  dst[byteIdx] = (byte)(carry = word >>> shift);
                  if (byteIdx < endByte) {
                     ++byteIdx;
                     shift -= 8;
                     // A 32-bit code starting at rem 7 needs a fifth byte. shift is then rem - 8,
                     // so the word moves left by 8 - rem, putting its last rem bits at the top of
                     // that byte.
                     carry = word << -shift;
                     dst[byteIdx] = (byte)carry;
                  }
               }
            }
         }

         bitPos += len;
      }

      int totalBytes = (bitPos + 7 >> 3) - dstPos;
      return totalBytes;
   }

   // Walks the decode tree one input bit at a time, most significant bit first.
   public int decodeFromTree(byte[] src, int srcPos, byte[] dst, int dstPos, int len) {
      // len counts output symbols, and 0 returns at once without reading src.
      if (0 == len) {
         return 0;
      } else {
         int nodeIdx = 0;
         int endPos = dstPos + len;
         int p = srcPos;

         // Each pass reads one source byte and takes one tree step per bit. src must hold enough
         // bits for len symbols, because the loop stops only on the output count.
         while(true) {
            byte symByte = src[p];
            // Bit 7 is read from the byte's sign. The 1-child index comes from slot nodeIdx, and
            // the 0-child is the next slot.
            int node = symByte >= 0 ? nodeIdx + 1 : this.decodeTree[nodeIdx];
            int tableValue = this.decodeTree[node];
            // A leaf emits its symbol and restarts the walk at the root for the next bit.
            if (tableValue < 0) {
               int symbol = ~tableValue;
               dst[dstPos++] = (byte)symbol;
               // Stopping here can leave the rest of the current byte unread, but that byte still
               // counts as consumed.
               if (dstPos >= endPos) {
                  break;
               }

               node = 0;
            }

            int nodeBit6 = (symByte & 64) != 0 ? this.decodeTree[node] : node + 1;
            int valueBit6 = this.decodeTree[nodeBit6];
            if (valueBit6 < 0) {
               int symbolBit6 = ~valueBit6;
               dst[dstPos++] = (byte)symbolBit6;
               if (dstPos >= endPos) {
                  break;
               }

               nodeBit6 = 0;
            }

            int nodeBit5 = (symByte & 32) != 0 ? this.decodeTree[nodeBit6] : nodeBit6 + 1;
            int valueBit5 = this.decodeTree[nodeBit5];
            if (valueBit5 < 0) {
               int symbolBit5 = ~valueBit5;
               dst[dstPos++] = (byte)symbolBit5;
               if (dstPos >= endPos) {
                  break;
               }

               nodeBit5 = 0;
            }

            int nodeBit4 = (symByte & 16) != 0 ? this.decodeTree[nodeBit5] : nodeBit5 + 1;
            int valueBit4 = this.decodeTree[nodeBit4];
            if (valueBit4 < 0) {
               int symbolBit4 = ~valueBit4;
               dst[dstPos++] = (byte)symbolBit4;
               if (dstPos >= endPos) {
                  break;
               }

               nodeBit4 = 0;
            }

            int nodeBit3 = (symByte & 8) != 0 ? this.decodeTree[nodeBit4] : nodeBit4 + 1;
            int valueBit3 = this.decodeTree[nodeBit3];
            if (valueBit3 < 0) {
               int symbolBit3 = ~valueBit3;
               dst[dstPos++] = (byte)symbolBit3;
               if (dstPos >= endPos) {
                  break;
               }

               nodeBit3 = 0;
            }

            int nodeBit2 = (symByte & 4) != 0 ? this.decodeTree[nodeBit3] : nodeBit3 + 1;
            int valueBit2 = this.decodeTree[nodeBit2];
            if (valueBit2 < 0) {
               int symbolBit2 = ~valueBit2;
               dst[dstPos++] = (byte)symbolBit2;
               if (dstPos >= endPos) {
                  break;
               }

               nodeBit2 = 0;
            }

            int nodeBit1 = (symByte & 2) != 0 ? this.decodeTree[nodeBit2] : nodeBit2 + 1;
            int valueBit1 = this.decodeTree[nodeBit1];
            if (valueBit1 < 0) {
               int symbolBit1 = ~valueBit1;
               dst[dstPos++] = (byte)symbolBit1;
               if (dstPos >= endPos) {
                  break;
               }

               nodeBit1 = 0;
            }

            // The node reached by the last bit stays in nodeIdx, so a code can continue into the
            // next source byte.
            nodeIdx = (symByte & 1) != 0 ? this.decodeTree[nodeBit1] : nodeBit1 + 1;
            int valueBit0 = this.decodeTree[nodeIdx];
            if (valueBit0 < 0) {
               int symbolBit0 = ~valueBit0;
               dst[dstPos++] = (byte)symbolBit0;
               if (dstPos >= endPos) {
                  break;
               }

               nodeIdx = 0;
            }

            ++p;
         }

         // Counts bytes read, including the partly used last one. Decoding 3 symbols from 0x58
         // with codes 0, 10 and 11 yields 0, 1, 2 and returns 1.
         return 1 + p - srcPos;
      }
   }

   /**
    * Queues component events for the definitions stored under archiveId only when
    * MidiOutput.loadGroup returns true for it; otherwise nothing happens. unused is ignored.
    */
   static final void checkAndDispatch(int archiveId, int unused) {
      if (MidiOutput.loadGroup(archiveId, 1803591868)) {
         Base37Codec.queueComponentEvents(ObjectDefinition2.definitionsByArchive[archiveId], -1, 1023306095);
      }
   }

   /**
    * Same packing steps as encodeBits, without the ignored extra parameter.
    */
   public int encodeWithOffset(byte[] src, int srcPos, int srcLen, byte[] dst, int dstPos) {
      int carry = 0;
      int bitPos = dstPos * 8;
      int end = srcPos + srcLen;

      for(int i = srcPos; i < end; ++i) {
         int sym = src[i] & 255;
         int word = this.codeWords[sym];
         byte len = this.codeLengths[sym];
         if (len == 0) {
            throw new RuntimeException("");
         }

         int byteIdx = bitPos >> 3;
         int rem = bitPos & 7;
         // With rem 0 the mask is 0 and carry is cleared. With rem 5 it is -5 >> 31, all ones, so
         // the bits already placed in carry stay.
         int mask = -rem >> 31;
         carry &= mask;
         int endByte = byteIdx + (rem + len - 1 >> 3);
         int shift = 24 + rem;
         dst[byteIdx] = (byte)(carry |= word >>> shift);
         if (byteIdx < endByte) {
            ++byteIdx;
            shift -= 8;
            dst[byteIdx] = (byte)(carry = word >>> shift);
            if (byteIdx < endByte) {
               ++byteIdx;
               shift -= 8;
               dst[byteIdx] = (byte)(carry = word >>> shift);
               if (byteIdx < endByte) {
                  ++byteIdx;
                  shift -= 8;
                  dst[byteIdx] = (byte)(carry = word >>> shift);
                  if (byteIdx < endByte) {
                     ++byteIdx;
                     shift -= 8;
                     carry = word << -shift;
                     dst[byteIdx] = (byte)carry;
                  }
               }
            }
         }

         bitPos += len;
      }

      // The count starts from dstPos, not from 0: ending at bit 21 with dstPos 1 gives 3 - 1 = 2.
      int totalBytes = (bitPos + 7 >> 3) - dstPos;
      return totalBytes;
   }

   /**
    * Same packing steps as encodeBits. It also starts at dstPos * 8 rather than after earlier data
    * in dst.
    */
   public int encodeTail(byte[] src, int srcPos, int srcLen, byte[] dst, int dstPos) {
      int carry = 0;
      int bitPos = dstPos * 8;
      int end = srcPos + srcLen;

      for(int i = srcPos; i < end; ++i) {
         int sym = src[i] & 255;
         int word = this.codeWords[sym];
         byte len = this.codeLengths[sym];
         // A zero length marks a symbol the code lacks. The exception leaves the bytes already
         // written in dst.
         if (len == 0) {
            throw new RuntimeException("");
         }

         int byteIdx = bitPos >> 3;
         int rem = bitPos & 7;
         int mask = -rem >> 31;
         carry &= mask;
         int endByte = byteIdx + (rem + len - 1 >> 3);
         int shift = 24 + rem;
         dst[byteIdx] = (byte)(carry |= word >>> shift);
         if (byteIdx < endByte) {
            ++byteIdx;
            shift -= 8;
            dst[byteIdx] = (byte)(carry = word >>> shift);
            if (byteIdx < endByte) {
               ++byteIdx;
               shift -= 8;
               dst[byteIdx] = (byte)(carry = word >>> shift);
               if (byteIdx < endByte) {
                  ++byteIdx;
                  shift -= 8;
                  dst[byteIdx] = (byte)(carry = word >>> shift);
                  if (byteIdx < endByte) {
                     ++byteIdx;
                     shift -= 8;
                     carry = word << -shift;
                     dst[byteIdx] = (byte)carry;
                  }
               }
            }
         }

         bitPos += len;
      }

      int totalBytes = (bitPos + 7 >> 3) - dstPos;
      return totalBytes;
   }

   /**
    * Same layout as encodeBits, but the sign-mask shift uses the constant shown. Java shifts by
    * the count modulo 32, so the shift acts as the 31 used elsewhere only if that constant's low
    * five bits are all set.
    */
   public int encodeMasked(byte[] src, int srcPos, int srcLen, byte[] dst, int dstPos) {
      int carry = 0;
      int bitPos = dstPos * 8;
      int end = srcPos + srcLen;

      // Apart from the mask line, the loop body matches encodeBits.
      for(int i = srcPos; i < end; ++i) {
         int sym = src[i] & 255;
         int word = this.codeWords[sym];
         byte len = this.codeLengths[sym];
         if (len == 0) {
            throw new RuntimeException("");
         }

         int byteIdx = bitPos >> 3;
         int rem = bitPos & 7;
         int mask = -rem >> 1004196649;
         carry &= mask;
         int endByte = byteIdx + (rem + len - 1 >> 3);
         int shift = 24 + rem;
         dst[byteIdx] = (byte)(carry |= word >>> shift);
         if (byteIdx < endByte) {
            ++byteIdx;
            shift -= 8;
            dst[byteIdx] = (byte)(carry = word >>> shift);
            if (byteIdx < endByte) {
               ++byteIdx;
               shift -= 8;
               dst[byteIdx] = (byte)(carry = word >>> shift);
               if (byteIdx < endByte) {
                  ++byteIdx;
                  shift -= 8;
                  dst[byteIdx] = (byte)(carry = word >>> shift);
                  if (byteIdx < endByte) {
                     ++byteIdx;
                     shift -= 8;
                     carry = word << -shift;
                     dst[byteIdx] = (byte)carry;
                  }
               }
            }
         }

         // The bit cursor advances by the code length, not by bytes written, so the next code
         // starts inside the byte just filled.
         bitPos += len;
      }

      int totalBytes = (bitPos + 7 >> 3) - dstPos;
      return totalBytes;
   }

   // Assigns canonical code words from the code lengths and builds the decode tree.
   public HuffmanCodec(byte[] codeLengths) {
      int count = codeLengths.length;
      this.codeWords = new int[count];
      this.codeLengths = codeLengths;
      // leftmostUnusedPerDepth[d] holds the next free code word of length d, left-aligned. Index 0
      // is never written here, so it stays 0, and indices run to 32, the longest length supported.
      int[] leftmostUnusedPerDepth = new int[33];
      // Starts at 8 slots and doubles when the walk below reaches its end.
      this.decodeTree = new int[8];
      int nodeCount = 0;

      // Worked example for lengths 1, 2, 2: symbol 0 gets 0x00000000 (code 0), symbol 1 gets
      // 0x80000000 (code 10), and symbol 2 gets 0xC0000000 (code 11).
      for(int sym = 0; sym < count; ++sym) {
         byte len = codeLengths[sym];
         if (0 != len) {
            // This is the last bit of a len-bit code aligned to the top: len 1 gives 1 << 31 and
            // len 2 gives 1 << 30.
            int mostSignificantBit = 1 << 32 - len;
            int base = leftmostUnusedPerDepth[len];
            this.codeWords[sym] = base;
            int update;
            // If that last bit is clear, the next code of this length is base with the bit set.
            // Otherwise this length's range is used up and the next free code is taken from length
            // len - 1.
            if (0 == (base & mostSignificantBit)) {
               update = base | mostSignificantBit;

               // Shorter lengths whose next free code was base lose it, since base is now a used
               // prefix. Each one is advanced by setting its own last bit, or takes the value of
               // length d - 1 when that bit is already set.
               for(int d = len - 1; d >= 1; --d) {
                  int cached = leftmostUnusedPerDepth[d];
                  if (cached != base) {
                     break;
                  }

                  int bit = 1 << 32 - d;
                  if (0 != (cached & bit)) {
                     leftmostUnusedPerDepth[d] = leftmostUnusedPerDepth[d - 1];
                     break;
                  }

                  leftmostUnusedPerDepth[d] = cached | bit;
               }
            } else {
               update = leftmostUnusedPerDepth[len - 1];
            }

            leftmostUnusedPerDepth[len] = update;

            // Longer lengths whose next free code was base move to update as well, since their
            // codes would start with the code just assigned.
            for(int dx = 1 + len; dx <= 32; ++dx) {
               if (leftmostUnusedPerDepth[dx] == base) {
                  leftmostUnusedPerDepth[dx] = update;
               }
            }

            int tree = 0;

            // Follows the code from the root, giving a 1-child the slot nodeCount the first time a
            // slot is still 0. A value of 0 can mean empty because the root is never a child. For
            // lengths 1, 2, 2 the array becomes 2, -1, 4, -2, -3.
            for(int i = 0; i < len; ++i) {
               int bit = Integer.MIN_VALUE >>> i;
               if (0 != (base & bit)) {
                  if (this.decodeTree[tree] == 0) {
                     this.decodeTree[tree] = nodeCount;
                  }

                  tree = this.decodeTree[tree];
               } else {
                  ++tree;
               }

               // Indices rise along a path and nodeCount stays at most the array length, so one
               // doubling keeps the next read and the leaf write inside the array.
               if (tree >= this.decodeTree.length) {
                  int[] grown = new int[this.decodeTree.length * 2];

                  for(int t = 0; t < this.decodeTree.length; ++t) {
                     grown[t] = this.decodeTree[t];
                  }

                  this.decodeTree = grown;
               }

               bit >>>= 1;
            }

            // ~sym is negative for every sym from 0 up (~0 is -1), which marks the slot as a leaf
            // for the decoders.
            this.decodeTree[tree] = ~sym;
            // Indices only increase along a path, so the leaf is the highest slot used, and
            // nodeCount moves past every node placed so far.
            if (tree >= nodeCount) {
               nodeCount = tree + 1;
            }
         }
      }

   }

   /**
    * Same walk as decodeFromTree, with the bit-7 test written the other way round; unused is
    * ignored.
    */
   public int decodeBounded(byte[] src, int srcPos, byte[] dst, int dstPos, int len, int unused) {
      if (0 == len) {
         return 0;
      } else {
         int nodeIdx = 0;
         int endPos = dstPos + len;
         int p = srcPos;

         while(true) {
            byte symByte = src[p];
            int node = symByte < 0 ? this.decodeTree[nodeIdx] : nodeIdx + 1;
            int tableValue = this.decodeTree[node];
            if (tableValue < 0) {
               int symbol = ~tableValue;
               dst[dstPos++] = (byte)symbol;
               if (dstPos >= endPos) {
                  break;
               }

               node = 0;
            }

            // Bits 6 down to 0 follow the same pattern, testing masks 64 down to 1.
            int nodeBit6 = (symByte & 64) != 0 ? this.decodeTree[node] : node + 1;
            int valueBit6 = this.decodeTree[nodeBit6];
            if (valueBit6 < 0) {
               int symbolBit6 = ~valueBit6;
               dst[dstPos++] = (byte)symbolBit6;
               if (dstPos >= endPos) {
                  break;
               }

               nodeBit6 = 0;
            }

            int nodeBit5 = (symByte & 32) != 0 ? this.decodeTree[nodeBit6] : nodeBit6 + 1;
            int valueBit5 = this.decodeTree[nodeBit5];
            if (valueBit5 < 0) {
               int symbolBit5 = ~valueBit5;
               dst[dstPos++] = (byte)symbolBit5;
               if (dstPos >= endPos) {
                  break;
               }

               nodeBit5 = 0;
            }

            int nodeBit4 = (symByte & 16) != 0 ? this.decodeTree[nodeBit5] : nodeBit5 + 1;
            int valueBit4 = this.decodeTree[nodeBit4];
            if (valueBit4 < 0) {
               int symbolBit4 = ~valueBit4;
               dst[dstPos++] = (byte)symbolBit4;
               if (dstPos >= endPos) {
                  break;
               }

               nodeBit4 = 0;
            }

            int nodeBit3 = (symByte & 8) != 0 ? this.decodeTree[nodeBit4] : nodeBit4 + 1;
            int valueBit3 = this.decodeTree[nodeBit3];
            if (valueBit3 < 0) {
               int symbolBit3 = ~valueBit3;
               dst[dstPos++] = (byte)symbolBit3;
               if (dstPos >= endPos) {
                  break;
               }

               nodeBit3 = 0;
            }

            int nodeBit2 = (symByte & 4) != 0 ? this.decodeTree[nodeBit3] : nodeBit3 + 1;
            int valueBit2 = this.decodeTree[nodeBit2];
            if (valueBit2 < 0) {
               int symbolBit2 = ~valueBit2;
               dst[dstPos++] = (byte)symbolBit2;
               if (dstPos >= endPos) {
                  break;
               }

               nodeBit2 = 0;
            }

            int nodeBit1 = (symByte & 2) != 0 ? this.decodeTree[nodeBit2] : nodeBit2 + 1;
            int valueBit1 = this.decodeTree[nodeBit1];
            if (valueBit1 < 0) {
               int symbolBit1 = ~valueBit1;
               dst[dstPos++] = (byte)symbolBit1;
               if (dstPos >= endPos) {
                  break;
               }

               nodeBit1 = 0;
            }

            nodeIdx = (symByte & 1) != 0 ? this.decodeTree[nodeBit1] : nodeBit1 + 1;
            int valueBit0 = this.decodeTree[nodeIdx];
            if (valueBit0 < 0) {
               int symbolBit0 = ~valueBit0;
               dst[dstPos++] = (byte)symbolBit0;
               if (dstPos >= endPos) {
                  break;
               }

               nodeIdx = 0;
            }

            ++p;
         }

         return 1 + p - srcPos;
      }
   }

   /**
    * Takes the same steps as decodeFromTree, including the sign test for bit 7.
    */
   public int decodeWithSign(byte[] src, int srcPos, byte[] dst, int dstPos, int len) {
      if (0 == len) {
         return 0;
      } else {
         int nodeIdx = 0;
         int endPos = dstPos + len;
         int p = srcPos;

         while(true) {
            // The byte is read as signed, so values 0x80 and above take the 1 branch first.
            byte symByte = src[p];
            int node = symByte >= 0 ? nodeIdx + 1 : this.decodeTree[nodeIdx];
            int tableValue = this.decodeTree[node];
            if (tableValue < 0) {
               int symbol = ~tableValue;
               dst[dstPos++] = (byte)symbol;
               if (dstPos >= endPos) {
                  break;
               }

               node = 0;
            }

            int nodeBit6 = (symByte & 64) != 0 ? this.decodeTree[node] : node + 1;
            int valueBit6 = this.decodeTree[nodeBit6];
            if (valueBit6 < 0) {
               int symbolBit6 = ~valueBit6;
               dst[dstPos++] = (byte)symbolBit6;
               if (dstPos >= endPos) {
                  break;
               }

               nodeBit6 = 0;
            }

            int nodeBit5 = (symByte & 32) != 0 ? this.decodeTree[nodeBit6] : nodeBit6 + 1;
            int valueBit5 = this.decodeTree[nodeBit5];
            if (valueBit5 < 0) {
               int symbolBit5 = ~valueBit5;
               dst[dstPos++] = (byte)symbolBit5;
               if (dstPos >= endPos) {
                  break;
               }

               nodeBit5 = 0;
            }

            int nodeBit4 = (symByte & 16) != 0 ? this.decodeTree[nodeBit5] : nodeBit5 + 1;
            int valueBit4 = this.decodeTree[nodeBit4];
            if (valueBit4 < 0) {
               int symbolBit4 = ~valueBit4;
               dst[dstPos++] = (byte)symbolBit4;
               if (dstPos >= endPos) {
                  break;
               }

               nodeBit4 = 0;
            }

            int nodeBit3 = (symByte & 8) != 0 ? this.decodeTree[nodeBit4] : nodeBit4 + 1;
            int valueBit3 = this.decodeTree[nodeBit3];
            if (valueBit3 < 0) {
               int symbolBit3 = ~valueBit3;
               dst[dstPos++] = (byte)symbolBit3;
               if (dstPos >= endPos) {
                  break;
               }

               nodeBit3 = 0;
            }

            int nodeBit2 = (symByte & 4) != 0 ? this.decodeTree[nodeBit3] : nodeBit3 + 1;
            int valueBit2 = this.decodeTree[nodeBit2];
            if (valueBit2 < 0) {
               int symbolBit2 = ~valueBit2;
               dst[dstPos++] = (byte)symbolBit2;
               if (dstPos >= endPos) {
                  break;
               }

               nodeBit2 = 0;
            }

            int nodeBit1 = (symByte & 2) != 0 ? this.decodeTree[nodeBit2] : nodeBit2 + 1;
            int valueBit1 = this.decodeTree[nodeBit1];
            if (valueBit1 < 0) {
               int symbolBit1 = ~valueBit1;
               dst[dstPos++] = (byte)symbolBit1;
               if (dstPos >= endPos) {
                  break;
               }

               nodeBit1 = 0;
            }

            nodeIdx = (symByte & 1) != 0 ? this.decodeTree[nodeBit1] : nodeBit1 + 1;
            int valueBit0 = this.decodeTree[nodeIdx];
            if (valueBit0 < 0) {
               int symbolBit0 = ~valueBit0;
               dst[dstPos++] = (byte)symbolBit0;
               if (dstPos >= endPos) {
                  break;
               }

               nodeIdx = 0;
            }

            ++p;
         }

         // Returns 0 only when len is 0; otherwise it returns at least 1, since the first byte is
         // always read.
         return 1 + p - srcPos;
      }
   }
}
