/**
 * The draw pass of the game screen: the open interface tree component by component (the same walk
 * as the layout and input passes), the 3D view inside it, then the open right-click menu and the
 * hover text.
 */
public class InterfaceDrawer {

   /** Cycle of the previous frame, so interface models advance by the cycles gone since. */
   static int lastCycle = -1;

   static int elapsed;

   /** Draws one frame of state 30 into the client's surface. */
   static final void drawFrame(byte unused) {
      if (GameClient.sharedSlot == null) {
         return;
      }
      GameClient.sharedSlot.redraw(0);
      int cycle = client.cycle * 1026470457;
      elapsed = lastCycle < 0 ? 0 : cycle - lastCycle;
      lastCycle = cycle;
      SpriteBase.clearPixels();
      int root = client.rootInterface * 1787246131;
      if (root != -1) {
         drawInterface(root, 0, 0, WidgetHelper.selectedCount * 2104430923, HuffmanCodec.sharedCounter * -1064642111, 0, 0);
      }
      SpriteBase.resetClip();
      // The hover text box spaces its lines 13 apart, the plain 12 font's height; nothing else sets its font.
      if (ObjectArchive.sprite == null) {
         ObjectArchive.sprite = ObjectArchive.plainFont12;
      }
      if (client.menuOpen) {
         drawMenu();
      } else if (client.menuOptionCount * 1324290403 > 0 && ObjectArchive.sprite != null) {
         int last = client.menuOptionCount * 1324290403 - 1;
         if (client.menuOpcodes[last] != 1006) {
            String target = client.menuSuffixes[last];
            Clock.drawTooltip(target != null && target.length() > 0 ? client.menuNames[last] + MenuStrings.labelSeparator + target : client.menuNames[last], false, 0);
         }
      }
   }

   static final void drawInterface(int group, int clipLeft, int clipTop, int clipRight, int clipBottom, int offsetX, int offsetY) {
      if (MidiOutput.loadGroup(group, 0)) {
         drawWidgets(ObjectDefinition2.definitionsByArchive[group], -1, clipLeft, clipTop, clipRight, clipBottom, offsetX, offsetY);
      }
   }

   /** Draws every component of the array whose parent is parentId, clipped to the parent's box. */
   static final void drawWidgets(ObjectDefinition2[] widgets, int parentId, int clipLeft, int clipTop, int clipRight, int clipBottom, int offsetX, int offsetY) {
      int mouseX = MouseHandler.dragStartY * -1031552075;
      int mouseY = MouseHandler.releaseX * 1941423145;
      for (int index = 0; index < widgets.length; ++index) {
         ObjectDefinition2 widget = widgets[index];
         if (widget == null || widget.colorB * -1588791493 != parentId || widget.isModernFormat && ArchiveStore.isHidden(widget, (byte) 0)) {
            continue;
         }
         int type = widget.formatVersion * -1878336627;
         int x = offsetX + widget.positionX * -18591297;
         int y = offsetY + widget.positionY * -591061715;
         int w = widget.width * 2096072399;
         int h = widget.height * 539675235;
         int left = x > clipLeft ? x : clipLeft;
         int top = y > clipTop ? y : clipTop;
         int right = x + w < clipRight ? x + w : clipRight;
         int bottom = y + h < clipBottom ? y + h : clipBottom;
         // An inventory's size counts slots and a line's box may run either way: both take the parent's clip.
         if (type == 2 || type == 9) {
            left = clipLeft;
            top = clipTop;
            right = clipRight;
            bottom = clipBottom;
         }
         if (widget.isModernFormat && (left >= right || top >= bottom)) {
            continue;
         }
         SpriteBase.setClip(clipLeft, clipTop, clipRight, clipBottom);
         boolean over = mouseX >= left && mouseY >= top && mouseX < right && mouseY < bottom;
         boolean active = !widget.isModernFormat && ArchiveLoader2.meetsConditions(widget, 0);
         int transparency = widget.textureA * -745264641;
         int content = widget.lightingA * -202095703;
         if (content == 1337) {
            SceneDrawer.drawViewport(x, y, w, h);
            SpriteBase.setClip(clipLeft, clipTop, clipRight, clipBottom);
            if (type != 0) {
               continue;
            }
         } else if (content == 1338) {
            SceneDrawer.drawMinimap(widget, x, y);
            continue;
         } else if (content == 1339) {
            // the compass: the next content type after the view and the minimap
            ZoneBuffer.drawMapMarker(widget, x, y, 0, 0);
            continue;
         }
         if (type == 0) {
            if (!widget.isModernFormat && ArchiveStore.isHidden(widget, (byte) 0) && widget != ArchiveLoader.keyBuffer) {
               continue;
            }
            int childX = x - widget.scrollX * 706996303;
            int childY = y - widget.scrollY * -650026719;
            drawWidgets(widgets, widget.definitionId * 1582464481, left, top, right, bottom, childX, childY);
            if (widget.children != null) {
               drawWidgets(widget.children, widget.definitionId * 1582464481, left, top, right, bottom, childX, childY);
            }
            SecondaryColor sub = (SecondaryColor) client.openInterfaces.getNode(widget.definitionId * 1582464481);
            if (sub != null) {
               drawInterface(sub.pos * -1385416029, left, top, right, bottom, x, y);
            }
            continue;
         }
         int color = widget.interactType * 1480230763;
         if (active) {
            color = widget.rotationA * 846810285;
         }
         if (!widget.isModernFormat && over && widget.rotationB * -315882783 != 0) {
            color = widget.rotationB * -315882783;
         }
         if (type == 2) {
            drawInventory(widget, x, y);
         } else if (type == 3) {
            if (widget.flagged) {
               fillRect(x, y, w, h, color, 256 - transparency);
            } else {
               fillRect(x, y, w, 1, color, 256 - transparency);
               fillRect(x, y + h - 1, w, 1, color, 256 - transparency);
               fillRect(x, y + 1, 1, h - 2, color, 256 - transparency);
               fillRect(x + w - 1, y + 1, 1, h - 2, color, 256 - transparency);
            }
         } else if (type == 4) {
            SpriteDecoder font = widget.getIconModel((byte) 0);
            String text = active && widget.interactionTextAlt != null && widget.interactionTextAlt.length() > 0 ? widget.interactionTextAlt : widget.interactionText;
            if (font != null && text != null) {
               text = MouseHandler.expandTemplate(text, widget, (byte) 0);
               font.drawText(text, x, y, w, h, color, widget.hasAnimation ? 0 : -1, widget.widthBase * -961446265, widget.contrast * 558461029, widget.mapSizeA * 1836856239);
            }
         } else if (type == 5) {
            RasterBuffer sprite = widget.buildModel(active, 0);
            if (sprite != null) {
               drawSprite(widget, sprite, x, y, w, h, 256 - transparency);
            }
         } else if (type == 6) {
            drawModel(widget, x, y, w, h, active);
         } else if (type == 8) {
            if (over || mouseX >= clipLeft && mouseY >= clipTop && mouseX < clipRight && mouseY < clipBottom) {
               drawTooltipBox(widget.interactionText, x, y);
            }
         } else if (type == 9) {
            int x2 = x + w;
            int y2 = y + h;
            if (widget.occludes) {
               drawLine(x, y2, x2, y, widget.sharpness * 1185979973, color);
            } else {
               drawLine(x, y, x2, y2, widget.sharpness * 1185979973, color);
            }
         }
      }
      SpriteBase.setClip(clipLeft, clipTop, clipRight, clipBottom);
   }

   /**
    * The slots of a type 2 inventory, width by height slots of 32 by 32 plus padding: the item's icon
    * with its amount where the slot holds one (ids are stored one up), else the slot's own sprite.
    */
   static final void drawInventory(ObjectDefinition2 widget, int x, int y) {
      int columns = widget.width * 2096072399;
      int rows = widget.height * 539675235;
      int slot = 0;
      for (int row = 0; row < rows; ++row) {
         for (int column = 0; column < columns; ++column, ++slot) {
            int slotX = x + column * (32 + widget.widthSize * 1620079109);
            int slotY = y + row * (32 + widget.heightSize * -1753308347);
            if (slot < 20) {
               slotX += widget.colorAlt[slot];
               slotY += widget.colorDelta[slot];
            }
            if (widget.itemIds[slot] > 0) {
               RasterBuffer icon = FileLoader.renderSpriteImage(widget.itemIds[slot] - 1, widget.vertexY[slot], 1, 0, 2, false, (byte) 0);
               if (icon != null) {
                  icon.drawAt(slotX, slotY);
               }
            } else if (slot < 20) {
               RasterBuffer sprite = widget.getModelAt(slot);
               if (sprite != null) {
                  sprite.drawAt(slotX, slotY);
               }
            }
         }
      }
   }

   /** Draws the sprite of a type 5 component: tiled over the box, turned, or once at its corner. */
   static final void drawSprite(ObjectDefinition2 widget, RasterBuffer sprite, int x, int y, int w, int h, int opacity) {
      int angle = widget.isModernFormat ? widget.vertexCount * -180984737 : 0;
      if (widget.isModernFormat && widget.wallFlag) {
         int[] clip = new int[4];
         SpriteBase.saveClip(clip);
         SpriteBase.setClip(Math.max(x, clip[0]), Math.max(y, clip[1]), Math.min(x + w, clip[2]), Math.min(y + h, clip[3]));
         int stepX = Math.max(1, sprite.originX);
         int stepY = Math.max(1, sprite.plane);
         for (int ty = y; ty < y + h; ty += stepY) {
            for (int tx = x; tx < x + w; tx += stepX) {
               blit(sprite, tx, ty, opacity);
            }
         }
         SpriteBase.restoreClip(clip);
      } else if (angle != 0) {
         sprite.drawRotated(x, y, w, h, sprite.originX / 2, sprite.plane / 2, angle * Math.PI / 1024.0D, 256);
      } else {
         blit(sprite, x, y, opacity);
      }
   }

   /** Draws the sprite with its full-size corner at x,y; opacity 256 is solid. */
   static final void blit(RasterBuffer sprite, int x, int y, int opacity) {
      if (opacity >= 256) {
         sprite.drawAt(x, y);
         return;
      }
      x += sprite.modelId;
      y += sprite.textureId;
      for (int row = 0; row < sprite.height; ++row) {
         int dy = y + row;
         if (dy < SpriteBase.clipMinY || dy >= SpriteBase.clipMaxY) {
            continue;
         }
         for (int column = 0; column < sprite.width; ++column) {
            int dx = x + column;
            int pixel = sprite.pixels[column + row * sprite.width];
            if (pixel != 0 && dx >= SpriteBase.clipMinX && dx < SpriteBase.clipMaxX) {
               int index = dx + dy * SpriteBase.rasterWidth;
               SpriteBase.rasterPixels[index] = blend(pixel, SpriteBase.rasterPixels[index], opacity);
            }
         }
      }
   }

   static final int blend(int color, int below, int opacity) {
      int keep = 256 - opacity;
      return ((color & 0xff00ff) * opacity + (below & 0xff00ff) * keep & 0xff00ff00) + ((color & 0xff00) * opacity + (below & 0xff00) * keep & 0xff0000) >>> 8;
   }

   /** fillRect of the rasteriser with an opacity out of 256. */
   static final void fillRect(int x, int y, int w, int h, int color, int opacity) {
      if (opacity >= 256) {
         SpriteBase.fillRect(x, y, w, h, color);
         return;
      }
      int minX = Math.max(x, SpriteBase.clipMinX);
      int minY = Math.max(y, SpriteBase.clipMinY);
      int maxX = Math.min(x + w, SpriteBase.clipMaxX);
      int maxY = Math.min(y + h, SpriteBase.clipMaxY);
      for (int py = minY; py < maxY; ++py) {
         for (int px = minX; px < maxX; ++px) {
            int index = px + py * SpriteBase.rasterWidth;
            SpriteBase.rasterPixels[index] = blend(color, SpriteBase.rasterPixels[index], opacity);
         }
      }
   }

   /** A line thickness pixels wide from x1,y1 to x2,y2, inside the clip. */
   static final void drawLine(int x1, int y1, int x2, int y2, int thickness, int color) {
      int dx = x2 - x1;
      int dy = y2 - y1;
      int steps = Math.max(Math.abs(dx), Math.abs(dy));
      if (thickness < 1) {
         thickness = 1;
      }
      boolean steep = Math.abs(dy) > Math.abs(dx);
      for (int i = 0; i <= steps; ++i) {
         int px = x1 + (steps == 0 ? 0 : dx * i / steps);
         int py = y1 + (steps == 0 ? 0 : dy * i / steps);
         for (int t = 0; t < thickness; ++t) {
            int ox = steep ? px - thickness / 2 + t : px;
            int oy = steep ? py : py - thickness / 2 + t;
            if (ox >= SpriteBase.clipMinX && ox < SpriteBase.clipMaxX && oy >= SpriteBase.clipMinY && oy < SpriteBase.clipMaxY) {
               SpriteBase.rasterPixels[ox + oy * SpriteBase.rasterWidth] = color;
            }
         }
      }
   }

   /** The model of a type 6 component, centred in its box and seen from its angles and zoom. */
   static final void drawModel(ObjectDefinition2 widget, int x, int y, int w, int h, boolean active) {
      int seqId = widget.colorWeight * -335970573;
      ConfigDefinition sequence = null;
      if (seqId != -1) {
         sequence = ColorSettings.getDefinition(seqId, 0);
         widget.frameCycle += elapsed;
         while (widget.frame < sequence.packedIds.length && widget.frameCycle > sequence.auxValues[widget.frame]) {
            widget.frameCycle -= sequence.auxValues[widget.frame];
            if (++widget.frame >= sequence.packedIds.length) {
               int step = sequence.offsetY * -730053273;
               widget.frame = step == -1 || step > widget.frame ? 0 : widget.frame - step;
            }
         }
      }
      PlayerAppearance appearance = Player.localPlayer == null ? null : Player.localPlayer.appearance;
      AnimatedModel model = widget.buildEntity(sequence, widget.frame, active, appearance, 0);
      if (model == null) {
         return;
      }
      int pitch = widget.rotationX * -1788131197 & 2047;
      int yaw = widget.rotationY * 1096480275 & 2047;
      int roll = widget.isModernFormat ? widget.rotationZ * -1964550911 & 2047 : 0;
      int zoom = widget.zoom * -1256377801;
      int centreX = x + w / 2;
      int centreY = y + h / 2;
      if (widget.isModernFormat) {
         centreX += widget.textureC * 1021889171;
         centreY += widget.textureD * -357548381;
      }
      model.calculateBounds();
      LightingData.reset();
      LightingData.setCenter(centreX, centreY);
      int sin = LightingData.sinTable[pitch] * zoom >> 16;
      int cos = LightingData.cosTable[pitch] * zoom >> 16;
      model.render(0, yaw, roll, pitch, 0, sin + model.getHeight() / 2, cos);
   }

   /** A pale box with the text of a type 8 component, wrapped at its line breaks. */
   static final void drawTooltipBox(String text, int x, int y) {
      SpriteDecoder font = ObjectArchive.plainFont12;
      if (text == null || font == null) {
         return;
      }
      int width = font.getTextWidth(text, 250) + 6;
      int height = font.getTextHeight(text, 250) * 13 + 7;
      SpriteBase.fillRect(x, y, width, height, 16777120);
      SpriteBase.drawRect(x, y, width, height, 0);
      font.drawText(text, x + 3, y + 2, width - 6, height - 4, 0, -1, 0, 0, 13);
   }

   /** The open right-click menu, rows stacked as the menu input reads them. */
   static final void drawMenu() {
      SpriteDecoder font = GameLoader.boldFont12;
      int x = Frame.highIndex * 681506315;
      int y = ModelRenderable.lastFlag * 1953108583;
      int width = Crc32Checksum.boxWidth * 1712819025;
      int height = MovingEntity.loadedFlag * -2090618933;
      SpriteBase.fillRect(x, y, width, height, 6116423);
      SpriteBase.fillRect(x + 1, y + 1, width - 2, 16, 0);
      SpriteBase.drawRect(x + 1, y + 18, width - 2, height - 19, 0);
      font.drawLeft(MenuStrings.defaultLabel, x + 3, y + 14, 6116423, -1);
      int mouseX = MouseHandler.dragStartY * -1031552075;
      int mouseY = MouseHandler.releaseX * 1941423145;
      int count = client.menuOptionCount * 1324290403;
      for (int row = 0; row < count; ++row) {
         int rowY = y + 31 + (count - 1 - row) * 15;
         int color = mouseX > x && mouseX < x + width && mouseY > rowY - 13 && mouseY < rowY + 3 ? 16776960 : 16777215;
         String label = client.menuSuffixes[row].length() > 0 ? client.menuNames[row] + MenuStrings.labelSeparator + client.menuSuffixes[row] : client.menuNames[row];
         font.drawLeft(label, x + 3, rowY, color, 0);
      }
   }
}
