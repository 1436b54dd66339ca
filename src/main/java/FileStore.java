import java.io.EOFException;
import java.io.IOException;

/**
 * One archive's files in the shared data file, found through its own index file. An index entry
 * is 6 bytes: the length (3 bytes) and the first sector (3 bytes). A sector is 520 bytes: a header
 * with the group, the part number, the next sector and the archive id, then the data. Groups above
 * 65535 take a 4-byte group id, which leaves 510 data bytes instead of 512.
 */
public class FileStore {

	static final int SECTOR_SIZE = 520;
	static byte[] sector = new byte[SECTOR_SIZE];

	int archive;
	PageBuffer data;
	PageBuffer index;
	int maxSize;

	public FileStore(int archive, PageBuffer data, PageBuffer index, int maxSize) {
		this.archive = archive;
		this.data = data;
		this.index = index;
		this.maxSize = maxSize;
	}

	/**
	 * Null when the group is missing or a sector does not belong to it.
	 */
	public byte[] read(int group, short unused) {
		synchronized (data) {
			try {
				if (index.getSize() < (long) (group * 6 + 6)) {
					return null;
				}
				index.seek((long) (group * 6));
				index.readFully(sector, 0, 6);
				int length = ((sector[0] & 255) << 16) + ((sector[1] & 255) << 8) + (sector[2] & 255);
				int current = ((sector[3] & 255) << 16) + ((sector[4] & 255) << 8) + (sector[5] & 255);
				if (length < 0 || length > maxSize) {
					return null;
				}
				if (current <= 0 || (long) current > data.getSize() / 520L) {
					return null;
				}
				byte[] result = new byte[length];
				int done = 0;
				int part = 0;
				while (done < length) {
					if (current == 0) {
						return null;
					}
					data.seek((long) current * 520L);
					int chunk = length - done;
					int header;
					int sectorGroup;
					int sectorPart;
					int next;
					int sectorArchive;
					if (group > 65535) {
						if (chunk > 510) {
							chunk = 510;
						}
						header = 10;
						data.readFully(sector, 0, header + chunk);
						sectorGroup = ((sector[0] & 255) << 24) + ((sector[1] & 255) << 16) + ((sector[2] & 255) << 8) + (sector[3] & 255);
						sectorPart = ((sector[4] & 255) << 8) + (sector[5] & 255);
						next = ((sector[6] & 255) << 16) + ((sector[7] & 255) << 8) + (sector[8] & 255);
						sectorArchive = sector[9] & 255;
					} else {
						if (chunk > 512) {
							chunk = 512;
						}
						header = 8;
						data.readFully(sector, 0, header + chunk);
						sectorGroup = ((sector[0] & 255) << 8) + (sector[1] & 255);
						sectorPart = ((sector[2] & 255) << 8) + (sector[3] & 255);
						next = ((sector[4] & 255) << 16) + ((sector[5] & 255) << 8) + (sector[6] & 255);
						sectorArchive = sector[7] & 255;
					}
					if (sectorGroup != group || sectorPart != part || sectorArchive != archive) {
						return null;
					}
					if (next < 0 || (long) next > data.getSize() / 520L) {
						return null;
					}
					System.arraycopy(sector, header, result, done, chunk);
					done += chunk;
					current = next;
					part++;
				}
				return result;
			} catch (IOException exception) {
				return null;
			}
		}
	}

	/**
	 * Writes over the group's own sectors first; when they do not hold together, the group is
	 * written again from the end of the data file.
	 */
	public boolean write(int group, byte[] bytes, int length, int unused) {
		synchronized (data) {
			boolean written = write(group, bytes, length, true);
			if (!written) {
				written = write(group, bytes, length, false);
			}
			return written;
		}
	}

	boolean write(int group, byte[] bytes, int length, boolean overwrite) {
		try {
			int current;
			if (overwrite) {
				if (index.getSize() < (long) (group * 6 + 6)) {
					return false;
				}
				index.seek((long) (group * 6));
				index.readFully(sector, 0, 6);
				current = ((sector[3] & 255) << 16) + ((sector[4] & 255) << 8) + (sector[5] & 255);
				if (current <= 0 || (long) current > data.getSize() / 520L) {
					return false;
				}
			} else {
				current = (int) ((data.getSize() + 519L) / 520L);
				if (current == 0) {
					current = 1;
				}
			}
			sector[0] = (byte) (length >> 16);
			sector[1] = (byte) (length >> 8);
			sector[2] = (byte) length;
			sector[3] = (byte) (current >> 16);
			sector[4] = (byte) (current >> 8);
			sector[5] = (byte) current;
			index.seek((long) (group * 6));
			index.write(sector, 0, 6);
			int done = 0;
			int part = 0;
			int header = group > 65535 ? 10 : 8;
			int capacity = 520 - header;
			while (done < length) {
				int next = 0;
				if (overwrite) {
					data.seek((long) current * 520L);
					// A sector past the end of the file has no header to check.
					boolean headerRead = true;
					try {
						data.readFully(sector, 0, header);
					} catch (EOFException exception) {
						headerRead = false;
					}
					if (headerRead) {
						int sectorGroup;
						int sectorPart;
						int sectorArchive;
						if (group > 65535) {
							sectorGroup = ((sector[0] & 255) << 24) + ((sector[1] & 255) << 16) + ((sector[2] & 255) << 8) + (sector[3] & 255);
							sectorPart = ((sector[4] & 255) << 8) + (sector[5] & 255);
							next = ((sector[6] & 255) << 16) + ((sector[7] & 255) << 8) + (sector[8] & 255);
							sectorArchive = sector[9] & 255;
						} else {
							sectorGroup = ((sector[0] & 255) << 8) + (sector[1] & 255);
							sectorPart = ((sector[2] & 255) << 8) + (sector[3] & 255);
							next = ((sector[4] & 255) << 16) + ((sector[5] & 255) << 8) + (sector[6] & 255);
							sectorArchive = sector[7] & 255;
						}
						if (sectorGroup != group || sectorPart != part || sectorArchive != archive) {
							return false;
						}
						if (next < 0 || (long) next > data.getSize() / 520L) {
							return false;
						}
					}
				}
				if (next == 0) {
					// From here on the group grows at the end of the file.
					overwrite = false;
					next = (int) ((data.getSize() + 519L) / 520L);
					if (next == 0) {
						next++;
					}
					if (next == current) {
						next++;
					}
				}
				if (length - done <= capacity) {
					next = 0;
				}
				if (group > 65535) {
					sector[0] = (byte) (group >> 24);
					sector[1] = (byte) (group >> 16);
					sector[2] = (byte) (group >> 8);
					sector[3] = (byte) group;
					sector[4] = (byte) (part >> 8);
					sector[5] = (byte) part;
					sector[6] = (byte) (next >> 16);
					sector[7] = (byte) (next >> 8);
					sector[8] = (byte) next;
					sector[9] = (byte) archive;
				} else {
					sector[0] = (byte) (group >> 8);
					sector[1] = (byte) group;
					sector[2] = (byte) (part >> 8);
					sector[3] = (byte) part;
					sector[4] = (byte) (next >> 16);
					sector[5] = (byte) (next >> 8);
					sector[6] = (byte) next;
					sector[7] = (byte) archive;
				}
				int chunk = length - done;
				if (chunk > capacity) {
					chunk = capacity;
				}
				System.arraycopy(bytes, done, sector, header, chunk);
				data.seek((long) current * 520L);
				data.write(sector, 0, header + chunk);
				done += chunk;
				current = next;
				part++;
			}
			return true;
		} catch (IOException exception) {
			return false;
		}
	}

	/** The item picked with Use; its slot and component are cache.iconCount and ObjectArchive.lastIndex. */
	static int selectedItemId;
	/** The component and child index of the spell picked for casting. */
	static int spellWidget;
	static int spellChild;
	/** Viewport point of the last Walk here; the scene turns it into the tile in MinimapClick. */
	static int walkX;
	static int walkY;

	/**
	 * Runs the menu entry the player picked. Offset 2000 (attack ranked low) is dropped first. Any
	 * pick ends a pending Use or spell; 38 and 25 start a new one. Scene targets put the red cross
	 * at the click and the flag on the target tile. Packets (x, y absolute tiles; run is 2 with
	 * both keys 82 and 81 held, 1 with 82 only, else 0; item = component int, slot short, item
	 * short; spell = component int, child short; plain big-endian writes unless named):
	 * <pre>
	 * menu opcode        action                         packet  fields
	 * 1                  use item on location           165     loc short, x short, y short, run byte, item
	 * 2                  cast spell on location         166     loc short, x short, y short, run byte, spell
	 * 3-6, 1001          location option 1-5            160-164 loc short, x short, y short, run byte
	 * 1002               examine location               167     loc short
	 * 7                  use item on NPC                175     npc index short, run byte, item
	 * 8                  cast spell on NPC              176     npc index short, run byte, spell
	 * 9-13               NPC option 1-5                 170-174 npc index short, run byte
	 * 1003               examine NPC                    177     npc index short
	 * 14                 use item on player             185     player index short, run byte, item
	 * 15                 cast spell on player           186     player index short, run byte, spell
	 * 44                 player option 1                199     run (writeByteNeg), index (writeShortLE)
	 * 47, 50             player option 4, 7             56, 95  run (writeByteOffset), index (writeShortAdd)
	 * 49                 player option 6                218     index (writeShortOffset), run (writeNegByte3)
	 * 45,46,48,51        player option 2,3,5,8          180,182,183,184 player index short, run byte
	 * 16                 use item on ground item        65      item id short, x short, y short, run byte, item
	 * 17                 cast spell on ground item      66      item id short, x short, y short, run byte, spell
	 * 18-22              ground item option 1-5         60-64   item id short, x short, y short, run byte
	 * 1004               examine ground item            67      item id short
	 * 23                 walk here                      202     the scene's tile, sent from MinimapClick (ModelRenderable)
	 * 24, 28, 29         button, toggle, select varp    80      component int (28/29 set the varp first)
	 * 25                 pick spell                     none    sets the spell state
	 * 26                 close                          84      none (TileSettings.clearWorld)
	 * 30                 continue                       124     component (writeIntLE), child (writeShortOffset)
	 * 31                 use item on item               82      item (selected), then item (target)
	 * 32                 cast spell on item             83      spell, then item (target)
	 * 33-37              item option 1-5                85-89   item
	 * 38                 use (pick the item)            none    sets the item state
	 * 39-43              component action 1-5 on item   90-94   item
	 * 1005               examine item                   96      item id short
	 * 57, 1007           component option 1-5, 6-10     102     component int, child short, option byte
	 * 58                 cast spell on component        104     spell, then component int, child short
	 * 1006               cancel                         none
	 * </pre>
	 */
	static final void dispatchAction(int argA, int argB, int opcode, int identifier, String option, String target, int mouseX, int mouseY, byte guard) {
		if (opcode >= 2000) {
			opcode -= 2000;
		}
		BitBuffer out = client.outBuffer;
		int run = Keyboard.pressedKeys[82] ? (Keyboard.pressedKeys[81] ? 2 : 1) : 0;
		int inventory = ObjectArchive.lastIndex * -1356904377;
		int slot = cache.iconCount * 2106654977;
		if (client.menuMode * -1710049223 != 0) {
			client.menuMode = 0;
			markWidget(inventory, -1);
		}
		if (Client.isSpellSelected) {
			Client.isSpellSelected = false;
			markWidget(spellWidget, spellChild);
		}
		if (opcode >= 1 && opcode <= 22 || opcode >= 44 && opcode <= 51 || opcode == 1001) {
			client.clickCrossX = mouseX * 1315483603;
			client.clickCrossY = mouseY * -613726713;
			client.clickCrossState = -1136925898;
			client.clickCrossTimer = 0;
			client.destinationX = argA * -2075522063;
			client.destinationY = argB * -700155223;
		}
		int x = argA + ModelArchive.baseX * -1719983039;
		int y = argB + SecondaryColor.instanceCount * 803568843;
		int loc = identifier >> 14 & 32767;
		ObjectDefinition2 widget;
		switch (opcode) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 1001:
				out.writeEncryptedInt(opcode == 1 ? 165 : opcode == 2 ? 166 : opcode == 1001 ? 164 : 157 + opcode, -1);
				writeTile(out, loc, x, y, run);
				writeUse(out, opcode, 1, 2, inventory, slot);
				break;
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
				out.writeEncryptedInt(opcode < 18 ? 49 + opcode : 42 + opcode, -1);
				writeTile(out, identifier, x, y, run);
				writeUse(out, opcode, 16, 17, inventory, slot);
				break;
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
				out.writeEncryptedInt(opcode < 9 ? 168 + opcode : opcode < 14 ? 161 + opcode : 171 + opcode, -1);
				out.writeShort(identifier, 0);
				out.writeByte(run, 0);
				writeUse(out, opcode, opcode < 9 ? 7 : 14, opcode < 9 ? 8 : 15, inventory, slot);
				break;
			case 44:
				out.writeEncryptedInt(199, -1);
				out.writeByteNeg(run, (byte) 0);
				out.writeShortLE(identifier, 0);
				break;
			case 47:
			case 50:
				out.writeEncryptedInt(opcode == 47 ? 56 : 95, -1);
				out.writeByteOffset(run, 0);
				out.writeShortAdd(identifier, 0);
				break;
			case 49:
				out.writeEncryptedInt(218, -1);
				out.writeShortOffset(identifier, 0);
				out.writeNegByte3(run, 0);
				break;
			case 45:
			case 46:
			case 48:
			case 51:
				out.writeEncryptedInt(opcode == 45 ? 180 : opcode == 46 ? 182 : opcode == 48 ? 183 : 184, -1);
				out.writeShort(identifier, 0);
				out.writeByte(run, 0);
				break;
			case 1002:
			case 1003:
			case 1004:
			case 1005:
				out.writeEncryptedInt(opcode == 1005 ? 96 : opcode == 1004 ? 67 : opcode == 1003 ? 177 : 167, -1);
				out.writeShort(opcode == 1002 ? loc : identifier, 0);
				break;
			case 23:
				walkX = argA;
				walkY = argB;
				SceneBuilder.enabled = true;
				break;
			case 28:
			case 29:
				widget = ConnectionHub.getWidget(argB, (byte) 0);
				if (widget != null && widget.vertexGroups != null && widget.vertexGroups[0][0] == 5) {
					int varp = widget.vertexGroups[0][1];
					int value = opcode == 28 ? 1 - Varps.clientValues[varp] : widget.primaryColors[0];
					if (Varps.clientValues[varp] != value) {
						Varps.clientValues[varp] = value;
						VarpEvents.onVarpChanged(varp, (short) 0);
					}
				}
				// fall through: the server hears of it as a button
			case 24:
				out.writeEncryptedInt(80, -1);
				out.writeInt(argB, 0);
				break;
			case 25:
				widget = ConnectionHub.getChildWidget(argB, argA, (short) 0);
				if (widget != null) {
					Client.isSpellSelected = true;
					spellWidget = argB;
					spellChild = argA;
					MouseRecorder.sampleTotal = (SampleRenderer.lookupCachedCount(widget, (byte) 0) >> 11 & 63) * 1733312341;
					Client.spellActionName = option;
					Client.selectedSpellName = target;
					ModelArchive.markUpdated(widget, 0);
				}
				break;
			case 26:
				TileSettings.clearWorld(0);
				break;
			case 30:
				widget = ConnectionHub.getChildWidget(argB, argA, (short) 0);
				if (Client.pauseWidget == null && widget != null) {
					ConnectionHub.sendAction(argB, argA, (short) 0);
					Client.pauseWidget = widget;
					ModelArchive.markUpdated(widget, 0);
				}
				break;
			case 31:
				out.writeEncryptedInt(82, -1);
				writeItem(out, inventory, slot, selectedItemId);
				writeItem(out, argB, argA, identifier);
				break;
			case 32:
				out.writeEncryptedInt(83, -1);
				out.writeInt(spellWidget, 0);
				out.writeShort(spellChild, 0);
				writeItem(out, argB, argA, identifier);
				break;
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 39:
			case 40:
			case 41:
			case 42:
			case 43:
				out.writeEncryptedInt(opcode < 38 ? 52 + opcode : 51 + opcode, -1);
				writeItem(out, argB, argA, identifier);
				break;
			case 38:
				client.menuMode = 56079881;
				cache.iconCount = argA * -1552941311;
				ObjectArchive.lastIndex = argB * 488235383;
				selectedItemId = identifier;
				Client.selectedItemName = cache.colorTag(16748608, guard) + CacheRegistry.loadObjectDefinition(identifier, 0).name;
				markWidget(argB, -1);
				break;
			case 57:
			case 1007:
				out.writeEncryptedInt(102, -1);
				out.writeInt(argB, 0);
				out.writeShort(argA, 0);
				out.writeByte(identifier, 0);
				break;
			case 58:
				out.writeEncryptedInt(104, -1);
				out.writeInt(spellWidget, 0);
				out.writeShort(spellChild, 0);
				out.writeInt(argB, 0);
				out.writeShort(argA, 0);
				break;
		}
	}

	/** An entity's id (or index) and tile, then the run flag. */
	static void writeTile(BitBuffer out, int id, int x, int y, int run) {
		out.writeShort(id, 0);
		out.writeShort(x, 0);
		out.writeShort(y, 0);
		out.writeByte(run, 0);
	}

	/** After a use action the selected item, after a cast the picked spell; nothing otherwise. */
	static void writeUse(BitBuffer out, int opcode, int use, int cast, int inventory, int slot) {
		if (opcode == use) {
			writeItem(out, inventory, slot, selectedItemId);
		} else if (opcode == cast) {
			out.writeInt(spellWidget, 0);
			out.writeShort(spellChild, 0);
		}
	}

	static void writeItem(BitBuffer out, int component, int slot, int item) {
		out.writeInt(component, 0);
		out.writeShort(slot, 0);
		out.writeShort(item, 0);
	}

	static void markWidget(int id, int child) {
		ObjectDefinition2 widget = ConnectionHub.getChildWidget(id, child, (short) 0);
		if (widget != null) {
			ModelArchive.markUpdated(widget, 0);
		}
	}
}
