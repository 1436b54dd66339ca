public final class ColorUtils {

	// Raises each 0..255 channel, taken as a fraction of 256, to the given power.
	static int adjustBrightness(int rgb, double brightness) {
		double r = (rgb >> 16) / 256.0D;
		double g = (rgb >> 8 & 255) / 256.0D;
		double b = (rgb & 255) / 256.0D;
		r = Math.pow(r, brightness);
		g = Math.pow(g, brightness);
		b = Math.pow(b, brightness);
		int red = (int) (r * 256.0D);
		int green = (int) (g * 256.0D);
		int blue = (int) (b * 256.0D);
		return blue + (green << 8) + (red << 16);
	}
}
