/**
 * Positions a widget inside its container. layoutWidget finds the parent's size, or the root size
 * when there is no parent, lets WidgetHelper adjust the widget against that size, and then has
 * computeWidgetBounds place it using separate horizontal and vertical modes. Results are written
 * back into the widget, so both steps change it in place.
 */
public class ConfigIndex {

	public static final int PANEL_WIDTH = 135;

	static final int ICON_SIZE = 14;

	public static final int PADDING = 4;

	static final int MAX_WIDTH = 128;

	static ResourceRequest sceneState;

	/** Archive 0, the animation frames. */
	static ResourceRequest frameArchive;

	static MenuInput[] layouts;

	ConfigIndex() throws Throwable {
		throw new Error();
	}

	/**
	 * Modes 0, 1 and 2 place the widget by an offset from the left edge, the centre or the right
	 * edge. Modes 3 and 4 and any other value do the same with the offset read as a fraction of
	 * the available size in 1/16384 units: mode 3 with an offset of 8192 in a width of 800 gives
	 * 400.
	 */
	static void computeWidgetBounds(ObjectDefinition2 config, int availW, int availH, int dummy) {
		if (0 == config.widthMode * 282167005) {
			config.positionX = 208152933 * config.offsetX;
		} else if (1 == config.widthMode * 282167005) {
			config.positionX = 1134861887 * ((availW - 2096072399 * config.width) / 2 + 1254348635 * config.offsetX);
		} else if (config.widthMode * 282167005 == 2) {
			config.positionX = 1134861887 * (availW - 2096072399 * config.width - 1254348635 * config.offsetX);
		} else if (config.widthMode * 282167005 == 3) {
			config.positionX = 1134861887 * (1254348635 * config.offsetX * availW >> 14);
		} else if (config.widthMode * 282167005 == 4) {
			config.positionX = 1134861887 * ((availW - 2096072399 * config.width) / 2 + (1254348635 * config.offsetX * availW >> 14));
		} else {
			config.positionX = 1134861887 * (availW - 2096072399 * config.width - (1254348635 * config.offsetX * availW >> 14));
		}

		if (0 == -1554609611 * config.heightMode) {
			config.positionY = -157841519 * config.offsetY;
		} else if (1 == config.heightMode * -1554609611) {
			config.positionY = -457688411 * ((availH - config.height * 539675235) / 2 + config.offsetY * 1905475965);
		} else if (-1554609611 * config.heightMode == 2) {
			config.positionY = -457688411 * (availH - config.height * 539675235 - config.offsetY * 1905475965);
		} else if (3 == -1554609611 * config.heightMode) {
			config.positionY = -457688411 * (1905475965 * config.offsetY * availH >> 14);
		} else if (-1554609611 * config.heightMode == 4) {
			config.positionY = -457688411 * ((availH * (config.offsetY * 1905475965) >> 14) + (availH - config.height * 539675235) / 2);
		} else {
			config.positionY = -457688411 * (availH - config.height * 539675235 - (config.offsetY * 1905475965 * availH >> 14));
		}

		// Clamping applies only when client.layoutClamp is on and formatVersion is 0; a negative
		// position becomes 0, and one that overflows is moved back to the available size minus the
		// widget's own size.
		if (client.layoutClamp && 0 == -1878336627 * config.formatVersion) {
			if (config.positionX * -18591297 < 0) {
				config.positionX = 0;
			} else if (-18591297 * config.positionX + 2096072399 * config.width > availW) {
				config.positionX = 1134861887 * (availW - config.width * 2096072399);
			}

			if (-591061715 * config.positionY >= 0) {
				if (-591061715 * config.positionY + 539675235 * config.height > availH) {
					config.positionY = -457688411 * (availH - config.height * 539675235);
				}
			} else {
				config.positionY = 0;
			}
		}
	}

	static void layoutWidget(ObjectDefinition2 config, int dummy) {
		// A colorB of -1 marks a top-level widget, which is measured against the root size instead
		// of a parent.
		ObjectDefinition2 parent = -1588791493 * config.colorB == -1 ? null : ConnectionHub.getWidget(-1588791493 * config.colorB, (byte) 22);
		int parentW;
		int parentH;
		if (null == parent) {
			parentW = WidgetHelper.selectedCount * 2104430923;
			parentH = -1064642111 * HuffmanCodec.sharedCounter;
		} else {
			parentW = 2096072399 * parent.width;
			parentH = 539675235 * parent.height;
		}

		// Bounds are adjusted before positioning because computeWidgetBounds reads the widget's
		// width and height.
		WidgetHelper.adjustWidgetBounds(config, parentW, parentH, false, 1582812183);
		computeWidgetBounds(config, parentW, parentH, -886687558);
	}
}
