/*
 * Lays out one level of an interface tree per call and recurses into containers. Each widget whose
 * parent id matches is clipped against the parent rectangle, tested against the mouse, and turned
 * into menu entries, drag and scroll updates, or script events appended to the client's event
 * queues. Stored int fields are read by multiplying them by a fixed constant and are written back
 * in the same scaled form. Two date formatters share one static GMT Calendar and reset its time on
 * each call before reading fields. The other static helpers sleep, sum keyed values from a cached
 * node and load sprites from an archive by name.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class HttpDateFormat {

   /**
    * Indexed as [row][Calendar.MONTH], where the month runs from 0 for January to 11. The first
    * row holds English abbreviations and the second German ones, and both formatters below read
    * only the first row.
    */
   static final String[][] MONTH_NAMES = new String[][]{{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"}, {"Jan", "Feb", "M\u00e4r", "Apr", "Mai", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dez"}};
   /**
    * Indexed by Calendar.DAY_OF_WEEK minus one, since that field runs from 1 for Sunday to 7 for
    * Saturday.
    */
   static final String[] DAY_NAMES = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
   /**
    * Shared by toHttpDate and toRfc1123Date; each call sets its time first, so no field value
    * carries over from an earlier call.
    */
   static Calendar gmtCalendar;
   static int unusedCount;
   public static final int MAX_WIDGET_DEPTH = 58;
   static final int DEFAULT_PADDING = 87;
   static final int MIN_SCROLL_STEP = 34;
   public static final int WIDGET_FLAG_MASK = 231;


   static {
      Calendar.getInstance(TimeZone.getTimeZone("Europe/London"));
      // A GMT zone keeps the formatted hour free of any daylight-saving offset, which matches the
      // literal GMT suffix the formatters append.
      gmtCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
   }

   /**
    * Handles every widget in widgets whose parent id equals parentId. The clip rectangle runs from
    * clipLeft to clipRight and from clipTop to clipBottom, with right and bottom exclusive, and
    * offsetX and offsetY give the parent's content origin on screen. Containers recurse with their
    * own clipped box as the new clip, so a child's hit tests stay inside its ancestors' clip.
    */
   static final void layoutWidgets(ObjectDefinition2[] widgets, int parentId, int clipLeft, int clipTop, int clipRight, int clipBottom, int offsetX, int offsetY, byte marker) {
      for(int index = 0; index < widgets.length; ++index) {
         ObjectDefinition2 widget = widgets[index];
         // A widget is processed only when it is non-null, its stored parent id matches parentId,
         // and it is not a hidden modern widget. At least one of these must also hold: legacy
         // format, formatVersion 0, hasObjectArrays, a non-zero lookupCachedCount, it is the
         // clicked widget's parent, or lightingA is 1338.
         if(null != widget && (!widget.isModernFormat || 0 == widget.formatVersion * -1878336627 || widget.hasObjectArrays || SampleRenderer.lookupCachedCount(widget, (byte)77) != 0 || widget == client.clickedWidgetParent || widget.lightingA * -202095703 == 1338) && parentId == widget.colorB * -1588791493 && (!widget.isModernFormat || !ArchiveStore.isHidden(widget, (byte)-50))) {
            int drawX = offsetX + widget.positionX * -18591297;
            int drawY = offsetY + widget.positionY * -591061715;
            int left;
            int top;
            int right;
            int bottom;
            // formatVersion 2 inherits the parent clip untouched. Version 9 may have a negative
            // width or height and is normalised first. Every other kind uses its own box
            // intersected with the clip.
            if(widget.formatVersion * -1878336627 == 2) {
               left = clipLeft;
               top = clipTop;
               right = clipRight;
               bottom = clipBottom;
            } else if(9 == widget.formatVersion * -1878336627) {
               left = drawX;
               top = drawY;
               right = drawX + widget.width * 2096072399;
               bottom = drawY + widget.height * 539675235;
               // Swapping makes the box valid for negative sizes: drawX 10 with width -4 gives
               // left 6 and right 10.
               if(right < left) {
                  int swap = left;
                  left = right;
                  right = swap;
               }

               if(bottom < top) {
                  int swap = top;
                  top = bottom;
                  bottom = swap;
               }

               // Widening by one makes both end points inclusive, so that example covers x 6
               // through 10; the box is then intersected with the clip.
               ++right;
               ++bottom;
               left = left > clipLeft?left:clipLeft;
               top = top > clipTop?top:clipTop;
               right = right < clipRight?right:clipRight;
               bottom = bottom < clipBottom?bottom:clipBottom;
            } else {
               left = drawX;
               top = drawY;
               right = drawX + widget.width * 2096072399;
               bottom = drawY + widget.height * 539675235;
               left = left > clipLeft?left:clipLeft;
               top = top > clipTop?top:clipTop;
               right = right < clipRight?right:clipRight;
               bottom = bottom < clipBottom?bottom:clipBottom;
            }

            // Records where the clicked widget was drawn this frame; the position is written in
            // scaled form.
            if(client.clickedWidget == widget) {
               client.clickedWidgetVisible = true;
               client.clickedWidgetX = drawX * 70397561;
               client.clickedWidgetY = drawY * -1380790065;
            }

            // Modern widgets whose clipped box is empty stop here. Legacy ones carry on into the
            // recursion and scroll bar handling regardless.
            if(!widget.isModernFormat || left < right && top < bottom) {
               // When heldTime is non-zero, mouseX and mouseY take the pair that the pressed test
               // below uses. Otherwise they take the pair that mouseOver uses.
               int mouseX = MouseHandler.dragStartY * -1031552075;
               int mouseY = MouseHandler.releaseX * 1941423145;
               if(MouseHandler.heldTime * 332680755 != 0) {
                  mouseX = MouseHandler.pressCount * 1837550337;
                  mouseY = MouseHandler.flags * -1013575437;
               }

               // lightingA picks the role. 1337 builds the right-click menu when the point lies in
               // the box and no menu is blocked or open. 1338 sends a minimap walk every frame
               // with no mouse test. Any other value is an ordinary widget.
               if(1337 == widget.lightingA * -202095703) {
                  if(!client.menuBlocked && !client.menuOpen && mouseX >= left && mouseY >= top && mouseX < right && mouseY < bottom) {
                     ArchiveDecoder.buildRightClickMenu(mouseX, mouseY, left, top, -387339345);
                  }
               } else if(widget.lightingA * -202095703 == 1338) {
                  MapHelper.sendMinimapWalk(widget, drawX, drawY, -1851343786);
               } else {
                  if(!client.menuOpen && mouseX >= left && mouseY >= top && mouseX < right && mouseY < bottom) {
                     // Menu options get widget-relative coordinates: mouseX 120 with drawX 100
                     // passes 20.
                     SceneState.drawMenuOptions(widget, mouseX - drawX, mouseY - drawY, -368427216);
                  }

                  // formatVersion 0 is a container, and its children are laid out before the
                  // container's own event handling below.
                  if(0 == widget.formatVersion * -1878336627) {
                     // A hidden legacy container skips all remaining work for this widget,
                     // including its sub-interface and scroll bar, unless it is the current
                     // ArchiveLoader.keyBuffer.
                     if(!widget.isModernFormat && (ArchiveStore.isHidden(widget, (byte)8) && widget != ArchiveLoader.keyBuffer)) {
                        continue;
                     }

                     // Children get this widget's definitionId as their parent id and its clipped
                     // box as their clip. Their origin is shifted up by the scroll offset: drawY
                     // 50 with scrollY 30 places children from y 20. The same flat array is
                     // scanned first, then the children array if there is one.
                     layoutWidgets(widgets, widget.definitionId * 1582464481, left, top, right, bottom, drawX - widget.scrollX * 706996303, drawY - widget.scrollY * -650026719, (byte)-1);
                     if(widget.children != null) {
                        layoutWidgets(widget.children, widget.definitionId * 1582464481, left, top, right, bottom, drawX - widget.scrollX * 706996303, drawY - widget.scrollY * -650026719, (byte)-1);
                     }

                     // An opened sub-interface keyed by this definitionId is laid out inside the
                     // same clip at the unscrolled origin drawX, drawY.
                     SecondaryColor subInterface = (SecondaryColor)client.openInterfaces.getNode(widget.definitionId * 1582464481);
                     if(null != subInterface) {
                        // When the sub-interface's index is 0, the cursor is inside the box and no
                        // menu is open or suppressed, the menu is reset to a single default entry
                        // with opcode 1006. The count is written in scaled form.
                        if(subInterface.index * -1355411471 == 0 && MouseHandler.dragStartY * -1031552075 >= left && MouseHandler.releaseX * 1941423145 >= top && MouseHandler.dragStartY * -1031552075 < right && MouseHandler.releaseX * 1941423145 < bottom && !client.menuOpen && !client.menuSuppressed) {
                           client.menuActions[0] = StringTable.defaultMenuAction;
                           client.menuTargets[0] = "";
                           client.menuOpcodes[0] = 1006;
                           client.menuOptionCount = -439682997;
                        }

                        ClassLoaderUtil.layoutInterface(subInterface.pos * -1385416029, left, top, right, bottom, drawX, drawY, (byte)-4);
                     }
                  }

                  if(widget.isModernFormat) {
                     // A static modern widget under the cursor unlinks queued events marked active
                     // and clears each one's target hovered flag. It also resets the menu to its
                     // default entry unless a menu is open, and drops the clicked widget when
                     // ObjectArchive.counter is 0.
                     if(widget.isStatic && MouseHandler.dragStartY * -1031552075 >= left && MouseHandler.releaseX * 1941423145 >= top && MouseHandler.dragStartY * -1031552075 < right && MouseHandler.releaseX * 1941423145 < bottom) {
                        for(MapArchive queued = (MapArchive)client.scriptEventQueue.takeFirst(); null != queued; queued = (MapArchive)client.scriptEventQueue.nextNode()) {
                           if(queued.active) {
                              queued.unlink();
                              queued.target.hovered = false;
                           }
                        }

                        if(0 == ObjectArchive.counter * 1969654907) {
                           client.clickedWidget = null;
                           client.clickedWidgetParent = null;
                        }

                        if(!client.menuOpen) {
                           client.menuActions[0] = StringTable.defaultMenuAction;
                           client.menuTargets[0] = "";
                           client.menuOpcodes[0] = 1006;
                           client.menuOptionCount = -439682997;
                        }
                     }

                     // mouseOver tests the cursor pair against the clipped box, with right and
                     // bottom exclusive.
                     boolean mouseOver;
                     if(MouseHandler.dragStartY * -1031552075 >= left && MouseHandler.releaseX * 1941423145 >= top && MouseHandler.dragStartY * -1031552075 < right && MouseHandler.releaseX * 1941423145 < bottom) {
                        mouseOver = true;
                     } else {
                        mouseOver = false;
                     }

                     boolean held = false;
                     // held needs mouseOver and a dragStartX value of 1, or of 4 when debugMode is
                     // off.
                     if((1 == MouseHandler.dragStartX * 445478637 || !ArchiveLoader2.debugMode && 4 == MouseHandler.dragStartX * 445478637) && mouseOver) {
                        held = true;
                     }

                     boolean pressed = false;
                     // pressed applies the same 1-or-4 rule to heldTime but tests the press point,
                     // so it does not depend on mouseOver.
                     if(1 == MouseHandler.heldTime * 332680755 || !ArchiveLoader2.debugMode && MouseHandler.heldTime * 332680755 == 4) {
                        if(MouseHandler.pressCount * 1837550337 >= left && MouseHandler.flags * -1013575437 >= top && MouseHandler.pressCount * 1837550337 < right && MouseHandler.flags * -1013575437 < bottom) {
                           pressed = true;
                        }
                     }

                     if(pressed) {
                        // clickWidget gets the press point relative to the widget's drawn origin.
                        Collision.clickWidget(widget, MouseHandler.pressCount * 1837550337 - drawX, MouseHandler.flags * -1013575437 - drawY, 182421926);
                     }

                     // While another widget is being dragged, the widget under the cursor becomes
                     // dragTarget only if bit 20 of its lookupCachedCount value is set.
                     if(client.clickedWidget != null && client.clickedWidget != widget && mouseOver && (SampleRenderer.lookupCachedCount(widget, (byte)31) >> 20 & 1) != 0) {
                        client.dragTarget = widget;
                     }

                     if(widget == client.clickedWidgetParent) {
                        client.clickedParentVisible = true;
                        client.clickedParentX = drawX * 1418079215;
                        client.clickedParentY = drawY * 1618015443;
                     }

                     // Script events are built only for widgets with hasObjectArrays; each event
                     // carries the widget as target and the handler's slots.
                     if(widget.hasObjectArrays) {
                        // The wheel event is queued before the suppression below, so scrolling
                        // still reaches the widget during a drag or while a menu is open.
                        if(mouseOver && client.mouseWheelDelta * 498699079 != 0 && widget.onClickScript != null) {
                           MapArchive event = new MapArchive();
                           event.active = true;
                           event.target = widget;
                           event.moveStep = client.mouseWheelDelta * 227389881;
                           event.slots = widget.onClickScript;
                           client.scriptEventQueue.addLast(event);
                        }

                        // Clearing the three flags during a drag, an active currentDefinition or
                        // an open menu makes the release and hover-end transitions below fire for
                        // a widget that was pressed or hovered.
                        if(client.clickedWidget != null || SequenceDefinition.currentDefinition != null || client.menuOpen) {
                           pressed = false;
                           held = false;
                           mouseOver = false;
                        }

                        // onEnter fires once, on the change into pressed. Its coordinates are the
                        // press point relative to the widget, stored in scaled form.
                        if(!widget.hoverActive && pressed) {
                           widget.hoverActive = true;
                           if(widget.onEnter != null) {
                              MapArchive event = new MapArchive();
                              event.active = true;
                              event.target = widget;
                              event.stateIndex = (MouseHandler.pressCount * 1837550337 - drawX) * -2053567695;
                              event.moveStep = (MouseHandler.flags * -1013575437 - drawY) * 1536383743;
                              event.slots = widget.onEnter;
                              client.scriptEventQueue.addLast(event);
                           }
                        }

                        // configValues runs every frame while the press is held, once it has begun
                        // on this widget.
                        if(widget.hoverActive && held && widget.configValues != null) {
                           MapArchive event = new MapArchive();
                           event.active = true;
                           event.target = widget;
                           event.stateIndex = (MouseHandler.dragStartY * -1031552075 - drawX) * -2053567695;
                           event.moveStep = (MouseHandler.releaseX * 1941423145 - drawY) * 1536383743;
                           event.slots = widget.configValues;
                           client.scriptEventQueue.addLast(event);
                        }

                        // Releasing the button, or leaving the box, ends the press. onExit goes to
                        // leaveEventQueue rather than scriptEventQueue.
                        if(widget.hoverActive && !held) {
                           widget.hoverActive = false;
                           if(null != widget.onExit) {
                              MapArchive event = new MapArchive();
                              event.active = true;
                              event.target = widget;
                              event.stateIndex = (MouseHandler.dragStartY * -1031552075 - drawX) * -2053567695;
                              event.moveStep = (MouseHandler.releaseX * 1941423145 - drawY) * 1536383743;
                              event.slots = widget.onExit;
                              client.leaveEventQueue.addLast(event);
                           }
                        }

                        // onPress runs on every held frame, whether or not the press began on this
                        // widget.
                        if(held && widget.onPress != null) {
                           MapArchive event = new MapArchive();
                           event.active = true;
                           event.target = widget;
                           event.stateIndex = (MouseHandler.dragStartY * -1031552075 - drawX) * -2053567695;
                           event.moveStep = (MouseHandler.releaseX * 1941423145 - drawY) * 1536383743;
                           event.slots = widget.onPress;
                           client.scriptEventQueue.addLast(event);
                        }

                        // onHover fires once when the cursor enters, onHoverTick every frame it
                        // stays, and onHoverEnd once when it leaves, queued to leaveEventQueue.
                        if(!widget.hovered && mouseOver) {
                           widget.hovered = true;
                           if(widget.onHover != null) {
                              MapArchive event = new MapArchive();
                              event.active = true;
                              event.target = widget;
                              event.stateIndex = (MouseHandler.dragStartY * -1031552075 - drawX) * -2053567695;
                              event.moveStep = (MouseHandler.releaseX * 1941423145 - drawY) * 1536383743;
                              event.slots = widget.onHover;
                              client.scriptEventQueue.addLast(event);
                           }
                        }

                        if(widget.hovered && mouseOver && null != widget.onHoverTick) {
                           MapArchive event = new MapArchive();
                           event.active = true;
                           event.target = widget;
                           event.stateIndex = (MouseHandler.dragStartY * -1031552075 - drawX) * -2053567695;
                           event.moveStep = (MouseHandler.releaseX * 1941423145 - drawY) * 1536383743;
                           event.slots = widget.onHoverTick;
                           client.scriptEventQueue.addLast(event);
                        }

                        if(widget.hovered && !mouseOver) {
                           widget.hovered = false;
                           if(widget.onHoverEnd != null) {
                              MapArchive event = new MapArchive();
                              event.active = true;
                              event.target = widget;
                              event.stateIndex = (MouseHandler.dragStartY * -1031552075 - drawX) * -2053567695;
                              event.moveStep = (MouseHandler.releaseX * 1941423145 - drawY) * 1536383743;
                              event.slots = widget.onHoverEnd;
                              client.leaveEventQueue.addLast(event);
                           }
                        }

                        // onLoad is queued to loadEventQueue on every frame this widget is
                        // processed, not just once.
                        if(null != widget.onLoad) {
                           MapArchive event = new MapArchive();
                           event.target = widget;
                           event.slots = widget.onLoad;
                           client.loadEventQueue.addLast(event);
                        }

                        int tick;
                        int changedValue;
                        // Only the last 32 changes are kept in the ring buffers, so older gaps fire unconditionally.
                        if(null != widget.paramsH && client.varChangeCount * -539970213 > widget.lastVarTick * 530516545) {
                           // Ring slot tick & 31 holds the id changed at that tick: lastVarTick 40
                           // and a count of 45 scan slots 8 to 12. The first id found in
                           // paramsHIndex queues paramsH once and ends the scan. With no filter
                           // array, the script fires on any change.
                           if(null != widget.paramsHIndex && client.varChangeCount * -539970213 - widget.lastVarTick * 530516545 <= 32) {
                              label198:
                              for(tick = widget.lastVarTick * 530516545; tick < client.varChangeCount * -539970213; ++tick) {
                                 int changedVar = client.changedVars[tick & 31];

                                 for(int filterIndex = 0; filterIndex < widget.paramsHIndex.length; ++filterIndex) {
                                    if(changedVar == widget.paramsHIndex[filterIndex]) {
                                       MapArchive event = new MapArchive();
                                       event.target = widget;
                                       event.slots = widget.paramsH;
                                       client.scriptEventQueue.addLast(event);
                                       break label198;
                                    }
                                 }
                              }
                           } else {
                              MapArchive event = new MapArchive();
                              event.target = widget;
                              event.slots = widget.paramsH;
                              client.scriptEventQueue.addLast(event);
                           }

                           // Advancing lastVarTick to the current count means each change is
                           // examined at most once per widget.
                           widget.lastVarTick = client.varChangeCount * 975536283;
                        }

                        // Stat changes follow the same ring-buffer rule as variable changes, with
                        // paramsN filtered by paramsNIndex.
                        if(null != widget.paramsN && client.statChangeCount * -84622767 > widget.lastStatTick * -648939829) {
                           if(null != widget.paramsNIndex && client.statChangeCount * -84622767 - widget.lastStatTick * -648939829 <= 32) {
                              label250:
                              for(tick = widget.lastStatTick * -648939829; tick < client.statChangeCount * -84622767; ++tick) {
                                 changedValue = client.changedStats[tick & 31];

                                 for(int filterIndex = 0; filterIndex < widget.paramsNIndex.length; ++filterIndex) {
                                    if(widget.paramsNIndex[filterIndex] == changedValue) {
                                       MapArchive event = new MapArchive();
                                       event.target = widget;
                                       event.slots = widget.paramsN;
                                       client.scriptEventQueue.addLast(event);
                                       break label250;
                                    }
                                 }
                              }
                           } else {
                              MapArchive event = new MapArchive();
                              event.target = widget;
                              event.slots = widget.paramsN;
                              client.scriptEventQueue.addLast(event);
                           }

                           widget.lastStatTick = client.statChangeCount * -1488000045;
                        }

                        // Inventory changes follow the same rule, with paramsM filtered by
                        // paramsMIndex.
                        if(null != widget.paramsM && client.invChangeCount * -44417725 > widget.lastInvTick * -312838873) {
                           if(null != widget.paramsMIndex && client.invChangeCount * -44417725 - widget.lastInvTick * -312838873 <= 32) {
                              label282:
                              for(tick = widget.lastInvTick * -312838873; tick < client.invChangeCount * -44417725; ++tick) {
                                 changedValue = client.changedInvs[tick & 31];

                                 for(int filterIndex = 0; filterIndex < widget.paramsMIndex.length; ++filterIndex) {
                                    if(changedValue == widget.paramsMIndex[filterIndex]) {
                                       MapArchive event = new MapArchive();
                                       event.target = widget;
                                       event.slots = widget.paramsM;
                                       client.scriptEventQueue.addLast(event);
                                       break label282;
                                    }
                                 }
                              }
                           } else {
                              MapArchive event = new MapArchive();
                              event.target = widget;
                              event.slots = widget.paramsM;
                              client.scriptEventQueue.addLast(event);
                           }

                           widget.lastInvTick = client.invChangeCount * -1901748091;
                        }

                        // Six cycle counters are compared against one shared lastStatCheck. Each
                        // handler fires when its counter has moved past the cycle of this widget's
                        // previous check.
                        if(client.statCycleA * 408056177 > widget.lastStatCheck * 301551831 && null != widget.onStatA) {
                           MapArchive event = new MapArchive();
                           event.target = widget;
                           event.slots = widget.onStatA;
                           client.scriptEventQueue.addLast(event);
                        }

                        if(client.statCycleB * -1412764705 > widget.lastStatCheck * 301551831 && null != widget.onStatB) {
                           MapArchive event = new MapArchive();
                           event.target = widget;
                           event.slots = widget.onStatB;
                           client.scriptEventQueue.addLast(event);
                        }

                        if(client.statCycleC * -1231214147 > widget.lastStatCheck * 301551831 && widget.onStatC != null) {
                           MapArchive event = new MapArchive();
                           event.target = widget;
                           event.slots = widget.onStatC;
                           client.scriptEventQueue.addLast(event);
                        }

                        if(client.statCycleD * -369109667 > widget.lastStatCheck * 301551831 && widget.onStatD != null) {
                           MapArchive event = new MapArchive();
                           event.target = widget;
                           event.slots = widget.onStatD;
                           client.scriptEventQueue.addLast(event);
                        }

                        if(client.statCycleE * -705690419 > widget.lastStatCheck * 301551831 && null != widget.onStatE) {
                           MapArchive event = new MapArchive();
                           event.target = widget;
                           event.slots = widget.onStatE;
                           client.scriptEventQueue.addLast(event);
                        }

                        if(client.statCycleF * 1979638683 > widget.lastStatCheck * 301551831 && widget.onStatF != null) {
                           MapArchive event = new MapArchive();
                           event.target = widget;
                           event.slots = widget.onStatF;
                           client.scriptEventQueue.addLast(event);
                        }

                        // lastStatCheck is set to interfaceCycle only after all six comparisons,
                        // so all of them use the same baseline next time.
                        widget.lastStatCheck = client.interfaceCycle * 613926489;
                        if(null != widget.onVarpChange) {
                           // onVarpChange is queued once for each entry of the key event arrays,
                           // and each event carries that entry's value and mode. An empty queue
                           // queues nothing.
                           for(tick = 0; tick < client.keyQueueSize * 858685769; ++tick) {
                              MapArchive event = new MapArchive();
                              event.target = widget;
                              event.lastTick = client.keyEventValues[tick] * 268995583;
                              event.mode = client.keyEventModes[tick] * 1645811793;
                              event.slots = widget.onVarpChange;
                              client.scriptEventQueue.addLast(event);
                           }
                        }
                     }
                  }

                  // Legacy widgets take hover and scroll input only when nothing is dragged, no
                  // currentDefinition is active and no menu is open.
                  if(!widget.isModernFormat && client.clickedWidget == null && SequenceDefinition.currentDefinition == null && !client.menuOpen) {
                     // A non-negative baseTint names another index in this same widgets array to
                     // use as keyBuffer, and it must be in range. Otherwise a non-zero rotationB
                     // makes this widget itself the keyBuffer.
                     if((widget.baseTint * -1224986539 >= 0 || widget.rotationB * -315882783 != 0) && MouseHandler.dragStartY * -1031552075 >= left && MouseHandler.releaseX * 1941423145 >= top && MouseHandler.dragStartY * -1031552075 < right && MouseHandler.releaseX * 1941423145 < bottom) {
                        if(widget.baseTint * -1224986539 >= 0) {
                           ArchiveLoader.keyBuffer = widgets[widget.baseTint * -1224986539];
                        } else {
                           ArchiveLoader.keyBuffer = widget;
                        }
                     }

                     // A formatVersion 8 widget under the cursor is stored in
                     // ConnectionFactory.id.
                     if(8 == widget.formatVersion * -1878336627 && MouseHandler.dragStartY * -1031552075 >= left && MouseHandler.releaseX * 1941423145 >= top && MouseHandler.dragStartY * -1031552075 < right && MouseHandler.releaseX * 1941423145 < bottom) {
                        ConnectionFactory.id = widget;
                     }

                     // Scroll bar: up arrow, down arrow, dragged thumb and mouse wheel.
                     if(widget.scrollHeight * -124837617 > widget.height * 539675235) {
                        // The bar is 16 pixels wide, just right of the widget. It has a 16-pixel
                        // arrow button at its top and at its bottom, with the thumb track between
                        // them.
                        int scrollbarX = widget.width * 2096072399 + drawX;
                        int viewHeight = widget.height * 539675235;
                        int scrollHeight = widget.scrollHeight * -124837617;
                        int cursorX = MouseHandler.dragStartY * -1031552075;
                        int cursorY = MouseHandler.releaseX * 1941423145;
                        // While the thumb was dragged last frame, the grab zone is widened on both
                        // sides, so the drag keeps hold if the cursor drifts off the bar.
                        if(client.scrollbarDragging) {
                           client.scrollbarGrabWidth = -1889899168;
                        } else {
                           client.scrollbarGrabWidth = 0;
                        }

                        // Cleared each frame and set again only when the thumb branch runs, so a
                        // drag ends as soon as the press stops or leaves the track.
                        client.scrollbarDragging = false;
                        if(1 == MouseHandler.dragStartX * 445478637 || !ArchiveLoader2.debugMode && 4 == MouseHandler.dragStartX * 445478637) {
                           if(cursorX >= scrollbarX && cursorX < 16 + scrollbarX && cursorY >= drawY && cursorY < drawY + 16) {
                              // Each arrow changes scrollY by a fixed step in scaled form, and
                              // markUpdated follows every scroll change.
                              widget.scrollY += 1343386748;
                              ModelArchive.markUpdated(widget, -1366832819);
                           } else if(cursorX >= scrollbarX && cursorX < 16 + scrollbarX && cursorY >= drawY + viewHeight - 16 && cursorY < drawY + viewHeight) {
                              widget.scrollY -= 1343386748;
                              ModelArchive.markUpdated(widget, -1932053959);
                           } else if(cursorX >= scrollbarX - client.scrollbarGrabWidth * 1948631363 && cursorX < 16 + scrollbarX + client.scrollbarGrabWidth * 1948631363 && cursorY >= drawY + 16 && cursorY < drawY + viewHeight - 16) {
                              // Thumb height is the track length times the visible fraction, with
                              // a minimum of 8: viewHeight 200 and scrollHeight 800 give 168 * 200
                              // / 800 = 42.
                              int thumbHeight = (viewHeight - 32) * viewHeight / scrollHeight;
                              if(thumbHeight < 8) {
                                 thumbHeight = 8;
                              }

                              // The thumb is centred on the cursor: cursorY at drawY + 100 gives
                              // an offset of 100 - 16 - 21 = 63 over a free track of 200 - 32 - 42
                              // = 126.
                              int thumbOffset = cursorY - drawY - 16 - thumbHeight / 2;
                              int trackSpace = viewHeight - 32 - thumbHeight;
                              // The offset maps linearly onto the scroll range, so 63 * 600 / 126
                              // = 300, which is half of 800 - 200. The result is stored in scaled
                              // form.
                              widget.scrollY = thumbOffset * (scrollHeight - viewHeight) / trackSpace * 1811636961;
                              ModelArchive.markUpdated(widget, -1978069294);
                              client.scrollbarDragging = true;
                           }
                        }

                        if(client.mouseWheelDelta * 498699079 != 0) {
                           int scrollDelta = client.mouseWheelDelta * 1732746523;
                           // 45 pixels a notch, already multiplied as scrollY is stored (value * 1811636961).
                           // The wheel works anywhere over the widget or its bar. The bottom edge
                           // is inclusive here, unlike the other hit tests.
                           if(cursorX >= scrollbarX - widget.width * 2096072399 && cursorY >= drawY && cursorX < scrollbarX + 16 && cursorY <= drawY + viewHeight) {
                              widget.scrollY += scrollDelta;
                              ModelArchive.markUpdated(widget, -8949493);
                           }
                        }
                     }
                  }
               }
            }
         }
      }

   }

   /**
    * Reads the GMT weekday, day, month, year, hour, minute and second (Calendar fields 7, 5, 2, 1,
    * 11, 12 and 13) and builds the string in the form Day, DD-Mon-YYYY HH:MM:SS GMT.
    */
   public static String toHttpDate(long millis) {
      gmtCalendar.setTime(new Date(millis));
      int dayOfWeek = gmtCalendar.get(7);
      int day = gmtCalendar.get(5);
      int month = gmtCalendar.get(2);
      int year = gmtCalendar.get(1);
      int hour = gmtCalendar.get(11);
      int minute = gmtCalendar.get(12);
      int second = gmtCalendar.get(13);
      // The left operand is already a String, so each / 10 and % 10 pair appends two digits rather
      // than adding them: day 5 appends 0 then 5. The year is not padded.
      return DAY_NAMES[dayOfWeek - 1] + ", " + day / 10 + day % 10 + "-" + MONTH_NAMES[0][month] + "-" + year + " " + hour / 10 + hour % 10 + ":" + minute / 10 + minute % 10 + ":" + second / 10 + second % 10 + " GMT";
   }

   /**
    * Builds exactly the same string as toHttpDate, from the same shared calendar.
    */
   public static String toRfc1123Date(long millis) {
      gmtCalendar.setTime(new Date(millis));
      int dayOfWeek = gmtCalendar.get(7);
      int day = gmtCalendar.get(5);
      int month = gmtCalendar.get(2);
      int year = gmtCalendar.get(1);
      int hour = gmtCalendar.get(11);
      int minute = gmtCalendar.get(12);
      int second = gmtCalendar.get(13);
      return DAY_NAMES[dayOfWeek - 1] + ", " + day / 10 + day % 10 + "-" + MONTH_NAMES[0][month] + "-" + year + " " + hour / 10 + hour % 10 + ":" + minute / 10 + minute % 10 + ":" + second / 10 + second % 10 + " GMT";
   }

   /**
    * Sleeps for about millis milliseconds; zero or a negative value returns at once.
    */
   public static final void sleepMillis(long millis) {
      if(millis <= 0L) {
         return;
      }

      // Multiples of ten are slept as two parts.
      if(millis % 10L == 0L) {
         // For example, 20 is slept as 19 and then 1.
         long remaining = millis - 1L;
         try {
            // An interrupt cuts only the current part short and is swallowed, so the method always
            // returns normally.
            Thread.sleep(remaining);
         } catch (InterruptedException e) {
         }

         try {
            Thread.sleep(1L);
         } catch (InterruptedException e) {
         }
      } else {
         try {
            Thread.sleep(millis);
         } catch (InterruptedException e) {
         }
      }
   }

   /**
    * Sums the values of the cached MidiOutput for id over the slots whose keys entry equals key:
    * keys {3, 5, 3} with values {2, 7, 4} and key 3 give 6. A missing node or a key of -1 gives 0.
    * keys must be at least as long as values.
    */
   static int sumByKey(int id, int key, int marker) {
      MidiOutput output = (MidiOutput)MidiOutput.cache.getNode(id);
      int result = 0;
      if(output == null) {
         result = 0;
         return result;
      } else {
         int total = 0;
         int slot;
         if(key != -1) {
            for(slot = 0; slot < output.values.length; ++slot) {
               if(key == output.keys[slot]) {
                  total += output.values[slot];
               }
            }

            return total;
         } else {
            return 0;
         }
      }
   }

   /**
    * Resolves groupName to a group id and fileName to a file within that group. It builds sprites
    * only if loadArchiveFile reports success and otherwise returns null. buildSprites receives no
    * archive or ids and is called only after that load succeeds.
    */
   public static SpritePixels[] loadModelsByName(ResourceArchive archive, String groupName, String fileName, int marker) {
      int groupId = archive.getGroupIdByName(groupName, -101690401);
      int fileId = archive.getFileIdByName(groupId, fileName, (byte)105);
      SpritePixels[] sprites;
      if(MovingEntity.loadArchiveFile(archive, groupId, fileId, 2130737637)) {
         sprites = Surface.buildSprites((byte)28);
      } else {
         sprites = null;
      }

      return sprites;
   }

   /**
    * Always throws, so the class is used only through its static members.
    */
   HttpDateFormat() throws Throwable {
      throw new Error();
   }
}
