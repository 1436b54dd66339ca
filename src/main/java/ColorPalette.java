/*
 * Holds three fixed palette modes built from the values 0, 1 and 2, finds one by numeric id, and
 * writes a 24-byte header filled through the shared random-access store into a ByteReader,
 * substituting 0xFF bytes when that fails.
 */
import java.io.IOException;

public class ColorPalette {
    public static final int LIMIT_A = 0x78;
    static final ColorPalette MODE_TWO;
    static final ColorPalette MODE_ZERO = new ColorPalette(0);
    public final int value;
    static final int LIMIT_B = 0x32;
    public static short[] table;
    static final int LIMIT_C = 0x190;
    static {
		// All three modes are set during class initialization, before any static method can run.
		MODE_TWO = new ColorPalette(2);
	}
    public static final ColorPalette MODE_ONE = new ColorPalette(1);
    /**
     * Scans MODE_ONE, MODE_TWO, MODE_ZERO in that order and returns the first whose value matches
     * id, or null for any other id.
     */
    public static ColorPalette findById(int id) {
		ColorPalette[] palettes = {MODE_ONE, MODE_TWO, MODE_ZERO};
		for (int i = 0; i < palettes.length; i++) {
			ColorPalette palette = palettes[i];
			if (id == palette.value * 1330568289) {
				return palette;
			}
		}
		return null;
	}
    ColorPalette(int value) {
		this.value = value * -921122911;
	}
    public static ColorPalette findByIdAlt(int id) {
		ColorPalette[] palettes = {MODE_ONE, MODE_TWO, MODE_ZERO};
		for (int i = 0; i < palettes.length; i++) {
			ColorPalette palette = palettes[i];
			if (id == palette.value * 1330568289) {
				return palette;
			}
		}
		return null;
	}
    public static ColorPalette findByIdOther(int id) {
		ColorPalette[] palettes = {MODE_ONE, MODE_TWO, MODE_ZERO};
		for (int i = 0; i < palettes.length; i++) {
			ColorPalette palette = palettes[i];
			if (id == palette.value * 1330568289) {
				return palette;
			}
		}
		return null;
	}
    /**
     * The store is seeked to 0 and temp passed to writeAll; if all 24 bytes are still zero
     * afterward an IOException sends control to the fallback, so the buffer always receives
     * exactly 24 bytes.
     */
    public static void copyHeader(ByteReader buffer, int pad) {
		byte[] temp = new byte[24];
		try {
			TileSettings.randomStore.seek(0L);
			TileSettings.randomStore.writeAll(temp, -1830055126);
			int i;
			for (i = 0; i < 24; i++) {
				if (0 != temp[i]) {
					break;
				}
			}
			if (i >= 24) {
				throw new IOException();
			}
		} catch (Exception ex) {
			// unreadable or all-zero data is replaced by 0xFF bytes
			for (int i = 0; i < 24; i++) {
				temp[i] = -1;
			}
		}
		buffer.writeBytes(temp, 0, temp.length, -1079493219);
	}
}
