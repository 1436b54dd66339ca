/**
 * Which colour styles the character designer may pick for each of the five recolour rows.
 */
public class SlotValidator {

	/**
	 * A style is allowed when the row has a colour for it. No further rule can be read from the
	 * callers, which only step through the styles until one is accepted.
	 */
	static boolean isValid(int index, int style, int unused) {
		return style >= 0 && style < PlayerAppearance.shapeColors[index].length;
	}
}
