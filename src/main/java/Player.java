/**
 * A player in the scene: its appearance, name and levels, and a location model it may be merged
 * with for a while (while climbing or using an object).
 */
public final class Player extends MovingEntity {

   static Player localPlayer;

   String name;
   PlayerAppearance appearance;
   /** Read as combatLevel * 2145271731. */
   int combatLevel;
   /** Read as teamId * -1891106653. */
   int teamId;
   boolean hidden;
   /** Set while the player is drawn without animation in a crowded scene. */
   boolean flagged;
   /** Ground height under the player, read as height * 901097003. */
   int height;
   /** The location model merged with the player from renderX until renderY (cycles). */
   AnimatedModel model;
   int renderX;
   int renderY;
   /** Fine position and ground height of that model, and the tiles it covers. */
   int tileX;
   int tileY;
   int transformHeight;
   int minX;
   int maxX;
   int minY;
   int maxY;

   Player() {
   }

   final boolean isAvailable(int unused) {
      return this.appearance != null;
   }

   /**
    * Reads the appearance block: gender, two icon bytes, twelve body slots (a first slot of 65535
    * makes the player look like the NPC whose id follows), five colours, the seven movement
    * animations, then name, combat level, total skill level and the hidden flag.
    */
   final void decodeAppearance(ByteReader buffer, int unused) {
      buffer.position = 0;
      boolean female = buffer.readUnsignedByte(-1356461407) == 1;
      buffer.readByte(-1356461407);
      buffer.readByte(-1356461407);
      int transformId = -1;
      int[] slots = new int[12];
      for (int i = 0; i < 12; ++i) {
         int high = buffer.readUnsignedByte(-1356461407);
         if (high == 0) {
            slots[i] = 0;
            continue;
         }
         int low = buffer.readUnsignedByte(-1356461407);
         slots[i] = low + (high << 8);
         if (i == 0 && slots[0] == 65535) {
            transformId = buffer.readUnsignedShort(-1356461407);
            break;
         }
      }
      int[] styles = new int[5];
      for (int i = 0; i < 5; ++i) {
         int style = buffer.readUnsignedByte(-1356461407);
         if (style < 0 || style >= PlayerAppearance.shapeColors[i].length) {
            style = 0;
         }
         styles[i] = style;
      }
      int[] anims = new int[7];
      for (int i = 0; i < 7; ++i) {
         anims[i] = buffer.readUnsignedShort(-1356461407);
         if (anims[i] == 65535) {
            anims[i] = -1;
         }
      }
      this.colorKey = anims[0] * -597073351;
      this.faceKey = anims[1] * 204914649;
      this.hashSeed = anims[1] * -1850759487;
      this.emoteId = anims[2] * 125633893;
      this.respawnDelay = anims[3] * 946961373;
      this.attackSpeed = anims[4] * 1823978411;
      this.animCycle = anims[5] * -4348545;
      this.animIndex = anims[6] * 1732914689;
      this.name = buffer.readString(-1356461407);
      this.combatLevel = buffer.readUnsignedByte(-1356461407) * -522156165;
      this.skillLevel = buffer.readUnsignedShort(-1356461407) * -161541663;
      this.hidden = buffer.readUnsignedByte(-1356461407) == 1;
      if (this.appearance == null) {
         this.appearance = new PlayerAppearance();
      }
      this.appearance.setAppearance(slots, styles, female, transformId, (byte) 0);
   }

   /** The appearance block kept from an earlier update, read when the player comes back into view. */
   final void loadAppearance(ByteReader buffer, int unused) {
      decodeAppearance(buffer, unused);
   }

   protected final AnimatedModel findChild(int unused) {
      if (this.appearance == null) {
         return null;
      }
      ConfigDefinition config = null;
      if (-1 != this.interactTarget * 1287875615 && 0 == this.stepCount * -82959261) {
         config = ColorSettings.getDefinition(this.interactTarget * 1287875615, -1893464424);
      }
      ConfigDefinition transform = null;
      if (this.levelBoost * -1834510973 != -1 && (this.levelBoost * -1834510973 != this.colorKey * -71832567 || config == null)) {
         transform = ColorSettings.getDefinition(this.levelBoost * -1834510973, -1893464424);
      }
      AnimatedModel body = this.appearance.getAnimatedModel(config, this.walkSteps * -1478048169, transform, this.hitCycle * 1209298591, unused);
      if (body == null) {
         return null;
      }
      body.calculateBounds();
      this.idleAnimId = body.modelHeight * -1471884917;
      AnimatedModel result = body;
      if (-1 != this.weight * -1444330405 && this.spawnDelay * -2034852903 != -1) {
         AnimatedModel overlay = ModeType.loadDefinition(this.weight * -1444330405, unused).buildModel(this.spawnDelay * -2034852903, unused);
         if (overlay != null) {
            overlay.translate(0, -(this.prayerPoints * -678743773), 0);
            result = new AnimatedModel(new AnimatedModel[]{body, overlay}, 2);
         }
      }
      if (this.model != null) {
         int cycle = client.cycle * 1026470457;
         if (cycle >= this.renderY * -1632611687) {
            this.model = null;
         } else if (cycle >= this.renderX * -106872329) {
            // The location model stands in the world, so it is turned back by the player's
            // orientation before both are drawn together.
            AnimatedModel attached = this.model;
            int dx = this.tileX * 930521813 - this.sceneX * -1051150961;
            int dy = this.transformHeight * 1665622937 - this.height * 901097003;
            int dz = this.tileY * -1431507973 - this.sceneY * -844883935;
            int orientation = this.faceDir * 1933495885;
            attached.translate(dx, dy, dz);
            if (orientation == 512) {
               attached.rotate270();
            } else if (orientation == 1024) {
               attached.rotate180();
            } else if (orientation == 1536) {
               attached.rotate90();
            }
            result = new AnimatedModel(new AnimatedModel[]{result, attached}, 2);
            if (orientation == 512) {
               attached.rotate90();
            } else if (orientation == 1024) {
               attached.rotate180();
            } else if (orientation == 1536) {
               attached.rotate270();
            }
            attached.translate(-dx, -dy, -dz);
         }
      }
      result.singleTile = true;
      return result;
   }
}
