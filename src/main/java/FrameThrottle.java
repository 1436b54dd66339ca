import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FrameThrottle extends WorldState {

   public static final int TYPE_TWO_FOURTEEN = 214;
   // ring buffer of the last ten frame timestamps
   long[] history = new long[10];
   int rateIndex;
   int scale = -877089024;
   long lastTime;
   int cursor;
   static CollisionData renderer;
   int accumulator;
   public static final int TYPE_TWO_TWENTY_SEVEN = 227;


   static final void paintTileOverlays(int plane, int x, int y, int color, int altColor, int ignored) {
      int tag = client.worldView.getWallTag(plane, x, y);
      if(0 != tag) {
         int info = client.worldView.getObjectFlags(plane, x, y, tag);
         int rotation = info >> 6 & 3;
         int shape = info & 31;
         int rgb = color;
         if(tag > 0) {
            rgb = altColor;
         }

         int[] pixels = Crc32Checksum.renderTarget.pixels;
         // each tile covers 4x4 pixels in a 512-pixel-wide image
         int offset = 24624 + x * 4 + (103 - y) * 2048;
         LocDefinition wallDef = ArchiveCursor.getLocDefinition(tag >> 14 & '\u7fff', (byte) -13);
         if(-1 != wallDef.mapSpriteId * -1134068183) {
            SpritePixels sprite = SortedEntryList.buffers[wallDef.mapSpriteId * -1134068183];
            if(sprite != null) {
               int offsetX = (wallDef.tileX * -1258310884 - sprite.innerWidth) / 2;
               int offsetY = (wallDef.tileY * 592665508 - sprite.innerHeight) / 2;
               sprite.drawSpriteAlt(48 + x * 4 + offsetX, 48 + (104 - y - wallDef.tileY * 1221908201) * 4 + offsetY);
            }
         } else {
            if(0 == shape || 2 == shape) {
               if(rotation == 0) {
                  pixels[offset] = rgb;
                  pixels[offset + 512] = rgb;
                  pixels[offset + 1024] = rgb;
                  pixels[offset + 1536] = rgb;
               } else if(1 == rotation) {
                  pixels[offset] = rgb;
                  pixels[offset + 1] = rgb;
                  pixels[offset + 2] = rgb;
                  pixels[offset + 3] = rgb;
               } else if(rotation == 2) {
                  pixels[offset + 3] = rgb;
                  pixels[offset + 3 + 512] = rgb;
                  pixels[offset + 3 + 1024] = rgb;
                  pixels[offset + 3 + 1536] = rgb;
               } else if(3 == rotation) {
                  pixels[offset + 1536] = rgb;
                  pixels[offset + 1536 + 1] = rgb;
                  pixels[offset + 1536 + 2] = rgb;
                  pixels[offset + 1536 + 3] = rgb;
               }
            }

            if(3 == shape) {
               if(0 == rotation) {
                  pixels[offset] = rgb;
               } else if(1 == rotation) {
                  pixels[offset + 3] = rgb;
               } else if(rotation == 2) {
                  pixels[offset + 1536 + 3] = rgb;
               } else if(rotation == 3) {
                  pixels[offset + 1536] = rgb;
               }
            }

            if(shape == 2) {
               if(3 == rotation) {
                  pixels[offset] = rgb;
                  pixels[offset + 512] = rgb;
                  pixels[offset + 1024] = rgb;
                  pixels[offset + 1536] = rgb;
               } else if(rotation == 0) {
                  pixels[offset] = rgb;
                  pixels[offset + 1] = rgb;
                  pixels[offset + 2] = rgb;
                  pixels[offset + 3] = rgb;
               } else if(rotation == 1) {
                  pixels[offset + 3] = rgb;
                  pixels[offset + 3 + 512] = rgb;
                  pixels[offset + 3 + 1024] = rgb;
                  pixels[offset + 3 + 1536] = rgb;
               } else if(rotation == 2) {
                  pixels[offset + 1536] = rgb;
                  pixels[offset + 1536 + 1] = rgb;
                  pixels[offset + 1536 + 2] = rgb;
                  pixels[offset + 1536 + 3] = rgb;
               }
            }
         }
      }

      tag = client.worldView.getWallDecorationTag(plane, x, y);
      if(0 != tag) {
         int info = client.worldView.getObjectFlags(plane, x, y, tag);
         int rotation = info >> 6 & 3;
         int shape = info & 31;
         LocDefinition decorDef = ArchiveCursor.getLocDefinition(tag >> 14 & '\u7fff', (byte) -4);
         if(-1 != decorDef.mapSpriteId * -1134068183) {
            SpritePixels sprite = SortedEntryList.buffers[decorDef.mapSpriteId * -1134068183];
            if(null != sprite) {
               int offsetX = (decorDef.tileX * -1258310884 - sprite.innerWidth) / 2;
               int offsetY = (decorDef.tileY * 592665508 - sprite.innerHeight) / 2;
               sprite.drawSpriteAlt(48 + x * 4 + offsetX, 48 + (104 - y - decorDef.tileY * 1221908201) * 4 + offsetY);
            }
         } else if(9 == shape) {
            // diagonal wall
            int rgb = 15658734;
            if(tag > 0) {
               rgb = 15597568;
            }

            int[] pixels = Crc32Checksum.renderTarget.pixels;
            int offset = 24624 + x * 4 + (103 - y) * 2048;
            if(0 == rotation || rotation == 2) {
               pixels[offset + 1536] = rgb;
               pixels[offset + 1024 + 1] = rgb;
               pixels[offset + 512 + 2] = rgb;
               pixels[offset + 3] = rgb;
            } else {
               pixels[offset] = rgb;
               pixels[offset + 512 + 1] = rgb;
               pixels[offset + 1024 + 2] = rgb;
               pixels[offset + 1536 + 3] = rgb;
            }
         }
      }

      tag = client.worldView.getObjectTag(plane, x, y);
      if(0 != tag) {
         LocDefinition objectDef = ArchiveCursor.getLocDefinition(tag >> 14 & '\u7fff', (byte) -118);
         if(objectDef.mapSpriteId * -1134068183 != -1) {
            SpritePixels sprite = SortedEntryList.buffers[objectDef.mapSpriteId * -1134068183];
            if(null != sprite) {
               int offsetX = (objectDef.tileX * -1258310884 - sprite.innerWidth) / 2;
               int offsetY = (objectDef.tileY * 592665508 - sprite.innerHeight) / 2;
               sprite.drawSpriteAlt(x * 4 + 48 + offsetX, 48 + (104 - y - objectDef.tileY * 1221908201) * 4 + offsetY);
            }
         }
      }

   }

   public void resetHistory(byte ignored) {
      for(int index = 0; index < 10; ++index) {
         this.history[index] = 0L;
      }

   }

   int adjustWindow(int frameMillis, int minDelay, int ignored) {
      int previousScale = 448437839 * this.scale;
      int previousRate = 937668985 * this.rateIndex;
      this.scale = 784100628;
      this.rateIndex = -1685788471;
      this.lastTime = Resampler.monotonicMillis((short) 255) * -7773687020546477405L;
      if(0L == this.history[-84686829 * this.cursor]) {
         this.scale = previousScale * -255084369;
         this.rateIndex = previousRate * -1685788471;
      } else if(this.lastTime * -3825563967405682421L > this.history[-84686829 * this.cursor]) {
         this.scale = (int)(frameMillis * 2560 / (this.lastTime * -3825563967405682421L - this.history[-84686829 * this.cursor])) * -255084369;
      }

      if(this.scale * 448437839 < 25) {
         this.scale = -2082141929;
      }

      if(this.scale * 448437839 > 256) {
         this.scale = -877089024;
         this.rateIndex = (int)((long)frameMillis - (this.lastTime * -3825563967405682421L - this.history[-84686829 * this.cursor]) / 10L) * -1685788471;
      }

      if(this.rateIndex * 937668985 > frameMillis) {
         this.rateIndex = frameMillis * -1685788471;
      }

      this.history[-84686829 * this.cursor] = this.lastTime * -3825563967405682421L;
      this.cursor = (this.cursor * -84686829 + 1) % 10 * 387400219;
      if(this.rateIndex * 937668985 > 1) {
         for(int index = 0; index < 10; ++index) {
            if(0L != this.history[index]) {
               this.history[index] += (long)(this.rateIndex * 937668985);
            }
         }
      }

      if(this.rateIndex * 937668985 < minDelay) {
         this.rateIndex = minDelay * -1685788471;
      }

      HttpDateFormat.sleepMillis(this.rateIndex * 937668985);
      int ticks = 0;

      while(this.accumulator * -354899107 < 256) {
         ++ticks;
         this.accumulator += this.scale * 635797915;
      }

      this.accumulator = -218889995 * (this.accumulator * -354899107 & 255);
      return ticks;
   }

   public void clearSamples() {
      for(int index = 0; index < 10; ++index) {
         this.history[index] = 0L;
      }

   }

   public void clearBuffer() {
      for(int index = 0; index < 10; ++index) {
         this.history[index] = 0L;
      }

   }

   public void clearTimings() {
      for(int index = 0; index < 10; ++index) {
         this.history[index] = 0L;
      }

   }

   int updateWindow(int frameMillis, int minDelay) {
      int previousScale = 448437839 * this.scale;
      int previousRate = 937668985 * this.rateIndex;
      this.scale = 784100628;
      this.rateIndex = -1685788471;
      this.lastTime = Resampler.monotonicMillis((short) 255) * -7773687020546477405L;
      if(0L == this.history[-84686829 * this.cursor]) {
         this.scale = previousScale * -255084369;
         this.rateIndex = previousRate * -1685788471;
      } else if(this.lastTime * -3825563967405682421L > this.history[-84686829 * this.cursor]) {
         this.scale = (int)(frameMillis * 2560 / (this.lastTime * -3825563967405682421L - this.history[-84686829 * this.cursor])) * -255084369;
      }

      if(this.scale * 448437839 < 25) {
         this.scale = -2082141929;
      }

      if(this.scale * 448437839 > 256) {
         this.scale = -877089024;
         this.rateIndex = (int)((long)frameMillis - (this.lastTime * -3825563967405682421L - this.history[-84686829 * this.cursor]) / 10L) * -1685788471;
      }

      if(this.rateIndex * 937668985 > frameMillis) {
         this.rateIndex = frameMillis * -1685788471;
      }

      this.history[-84686829 * this.cursor] = this.lastTime * -3825563967405682421L;
      this.cursor = (this.cursor * -84686829 + 1) % 10 * 387400219;
      if(this.rateIndex * 937668985 > 1) {
         for(int index = 0; index < 10; ++index) {
            if(0L != this.history[index]) {
               this.history[index] += (long)(this.rateIndex * 937668985);
            }
         }
      }

      if(this.rateIndex * 937668985 < minDelay) {
         this.rateIndex = minDelay * -1685788471;
      }

      HttpDateFormat.sleepMillis(this.rateIndex * 937668985);
      int ticks = 0;

      while(this.accumulator * -354899107 < 256) {
         ++ticks;
         this.accumulator += this.scale * 635797915;
      }

      this.accumulator = -218889995 * (this.accumulator * -354899107 & 255);
      return ticks;
   }

   public static void setRenderTarget(ResourceArchive target, int ignored) {
      RenderTargetHolder.current = target;
   }

   int updateWindowFast(int frameMillis, int minDelay) {
      int previousScale = 448437839 * this.scale;
      int previousRate = 937668985 * this.rateIndex;
      this.scale = 784100628;
      this.rateIndex = -1685788471;
      this.lastTime = Resampler.monotonicMillis((short) 255) * -7773687020546477405L;
      if(0L == this.history[-84686829 * this.cursor]) {
         this.scale = previousScale * -255084369;
         this.rateIndex = previousRate * -1685788471;
      } else if(this.lastTime * -3825563967405682421L > this.history[-84686829 * this.cursor]) {
         this.scale = (int)(frameMillis * 2560 / (this.lastTime * -3825563967405682421L - this.history[-84686829 * this.cursor])) * -255084369;
      }

      if(this.scale * 448437839 < 25) {
         this.scale = -2082141929;
      }

      if(this.scale * 448437839 > 256) {
         this.scale = -877089024;
         this.rateIndex = (int)((long)frameMillis - (this.lastTime * -3825563967405682421L - this.history[-84686829 * this.cursor]) / 10L) * -1685788471;
      }

      if(this.rateIndex * 937668985 > frameMillis) {
         this.rateIndex = frameMillis * -1685788471;
      }

      this.history[-84686829 * this.cursor] = this.lastTime * -3825563967405682421L;
      this.cursor = (this.cursor * -84686829 + 1) % 10 * 387400219;
      if(this.rateIndex * 937668985 > 1) {
         for(int index = 0; index < 10; ++index) {
            if(0L != this.history[index]) {
               this.history[index] += (long)(this.rateIndex * 937668985);
            }
         }
      }

      if(this.rateIndex * 937668985 < minDelay) {
         this.rateIndex = minDelay * -1685788471;
      }

      HttpDateFormat.sleepMillis(this.rateIndex * 937668985);
      int ticks = 0;

      while(this.accumulator * -354899107 < 256) {
         ++ticks;
         this.accumulator += this.scale * 635797915;
      }

      this.accumulator = -218889995 * (this.accumulator * -354899107 & 255);
      return ticks;
   }

   int updateWindowSlow(int frameMillis, int minDelay) {
      int previousScale = 448437839 * this.scale;
      int previousRate = 937668985 * this.rateIndex;
      this.scale = 784100628;
      this.rateIndex = -1685788471;
      this.lastTime = Resampler.monotonicMillis((short) 255) * -7773687020546477405L;
      if(0L == this.history[-84686829 * this.cursor]) {
         this.scale = previousScale * -255084369;
         this.rateIndex = previousRate * -1685788471;
      } else if(this.lastTime * -3825563967405682421L > this.history[-84686829 * this.cursor]) {
         this.scale = (int)(frameMillis * 2560 / (this.lastTime * -3825563967405682421L - this.history[-84686829 * this.cursor])) * -255084369;
      }

      if(this.scale * 448437839 < 25) {
         this.scale = -2082141929;
      }

      if(this.scale * 448437839 > 256) {
         this.scale = -877089024;
         this.rateIndex = (int)((long)frameMillis - (this.lastTime * -3825563967405682421L - this.history[-84686829 * this.cursor]) / 10L) * -1685788471;
      }

      if(this.rateIndex * 937668985 > frameMillis) {
         this.rateIndex = frameMillis * -1685788471;
      }

      this.history[-84686829 * this.cursor] = this.lastTime * -3825563967405682421L;
      this.cursor = (this.cursor * -84686829 + 1) % 10 * 387400219;
      if(this.rateIndex * 937668985 > 1) {
         for(int index = 0; index < 10; ++index) {
            if(0L != this.history[index]) {
               this.history[index] += (long)(this.rateIndex * 937668985);
            }
         }
      }

      if(this.rateIndex * 937668985 < minDelay) {
         this.rateIndex = minDelay * -1685788471;
      }

      HttpDateFormat.sleepMillis(this.rateIndex * 937668985);
      int ticks = 0;

      while(this.accumulator * -354899107 < 256) {
         ++ticks;
         this.accumulator += this.scale * 635797915;
      }

      this.accumulator = -218889995 * (this.accumulator * -354899107 & 255);
      return ticks;
   }

   int updateWindowMedium(int frameMillis, int minDelay) {
      int previousScale = 448437839 * this.scale;
      int previousRate = 937668985 * this.rateIndex;
      this.scale = 784100628;
      this.rateIndex = -1685788471;
      this.lastTime = Resampler.monotonicMillis((short) 255) * -7773687020546477405L;
      if(0L == this.history[-84686829 * this.cursor]) {
         this.scale = previousScale * -255084369;
         this.rateIndex = previousRate * -1685788471;
      } else if(this.lastTime * -3825563967405682421L > this.history[-84686829 * this.cursor]) {
         this.scale = (int)(frameMillis * 2560 / (this.lastTime * -3825563967405682421L - this.history[-84686829 * this.cursor])) * -255084369;
      }

      if(this.scale * 448437839 < 25) {
         this.scale = -2082141929;
      }

      if(this.scale * 448437839 > 256) {
         this.scale = -877089024;
         this.rateIndex = (int)((long)frameMillis - (this.lastTime * -3825563967405682421L - this.history[-84686829 * this.cursor]) / 10L) * -1685788471;
      }

      if(this.rateIndex * 937668985 > frameMillis) {
         this.rateIndex = frameMillis * -1685788471;
      }

      this.history[-84686829 * this.cursor] = this.lastTime * -3825563967405682421L;
      this.cursor = (this.cursor * -84686829 + 1) % 10 * 387400219;
      if(this.rateIndex * 937668985 > 1) {
         for(int index = 0; index < 10; ++index) {
            if(0L != this.history[index]) {
               this.history[index] += (long)(this.rateIndex * 937668985);
            }
         }
      }

      if(this.rateIndex * 937668985 < minDelay) {
         this.rateIndex = minDelay * -1685788471;
      }

      HttpDateFormat.sleepMillis(this.rateIndex * 937668985);
      int ticks = 0;

      while(this.accumulator * -354899107 < 256) {
         ++ticks;
         this.accumulator += this.scale * 635797915;
      }

      this.accumulator = -218889995 * (this.accumulator * -354899107 & 255);
      return ticks;
   }

   public static int nextSequence(int ignored) {
      return (MouseHandler.idleTicks -= 1792776501) * -1739239709 - 1;
   }

   static final boolean handleClientOpcode(ObjectDefinition2 component, byte ignored) {
      int opcode = component.lightingA * -202095703;
      if(opcode == 205) {
         client.pendingState = 1098944898;
         return true;
      } else {
         if(opcode >= 300 && opcode <= 313) {
            int index = (opcode - 300) / 2;
            int bit = opcode & 1;
            client.midiPlayer.cycleSlot(index, 1 == bit, -401514900);
         }

         if(opcode >= 314 && opcode <= 323) {
            int index = (opcode - 314) / 2;
            int bit = opcode & 1;
            client.midiPlayer.changeStyle(index, 1 == bit, (byte) 38);
         }

         if(opcode == 324) {
            client.midiPlayer.changeGender(false, -1624953908);
         }

         if(opcode == 325) {
            client.midiPlayer.changeGender(true, -496232562);
         }

         if(326 == opcode) {
            client.pendingFrame.writeEncryptedInt(33, -418888660);
            client.midiPlayer.writeTo(client.pendingFrame, -43444068);
            return true;
         } else {
            return false;
         }
      }
   }

   FrameThrottle() {
      this.rateIndex = -1685788471;
      this.accumulator = 0;
      this.lastTime = Resampler.monotonicMillis((short) 255) * -7773687020546477405L;

      for(int index = 0; index < 10; ++index) {
         this.history[index] = this.lastTime * -3825563967405682421L;
      }

   }

   public void clearCounters() {
      for(int index = 0; index < 10; ++index) {
         this.history[index] = 0L;
      }

   }

   public static void writeFieldValues(ByteReader writer, int ignored) {
      ReflectCache descriptor = (ReflectCache)ReflectBridge.cache.takeFirst();
      if(null != descriptor) {
         int start = 1736753585 * writer.position;
         writer.writeInt(descriptor.capacity * -1768256597, -855230464);

         for(int index = 0; index < -782078969 * descriptor.count; ++index) {
            if(descriptor.intKeys[index] != 0) {
               writer.writeByte(descriptor.intKeys[index], -1520982686);
            } else {
               try {
                  int kind = descriptor.intValues[index];
                  int value;
                  if(0 == kind) {
                     value = descriptor.fields[index].getInt((Object)null);
                     writer.writeByte(0, -491890032);
                     writer.writeInt(value, 413547961);
                  } else if(kind == 1) {
                     descriptor.fields[index].setInt((Object)null, descriptor.hashes[index]);
                     writer.writeByte(0, -436362987);
                  } else if(2 == kind) {
                     value = descriptor.fields[index].getModifiers();
                     writer.writeByte(0, -1268642712);
                     writer.writeInt(value, -1796419549);
                  }

                  if(3 == kind) {
                     Method method = descriptor.methods[index];
                     byte[][] argData = descriptor.byteData[index];
                     Object[] args = new Object[argData.length];

                     for(int argIndex = 0; argIndex < argData.length; ++argIndex) {
                        args[argIndex] = (new ObjectInputStream(new ByteArrayInputStream(argData[argIndex]))).readObject();
                     }

                     Object result = method.invoke((Object)null, args);
                     if(null == result) {
                        writer.writeByte(0, -2126161501);
                     } else if(result instanceof Number) {
                        writer.writeByte(1, -2044546452);
                        writer.writeLong(((Number)result).longValue());
                     } else if(result instanceof String) {
                        writer.writeByte(2, -1948986504);
                        writer.writeCString((String)result, (byte) 103);
                     } else {
                        writer.writeByte(4, -499430712);
                     }
                  } else if(kind == 4) {
                     value = descriptor.methods[index].getModifiers();
                     writer.writeByte(0, -2037358615);
                     writer.writeInt(value, -1245854116);
                  }
               } catch (ClassNotFoundException e) {
                  writer.writeByte(-10, -2044245178);
               } catch (InvalidClassException e) {
                  writer.writeByte(-11, -37416973);
               } catch (StreamCorruptedException e) {
                  writer.writeByte(-12, -846648806);
               } catch (OptionalDataException e) {
                  writer.writeByte(-13, -2079018898);
               } catch (IllegalAccessException e) {
                  writer.writeByte(-14, -237113007);
               } catch (IllegalArgumentException e) {
                  writer.writeByte(-15, -149625732);
               } catch (InvocationTargetException e) {
                  writer.writeByte(-16, -2140003704);
               } catch (SecurityException e) {
                  writer.writeByte(-17, -745275631);
               } catch (IOException e) {
                  writer.writeByte(-18, -1190427916);
               } catch (NullPointerException e) {
                  writer.writeByte(-19, -1185196577);
               } catch (Exception e) {
                  writer.writeByte(-20, -1374969574);
               } catch (Throwable e) {
                  writer.writeByte(-21, -1724470873);
               }
            }
         }

         writer.writeChecksum(start, (byte) 0);
         descriptor.unlink();
      }
   }

}
