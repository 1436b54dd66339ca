/**
 * An unlit model as stored in the model archive: vertices, faces with HSL colours or textures,
 * priorities, alphas and the labels that animation frames use. light() turns it into the drawable
 * AnimatedModel.
 */
public class Model {

   int vertexCount;
   int[] verticesX;
   int[] verticesY;
   int[] verticesZ;
   int faceCount;
   int[] faceA;
   int[] faceB;
   int[] faceC;
   short[] faceColors;
   /** Bit 0 set: flat shaded. */
   byte[] faceRender;
   byte[] facePriorities;
   byte priority;
   byte[] faceAlphas;
   /** Texture id per face, -1 for a coloured face. */
   short[] faceTextures;
   int[] vertexLabels;
   int[] faceLabels;
   /** Texture triangles: the three vertices that span a texture's u and v axes. */
   int texCount;
   int[] texP;
   int[] texM;
   int[] texN;
   /** Texture triangle of each textured face, -1 to use the face itself. */
   short[] faceTexCoords;

   Model() {
   }

   /**
    * Decodes the archive layout: the counts and section lengths sit in the last 18 bytes, the
    * sections follow one another from the start.
    */
   Model(byte[] data) {
      int end = data.length - 18;
      this.vertexCount = u16(data, end);
      this.faceCount = u16(data, end + 2);
      int texCount = data[end + 4] & 255;
      int hasRender = data[end + 5] & 255;
      int prio = data[end + 6] & 255;
      int hasAlpha = data[end + 7] & 255;
      int hasFaceLabels = data[end + 8] & 255;
      int hasVertexLabels = data[end + 9] & 255;
      int xLen = u16(data, end + 10);
      int yLen = u16(data, end + 12);
      int zLen = u16(data, end + 14);
      int indexLen = u16(data, end + 16);
      int vc = this.vertexCount;
      int fc = this.faceCount;
      int pos = 0;
      int flagsAt = pos;
      pos += vc;
      int kindsAt = pos;
      pos += fc;
      int prioAt = pos;
      if (prio == 255) {
         pos += fc;
      }
      int faceLabelAt = pos;
      if (hasFaceLabels == 1) {
         pos += fc;
      }
      int renderAt = pos;
      if (hasRender == 1) {
         pos += fc;
      }
      int vertexLabelAt = pos;
      if (hasVertexLabels == 1) {
         pos += vc;
      }
      int alphaAt = pos;
      if (hasAlpha == 1) {
         pos += fc;
      }
      int indexAt = pos;
      pos += indexLen;
      int colorAt = pos;
      pos += fc * 2;
      int texAt = pos;
      pos += texCount * 6;
      int[] cursor = new int[]{pos, pos + xLen, pos + xLen + yLen};
      this.verticesX = new int[vc];
      this.verticesY = new int[vc];
      this.verticesZ = new int[vc];
      if (hasVertexLabels == 1) {
         this.vertexLabels = new int[vc];
      }
      int x = 0;
      int y = 0;
      int z = 0;
      for (int i = 0; i < vc; ++i) {
         int flags = data[flagsAt + i];
         if ((flags & 1) != 0) {
            x += smart(data, cursor, 0);
         }
         if ((flags & 2) != 0) {
            y += smart(data, cursor, 1);
         }
         if ((flags & 4) != 0) {
            z += smart(data, cursor, 2);
         }
         this.verticesX[i] = x;
         this.verticesY[i] = y;
         this.verticesZ[i] = z;
         if (hasVertexLabels == 1) {
            this.vertexLabels[i] = data[vertexLabelAt + i] & 255;
         }
      }
      this.faceColors = new short[fc];
      this.faceRender = new byte[fc];
      this.faceTextures = new short[fc];
      this.faceTexCoords = new short[fc];
      this.texCount = texCount;
      this.texP = new int[texCount];
      this.texM = new int[texCount];
      this.texN = new int[texCount];
      for (int i = 0; i < texCount; ++i) {
         this.texP[i] = u16(data, texAt + i * 6);
         this.texM[i] = u16(data, texAt + i * 6 + 2);
         this.texN[i] = u16(data, texAt + i * 6 + 4);
      }
      if (prio == 255) {
         this.facePriorities = new byte[fc];
      } else {
         this.priority = (byte) prio;
      }
      if (hasAlpha == 1) {
         this.faceAlphas = new byte[fc];
      }
      if (hasFaceLabels == 1) {
         this.faceLabels = new int[fc];
      }
      for (int i = 0; i < fc; ++i) {
         this.faceColors[i] = (short) u16(data, colorAt + i * 2);
         this.faceTextures[i] = -1;
         this.faceTexCoords[i] = -1;
         if (hasRender == 1) {
            int render = data[renderAt + i];
            this.faceRender[i] = (byte) (render & 1);
            // A textured face keeps its texture id in the colour field.
            if ((render & 2) != 0) {
               this.faceTextures[i] = this.faceColors[i];
               this.faceColors[i] = 127;
               this.faceTexCoords[i] = (short) (render >> 2 & 255);
            }
         }
         if (prio == 255) {
            this.facePriorities[i] = data[prioAt + i];
         }
         if (hasAlpha == 1) {
            this.faceAlphas[i] = data[alphaAt + i];
         }
         if (hasFaceLabels == 1) {
            this.faceLabels[i] = data[faceLabelAt + i] & 255;
         }
      }
      this.faceA = new int[fc];
      this.faceB = new int[fc];
      this.faceC = new int[fc];
      int[] idx = new int[]{indexAt};
      int a = 0;
      int b = 0;
      int c = 0;
      int last = 0;
      for (int i = 0; i < fc; ++i) {
         int kind = data[kindsAt + i];
         if (kind == 1) {
            a = smartAt(data, idx) + last;
            b = smartAt(data, idx) + a;
            c = smartAt(data, idx) + b;
            last = c;
         } else if (kind == 2) {
            b = c;
            c = smartAt(data, idx) + last;
            last = c;
         } else if (kind == 3) {
            a = c;
            c = smartAt(data, idx) + last;
            last = c;
         } else if (kind == 4) {
            int swap = a;
            a = b;
            b = swap;
            c = smartAt(data, idx) + last;
            last = c;
         }
         this.faceA[i] = a;
         this.faceB[i] = b;
         this.faceC[i] = c;
      }
   }

   /**
    * Joins count parts into one model. Per-face arrays are only kept when a part has them.
    */
   public Model(Model[] parts, int count) {
      boolean render = false;
      boolean prios = false;
      boolean alphas = false;
      boolean vLabels = false;
      boolean fLabels = false;
      this.priority = -1;
      for (int i = 0; i < count; ++i) {
         Model part = parts[i];
         if (part != null) {
            this.vertexCount += part.vertexCount;
            this.faceCount += part.faceCount;
            render |= part.faceRender != null;
            if (part.facePriorities != null) {
               prios = true;
            } else if (this.priority == -1) {
               this.priority = part.priority;
            } else if (this.priority != part.priority) {
               prios = true;
            }
            alphas |= part.faceAlphas != null;
            this.texCount += part.texCount;
            vLabels |= part.vertexLabels != null;
            fLabels |= part.faceLabels != null;
         }
      }
      this.verticesX = new int[this.vertexCount];
      this.verticesY = new int[this.vertexCount];
      this.verticesZ = new int[this.vertexCount];
      this.faceA = new int[this.faceCount];
      this.faceB = new int[this.faceCount];
      this.faceC = new int[this.faceCount];
      this.faceColors = new short[this.faceCount];
      this.faceTextures = new short[this.faceCount];
      this.faceTexCoords = new short[this.faceCount];
      this.texP = new int[this.texCount];
      this.texM = new int[this.texCount];
      this.texN = new int[this.texCount];
      this.faceRender = render ? new byte[this.faceCount] : null;
      this.facePriorities = prios ? new byte[this.faceCount] : null;
      this.faceAlphas = alphas ? new byte[this.faceCount] : null;
      this.vertexLabels = vLabels ? new int[this.vertexCount] : null;
      this.faceLabels = fLabels ? new int[this.faceCount] : null;
      int v = 0;
      int f = 0;
      int t = 0;
      for (int i = 0; i < count; ++i) {
         Model part = parts[i];
         if (part == null) {
            continue;
         }
         for (int j = 0; j < part.texCount; ++j) {
            this.texP[t + j] = part.texP[j] + v;
            this.texM[t + j] = part.texM[j] + v;
            this.texN[t + j] = part.texN[j] + v;
         }
         for (int j = 0; j < part.faceCount; ++j, ++f) {
            short coords = part.faceTexCoords == null ? -1 : part.faceTexCoords[j];
            this.faceTexCoords[f] = coords == -1 ? -1 : (short) (coords + t);
            this.faceA[f] = part.faceA[j] + v;
            this.faceB[f] = part.faceB[j] + v;
            this.faceC[f] = part.faceC[j] + v;
            this.faceColors[f] = part.faceColors[j];
            this.faceTextures[f] = part.faceTextures == null ? -1 : part.faceTextures[j];
            if (render && part.faceRender != null) {
               this.faceRender[f] = part.faceRender[j];
            }
            if (prios) {
               this.facePriorities[f] = part.facePriorities != null ? part.facePriorities[j] : part.priority;
            }
            if (alphas && part.faceAlphas != null) {
               this.faceAlphas[f] = part.faceAlphas[j];
            }
            if (fLabels && part.faceLabels != null) {
               this.faceLabels[f] = part.faceLabels[j];
            }
         }
         for (int j = 0; j < part.vertexCount; ++j, ++v) {
            this.verticesX[v] = part.verticesX[j];
            this.verticesY[v] = part.verticesY[j];
            this.verticesZ[v] = part.verticesZ[j];
            if (vLabels && part.vertexLabels != null) {
               this.vertexLabels[v] = part.vertexLabels[j];
            }
         }
         t += part.texCount;
      }
      if (this.priority == -1) {
         this.priority = 0;
      }
   }

   /**
    * Returns null when the archive does not hold the model yet, or holds it in the newer layout.
    */
   public static Model load(ResourceArchive archive, int id, int file) {
      byte[] data = archive.getFile(id, file, (byte) 0);
      if (data == null) {
         return null;
      }
      // Models ending in two 0xFF bytes use the newer layout, which this decoder does not read.
      if (data[data.length - 1] == -1 && data[data.length - 2] == -1) {
         return null;
      }
      return new Model(data);
   }

   public static Model getModel(ResourceArchive archive, int id, int file) {
      return load(archive, id, file);
   }

   public void recolor(short from, short to) {
      for (int i = 0; i < this.faceCount; ++i) {
         if (this.faceColors[i] == from && this.faceTextures[i] == -1) {
            this.faceColors[i] = to;
         }
      }
   }

   /** Applies a definition's recolour and retexture tables; a null table changes nothing. */
   public void recolor(short[] from, short[] to, short[] textureFrom, short[] textureTo) {
      for (int i = 0; from != null && i < from.length; ++i) {
         this.recolor(from[i], to[i]);
      }
      for (int i = 0; textureFrom != null && i < textureFrom.length; ++i) {
         this.retexture(textureFrom[i], textureTo[i]);
      }
   }

   public void retexture(short from, short to) {
      for (int i = 0; i < this.faceCount; ++i) {
         if (this.faceTextures[i] == from) {
            this.faceTextures[i] = to;
         }
      }
   }

   /**
    * Lights the model with a light direction (x, y, z): each vertex (or each face when it is flat
    * shaded) gets ambient plus its normal's share of the light, divided by contrast.
    */
   public AnimatedModel light(int ambient, int contrast, int lightX, int lightY, int lightZ) {
      int vc = this.vertexCount;
      int fc = this.faceCount;
      int[] nx = new int[vc];
      int[] ny = new int[vc];
      int[] nz = new int[vc];
      int[] nCount = new int[vc];
      int[] fnx = new int[fc];
      int[] fny = new int[fc];
      int[] fnz = new int[fc];
      for (int i = 0; i < fc; ++i) {
         int a = this.faceA[i];
         int b = this.faceB[i];
         int c = this.faceC[i];
         int ux = this.verticesX[b] - this.verticesX[a];
         int uy = this.verticesY[b] - this.verticesY[a];
         int uz = this.verticesZ[b] - this.verticesZ[a];
         int vx = this.verticesX[c] - this.verticesX[a];
         int vy = this.verticesY[c] - this.verticesY[a];
         int vz = this.verticesZ[c] - this.verticesZ[a];
         int x = uy * vz - vy * uz;
         int y = uz * vx - vz * ux;
         int z = ux * vy - vx * uy;
         while (x > 8192 || y > 8192 || z > 8192 || x < -8192 || y < -8192 || z < -8192) {
            x >>= 1;
            y >>= 1;
            z >>= 1;
         }
         int len = (int) Math.sqrt(x * x + y * y + z * z);
         if (len <= 0) {
            len = 1;
         }
         x = x * 256 / len;
         y = y * 256 / len;
         z = z * 256 / len;
         fnx[i] = x;
         fny[i] = y;
         fnz[i] = z;
         if (this.faceRender == null || (this.faceRender[i] & 1) == 0) {
            nx[a] += x;
            ny[a] += y;
            nz[a] += z;
            ++nCount[a];
            nx[b] += x;
            ny[b] += y;
            nz[b] += z;
            ++nCount[b];
            nx[c] += x;
            ny[c] += y;
            nz[c] += z;
            ++nCount[c];
         }
      }
      int magnitude = (int) Math.sqrt(lightX * lightX + lightY * lightY + lightZ * lightZ);
      int scale = contrast * magnitude >> 8;
      AnimatedModel lit = new AnimatedModel();
      lit.vertexCount = vc;
      lit.verticesX = this.verticesX.clone();
      lit.verticesY = this.verticesY.clone();
      lit.verticesZ = this.verticesZ.clone();
      lit.faceCount = fc;
      lit.faceA = this.faceA;
      lit.faceB = this.faceB;
      lit.faceC = this.faceC;
      lit.facePriorities = this.facePriorities;
      lit.priority = this.priority;
      lit.faceAlphas = this.faceAlphas;
      lit.faceTextures = this.faceTextures;
      lit.colorsA = new int[fc];
      lit.colorsB = new int[fc];
      lit.colorsC = new int[fc];
      for (int i = 0; i < fc; ++i) {
         boolean flat = this.faceRender != null && (this.faceRender[i] & 1) != 0;
         int hsl = this.faceColors[i] & 65535;
         boolean textured = this.faceTextures[i] != -1;
         if (flat) {
            int level = ambient + (lightX * fnx[i] + lightY * fny[i] + lightZ * fnz[i]) / (scale + scale / 2 + 1);
            lit.colorsA[i] = textured ? clampLight(level) : shade(hsl, level);
            lit.colorsC[i] = -1;
         } else {
            int a = this.faceA[i];
            int b = this.faceB[i];
            int c = this.faceC[i];
            int la = ambient + (lightX * nx[a] + lightY * ny[a] + lightZ * nz[a]) / (scale * Math.max(1, nCount[a]) + 1);
            int lb = ambient + (lightX * nx[b] + lightY * ny[b] + lightZ * nz[b]) / (scale * Math.max(1, nCount[b]) + 1);
            int lc = ambient + (lightX * nx[c] + lightY * ny[c] + lightZ * nz[c]) / (scale * Math.max(1, nCount[c]) + 1);
            lit.colorsA[i] = textured ? clampLight(la) : shade(hsl, la);
            lit.colorsB[i] = textured ? clampLight(lb) : shade(hsl, lb);
            lit.colorsC[i] = textured ? clampLight(lc) : shade(hsl, lc);
         }
      }
      lit.textureU = new float[fc * 3];
      lit.textureV = new float[fc * 3];
      for (int i = 0; i < fc; ++i) {
         if (this.faceTextures[i] != -1) {
            this.mapTexture(i, lit.textureU, lit.textureV);
         }
      }
      lit.vertexGroups = groups(this.vertexLabels, vc);
      lit.faceGroups = groups(this.faceLabels, fc);
      lit.lightSource = this;
      lit.lightAmbient = ambient;
      lit.lightContrast = contrast;
      lit.calculateBounds();
      return lit;
   }

   /**
    * Texture coordinates of the face's corners: each corner is expressed in the axes of its
    * texture triangle, P at (0, 0), M at (1, 0) and N at (0, 1).
    */
   void mapTexture(int face, float[] us, float[] vs) {
      int coords = this.faceTexCoords == null ? -1 : this.faceTexCoords[face];
      int p = coords == -1 || coords >= this.texCount ? this.faceA[face] : this.texP[coords];
      int m = coords == -1 || coords >= this.texCount ? this.faceB[face] : this.texM[coords];
      int n = coords == -1 || coords >= this.texCount ? this.faceC[face] : this.texN[coords];
      double e1x = this.verticesX[m] - this.verticesX[p];
      double e1y = this.verticesY[m] - this.verticesY[p];
      double e1z = this.verticesZ[m] - this.verticesZ[p];
      double e2x = this.verticesX[n] - this.verticesX[p];
      double e2y = this.verticesY[n] - this.verticesY[p];
      double e2z = this.verticesZ[n] - this.verticesZ[p];
      double d11 = e1x * e1x + e1y * e1y + e1z * e1z;
      double d12 = e1x * e2x + e1y * e2y + e1z * e2z;
      double d22 = e2x * e2x + e2y * e2y + e2z * e2z;
      double den = d11 * d22 - d12 * d12;
      int[] corners = {this.faceA[face], this.faceB[face], this.faceC[face]};
      for (int k = 0; k < 3; ++k) {
         double wx = this.verticesX[corners[k]] - this.verticesX[p];
         double wy = this.verticesY[corners[k]] - this.verticesY[p];
         double wz = this.verticesZ[corners[k]] - this.verticesZ[p];
         double w1 = wx * e1x + wy * e1y + wz * e1z;
         double w2 = wx * e2x + wy * e2y + wz * e2z;
         us[face * 3 + k] = den == 0.0D ? 0.0F : (float) ((d22 * w1 - d12 * w2) / den);
         vs[face * 3 + k] = den == 0.0D ? 0.0F : (float) ((d11 * w2 - d12 * w1) / den);
      }
   }

   static int shade(int hsl, int level) {
      level = level * (hsl & 127) >> 7;
      return (hsl & 65408) + clampLight(level);
   }

   static int clampLight(int level) {
      return level < 2 ? 2 : (level > 126 ? 126 : level);
   }

   /**
    * Lists, for each label, the indices carrying it.
    */
   static int[][] groups(int[] labels, int count) {
      if (labels == null) {
         return null;
      }
      int max = -1;
      for (int i = 0; i < count; ++i) {
         max = Math.max(max, labels[i]);
      }
      int[] sizes = new int[max + 1];
      for (int i = 0; i < count; ++i) {
         ++sizes[labels[i]];
      }
      int[][] out = new int[max + 1][];
      for (int i = 0; i <= max; ++i) {
         out[i] = new int[sizes[i]];
         sizes[i] = 0;
      }
      for (int i = 0; i < count; ++i) {
         out[labels[i]][sizes[labels[i]]++] = i;
      }
      return out;
   }

   static int u16(byte[] data, int at) {
      return (data[at] & 255) << 8 | data[at + 1] & 255;
   }

   /** Signed smart at cursor[stream]: one byte -64..63 or two bytes -16384..16383. */
   static int smart(byte[] data, int[] cursor, int stream) {
      int at = cursor[stream];
      int first = data[at] & 255;
      if (first < 128) {
         cursor[stream] = at + 1;
         return first - 64;
      }
      cursor[stream] = at + 2;
      return u16(data, at) - 49152;
   }

   static int smartAt(byte[] data, int[] cursor) {
      return smart(data, cursor, 0);
   }
}
