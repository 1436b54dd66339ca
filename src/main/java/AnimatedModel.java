import java.util.Arrays;

/**
 * A lit model that the scene draws: vertices, faces with their lit HSL colours, the label groups
 * that animation frames move, and its bounds. Derived copies share the face data and own their
 * vertices so that a frame can be applied without touching the cached model.
 */
public class AnimatedModel extends Widget {

   /** Tags of the models under the pick point drawn this frame. */
   public static int count;
   public static int[] packed = new int[1000];
   /** When set, each drawn model under (pickX, pickY) adds its tag to packed. */
   static boolean pickEnabled;
   static int pickX;
   static int pickY;
   static AnimatedModel sharedA = new AnimatedModel();
   static AnimatedModel sharedB = new AnimatedModel();
   static int originX;
   static int originY;
   static int originZ;

   int vertexCount;
   int[] verticesX;
   int[] verticesY;
   int[] verticesZ;
   int faceCount;
   int[] faceA;
   int[] faceB;
   int[] faceC;
   /** Lit colours at the three corners; colorsC is -1 for a flat face, -2 for a hidden one. */
   int[] colorsA;
   int[] colorsB;
   int[] colorsC;
   /** The unlit model these colours were lit from, its ambient and contrast, and the quarter turns since. */
   Model lightSource;
   int lightAmbient;
   int lightContrast;
   int lightTurns;
   byte[] facePriorities;
   byte priority;
   byte[] faceAlphas;
   short[] faceTextures;
   /** Texture coordinates of each face's three corners, in texture widths. */
   float[] textureU;
   float[] textureV;
   int[][] vertexGroups;
   int[][] faceGroups;
   /** Drawn as one tile wide, so the scene keeps it to its own tile. */
   public boolean singleTile;
   public int modelHeight;
   int bottomY;
   int xzRadius;
   int radius;

   AnimatedModel() {
   }

   public AnimatedModel(AnimatedModel[] parts, int count) {
      boolean prios = false;
      boolean alphas = false;
      boolean textures = false;
      this.priority = -1;
      for (int i = 0; i < count; ++i) {
         AnimatedModel part = parts[i];
         if (part != null) {
            this.vertexCount += part.vertexCount;
            this.faceCount += part.faceCount;
            if (part.facePriorities != null) {
               prios = true;
            } else if (this.priority == -1) {
               this.priority = part.priority;
            } else if (this.priority != part.priority) {
               prios = true;
            }
            alphas |= part.faceAlphas != null;
            textures |= part.faceTextures != null;
         }
      }
      this.verticesX = new int[this.vertexCount];
      this.verticesY = new int[this.vertexCount];
      this.verticesZ = new int[this.vertexCount];
      this.faceA = new int[this.faceCount];
      this.faceB = new int[this.faceCount];
      this.faceC = new int[this.faceCount];
      this.colorsA = new int[this.faceCount];
      this.colorsB = new int[this.faceCount];
      this.colorsC = new int[this.faceCount];
      this.facePriorities = prios ? new byte[this.faceCount] : null;
      this.faceAlphas = alphas ? new byte[this.faceCount] : null;
      this.faceTextures = textures ? new short[this.faceCount] : null;
      this.textureU = textures ? new float[this.faceCount * 3] : null;
      this.textureV = textures ? new float[this.faceCount * 3] : null;
      int v = 0;
      int f = 0;
      for (int i = 0; i < count; ++i) {
         AnimatedModel part = parts[i];
         if (part == null) {
            continue;
         }
         for (int j = 0; j < part.faceCount; ++j, ++f) {
            this.faceA[f] = part.faceA[j] + v;
            this.faceB[f] = part.faceB[j] + v;
            this.faceC[f] = part.faceC[j] + v;
            this.colorsA[f] = part.colorsA[j];
            this.colorsB[f] = part.colorsB[j];
            this.colorsC[f] = part.colorsC[j];
            if (prios) {
               this.facePriorities[f] = part.facePriorities != null ? part.facePriorities[j] : part.priority;
            }
            if (alphas && part.faceAlphas != null) {
               this.faceAlphas[f] = part.faceAlphas[j];
            }
            if (textures) {
               this.faceTextures[f] = part.faceTextures != null ? part.faceTextures[j] : -1;
               if (part.textureU != null) {
                  System.arraycopy(part.textureU, j * 3, this.textureU, f * 3, 3);
                  System.arraycopy(part.textureV, j * 3, this.textureV, f * 3, 3);
               }
            }
         }
         System.arraycopy(part.verticesX, 0, this.verticesX, v, part.vertexCount);
         System.arraycopy(part.verticesY, 0, this.verticesY, v, part.vertexCount);
         System.arraycopy(part.verticesZ, 0, this.verticesZ, v, part.vertexCount);
         v += part.vertexCount;
      }
      if (this.priority == -1) {
         this.priority = 0;
      }
      this.calculateBounds();
   }

   /**
    * Copies this model into target with its own vertices. The alphas are shared when shareAlpha
    * is set, else copied so a frame may change them.
    */
   AnimatedModel copyInto(AnimatedModel target, boolean shareAlpha) {
      target.vertexCount = this.vertexCount;
      target.faceCount = this.faceCount;
      if (target.verticesX == null || target.verticesX.length < this.vertexCount) {
         target.verticesX = new int[this.vertexCount + 100];
         target.verticesY = new int[this.vertexCount + 100];
         target.verticesZ = new int[this.vertexCount + 100];
      }
      System.arraycopy(this.verticesX, 0, target.verticesX, 0, this.vertexCount);
      System.arraycopy(this.verticesY, 0, target.verticesY, 0, this.vertexCount);
      System.arraycopy(this.verticesZ, 0, target.verticesZ, 0, this.vertexCount);
      if (shareAlpha || this.faceAlphas == null) {
         target.faceAlphas = this.faceAlphas;
      } else {
         target.faceAlphas = this.faceAlphas.clone();
      }
      target.faceA = this.faceA;
      target.faceB = this.faceB;
      target.faceC = this.faceC;
      target.colorsA = this.colorsA;
      target.colorsB = this.colorsB;
      target.colorsC = this.colorsC;
      target.lightSource = this.lightSource;
      target.lightAmbient = this.lightAmbient;
      target.lightContrast = this.lightContrast;
      target.lightTurns = this.lightTurns;
      target.facePriorities = this.facePriorities;
      target.priority = this.priority;
      target.faceTextures = this.faceTextures;
      target.textureU = this.textureU;
      target.textureV = this.textureV;
      target.vertexGroups = this.vertexGroups;
      target.faceGroups = this.faceGroups;
      target.singleTile = false;
      target.modelHeight = this.modelHeight;
      target.bottomY = this.bottomY;
      target.xzRadius = this.xzRadius;
      target.radius = this.radius;
      target.childState = this.childState;
      return target;
   }

   /** A copy in the first shared scratch model, valid until the next derive. */
   public AnimatedModel derive(boolean shareAlpha) {
      return this.copyInto(sharedA, shareAlpha);
   }

   /** A copy in the second shared scratch model, valid until the next deriveVariant. */
   public AnimatedModel deriveVariant(boolean shareAlpha) {
      return this.copyInto(sharedB, shareAlpha);
   }

   /** A new model with its own vertices. */
   public AnimatedModel copy(boolean shareAlpha) {
      return this.copyInto(new AnimatedModel(), shareAlpha);
   }

   public void applyFrame(ResampledSound frames, int frame) {
      if (this.vertexGroups == null || frame == -1) {
         return;
      }
      this.applyTransforms(frames.entries[frame], null, false);
   }

   /**
    * Applies the first frame to every transform whose index is not in mask and the second frame
    * to those that are. Origin transforms of both frames always apply.
    */
   public void applyFramePair(ResampledSound framesA, int frameA, ResampledSound framesB, int frameB, int[] mask) {
      if (frameA == -1) {
         return;
      }
      if (mask == null || frameB == -1) {
         this.applyFrame(framesA, frameA);
         return;
      }
      if (this.vertexGroups == null) {
         return;
      }
      this.applyTransforms(framesA.entries[frameA], mask, false);
      this.applyTransforms(framesB.entries[frameB], mask, true);
   }

   /**
    * Runs a frame's transforms from a zero origin: all of them when mask is null, else the origin
    * transforms and those whose index is in mask (inMask) or is not (!inMask).
    */
   void applyTransforms(FrameDecoder decoded, int[] mask, boolean inMask) {
      DataTable skeleton = decoded.source;
      originX = 0;
      originY = 0;
      originZ = 0;
      for (int i = 0; i < decoded.count; ++i) {
         int index = decoded.indexMap[i];
         if (mask == null || skeleton.objectIds[index] == 0 || contains(mask, index) == inMask) {
            this.transform(skeleton.objectIds[index], skeleton.objectData[index], decoded.offsetValues[i], decoded.lengthValues[i], decoded.widthValues[i]);
         }
      }
   }

   static boolean contains(int[] values, int value) {
      for (int i = 0; i < values.length; ++i) {
         if (values[i] == value) {
            return true;
         }
      }
      return false;
   }

   /**
    * Transform types: 0 sets the origin to the labelled vertices' centre plus (dx, dy, dz), 1
    * moves them, 2 turns them about the origin (angles in 256ths of a turn), 3 scales them about
    * the origin (128 is unscaled) and 5 changes the labelled faces' alpha.
    */
   void transform(int type, int[] labels, int dx, int dy, int dz) {
      if (type == 0) {
         int n = 0;
         originX = 0;
         originY = 0;
         originZ = 0;
         for (int l = 0; l < labels.length; ++l) {
            if (labels[l] < this.vertexGroups.length) {
               int[] group = this.vertexGroups[labels[l]];
               for (int k = 0; k < group.length; ++k) {
                  originX += this.verticesX[group[k]];
                  originY += this.verticesY[group[k]];
                  originZ += this.verticesZ[group[k]];
                  ++n;
               }
            }
         }
         if (n > 0) {
            originX = originX / n + dx;
            originY = originY / n + dy;
            originZ = originZ / n + dz;
         } else {
            originX = dx;
            originY = dy;
            originZ = dz;
         }
      } else if (type == 5) {
         if (this.faceGroups == null || this.faceAlphas == null) {
            return;
         }
         for (int l = 0; l < labels.length; ++l) {
            if (labels[l] < this.faceGroups.length) {
               int[] group = this.faceGroups[labels[l]];
               for (int k = 0; k < group.length; ++k) {
                  int value = (this.faceAlphas[group[k]] & 255) + dx * 8;
                  this.faceAlphas[group[k]] = (byte) (value < 0 ? 0 : (value > 255 ? 255 : value));
               }
            }
         }
      } else {
         for (int l = 0; l < labels.length; ++l) {
            if (labels[l] >= this.vertexGroups.length) {
               continue;
            }
            int[] group = this.vertexGroups[labels[l]];
            for (int k = 0; k < group.length; ++k) {
               int v = group[k];
               if (type == 1) {
                  this.verticesX[v] += dx;
                  this.verticesY[v] += dy;
                  this.verticesZ[v] += dz;
               } else if (type == 2) {
                  int x = this.verticesX[v] - originX;
                  int y = this.verticesY[v] - originY;
                  int z = this.verticesZ[v] - originZ;
                  int roll = (dz & 255) * 8;
                  int pitch = (dx & 255) * 8;
                  int yaw = (dy & 255) * 8;
                  if (roll != 0) {
                     int t = y * LightingData.sinTable[roll] + x * LightingData.cosTable[roll] >> 16;
                     y = y * LightingData.cosTable[roll] - x * LightingData.sinTable[roll] >> 16;
                     x = t;
                  }
                  if (pitch != 0) {
                     int t = y * LightingData.cosTable[pitch] - z * LightingData.sinTable[pitch] >> 16;
                     z = y * LightingData.sinTable[pitch] + z * LightingData.cosTable[pitch] >> 16;
                     y = t;
                  }
                  if (yaw != 0) {
                     int t = z * LightingData.sinTable[yaw] + x * LightingData.cosTable[yaw] >> 16;
                     z = z * LightingData.cosTable[yaw] - x * LightingData.sinTable[yaw] >> 16;
                     x = t;
                  }
                  this.verticesX[v] = x + originX;
                  this.verticesY[v] = y + originY;
                  this.verticesZ[v] = z + originZ;
               } else if (type == 3) {
                  this.verticesX[v] = (this.verticesX[v] - originX) * dx / 128 + originX;
                  this.verticesY[v] = (this.verticesY[v] - originY) * dy / 128 + originY;
                  this.verticesZ[v] = (this.verticesZ[v] - originZ) * dz / 128 + originZ;
               }
            }
         }
      }
   }

   public void rotate90() {
      this.lightTurns = this.lightTurns + 1 & 3;
      for (int i = 0; i < this.vertexCount; ++i) {
         int x = this.verticesX[i];
         this.verticesX[i] = this.verticesZ[i];
         this.verticesZ[i] = -x;
      }
   }

   public void rotate180() {
      this.lightTurns = this.lightTurns + 2 & 3;
      for (int i = 0; i < this.vertexCount; ++i) {
         this.verticesX[i] = -this.verticesX[i];
         this.verticesZ[i] = -this.verticesZ[i];
      }
   }

   public void rotate270() {
      this.lightTurns = this.lightTurns + 3 & 3;
      for (int i = 0; i < this.vertexCount; ++i) {
         int z = this.verticesZ[i];
         this.verticesZ[i] = this.verticesX[i];
         this.verticesX[i] = -z;
      }
   }

   /**
    * Lights the colours again from the unlit source with a light from (x, y, z). The light is turned
    * back by the model's quarter turns, so the faces are lit as they stand in the scene.
    */
   void relight(int x, int y, int z) {
      if (this.lightSource == null) {
         return;
      }
      for (int turn = 0; turn < this.lightTurns; ++turn) {
         int previousX = x;
         x = -z;
         z = previousX;
      }
      AnimatedModel lit = this.lightSource.light(this.lightAmbient, this.lightContrast, x, y, z);
      this.colorsA = lit.colorsA;
      this.colorsB = lit.colorsB;
      this.colorsC = lit.colorsC;
   }

   /** Scales each axis, 128 being unscaled. */
   public void scale(int x, int y, int z) {
      for (int i = 0; i < this.vertexCount; ++i) {
         this.verticesX[i] = this.verticesX[i] * x / 128;
         this.verticesY[i] = this.verticesY[i] * y / 128;
         this.verticesZ[i] = this.verticesZ[i] * z / 128;
      }
   }

   public void translate(int x, int y, int z) {
      for (int i = 0; i < this.vertexCount; ++i) {
         this.verticesX[i] += x;
         this.verticesY[i] += y;
         this.verticesZ[i] += z;
      }
   }

   /** Turns the model about the x axis by angle (2048 per turn). */
   public void setPitch(int angle) {
      int sin = LightingData.sinTable[angle & 2047];
      int cos = LightingData.cosTable[angle & 2047];
      for (int i = 0; i < this.vertexCount; ++i) {
         int y = this.verticesY[i];
         int z = this.verticesZ[i];
         this.verticesY[i] = y * cos - z * sin >> 16;
         this.verticesZ[i] = y * sin + z * cos >> 16;
      }
   }

   /**
    * Height above the origin (y grows downwards), lowest point, and the horizontal and full
    * radii used for culling.
    */
   public void calculateBounds() {
      int top = 0;
      int bottom = 0;
      int xz = 0;
      for (int i = 0; i < this.vertexCount; ++i) {
         int y = this.verticesY[i];
         if (-y > top) {
            top = -y;
         }
         if (y > bottom) {
            bottom = y;
         }
         int d = this.verticesX[i] * this.verticesX[i] + this.verticesZ[i] * this.verticesZ[i];
         if (d > xz) {
            xz = d;
         }
      }
      this.modelHeight = top;
      this.bottomY = bottom;
      this.xzRadius = (int) (Math.sqrt(xz) + 0.99D);
      this.radius = (int) (Math.sqrt(xz + top * top) + 0.99D);
      this.childState = top;
   }

   /** Height above the origin; the scene darkens the ground under a location by a quarter of it. */
   public int getHeight() {
      return this.modelHeight;
   }

   public void prepare() {
      this.calculateBounds();
   }

   /**
    * Draws the model alone (e.g. an item icon): turned by roll about z, by yaw (plus turn) about
    * y and by pitch about x, then moved by (x, y, z) in view space.
    */
   public void render(int turn, int yaw, int roll, int pitch, int x, int y, int z) {
      int n = this.vertexCount;
      int[] sx = new int[n];
      int[] sy = new int[n];
      int[] sz = new int[n];
      int yawAngle = turn + yaw & 2047;
      for (int i = 0; i < n; ++i) {
         int vx = this.verticesX[i];
         int vy = this.verticesY[i];
         int vz = this.verticesZ[i];
         if (roll != 0) {
            int t = vy * LightingData.sinTable[roll] + vx * LightingData.cosTable[roll] >> 16;
            vy = vy * LightingData.cosTable[roll] - vx * LightingData.sinTable[roll] >> 16;
            vx = t;
         }
         if (yawAngle != 0) {
            int t = vz * LightingData.sinTable[yawAngle] + vx * LightingData.cosTable[yawAngle] >> 16;
            vz = vz * LightingData.cosTable[yawAngle] - vx * LightingData.sinTable[yawAngle] >> 16;
            vx = t;
         }
         vx += x;
         vy += y;
         vz += z;
         int t = vy * LightingData.cosTable[pitch] - vz * LightingData.sinTable[pitch] >> 16;
         vz = vy * LightingData.sinTable[pitch] + vz * LightingData.cosTable[pitch] >> 16;
         vy = t;
         sz[i] = vz;
         if (vz >= 50) {
            sx[i] = LightingData.centerX + (vx << 9) / vz;
            sy[i] = LightingData.centerY + (vy << 9) / vz;
         } else {
            sx[i] = Integer.MIN_VALUE;
         }
      }
      this.drawFaces(sx, sy, sz, -1);
   }

   /**
    * Draws the model in the scene. x, y and z are its position relative to the camera; the model
    * is first turned by orientation, then by the camera's yaw and pitch.
    */
   void renderChild(int orientation, int pitchSin, int pitchCos, int yawSin, int yawCos, int x, int y, int z, int tag) {
      int depth = z * yawCos - x * yawSin >> 16;
      int centreZ = y * pitchSin + depth * pitchCos >> 16;
      if (centreZ + this.radius < 50 || centreZ - this.radius > 3500) {
         return;
      }
      int n = this.vertexCount;
      int[] sx = new int[n];
      int[] sy = new int[n];
      int[] sz = new int[n];
      int sin = LightingData.sinTable[orientation & 2047];
      int cos = LightingData.cosTable[orientation & 2047];
      for (int i = 0; i < n; ++i) {
         int vx = this.verticesX[i];
         int vy = this.verticesY[i];
         int vz = this.verticesZ[i];
         if (orientation != 0) {
            int t = vz * sin + vx * cos >> 16;
            vz = vz * cos - vx * sin >> 16;
            vx = t;
         }
         vx += x;
         vy += y;
         vz += z;
         int t = vz * yawSin + vx * yawCos >> 16;
         vz = vz * yawCos - vx * yawSin >> 16;
         vx = t;
         t = vy * pitchCos - vz * pitchSin >> 16;
         vz = vy * pitchSin + vz * pitchCos >> 16;
         vy = t;
         sz[i] = vz;
         if (vz >= 50) {
            sx[i] = LightingData.centerX + (vx << 9) / vz;
            sy[i] = LightingData.centerY + (vy << 9) / vz;
         } else {
            sx[i] = Integer.MIN_VALUE;
         }
      }
      this.drawFaces(sx, sy, sz, tag);
   }

   /**
    * Draws the front faces from the farthest to the nearest; among faces at the same depth the
    * higher priority is drawn later.
    */
   void drawFaces(int[] sx, int[] sy, int[] sz, int tag) {
      long[] order = new long[this.faceCount];
      int visible = 0;
      boolean picked = false;
      for (int f = 0; f < this.faceCount; ++f) {
         if (this.colorsC[f] == -2) {
            continue;
         }
         int a = this.faceA[f];
         int b = this.faceB[f];
         int c = this.faceC[f];
         if (sx[a] == Integer.MIN_VALUE || sx[b] == Integer.MIN_VALUE || sx[c] == Integer.MIN_VALUE) {
            continue;
         }
         if ((sx[a] - sx[b]) * (sy[c] - sy[b]) - (sy[a] - sy[b]) * (sx[c] - sx[b]) <= 0) {
            continue;
         }
         if (tag != -1 && pickEnabled && !picked && inside(pickX, pickY, sx[a], sy[a], sx[b], sy[b], sx[c], sy[c])) {
            picked = true;
         }
         int depth = (sz[a] + sz[b] + sz[c]) / 3 + 65536;
         int prio = this.facePriorities != null ? this.facePriorities[f] & 15 : this.priority & 15;
         order[visible++] = (long) (16777215 - depth) << 36 | (long) prio << 32 | f;
      }
      if (picked && count < packed.length) {
         packed[count++] = tag;
      }
      Arrays.sort(order, 0, visible);
      for (int i = 0; i < visible; ++i) {
         int f = (int) (order[i] & 4294967295L);
         int a = this.faceA[f];
         int b = this.faceB[f];
         int c = this.faceC[f];
         LightingData.alpha = this.faceAlphas != null ? this.faceAlphas[f] & 255 : 0;
         int ca = this.colorsA[f];
         int cb = this.colorsB[f];
         int cc = this.colorsC[f];
         if (this.faceTextures != null && this.faceTextures[f] != -1) {
            int[] texels = LightingData.textures == null ? null : LightingData.textures.getRange(this.faceTextures[f], 0);
            if (texels != null && this.textureU != null) {
               int lb = cc == -1 ? ca : cb;
               int lc = cc == -1 ? ca : cc;
               LightingData.fillTextured(sx[a], sy[a], sx[b], sy[b], sx[c], sy[c], this.textureU[f * 3], this.textureV[f * 3], this.textureU[f * 3 + 1], this.textureV[f * 3 + 1],
                     this.textureU[f * 3 + 2], this.textureV[f * 3 + 2], ca, lb, lc, texels);
               continue;
            }
            // Without its pixels a textured face is drawn in the texture's average colour.
            int base = LightingData.textureColor(this.faceTextures[f]) & 65408;
            ca = base + ca;
            cb = cc == -1 ? ca : base + cb;
            cc = cc == -1 ? -1 : base + cc;
         }
         if (cc == -1) {
            LightingData.fillFlat(sx[a], sy[a], sx[b], sy[b], sx[c], sy[c], ca);
         } else {
            LightingData.fillGouraud(sx[a], sy[a], sx[b], sy[b], sx[c], sy[c], ca, cb, cc);
         }
      }
      LightingData.alpha = 0;
   }

   static boolean inside(int px, int py, int x1, int y1, int x2, int y2, int x3, int y3) {
      long d1 = (long) (px - x2) * (y1 - y2) - (long) (x1 - x2) * (py - y2);
      long d2 = (long) (px - x3) * (y2 - y3) - (long) (x2 - x3) * (py - y3);
      long d3 = (long) (px - x1) * (y3 - y1) - (long) (x3 - x1) * (py - y1);
      boolean negative = d1 < 0 || d2 < 0 || d3 < 0;
      boolean positive = d1 > 0 || d2 > 0 || d3 > 0;
      return !(negative && positive);
   }
}
