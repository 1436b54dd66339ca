/**
 * Holds a tile position and two static steps. One moves an entity part of the way toward its
 * target on each call and sets idleTicks from its direction; the other moves a key to the front of
 * a four-entry ordering and re-sorts the stream cache by it.
 */
public class MovementUtil {

	int tileX;

	int tileY;

	int plane;

	public static final int SCALE_MAX = 254;

	public static final int SCALE_MID = 105;

	static final int MAX_SPEED = 400;

	static final int STEP_COUNT = 3;

	static final int ZERO_OFFSET = 0;

	MovementUtil() {
	}

	static final void updatePosition(MovingEntity entity, int dummy) {
		// delta is the gap between equipHash and client.cycle and divides both remaining distances
		// below, so it must not be 0 or the division throws ArithmeticException.
		int delta = entity.equipHash * 1613108255 - client.cycle * 1026470457;
		int xTarget = entity.exactMoveStartX * -1540093824 + entity.positionKey * -1408204480;
		int yTarget = entity.positionKey * -1408204480 + entity.exactMoveStartY * 1615118976;
		entity.sceneX += (xTarget - entity.sceneX * -1051150961) / delta * 373606767;
		entity.sceneY += (yTarget - entity.sceneY * -844883935) / delta * -1030657055;
		entity.blockedSteps = 0;
		// moveDir values 0 to 3 each pick a fixed idleTicks value; any other value leaves it
		// unchanged.
		if (0 == entity.moveDir * 894665061) {
			entity.idleTicks = 544009216;
		}

		if (entity.moveDir * 894665061 == 1) {
			entity.idleTicks = 816013824;
		}

		if (2 == entity.moveDir * 894665061) {
			entity.idleTicks = 0;
		}

		if (entity.moveDir * 894665061 == 3) {
			entity.idleTicks = 272004608;
		}
	}

	/**
	 * The old keys are copied in their order after the new front entry, skipping sourceValue, so
	 * sourceValue must appear exactly once among the four to fill the arrays without overflow or a
	 * leftover 0.
	 */
	static void removeEntryAndSort(int sourceValue, int removeValue, int dummy) {
		int[] newKeys = new int[4];
		int[] newValues = new int[4];
		newKeys[0] = sourceValue;
		newValues[0] = removeValue;
		int insertIndex = 1;

		for (int i = 0; i < 4; i++) {
			if (Item.orderKeys[i] != sourceValue) {
				newKeys[insertIndex] = Item.orderKeys[i];
				newValues[insertIndex] = Item.orderValues[i];
				insertIndex++;
			}
		}

		Item.orderKeys = newKeys;
		Item.orderValues = newValues;
		GameClient.sortSlots(SceneUpdater.streamCache, 0, SceneUpdater.streamCache.length - 1, Item.orderKeys, Item.orderValues, -525879552);
	}
}
