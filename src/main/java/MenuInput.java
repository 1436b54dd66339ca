/**
 * Holds one menu entry's index, button, label and tooltip as a list node, and handles two
 * client-wide input steps through static methods. addPendingEffect decodes an entry of a config's
 * itemIds into a new slot of the client's parallel effect arrays. processInputClick turns the
 * current mouse button state into menu behaviour. With the menu open, it closes the menu when the
 * pointer strays or dispatches the clicked row. With the menu closed, it may record a widget
 * selection, dispatch the last menu entry directly, or open the menu.
 */
public class MenuInput extends Node2 {

	int index;

	static final int ROW_HEIGHT = 13;

	public static final String mainFileName = "main_file_cache.idx255";

	byte button;

	String label;

	static final int ROW_OFFSET = 25;

	String tooltip;

	static final byte NONE = 0;

	MenuInput() {
	}

	/**
	 * Queues an effect only while fewer than 50 slots are used and client.effectScale is nonzero;
	 * a null itemIds, an out-of-range slot or a zero entry adds nothing.
	 */
	static void addPendingEffect(ConfigDefinition config, int slot, int x, int y, byte dummy) {
		if (client.soundSlots * 1104054789 < 50
				&& 0 != client.effectScale * -1977859941) {
			if (null != config.itemIds && slot < config.itemIds.length) {
				int encoded = config.itemIds[slot];
				if (encoded == 0) {
					return;
				}

				// Entry layout: the key sits above bit 8, the category in bits 4 to 6 and the
				// direction in the low 4 bits, so 0x1234 gives key 18, category 3 and direction 4.
				int effectKey = encoded >> 8;
				int category = encoded >> 4 & 7;
				int direction = encoded & 0xf;
				client.effectIds[client.soundSlots * 1104054789] = effectKey;
				client.effectKinds[client.soundSlots * 1104054789] = category;
				client.effectFrames[client.soundSlots * 1104054789] = 0;
				client.effectTargets[client.soundSlots * 1104054789] = null;
				// Coordinates are shifted by 64 and divided by 128, so x 1344 gives (1344 - 64) /
				// 128 = 10.
				int normalizedX = (x - 64) / 128;
				int normalizedY = (y - 64) / 128;
				// Packed with X in bits 16 and up, Y in bits 8 to 15 and the direction in the low
				// bits, so a Y above 255 would overlap the X bits.
				client.effectPacked[client.soundSlots * 1104054789] = (normalizedX << 16)
						+ (normalizedY << 8) + direction;
				client.soundSlots += 1213510349;
			}

		}
	}

	/**
	 * Returns at once while a current definition is held or a context menu exists. Otherwise
	 * buttonState 1, or 4 when debugMode is off, counts as a click.
	 */
	static final void processInputClick(byte tick) {
		PrefetchScheduler.sortNamesByLevel(-1013575437);
		if (SequenceDefinition.currentDefinition != null) {
			return;
		}

		if (client.contextMenu != null) {
			return;
		} else {
			int buttonState = MouseHandler.heldTime * 332680755;
			if (client.menuOpen) {
				// For any other button state, the open menu closes when the pointer moves more
				// than 10 units beyond its box.
				if (buttonState != 1
						&& (ArchiveLoader2.debugMode
								|| buttonState != 4)) {
					int dragY = MouseHandler.dragStartY * -1031552075;
					int dragX = MouseHandler.releaseX * 1941423145;
					if (dragY < Frame.highIndex * 681506315 - 10
							|| dragY > Frame.highIndex * 681506315
									+ Crc32Checksum.boxWidth
											* 1712819025 + 10
							|| dragX < ModelRenderable.lastFlag
									* 1953108583 - 10
							|| dragX > ModelRenderable.lastFlag
									* 1953108583 + MovingEntity.loadedFlag
											* -2090618933 + 10) {
						client.menuOpen = false;
						Projectile.markOverlapping(Frame.highIndex * 681506315,
								ModelRenderable.lastFlag * 1953108583,
								Crc32Checksum.boxWidth
										* 1712819025,
								MovingEntity.loadedFlag * -2090618933,
								-1538745902);
					}
				}

				// A click picks the row whose band contains the press. Rows are laid out from the
				// bottom, so with 3 options row 2 sits at y2 + 31 and row 0 at y2 + 61. Each hit
				// band runs from 13 above to 3 below its row, exclusive.
				if (1 == buttonState
						|| !ArchiveLoader2.debugMode
								&& buttonState == 4) {
					int x2 = Frame.highIndex * 681506315;
					int y2 = ModelRenderable.lastFlag * 1953108583;
					int width2 = Crc32Checksum.boxWidth * 1712819025;
					int pressX = MouseHandler.pressCount * 1837550337;
					int pressY = MouseHandler.flags * -1013575437;
					int selectedRow = -1;

					// Find the menu row under the press position
					for (int row = 0; row < client.menuOptionCount
							* 1324290403; ++row) {
						int rowY = y2 + 31 + (client.menuOptionCount
								* 1324290403 - 1 - row) * 15;
						if (pressX > x2 && pressX < x2 + width2
								&& pressY > rowY - 13
								&& pressY < rowY + 3) {
							selectedRow = row;
						}
					}

					// The menu closes after a click whether or not a row was hit.
					if (selectedRow != -1 && selectedRow >= 0) {
						FileStore.dispatchAction(
								client.menuParamA[selectedRow],
								client.menuParamB[selectedRow],
								client.menuOpcode[selectedRow],
								client.menuParamC[selectedRow],
								client.menuParamD[selectedRow],
								client.menuParamE[selectedRow],
								MouseHandler.pressCount
										* 1837550337,
								MouseHandler.flags
										* -1013575437,
								(byte) -2);
					}

					client.menuOpen = false;
					Projectile.markOverlapping(Frame.highIndex * 681506315,
							ModelRenderable.lastFlag * 1953108583,
							Crc32Checksum.boxWidth
									* 1712819025,
							MovingEntity.loadedFlag * -2090618933,
							-1886798059);
				}
			} else {
				// Breaking out of this block skips the selection and falls through to the normal
				// dispatch below.
				actionCheck: {
					if ((1 == buttonState
							|| !ArchiveLoader2.debugMode
									&& 4 == buttonState)
							&& client.menuOptionCount
									* 1324290403 > 0) {
						int opcode = client.menuOpcode[client.menuOptionCount
								* 1324290403 - 1];
						// These opcodes on the last entry select the widget named by its second
						// parameter instead of dispatching the action.
						if (39 == opcode || opcode == 40 || 41 == opcode
								|| opcode == 42 || opcode == 43
								|| opcode == 33
								|| opcode == 34 || opcode == 35
								|| opcode == 36 || opcode == 37
								|| opcode == 38 || 1005 == opcode) {
							int paramA = client.menuParamA[client.menuOptionCount
									* 1324290403 - 1];
							int widgetId = client.menuParamB[client.menuOptionCount
									* 1324290403 - 1];
							ObjectDefinition2 widget = ConnectionHub.getWidget(
									widgetId, (byte) -83);
							// When bit 28 of the widget's cached value is clear, selection also
							// needs SceneUpdater.isFlagSet to pass; otherwise the click is
							// dispatched normally.
							if ((0 != (SampleRenderer.lookupCachedCount(
									widget, (byte) 49) >> 28 & 1) ? 1
									: 0) == 0) {
								TileBits allowedTiles = (TileBits) null;
								if (!SceneUpdater.isFlagSet(
										SampleRenderer.lookupCachedCount(
												widget, (byte) 77),
										-1379069366)) {
									break actionCheck;
								}
							}

							if (SequenceDefinition.currentDefinition != null
									&& !client.selectionLocked
									&& 1 != client.selectedMode
											* -696348949
									&& !client.canSelect(
											client.menuOptionCount * 1324290403
													- 1,
											(byte) 1)
									&& client.menuOptionCount
											* 1324290403 > 0) {
								HeadIconSet.clearSlot(client.pendingX * 302755351,
										client.pendingY * 757042921, 1430715310);
							}

							client.selectionLocked = false;
							client.pendingDelay = 0;
							if (SequenceDefinition.currentDefinition != null) {
								ModelArchive
										.markUpdated(SequenceDefinition.currentDefinition,
												44133235);
							}

							// The selected widget, source slot and press position are stored and
							// the last entry is copied into a new WidgetHelper. The method then
							// returns without dispatching.
							SequenceDefinition.currentDefinition = ConnectionHub.getWidget(
									widgetId, (byte) 105);
							client.dragSourceSlot = paramA * 1985163809;
							client.pendingX = MouseHandler.pressCount * -1001924953;
							client.pendingY = MouseHandler.flags * -349253765;
							if (client.menuOptionCount
									* 1324290403 > 0) {
								int last = client.menuOptionCount
										* 1324290403 - 1;
								MidiOutput.loader = new WidgetHelper();
								MidiOutput.loader.widgetIndex = client.menuParamA[last] * -1691816191;
								MidiOutput.loader.widgetX = client.menuParamB[last] * 1319292889;
								MidiOutput.loader.flagA = client.menuOpcode[last] * -337649953;
								MidiOutput.loader.widgetY = client.menuParamC[last] * -1803001747;
								MidiOutput.loader.labelText = client.menuParamD[last];
							}

							ModelArchive
									.markUpdated(SequenceDefinition.currentDefinition,
											-1680005674);
							return;
						}
					}
				}

				// A click becomes state 2 when selectedMode is 1 with more than two options, or
				// when canSelect accepts the last entry, so the menu opens instead of an action
				// running.
				if ((1 == buttonState
						|| !ArchiveLoader2.debugMode
								&& 4 == buttonState)
						&& (client.selectedMode * -696348949 == 1
								&& client.menuOptionCount
										* 1324290403 > 2
								|| client.canSelect(
										client.menuOptionCount * 1324290403
												- 1,
										(byte) 1))) {
					buttonState = 2;
				}

				// Otherwise the last entry, the top row of the menu, is dispatched with the press
				// position.
				if ((1 == buttonState
						|| !ArchiveLoader2.debugMode
								&& 4 == buttonState)
						&& client.menuOptionCount
								* 1324290403 > 0) {
					int lastIndex = client.menuOptionCount * 1324290403
							- 1;
					if (lastIndex >= 0) {
						FileStore.dispatchAction(
								client.menuParamA[lastIndex],
								client.menuParamB[lastIndex],
								client.menuOpcode[lastIndex],
								client.menuParamC[lastIndex],
								client.menuParamD[lastIndex],
								client.menuParamE[lastIndex],
								MouseHandler.pressCount * 1837550337,
								MouseHandler.flags * -1013575437,
								(byte) 49);
					}
				}

				// State 2 with options present calls Projectile.positionMenu at the press
				// position.
				if (2 == buttonState && client.menuOptionCount
						* 1324290403 > 0) {
					Projectile.positionMenu(MouseHandler.pressCount
							* 1837550337, MouseHandler.flags
							* -1013575437, -1795846000);
				}
			}
		}
	}
}
