import java.util.IdentityHashMap;

/**
 * The scene graph: for each plane and tile it holds the floor paint, a wall, a wall decoration, a
 * floor decoration, up to five standing objects and a pile of up to three ground items, plus the
 * entities placed for the current frame. Occluders and the visibility map are shared by all
 * scenes.
 */
public class SceneBuilder {

   /** Set while the scene takes a click this frame. */
   public static boolean enabled;
   static final int MAX_OBJECTS = 5;
   /** Occluders per plane: type, minX, maxX, minZ, maxZ, minY, maxY. */
   static int[][][] occluders = new int[4][500][];
   static int[] occluderCounts = new int[4];
   /** visibility[pitch][yaw][dx + 25][dy + 25]: the tile can be on screen from that angle. */
   static boolean[][][][] visibility;
   static int lightX;
   static int lightY;
   static int lightZ;

   int planes;
   int width;
   int length;
   int[][][] heights;
   /** Per tile: shape, rotation, texture, four heights, four under and four over colours, two minimap colours. */
   int[][][][] paint;
   int[][][] renderPlanes;
   TileWall[][][] walls;
   TileFloor[][][] wallDecorations;
   TileDecor[][][] floorDecorations;
   TileDecor[][][][] objects;
   int[][][] objectCounts;
   Widget[][][][] groundItems;
   int[][][] groundItemTags;
   int[][][] groundItemHeights;
   IdentityHashMap entities = new IdentityHashMap();

   public SceneBuilder(int planes, int width, int length, int[][][] heights) {
      this.planes = planes;
      this.width = width;
      this.length = length;
      this.heights = heights;
      this.paint = new int[planes][width][length][];
      this.renderPlanes = new int[planes][width][length];
      this.walls = new TileWall[planes][width][length];
      this.wallDecorations = new TileFloor[planes][width][length];
      this.floorDecorations = new TileDecor[planes][width][length];
      this.objects = new TileDecor[planes][width][length][MAX_OBJECTS];
      this.objectCounts = new int[planes][width][length];
      this.groundItems = new Widget[planes][width][length][];
      this.groundItemTags = new int[planes][width][length];
      this.groundItemHeights = new int[planes][width][length];
   }

   /** Empties every tile, the placed entities and the occluders, before a new region is built. */
   public void clear() {
      for (int p = 0; p < this.planes; ++p) {
         for (int x = 0; x < this.width; ++x) {
            for (int y = 0; y < this.length; ++y) {
               this.paint[p][x][y] = null;
               this.renderPlanes[p][x][y] = 0;
               this.walls[p][x][y] = null;
               this.wallDecorations[p][x][y] = null;
               this.floorDecorations[p][x][y] = null;
               java.util.Arrays.fill(this.objects[p][x][y], null);
               this.objectCounts[p][x][y] = 0;
               this.groundItems[p][x][y] = null;
               this.groundItemTags[p][x][y] = 0;
            }
         }
         occluderCounts[p] = 0;
      }
      this.entities.clear();
   }

   public static void addOccluder(int plane, int type, int minX, int maxX, int minZ, int maxZ, int minY, int maxY) {
      if (occluderCounts[plane] < occluders[plane].length) {
         occluders[plane][occluderCounts[plane]++] = new int[]{type, minX, maxX, minZ, maxZ, minY, maxY};
      }
   }

   /**
    * Works out, for 9 pitches and 32 yaws, which tiles within 25 of the camera can appear in a
    * width by height viewport when their height lies between -minY and maxY. zooms holds the
    * camera distance used for each pitch.
    */
   public static void initRegion(int[] zooms, int minY, int maxY, int width, int height) {
      visibility = new boolean[9][32][51][51];
      for (int p = 0; p < 9; ++p) {
         int pitch = 128 + p * 32 + 15;
         int pitchSin = LightingData.sinTable[pitch];
         int pitchCos = LightingData.cosTable[pitch];
         int zoom = zooms[p];
         for (int yaw = 0; yaw < 32; ++yaw) {
            int angle = yaw * 64;
            int yawSin = LightingData.sinTable[angle];
            int yawCos = LightingData.cosTable[angle];
            for (int dx = -25; dx <= 25; ++dx) {
               for (int dy = -25; dy <= 25; ++dy) {
                  boolean seen = false;
                  for (int y = -minY; y <= maxY && !seen; y += 128) {
                     seen = projects(dx * 128, y, dy * 128, pitchSin, pitchCos, yawSin, yawCos, zoom, width, height);
                  }
                  visibility[p][yaw][dx + 25][dy + 25] = seen;
               }
            }
         }
      }
   }

   static boolean projects(int x, int y, int z, int pitchSin, int pitchCos, int yawSin, int yawCos, int zoom, int width, int height) {
      int rx = z * yawSin + x * yawCos >> 16;
      int rz = z * yawCos - x * yawSin >> 16;
      int ry = y * pitchCos - rz * pitchSin >> 16;
      int depth = y * pitchSin + rz * pitchCos >> 16;
      depth += zoom;
      if (depth < 50 || depth > 3500) {
         return false;
      }
      // A tile is kept when any point within half a tile of it lands on screen.
      int sx = width / 2 + (rx << 9) / depth;
      int sy = height / 2 + (ry << 9) / depth;
      int margin = (128 << 9) / depth;
      return sx >= -margin && sx <= width + margin && sy >= -margin && sy <= height + margin;
   }

   public void addTile(int plane, int x, int y, int shape, int rotation, int texture, int heightSW, int heightSE, int heightNE, int heightNW, int colorSW, int colorSE, int colorNE, int colorNW,
         int overSW, int overSE, int overNE, int overNW, int minimapColor, int minimapOverColor) {
      this.paint[plane][x][y] = new int[]{shape, rotation, texture, heightSW, heightSE, heightNE, heightNW, colorSW, colorSE, colorNE, colorNW, overSW, overSE, overNE, overNW, minimapColor,
            minimapOverColor};
   }

   public void setRenderPlane(int plane, int x, int y, int renderPlane) {
      this.renderPlanes[plane][x][y] = renderPlane;
   }

   public void addFloorDecoration(int plane, int x, int y, int height, Widget model, int tag, int config) {
      if (model == null) {
         return;
      }
      TileDecor decor = new TileDecor();
      decor.plane = plane;
      decor.height = height;
      decor.x = x * 128 + 64;
      decor.y = y * 128 + 64;
      decor.minX = decor.maxX = x;
      decor.minY = decor.maxY = y;
      decor.decorModel = model;
      decor.decorTag = tag * -1618158179;
      decor.config = config;
      this.floorDecorations[plane][x][y] = decor;
   }

   public void addWall(int plane, int x, int y, int height, Widget model, Widget extraModel, int orientationA, int orientationB, int tag, int config) {
      if (model == null && extraModel == null) {
         return;
      }
      TileWall wall = new TileWall();
      wall.height = height;
      wall.wallModel = model;
      wall.wallExtraModel = extraModel;
      wall.orientationA = orientationA;
      wall.orientationB = orientationB;
      wall.wallTag = tag * -289909937;
      wall.config = config;
      this.walls[plane][x][y] = wall;
   }

   public void addWallDecoration(int plane, int x, int y, int height, Widget model, Widget extraModel, int orientationA, int orientationB, int offsetX, int offsetY, int tag, int config) {
      if (model == null) {
         return;
      }
      TileFloor decoration = new TileFloor();
      decoration.height = height;
      decoration.floorModel = model;
      decoration.floorExtraModel = extraModel;
      decoration.orientationA = orientationA;
      decoration.orientationB = orientationB;
      decoration.offsetX = offsetX;
      decoration.offsetY = offsetY;
      decoration.floorTag = tag * -1713765193;
      decoration.config = config;
      this.wallDecorations[plane][x][y] = decoration;
   }

   /**
    * Rescales the offset of the wall decoration on the tile, which was placed for the default
    * displacement of 16, to the displacement of the wall it hangs on.
    */
   public void setWallDecorationOffset(int plane, int x, int y, int displacement) {
      TileFloor decoration = this.wallDecorations[plane][x][y];
      if (decoration != null) {
         decoration.offsetX = decoration.offsetX * displacement / 16;
         decoration.offsetY = decoration.offsetY * displacement / 16;
      }
   }

   public boolean addGameObject(int plane, int x, int y, int height, int sizeX, int sizeY, Widget model, int orientation, int tag, int config) {
      if (model == null) {
         return true;
      }
      return this.addObject(plane, x, y, sizeX, sizeY, x * 128 + sizeX * 64, y * 128 + sizeY * 64, height, model, orientation, tag, config, false);
   }

   boolean addObject(int plane, int minX, int minY, int sizeX, int sizeY, int fineX, int fineY, int height, Widget model, int orientation, int tag, int config, boolean temporary) {
      int maxX = minX + sizeX - 1;
      int maxY = minY + sizeY - 1;
      for (int tx = minX; tx <= maxX; ++tx) {
         for (int ty = minY; ty <= maxY; ++ty) {
            if (tx < 0 || ty < 0 || tx >= this.width || ty >= this.length || this.objectCounts[plane][tx][ty] >= MAX_OBJECTS) {
               return false;
            }
         }
      }
      TileDecor object = new TileDecor();
      object.plane = plane;
      object.height = height;
      object.x = fineX;
      object.y = fineY;
      object.orientation = orientation;
      object.minX = minX;
      object.maxX = maxX;
      object.minY = minY;
      object.maxY = maxY;
      object.decorModel = model;
      object.decorTag = tag * -1618158179;
      object.config = config;
      object.temporary = temporary;
      for (int tx = minX; tx <= maxX; ++tx) {
         for (int ty = minY; ty <= maxY; ++ty) {
            this.objects[plane][tx][ty][this.objectCounts[plane][tx][ty]++] = object;
         }
      }
      if (temporary) {
         this.entities.put(model, object);
      }
      return true;
   }

   void removeObject(TileDecor object) {
      for (int tx = object.minX; tx <= object.maxX; ++tx) {
         for (int ty = object.minY; ty <= object.maxY; ++ty) {
            TileDecor[] list = this.objects[object.plane][tx][ty];
            int count = this.objectCounts[object.plane][tx][ty];
            for (int i = 0; i < count; ++i) {
               if (list[i] == object) {
                  System.arraycopy(list, i + 1, list, i, count - i - 1);
                  list[--count] = null;
                  this.objectCounts[object.plane][tx][ty] = count;
                  break;
               }
            }
         }
      }
   }

   /**
    * Places an actor for this frame on the tiles its size covers. An actor placed again replaces
    * its earlier placement.
    */
   public boolean addEntity(int plane, int x, int y, int height, int size, Widget model, int orientation, int tag, boolean extend) {
      int radius = extend ? size + 128 : size;
      return this.placeEntity(plane, x - radius >> 7, y - radius >> 7, x + radius >> 7, y + radius >> 7, x, y, height, model, orientation, tag);
   }

   public boolean drawModelBasic(int plane, int x, int y, int height, int size, Widget model, int orientation, int tag, boolean extend) {
      return this.addEntity(plane, x, y, height, size, model, orientation, tag, extend);
   }

   /** Places an entity for this frame over the given tile range. */
   public boolean drawModelFull(int plane, int x, int y, int height, int size, Widget model, int orientation, int tag, int minX, int minY, int maxX, int maxY) {
      return this.placeEntity(plane, minX, minY, maxX, maxY, x, y, height, model, orientation, tag);
   }

   boolean placeEntity(int plane, int minX, int minY, int maxX, int maxY, int x, int y, int height, Widget model, int orientation, int tag) {
      if (model == null) {
         return true;
      }
      TileDecor previous = (TileDecor) this.entities.remove(model);
      if (previous != null) {
         this.removeObject(previous);
      }
      return this.addObject(plane, minX, minY, maxX - minX + 1, maxY - minY + 1, x, y, height, model, orientation, tag, 0, true);
   }

   public void addGroundItem(int plane, int x, int y, int height, Widget first, int tag, Widget second, Widget third) {
      this.groundItems[plane][x][y] = new Widget[]{first, second, third};
      this.groundItemTags[plane][x][y] = tag;
      this.groundItemHeights[plane][x][y] = height;
   }

   public void removeGroundItem(int plane, int x, int y) {
      this.groundItems[plane][x][y] = null;
      this.groundItemTags[plane][x][y] = 0;
   }

   public void removeWall(int plane, int x, int y) {
      this.walls[plane][x][y] = null;
   }

   public void removeDecoration(int plane, int x, int y) {
      this.wallDecorations[plane][x][y] = null;
   }

   public void removeGroundObject(int plane, int x, int y) {
      this.floorDecorations[plane][x][y] = null;
   }

   /** Removes the location (not an entity) whose footprint starts at the tile. */
   public void removeObject(int plane, int x, int y) {
      TileDecor object = this.getDecor(plane, x, y);
      if (object != null) {
         this.removeObject(object);
      }
   }

   public TileWall getWall(int plane, int x, int y) {
      return this.walls[plane][x][y];
   }

   public TileFloor getFloor(int plane, int x, int y) {
      return this.wallDecorations[plane][x][y];
   }

   public TileDecor getItemPile(int plane, int x, int y) {
      return this.floorDecorations[plane][x][y];
   }

   /** The location of kind 2 whose footprint starts at the tile, or null. */
   public TileDecor getDecor(int plane, int x, int y) {
      int count = this.objectCounts[plane][x][y];
      for (int i = 0; i < count; ++i) {
         TileDecor object = this.objects[plane][x][y][i];
         int tag = object.decorTag * 2064355509;
         if ((tag >> 29 & 3) == 2 && object.minX == x && object.minY == y) {
            return object;
         }
      }
      return null;
   }

   public int getWallTag(int plane, int x, int y) {
      TileWall wall = this.walls[plane][x][y];
      return wall == null ? 0 : wall.wallTag * -1209998417;
   }

   public int getWallDecorationTag(int plane, int x, int y) {
      TileFloor decoration = this.wallDecorations[plane][x][y];
      return decoration == null ? 0 : decoration.floorTag * -133424889;
   }

   public int getObjectTag(int plane, int x, int y) {
      TileDecor object = this.getDecor(plane, x, y);
      return object == null ? 0 : object.decorTag * 2064355509;
   }

   public int getFloorDecorationTag(int plane, int x, int y) {
      TileDecor decor = this.floorDecorations[plane][x][y];
      return decor == null ? 0 : decor.decorTag * 2064355509;
   }

   /** The config byte of whichever layer on the tile carries tag, or -1. */
   public int getObjectFlags(int plane, int x, int y, int tag) {
      TileWall wall = this.walls[plane][x][y];
      if (wall != null && wall.wallTag * -1209998417 == tag) {
         return wall.config & 255;
      }
      TileFloor decoration = this.wallDecorations[plane][x][y];
      if (decoration != null && decoration.floorTag * -133424889 == tag) {
         return decoration.config & 255;
      }
      TileDecor floor = this.floorDecorations[plane][x][y];
      if (floor != null && floor.decorTag * 2064355509 == tag) {
         return floor.config & 255;
      }
      int count = this.objectCounts[plane][x][y];
      for (int i = 0; i < count; ++i) {
         TileDecor object = this.objects[plane][x][y][i];
         if (object.decorTag * 2064355509 == tag) {
            return object.config & 255;
         }
      }
      return -1;
   }

   /** Sets the direction the scene's models are lit from. */
   /**
    * Lights every location model in the scene again with a light from (x, y, z), once the scene is
    * built; temporary entities are lit on their own each frame.
    */
   public void applyLighting(int x, int y, int z) {
      lightX = x;
      lightY = y;
      lightZ = z;
      IdentityHashMap done = new IdentityHashMap();
      for (int p = 0; p < this.planes; ++p) {
         for (int tx = 0; tx < this.width; ++tx) {
            for (int ty = 0; ty < this.length; ++ty) {
               TileWall wall = this.walls[p][tx][ty];
               if (wall != null) {
                  relight(wall.wallModel, done);
                  relight(wall.wallExtraModel, done);
               }
               TileFloor decoration = this.wallDecorations[p][tx][ty];
               if (decoration != null) {
                  relight(decoration.floorModel, done);
                  relight(decoration.floorExtraModel, done);
               }
               if (this.floorDecorations[p][tx][ty] != null) {
                  relight(this.floorDecorations[p][tx][ty].decorModel, done);
               }
               for (int i = 0; i < this.objectCounts[p][tx][ty]; ++i) {
                  TileDecor object = this.objects[p][tx][ty][i];
                  if (object != null && !object.temporary) {
                     relight(object.decorModel, done);
                  }
               }
            }
         }
      }
   }

   static void relight(Widget model, IdentityHashMap done) {
      if (model instanceof AnimatedModel && done.put(model, model) == null) {
         ((AnimatedModel) model).relight(lightX, lightY, lightZ);
      }
   }

   /**
    * Makes a bridge tile: everything on planes 1 and up moves down one plane, and what stood on
    * plane 0 goes to the top plane, drawn beneath the bridge.
    */
   public void linkBelow(int x, int y) {
      int top = this.planes - 1;
      int[] paint = this.paint[0][x][y];
      TileWall wall = this.walls[0][x][y];
      TileFloor decoration = this.wallDecorations[0][x][y];
      TileDecor floor = this.floorDecorations[0][x][y];
      TileDecor[] objects = this.objects[0][x][y];
      int count = this.objectCounts[0][x][y];
      Widget[] items = this.groundItems[0][x][y];
      for (int p = 0; p < top; ++p) {
         this.paint[p][x][y] = this.paint[p + 1][x][y];
         this.walls[p][x][y] = this.walls[p + 1][x][y];
         this.wallDecorations[p][x][y] = this.wallDecorations[p + 1][x][y];
         this.floorDecorations[p][x][y] = this.floorDecorations[p + 1][x][y];
         this.objects[p][x][y] = this.objects[p + 1][x][y];
         this.objectCounts[p][x][y] = this.objectCounts[p + 1][x][y];
         this.groundItems[p][x][y] = this.groundItems[p + 1][x][y];
         this.renderPlanes[p][x][y] = this.renderPlanes[p + 1][x][y];
         for (int i = 0; i < this.objectCounts[p][x][y]; ++i) {
            this.objects[p][x][y][i].plane = p;
         }
      }
      this.paint[top][x][y] = paint;
      this.walls[top][x][y] = wall;
      this.wallDecorations[top][x][y] = decoration;
      this.floorDecorations[top][x][y] = floor;
      this.objects[top][x][y] = objects;
      this.objectCounts[top][x][y] = count;
      this.groundItems[top][x][y] = items;
      for (int i = 0; i < count; ++i) {
         objects[i].plane = top;
      }
   }
}
