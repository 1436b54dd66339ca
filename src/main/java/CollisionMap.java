/**
 * Keeps a two-dimensional grid of per-tile bit flags and updates it as walls, rectangular objects
 * and single-tile markers are added or removed. Most public methods first shift world x/y by the
 * stored origin values, then set bits with OR through addFlags or clear them with AND-NOT through
 * clearFlags. Wall methods branch on a type and a rotation and write matching bits into the tile
 * and one or two neighbours. Rectangle methods loop over a clipped area and, when removing, swap
 * the sizes for rotations 1 and 3. The constructor allocates the grid and then calls reset, so the
 * grid is never left unfilled.
 */
public class CollisionMap {

    /**
     * Origin offsets are subtracted, after multiplying by the constants each method uses, from
     * every incoming x and y before indexing flags, so callers pass world coordinates and the
     * array is indexed locally.
     */
    int originY = 0;
   int originX = 0;

    // Sizes are stored scrambled; the real value is width * 92043199 and height * 987536373.
    int width;
    int height;

   /**
    * Indexed as flags[x][y]; each int is a bit set, and bits from different sources are OR-ed
    * together and not counted, so clearing a bit removes it for every source that set it.
    */
   public int[][] flags;

    /**
     * Stores both sizes scrambled, then sizes the array and runs reset using the decoding products
     * from the comment above, so the array bounds and every later loop bound come from the same
     * expression.
     */
    public CollisionMap(int sizeX, int sizeY) {
        this.width = sizeX * -654084033;
        this.height = sizeY * -1511065507;
        this.flags = new int[this.width * 92043199][this.height * 987536373];
        // Must run after allocation: a new Java int array is all zeros, and reset gives it the
        // border and interior values.
        this.reset((byte) 37);
    }

    /**
     * Overwrites every cell, so any flags that walls or objects set before are lost; walls must be
     * added again after calling this.
     */
    public void reset(byte opaque) {
        for (int x = 0; x < this.width * 92043199; ++x) {
            for (int y = 0; y < this.height * 987536373; ++y) {
                // The border is one tile thick on the low sides but five on the high sides; with a
                // decoded width of 104, columns 0 and 99 to 103 are border and columns 1 to 98 are
                // interior.
                if (x == 0 || y == 0 || x >= this.width * 92043199 - 5 || y >= this.height * 987536373 - 5) {
                    // 16777215 sets all of bits 0 to 23 at once, so border tiles carry every wall,
                    // projectile and area bit used by the methods below.
                    this.flags[x][y] = 16777215;
                } else {
                   // Interior tiles get only bit 24 (16777216), which none of the wall or area
                   // masks below include, so later ORs and AND-NOTs never touch it.
                   this.flags[x][y] = 16777216;
                }
            }
        }

    }

    /**
     * ORs flag into one cell with no bounds check or origin shift; an x or y outside the array
     * throws ArrayIndexOutOfBoundsException.
     */
    void addFlags(int x, int y, int flag, byte opaque) {
        this.flags[x][y] |= flag;
    }

    /**
     * Each branch writes one bit into (x, y) and a matching bit into the neighbour the wall faces,
     * so both tiles record the wall. The checks are separate ifs rather than else-if, but at most
     * one type branch and one rotation branch can match; a type outside 0 to 3 or a rotation
     * outside 0 to 3 changes nothing.
     */
    public void addWallFlags(int x, int y, int type, int rotation, boolean blocksProjectiles, int opaque) {
        // No bounds check follows, so the shifted tile must lie at least one cell inside the
        // array; rotation 0 at local x = 0, for example, writes to x - 1 = -1 and throws.
        x -= this.originX * 1812566561;
        y -= this.originY * -1170276793;
        // Type 0 pairs a bit on the tile with a bit on a side neighbour: rotation 0 puts 128 on
        // (x, y) and 8 on (x - 1, y), and rotation 2 mirrors it with 8 on (x, y) and 128 on (x +
        // 1, y).
        if (0 == type) {
            if (rotation == 0) {
                this.addFlags(x, y, 128, (byte) -2);
                this.addFlags(x - 1, y, 8, (byte) -39);
            }

            if (rotation == 1) {
                this.addFlags(x, y, 2, (byte) 2);
                this.addFlags(x, 1 + y, 32, (byte) -68);
            }

            if (rotation == 2) {
                this.addFlags(x, y, 8, (byte) -77);
                this.addFlags(1 + x, y, 128, (byte) -52);
            }

            if (rotation == 3) {
                this.addFlags(x, y, 32, (byte) -5);
                this.addFlags(x, y - 1, 2, (byte) -1);
            }
        }

        // Types 1 and 3 share one branch and use diagonal neighbours; rotation 0 sets 1 on (x, y)
        // and 16 on (x - 1, y + 1).
        if (type == 1 || 3 == type) {
            if (rotation == 0) {
                this.addFlags(x, y, 1, (byte) -14);
                this.addFlags(x - 1, y + 1, 16, (byte) -18);
            }

            if (rotation == 1) {
                this.addFlags(x, y, 4, (byte) -121);
                this.addFlags(x + 1, 1 + y, 64, (byte) 0);
            }

            if (rotation == 2) {
                this.addFlags(x, y, 16, (byte) -43);
                this.addFlags(x + 1, y - 1, 1, (byte) -71);
            }

            if (3 == rotation) {
                this.addFlags(x, y, 64, (byte) -100);
                this.addFlags(x - 1, y - 1, 4, (byte) 5);
            }
        }

        // Type 2 is the union of two type 0 rotations. Rotation 0 writes 130 = 128 | 2 on the
        // tile, 8 on (x - 1, y) and 32 on (x, y + 1), which is what type 0 rotations 0 and 1 write
        // together.
        if (2 == type) {
            if (rotation == 0) {
                this.addFlags(x, y, 130, (byte) -57);
                this.addFlags(x - 1, y, 8, (byte) -40);
                this.addFlags(x, y + 1, 32, (byte) -59);
            }

            if (rotation == 1) {
                this.addFlags(x, y, 10, (byte) -124);
                this.addFlags(x, y + 1, 32, (byte) -66);
                this.addFlags(x + 1, y, 128, (byte) 1);
            }

            if (2 == rotation) {
                this.addFlags(x, y, 40, (byte) -108);
                this.addFlags(1 + x, y, 128, (byte) -112);
                this.addFlags(x, y - 1, 2, (byte) -100);
            }

            if (3 == rotation) {
                this.addFlags(x, y, 160, (byte) -35);
                this.addFlags(x, y - 1, 2, (byte) -47);
                this.addFlags(x - 1, y, 8, (byte) -11);
            }
        }

        // A second, parallel bit layer that follows the same tile pattern, with each movement bit
        // replaced by its own partner: 128→65536, 2→1024, 8→4096, 32→16384, 1→512, 4→2048,
        // 16→8192, 64→32768.
        if (blocksProjectiles) {
            if (type == 0) {
                if (0 == rotation) {
                    this.addFlags(x, y, 65536, (byte) -19);
                    this.addFlags(x - 1, y, 4096, (byte) -27);
                }

                if (rotation == 1) {
                    this.addFlags(x, y, 1024, (byte) -115);
                    this.addFlags(x, y + 1, 16384, (byte) -27);
                }

                if (2 == rotation) {
                    this.addFlags(x, y, 4096, (byte) -115);
                    this.addFlags(1 + x, y, 65536, (byte) -65);
                }

                if (3 == rotation) {
                    this.addFlags(x, y, 16384, (byte) -61);
                    this.addFlags(x, y - 1, 1024, (byte) -1);
                }
            }

            if (type == 1 || 3 == type) {
                if (rotation == 0) {
                    this.addFlags(x, y, 512, (byte) 3);
                    this.addFlags(x - 1, y + 1, 8192, (byte) -33);
                }

                if (1 == rotation) {
                    this.addFlags(x, y, 2048, (byte) -90);
                    this.addFlags(1 + x, y + 1, 32768, (byte) -97);
                }

                if (rotation == 2) {
                    this.addFlags(x, y, 8192, (byte) -121);
                    this.addFlags(x + 1, y - 1, 512, (byte) -84);
                }

                if (3 == rotation) {
                    this.addFlags(x, y, 32768, (byte) -50);
                    this.addFlags(x - 1, y - 1, 2048, (byte) -77);
                }
            }

            if (2 == type) {
                if (rotation == 0) {
                    // 66560 = 65536 + 1024, the partners of 128 and 2, just as 130 combines those
                    // two bits above.
                    this.addFlags(x, y, 66560, (byte) -33);
                    this.addFlags(x - 1, y, 4096, (byte) -35);
                    this.addFlags(x, y + 1, 16384, (byte) -69);
                }

                if (1 == rotation) {
                    this.addFlags(x, y, 5120, (byte) -121);
                    this.addFlags(x, y + 1, 16384, (byte) -78);
                    this.addFlags(x + 1, y, 65536, (byte) -66);
                }

                if (2 == rotation) {
                    this.addFlags(x, y, 20480, (byte) -29);
                    this.addFlags(x + 1, y, 65536, (byte) -26);
                    this.addFlags(x, y - 1, 1024, (byte) -87);
                }

                if (rotation == 3) {
                    this.addFlags(x, y, 81920, (byte) -119);
                    this.addFlags(x, y - 1, 1024, (byte) -18);
                    this.addFlags(x - 1, y, 4096, (byte) -35);
                }
            }
        }

    }

    /**
     * Mirrors addWallFlags branch for branch, with the same tiles and masks but AND-NOT in place
     * of OR, so calling it with the same arguments undoes an add unless another wall had set the
     * same bits.
     */
    public void removeWallFlags(int x, int y, int type, int rotation, boolean blocksProjectiles, byte opaque) {
        // Uses the same origin products as addWallFlags, so an add and a remove with equal world
        // coordinates reach the same cell.
        x -= this.originX * 1812566561;
        y -= this.originY * -1170276793;
        if (type == 0) {
            if (rotation == 0) {
                this.clearFlags(x, y, 128, -1652813290);
                this.clearFlags(x - 1, y, 8, 45908779);
            }

            if (1 == rotation) {
                this.clearFlags(x, y, 2, 1794365099);
                this.clearFlags(x, 1 + y, 32, 53854458);
            }

            if (rotation == 2) {
                this.clearFlags(x, y, 8, -2120495830);
                this.clearFlags(x + 1, y, 128, -560628494);
            }

            if (3 == rotation) {
                this.clearFlags(x, y, 32, 1572139256);
                this.clearFlags(x, y - 1, 2, 1029882763);
            }
        }

        if (type == 1 || 3 == type) {
            if (rotation == 0) {
                this.clearFlags(x, y, 1, 1591614710);
                this.clearFlags(x - 1, y + 1, 16, 1732259204);
            }

            if (1 == rotation) {
                this.clearFlags(x, y, 4, 1482516053);
                this.clearFlags(1 + x, y + 1, 64, -1668399313);
            }

            if (2 == rotation) {
                this.clearFlags(x, y, 16, -1435347875);
                this.clearFlags(x + 1, y - 1, 1, -581800763);
            }

            if (rotation == 3) {
                this.clearFlags(x, y, 64, -1153317556);
                this.clearFlags(x - 1, y - 1, 4, -957869131);
            }
        }

        if (type == 2) {
            if (rotation == 0) {
                this.clearFlags(x, y, 130, -1943449581);
                this.clearFlags(x - 1, y, 8, 50706670);
                this.clearFlags(x, 1 + y, 32, 357888824);
            }

            if (1 == rotation) {
                this.clearFlags(x, y, 10, 2130041913);
                this.clearFlags(x, y + 1, 32, -1571889000);
                this.clearFlags(1 + x, y, 128, -1366839164);
            }

            if (rotation == 2) {
                this.clearFlags(x, y, 40, 200160834);
                this.clearFlags(1 + x, y, 128, 808519981);
                this.clearFlags(x, y - 1, 2, -1685687232);
            }

            if (rotation == 3) {
                this.clearFlags(x, y, 160, 1142934621);
                this.clearFlags(x, y - 1, 2, -1383694488);
                this.clearFlags(x - 1, y, 8, 59652686);
            }
        }

        if (blocksProjectiles) {
            if (type == 0) {
                if (rotation == 0) {
                    this.clearFlags(x, y, 65536, -1412234962);
                    this.clearFlags(x - 1, y, 4096, -980264543);
                }

                if (1 == rotation) {
                    this.clearFlags(x, y, 1024, 1595208817);
                    this.clearFlags(x, 1 + y, 16384, -1747593045);
                }

                if (rotation == 2) {
                    this.clearFlags(x, y, 4096, 1592930130);
                    this.clearFlags(x + 1, y, 65536, 1764275142);
                }

                if (3 == rotation) {
                    this.clearFlags(x, y, 16384, -525157894);
                    this.clearFlags(x, y - 1, 1024, 246804641);
                }
            }

            if (1 == type || 3 == type) {
                if (0 == rotation) {
                    this.clearFlags(x, y, 512, 1731379825);
                    this.clearFlags(x - 1, y + 1, 8192, -1882800493);
                }

                if (rotation == 1) {
                    this.clearFlags(x, y, 2048, -751960724);
                    this.clearFlags(x + 1, y + 1, 32768, 1416973281);
                }

                if (rotation == 2) {
                    this.clearFlags(x, y, 8192, -991017955);
                    this.clearFlags(x + 1, y - 1, 512, 1987420188);
                }

                if (3 == rotation) {
                    this.clearFlags(x, y, 32768, -1254867198);
                    this.clearFlags(x - 1, y - 1, 2048, 1563413352);
                }
            }

            if (type == 2) {
                if (0 == rotation) {
                    this.clearFlags(x, y, 66560, -3281480);
                    this.clearFlags(x - 1, y, 4096, 617331402);
                    this.clearFlags(x, y + 1, 16384, 2075909063);
                }

                if (rotation == 1) {
                    this.clearFlags(x, y, 5120, -2021391996);
                    this.clearFlags(x, y + 1, 16384, 671273589);
                    this.clearFlags(1 + x, y, 65536, -560339116);
                }

                if (rotation == 2) {
                    this.clearFlags(x, y, 20480, -1235953771);
                    this.clearFlags(x + 1, y, 65536, 1771703252);
                    this.clearFlags(x, y - 1, 1024, -224835243);
                }

                if (rotation == 3) {
                    this.clearFlags(x, y, 81920, -1002049858);
                    this.clearFlags(x, y - 1, 1024, -1660360938);
                    this.clearFlags(x - 1, y, 4096, 40611142);
                }
            }
        }

    }

    /**
     * Uses the same type and rotation branching and the same neighbour offsets as removeWallFlags,
     * and clears whatever mask value each call passes to clearFlags; only those bits change in
     * each cell.
     */
    public void removeWallFlagsLarge(int x, int y, int type, int rotation, boolean blocksProjectiles) {
        x -= this.originX * 1812566561;
        y -= this.originY * -1170276793;
        if (type == 0) {
            if (rotation == 0) {
                this.clearFlags(x, y, 1768848197, 1379550305);
                this.clearFlags(x - 1, y, 8, 1920121284);
            }

            if (1 == rotation) {
                this.clearFlags(x, y, 2, -1640650726);
                this.clearFlags(x, 1 + y, 81609036, 1096276126);
            }

            if (rotation == 2) {
                this.clearFlags(x, y, 8, 349372385);
                this.clearFlags(x + 1, y, -57334357, 1370784748);
            }

            if (3 == rotation) {
                this.clearFlags(x, y, -1484818058, -1308993571);
                this.clearFlags(x, y - 1, 2, -798151653);
            }
        }

        if (type == 1 || 3 == type) {
            if (rotation == 0) {
                this.clearFlags(x, y, 1, 724571958);
                this.clearFlags(x - 1, 1 + y, 16, -856307546);
            }

            if (1 == rotation) {
                this.clearFlags(x, y, 4, -2030204050);
                this.clearFlags(1 + x, y + 1, 64, -425452570);
            }

            if (2 == rotation) {
                this.clearFlags(x, y, 16, 408213671);
                this.clearFlags(x + 1, y - 1, 1, -1374657571);
            }

            if (3 == rotation) {
                this.clearFlags(x, y, 64, -1004429572);
                this.clearFlags(x - 1, y - 1, 4, 299780113);
            }
        }

        if (type == 2) {
            if (rotation == 0) {
                this.clearFlags(x, y, 130, -419650358);
                this.clearFlags(x - 1, y, 8, -1206594482);
                this.clearFlags(x, 1 + y, 32, -1207052795);
            }

            if (1 == rotation) {
                this.clearFlags(x, y, 10, 1590251648);
                this.clearFlags(x, y + 1, 32, -913512315);
                this.clearFlags(1 + x, y, 161535563, 1968031103);
            }

            if (rotation == 2) {
                this.clearFlags(x, y, -1294485084, -1140460200);
                this.clearFlags(1 + x, y, -120049631, 256966372);
                this.clearFlags(x, y - 1, 2, 613177103);
            }

            if (rotation == 3) {
                this.clearFlags(x, y, 621559117, -362096177);
                this.clearFlags(x, y - 1, 2, 475733266);
                this.clearFlags(x - 1, y, 8, 426553536);
            }
        }

        if (blocksProjectiles) {
            if (type == 0) {
                if (rotation == 0) {
                    this.clearFlags(x, y, 1198921031, 1460102126);
                    this.clearFlags(x - 1, y, 4096, 1954198629);
                }

                if (1 == rotation) {
                    this.clearFlags(x, y, 1024, -1470242141);
                    this.clearFlags(x, 1 + y, 16384, 1718616423);
                }

                if (rotation == 2) {
                    this.clearFlags(x, y, -1925809048, -1723204359);
                    this.clearFlags(x + 1, y, 65536, 610026302);
                }

                if (3 == rotation) {
                    this.clearFlags(x, y, -169465395, 1622780618);
                    this.clearFlags(x, y - 1, 1024, -1475955716);
                }
            }

            if (1 == type || 3 == type) {
                if (0 == rotation) {
                    this.clearFlags(x, y, 512, -279542698);
                    this.clearFlags(x - 1, y + 1, -573355196, -1756411613);
                }

                if (rotation == 1) {
                    this.clearFlags(x, y, 1250621626, -1339997292);
                    this.clearFlags(x + 1, y + 1, 32768, 352574832);
                }

                if (rotation == 2) {
                    this.clearFlags(x, y, 2073420213, 1904347772);
                    this.clearFlags(x + 1, y - 1, 1831778722, -1723062353);
                }

                if (3 == rotation) {
                    this.clearFlags(x, y, 32768, 791985760);
                    this.clearFlags(x - 1, y - 1, 1553277257, 2100055687);
                }
            }

            if (type == 2) {
                if (0 == rotation) {
                    this.clearFlags(x, y, 1892752120, 312330289);
                    this.clearFlags(x - 1, y, 4096, -892671668);
                    this.clearFlags(x, y + 1, 16384, 696814044);
                }

                if (rotation == 1) {
                    this.clearFlags(x, y, 1977235471, -534495790);
                    this.clearFlags(x, y + 1, 16384, -1877616499);
                    this.clearFlags(1 + x, y, 1227579222, 279022390);
                }

                if (rotation == 2) {
                    this.clearFlags(x, y, -1099688580, -290075641);
                    this.clearFlags(x + 1, y, 217923451, 279458228);
                    this.clearFlags(x, y - 1, 1994123640, 1567437556);
                }

                if (rotation == 3) {
                    this.clearFlags(x, y, 81920, -1046378634);
                    this.clearFlags(x, y - 1, 74476476, 1868299312);
                    this.clearFlags(x - 1, y, 1683299980, -365352352);
                }
            }
        }

    }

    /**
     * Clearing bits that are already zero leaves the cell unchanged, so repeated removals are
     * harmless; like addFlags it does no bounds check and no origin shift.
     */
    void clearFlags(int x, int y, int flag, int opaque) {
        this.flags[x][y] &= ~flag;
    }

    /**
     * Follows the same type and rotation branching and neighbour offsets as addWallFlags and ORs
     * the mask each call passes into the cell, after shifting x by this method's own origin
     * product.
     */
    public void addWallFlagsLarge(int x, int y, int type, int rotation, boolean blocksProjectiles) {
        x -= this.originX * -425891744;
        y -= this.originY * -1170276793;
        if (0 == type) {
            if (rotation == 0) {
                this.addFlags(x, y, 1733404400, (byte) -59);
                this.addFlags(x - 1, y, 8, (byte) -16);
            }

            if (rotation == 1) {
                this.addFlags(x, y, 2, (byte) -87);
                this.addFlags(x, 1 + y, 356397100, (byte) -10);
            }

            if (rotation == 2) {
                this.addFlags(x, y, 8, (byte) -70);
                this.addFlags(1 + x, y, 128, (byte) -23);
            }

            if (rotation == 3) {
                this.addFlags(x, y, 32, (byte) -74);
                this.addFlags(x, y - 1, 2, (byte) -17);
            }
        }

        if (type == 1 || 3 == type) {
            if (rotation == 0) {
                this.addFlags(x, y, 1, (byte) 2);
                this.addFlags(x - 1, y + 1, 16, (byte) 2);
            }

            if (rotation == 1) {
                this.addFlags(x, y, 4, (byte) -36);
                this.addFlags(x + 1, 1 + y, -781383047, (byte) -79);
            }

            if (rotation == 2) {
                this.addFlags(x, y, 16, (byte) -18);
                this.addFlags(x + 1, y - 1, 1, (byte) -12);
            }

            if (3 == rotation) {
                this.addFlags(x, y, 64, (byte) -122);
                this.addFlags(x - 1, y - 1, 4, (byte) -107);
            }
        }

        if (2 == type) {
            if (rotation == 0) {
                this.addFlags(x, y, 1491536087, (byte) 0);
                this.addFlags(x - 1, y, 8, (byte) -112);
                this.addFlags(x, y + 1, 32, (byte) 1);
            }

            if (rotation == 1) {
                this.addFlags(x, y, 10, (byte) -67);
                this.addFlags(x, y + 1, 32, (byte) -89);
                this.addFlags(x + 1, y, 128, (byte) -15);
            }

            if (2 == rotation) {
                this.addFlags(x, y, -2123366340, (byte) -4);
                this.addFlags(1 + x, y, 128, (byte) -88);
                this.addFlags(x, y - 1, 2, (byte) -74);
            }

            if (3 == rotation) {
                this.addFlags(x, y, -586610566, (byte) -68);
                this.addFlags(x, y - 1, 2, (byte) -36);
                this.addFlags(x - 1, y, 8, (byte) -7);
            }
        }

        if (blocksProjectiles) {
            if (type == 0) {
                if (0 == rotation) {
                    this.addFlags(x, y, 65536, (byte) 1);
                    this.addFlags(x - 1, y, 4096, (byte) -90);
                }

                if (rotation == 1) {
                    this.addFlags(x, y, 1024, (byte) -101);
                    this.addFlags(x, y + 1, 16384, (byte) -86);
                }

                if (2 == rotation) {
                    this.addFlags(x, y, -455075395, (byte) -57);
                    this.addFlags(1 + x, y, -932899914, (byte) 5);
                }

                if (3 == rotation) {
                    this.addFlags(x, y, -1087540914, (byte) -61);
                    this.addFlags(x, y - 1, -1471723142, (byte) 7);
                }
            }

            if (type == 1 || 3 == type) {
                if (rotation == 0) {
                    this.addFlags(x, y, 512, (byte) -104);
                    this.addFlags(x - 1, y + 1, 8192, (byte) -25);
                }

                if (1 == rotation) {
                    this.addFlags(x, y, 2048, (byte) -96);
                    this.addFlags(1 + x, y + 1, 1857884896, (byte) -87);
                }

                if (rotation == 2) {
                    this.addFlags(x, y, 8192, (byte) 0);
                    this.addFlags(x + 1, y - 1, 512, (byte) -6);
                }

                if (3 == rotation) {
                    this.addFlags(x, y, -1705479309, (byte) -115);
                    this.addFlags(x - 1, y - 1, -751517236, (byte) -29);
                }
            }

            if (2 == type) {
                if (rotation == 0) {
                    this.addFlags(x, y, 66560, (byte) -107);
                    this.addFlags(x - 1, y, 4096, (byte) -96);
                    this.addFlags(x, y + 1, -1108240117, (byte) 0);
                }

                if (1 == rotation) {
                    this.addFlags(x, y, 5120, (byte) -76);
                    this.addFlags(x, y + 1, 16384, (byte) -96);
                    this.addFlags(x + 1, y, 65536, (byte) -41);
                }

                if (rotation == 2) {
                    this.addFlags(x, y, 20480, (byte) -127);
                    this.addFlags(x + 1, y, -294428604, (byte) -106);
                    this.addFlags(x, y - 1, -905609103, (byte) -7);
                }

                if (rotation == 3) {
                    this.addFlags(x, y, -195847694, (byte) 4);
                    this.addFlags(x, y - 1, -1441968239, (byte) -100);
                    this.addFlags(x - 1, y, -839950816, (byte) -82);
                }
            }
        }

    }

    /**
     * Marks every tile of a sizeX × sizeY rectangle whose lower corner is the shifted (x, y);
     * sizes are taken as given, with no rotation swap.
     */
    public void addFlagArea(int x, int y, int sizeX, int sizeY, boolean blocksProjectiles) {
        x -= this.originX * 1812566561;
        y -= this.originY * -1170276793;
        // Base area bit 256; with blocksProjectiles the mask becomes 256 + 131072 = 131328, so
        // both layers are set in one OR.
        int flag = 256;
        if (blocksProjectiles) {
            flag += 131072;
        }

        // Each tile is checked against the array bounds, so rectangles that hang off the grid are
        // trimmed rather than throwing. With local x = -2 and sizeX = 3 only tileX = 0 is written,
        // and a size of zero or less writes nothing.
        for (int tileX = x; tileX < sizeX + x; ++tileX) {
            if (tileX >= 0 && tileX < this.width * 92043199) {
                for (int tileY = y; tileY < sizeY + y; ++tileY) {
                    if (tileY >= 0 && tileY < this.height * 987536373) {
                        this.addFlags(tileX, tileY, flag, (byte) -36);
                    }
                }
            }
        }

    }

    /**
     * Clears the area bits from a rectangle; pass the same blocksProjectiles used when adding, or
     * the 131072 bit stays set.
     */
    public void removeRectFlags(int x, int y, int sizeX, int sizeY, int rotation, boolean blocksProjectiles) {
        x -= this.originX * 1812566561;
        y -= this.originY * -1170276793;
        int flag = 256;
        if (blocksProjectiles) {
            flag += 131072;
        }

        // Rotations 1 and 3 turn the footprint a quarter turn, so a 2 × 3 object at rotation 1
        // clears a 3 × 2 area; rotations 0 and 2, like any other value, keep the sizes as given.
        if (1 == rotation || rotation == 3) {
            int temp = sizeX;
            sizeX = sizeY;
            sizeY = temp;
        }

        for (int tileX = x; tileX < sizeX + x; ++tileX) {
            if (tileX >= 0 && tileX < this.width * 92043199) {
                for (int tileY = y; tileY < sizeY + y; ++tileY) {
                    if (tileY >= 0 && tileY < this.height * 987536373) {
                        this.clearFlags(tileX, tileY, flag, 1385996006);
                    }
                }
            }
        }

    }

    /**
     * Same steps as removeRectFlags: origin shift, 256 or 131328 mask, size swap for rotations 1
     * and 3, and a bounds-clipped clear.
     */
    public void removeRectFlagsAlt(int x, int y, int sizeX, int sizeY, int rotation, boolean blocksProjectiles) {
        x -= this.originX * 1812566561;
        y -= this.originY * -1170276793;
        int flag = 256;
        if (blocksProjectiles) {
            flag += 131072;
        }

        if (1 == rotation || rotation == 3) {
            int temp = sizeX;
            sizeX = sizeY;
            sizeY = temp;
        }

        for (int tileX = x; tileX < sizeX + x; ++tileX) {
            if (tileX >= 0 && tileX < this.width * 92043199) {
                for (int tileY = y; tileY < sizeY + y; ++tileY) {
                    if (tileY >= 0 && tileY < this.height * 987536373) {
                        this.clearFlags(tileX, tileY, flag, -1157907209);
                    }
                }
            }
        }

    }

    /**
     * Same rotation swap and clipped double loop as removeRectFlags, but the mask comes from this
     * method's own constants, and x is shifted by its own origin product.
     */
    public void removeRotatedRectFlags(int x, int y, int sizeX, int sizeY, int rotation, boolean blocksProjectiles) {
        x -= this.originX * 240211446;
        y -= this.originY * -1170276793;
        int flag = -1810572290;
        if (blocksProjectiles) {
            flag += 1977688763;
        }

        if (1 == rotation || rotation == 3) {
            int temp = sizeX;
            sizeX = sizeY;
            sizeY = temp;
        }

        for (int tileX = x; tileX < sizeX + x; ++tileX) {
            if (tileX >= 0 && tileX < this.width * 92043199) {
                for (int tileY = y; tileY < y + sizeY; ++tileY) {
                    if (tileY >= 0 && tileY < this.height * 987536373) {
                        this.clearFlags(tileX, tileY, flag, 561964319);
                    }
                }
            }
        }

    }

    /**
     * Same clipped fill and 256 or 131328 mask as addFlagArea; no rotation argument, so the caller
     * must pass sizes already swapped for rotated objects before a remove call with a rotation of
     * 1 or 3 can match it.
     */
    public void addRectFlags(int x, int y, int sizeX, int sizeY, boolean blocksProjectiles, int opaque) {
        x -= this.originX * 1812566561;
        y -= this.originY * -1170276793;
        int flag = 256;
        if (blocksProjectiles) {
            flag += 131072;
        }

        for (int tileX = x; tileX < sizeX + x; ++tileX) {
            if (tileX >= 0 && tileX < this.width * 92043199) {
                for (int tileY = y; tileY < sizeY + y; ++tileY) {
                    if (tileY >= 0 && tileY < this.height * 987536373) {
                        this.addFlags(tileX, tileY, flag, (byte) -9);
                    }
                }
            }
        }

    }

    /**
     * Same clearing as removeRectFlags, including the size swap for rotations 1 and 3.
     */
    public void clearRotatedRectFlags(int x, int y, int sizeX, int sizeY, int rotation, boolean blocksProjectiles, short opaque) {
        x -= this.originX * 1812566561;
        y -= this.originY * -1170276793;
        int flag = 256;
        if (blocksProjectiles) {
            flag += 131072;
        }

        if (1 == rotation || rotation == 3) {
            int temp = sizeX;
            sizeX = sizeY;
            sizeY = temp;
        }

        for (int tileX = x; tileX < sizeX + x; ++tileX) {
            if (tileX >= 0 && tileX < this.width * 92043199) {
                for (int tileY = y; tileY < y + sizeY; ++tileY) {
                    if (tileY >= 0 && tileY < this.height * 987536373) {
                        this.clearFlags(tileX, tileY, flag, -2129684690);
                    }
                }
            }
        }

    }

    /**
     * Rewrites every cell with the border or interior value like reset, but tests the high-side
     * border against products with its own multipliers.
     */
    public void resetEdges() {
        for (int x = 0; x < this.width * 92043199; ++x) {
            for (int y = 0; y < this.height * 987536373; ++y) {
                if (x == 0 || y == 0 || x >= this.width * 1894285569 - 5 || y >= this.height * -335287591 - 5) {
                    this.flags[x][y] = 16777215;
                } else {
                    this.flags[x][y] = 16777216;
                }
            }
        }

    }

    /**
     * Rewrites every cell, with the outer loop bound and the interior value taken from this
     * method's own constants.
     */
    public void resetBorders() {
        for (int x = 0; x < this.width * 245354086; ++x) {
            for (int y = 0; y < this.height * 987536373; ++y) {
                if (x == 0 || y == 0 || x >= this.width * 92043199 - 5 || y >= this.height * 987536373 - 5) {
                    this.flags[x][y] = 16777215;
                } else {
                    this.flags[x][y] = 1540976766;
                }
            }
        }

    }

    /**
     * Sets bit 21 (2097152) on one shifted tile without bounds checking; markBlockedAt and
     * markObjectBlocked set the same bit.
     */
    public void markBlocked(int x, int y) {
        x -= this.originX * 1812566561;
        y -= this.originY * -1170276793;
        this.flags[x][y] |= 2097152;
    }

    /**
     * Sets bit 18 (262144), the same bit markWall and markSolidAt set and clearSolidAt clears.
     */
    public void markSolid(int x, int y) {
        x -= this.originX * 1812566561;
        y -= this.originY * -1170276793;
        this.flags[x][y] |= 262144;
    }

    public void markBlockedAt(int x, int y) {
        x -= this.originX * 1812566561;
        y -= this.originY * -1170276793;
        this.flags[x][y] |= 2097152;
    }

    /**
     * Clears only bit 18 and leaves wall, area and other bits in place.
     */
    public void clearSolidAt(int x, int y, int opaque) {
        x -= this.originX * 1812566561;
        y -= this.originY * -1170276793;
        this.flags[x][y] &= ~262144;
    }

    /**
     * Clipped rectangle fill like addFlagArea, with the mask, origin shift and bounds each built
     * from this method's own constants.
     */
    public void addFlagAreaOffset(int x, int y, int sizeX, int sizeY, boolean blocksProjectiles) {
        x -= this.originX * 161810344;
        y -= this.originY * -1170276793;
        int flag = 460712572;
        if (blocksProjectiles) {
            flag -= 1127329180;
        }

        for (int tileX = x; tileX < sizeX + x; ++tileX) {
            if (tileX >= 0 && tileX < this.width * -1758672326) {
                for (int tileY = y; tileY < sizeY + y; ++tileY) {
                    if (tileY >= 0 && tileY < this.height * 914798485) {
                        this.addFlags(tileX, tileY, flag, (byte) 5);
                    }
                }
            }
        }

    }

    /**
     * 0x40000 equals 262144, so this matches markSolid.
     */
    public void markWall(int x, int y) {
        x -= this.originX * 1812566561;
        y -= this.originY * -1170276793;
        this.flags[x][y] |= 0x40000;
    }

    /**
     * ORs a fixed mask into one shifted tile after shifting x by this method's own origin product;
     * like the other markers it does no bounds check.
     */
    public void markImpassable(int x, int y) {
        x -= this.originX * 625697228;
        y -= this.originY * -1170276793;
        this.flags[x][y] |= 0xfef28db2;
    }

    public void markSolidAt(int x, int y, int opaque) {
        x -= this.originX * 1812566561;
        y -= this.originY * -1170276793;
        this.flags[x][y] |= 0x40000;
    }

    /**
     * 0x200000 equals 2097152, so this matches markBlocked.
     */
    public void markObjectBlocked(int x, int y, int opaque) {
        x -= this.originX * 1812566561;
        y -= this.originY * -1170276793;
        this.flags[x][y] |= 0x200000;
    }

    /**
     * applyFlags, mergeFlags and unsetFlags take local array coordinates, with no origin shift and
     * no bounds check, unlike the public markers above.
     */
    void applyFlags(int x, int y, int flag) {
        this.flags[x][y] |= flag;
    }

    void mergeFlags(int x, int y, int flag) {
        this.flags[x][y] |= flag;
    }

    void unsetFlags(int x, int y, int flag) {
        this.flags[x][y] &= ~flag;
    }

    static final int WALL_DIRECTION_COUNT = 2;

    /**
     * 19136896 = 2^24 + 2^21 + 2^18 + 2^8, which combines the interior value from reset with the
     * bits set by markBlocked, markSolid and the area methods.
     */
    public static final int DEFAULT_FLAGS = 19136896;

    /**
     * Same value as the base mask of the rectangle methods; FLAG_SOUTH_EAST below is one of the
     * partner bits OR-ed in by the blocksProjectiles branches.
     */
    static final int FLAG_OPEN = 256;
    static final int FLAG_SOUTH_EAST = 32768;

    /**
     * These values equal the two side bits that type 0 walls write at rotations 3 and 2.
     */
    static final int FLAG_WALL_EAST = 32;
    static final int FLAG_WALL_WEST = 8;

    static final int TILE_FLAG_SIZE = 4;
    /**
     * Static, so every CollisionMap instance shares this one reference.
     */
    static CollisionData collisionData;
}
