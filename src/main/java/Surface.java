/*
 * Defines an int pixel buffer with a size that subclasses paint onto an AWT Graphics in several
 * forms, and that the redraw methods install as the raster for SpriteBase drawing. The static
 * factories build a HardwareSurface and fall back to a SoftwareRenderer if construction or setup
 * throws. Alongside these sit static helpers: a base-37 name decoder, a case-folding char key,
 * builders that turn static tables held by other classes into sprites or a decoder, and a routine
 * that opens an interface and refreshes the affected widgets.
 */
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Subclasses supply setup and the painting of pixels onto a Graphics.
 */
public abstract class Surface {
	public int width;

	public int[] pixels;

	int height;

	public Image image;

	static final int DEFAULT_SIZE = 512;

	public static final int MAX_ALPHA = 230;

	public abstract void drawScaled(Graphics graphics, int x, int y, int width, int height);

	public abstract void drawAt(Graphics graphics, int x, int y);

	public final void redraw(int dummy) {
		// Points SpriteBase's raster at this buffer, passing the stored width and height scaled by
		// fixed multipliers.
		SpriteBase.setRaster(this.pixels, this.width * -568569227, this.height * 774678777);
	}

	public static int charCode(char c, int dummy, int dummy2) {
		// Example: 'a' (97) gives 1552. 'A' folds to 'a' with the low bit set, giving 1553, so
		// each upper-case letter sorts right after its lower-case form.
		int base = c << 4;
		if (Character.isUpperCase(c) || Character.isTitleCase(c)) {
			final char lower = Character.toLowerCase(c);
			base = (lower << 4) + 1;
		}
		return base;
	}

	public abstract void drawOutline(Graphics graphics, int y, int size, int x);

	abstract void initSurface(int width, int height, Component component);

	abstract void initBuffers(int rate, int size, Component component);

	abstract void initLayout(int bufferSize, int count, Component component);

	public abstract void drawPartial(Graphics graphics, int y, int width, int x, int height, byte dummy);

	public abstract void drawFilled(Graphics graphics, int index, int y, int x, int height);

	static SpriteDecoder decodeSprite(byte[] data, int dummy) {
		if (null != data) {
			// Combines the given bytes with static tables held by other classes. Null data returns
			// null and skips the reset call.
			final SpriteDecoder result = new SpriteDecoder(data, InterfaceArchive.modelIds, InterfaceArchive.textureIds, ScrollbarSprite.innerWidths, CacheRegistry.slotIndices, ConfigDefinition2.lookupTable, ModeType.blockData);
			ConfigDefinition2.resetStatics(826864731);
			return result;
		}
		return null;
	}

	public abstract void drawPlain(Graphics graphics, int y, int x);

	public abstract void drawTinted(Graphics graphics, int y, int width, int x, int height);

	// Prefers the hardware surface and falls back to the software renderer on any failure.
	public static Surface createSurfaceFast(int width, int height, Component component) {
		try {
			final Surface result = new HardwareSurface();
			result.setup(width, height, component, (byte) 58);
			return result;
		} catch (Throwable t) {
			final Surface result = new SoftwareRenderer();
			result.setup(width, height, component, (byte) 7);
			return result;
		}
	}

	/**
	 * Same hardware-first fallback as createSurfaceFast.
	 */
	public static Surface createSurfaceSafe(int width, int height, Component component) {
		try {
			final Surface result = new HardwareSurface();
			result.setup(width, height, component, (byte) -46);
			return result;
		} catch (Throwable t) {
			final Surface result = new SoftwareRenderer();
			result.setup(width, height, component, (byte) 70);
			return result;
		}
	}

	public static Surface createSurfaceLegacy(int width, int height, Component component) {
		try {
			final Surface result = new HardwareSurface();
			result.setup(width, height, component, (byte) 45);
			return result;
		} catch (Throwable t) {
			final Surface result = new SoftwareRenderer();
			result.setup(width, height, component, (byte) -6);
			return result;
		}
	}

	public static Surface createSurfaceDefault(int width, int height, Component component) {
		try {
			final Surface result = new HardwareSurface();
			result.setup(width, height, component, (byte) -24);
			return result;
		} catch (Throwable t) {
			final Surface result = new SoftwareRenderer();
			result.setup(width, height, component, (byte) -9);
			return result;
		}
	}

	public final void redrawWithOffset() {
		// Same raster hookup as redraw.
		SpriteBase.setRaster(this.pixels, this.width * -568569227, this.height * 774678777);
	}

	public final void redrawDefault() {
		SpriteBase.setRaster(this.pixels, this.width * -568569227, this.height * 774678777);
	}

	public final void redrawCurrent() {
		SpriteBase.setRaster(this.pixels, this.width * -568569227, this.height * 774678777);
	}

	public static String decodeBase37Name(long encoded) {
		// Works through the base-37 digits least significant first, maps each through
		// Base37Codec.alphabet, then reverses the result and capitalises its first character.
		// Zero, negative values and values at or above the bound return null.
		if (encoded > 0L && encoded < 6582952005840035281L) {
			// A zero lowest digit would make the last character alphabet entry 0, which is
			// rejected.
			if (0L == encoded % 37L) {
				return null;
			}
			// Counts the digits first so the builder is sized exactly.
			int length = 0;
			long remaining = encoded;
			while (remaining != 0L) {
				remaining /= 37L;
				++length;
			}
			final StringBuilder sb = new StringBuilder(length);
			while (encoded != 0L) {
				final long previous = encoded;
				encoded /= 37L;
				// previous - encoded*37 is previous mod 37, the current lowest digit.
				char c = Base37Codec.alphabet[(int) (previous - encoded * 37L)];
				// An underscore capitalises the preceding character and becomes a non-breaking space.
				if (c == '_') {
					// The characters are built in reverse, so the character capitalised here ends
					// up right after the space in the final name.
					final int index = sb.length() - 1;
					sb.setCharAt(index, Character.toUpperCase(sb.charAt(index)));
					c = '\u00a0';
				}
				sb.append(c);
			}
			sb.reverse();
			sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
			return sb.toString();
		}
		return null;
	}

	abstract void setup(int width, int height, Component component, byte dummy);

	static SpritePixels[] buildSprites(byte dummy) {
		// Every sprite gets the same canvas size and the same palette array, so adjustPalette on
		// one changes the colours of all. The per-index arrays are assigned by reference, not
		// copied.
		final SpritePixels[] result = new SpritePixels[InterfaceArchive.modelCount * -877080713];
		for (int index = 0; index < InterfaceArchive.modelCount * -877080713; ++index) {
			(result[index] = new SpritePixels()).width = InterfaceArchive.originX * 1155403717;
			result[index].height = InterfaceArchive.plane * 1186444245;
			result[index].offsetX = InterfaceArchive.modelIds[index];
			result[index].offsetY = InterfaceArchive.textureIds[index];
			result[index].innerWidth = ScrollbarSprite.innerWidths[index];
			result[index].innerHeight = CacheRegistry.slotIndices[index];
			result[index].palette = ConfigDefinition2.lookupTable;
			result[index].pixels = ModeType.blockData[index];
		}
		ConfigDefinition2.resetStatics(-1555455305);
		return result;
	}

	static final SecondaryColor loadSprite(int spriteId, int spriteId2, int mode, int dummy) {
		final SecondaryColor result = new SecondaryColor();
		// Stores the scaled spriteId2 and mode in a new record, which is inserted into
		// client.openInterfaces under spriteId.
		result.pos = spriteId2 * 1961576715;
		result.index = mode * -169279215;
		client.openInterfaces.insert(result, spriteId);
		ConfigDefinition2.resetGroupState(spriteId2, 2005546330);
		final ObjectDefinition2 definition = ConnectionHub.getWidget(spriteId, (byte) -69);
		ModelArchive.markUpdated(definition, -276175616);
		// Any focused widget is marked updated before focus is cleared.
		if (null != client.focusedWidget) {
			ModelArchive.markUpdated(client.focusedWidget, -1392598176);
			client.focusedWidget = null;
		}
		ObjectArchive.pruneEntries((byte) 127);
		// spriteId >> 16 picks the definitions group from the high bits of the id.
		BufferPool.refreshEntities(ObjectDefinition2.definitionsByArchive[spriteId >> 16], definition, false, 414190005);
		HuffmanCodec.checkAndDispatch(spriteId2, -552139166);
		if (client.rootInterface * 1787246131 != -1) {
			WidgetHelper.refreshComponent(client.rootInterface * 1787246131, 1, (byte) 35);
		}
		return result;
	}

	Surface() {
	}
}
