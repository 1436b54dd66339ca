/**
 * Models a projectile that is aimed at a target point and then stepped along a parabolic flight,
 * with its model frame advanced along an optional path definition. Static helpers cover sizing the
 * context menu, matching palette kinds, following definition chains, flagging overlapping marker
 * rectangles and a clamped noise shade. The constructor records the start point and loads the
 * path, a computeTrajectory call solves velocities and vertical acceleration, and each advance
 * call integrates them into position, yaw and pitch. Int fields are written and read through fixed
 * multipliers, so a new access must reuse the multiplier of the existing ones.
 */
public final class Projectile extends Widget {

    static final int BASE_OFFSET = 44;

    int speed;

    int startX;

    int startY;

    int startZ;

    int flags;

    int strength;

    int drag;

    double horizontalSpeed;

    int spriteId;

    int energy;

    /**
     * Stays false until the first advance call; while false, computeTrajectory rebuilds the
     * position from the start point and velZ from the launch angle, and afterwards it only
     * re-solves velX, velY and accelZ from the current state.
     */
    boolean launched = false;

    double posX;

    double posY;

    double posZ;

    double velX;

    double velY;

    int angleDeg;

    static int[] angles;

    int elapsed;

    int yaw;

    double velZ;

    /**
     * Path definition loaded by the constructor; null when the sprite definition has no animation,
     * and then the advance methods leave pathIndex and elapsed alone.
     */
    ConfigDefinition path;

    int pathIndex = 0;

    int kind;

    static final int MAX_STEPS = 50;

    int pitch;

    static final int STEP_SHIFT = 8;

    double accelZ;

    public static final int DEFAULT_RANGE = 50;

    public static final int DEFAULT_SPAN = 32;

    /**
     * Before launch, places the projectile speed units from the start toward the target in x/y, so
     * the target must differ from the start there because dist is a divisor. Flight time is 1 plus
     * the stored drag minus frames (drag 30, frames 10 gives 21); velX and velY cover the
     * remaining x/y distance in that time, and accelZ comes from z = z0 + vz*t + a*t*t/2. Example:
     * posZ 0, velZ 0, targetZ 100, t 10 gives accelZ 2*100/100 = 2.
     */
    final void computeTrajectory(int targetX, int targetY, int targetZ, int frames, int ignored) {
        if (!launched) {
            double dx = targetX - startX * 903659333;
            double dy = targetY - startY * -1408090797;
            double dist = Math.sqrt(dy * dy + dx * dx);
            posX = speed * 1402005453 * dx / dist + startX * 903659333;
            posY = startY * -1408090797 + speed * 1402005453 * dy / dist;
            posZ = startZ * -810867519;
        }
        double flightTime = 1 + drag * -588609769 - frames;
        velX = (targetX - posX) / flightTime;
        velY = (targetY - posY) / flightTime;
        horizontalSpeed = Math.sqrt(velY * velY + velX * velX);
        if (!launched) {
            // Only the launch sets the vertical speed: the horizontal speed times the tangent of
            // the launch angle scaled by 0.02454369, negated.
            velZ = -horizontalSpeed * Math.tan(0.02454369 * (angleDeg * -1011861797));
        }
        accelZ = (targetZ - posZ - velZ * flightTime) * 2.0 / (flightTime * flightTime);
    }

    /**
     * Runs the same steps as computeTrajectory, without its extra int argument.
     */
    final void computeTrajectoryShort(int targetX, int targetY, int targetZ, int frames) {
        if (!launched) {
            double dx = targetX - startX * 903659333;
            double dy = targetY - startY * -1408090797;
            double dist = Math.sqrt(dy * dy + dx * dx);
            posX = speed * 1402005453 * dx / dist + startX * 903659333;
            posY = startY * -1408090797 + speed * 1402005453 * dy / dist;
            posZ = startZ * -810867519;
        }
        double flightTime = 1 + drag * -588609769 - frames;
        velX = (targetX - posX) / flightTime;
        velY = (targetY - posY) / flightTime;
        horizontalSpeed = Math.sqrt(velY * velY + velX * velX);
        if (!launched) {
            velZ = -horizontalSpeed * Math.tan(0.02454369 * (angleDeg * -1011861797));
        }
        accelZ = (targetZ - posZ - velZ * flightTime) * 2.0 / (flightTime * flightTime);
    }

    /**
     * Sizes the context menu to its widest label plus 8, centers it horizontally on x with its top
     * at y, clamps it inside the bounds read from WidgetHelper.selectedCount and
     * HuffmanCodec.sharedCounter, then publishes the result in shared statics and marks the menu
     * open.
     */
    static final void positionMenu(int x, int y, int ignored) {
        int width = GameLoader.boldFont12.measureWidth(MenuStrings.defaultLabel);
        for (int i = 0; i < 1324290403 * client.menuOptionCount; i++) {
            SpriteDecoder renderer = GameLoader.boldFont12;
            String label;
            // An option with a non-empty suffix is measured with its name, the separator and the
            // suffix joined.
            if (client.menuSuffixes[i].length() > 0) {
                label = client.menuNames[i] + MenuStrings.labelSeparator + client.menuSuffixes[i];
            } else {
                label = client.menuNames[i];
            }
            int labelWidth = renderer.measureWidth(label);
            if (labelWidth > width) {
                width = labelWidth;
            }
        }
        width += 8;
        int totalHeight = 22 + -1610480435 * client.menuOptionCount;
        int menuX = x - width / 2;
        // The far-edge clamp runs before the zero clamp, so a menu wider than the bound ends up at
        // 0. Example: x 100, width 60 gives menuX 70; with a bound of 120, 70 + 60 > 120 moves it
        // to 60.
        if (menuX + width > 2104430923 * WidgetHelper.selectedCount) {
            menuX = WidgetHelper.selectedCount * 2104430923 - width;
        }
        if (menuX < 0) {
            menuX = 0;
        }
        int menuY = y;
        if (menuY + totalHeight > -1064642111 * HuffmanCodec.sharedCounter) {
            menuY = HuffmanCodec.sharedCounter * -1064642111 - totalHeight;
        }
        if (menuY < 0) {
            menuY = 0;
        }
        client.menuOpen = true;
        Frame.highIndex = menuX * -930781789;
        ModelRenderable.lastFlag = menuY * 950856023;
        Crc32Checksum.boxWidth = width * -2100781647;
        MovingEntity.loadedFlag = client.menuOptionCount * 809851591 + 1528091010;
    }

    /**
     * Builds the model for the sprite definition at the current path frame and tilts it by the
     * current pitch; a null model from buildModel is returned as null.
     */
    protected final AnimatedModel findChild(int ignored) {
        AnimatedModel model = ModeType.loadDefinition(spriteId * -638019125, -1293798415).buildModel(pathIndex * 1167047727, 1298418401);
        if (null == model) {
            return null;
        }
        model.setPitch(pitch * 1974953189);
        return model;
    }

    protected final AnimatedModel getChildPanel() {
        AnimatedModel model = ModeType.loadDefinition(spriteId * -638019125, 1643518612).buildModel(pathIndex * 1167047727, 288393401);
        if (null == model) {
            return null;
        }
        model.setPitch(pitch * 1974953189);
        return model;
    }

    final void computeTrajectoryAlt(int targetX, int targetY, int targetZ, int frames) {
        if (!launched) {
            double dx = targetX - startX * -539436134;
            double dy = targetY - startY * -1408090797;
            double dist = Math.sqrt(dy * dy + dx * dx);
            posX = speed * 1402005453 * dx / dist + startX * 903659333;
            posY = startY * 1631053157 + speed * 493944689 * dy / dist;
            posZ = startZ * -810867519;
        }
        double flightTime = 1 + drag * -1168269239 - frames;
        velX = (targetX - posX) / flightTime;
        velY = (targetY - posY) / flightTime;
        horizontalSpeed = Math.sqrt(velY * velY + velX * velX);
        if (!launched) {
            velZ = -horizontalSpeed * Math.tan(0.02454369 * (angleDeg * 1684482172));
        }
        accelZ = (targetZ - posZ - velZ * flightTime) * 2.0 / (flightTime * flightTime);
    }

    /**
     * Moves the projectile timeSteps frames with constant velX and velY and constant vertical
     * acceleration, then marks it launched so later trajectory calls keep the current position.
     */
    final void advancePhysics(int timeSteps) {
        launched = true;
        posX += timeSteps * velX;
        posY += velY * timeSteps;
        // Position uses the vertical speed from before this step's acceleration, matching z +=
        // vz*t + a*t*t/2; swapping this line with the next would add a further a*t*t.
        posZ += timeSteps * (0.5 * accelZ * timeSteps) + timeSteps * velZ;
        velZ += accelZ * timeSteps;
        // atan2 radians times 325.949 maps a full turn to 2048 units and the 0x7ff mask wraps them
        // into 0..2047; the 1024 added to yaw turns it by half a turn.
        yaw = ((int) (Math.atan2(velX, velY) * 325.949) + 1024 & 0x7ff) * 602370227;
        pitch = ((int) (Math.atan2(velZ, horizontalSpeed) * 325.949) & 0x7ff) * 1907865837;
        // Steps through the path frames by elapsed time, wrapping back by the loop offset.
        if (null != path) {
            elapsed += timeSteps * 353097167;
            // The while loop lets one large step pass several frames; each pass removes the
            // current frame's duration from elapsed before moving on.
            while (elapsed * 630133039 > path.auxValues[pathIndex * 1167047727]) {
                elapsed -= 353097167 * path.auxValues[pathIndex * 1167047727];
                pathIndex -= 417133873;
                if (pathIndex * 1167047727 >= path.packedIds.length) {
                    pathIndex -= 424092745 * path.offsetY;
                    // If going back by offsetY still leaves the index outside the frame list, the
                    // animation restarts at frame 0.
                    if (pathIndex * 1167047727 < 0 || pathIndex * 1167047727 >= path.packedIds.length) {
                        pathIndex = 0;
                    }
                }
            }
        }
    }

    /**
     * Stores each argument through its multiplier, resets elapsed and launched, and loads the path
     * definition named by the sprite definition's animationId, where -1 means none.
     */
    Projectile(int spriteId, int kind, int startX, int startY, int startZ, int strength, int drag, int angle, int speed, int energy, int flags) {
        elapsed = 0;
        this.spriteId = spriteId * -855718941;
        this.kind = kind * -1900194561;
        this.startX = startX * 863697805;
        this.startY = startY * 40439515;
        this.startZ = startZ * -1376818367;
        this.strength = strength * -2081324489;
        this.drag = drag * 842604711;
        angleDeg = angle * 617534803;
        this.speed = speed * -3252987;
        this.energy = energy * 555147765;
        this.flags = flags * -852608179;
        launched = false;
        int pathId = ModeType.loadDefinition(this.spriteId * -638019125, -2100047000).animationId * 28936275;
        if (pathId != -1) {
            path = ColorSettings.getDefinition(pathId, -1893464424);
        } else {
            path = null;
        }
    }

    /**
     * Same integration and path stepping as advancePhysics.
     */
    final void advanceStep(int timeSteps) {
        launched = true;
        posX += timeSteps * velX;
        posY += velY * timeSteps;
        posZ += timeSteps * (0.5 * accelZ * timeSteps) + timeSteps * velZ;
        velZ += accelZ * timeSteps;
        yaw = ((int) (Math.atan2(velX, velY) * 325.949) + 1024 & 0x7ff) * 602370227;
        pitch = ((int) (Math.atan2(velZ, horizontalSpeed) * 325.949) & 0x7ff) * 1907865837;
        if (null != path) {
            elapsed += timeSteps * 353097167;
            while (elapsed * 630133039 > path.auxValues[pathIndex * 1167047727]) {
                elapsed -= 353097167 * path.auxValues[pathIndex * 1167047727];
                pathIndex -= 417133873;
                if (pathIndex * 1167047727 >= path.packedIds.length) {
                    pathIndex -= 424092745 * path.offsetY;
                    if (pathIndex * 1167047727 < 0 || pathIndex * 1167047727 >= path.packedIds.length) {
                        pathIndex = 0;
                    }
                }
            }
        }
    }

    final void advanceWithFlags(int timeSteps) {
        launched = true;
        posX += timeSteps * velX;
        posY += velY * timeSteps;
        posZ += timeSteps * (0.5 * accelZ * timeSteps) + timeSteps * velZ;
        velZ += accelZ * timeSteps;
        yaw = ((int) (Math.atan2(velX, velY) * 325.949) - 208054059 & 0xd372a1e2) * 1257048265;
        pitch = ((int) (Math.atan2(velZ, horizontalSpeed) * 325.949) & 0x7ff) * 1907865837;
        if (null != path) {
            elapsed += timeSteps * 353097167;
            while (elapsed * 630133039 > path.auxValues[pathIndex * -1663432383]) {
                elapsed -= 353097167 * path.auxValues[pathIndex * 1105972830];
                pathIndex -= 1486400769;
                if (pathIndex * 319544717 >= path.packedIds.length) {
                    pathIndex -= 745168192 * path.offsetY;
                    if (pathIndex * -1740328396 < 0 || pathIndex * 300700485 >= path.packedIds.length) {
                        pathIndex = 0;
                    }
                }
            }
        }
    }

    /**
     * Same integration and path stepping as advancePhysics; the int second argument is not read.
     */
    final void advanceTwoArgs(int timeSteps, int ignored) {
        launched = true;
        posX += timeSteps * velX;
        posY += velY * timeSteps;
        posZ += timeSteps * (0.5 * accelZ * timeSteps) + timeSteps * velZ;
        velZ += accelZ * timeSteps;
        yaw = ((int) (Math.atan2(velX, velY) * 325.949) + 1024 & 0x7ff) * 602370227;
        pitch = ((int) (Math.atan2(velZ, horizontalSpeed) * 325.949) & 0x7ff) * 1907865837;
        if (null != path) {
            elapsed += timeSteps * 353097167;
            while (elapsed * 630133039 > path.auxValues[pathIndex * 1167047727]) {
                elapsed -= 353097167 * path.auxValues[pathIndex * 1167047727];
                pathIndex -= 417133873;
                if (pathIndex * 1167047727 >= path.packedIds.length) {
                    pathIndex -= 424092745 * path.offsetY;
                    if (pathIndex * 1167047727 < 0 || pathIndex * 1167047727 >= path.packedIds.length) {
                        pathIndex = 0;
                    }
                }
            }
        }
    }

    /**
     * Checks MODE_ONE, MODE_TWO and MODE_ZERO in that order and returns the first whose stored
     * value matches code, or null when none does.
     */
    public static ColorPalette findKindByCode(int code, short ignored) {
        ColorPalette[] kinds = { ColorPalette.MODE_ONE, ColorPalette.MODE_TWO, ColorPalette.MODE_ZERO };
        for (int i = 0; i < kinds.length; i++) {
            ColorPalette kind = kinds[i];
            if (code == 1330568289 * kind.value) {
                return kind;
            }
        }
        return null;
    }

    /**
     * Follows the colorB link from def as many times as the flag-bit count says; a count of 0 or
     * any missing link on the way gives null. Example: a count of 2 returns the definition two
     * links away.
     */
    static ObjectDefinition2 followChain(ObjectDefinition2 def, int ignored) {
        int followCount = ObjectDefinition2.getFlagBits(SampleRenderer.lookupCachedCount(def, (byte) 95), 814910598);
        if (0 == followCount) {
            return null;
        }
        for (int i = 0; i < followCount; i++) {
            def = ConnectionHub.getWidget(def.colorB * -1588791493, (byte) 72);
            if (null == def) {
                return null;
            }
        }
        return def;
    }

    /**
     * Sets markerFlags for every marker rectangle overlapping the given one; the tests are strict,
     * so rectangles that only share an edge are not marked, and flags already set are never
     * cleared here. Example: a marker at x 0 with width 10 does not overlap a rectangle starting
     * at x 10.
     */
    static final void markOverlapping(int x, int y, int width, int height, int ignored) {
        for (int i = 0; i < -2099955589 * client.widgetRectCount; i++) {
            if (client.markerX[i] + client.markerWidth[i] > x && client.markerX[i] < x + width
                    && client.markerY[i] + client.markerHeight[i] > y && client.markerY[i] < height + y) {
                client.markerFlags[i] = true;
            }
        }
    }

    static final int computeShade(int x, int y, int ignored) {
        // Three noise layers at scales 4, 2 and 1 are centered by subtracting 128 and weighted 1,
        // 1/2 and 1/4; subtraction binds before the shift, so each layer is (noise - 128) >> n,
        // rounding negative values down.
        int largeScale = ColorSettings.interpolateNoise(x + 45365, y + 91923, 4, -1523902894) - 128;
        largeScale += ColorSettings.interpolateNoise(10294 + x, 37821 + y, 2, 2002666547) - 128 >> 1;
        largeScale += ColorSettings.interpolateNoise(x, y, 1, 1280790781) - 128 >> 2;
        // The sum is scaled by 0.3 around 35 and clamped to 10..60; noise of exactly 128 in every
        // layer gives 35.
        int shade = (int) (largeScale * 0.3) + 35;
        if (shade < 10) {
            shade = 10;
        } else if (shade > 60) {
            shade = 60;
        }
        return shade;
    }

}
