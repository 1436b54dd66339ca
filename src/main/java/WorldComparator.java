/*
 * Orders ConfigLoader entries by modelId and can put the one matching client.ownWorld first. Every
 * compare variant, including the Comparator method, casts both arguments and runs the same steps,
 * so passing any other type throws ClassCastException. copyBytes is a separate helper that returns
 * a new array with the same contents.
 */
import java.util.Comparator;

final class WorldComparator implements Comparator {

	/**
	 * When true, the loader whose modelId equals client.ownWorld sorts before all others.
	 */
	final boolean preferOwnWorld;

	public static final int WORLD_LIMIT = 175;

	static final int DEFAULT_SORT = 48;

	WorldComparator(boolean preferOwnWorld_2) {
		preferOwnWorld = preferOwnWorld_2;
	}

	public int compareObjects(Object a, Object b) {
		return compareWorlds((ConfigLoader) a, (ConfigLoader) b, -573355247);
	}

	/**
	 * Equal ids return 0 before the own-world check, so two loaders with the same id compare equal
	 * even when it is the own world. Otherwise ids sort ascending: 5 against 9 gives -1.
	 */
	int compareWorlds(ConfigLoader loader1, ConfigLoader loader2, int dummy) {
		if (loader2.modelId * 1435047135 == 1435047135 * loader1.modelId) {
			return 0;
		} else {
			if (preferOwnWorld) {
				if (client.ownWorld * 1425499025 == 1435047135 * loader1.modelId) {
					return -1;
				}

				if (client.ownWorld * 1425499025 == loader2.modelId * 1435047135) {
					return 1;
				}
			}

			return 1435047135 * loader1.modelId < loader2.modelId * 1435047135 ? -1 : 1;
		}
	}

	@Override
	public int compare(Object a, Object b) {
		return compareWorlds((ConfigLoader) a, (ConfigLoader) b, -1775411380);
	}

	public int compareKeys(Object a, Object b) {
		return compareWorlds((ConfigLoader) a, (ConfigLoader) b, 80009307);
	}

	/**
	 * Equality stays identity-based, so two comparators with the same flag are not equal.
	 */
	@Override
	public boolean equals(Object other) {
		return super.equals(other);
	}

	public int compareWorldIds(Object a, Object b) {
		return compareWorlds((ConfigLoader) a, (ConfigLoader) b, -886358078);
	}

	int compareWithOwnWorld(ConfigLoader loader1, ConfigLoader loader2) {
		if (loader2.modelId * 1435047135 == 1435047135 * loader1.modelId) {
			return 0;
		} else {
			if (preferOwnWorld) {
				if (client.ownWorld * 1425499025 == 1435047135 * loader1.modelId) {
					return -1;
				}

				if (client.ownWorld * 1425499025 == loader2.modelId * 1435047135) {
					return 1;
				}
			}

			return 1435047135 * loader1.modelId < loader2.modelId * 1435047135 ? -1 : 1;
		}
	}

	int compareLoaders(ConfigLoader loader1, ConfigLoader loader2) {
		if (loader2.modelId * 1435047135 == 1435047135 * loader1.modelId) {
			return 0;
		} else {
			if (preferOwnWorld) {
				if (client.ownWorld * 1425499025 == 1435047135 * loader1.modelId) {
					return -1;
				}

				if (client.ownWorld * 1425499025 == loader2.modelId * 1435047135) {
					return 1;
				}
			}

			return 1435047135 * loader1.modelId < loader2.modelId * 1435047135 ? -1 : 1;
		}
	}

	int compareOwnFirst(ConfigLoader loader1, ConfigLoader loader2) {
		if (loader2.modelId * 1435047135 == 1435047135 * loader1.modelId) {
			return 0;
		} else {
			if (preferOwnWorld) {
				if (client.ownWorld * 1425499025 == 1435047135 * loader1.modelId) {
					return -1;
				}

				if (client.ownWorld * 1425499025 == loader2.modelId * 1435047135) {
					return 1;
				}
			}

			return 1435047135 * loader1.modelId < loader2.modelId * 1435047135 ? -1 : 1;
		}
	}

	public boolean isSameObject(Object other) {
		return super.equals(other);
	}

	/**
	 * Null input throws at bytes.length; an empty array gives a new empty array.
	 */
	static byte[] copyBytes(byte[] bytes, int dummy) {
		int length = bytes.length;
		byte[] copy = new byte[length];
		System.arraycopy(bytes, 0, copy, 0, length);
		return copy;
	}
}
