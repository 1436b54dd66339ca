/**
 * The title screen of game states 5 (loading), 10 (login) and 20 (logging in), drawn over the art
 * MovingEntity.loadTitleScreen loads: the background, the logo, the login box with the three
 * message lines (Crc32Checksum.username/password/token), the name and password typed
 * (Crc32Checksum.primaryText/secondaryText), the log in and world buttons and the music button.
 * The field taking the typed keys is IndexType.instanceCount (0 name, 1 password), reset with the
 * two texts when the title loads; Crc32Checksum.menuOpen is set while the world list
 * (EntityList.drawPanel) is shown instead.
 */
public class TitleScreen {
    static final int BOX_Y = 171;
    /** Set while the world list is being fetched for the world list screen. */
    static boolean worldListRequested;

    static int left() {
        return Crc32Checksum.xOffset * -468945023;
    }

    static int boxWidth() {
        return Crc32Checksum.titleBoxSprite != null ? Crc32Checksum.titleBoxSprite.width : 360;
    }

    static int buttonWidth() {
        return Crc32Checksum.titleButtonSprite != null ? Crc32Checksum.titleButtonSprite.width : 147;
    }

    static int buttonHeight() {
        return Crc32Checksum.titleButtonSprite != null ? Crc32Checksum.titleButtonSprite.height : 41;
    }

    /** Draws the screen into the game surface; state 5 shows only the art under the loading bar. */
    static void draw(int state) {
        if (!Crc32Checksum.titleLoaded || GameClient.sharedSlot == null) {
            return;
        }
        GameClient.sharedSlot.redraw(0);
        if (Crc32Checksum.menuOpen) {
            EntityList.drawPanel(GameLoader.boldFont12, ArchiveDecoder.plainFont11, (byte) 0);
            return;
        }
        int x = left();
        int centre = x + 382;
        UrlEncoder.decoder.draw(x, 0);
        Crc32Checksum.titleBackgroundCopy.draw(x + 382, 0);
        drawFlames(x);
        BitMasks.logoSprite.drawSprite(centre - BitMasks.logoSprite.width / 2, 18);
        if (ReflectBridge.nodes != null) {
            SpritePixels mute = ReflectBridge.nodes[SpriteRegistry.cacheStore.locked ? 1 : 0];
            mute.drawSprite(x + 765 - mute.width - 5, 503 - mute.height - 5);
        }
        SpriteDecoder font = GameLoader.boldFont12;
        if (state == 5 || font == null) {
            return;
        }
        int boxX = centre - boxWidth() / 2;
        if (Crc32Checksum.titleBoxSprite != null) {
            Crc32Checksum.titleBoxSprite.drawSprite(boxX, BOX_Y);
        }
        int y = BOX_Y + 30;
        if (Crc32Checksum.username.length() == 0 && Crc32Checksum.password.length() == 0 && Crc32Checksum.token.length() == 0) {
            font.drawCentered(LoginMessages.welcome, centre, y + 15, 16776960, 0);
        } else {
            font.drawCentered(Crc32Checksum.username, centre, y, 16776960, 0);
            font.drawCentered(Crc32Checksum.password, centre, y + 15, 16777215, 0);
            font.drawCentered(Crc32Checksum.token, centre, y + 30, 16777215, 0);
        }
        if (state != 10) {
            return;
        }
        String cursor = (client.cycle * 1026470457 & 31) < 16 ? "|" : "";
        StringBuilder hidden = new StringBuilder();
        for (int i = 0; i < Crc32Checksum.secondaryText.length(); i++) {
            hidden.append('*');
        }
        int field = IndexType.instanceCount;
        font.drawLeft(LoginMessages.nameLabel + Crc32Checksum.primaryText + (field == 0 ? cursor : ""), centre - 120, y + 55, 16777215, 0);
        font.drawLeft(LoginMessages.passwordLabel + hidden + (field == 1 ? cursor : ""), centre - 120, y + 70, 16777215, 0);
        drawButton(font, centre - 80, LoginMessages.loginButton);
        drawButton(font, centre + 80, LoginMessages.worldButton + client.worldId * 1425499025);
    }

    /**
     * The flames over the art on both sides: the 128 by 256 heat field (EntityList.scratch) from
     * the top, at the left edge and mirrored at the right edge, each row shifted by its offset
     * (WaveState.offsets). Heat picks the colour from the palette, HuffmanCodec.scratchTable, and
     * how much of it covers the art. The palette is the red one (ColorTableA.palette), turning
     * green (Item.spareOrder) during the first kind of pulse and blue (ModeType.lookupTable)
     * during the second: over the pulse's 1024 ticks it fades in over 256, holds and fades out.
     */
    static void drawFlames(int x) {
        int first = WaveState.firstPulse * 948700643;
        int pulse = first > 0 ? first : WaveState.secondPulse * -476800185;
        int[] other = first > 0 ? Item.spareOrder : ModeType.lookupTable;
        int weight = pulse > 768 ? 1024 - pulse : pulse < 256 ? pulse : 256;
        for (int i = 0; i < 256; i++) {
            HuffmanCodec.scratchTable[i] = pulse > 0 ? SceneObjectSpawn.blendColor(ColorTableA.palette[i], other[i], weight, 0) : ColorTableA.palette[i];
        }
        int rows = Math.min(256, SpriteBase.clipMaxY);
        for (int row = Math.max(0, SpriteBase.clipMinY); row < rows; row++) {
            int shift = WaveState.offsets[row];
            for (int column = 0; column < 128; column++) {
                int source = column - shift;
                int heat = source >= 0 && source < 128 ? EntityList.scratch[source + row * 128] : 0;
                if (heat == 0) {
                    continue;
                }
                int color = HuffmanCodec.scratchTable[heat];
                blendFlame(x + column, row, color, heat);
                blendFlame(x + 764 - column, row, color, heat);
            }
        }
    }

    static void blendFlame(int x, int y, int color, int heat) {
        if (x >= SpriteBase.clipMinX && x < SpriteBase.clipMaxX) {
            int index = x + y * SpriteBase.rasterWidth;
            SpriteBase.rasterPixels[index] = SceneObjectSpawn.blendColor(SpriteBase.rasterPixels[index], color, heat, 0);
        }
    }

    static void drawButton(SpriteDecoder font, int centre, String label) {
        int top = BOX_Y + 130;
        if (Crc32Checksum.titleButtonSprite != null) {
            Crc32Checksum.titleButtonSprite.drawSprite(centre - buttonWidth() / 2, top);
        }
        font.drawCentered(label, centre, top + buttonHeight() / 2 + 5, 16777215, 0);
    }

    static boolean inButton(int centre, int clickX, int clickY) {
        int top = BOX_Y + 130;
        return clickX >= centre - buttonWidth() / 2 && clickX < centre + buttonWidth() / 2 && clickY >= top && clickY < top + buttonHeight();
    }

    /** One tick of the screen's input: typed keys and the click of this tick; the flames step a row. */
    static void tick(int state) {
        if (Crc32Checksum.titleLoaded) {
            CacheFiles.updateWaveform(1, 0);
        }
        boolean typing = state == 10 && !Crc32Checksum.menuOpen;
        while (Keyboard.pollQueue((byte) 0)) {
            if (typing) {
                type(FileLoader.chatChar, Keyboard.baseId * 875997027);
            }
        }
        if (worldListRequested && CacheFiles.loadIndexFile((byte) 0)) {
            worldListRequested = false;
            Crc32Checksum.menuOpen = true;
            MathUtil.setCredentials("", "", "", 0);
        }
        if (state == 5 || MouseHandler.heldTime * 332680755 != 1) {
            return;
        }
        int clickX = MouseHandler.pressCount * 1837550337;
        int clickY = MouseHandler.flags * -1013575437;
        int x = left();
        if (Crc32Checksum.menuOpen) {
            int hovered = WorldSelectScreen.hoveredWorld * 624623853;
            if (hovered >= 0 && hovered < SceneUpdater.streamCache.length) {
                Item world = SceneUpdater.streamCache[hovered];
                ArchiveCursor.applyItemState(world, 0);
                Crc32Checksum.menuOpen = false;
            } else if (clickX >= x + 708 && clickX < x + 758 && clickY >= 4 && clickY < 20) {
                Crc32Checksum.menuOpen = false;
            } else if (clickY >= 4 && clickY < 16) {
                // the two sort arrows over each of the four columns (at 280, 390, 500, 610)
                for (int column = 0; column < 4; column++) {
                    int arrowX = x + 280 + column * 110;
                    if (clickX >= arrowX && clickX < arrowX + 30) {
                        Item.reorderByKey(column, clickX < arrowX + 15 ? 0 : 1);
                    }
                }
            }
            return;
        }
        if (ReflectBridge.nodes != null) {
            SpritePixels mute = ReflectBridge.nodes[0];
            if (clickX >= x + 765 - mute.width - 5 && clickX < x + 760 && clickY >= 503 - mute.height - 5 && clickY < 498) {
                toggleMusic();
                return;
            }
        }
        if (state != 10) {
            return;
        }
        int centre = x + 382;
        int y = BOX_Y + 30;
        if (clickX >= centre - 120 && clickX < centre + 120 && clickY >= y + 42 && clickY < y + 57) {
            IndexType.instanceCount = 0;
        } else if (clickX >= centre - 120 && clickX < centre + 120 && clickY >= y + 57 && clickY < y + 72) {
            IndexType.instanceCount = 1;
        } else if (inButton(centre - 80, clickX, clickY)) {
            startLogin();
        } else if (inButton(centre + 80, clickX, clickY) && !worldListRequested) {
            worldListRequested = true;
            MathUtil.setCredentials("", LoginMessages.loadingWorlds, "", 0);
        }
    }

    /** A typed key: enter moves on from the name and logs in from the password, tab and the up and down keys switch fields. */
    static void type(char character, int code) {
        boolean name = IndexType.instanceCount == 0;
        if (character == '\n' || character == '\r') {
            if (name) {
                IndexType.instanceCount = 1;
            } else {
                startLogin();
            }
        } else if (character == '\t' || code == 98 || code == 99) {
            IndexType.instanceCount = name ? 1 : 0;
        } else if (character == '\b') {
            if (name && Crc32Checksum.primaryText.length() > 0) {
                Crc32Checksum.primaryText = Crc32Checksum.primaryText.substring(0, Crc32Checksum.primaryText.length() - 1);
            } else if (!name && Crc32Checksum.secondaryText.length() > 0) {
                Crc32Checksum.secondaryText = Crc32Checksum.secondaryText.substring(0, Crc32Checksum.secondaryText.length() - 1);
            }
        } else if (character >= ' ' && character <= '~') {
            if (name && Crc32Checksum.primaryText.length() < 320) {
                Crc32Checksum.primaryText += character;
            } else if (!name && Crc32Checksum.secondaryText.length() < 20) {
                Crc32Checksum.secondaryText += character;
            }
        }
    }

    /** Moves the client to state 20, where ClientLogic.processLoginState logs in from stage 0. */
    static void startLogin() {
        Crc32Checksum.primaryText = Crc32Checksum.primaryText.trim();
        if (Crc32Checksum.primaryText.length() == 0) {
            MathUtil.setCredentials("", LoginMessages.nameMissing, "", 0);
            IndexType.instanceCount = 0;
            return;
        }
        if (Crc32Checksum.secondaryText.length() == 0) {
            MathUtil.setCredentials("", LoginMessages.passwordMissing, "", 0);
            IndexType.instanceCount = 1;
            return;
        }
        MathUtil.setCredentials("", LoginMessages.connecting, "", 0);
        ClassLoaderUtil.userParam = Crc32Checksum.primaryText;
        Client.loginStage = 0;
        Client.retryCount = 0;
        GameLoader.setState(20, 0);
    }

    /** The music button: stops the title song, or starts it again; the choice is saved with the preferences. */
    static void toggleMusic() {
        SpriteRegistry.cacheStore.locked = !SpriteRegistry.cacheStore.locked;
        ModelArchive.flushSave();
        if (FlowControl.handler == null) {
            return;
        }
        if (SpriteRegistry.cacheStore.locked) {
            ResourceRequest.resetGlobals(2, 0);
        } else {
            TileSettings.loadNamed(ArchiveLoader2.pendingRequest, "scape main", "", 255, false, (byte) 0);
        }
    }
}
