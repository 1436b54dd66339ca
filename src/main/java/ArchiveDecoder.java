/*
 * Builds right-click menu entries for the scene objects, NPCs, players and ground items under the
 * cursor. It also drives the resource-download connection: it sends queued requests and
 * reassembles the responses into blocks. It also turns raw byte arrays into either plain arrays or
 * direct-buffer sources. pumpNetwork shares its state with ResourceLoader and
 * ByteReader.sharedCache: the queues, counters, headerBuffer, currentBlock and blockProgress. It
 * must be called repeatedly, because it returns whenever input runs out and resumes a partly read
 * header or block on the next call.
 */
import java.io.IOException;

public class ArchiveDecoder {

   static final int MENU_PLACE = 21;
   static final int MENU_CANCEL_TARGET = 1007;
   static final int MENU_PLAYER_OPTION = 69;
   static final int MENU_CANCEL_ITEM = 57;
   static final int MENU_OPTION_NONE = 1;
   static final int MENU_WALK_HERE = 3;
   static final int MENU_USE_ITEM = 29;
   static final int MENU_ATTACK_PLAYER = 2;
   static final int MENU_INTERFACE_ACTION = 9;
   static SpriteDecoder cachedSprites;
   static SpriteDecoder plainFont11;
   static final int MENU_PICKUP_ITEM = 6;
   static final int MENU_SELECT = 8;
   static final int MENU_EQUIP = 30;
   static final int MENU_SPELL_ON_NPC = 47;
   static final int MENU_DROP = 26;
   static final int MENU_OBJECT_EXAMINE = 18;
   static int idleCounter;
   static final int MENU_TALK_NPC = 5;
   static final int MENU_SPELL_ON_OBJECT = 45;


   /**
    * Always throws, so the class is only ever used through its static members.
    */
   ArchiveDecoder() throws Throwable {

      throw new Error();
   }

   /**
    * Reads each packed tag as bits 0-6 local x, bits 7-13 local y, bits 14-28 entity id and bits
    * 29-30 kind. Kind 2 is a scene object, 1 an NPC, 0 a player and 3 a ground-item pile. Entries
    * are added through Collision.addMenuEntry, and the walk-here entry comes first.
    */
   static final void buildRightClickMenu(int x, int y, int baseX, int baseY, int flags) {
      if(-1710049223 * client.menuMode == 0 && !Client.isSpellSelected) {
         Collision.addMenuEntry(StringTable.WALK_HERE, "", 23, 0, x - baseX, y - baseY, 1317495594);
      }

      // Holds the tag of the player at focusIndex, so that player's entry is added after every
      // other entry, at the end of the method.
      int hoveredTag = -1;
      int lastTag = -1;

      for(int index = 0; index < AnimatedModel.count; ++index) {
         int tag = AnimatedModel.packed[index];
         // Example: tag (5 << 14) | (3 << 7) | 2 gives localX 2, localY 3, entityId 5 and kind 0,
         // which is the player branch.
         int localX = tag & 127;
         int localY = tag >> 7 & 127;
         int kind = tag >> 29 & 3;
         int entityId = tag >> 14 & 32767;
         // Only a tag equal to the one just before it is skipped; the same tag appearing again
         // later in the list is processed again.
         if(lastTag != tag) {
            lastTag = tag;
            // An object is listed only when getObjectFlags on the current plane returns 0 or more.
            if(kind == 2 && client.worldView.getObjectFlags(-1093536619 * ObjectEntry.currentPlane, localX, localY, tag) >= 0) {
               LocDefinition loc = ArchiveCursor.getLocDefinition(entityId, (byte) -64);
               // transform can yield null, and the check below then drops the object.
               if(loc.transforms != null) {
                  loc = loc.transform(-190961142);
               }

               if(loc == null) {
                  continue;
               }

               // In item-use mode the entry uses opcode 1. With a spell selected, opcode 2 is
               // added only when bit value 4 of sampleTotal is set. Otherwise the object's own
               // actions and an examine entry are added.
               if(1 == client.menuMode * -1710049223) {
                  Collision.addMenuEntry(StringTable.USE, Client.selectedItemName + " " + cache.arrow + " " + cache.colorTag(65535, (byte) -109) + loc.name, 1, tag, localX, localY, 969845944);
               } else if(Client.isSpellSelected) {
                  if((253871613 * MouseRecorder.sampleTotal & 4) == 4) {
                     Collision.addMenuEntry(Client.spellActionName, Client.selectedSpellName + " " + cache.arrow + " " + cache.colorTag(65535, (byte) 60) + loc.name, 2, tag, localX, localY, 1790998950);
                  }
               } else {
                  String[] actions = loc.actions;
                  if(client.prefixMode) {
                     actions = ChatText.prefixLines(actions, 863930046);
                  }

                  if(actions != null) {
                     // Walks options 4 down to 0 and maps them to opcodes 3, 4, 5, 6 and 1001;
                     // actions must therefore hold at least five slots.
                     for(int option = 4; option >= 0; --option) {
                        if(actions[option] != null) {
                           int opcode = 0;
                           if(0 == option) {
                              opcode = 3;
                           }

                           if(option == 1) {
                              opcode = 4;
                           }

                           if(option == 2) {
                              opcode = 5;
                           }

                           if(3 == option) {
                              opcode = 6;
                           }

                           if(option == 4) {
                              opcode = 1001;
                           }

                           Collision.addMenuEntry(actions[option], cache.colorTag(65535, (byte) 12) + loc.name, opcode, tag, localX, localY, 1289697941);
                        }
                     }
                  }

                  // The examine entry is added even when actions is null, and it carries locId
                  // shifted left 14 in place of the tag.
                  Collision.addMenuEntry(StringTable.EXAMINE, cache.colorTag(65535, (byte) -43) + loc.name, 1002, loc.locId * 1944152765 << 14, localX, localY, 1844354064);
               }
            }

            if(1 == kind) {
               SceneCamera player = client.npcs[entityId];
               if(null == player) {
                  continue;
               }

               // A size-1 NPC whose scene x and y both have low 7 bits of 64 also lists every
               // other size-1 NPC and every player on exactly the same scene coordinates, before
               // its own entry. Example: sceneX 832 gives 832 & 127 = 64.
               if(1 == player.loader.size * 951781961 && (player.sceneX * -1051150961 & 127) == 64 && 64 == (player.sceneY * -844883935 & 127)) {
                  for(int i = 0; i < client.npcCount * 1974577941; ++i) {
                     SceneCamera other = client.npcs[client.npcIndices[i]];
                     if(other != null && player != other && 1 == other.loader.size * 951781961 && other.sceneX * -1051150961 == player.sceneX * -1051150961 && other.sceneY * -844883935 == player.sceneY * -844883935) {
                        ModelArchive.addPlayerOption(other.loader, client.npcIndices[i], localX, localY, 691442848);
                     }
                  }

                  for(int i = 0; i < client.playerCount * -796710281; ++i) {
                     Player npc = client.players[client.playerIndices[i]];
                     if(null != npc && player.sceneX * -1051150961 == npc.sceneX * -1051150961 && npc.sceneY * -844883935 == player.sceneY * -844883935) {
                        ByteReader.drawHoverText(npc, client.playerIndices[i], localX, localY, -2069332470);
                     }
                  }
               }

               ModelArchive.addPlayerOption(player.loader, entityId, localX, localY, 350086051);
            }

            if(kind == 0) {
               Player npc = client.players[entityId];
               if(null == npc) {
                  continue;
               }

               Player other;
               // A player centred in its tile (low 7 bits of 64) lists the size-1 NPCs and the
               // other players standing on the same scene coordinates.
               if(64 == (npc.sceneX * -1051150961 & 127) && 64 == (npc.sceneY * -844883935 & 127)) {
                  for(int i = 0; i < client.npcCount * 1974577941; ++i) {
                     SceneCamera player = client.npcs[client.npcIndices[i]];
                     if(player != null && 1 == player.loader.size * 951781961 && player.sceneX * -1051150961 == npc.sceneX * -1051150961 && npc.sceneY * -844883935 == player.sceneY * -844883935) {
                        ModelArchive.addPlayerOption(player.loader, client.npcIndices[i], localX, localY, 1444042458);
                     }
                  }

                  for(int i = 0; i < client.playerCount * -796710281; ++i) {
                     other = client.players[client.playerIndices[i]];
                     if(null != other && npc != other && (npc.sceneX * -1051150961 == other.sceneX * -1051150961 && other.sceneY * -844883935 == npc.sceneY * -844883935)) {
                        ByteReader.drawHoverText(other, client.playerIndices[i], localX, localY, -1666349144);
                     }
                  }
               }

               // The player whose index equals focusIndex is not added here; its tag is kept for
               // the final step.
               if(-208567815 * client.focusIndex != entityId) {
                  ByteReader.drawHoverText(npc, entityId, localX, localY, -1762739084);
               } else {
                  hoveredTag = tag;
               }
            }

            if(3 == kind) {
               LinkedQueue items = client.groundItems[-1093536619 * ObjectEntry.currentPlane][localX][localY];
               if(items != null) {
                  // Walks the pile from its last node back to its first.
                  for(ObjectEntry item = (ObjectEntry)items.takeLast(); item != null; item = (ObjectEntry)items.prevNode()) {
                     ItemDefinition definition = CacheRegistry.loadObjectDefinition(item.objectId * 1500342151, -2125149898);
                     if(-1710049223 * client.menuMode == 1) {
                        Collision.addMenuEntry(StringTable.USE, Client.selectedItemName + " " + cache.arrow + " " + cache.colorTag(16748608, (byte) -120) + definition.name, 16, item.objectId * 1500342151, localX, localY, 1113975933);
                     } else if(Client.isSpellSelected) {
                        if(1 == (253871613 * MouseRecorder.sampleTotal & 1)) {
                           Collision.addMenuEntry(Client.spellActionName, Client.selectedSpellName + " " + cache.arrow + " " + cache.colorTag(16748608, (byte) 5) + definition.name, 17, item.objectId * 1500342151, localX, localY, 1000219826);
                        }
                     } else {
                        String[] actions = definition.actions;
                        if(client.prefixMode) {
                           actions = ChatText.prefixLines(actions, -965577892);
                        }

                        // Options 4 to 0 map to opcodes 18-22. When option 2 has no action, or
                        // actions is null, an entry with StringTable.OBJECT and opcode 20 is added
                        // in its place.
                        for(int option = 4; option >= 0; --option) {
                           if(null != actions && null != actions[option]) {
                              int opcode = 0;
                              if(0 == option) {
                                 opcode = 18;
                              }

                              if(option == 1) {
                                 opcode = 19;
                              }

                              if(option == 2) {
                                 opcode = 20;
                              }

                              if(option == 3) {
                                 opcode = 21;
                              }

                              if(option == 4) {
                                 opcode = 22;
                              }

                              Collision.addMenuEntry(actions[option], cache.colorTag(16748608, (byte) -65) + definition.name, opcode, item.objectId * 1500342151, localX, localY, 968279220);
                           } else if(2 == option) {
                              Collision.addMenuEntry(StringTable.OBJECT, cache.colorTag(16748608, (byte) -86) + definition.name, 20, item.objectId * 1500342151, localX, localY, 1587814152);
                           }
                        }

                        Collision.addMenuEntry(StringTable.EXAMINE, cache.colorTag(16748608, (byte) 48) + definition.name, 1004, item.objectId * 1500342151, localX, localY, 1456121835);
                     }
                  }
               }
            }
         }
      }

      if(hoveredTag != -1) {
         // Recovers the local x and y from the saved tag, using the same masks as the loop.
         ByteReader.drawHoverText(client.players[client.focusIndex * -208567815], client.focusIndex * -208567815, hoveredTag & 127, hoveredTag >> 7 & 127, -1956531586);
      }

   }

   /**
    * Closes the connection if one exists but leaves ResourceLoader.connection set.
    */
   public static void disconnectQuietly(int flags) {
      if(null != ResourceLoader.connection) {
         ResourceLoader.connection.disconnect(-1731480623);
      }

   }

   /**
    * Returns true when there is nothing to do or when it runs out of input. Returns false when
    * there is no connection, or after an I/O error or checksum mismatch, both of which drop the
    * connection.
    */
   public static boolean pumpNetwork(int flags) {
      long now = Resampler.monotonicMillis((short) 255);
      // Caps each call's elapsed time at 200; a call 1500 ms after the previous one adds only 200
      // to idleTicks. clockSeed keeps now for the next call's delta.
      int elapsed = (int)(now - -2138204234370644471L * RenderUtil.clockSeed);
      RenderUtil.clockSeed = 4667296355062474809L * now;
      if(elapsed > 200) {
         elapsed = 200;
      }

      ResourceLoader.idleTicks += elapsed * 508368235;
      // When all four counters are zero, nothing is pending, so it returns before touching the
      // connection.
      if(0 == ResourceLoader.pendingWrites * 1479147795 && ResourceLoader.activeCount * -1432304815 == 0 && ResourceLoader.pendingPrefetch * -1715959439 == 0 && 0 == ResourceLoader.pendingPriority * 1403506591) {
         return true;
      }

      if(ResourceLoader.connection == null) {
         return false;
      }

      try {
         // A connection that has gone past 30000 idle ticks is treated as failed.
         if(ResourceLoader.idleTicks * 689860419 > 30000) {
            throw new IOException();
         }

         // Each priority request is sent as 4 bytes: byte 1, then the low 3 bytes of its
         // timestamp. It then moves into activeCache under that timestamp. At most 20 are active
         // at once.
         while(ResourceLoader.activeCount * -1432304815 < 20 && ResourceLoader.pendingPriority * 1403506591 > 0) {
            NameHasher2 request = (NameHasher2)ResourceLoader.priorityQueue.restart();
            ByteReader buffer = new ByteReader(4);
            buffer.writeByte(1, -591518455);
            buffer.writeMedium((int)request.timestamp, -1728142781);
            ResourceLoader.connection.write(buffer.data, 0, 4, 960356278);
            ResourceLoader.activeCache.insert(request, request.timestamp);
            ResourceLoader.pendingPriority -= 913411167;
            ResourceLoader.activeCount += 111830449;
         }

         // Prefetch requests use the same 4-byte form with a leading byte 0. They are unlinked
         // from prefetchQueue and filed in prefetchCache, bounded by the pendingWrites counter.
         while(ResourceLoader.pendingWrites * 1479147795 < 20 && ResourceLoader.pendingPrefetch * -1715959439 > 0) {
            NameHasher2 request = (NameHasher2)ResourceLoader.prefetchQueue.removeFirst();
            ByteReader buffer = new ByteReader(4);
            buffer.writeByte(0, -640067354);
            buffer.writeMedium((int)request.timestamp, -1189597285);
            ResourceLoader.connection.write(buffer.data, 0, 4, 2020424987);
            request.unlink2();
            ResourceLoader.prefetchCache.insert(request, request.timestamp);
            ResourceLoader.pendingPrefetch -= 61937553;
            ResourceLoader.pendingWrites -= 434769637;
         }

         // Takes at most 100 read steps per call, so one call cannot spin indefinitely on a busy
         // stream.
         for(int attempt = 0; attempt < 100; ++attempt) {
            int available = ResourceLoader.connection.available((byte) 28);
            if(available < 0) {
               throw new IOException();
            }

            if(available == 0) {
               return true;
            }

            // Receiving any data resets the idle timeout.
            ResourceLoader.idleTicks = 0;
            // A new response starts with an 8-byte header; a continued one with a single marker byte.
            int headerSize = 0;
            if(null == ByteReader.sharedCache) {
               headerSize = 8;
            } else if(0 == ResourceLoader.blockProgress * -1706250695) {
               headerSize = 1;
            }

            if(headerSize > 0) {
               // Reads only the header bytes still missing, and no more than are available. Each
               // byte is XORed with xorKey when the key is non-zero.
               int count = headerSize - ResourceLoader.headerBuffer.position * 1736753585;
               if(count > available) {
                  count = available;
               }

               ResourceLoader.connection.read(ResourceLoader.headerBuffer.data, ResourceLoader.headerBuffer.position * 1736753585, count, 1926911065);
               if(ResourceLoader.xorKey != 0) {
                  for(int i = 0; i < count; ++i) {
                     ResourceLoader.headerBuffer.data[i + 1736753585 * ResourceLoader.headerBuffer.position] ^= ResourceLoader.xorKey;
                  }
               }

               ResourceLoader.headerBuffer.position += 1303963473 * count;
               // An incomplete header is kept in headerBuffer and completed on a later call.
               if(ResourceLoader.headerBuffer.position * 1736753585 < headerSize) {
                  return true;
               }

               if(null == ByteReader.sharedCache) {
                  ResourceLoader.headerBuffer.position = 0;
                  int archiveId = ResourceLoader.headerBuffer.readUnsignedByte(-1015804181);
                  int groupId = ResourceLoader.headerBuffer.readUnsignedShort(-1865856836);
                  int compression = ResourceLoader.headerBuffer.readUnsignedByte(-1040375715);
                  int length = ResourceLoader.headerBuffer.readInt(789008460);
                  // Example: archive 2 and group 10 give key 131082. activeCache is checked first,
                  // which marks the response as priority through traceEnabled; prefetchCache is
                  // checked second. A response that matches neither raises IOException.
                  long key = groupId + (archiveId << 16);
                  NameHasher2 request = (NameHasher2)ResourceLoader.activeCache.getNode(key);
                  ScriptInterpreter.traceEnabled = true;
                  if(null == request) {
                     request = (NameHasher2)ResourceLoader.prefetchCache.getNode(key);
                     ScriptInterpreter.traceEnabled = false;
                  }

                  if(null == request) {
                     throw new IOException();
                  }

                  // The block holds a 5-byte prefix (compression and length) when uncompressed and
                  // 9 otherwise, plus request.kind trailing bytes. The length test keeps that sum
                  // within int range. Example: compression 1, length 1000 and kind 2 give 1011
                  // bytes.
                  int headerLength = compression == 0 ? 5 : 9;
                  if(length < 0 || length > Integer.MAX_VALUE - headerLength - request.kind) {
                     throw new IOException();
                  }

                  ByteReader.sharedCache = request;
                  ResourceLoader.currentBlock = new ByteReader(ByteReader.sharedCache.kind + (headerLength + length));
                  ResourceLoader.currentBlock.writeByte(compression, -1746063431);
                  ResourceLoader.currentBlock.writeInt(length, -1614056106);
                  ResourceLoader.blockProgress = -1914240952;
                  ResourceLoader.headerBuffer.position = 0;
               } else if(ResourceLoader.blockProgress * -1706250695 == 0) {
                  // A continuation must start with marker byte -1. Any other byte clears
                  // sharedCache, so the next step reads a fresh 8-byte header.
                  if(-1 == ResourceLoader.headerBuffer.data[0]) {
                     ResourceLoader.blockProgress = -776151031;
                     ResourceLoader.headerBuffer.position = 0;
                  } else {
                     ByteReader.sharedCache = null;
                  }
               }
            } else {
               // Body bytes stop short of the trailing kind bytes. Each read is limited to the
               // rest of the current 512-byte segment, the rest of the block and the bytes
               // available. With 100 bytes of a segment already read, at most 412 more are taken.
               int remaining = ResourceLoader.currentBlock.data.length - ByteReader.sharedCache.kind;
               int chunk = 512 - ResourceLoader.blockProgress * -1706250695;
               if(chunk > remaining - ResourceLoader.currentBlock.position * 1736753585) {
                  chunk = remaining - ResourceLoader.currentBlock.position * 1736753585;
               }

               if(chunk > available) {
                  chunk = available;
               }

               ResourceLoader.connection.read(ResourceLoader.currentBlock.data, 1736753585 * ResourceLoader.currentBlock.position, chunk, 1178086950);
               if(0 != ResourceLoader.xorKey) {
                  for(int i = 0; i < chunk; ++i) {
                     ResourceLoader.currentBlock.data[i + ResourceLoader.currentBlock.position * 1736753585] ^= ResourceLoader.xorKey;
                  }
               }

               ResourceLoader.currentBlock.position += chunk * 1303963473;
               ResourceLoader.blockProgress += chunk * -776151031;
               if(remaining == ResourceLoader.currentBlock.position * 1736753585) {
                  // The request whose timestamp is 255 << 16 | 255 is not checksummed. For each
                  // non-null entry among the 256 handlers, its block supplies two ints, read at a
                  // position derived from the handler's index.
                  if(ByteReader.sharedCache.timestamp == 16711935L) {
                     ReferenceData.buffer = ResourceLoader.currentBlock;

                     for(int i = 0; i < 256; ++i) {
                        ResourceRequest handler = ResourceLoader.entityHandlers[i];
                        if(handler != null) {
                           ReferenceData.buffer.position = 1841773192 * i - 2070117227;
                           handler.loadExpected(ReferenceData.buffer.readInt(-31688965), ReferenceData.buffer.readInt(286482920), (byte) -75);
                        }
                     }
                  } else {
                     // On a checksum mismatch the connection is closed and dropped, and xorKey
                     // becomes a random value from 1 to 255. The method returns false, so the next
                     // connection starts fresh.
                     ResourceLoader.crc.reset();
                     ResourceLoader.crc.update(ResourceLoader.currentBlock.data, 0, remaining);
                     if((int)ResourceLoader.crc.getValue() != ByteReader.sharedCache.hash * 492229115) {
                        try {
                           ResourceLoader.connection.disconnect(-2004886692);
                        } catch (Exception ignored) { ; }

                        ResourceLoader.checksumFailures -= 671763761;
                        ResourceLoader.connection = null;
                        ResourceLoader.xorKey = (byte)((int)(Math.random() * 255.0D + 1.0D));
                        return false;
                     }

                     ResourceLoader.checksumFailures = 0;
                     ResourceLoader.errorCount = 0;
                     // Passes the group from the timestamp's low 16 bits, whether bits 16-23 are
                     // all set, and whether the response came from activeCache.
                     ByteReader.sharedCache.owner.writeBlockSafe((int)(ByteReader.sharedCache.timestamp & (long)'\uffff'), ResourceLoader.currentBlock.data, (ByteReader.sharedCache.timestamp & 16711680L) == 16711680L, ScriptInterpreter.traceEnabled, (byte) 91);
                  }

                  ByteReader.sharedCache.unlink();
                  // Releases the slot in whichever counter the response was taken from.
                  if(ScriptInterpreter.traceEnabled) {
                     ResourceLoader.activeCount -= 111830449;
                  } else {
                     ResourceLoader.pendingWrites += 434769637;
                  }

                  // Clears the block state so that the next byte is read as a new 8-byte header.
                  ResourceLoader.blockProgress = 0;
                  ByteReader.sharedCache = null;
                  ResourceLoader.currentBlock = null;
               } else {
                  // A segment left short of 512 bytes waits for more input; a full one resets the
                  // count so that the next step reads a 1-byte marker.
                  if(512 != ResourceLoader.blockProgress * -1706250695) {
                     return true;
                  }

                  ResourceLoader.blockProgress = 0;
               }
            }
         }

         return true;
      } catch (IOException exception) {
         try {
            ResourceLoader.connection.disconnect(-2014947949);
         } catch (Exception ignored) { ; }

         ResourceLoader.errorCount += 629140595;
         ResourceLoader.connection = null;
         return false;
      }
   }

   /**
    * Null gives null. Arrays of 136 bytes or fewer, or any array once direct buffers have failed,
    * come back as arrays, copied only when copy is set. A 137-byte array gets a DirectBufferBytes
    * source. The first failure to build one sets a flag so later calls skip the attempt.
    */
   public static Object decodeResource(byte[] data, boolean copy, int flags) {
      if (null == data) {
         return null;
      } else if (data.length <= 136 || ByteSource.directBuffersUnavailable) {
         return copy ? WorldComparator.copyBytes(data, 1909259689) : data;
      } else {
         try {
            ByteSource source = new DirectBufferBytes();
            source.setBytes(data, (byte) 6);
            return source;
         } catch (Throwable throwable) {
            ByteSource.directBuffersUnavailable = true;
            return copy ? WorldComparator.copyBytes(data, 1909259689) : data;
         }
      }
   }



}
