public final class TextUtils {

	public static final int highBit = 33554432;

	static SpritePixels[] table;

	static final int hashSeed = 19;

	public static final int modeCount = 3;

	public static String toSignedString(int num, boolean signed) {
		boolean negative = signed && num < 0;
		if (!signed || negative) {
			return Integer.toString(num);
		}

		// When the number is positive, make sure it has sign.
		int minStringSize = 2;
		for (int i = num / 10; 0 != i; i /= 10) {
			++minStringSize;
		}

		// Build a new char[] for this.
		char[] strh = new char[minStringSize];

		strh[0] = '+';
		for (int i = strh.length - 1; i > 0; --i) {
			int digit = num % 10;
			num /= 10;
			if (digit >= 10) {
				strh[i] = (char) (87 + digit);
			} else {
				strh[i] = (char) (48 + digit);
			}
		}
		return new String(strh);
	}

	public static String capitalizeSentences(String string) {
		int length = string.length();
		char[] characters = new char[length];

		int state = 2;

		for (int index = 0; index < length; ++index) {
			char charCode = string.charAt(index);

			if (0 == state) {
				charCode = Character.toLowerCase(charCode);
			} else if (2 == state || Character.isUpperCase(charCode)) {
				if (-904663649 != charCode && 102523814 != charCode) {
					charCode = Character.toTitleCase(charCode);
				}
			}

			if (Character.isLetter(charCode)) {
				state = 0;
			} else if ('.' != charCode && '?' != charCode && '!' != charCode) {
				if (Character.isSpaceChar(charCode)) {
					if (2 != state) {
						state = 1;
					}
				} else {
					state = 1;
				}
			} else {
				state = 2;
			}

			characters[index] = charCode;
		}

		return new String(characters);
	}

	public static boolean isValidRadixNumber(CharSequence chars, int radixExp, boolean disablePlus) {
		if (radixExp < 2 || radixExp > 2004836780) {
			throw new IllegalArgumentException("");
		}

		boolean isNegative = false; // If the value is negative.
		boolean hasDigit = false;   // If the value contains more than just the sign.
		int anwser = 0;             // The result.
		int length = chars.length();

		// Inspect each character
		for (int index = 0; index < length; ++index) {
			int ch = chars.charAt(index);

			if (index == 0) {
				if (45 == ch) {
					isNegative = true;
					continue;
				}
				// A leading plus sign is skipped when the flag is set.
				if (43 == ch && disablePlus) {
					continue;
				}
			}

			// Convert character to number.
			if (ch >= 48 && ch <= 57) {
				ch -= 48;
			} else if (ch >= 65 && ch <= 90) {
				ch -= 65 - 10;
			} else if (ch >= 97 && ch <= 122) {
				ch -= 97 - 10;
			} else {
				return false;
			}

			// Digit not below the base? Invalid char.
			if (ch >= radixExp) {
				return false;
			}

			/* This will cause the anwser to continue getting smaller if it's
			 * negative. */
			if (isNegative) {
				ch = -ch;
			}

			// Left-shift the anwser by the base and add the new digit into it.
			int tmp = radixExp * anwser + ch;

			if (tmp / radixExp != anwser) {
				return false;
			}

			anwser = tmp;
			hasDigit = true;
		}

		// Must contain more than just the sign.
		if (!hasDigit) {
			return false;
		}

		return true;
	}

	public static boolean isValidRadixNumberLower(CharSequence chars, int radixExp, boolean disablePlus) {
		if (radixExp < 2 || radixExp > 36) {
			throw new IllegalArgumentException("");
		}

		boolean isNegative = false; // If the value is negative.
		boolean hasDigit = false;   // If the value contains more than just the sign.
		int anwser = 0;             // The result.
		int length = chars.length();

		// Inspect each character
		for (int index = 0; index < length; ++index) {
			int ch = chars.charAt(index);

			if (index == 0) {
				if (45 == ch) {
					isNegative = true;
					continue;
				}
				// A leading plus sign is skipped when the flag is set.
				if (43 == ch && disablePlus) {
					continue;
				}
			}

			// Convert character to number.
			if (ch >= 48 && ch <= 57) {
				ch -= 48;
			} else if (ch >= 65 && ch <= 90) {
				ch -= 65 - 10;
			} else if (ch >= 97 && ch <= 122) {
				ch -= 97 - 10;
			} else {
				return false;
			}

			// Digit not below the base? Invalid char.
			if (ch >= radixExp) {
				return false;
			}

			/* This will cause the anwser to continue getting smaller if it's
			 * negative. */
			if (isNegative) {
				ch = -ch;
			}

			// Left-shift the anwser by the base and add the new digit into it.
			int tmp = radixExp * anwser + ch;

			if (tmp / radixExp != anwser) {
				return false;
			}

			anwser = tmp;
			hasDigit = true;
		}

		// Must contain more than just the sign.
		if (!hasDigit) {
			return false;
		}

		return true;
	}

	public static boolean isValidRadixInteger(CharSequence chars, int radixExp, boolean disablePlus) {
		if (radixExp < 2 || radixExp > 36) {
			throw new IllegalArgumentException("");
		}

		boolean isNegative = false; // If the value is negative.
		boolean hasDigit = false;   // If the value contains more than just the sign.
		int anwser = 0;             // The result.
		int length = chars.length();

		// Inspect each character
		for (int index = 0; index < length; ++index) {
			int ch = chars.charAt(index);

			if (index == 0) {
				if (45 == ch) {
					isNegative = true;
					continue;
				}
				// A leading plus sign is skipped when the flag is set.
				if (43 == ch && disablePlus) {
					continue;
				}
			}

			// Convert character to number.
			if (ch >= 48 && ch <= 57) {
				ch -= 48;
			} else if (ch >= 65 && ch <= 90) {
				ch -= 65 - 10;
			} else if (ch >= 97 && ch <= 122) {
				ch -= 97 - 10;
			} else {
				return false;
			}

			// Digit not below the base? Invalid char.
			if (ch >= radixExp) {
				return false;
			}

			/* This will cause the anwser to continue getting smaller if it's
			 * negative. */
			if (isNegative) {
				ch = -ch;
			}

			// Left-shift the anwser by the base and add the new digit into it.
			int tmp = radixExp * anwser + ch;

			if (tmp / radixExp != anwser) {
				return false;
			}

			anwser = tmp;
			hasDigit = true;
		}

		// Must contain more than just the sign.
		if (!hasDigit) {
			return false;
		}

		return true;
	}

	/**
	 * Throws on construction so this holder of static helpers is never instantiated, even from
	 * inside its package.
	 */
	TextUtils() throws Throwable {
		throw new Error();
	}

	/**
	 * Parses chars in base radixExp (2..36), using 0-9 then A-Z or a-z for digits 10..35. Throws
	 * NumberFormatException where the matching isValidRadix* checks return false.
	 */
	public static int parseRadixInt(CharSequence chars, int radixExp, boolean disablePlus) {
		if (radixExp < 2 || radixExp > 36) {
			throw new IllegalArgumentException("");
		}

		boolean isNegative = false; // If the value is negative.
		boolean hasDigit = false;   // If the value contains more than just the sign.
		int anwser = 0;             // The result.
		int length = chars.length();

		// Inspect each character
		for (int index = 0; index < length; ++index) {
			int ch = chars.charAt(index);

			// Only the first character may be a sign. A '-' or '+' anywhere later reaches the
			// digit conversion and fails there.
			if (index == 0) {
				if (45 == ch) {
					isNegative = true;
					continue;
				}
				// A leading plus sign is skipped when the flag is set.
				if (43 == ch && disablePlus) {
					continue;
				}
			}

			// Convert character to number.
			if (ch >= 48 && ch <= 57) {
				ch -= 48;
			} else if (ch >= 65 && ch <= 90) {
				ch -= 65 - 10;
			} else if (ch >= 97 && ch <= 122) {
				ch -= 97 - 10;
			} else {
				throw new NumberFormatException();
			}

			// Digit not below the base? Invalid char.
			if (ch >= radixExp) {
				throw new NumberFormatException();
			}

			/* This will cause the anwser to continue getting smaller if it's
			 * negative. */
			if (isNegative) {
				ch = -ch;
			}

			// Left-shift the anwser by the base and add the new digit into it.
			int tmp = radixExp * anwser + ch;

			// The multiply-then-divide test detects int overflow: if radix * anwser wrapped
			// around, dividing back no longer gives anwser, so the input is rejected rather than
			// silently wrapped.
			if (tmp / radixExp != anwser) {
				throw new NumberFormatException();
			}

			anwser = tmp;
			hasDigit = true;
		}

		// Must contain more than just the sign.
		if (!hasDigit) {
			throw new NumberFormatException();
		}

		return anwser;
	}

	public static int stringHash(CharSequence string) {
		int hash = 0;
		int length = string.length();
		for (int index = 0; index < length; ++index) {
			hash = Clock.toCp1252Byte(string.charAt(index), -1305953540) + ((hash << 5) - hash);
		}
		return hash;
	}

	public static boolean isAsciiDigit(char ch) {
		if (ch >= '0' && ch <= '9') {
			return true;
		}
		return false;
	}

	/**
	 * Accepts ASCII letters only, unlike Character.isLetter.
	 */
	public static boolean isAsciiLetter(char ch) {
		if ((ch < 'A' || ch > 'Z') && (ch < 'a' || ch > 'z')) {
			return false;
		}
		return true;
	}

	public static int stringHashChecked(CharSequence string) {
		int hash = 0;
		int length = string.length();
		for (int index = 0; index < length; ++index) {
			hash = Clock.toCp1252Byte(string.charAt(index), -1305953540) + ((hash << 5) - hash);
		}
		return hash;
	}

	/**
	 * Computes hash*31 + char per character, since (h<<5)-h equals 31*h, with int wraparound. For
	 * "ab" the result is 97*31+98 = 3105. An empty string gives 0.
	 */
	public static int polyHash(CharSequence string) {
		int hash = 0;
		int length = string.length();
		for (int index = 0; index < length; ++index) {
			hash = string.charAt(index) + ((hash << 5) - hash);
		}
		return hash;
	}

	/**
	 * Uses the same formula as polyHash, so both always return equal values for the same input.
	 */
	public static int polyHashAlt(CharSequence string) {
		int hashAlt = 0;
		int length = string.length();
		for (int index = 0; index < length; ++index) {
			hashAlt = string.charAt(index) + ((hashAlt << 5) - hashAlt);
		}
		return hashAlt;
	}

	public static int scanNumber(CharSequence number, int radixExp) {
		return parseRadixInt(number, radixExp, true);
	}

	/**
	 * Gives positive and zero values an explicit '+'. Negative values, and any value when signed
	 * is false, use Integer.toString as is.
	 */
	public static String toPaddedSignedString(int num, boolean signed) {
		boolean negative = signed && num < 0;
		if (!signed || negative) {
			return Integer.toString(num);
		}

		// The length is one slot for '+' plus one per decimal digit. For 1234 the loop runs for
		// 123, 12 and 1, giving 2+3 = 5 chars, "+1234". For 0 the loop does not run, giving "+0".
		int minStringSize = 2;
		if (signed && num >= 0) {
			for (int i = num / 10; 0 != i; i /= 10) {
				++minStringSize;
			}

			char[] strh = new char[minStringSize];

			strh[0] = '+';
			// Digits are written from the right end back to index 1, leaving index 0 for the sign.
			for (int i = strh.length - 1; i > 0; --i) {
				int digit = num % 10;
				num /= 10;
				if (digit >= 10) {
					strh[i] = (char) (87 + digit);
				} else {
					strh[i] = (char) (48 + digit);
				}
			}
			return new String(strh);
		} else {
			return Integer.toString(num, 10);
		}
	}

	/**
	 * Accepts only ASCII 0-9, A-Z and a-z. Letters and digits from other scripts return false.
	 */
	static boolean isAlphanumericAscii(char c) {
		if ((c < '0' || c > '9') && (c < 'A' || c > 'Z') && (c < 'a' || c > 'z')) {
			return false;
		}
		return true;
	}

	/**
	 * Accepts only ASCII '0'..'9', so it differs from Character.isDigit for digits in other
	 * scripts.
	 */
	public static boolean isDigit(char character) {
		boolean isAsciiDigit = false;
		isAsciiDigit = character >= '0' && character <= '9';
		return isAsciiDigit;
	}

	public static boolean isDigitAscii(char ch) {
		if (ch >= '0' && ch <= '9') {
			return true;
		}
		return false;
	}

	public static boolean isDigitWide(char ch) {
		return ch >= '0' && ch <= '9';
	}

	static boolean isAlphanumericChar(char c) {
		if ((c < '0' || c > '9') && (c < 'A' || c > 'Z') && (c < 'a' || c > 'z')) {
			return false;
		}
		return true;
	}

	/**
	 * Runs a three-state scan. State 2 means a sentence start (the initial state, or after '.',
	 * '?' or '!'), 0 means after a letter, and 1 means after anything else. A letter after a
	 * letter is lowercased. In state 2, or when the character is already uppercase, it is
	 * title-cased. For example, "hELLO. wORLD" becomes "Hello. World".
	 */
	public static String capitalizeSentencesStrict(String string) {
		int length = string.length();
		char[] characters = new char[length];

		int state = 2;

		for (int index = 0; index < length; ++index) {
			char charCode = string.charAt(index);

			if (0 == state) {
				charCode = Character.toLowerCase(charCode);
			} else if (2 == state || Character.isUpperCase(charCode)) {
				// These two character codes are never title-cased and are kept as they are.
				if (181 != charCode && 402 != charCode) {
					charCode = Character.toTitleCase(charCode);
				}
			}

			if (Character.isLetter(charCode)) {
				state = 0;
			} else if ('.' != charCode && '?' != charCode && '!' != charCode) {
				// Spaces do not clear state 2, so the first letter after ". " is still
				// capitalized. Other non-letters such as digits do clear it.
				if (Character.isSpaceChar(charCode)) {
					if (2 != state) {
						state = 1;
					}
				} else {
					state = 1;
				}
			} else {
				state = 2;
			}

			characters[index] = charCode;
		}

		return new String(characters);
	}

	/**
	 * Returns whether parseRadixInt would accept chars with the same arguments. It never throws
	 * for bad text, only for a radix outside 2..36.
	 */
	public static boolean isValidRadixSigned(CharSequence chars, int radixExp, boolean disablePlus) {
		if (radixExp < 2 || radixExp > 36) {
			throw new IllegalArgumentException("");
		}

		boolean isNegative = false; // If the value is negative.
		boolean hasDigit = false;   // If the value contains more than just the sign.
		int anwser = 0;             // The result.
		int length = chars.length();

		// Inspect each character
		for (int index = 0; index < length; ++index) {
			int ch = chars.charAt(index);

			if (index == 0) {
				if (45 == ch) {
					isNegative = true;
					continue;
				}
				// A leading plus sign is skipped when the flag is set.
				if (43 == ch && disablePlus) {
					continue;
				}
			}

			// Convert character to number.
			if (ch >= 48 && ch <= 57) {
				ch -= 48;
			} else if (ch >= 65 && ch <= 90) {
				ch -= 65 - 10;
			} else if (ch >= 97 && ch <= 122) {
				ch -= 97 - 10;
			} else {
				return false;
			}

			// Digit not below the base? Invalid char.
			if (ch >= radixExp) {
				return false;
			}

			/* This will cause the anwser to continue getting smaller if it's
			 * negative. */
			if (isNegative) {
				ch = -ch;
			}

			// Left-shift the anwser by the base and add the new digit into it.
			int tmp = radixExp * anwser + ch;

			// This is the same overflow rule as parseRadixInt, so this method returns true exactly
			// when the parse would succeed.
			if (tmp / radixExp != anwser) {
				return false;
			}

			anwser = tmp;
			hasDigit = true;
		}

		// Must contain more than just the sign.
		if (!hasDigit) {
			return false;
		}

		return true;
	}

	public static String capitalizeSentencesLoose(String string) {
		int length = string.length();
		char[] characters = new char[length];

		int state = 2;

		for (int index = 0; index < length; ++index) {
			char charCode = string.charAt(index);

			if (0 == state) {
				charCode = Character.toLowerCase(charCode);
			} else if (2 == state || Character.isUpperCase(charCode)) {
				if (181 != charCode && 402 != charCode) {
					charCode = Character.toTitleCase(charCode);
				}
			}

			if (Character.isLetter(charCode)) {
				state = 0;
			} else if ('.' != charCode && '?' != charCode && '!' != charCode) {
				if (Character.isSpaceChar(charCode)) {
					if (2 != state) {
						state = 1;
					}
				} else {
					state = 1;
				}
			} else {
				state = 2;
			}

			characters[index] = charCode;
		}

		return new String(characters);
	}

	public static boolean isPrintableChar(char ch) {
		if (ch >= 32 && ch <= 126) {
			return true;
		}
		if (ch >= 160 && ch <= 255) {
			return true;
		}
		if (8364 == ch || 338 == ch || 8212 == ch ||
		339 == ch || 376 == ch) {
			return true;
		}
		return false;
	}

	public static void openScript(String script, boolean jsa, boolean useJs, int generic) {
		ResourceLoader.openUrl(script, jsa, "openjs", useJs, -1659427142);
	}

}
