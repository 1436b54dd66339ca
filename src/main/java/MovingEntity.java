/*
 * Holds the shared state of an actor that walks, animates and shows hit splats, overhead text and
 * forced movement, with a static helper that advances its animations each tick. Path methods keep
 * a short waypoint queue in pathX, pathY and pathRun with the newest tile at index 0: step methods
 * push the neighbouring tile in a direction, and walk-target methods either queue a tile within 8
 * of the head or clear the queue and jump the scene position there. Hit splat methods share four
 * slots that expire 70 ticks after use. Most int fields are stored multiplied by a constant and
 * must be read and written through the matching multipliers. Static helpers also load archive
 * files and models, test printable characters and build the title screen.
 */
import java.awt.Component;

public abstract class MovingEntity extends Widget {
	int animationFrame;
	int sceneY;
	int spawnTick;
	boolean visible;
	int positionKey;
	int colorKey;
	int faceKey;
	int maxHealth;
	int idleTicks;
	int skillLevel;
	int attackSpeed;
	int targetIndex;
	int animIndex;
	int stepCount;
	boolean inCombat;
	boolean isTalking;
	/** Set while the actor steps along its path; the scene then gives it a wider footprint. */
	boolean isWalking;
	int respawnDelay;
	int sceneX;
	int overheadType;
	String overheadText;
	/** Ticks the overhead text stays up, read as overheadTextTicks * -1182929285. */
	int overheadTextTicks;
	int emoteId;
	static int[] sharedBuffer;
	/**
	 * Number of hit splat slots; hitTypes, hitValues and hitExpiry are allocated with this length
	 * and indexed in step.
	 */
	static final int SLOT_COUNT = 4;
	int hitMask;
	int graphicId;
	int moveDir;
	int faceDir;
	int interactIndex;
	int pathIndex;
	/**
	 * Per-slot splat value; slot i of hitTypes, hitValues and hitExpiry together describe one
	 * splat.
	 */
	int[] hitValues;
	int hitCycle;
	int damageTaken;
	int interactTarget;
	int walkSteps;
	int runEnergy;
	int chatCycle;
	int equipHash;
	int weight;
	int spawnDelay;
	int poisonTicks;
	int bonusStrength;
	int prayerPoints;
	int lastHitTick;
	int moveSpeed;
	int turnSpeed;
	int followDistance;
	static int defaultTint;
	int hashSeed;
	int resetTick;
	int animDelay;
	int idleAnimId;
	int[] hitTypes;
	int levelBoost;
	int baseColor;
	/**
	 * Count of queued waypoints behind index 0, in encoded form; read as pathLength * -1429276161
	 * and never allowed to exceed 9 so the ten-slot arrays hold it.
	 */
	int pathLength;
	/**
	 * Waypoint tiles, newest at index 0; entries move up one index each time a new head is pushed,
	 * and pathRun marks which steps are run steps.
	 */
	int[] pathY;
	int[] pathX;
	boolean[] pathRun;
	int blockedSteps;
	int moveTicks;
	int animCycle;
	int[] hitExpiry;
	public static final int VIEW_RANGE = 79;
	static final int STATE_IDLE = 2;
	static int loadedFlag;
	/** Cycle of the last player update that listed this entity, read * 354830915. */
	int updateCycle;
	/**
	 * The entity faced while interacting: an NPC slot below 32768, else 32768 plus a player index;
	 * -1 for none. Stored * 357265433.
	 */
	int interactingIndex;
	/** Health bar fill, stored * -1158152579; maxHealth holds the full bar. */
	int health;
	/** Cycle the spot animation starts on, stored * 433468627, and ticks spent on its frame. */
	int spotAnimationStartCycle;
	int spotAnimationFrameCycle;
	/** Overhead chat: colour and effect (stored * 1394262111 and * 856626875), auto-chat, filtered. */
	int overheadTextColor;
	int overheadTextEffect;
	boolean overheadTextAutoChat;
	boolean chatFiltered;
	/**
	 * Forced movement: the start and end tiles (stored * 1337821425, * -1220278451, * -843099727,
	 * * -753515983); equipHash and chatCycle hold the start and end cycles, moveDir the direction.
	 */
	int exactMoveStartX;
	int exactMoveStartY;
	int exactMoveEndX;
	int exactMoveEndY;
	/** World tile to turn toward once, stored * 72414077 and * 246722269; 0 for none. */
	int faceX;
	int faceY;
	/** Ticks spent turning toward targetOrientation (idleTicks), stored * -1291408463. */
	int turnTicks;
	/** Ticks shown of the current frame of the sequence (interactTarget), stored * 1531506933. */
	int frameTick;
	/** Times the sequence has looped. */
	int loopCount;
	/** Ticks shown of the current frame of the movement animation (levelBoost). */
	int movementFrameCycle;

	/**
	 * Uses the first of the four slots whose expiry is at or before worldTick and keeps the splat
	 * for 70 ticks; with expiries [150, 90, 0, 0] at tick 100, slot 1 takes it and expires at 170.
	 * When all four are still live, the splat is dropped.
	 */
	final void addHitSplat(int type, int value, int worldTick) {
		for (int i = 0; i < SLOT_COUNT; i++) {
			if (hitExpiry[i] <= worldTick) {
				hitTypes[i] = type;
				hitValues[i] = value;
				hitExpiry[i] = worldTick + 70;
				return;
			}
		}
	}

	/**
	 * Within 8 tiles of the head on both axes (head (50,50), target (58,42)) the target is queued
	 * as a walk step; one axis off by 9 or more, or force, clears the queue and moves the entity
	 * straight there.
	 */
	final void setWalkTarget(int targetX, int targetY, boolean force, byte unused) {
		// When the current sequence's walk mode (scrollWidth) is 1, the sequence is
		// dropped before the path changes.
		if (-1 != 1287875615 * interactTarget
				&& ColorSettings.getDefinition(1287875615 * interactTarget, -1893464424).scrollWidth * 1962873195 == 1)
			interactTarget = -1940983775;
		if (!force) {
			int dx = targetX - pathX[0];
			int dy = targetY - pathY[0];
			// close targets are queued onto the existing path
			if (dx >= -8 && dx <= 8 && dy >= -8 && dy <= 8) {
				// The length is bumped only while it reads below 9, so at most indices 0..9 are
				// used and the oldest waypoint is overwritten once the queue is full.
				if (-1429276161 * pathLength < 9)
					pathLength -= 519240193;
				// Shifts from the back so each entry is copied before it is overwritten; the head
				// slot is then free for the new tile.
				for (int i = -1429276161 * pathLength; i > 0; i--) {
					pathX[i] = pathX[i - 1];
					pathY[i] = pathY[i - 1];
					pathRun[i] = pathRun[i - 1];
				}
				pathX[0] = targetX;
				pathY[0] = targetY;
				// A queued target is always a walk step, whatever force was.
				pathRun[0] = false;
				return;
			}
		}
		// Reset path: queue and counters cleared so only the new head remains, with no stale
		// waypoints to walk.
		pathLength = 0;
		moveTicks = 0;
		blockedSteps = 0;
		pathX[0] = targetX;
		pathY[0] = targetY;
		// The scene position is rebuilt from the new tile and positionKey at once, so the entity
		// appears on the tile rather than walking to it.
		sceneX = 577025920 * pathX[0] + 1705200320 * positionKey;
		sceneY = 1219883136 * pathY[0] + -708355776 * positionKey;
	}

	// direction 0..7: 0 = north-west, 1 = north, 2 = north-east, 3 = west,
	// 4 = east, 5 = south-west, 6 = south, 7 = south-east
	final void stepDirection(int direction, boolean force, int unused) {
		// The step starts from the current head, so successive calls chain into a path; a
		// direction outside 0..7 leaves the tile unchanged and pushes the head again.
		int nx = pathX[0];
		int ny = pathY[0];
		if (0 == direction) {
			nx--;
			ny++;
		}
		if (1 == direction)
			ny++;
		if (2 == direction) {
			nx++;
			ny++;
		}
		if (3 == direction)
			nx--;
		if (4 == direction)
			nx++;
		if (5 == direction) {
			nx--;
			ny--;
		}
		if (6 == direction)
			ny--;
		if (direction == 7) {
			nx++;
			ny--;
		}
		if (-1 != 1287875615 * interactTarget
				&& ColorSettings.getDefinition(1287875615 * interactTarget, -1893464424).scrollWidth * 1962873195 == 1)
			interactTarget = -1940983775;
		if (-1429276161 * pathLength < 9)
			pathLength -= 519240193;
		for (int i = -1429276161 * pathLength; i > 0; i--) {
			pathX[i] = pathX[i - 1];
			pathY[i] = pathY[i - 1];
			pathRun[i] = pathRun[i - 1];
		}
		// Unlike the walk-target methods, the new head carries the caller's run flag.
		pathX[0] = nx;
		pathY[0] = ny;
		pathRun[0] = force;
	}

	/**
	 * Same queue-or-jump rule as setWalkTarget: targets within 8 tiles on both axes are queued as
	 * walk steps, farther ones or forced calls reset the path and place the entity on the tile.
	 */
	final void setWalkTargetLoose(int targetX, int targetY, boolean force) {
		if (-1 != 1287875615 * interactTarget
				&& ColorSettings.getDefinition(1287875615 * interactTarget, -1893464424).scrollWidth * 1962873195 == 1)
			interactTarget = -1940983775;
		if (!force) {
			int dx = targetX - pathX[0];
			int dy = targetY - pathY[0];
			if (dx >= -8 && dx <= 8 && dy >= -8 && dy <= 8) {
				if (-1429276161 * pathLength < 9)
					pathLength -= 519240193;
				for (int i = -1429276161 * pathLength; i > 0; i--) {
					pathX[i] = pathX[i - 1];
					pathY[i] = pathY[i - 1];
					pathRun[i] = pathRun[i - 1];
				}
				pathX[0] = targetX;
				pathY[0] = targetY;
				pathRun[0] = false;
				return;
			}
		}
		pathLength = 0;
		moveTicks = 0;
		blockedSteps = 0;
		pathX[0] = targetX;
		pathY[0] = targetY;
		sceneX = 577025920 * pathX[0] + 1705200320 * positionKey;
		sceneY = 1219883136 * pathY[0] + -708355776 * positionKey;
	}

	/**
	 * Base answer is false; subclasses can override it.
	 */
	boolean isLocked(int i) {
		return false;
	}

	/**
	 * Queues a target within 8 tiles of the head on both axes as a walk step, else (or with force)
	 * clears the queue and sets the scene position to the target tile.
	 */
	final void setWalkTargetAlt(int targetX, int targetY, boolean force) {
		if (-1 != 1287875615 * interactTarget
				&& ColorSettings.getDefinition(1287875615 * interactTarget, -1893464424).scrollWidth * 1962873195 == 1)
			interactTarget = -1940983775;
		if (!force) {
			int dx = targetX - pathX[0];
			int dy = targetY - pathY[0];
			if (dx >= -8 && dx <= 8 && dy >= -8 && dy <= 8) {
				if (-1429276161 * pathLength < 9)
					pathLength -= 519240193;
				for (int i = -1429276161 * pathLength; i > 0; i--) {
					pathX[i] = pathX[i - 1];
					pathY[i] = pathY[i - 1];
					pathRun[i] = pathRun[i - 1];
				}
				pathX[0] = targetX;
				pathY[0] = targetY;
				pathRun[0] = false;
				return;
			}
		}
		pathLength = 0;
		moveTicks = 0;
		blockedSteps = 0;
		pathX[0] = targetX;
		pathY[0] = targetY;
		sceneX = 577025920 * pathX[0] + 1705200320 * positionKey;
		sceneY = 1219883136 * pathY[0] + -708355776 * positionKey;
	}

	/**
	 * Base answer is false; subclasses can override it.
	 */
	boolean isFrozen() {
		return false;
	}

	/**
	 * The animation fields interactTarget, weight and levelBoost get the same constants that
	 * updateSequence and the path methods write when clearing them, so a new entity starts with no
	 * sequence, spot animation or movement animation; the path arrays get ten slots and the splat
	 * arrays four.
	 */
	MovingEntity() {
		visible = false;
		positionKey = 1093548749;
		colorKey = 597073351;
		faceKey = -204914649;
		hashSeed = 1850759487;
		emoteId = -125633893;
		respawnDelay = -946961373;
		attackSpeed = -1823978411;
		animCycle = 4348545;
		animIndex = -1732914689;
		overheadText = null;
		isTalking = false;
		maxHealth = -91011604;
		skillLevel = 0;
		overheadType = 0;
		hitValues = new int[SLOT_COUNT];
		hitTypes = new int[SLOT_COUNT];
		hitExpiry = new int[SLOT_COUNT];
		hitMask = 980590312;
		interactingIndex = -357265433;
		interactIndex = 0;
		pathIndex = 0;
		levelBoost = 304340693;
		hitCycle = 0;
		damageTaken = 0;
		interactTarget = -1940983775;
		walkSteps = 0;
		runEnergy = 0;
		stepCount = 0;
		targetIndex = 0;
		weight = -1325550547;
		spawnDelay = 0;
		poisonTicks = 0;
		animDelay = 0;
		idleAnimId = -1461519176;
		animationFrame = 0;
		baseColor = 656788448;
		turnSpeed = 656788448;
		pathLength = 0;
		pathX = new int[10];
		pathY = new int[10];
		pathRun = new boolean[10];
		blockedSteps = 0;
		moveTicks = 0;
	}

	/** Queues one step in direction 0..7 (see stepDirection); run marks it as a run step. */
	final void step(int direction, boolean run, int unused) {
		stepDirection(direction, run, unused);
	}

	/** Walks to the tile when it is close, else (or when forced) places the entity straight on it. */
	final void teleport(int x, int y, boolean force, byte unused) {
		setWalkTarget(x, y, force, unused);
	}

	/**
	 * Delegates to setWalkTarget, so a tile within 8 of the head is walked to and a farther or
	 * forced one is jumped to.
	 */
	final void moveTo(int x, int y, boolean force, byte unused) {
		setWalkTarget(x, y, force, unused);
	}

	/**
	 * Forwards to addHitSplatTimed, which fills the first expired of the four slots for 70 ticks.
	 */
	final void addHitsplat(int type, int value, int cycle, byte unused) {
		addHitSplatTimed(type, value, cycle, unused);
	}

	/**
	 * Advances the entity's animations by one tick: the movement animation (levelBoost, frame
	 * hitCycle), the spot animation (weight, frame spawnDelay, from spotAnimationStartCycle on) and
	 * the sequence (interactTarget, frame walkSteps) once its delay (stepCount) has run out. A
	 * frame is shown for its length in auxValues; past the last frame the sequence steps back by
	 * its loop offset (offsetY, -1 for none) and ends after its loop limit (borderSize).
	 */
	static final void updateSequence(MovingEntity actor, int unused) {
		// isWalking follows whether any waypoints are queued behind the head, and is refreshed on
		// every call.
		actor.isWalking = actor.pathLength * -1429276161 > 0;
		if (actor.levelBoost * -1834510973 != -1) {
			ConfigDefinition seq = ColorSettings.getDefinition(actor.levelBoost * -1834510973, -1893464424);
			// A movement animation with no frames is cleared so later ticks skip it.
			if (seq.packedIds == null) {
				actor.levelBoost = 304340693;
			} else {
				int frame = actor.hitCycle * 1209298591;
				// A frame stays until its tick counter passes its length in auxValues: with
				// auxValues[frame] = 3 the counter reads 1, 2, 3, and on the fourth tick it
				// restarts at 1 on the next frame.
				if (frame < seq.packedIds.length && ++actor.movementFrameCycle > seq.auxValues[frame]) {
					actor.movementFrameCycle = 1;
					++frame;
				}
				// The movement animation loops forever: past the last frame it restarts at frame
				// 0.
				if (frame >= seq.packedIds.length) {
					actor.movementFrameCycle = 0;
					frame = 0;
				}
				actor.hitCycle = frame * 2036804959;
			}
		}
		// The spot animation waits until client.cycle reaches its start cycle, so a delayed
		// graphic is held back without being cleared.
		if (actor.weight * -1444330405 != -1 && client.cycle * 1026470457 >= actor.spotAnimationStartCycle * -1244118181) {
			int anim = ModeType.loadDefinition(actor.weight * -1444330405, 0).animationId * 28936275;
			ConfigDefinition seq = anim == -1 ? null : ColorSettings.getDefinition(anim, -1893464424);
			// Negative stored frames are clamped to 0 before indexing auxValues.
			int frame = Math.max(0, actor.spawnDelay * -2034852903);
			if (seq == null || seq.packedIds == null) {
				actor.weight = -1325550547;
			} else {
				if (frame < seq.packedIds.length && ++actor.spotAnimationFrameCycle > seq.auxValues[frame]) {
					actor.spotAnimationFrameCycle = 1;
					++frame;
				}
				actor.spawnDelay = frame * -708692887;
				// Unlike the movement animation, the spot animation plays once and is cleared
				// after its last frame.
				if (frame >= seq.packedIds.length) {
					actor.weight = -1325550547;
				}
			}
		}
		// The sequence advances only when its delay has reached zero; stepCount counts down at the
		// end of this method otherwise.
		if (actor.interactTarget * 1287875615 != -1 && actor.stepCount * -82959261 == 0) {
			ConfigDefinition seq = ColorSettings.getDefinition(actor.interactTarget * 1287875615, -1893464424);
			int frame = actor.walkSteps * -1478048169;
			int tick = actor.frameTick * -1340589219 + 1;
			// A sequence without frames gets frame -1 so the loop branch below clears it.
			if (seq.packedIds == null) {
				frame = -1;
			} else if (frame < seq.packedIds.length && tick > seq.auxValues[frame]) {
				tick = 1;
				++frame;
			}
			if (frame < 0 || frame >= seq.packedIds.length) {
				// Loop step-back: with 5 frames and offset 2, frame 5 becomes 3 and frames 3 and 4
				// replay; an offset of -1 gives frame 6, which is out of range and ends the
				// sequence.
				frame -= seq.offsetY * -730053273;
				if (++actor.loopCount >= seq.borderSize * 1170452997 || frame < 0 || seq.packedIds == null || frame >= seq.packedIds.length) {
					actor.interactTarget = -1940983775;
					frame = 0;
				}
			}
			actor.walkSteps = frame * -857897625;
			actor.frameTick = tick * 1531506933;
		}
		if (actor.stepCount * -82959261 > 0) {
			actor.stepCount -= -88244917;
		}
	}

	/**
	 * Resolves the group id by name, then the file id inside that group by the second name, and
	 * returns the model InterfaceArchive.getModelIfValid builds from that pair.
	 */
	public static RasterBuffer loadModelByName(ResourceArchive archive, String name, String type, byte unused) {
		int gid = archive.getGroupIdByName(name, 23672926);
		int fid = archive.getFileIdByName(gid, type, (byte) -22);
		return InterfaceArchive.getModelIfValid(archive, gid, fid);
	}

	/**
	 * Same queue-or-jump rule: within 8 tiles of the head on both axes the target is queued as a
	 * walk step, otherwise (or forced) the queue is reset and the scene position set to the
	 * target.
	 */
	final void setWalkTargetStrict(int targetX, int targetY, boolean force) {
		if (-1 != 1287875615 * interactTarget
				&& ColorSettings.getDefinition(1287875615 * interactTarget, -1893464424).scrollWidth * 1962873195 == 1)
			interactTarget = -1940983775;
		if (!force) {
			int dx = targetX - pathX[0];
			int dy = targetY - pathY[0];
			if (dx >= -8 && dx <= 8 && dy >= -8 && dy <= 8) {
				if (-1429276161 * pathLength < 9)
					pathLength -= 519240193;
				for (int i = -1429276161 * pathLength; i > 0; i--) {
					pathX[i] = pathX[i - 1];
					pathY[i] = pathY[i - 1];
					pathRun[i] = pathRun[i - 1];
				}
				pathX[0] = targetX;
				pathY[0] = targetY;
				pathRun[0] = false;
				return;
			}
		}
		pathLength = 0;
		moveTicks = 0;
		blockedSteps = 0;
		pathX[0] = targetX;
		pathY[0] = targetY;
		sceneX = 577025920 * pathX[0] + 1705200320 * positionKey;
		sceneY = 1219883136 * pathY[0] + -708355776 * positionKey;
	}

	/**
	 * Fills the first slot whose expiry is at or before worldTick, keeping the splat for 70 ticks;
	 * when all four slots are live the splat is dropped.
	 */
	final void addHitSplatTimed(int type, int value, int worldTick, byte unused) {
		for (int i = 0; i < SLOT_COUNT; i++) {
			if (hitExpiry[i] <= worldTick) {
				hitTypes[i] = type;
				hitValues[i] = value;
				hitExpiry[i] = worldTick + 70;
				return;
			}
		}
	}

	/**
	 * Pushes the tile one step in direction 0..7 from the head onto the queue with the given run
	 * flag; the queue keeps at most ten tiles.
	 */
	final void shiftPath(int direction, boolean force) {
		int nx = pathX[0];
		int ny = pathY[0];
		if (0 == direction) {
			nx--;
			ny++;
		}
		if (1 == direction)
			ny++;
		if (2 == direction) {
			nx++;
			ny++;
		}
		if (3 == direction)
			nx--;
		if (4 == direction)
			nx++;
		if (5 == direction) {
			nx--;
			ny--;
		}
		if (6 == direction)
			ny--;
		if (direction == 7) {
			nx++;
			ny--;
		}
		if (-1 != 1287875615 * interactTarget
				&& ColorSettings.getDefinition(1287875615 * interactTarget, -1893464424).scrollWidth * 1962873195 == 1)
			interactTarget = -1940983775;
		if (-1429276161 * pathLength < 9)
			pathLength -= 519240193;
		for (int i = -1429276161 * pathLength; i > 0; i--) {
			pathX[i] = pathX[i - 1];
			pathY[i] = pathY[i - 1];
			pathRun[i] = pathRun[i - 1];
		}
		pathX[0] = nx;
		pathY[0] = ny;
		pathRun[0] = force;
	}

	/**
	 * Drops queued waypoints but keeps pathX[0], so the entity stays on its current head tile.
	 */
	final void clearPath(int unused) {
		pathLength = 0;
		moveTicks = 0;
	}

	/**
	 * Base answer is false; subclasses can override it.
	 */
	boolean isMoving() {
		return false;
	}

	/**
	 * Pushes the neighbouring tile in direction 0..7 as the new head with the given run flag,
	 * shifting older waypoints back.
	 */
	final void moveDirection(int direction, boolean force) {
		int nx = pathX[0];
		int ny = pathY[0];
		if (0 == direction) {
			nx--;
			ny++;
		}
		if (1 == direction)
			ny++;
		if (2 == direction) {
			nx++;
			ny++;
		}
		if (3 == direction)
			nx--;
		if (4 == direction)
			nx++;
		if (5 == direction) {
			nx--;
			ny--;
		}
		if (6 == direction)
			ny--;
		if (direction == 7) {
			nx++;
			ny--;
		}
		if (-1 != 1287875615 * interactTarget
				&& ColorSettings.getDefinition(1287875615 * interactTarget, -1893464424).scrollWidth * 1962873195 == 1)
			interactTarget = -1940983775;
		if (-1429276161 * pathLength < 9)
			pathLength -= 519240193;
		for (int i = -1429276161 * pathLength; i > 0; i--) {
			pathX[i] = pathX[i - 1];
			pathY[i] = pathY[i - 1];
			pathRun[i] = pathRun[i - 1];
		}
		pathX[0] = nx;
		pathY[0] = ny;
		pathRun[0] = force;
	}

	/**
	 * Pushes the neighbouring tile in direction 0..7 as the new head; an unknown direction repeats
	 * the head tile.
	 */
	final void moveDirectionLoop(int direction, boolean force) {
		int nx = pathX[0];
		int ny = pathY[0];
		if (0 == direction) {
			nx--;
			ny++;
		}
		if (1 == direction)
			ny++;
		if (2 == direction) {
			nx++;
			ny++;
		}
		if (3 == direction)
			nx--;
		if (4 == direction)
			nx++;
		if (5 == direction) {
			nx--;
			ny--;
		}
		if (6 == direction)
			ny--;
		if (direction == 7) {
			nx++;
			ny--;
		}
		if (-1 != 1287875615 * interactTarget
				&& ColorSettings.getDefinition(1287875615 * interactTarget, -1893464424).scrollWidth * 1962873195 == 1)
			interactTarget = -1940983775;
		if (-1429276161 * pathLength < 9)
			pathLength -= 519240193;
		for (int i = -1429276161 * pathLength; i > 0; i--) {
			pathX[i] = pathX[i - 1];
			pathY[i] = pathY[i - 1];
			pathRun[i] = pathRun[i - 1];
		}
		pathX[0] = nx;
		pathY[0] = ny;
		pathRun[0] = force;
	}

	/**
	 * Empties the queue behind the head and resets moveTicks; pathX[0] and pathY[0] are kept.
	 */
	final void resetPath() {
		pathLength = 0;
		moveTicks = 0;
	}

	/**
	 * First slot with expiry at or before worldTick is taken for 70 ticks; with no free slot
	 * nothing is recorded.
	 */
	final void addHitMarker(int type, int value, int worldTick) {
		for (int i = 0; i < SLOT_COUNT; i++) {
			if (hitExpiry[i] <= worldTick) {
				hitTypes[i] = type;
				hitValues[i] = value;
				hitExpiry[i] = worldTick + 70;
				return;
			}
		}
	}

	/**
	 * Same four-slot rule: first expired slot takes the splat until worldTick + 70, else it is
	 * dropped.
	 */
	final void addDamageSplat(int type, int value, int worldTick) {
		for (int i = 0; i < SLOT_COUNT; i++) {
			if (hitExpiry[i] <= worldTick) {
				hitTypes[i] = type;
				hitValues[i] = value;
				hitExpiry[i] = worldTick + 70;
				return;
			}
		}
	}

	/**
	 * Same four-slot rule: first expired slot takes the splat until worldTick + 70, else it is
	 * dropped.
	 */
	final void addHealSplat(int type, int value, int worldTick) {
		for (int i = 0; i < SLOT_COUNT; i++) {
			if (hitExpiry[i] <= worldTick) {
				hitTypes[i] = type;
				hitValues[i] = value;
				hitExpiry[i] = worldTick + 70;
				return;
			}
		}
	}

	/**
	 * Pushes the neighbouring tile in direction 0..7 as the new head with the given run flag,
	 * shifting older waypoints back.
	 */
	final void moveDirectionAlt(int direction, boolean force) {
		int nx = pathX[0];
		int ny = pathY[0];
		if (0 == direction) {
			nx--;
			ny++;
		}
		if (1 == direction)
			ny++;
		if (2 == direction) {
			nx++;
			ny++;
		}
		if (3 == direction)
			nx--;
		if (4 == direction)
			nx++;
		if (5 == direction) {
			nx--;
			ny--;
		}
		if (6 == direction)
			ny--;
		if (direction == 7) {
			nx++;
			ny--;
		}
		if (-1 != 1287875615 * interactTarget
				&& ColorSettings.getDefinition(1287875615 * interactTarget, -1893464424).scrollWidth * 1962873195 == 1)
			interactTarget = -1940983775;
		if (-1429276161 * pathLength < 9)
			pathLength -= 519240193;
		for (int i = -1429276161 * pathLength; i > 0; i--) {
			pathX[i] = pathX[i - 1];
			pathY[i] = pathY[i - 1];
			pathRun[i] = pathRun[i - 1];
		}
		pathX[0] = nx;
		pathY[0] = ny;
		pathRun[0] = force;
	}

	/**
	 * Same four-slot rule: first expired slot takes the splat until worldTick + 70, else it is
	 * dropped.
	 */
	final void addSplatLong(int type, int value, int worldTick) {
		for (int i = 0; i < SLOT_COUNT; i++) {
			if (hitExpiry[i] <= worldTick) {
				hitTypes[i] = type;
				hitValues[i] = value;
				hitExpiry[i] = worldTick + 70;
				return;
			}
		}
	}

	/**
	 * Returns false when the archive yields no bytes for the group and file; otherwise hands them
	 * to the software renderer's decoder and returns true.
	 */
	static boolean loadArchiveFile(ResourceArchive archive, int groupId, int fileId, int unused) {
		byte[] data = archive.getFile(groupId, fileId, (byte) -47);
		if (data == null)
			return false;
		SoftwareRenderer.decodeImageData(data, -1668317899);
		return true;
	}

	/**
	 * Clears the queue behind the head and resets moveTicks; the head tile stays.
	 */
	final void resetPathIndexed(int unused) {
		pathLength = 0;
		moveTicks = 0;
	}

	/**
	 * Accepts printable ASCII (space to tilde) and the Latin-1 range 160..255: a tab (9) is
	 * rejected, 'é' (233) accepted.
	 */
	public static boolean isPrintableChar(char c, byte unused) {
		if (c >= ' ' && c <= '~')
			return true;
		if (c >= '\u00a0' && c <= '\u00ff')
			return true;
		// euro sign, OE ligatures, em dash and Y with diaeresis
		if (8364 == c || 338 == c || 8212 == c || 339 == c || 376 == c)
			return true;
		return false;
	}

	/**
	 * Runs its loading once: later calls only update titleStage when loadingStage is 4, because
	 * titleLoaded is set before the first call returns.
	 */
	static void loadTitleScreen(Component canvas, ResourceArchive titleReq, ResourceArchive interfaceReq,
			boolean useCache, int loadingStage, int unused) {
		if (Crc32Checksum.titleLoaded) {
			if (4 == loadingStage) {
				Crc32Checksum.titleStage = 1063267524;
			}
			return;
		}
		// The stage is recorded before any asset loading, so it is set even on the first call.
		Crc32Checksum.titleStage = loadingStage * -807924943;
		SpriteBase.initialize();
		// The background image is kept twice, the second copy drawn 382 pixels to the right of the
		// first at the end.
		byte[] titleData = titleReq.getFileByNames("title.jpg", "", (byte) 0);
		UrlEncoder.decoder = new RasterBuffer(titleData, canvas);
		Crc32Checksum.titleBackgroundCopy = UrlEncoder.decoder.duplicate();
		BitMasks.logoSprite = TextUtil.findArchiveEntry(interfaceReq, "logo", "", (byte) 96);
		Crc32Checksum.titleBoxSprite = TextUtil.findArchiveEntry(interfaceReq, "titlebox", "", (byte) 96);
		Crc32Checksum.titleButtonSprite = TextUtil.findArchiveEntry(interfaceReq, "titlebutton", "", (byte) 96);
		Cache.runeSprites = HttpDateFormat.loadModelsByName(interfaceReq, "runes", "", -1685738212);
		ReflectBridge.nodes = HttpDateFormat.loadModelsByName(interfaceReq, "title_mute", "", -1519444044);
		Crc32Checksum.radioButtonSprite = TextUtil.findArchiveEntry(interfaceReq, "options_radio_buttons,0", "", (byte) 96);
		ModeType.loader = TextUtil.findArchiveEntry(interfaceReq, "options_radio_buttons,2", "", (byte) 96);
		// three 256-entry colour gradients, each ending in white
		ColorTableA.palette = new int[256];
		// Black to red in 64 steps, then red to yellow (c = 32 gives red 255, green 128), then
		// yellow to white, then white.
		for (int c = 0; c < 64; c++) {
			ColorTableA.palette[c] = 262144 * c;
		}
		for (int c = 0; c < 64; c++) {
			ColorTableA.palette[c + 64] = c * 1024 + 16711680;
		}
		for (int c = 0; c < 64; c++) {
			ColorTableA.palette[c + 128] = c * 4 + 16776960;
		}
		for (int c = 0; c < 64; c++) {
			ColorTableA.palette[c + 192] = 16777215;
		}
		// Black to green, green to cyan, cyan to white, then white.
		Item.spareOrder = new int[256];
		for (int c = 0; c < 64; c++) {
			Item.spareOrder[c] = c * 1024;
		}
		for (int c = 0; c < 64; c++) {
			Item.spareOrder[64 + c] = c * 4 + 65280;
		}
		for (int c = 0; c < 64; c++) {
			Item.spareOrder[128 + c] = c * 262144 + 65535;
		}
		for (int c = 0; c < 64; c++) {
			Item.spareOrder[c + 192] = 16777215;
		}
		// Black to blue, blue to magenta, magenta to white, then white.
		ModeType.lookupTable = new int[256];
		for (int c = 0; c < 64; c++) {
			ModeType.lookupTable[c] = c * 4;
		}
		for (int c = 0; c < 64; c++) {
			ModeType.lookupTable[c + 64] = 255 + c * 262144;
		}
		for (int c = 0; c < 64; c++) {
			ModeType.lookupTable[128 + c] = 16711935 + c * 1024;
		}
		for (int c = 0; c < 64; c++) {
			ModeType.lookupTable[192 + c] = 16777215;
		}
		// Scratch tables: one of 256 ints and several of 32768, allocated fresh on this first
		// load.
		HuffmanCodec.scratchTable = new int[256];
		ClientUtils.sharedBuffer = new int[32768];
		TimeConstants.sizes = new int[32768];
		MapArchive.generateNoiseMap(null, (short) 22306);
		EntityList.scratch = new int[32768];
		Projectile.angles = new int[32768];
		// With useCache both title text lines are cleared to empty strings.
		if (useCache) {
			Crc32Checksum.primaryText = "";
			Crc32Checksum.secondaryText = "";
		}
		IndexType.instanceCount = 0;
		ChatMessage.SENDER_NAME = "";
		Crc32Checksum.drawPending = true;
		Crc32Checksum.menuOpen = false;
		// When the cache store is not locked, FlowControl is pointed at the entry named "scape
		// main" in the pending archive, by group and file id; otherwise the shared globals are
		// reset instead.
		if (!SpriteRegistry.cacheStore.locked) {
			ResourceArchive glyphStore = ArchiveLoader2.pendingRequest;
			int groupId = glyphStore.getGroupIdByName("scape main", 736009638);
			int fileId = glyphStore.getFileIdByName(groupId, "", (byte) 3);
			FlowControl.state = -438370161;
			FlowControl.target = glyphStore;
			FlowControl.timer = groupId * -534518349;
			FlowControl.delay = fileId * 387363359;
			FlowControl.flagValue = -1900323351;
			TileBits.enabled = false;
			HeadIconSet.fadeRate = 46493510;
		} else {
			ResourceRequest.resetGlobals(2, 642335533);
		}
		client.refresh(false, (byte) 27);
		Crc32Checksum.titleLoaded = true;
		// The horizontal offset comes from half the difference of WidgetHelper.selectedCount and
		// client.fixedWidth, so the whole title layout shifts with the available width.
		Crc32Checksum.xOffset = -1646540671 * ((WidgetHelper.selectedCount * 2104430923 - client.fixedWidth * 1386143757) / 2);
		Crc32Checksum.secondaryXOffset = Crc32Checksum.xOffset * -2012744469 - 1809848210;
		UrlEncoder.decoder.draw(-468945023 * Crc32Checksum.xOffset, 0);
		Crc32Checksum.titleBackgroundCopy.draw(382 + -468945023 * Crc32Checksum.xOffset, 0);
		// The logo is centred on the seam between the two background copies at x offset + 382, 18
		// pixels from the top.
		BitMasks.logoSprite.drawSprite(-468945023 * Crc32Checksum.xOffset + 382 - BitMasks.logoSprite.width / 2, 18);
	}
}
