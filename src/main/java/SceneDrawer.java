/**
 * Draws the scene graph into the 3D view of the game screen: the camera, then per plane every tile
 * from the farthest to the nearest with its floor paint, floor decoration, wall, wall decoration,
 * standing objects and entities and ground items. It records which models lie under the mouse for
 * the right-click menu and which tile a Walk here click hit.
 */
public class SceneDrawer {

   /** Tiles further than this from the centre tile are not drawn. */
   static final int RADIUS = 25;

   /** The tile half the radius in front of the camera, the middle of the tiles drawn. */
   static int centreX;
   static int centreY;

   static int[] viewPixels;
   static int cameraX;
   static int cameraY;
   static int cameraZ;
   static int pitchSin;
   static int pitchCos;
   static int yawSin;
   static int yawCos;
   /** Projected corners of the tile being drawn: SW, SE, NE, NW. */
   static int[] cornerX = new int[4];
   static int[] cornerY = new int[4];
   static boolean[] cornerSeen = new boolean[4];

   /** Lays the view out in the box at x,y, draws the scene there and copies it into the raster. */
   static final void drawViewport(int x, int y, int width, int height) {
      SceneBuilder scene = Frame.drawable;
      int boxX = x;
      int boxY = y;
      ModelArchive.layoutViewport(x, y, width, height, false, 0);
      x = client.viewX * -292311905;
      y = client.viewY * 123887831;
      width = client.viewWidth * -476732681;
      height = client.viewHeight * -186527881;
      if (scene == null || Player.localPlayer == null) {
         SpriteBase.fillRect(x, y, width, height, 0);
         return;
      }
      placeEntities(scene);
      setCamera();
      int[] target = SpriteBase.rasterPixels;
      int targetWidth = SpriteBase.rasterWidth;
      int targetHeight = SpriteBase.rasterHeight;
      int[] clip = new int[4];
      SpriteBase.saveClip(clip);
      if (viewPixels == null || viewPixels.length != width * height) {
         viewPixels = new int[width * height];
      }
      SpriteBase.setRaster(viewPixels, width, height);
      SpriteBase.clearPixels();
      LightingData.reset();
      int mouseX = MouseHandler.dragStartY * -1031552075 - x;
      int mouseY = MouseHandler.releaseX * 1941423145 - y;
      AnimatedModel.count = 0;
      AnimatedModel.pickEnabled = mouseX >= 0 && mouseY >= 0 && mouseX < width && mouseY < height;
      AnimatedModel.pickX = mouseX;
      AnimatedModel.pickY = mouseY;
      drawScene(scene);
      drawHintArrow();
      if (SceneBuilder.enabled) {
         // The walk point was taken relative to the component's corner, not the laid-out view's.
         pickTile(scene, FileStore.walkX + boxX - x, FileStore.walkY + boxY - y);
         SceneBuilder.enabled = false;
      }
      drawOverheads();
      SpriteBase.setRaster(target, targetWidth, targetHeight);
      SpriteBase.restoreClip(clip);
      LightingData.reset();
      for (int row = 0; row < height; ++row) {
         int ty = y + row;
         if (ty >= clip[1] && ty < clip[3]) {
            int from = Math.max(x, clip[0]);
            int to = Math.min(x + width, clip[2]);
            if (from < to) {
               System.arraycopy(viewPixels, row * width + from - x, target, ty * targetWidth + from, to - from);
            }
         }
      }
      drawClickCross();
   }

   /**
    * The cross at the point a click walked or acted on (canvas coordinates), frames 0-3 of 'cross'
    * for state 1 and 4-7 for state 2, a frame for each 100 of the timer that ends it at 400.
    */
   static final void drawClickCross() {
      int state = client.clickCrossState * 27331731;
      int frame = (state - 1) * 4 + client.clickCrossTimer * 822284833 / 100;
      if (state != 0 && client.cross != null && frame >= 0 && frame < client.cross.length) {
         client.cross[frame].drawSprite(client.clickCrossX * 1738571867 - 8, client.clickCrossY * 1504921527 - 8);
      }
   }

   /** Cycle the entities were last placed in. */
   static int placedCycle = -1;

   /**
    * Once per cycle takes the entities out and puts the players and NPCs back in, the local player
    * first: the placing marks tiles with the cycle, so a second frame of a cycle keeps them.
    */
   static final void placeEntities(SceneBuilder scene) {
      if (client.cycle * 1026470457 == placedCycle) {
         return;
      }
      placedCycle = client.cycle * 1026470457;
      for (java.util.Iterator it = scene.entities.values().iterator(); it.hasNext();) {
         scene.removeObject((TileDecor) it.next());
      }
      scene.entities.clear();
      InterfaceArchive.processEntities(SceneUpdater.instance, 0);
      if (client.focusIndex * -208567815 >= 0) {
         InterfaceArchive.processEntities(SceneUpdater.secondInstance, 0);
      }
      PlayerAppearance.renderPlayers(true, 0);
      InterfaceArchive.processEntities(SceneUpdater.thirdInstance, 0);
      PlayerAppearance.renderPlayers(false, 0);
      placeProjectiles(scene);
      placeGraphics(scene);
   }

   /**
    * Plays the ground graphics on by the cycles gone since the last frame and puts those begun in
    * the scene; finished ones and those of another plane are dropped.
    */
   static final void placeGraphics(SceneBuilder scene) {
      int plane = ObjectEntry.currentPlane * -1093536619;
      int cycle = client.cycle * 1026470457;
      for (ArchiveGroup g = (ArchiveGroup) client.graphicsQueue.takeFirst(); g != null; g = (ArchiveGroup) client.graphicsQueue.nextNode()) {
         if (g.frameDuration * 233138673 != plane || g.finished) {
            g.unlink();
         } else if (cycle >= g.startFrame * -1358136719) {
            g.advanceFrames(InterfaceDrawer.elapsed, (byte) 0);
            if (g.finished) {
               g.unlink();
            } else {
               scene.addEntity(plane, g.weight * 1696877937, g.maxFrame * -1385315685, g.priority * -1261559767, 60, g, 0, -1, false);
            }
         }
      }
   }

   /**
    * Moves the projectiles in flight by the cycles gone since the last frame and puts them in the
    * scene; those of another plane or past their end cycle are dropped.
    */
   static final void placeProjectiles(SceneBuilder scene) {
      int plane = ObjectEntry.currentPlane * -1093536619;
      int cycle = client.cycle * 1026470457;
      for (Projectile p = (Projectile) client.projectiles.takeFirst(); p != null; p = (Projectile) client.projectiles.nextNode()) {
         if (p.kind * -435574017 != plane || cycle > p.drag * -588609769) {
            p.unlink();
         } else if (cycle >= p.strength * -122170489) {
            p.advancePhysics(InterfaceDrawer.elapsed);
            scene.addEntity(plane, (int) p.posX, (int) p.posY, (int) p.posZ, 60, p, p.yaw * -516374917, -1, false);
         }
      }
   }

   /**
    * Takes the camera the server placed (packets 182, 131) while it is locked, else orbits the focus point at the player's pitch and
    * yaw, at the distance the view's visibility map was built for.
    */
   static final void setCamera() {
      int pitch;
      int yaw;
      if (client.cameraLocked) {
         cameraX = LocationDefinition.frameCount * -1967123133;
         cameraY = MouseHandler.mouseHeld * 113597655;
         cameraZ = SceneState.pendingCount * 681386919;
         pitch = ResourceArchive.sequence * -1557542191 & 2047;
         yaw = TextUtil.instanceCount * 167182419 & 2047;
      } else {
         int focusX = CameraFocus.focusX * 1220633301;
         int focusZ = ClientSettings.focusY * -307703921;
         int focusY = LocationDefinition.getInterpolatedHeight(focusX, focusZ, ObjectEntry.currentPlane * -1093536619, 0) - 50;
         pitch = client.cameraPitch * 1608861963;
         int floor = client.cameraHeightFloor * 1355677181 / 256;
         if (pitch < floor) {
            pitch = floor;
         }
         if (pitch > 383) {
            pitch = 383;
         }
         yaw = client.cameraYaw * -1072839225 & 2047;
         int distance = LightingData.sinTable[pitch] * (600 + pitch * 3) >> 16;
         int horizontal = LightingData.cosTable[pitch] * distance >> 16;
         cameraX = focusX + (LightingData.sinTable[yaw] * horizontal >> 16);
         cameraY = focusY - (LightingData.sinTable[pitch] * distance >> 16);
         cameraZ = focusZ - (LightingData.cosTable[yaw] * horizontal >> 16);
      }
      // the server's shakes (packet 49), by kind 0 x, 1 height, 2 y, 3 yaw, 4 pitch: a random jitter
      // of up to +-jitter plus a sine of the given amplitude, turning frequency/100 radians a tick
      for (int k = 0; k < 5; k++) {
         if (client.cameraShakeEnabled[k]) {
            int jitter = client.cameraShakeJitter[k];
            int offset = (int) (Math.random() * (2 * jitter + 1)) - jitter + (int) (Math.sin(client.cameraShakeCycle[k] * client.cameraShakeFrequency[k] / 100.0) * client.cameraShakeAmplitude[k]);
            if (k == 0) cameraX += offset;
            if (k == 1) cameraY += offset;
            if (k == 2) cameraZ += offset;
            if (k == 3) yaw = yaw + offset & 2047;
            if (k == 4) pitch = Math.max(128, Math.min(383, pitch + offset));
         }
      }
      pitchSin = LightingData.sinTable[pitch];
      pitchCos = LightingData.cosTable[pitch];
      yawSin = LightingData.sinTable[yaw];
      yawCos = LightingData.cosTable[yaw];
      centreX = cameraX - (yawSin * RADIUS * 64 >> 16) >> 7;
      centreY = cameraZ + (yawCos * RADIUS * 64 >> 16) >> 7;
   }

   /** Projects a world point into slot i of the corner arrays. */
   static final void project(int i, int x, int y, int z) {
      x -= cameraX;
      y -= cameraY;
      z -= cameraZ;
      int rx = z * yawSin + x * yawCos >> 16;
      int rz = z * yawCos - x * yawSin >> 16;
      int ry = y * pitchCos - rz * pitchSin >> 16;
      int depth = y * pitchSin + rz * pitchCos >> 16;
      cornerSeen[i] = depth >= 50;
      if (cornerSeen[i]) {
         cornerX[i] = LightingData.centerX + (rx << 9) / depth;
         cornerY[i] = LightingData.centerY + (ry << 9) / depth;
      }
   }

   /**
    * The hint arrow of packet 230, headicons_hint frame 0 with its foot on the point: type 1 over
    * NPC hintArrowNpcIndex, 10 over player hintArrowPlayerIndex (the local player's index is slot
    * 2047), 2 over the absolute tile hintArrowX, hintArrowY at the offset the packet chose, raised
    * hintArrowHeight height units (a tile is 128) above the ground. Entities get it 135 units up.
    */
   static final void drawHintArrow() {
      int type = client.hintArrowType * 1066731469;
      if (ClientLogic.hintHeadIcons == null || type != 1 && type != 2 && type != 10) {
         return;
      }
      MovingEntity entity = null;
      int x;
      int z;
      int raise = 135;
      if (type == 2) {
         x = (client.hintArrowX * -115292431 - ModelArchive.baseX * -1719983039) * 128 + client.hintArrowOffsetX * 376510413;
         z = (client.hintArrowY * -1991814481 - SecondaryColor.instanceCount * 803568843) * 128 + client.hintArrowOffsetY * 409425347;
         raise = client.hintArrowHeight * 480963271;
      } else {
         int index = type == 1 ? client.hintArrowNpcIndex * -1890256937 : client.hintArrowPlayerIndex * -1467260517;
         if (type == 10 && index == client.localPlayerIndex * -1731449945) {
            index = 2047;
         }
         if (index >= 0 && index < (type == 1 ? client.npcs.length : client.players.length)) {
            entity = type == 1 ? (MovingEntity) client.npcs[index] : client.players[index];
         }
         if (entity == null) {
            return;
         }
         x = entity.sceneX * -1051150961;
         z = entity.sceneY * -844883935;
      }
      if (x < 0 || z < 0 || x >= 104 * 128 || z >= 104 * 128) {
         return;
      }
      project(0, x, LocationDefinition.getInterpolatedHeight(x, z, ObjectEntry.currentPlane * -1093536619, 0) - raise, z);
      SpritePixels arrow = ClientLogic.hintHeadIcons[0];
      if (cornerSeen[0]) {
         arrow.drawSprite(cornerX[0] - arrow.width / 2, cornerY[0] - arrow.height);
      }
   }

   static final void drawScene(SceneBuilder scene) {
      int plane = ObjectEntry.currentPlane * -1093536619;
      int tileX = centreX;
      int tileY = centreY;
      int top = scene.planes - 1;
      // Under a roof only the planes up to the player's are drawn.
      int px = Player.localPlayer.sceneX * -1051150961 >> 7;
      int py = Player.localPlayer.sceneY * -844883935 >> 7;
      if (plane < top && px >= 0 && py >= 0 && px < scene.width && py < scene.length) {
         for (int p = plane + 1; p <= top; ++p) {
            if (scene.paint[p][px][py] != null) {
               top = plane;
               break;
            }
         }
      }
      int minX = Math.max(0, tileX - RADIUS);
      int maxX = Math.min(scene.width - 1, tileX + RADIUS);
      int minY = Math.max(0, tileY - RADIUS);
      int maxY = Math.min(scene.length - 1, tileY + RADIUS);
      int count = (maxX - minX + 1) * (maxY - minY + 1);
      if (count <= 0) {
         return;
      }
      // Tiles sorted farthest first: squared distance in the high bits, the tile in the low.
      long[] order = new long[count];
      int n = 0;
      for (int x = minX; x <= maxX; ++x) {
         for (int y = minY; y <= maxY; ++y) {
            long dx = x * 128 + 64 - cameraX;
            long dy = y * 128 + 64 - cameraZ;
            order[n++] = -(dx * dx + dy * dy) << 16 | x << 8 | y;
         }
      }
      java.util.Arrays.sort(order, 0, n);
      for (int p = 0; p <= top; ++p) {
         for (int i = 0; i < n; ++i) {
            drawTile(scene, p, (int) (order[i] >> 8 & 255), (int) (order[i] & 255));
         }
      }
   }

   static final void drawTile(SceneBuilder scene, int plane, int x, int y) {
      int[] paint = scene.paint[plane][x][y];
      if (paint != null) {
         drawFloor(paint, x, y);
      }
      TileDecor floor = scene.floorDecorations[plane][x][y];
      if (floor != null) {
         render(floor.decorModel, 0, floor.x, floor.height, floor.y, floor.decorTag * 2064355509);
      }
      TileWall wall = scene.walls[plane][x][y];
      if (wall != null) {
         render(wall.wallModel, 0, x * 128 + 64, wall.height, y * 128 + 64, wall.wallTag * -1209998417);
         render(wall.wallExtraModel, 0, x * 128 + 64, wall.height, y * 128 + 64, wall.wallTag * -1209998417);
      }
      TileFloor decoration = scene.wallDecorations[plane][x][y];
      if (decoration != null) {
         int tag = decoration.floorTag * -133424889;
         render(decoration.floorModel, 0, x * 128 + 64 + decoration.offsetX, decoration.height, y * 128 + 64 + decoration.offsetY, tag);
         render(decoration.floorExtraModel, 0, x * 128 + 64, decoration.height, y * 128 + 64, tag);
      }
      Widget[] items = scene.groundItems[plane][x][y];
      if (items != null) {
         for (int i = items.length - 1; i >= 0; --i) {
            render(items[i], 0, x * 128 + 64, scene.groundItemHeights[plane][x][y], y * 128 + 64, scene.groundItemTags[plane][x][y]);
         }
      }
      // An object over several tiles is drawn once, on the tile of its footprint nearest the camera.
      int nearX = cameraX >> 7;
      int nearY = cameraZ >> 7;
      int count = scene.objectCounts[plane][x][y];
      for (int i = 0; i < count; ++i) {
         TileDecor object = scene.objects[plane][x][y][i];
         int ox = nearX < object.minX ? object.minX : nearX > object.maxX ? object.maxX : nearX;
         int oy = nearY < object.minY ? object.minY : nearY > object.maxY ? object.maxY : nearY;
         if (ox == x && oy == y) {
            render(object.decorModel, object.orientation, object.x, object.height, object.y, object.decorTag * 2064355509);
         }
      }
   }

   static final void render(Widget model, int orientation, int x, int y, int z, int tag) {
      if (model != null) {
         model.renderChild(orientation, pitchSin, pitchCos, yawSin, yawCos, x - cameraX, y - cameraY, z - cameraZ, tag);
      }
   }

   /**
    * The floor paint of a tile as two triangles: shape 0 is the underlay, shape 1 the overlay over
    * the whole tile, other shapes the underlay with the overlay on the half the rotation picks.
    */
   static final void drawFloor(int[] paint, int x, int y) {
      int fx = x * 128;
      int fz = y * 128;
      project(0, fx, paint[3], fz);
      project(1, fx + 128, paint[4], fz);
      project(2, fx + 128, paint[5], fz + 128);
      project(3, fx, paint[6], fz + 128);
      int shape = paint[0];
      int rotation = paint[1] & 3;
      if (shape != 1) {
         fillCorners(0, 1, 2, paint[7], paint[8], paint[9], -1);
         fillCorners(0, 2, 3, paint[7], paint[9], paint[10], -1);
      }
      if (shape != 0) {
         int texture = paint[2];
         int a = rotation;
         int b = rotation + 1 & 3;
         int c = rotation + 2 & 3;
         int d = rotation + 3 & 3;
         fillCorners(a, b, c, paint[11 + a], paint[11 + b], paint[11 + c], texture);
         if (shape == 1) {
            fillCorners(a, c, d, paint[11 + a], paint[11 + c], paint[11 + d], texture);
         }
      }
   }

   static final void fillCorners(int a, int b, int c, int colorA, int colorB, int colorC, int texture) {
      if (colorA == 12345678 || !cornerSeen[a] || !cornerSeen[b] || !cornerSeen[c]) {
         return;
      }
      // Culled as model faces are: seen from above, SW, SE, NE run the way a front face does.
      if ((cornerX[a] - cornerX[b]) * (cornerY[c] - cornerY[b]) - (cornerY[a] - cornerY[b]) * (cornerX[c] - cornerX[b]) <= 0) {
         return;
      }
      if (texture >= 0) {
         int base = LightingData.textureColor(texture) & 65408;
         colorA += base;
         colorB += base;
         colorC += base;
      }
      LightingData.fillGouraud(cornerX[a], cornerY[a], cornerX[b], cornerY[b], cornerX[c], cornerY[c], colorA, colorB, colorC);
   }

   /**
    * Finds the tile of the player's plane whose floor covers the view point, the nearest one where
    * several do, and leaves it as the walk target.
    */
   static final void pickTile(SceneBuilder scene, int pointX, int pointY) {
      int plane = ObjectEntry.currentPlane * -1093536619;
      int tileX = centreX;
      int tileY = centreY;
      long best = Long.MAX_VALUE;
      for (int x = Math.max(0, tileX - RADIUS); x <= Math.min(scene.width - 1, tileX + RADIUS); ++x) {
         for (int y = Math.max(0, tileY - RADIUS); y <= Math.min(scene.length - 1, tileY + RADIUS); ++y) {
            int[][] heights = scene.heights[plane];
            if (x + 1 >= heights.length || y + 1 >= heights[x].length) {
               continue;
            }
            project(0, x * 128, heights[x][y], y * 128);
            project(1, x * 128 + 128, heights[x + 1][y], y * 128);
            project(2, x * 128 + 128, heights[x + 1][y + 1], y * 128 + 128);
            project(3, x * 128, heights[x][y + 1], y * 128 + 128);
            if (!cornerSeen[0] || !cornerSeen[1] || !cornerSeen[2] || !cornerSeen[3]) {
               continue;
            }
            if (AnimatedModel.inside(pointX, pointY, cornerX[0], cornerY[0], cornerX[1], cornerY[1], cornerX[2], cornerY[2])
                  || AnimatedModel.inside(pointX, pointY, cornerX[0], cornerY[0], cornerX[2], cornerY[2], cornerX[3], cornerY[3])) {
               long dx = x * 128 + 64 - cameraX;
               long dy = y * 128 + 64 - cameraZ;
               if (dx * dx + dy * dy < best) {
                  best = dx * dx + dy * dy;
                  MinimapClick.clickX = x;
                  MinimapClick.clickY = y;
               }
            }
         }
      }
   }

   /** The plane the minimap image was last built for. */
   static int minimapPlane = -1;

   /**
    * The minimap image of a plane, built when a region is built or the plane changes:
    * Crc32Checksum.renderTarget, north up, 4 pixels a tile inside a 48-pixel border. Each tile gets
    * its map colour (the over colour where the tile has a shape and one, else the under colour),
    * then FrameThrottle.paintTileOverlays draws its walls (white, red for those with an interact
    * type, as the diagonal wall's colours) and the locations' map scene sprites.
    */
   static final void buildMinimap(int plane) {
      SceneBuilder scene = Frame.drawable;
      int[] pixels = Crc32Checksum.renderTarget.pixels;
      java.util.Arrays.fill(pixels, 0);
      for (int x = 0; x < 104; ++x) {
         for (int y = 0; y < 104; ++y) {
            int[] paint = scene.paint[plane][x][y];
            int color = paint == null ? 0 : paint[0] != 0 && paint[16] != 0 ? paint[16] : paint[15];
            for (int i = 0; i < 16; ++i) {
               pixels[24624 + x * 4 + (103 - y) * 2048 + (i >> 2) * 512 + (i & 3)] = color;
            }
         }
      }
      int[] saved = SpriteBase.rasterPixels;
      int savedWidth = SpriteBase.rasterWidth;
      int savedHeight = SpriteBase.rasterHeight;
      int[] clip = new int[4];
      SpriteBase.saveClip(clip);
      SpriteBase.setRaster(pixels, 512, 512);
      for (int x = 0; x < 104; ++x) {
         for (int y = 0; y < 104; ++y) {
            FrameThrottle.paintTileOverlays(plane, x, y, 15658734, 15597568, 0);
         }
      }
      SpriteBase.setRaster(saved, savedWidth, savedHeight);
      SpriteBase.restoreClip(clip);
      minimapPlane = plane;
   }

   /**
    * The minimap in the open part of the component's sprite: the minimap image (buildMinimap)
    * around the local player, turned with the camera (the inverse of the minimap walk), with the
    * player as a white mark in the middle. Where the map is not shown the part is black.
    * The minimap state (server packet 106) hides it in 2 and from 4 on; 1 shows it without the walk
    * (MapHelper.sendMinimapWalk walks in 0 and 3), 3 with the walk but no compass (drawMapMarker).
    */
   static final void drawMinimap(ObjectDefinition2 widget, int x, int y) {
      IntervalTable mask = widget.buildSpriteDataSafe((byte) 0);
      SceneBuilder scene = Frame.drawable;
      if (mask == null) {
         return;
      }
      int state = client.minimapState * 382216283;
      SpriteBase.drawMasked(x, y, 0, mask.starts, mask.lengths);
      if (scene == null || Player.localPlayer == null || state == 2 || state > 3) {
         return;
      }
      int plane = ObjectEntry.currentPlane * -1093536619;
      if (plane != minimapPlane) {
         buildMinimap(plane);
      }
      int width = mask.baseX * -2016633209;
      int height = mask.baseY * -633411239;
      int yaw = client.cameraYaw * -1072839225 + client.minimapAngleOffset * 1847328669 & 2047;
      int zoom = client.minimapZoomOffset * 461573195;
      int playerX = Player.localPlayer.sceneX * -1051150961;
      int playerY = Player.localPlayer.sceneY * -844883935;
      Crc32Checksum.renderTarget.drawRotated(x, y, width, height, 48 + playerX / 32, 464 - playerY / 32, yaw, 256 + zoom, mask.starts, mask.lengths);
      SpriteBase.fillRect(x + width / 2 - 1, y + height / 2 - 1, 3, 3, 16777215);
   }

   /**
    * Over the local player, the other players and the NPCs (the last drawn on top): the overhead
    * text while its ticks run, the health bar (30 pixels, green for health of maxHealth, red for
    * the rest) until the cycle in hitMask, and each hit splat until its expiry (hitmarks frame by
    * type with the damage on it; slot 0 mid-body, 1 above it, 2 and 3 below to the left and right).
    */
   static final void drawOverheads() {
      int cycle = client.cycle * 1026470457;
      int players = client.playerCount * -796710281;
      for (int i = -1; i < players + client.npcCount * 1974577941; ++i) {
         MovingEntity e = i < 0 ? Player.localPlayer : i < players ? client.players[client.playerIndices[i]] : client.npcs[client.npcIndices[i - players]];
         int x = e == null ? -1 : e.sceneX * -1051150961;
         int z = e == null ? -1 : e.sceneY * -844883935;
         if (x < 0 || z < 0 || x >= 104 * 128 || z >= 104 * 128) {
            continue;
         }
         int ground = LocationDefinition.getInterpolatedHeight(x, z, ObjectEntry.currentPlane * -1093536619, 0);
         int height = e.idleAnimId * 505237027;
         project(0, x, ground - height - 15, z);
         if (cornerSeen[0] && e.overheadText != null && e.overheadTextTicks * -1182929285 > 0) {
            GameLoader.boldFont12.drawCentered(e.overheadText, cornerX[0], cornerY[0] - 10, 16776960, 0);
         }
         int full = e.maxHealth * 1012550093;
         if (cornerSeen[0] && e.hitMask * -243623201 > cycle && full > 0) {
            int fill = Math.min(30, e.health * -1406670123 * 30 / full);
            SpriteBase.fillRect(cornerX[0] - 15, cornerY[0] - 3, fill, 5, 65280);
            SpriteBase.fillRect(cornerX[0] - 15 + fill, cornerY[0] - 3, 30 - fill, 5, 16711680);
         }
         project(0, x, ground - height / 2, z);
         for (int slot = 0; slot < 4 && cornerSeen[0]; ++slot) {
            SpritePixels mark = ColorSettings.hitMarks == null ? null : ColorSettings.hitMarks[e.hitTypes[slot] % ColorSettings.hitMarks.length];
            if (e.hitExpiry[slot] > cycle && mark != null) {
               int sx = cornerX[0] + (slot == 2 ? -15 : slot == 3 ? 15 : 0);
               int sy = cornerY[0] + (slot == 1 ? -20 : slot > 1 ? 10 : 0);
               mark.drawSprite(sx - mark.width / 2, sy - mark.height / 2);
               ArchiveDecoder.plainFont11.drawCentered(String.valueOf(e.hitValues[slot]), sx, sy + 5, 16777215, 0);
            }
         }
      }
   }
}
