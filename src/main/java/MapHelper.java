/**
 * Maps coordinates in an 8-cell range by a two-bit orientation and, in sendMinimapWalk, turns an
 * offset from a given tile into bytes on client.outBuffer. transformTileCoord also allows for an
 * object's span, the mapOrientation variants each apply a fixed mapping per orientation, and
 * imgTag builds a markup tag. All members are static and keep no state of their own; only
 * sendMinimapWalk reads and writes client, mouse, keyboard and player fields.
 */
public class MapHelper {
    public static final int LIMIT_24_BIT = 16777216;
    public static final int VERSION_38 = 38;

    public static int transformTileCoord(int tileX, int tileY, int orientation, int tileXSpan, int tileYSpan, int flags) {
        // Flag bit 0 swaps the two spans first, so the orientation 2 and 3 results subtract the
        // other axis's span.
        if ((flags & 1) == 1) {
            int temp = tileXSpan;
            tileXSpan = tileYSpan;
            tileYSpan = temp;
        }

        // Only the low two bits count, so orientation 5 behaves like 1 and -1 like 3.
        orientation &= 3;
        if (0 == orientation) {
            return tileX;
        } else if (orientation == 1) {
            return tileY;
        } else if (orientation == 2) {
            // Mirrors within 0 to 7 so the far edge of a span-wide object lands on the mirrored
            // cell: x 2 with span 2 gives 7 - 2 - 1 = 4.
            return 7 - tileX - (tileXSpan - 1);
        } else {
            return 7 - tileY - (tileYSpan - 1);
        }
    }

    /**
     * Any construction throws Error, so the class is used through its static members.
     */
    MapHelper() throws Throwable {
        throw new Error();
    }

    /**
     * For x 3 and y 5, orientations 0 to 3 give 5, 4, 2 and 3; B, C, D and F repeat this mapping
     * exactly.
     */
    public static int mapOrientationA(int worldX, int worldY, int orientation) {
        orientation &= 3;
        if (orientation == 0) {
            return worldY;
        } else if (orientation == 1) {
            return 7 - worldX;
        } else if (2 == orientation) {
            return 7 - worldY;
        } else {
            return worldX;
        }
    }

    public static int mapOrientationB(int worldX, int worldY, int orientation) {
        orientation &= 3;

        if (orientation == 0) {
            return worldY;
        } else if (orientation == 1) {
            return 7 - worldX;
        } else if (2 == orientation) {
            return 7 - worldY;
        } else {
            return worldX;
        }
    }

    public static int mapOrientationC(int worldX, int worldY, int orientation) {
        orientation &= 3;

        if (orientation == 0) {
            return worldY;
        } else if (orientation == 1) {
            return 7 - worldX;
        } else if (2 == orientation) {
            return 7 - worldY;
        } else {
            return worldX;
        }
    }

    public static int mapOrientationD(int worldX, int worldY, int orientation) {
        orientation &= 3;
        if (orientation == 0) {
            return worldY;
        } else if (orientation == 1) {
            return 7 - worldX;
        } else if (2 == orientation) {
            return 7 - worldY;
        } else {
            return worldX;
        }
    }

    /**
     * Unlike the other variants, E keeps x for 0 and y for 1 and mirrors them at 2 and 3; x 3 and
     * y 5 give 3, 5, 4 and 2.
     */
    public static int mapOrientationE(int worldX, int worldY, int orientation) {
        orientation &= 3;
        if (orientation == 0) {
            return worldX;
        } else if (1 == orientation) {
            return worldY;
        } else if (2 == orientation) {
            return 7 - worldX;
        } else {
            return 7 - worldY;
        }
    }

    public static int mapOrientationF(int worldX, int worldY, int orientation) {
        orientation &= 3;
        if (orientation == 0) {
            return worldY;
        } else if (orientation == 1) {
            return 7 - worldX;
        } else if (2 == orientation) {
            return 7 - worldY;
        } else {
            return worldX;
        }
    }

    static final void sendMinimapWalk(ObjectDefinition2 def, int tileX, int tileY, int orientation) {
        // Proceeds only in minimap state 0 or 3, and only when the held time is 1, or 4 while
        // debugMode is false.
        if (client.minimapState * 382216283 == 0 || client.minimapState * 382216283 == 3) {
            if (MouseHandler.heldTime * 332680755 == 1 || !ArchiveLoader2.debugMode && MouseHandler.heldTime * 332680755 == 4) {
                IntervalTable spriteCache = def.buildSpriteDataSafe((byte) 31);
                // With no sprite data the call returns without writing anything to the buffer.
                if (null == spriteCache) {
                    return;
                }

                int dx = MouseHandler.pressCount * 1837550337 - tileX;
                int dy = MouseHandler.flags * -1013575437 - tileY;
                // Only an offset that containsAtSlot accepts is sent; it is then recentred by half
                // of baseX and baseY.
                if (spriteCache.containsAtSlot(dx, dy, -1653816978)) {
                    dx -= spriteCache.baseX * -2016633209 / 2;
                    dy -= spriteCache.baseY * -633411239 / 2;
                    // The angle is masked to 0 to 2047 to index the sine and cosine tables; with
                    // zoom offset 0, dax and day equal the plain table values, since 256 times a
                    // value shifted right by 8 is that value.
                    int yaw = client.cameraYaw * -1072839225 + client.minimapAngleOffset * 1847328669 & 2047;
                    int sin = LightingData.sinTable[yaw];
                    int cos = LightingData.cosTable[yaw];
                    int dax = (256 + client.minimapZoomOffset * 461573195) * sin >> 8;
                    int day = cos * (client.minimapZoomOffset * 461573195 + 256) >> 8;
                    int rotX = dy * dax + dx * day >> 11;
                    int rotY = dy * day - dx * dax >> 11;
                    // The rotated offset, shifted right by 11, is added to the local player's
                    // scene position and shifted right by 7 to give the target; on the y axis rotY
                    // is subtracted instead.
                    int targetX = rotX + Player.localPlayer.sceneX * -1051150961 >> 7;
                    int targetY = Player.localPlayer.sceneY * -844883935 - rotY >> 7;
                    // The packet is the sequence of these writes, fixed bytes included; the order
                    // of the writes is the order of the bytes sent.
                    client.outBuffer.writeEncryptedInt(70, -1239325681);
                    client.outBuffer.writeByte(18, -1871607011);
                    // Written as 2 when keys 82 and 81 are both held, 1 for 82 alone, otherwise 0.
                    client.outBuffer.writeByteAlt(Keyboard.pressedKeys[82] ? (Keyboard.pressedKeys[81] ? 2 : 1) : 0, (byte) -43);
                    client.outBuffer.writeShortLE(targetY + SecondaryColor.instanceCount * 803568843, -36398430);
                    client.outBuffer.writeShortOffset(ModelArchive.baseX * -1719983039 + targetX, -1160590734);
                    client.outBuffer.writeByte(dx, -1948973185);
                    client.outBuffer.writeByte(dy, -1318196710);
                    client.outBuffer.writeShort(client.cameraYaw * -1072839225, -653017542);
                    client.outBuffer.writeByte(57, -1290248640);
                    client.outBuffer.writeByte(client.minimapAngleOffset * 1847328669, -2079879156);
                    client.outBuffer.writeByte(client.minimapZoomOffset * 461573195, -467360894);
                    client.outBuffer.writeByte(89, -706970311);
                    client.outBuffer.writeShort(Player.localPlayer.sceneX * -1051150961, -554289178);
                    client.outBuffer.writeShort(Player.localPlayer.sceneY * -844883935, -1756794742);
                    client.outBuffer.writeByte(63, -473184724);
                    client.destinationX = targetX * -2075522063;
                    client.destinationY = targetY * -700155223;
                }
            }
        }
    }

    /**
     * The second argument is ignored; icon 5 yields <img=5>.
     */
    static String imgTag(int iconId, int ignored) {
        return "<img=" + iconId + ">";
    }
}
