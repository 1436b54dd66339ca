public final class ItemText {

	// Short form of a stack size: up to 99999 as is, then whole thousands with K, then whole
	// millions with M.
	static String formatAmount(int amount, int unused) {
		if (amount < 100000) {
			return String.valueOf(amount);
		}
		if (amount < 10000000) {
			return amount / 1000 + "K";
		}
		return amount / 1000000 + "M";
	}
}
