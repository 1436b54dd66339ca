public class TableHolder {

	/**
	 * Pixel index arrays of the sprites decoded last, one per frame; dropped with the other sprite
	 * tables once the sprites are built.
	 */
	static byte[][] byteTables;
}
