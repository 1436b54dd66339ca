/*
 * Static helpers: linear lookup of ValueSource items by what getItem returns, HSL brightness
 * scaling with clamping, and a cache-first loader for ResampledSound entries.
 */
import java.util.HashMap;

public class ModelList {

	public static int baseId;

	static int counter;

	static RasterBuffer[] cache;

	static SpritePixels[] mapFunctions;

	static final int MAX_DEPTH = 11;

	static final int MAX_SIZE = 200000;

	static final int MAX_ITEMS = 25;

	public static final int TYPE_FLAG = 3;

	public static final int DEFAULT_MODE = 1;

	static {
		new HashMap<>();
	}

	ModelList() throws Throwable {
		throw new Error();
	}

	/**
	 * Returns the first match or null; findByKey works the same way, and a null element in the
	 * array throws.
	 */
	public static ValueSource findById(ValueSource[] array, int id) {
		for (ValueSource item : array) {
			if (id == item.getItem(575623792)) {
				return item;
			}
		}

		return null;
	}

	public static ValueSource findByKey(ValueSource[] array, int index) {
		for (ValueSource item : array) {
			if (index == item.getItem(434785788)) {
				return item;
			}
		}

		return null;
	}

	/**
	 * The low 7 bits are lightness, scaled by lightLevel/128 and clamped to 2..126, while higher
	 * bits are kept: 0x1234 at level 64 gives 0x121A. Input -1 returns the clamped level itself,
	 * and -2 returns 12345678.
	 */
	static final int adjustBrightness(int hsl, int lightLevel, byte b) {
		if (hsl == -2) {
			return 12345678;
		} else if (-1 == hsl) {
			if (lightLevel < 2) {
				lightLevel = 2;
			} else if (lightLevel > 126) {
				lightLevel = 126;
			}

			return lightLevel;
		} else {
			int brightness = (hsl & 0x7f) * lightLevel / 128;
			if (brightness < 2) {
				brightness = 2;
			} else if (brightness > 126) {
				brightness = 126;
			}

			return brightness + (hsl & 0xff80);
		}
	}

	static ResampledSound loadCached(int id, byte b) {
		ResampledSound cached = (ResampledSound) ConfigDefinition.defCache.getEntry(id);
		if (cached != null) {
			return cached;
		} else {
			ResampledSound def = Resampler.create(ConfigDefinition.indexArchive, ConfigDefinition.dataArchive, id, false, 843654049);
			// Failed builds are not cached, so a later call tries again.
			if (def != null) {
				ConfigDefinition.defCache.putEntry(def, id);
			}

			return def;
		}
	}
}
