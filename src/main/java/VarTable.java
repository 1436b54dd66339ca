public class VarTable {

	/**
	 * masks[n] keeps the low n + 1 bits, so a bit field from low to high bit uses masks[high - low].
	 */
	static final int[] masks = new int[32];

	static {
		for (int i = 0; i < 32; ++i) {
			masks[i] = (2 << i) - 1;
		}
	}
}
