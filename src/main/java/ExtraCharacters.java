public final class ExtraCharacters {

	// The characters outside 1-127 and 160-255 that the cp1252 byte encoding can carry, in byte
	// order 128 to 159.
	static char[] allowed = new char[] {'\u20ac', '\u201a', '\u0192', '\u201e', '\u2026', '\u2020', '\u2021', '\u02c6', '\u2030', '\u0160', '\u2039', '\u0152', '\u017d', '\u2018', '\u2019', '\u201c', '\u201d', '\u2022', '\u2013', '\u2014', '\u02dc', '\u2122', '\u0161', '\u203a', '\u0153', '\u017e', '\u0178'};
}
