/*
 * Records mouse and focus input from AWT listener callbacks into static volatile fields that other
 * code reads. The press handlers store the press point, the press time and a buttonMask/clickState
 * pair chosen by the Alt and Meta modifiers. Release handlers and focus loss clear clickState.
 * Move, drag and enter handlers store the pointer position, and exit handlers write back the
 * starting values. The press, release, move, drag, enter and exit handlers also zero idleTicks,
 * while the static set and tick methods write and step it. Every stored number is the real value
 * times a constant, so readers must multiply by the matching factor.
 */
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class MouseHandler implements MouseListener, MouseMotionListener, FocusListener
{

	/**
	 * Stored scaled by a constant; input handlers zero it, setIdle* methods store their argument
	 * times -1792776501, and tickIdle* subtract one step from it.
	 */
	static volatile int		idleTicks		= 0;
	/**
	 * Starting value equals -1 * 1348394783, which is what the move handlers would store for an x
	 * of -1. mouseExited and resetMousePosition restore it.
	 */
	public static volatile int moveX			= -1348394783;
	/**
	 * Set by the press handlers to the monotonic clock reading times a long constant; the release
	 * handlers leave it unchanged.
	 */
	public static volatile long pressTime;
	/**
	 * Always written together with clickState by the press handlers. Releases clear only
	 * clickState, so buttonMask keeps the last press's value.
	 */
	public static volatile int buttonMask;
	/**
	 * Scaled by its own factor, different from moveX, so a press point must not be read with the
	 * move factor.
	 */
	public static volatile int pressX;
	public static volatile int pressY;
	/**
	 * Starting value equals -1 times the move handlers' y factor, matching moveX's rest value.
	 */
	public static volatile int moveY			= 768095319;
	/**
	 * Zero means no button is held; release handlers and focus loss reset it to zero.
	 */
	public static volatile int clickState	= 0;
	public static int dragStartX;
	public static int dragStartY;
	public static int releaseX;
	public static int heldTime;
	/**
	 * Every recording handler checks this first, so setting it to null stops all field updates
	 * while popup triggers are still consumed.
	 */
	public static MouseHandler INSTANCE= new MouseHandler();
	public static int pressCount;
	public static int flags;
	public static long lastTime;
	static int		mouseHeld;

	/**
	 * Reads the modifier bits directly; recordPressA/B/C pick the same pairs through
	 * isAltDown/isMetaDown.
	 */
	public final synchronized void mousePressed(MouseEvent event)
	{
		if (null != INSTANCE)
		{
			idleTicks = 0;
			pressX = event.getX() * -2119037007;
			pressY = event.getY() * -1430101257;
			pressTime = Resampler.monotonicMillis((short) 255) * 5634011682046891849L;
			// Alt is tested before Meta, so an event carrying both gets the Alt pair.
			if ((event.getModifiers() & MouseEvent.ALT_MASK) != 0)
			{
				buttonMask = -1723320540;
				clickState = -918589516;
			}
			else if ((event.getModifiers() & MouseEvent.META_MASK) != 0)
			{
				buttonMask = 1285823378;
				clickState = -459294758;
			}
			else
			{
				buttonMask = 642911689;
				clickState = 1917836269;
			}
		}
		// Runs outside the INSTANCE check, so popup triggers are consumed even when recording is
		// off.
		if (event.isPopupTrigger())
		{
			event.consume();
		}
	}

	public final synchronized void mouseMoved(MouseEvent event)
	{
		if (INSTANCE != null)
		{
			idleTicks = 0;
			moveX = event.getX() * 1348394783;
			moveY = event.getY() * -768095319;
		}
	}

	public final void onFocusExit(FocusEvent focusevent)
	{
		/* empty */
	}

	public final void onFocusEnter(FocusEvent focusevent)
	{
		/* empty */
	}

	public final void mouseClicked(MouseEvent event)
	{
		if (event.isPopupTrigger())
		{
			event.consume();
		}
	}

	MouseHandler()
	{
		/* empty */
	}

	/**
	 * Subtracts one fixed step from the stored counter and returns the result times the read
	 * factor, minus one. tickIdleCount, tickIdleLevel and tickIdleValue do the same.
	 */
	public static int tickIdle()
	{
		return (idleTicks -= 1792776501) * -1739239709 - 1;
	}

	public final synchronized void mouseDragged(MouseEvent event)
	{
		if (INSTANCE != null)
		{
			idleTicks = 0;
			moveX = event.getX() * 1348394783;
			moveY = event.getY() * -768095319;
		}
	}

	/**
	 * Only clickState is cleared, so pressX, pressY and pressTime still describe the last press
	 * after release.
	 */
	public final synchronized void mouseReleased(MouseEvent event)
	{
		if (null != INSTANCE)
		{
			idleTicks = 0;
			clickState = 0;
		}
		if (event.isPopupTrigger())
		{
			event.consume();
		}
	}

	/**
	 * Writes the rest values from the field initialisers rather than the event's position.
	 */
	public final synchronized void mouseExited(MouseEvent event)
	{
		if (null != INSTANCE)
		{
			idleTicks = 0;
			moveX = -1348394783;
			moveY = 768095319;
		}
	}

	public final synchronized void updateMouseAlpha(MouseEvent event)
	{
		if (INSTANCE != null)
		{
			idleTicks = 0;
			moveX = event.getX() * 1348394783;
			moveY = event.getY() * -768095319;
		}
	}

	public final synchronized void updateMouseDelta(MouseEvent event)
	{
		if (INSTANCE != null)
		{
			idleTicks = 0;
			moveX = event.getX() * 1348394783;
			moveY = event.getY() * -768095319;
		}
	}

	/**
	 * setIdleFrame(0) stores 0, the same state a mouse event leaves.
	 */
	public static void setIdleFrame(int frame)
	{
		idleTicks = -1792776501 * frame;
	}

	public final synchronized void mouseEntered(MouseEvent event)
	{
		if (INSTANCE != null)
		{
			idleTicks = 0;
			moveX = event.getX() * 1348394783;
			moveY = event.getY() * -768095319;
		}
	}

	public final synchronized void resetMousePosition(MouseEvent event)
	{
		if (null != INSTANCE)
		{
			idleTicks = 0;
			moveX = -1348394783;
			moveY = 768095319;
		}
	}

	public final void focusGained(FocusEvent focusevent)
	{
		/* empty */
	}

	public static void setIdleStep(int step)
	{
		idleTicks = -1792776501 * step;
	}

	public final synchronized void recordPressA(MouseEvent event)
	{
		if (null != INSTANCE)
		{
			idleTicks = 0;
			pressX = event.getX() * -2119037007;
			pressY = event.getY() * -1430101257;
			pressTime = Resampler.monotonicMillis((short) 255) * 5634011682046891849L;
			if (event.isAltDown())
			{
				buttonMask = -1723320540;
				clickState = -918589516;
			}
			else if (event.isMetaDown())
			{
				buttonMask = 1285823378;
				clickState = -459294758;
			}
			else
			{
				buttonMask = 642911689;
				clickState = 1917836269;
			}
		}
		if (event.isPopupTrigger())
		{
			event.consume();
		}
	}

	public final synchronized void recordPressB(MouseEvent event)
	{
		if (null != INSTANCE)
		{
			idleTicks = 0;
			pressX = event.getX() * -2119037007;
			pressY = event.getY() * -1430101257;
			pressTime = Resampler.monotonicMillis((short) 255) * 5634011682046891849L;
			if (event.isAltDown())
			{
				buttonMask = -1723320540;
				clickState = -918589516;
			}
			else if (event.isMetaDown())
			{
				buttonMask = 1285823378;
				clickState = -459294758;
			}
			else
			{
				buttonMask = 642911689;
				clickState = 1917836269;
			}
		}
		if (event.isPopupTrigger())
		{
			event.consume();
		}
	}

	public final synchronized void updateMouseGamma(MouseEvent event)
	{
		if (INSTANCE != null)
		{
			idleTicks = 0;
			moveX = event.getX() * 1348394783;
			moveY = event.getY() * -768095319;
		}
	}

	public final synchronized void trackMouse(MouseEvent event)
	{
		if (INSTANCE != null)
		{
			idleTicks = 0;
			moveX = event.getX() * 1348394783;
			moveY = event.getY() * -768095319;
		}
	}

	public static void setIdleCount(int count)
	{
		idleTicks = -1792776501 * count;
	}

	public static int tickIdleCount()
	{
		return (idleTicks -= 1792776501) * -1739239709 - 1;
	}

	public final void consumePopup(MouseEvent event)
	{
		if (event.isPopupTrigger())
		{
			event.consume();
		}
	}

	public final void consumePopupAlt(MouseEvent event)
	{
		if (event.isPopupTrigger())
		{
			event.consume();
		}
	}

	public static void setIdleLevel(int level)
	{
		idleTicks = -1792776501 * level;
	}

	public static int tickIdleLevel()
	{
		return (idleTicks -= 1792776501) * -1739239709 - 1;
	}

	public final synchronized void recordReleaseA(MouseEvent event)
	{
		if (null != INSTANCE)
		{
			idleTicks = 0;
			clickState = 0;
		}
		if (event.isPopupTrigger())
		{
			event.consume();
		}
	}

	/**
	 * Any failure while opening or writing is swallowed. The close runs in its own try so a stream
	 * that opened is still closed after a failed write.
	 */
	static void sendReport(int unused)
	{
		RandomAccessStream randomaccessstream = null;
		try
		{
			randomaccessstream = ConnectionFactory.openStream("", SoftwareRenderer.pendingRegistry.index, true, 963366455);
			ByteReader reader = SpriteRegistry.cacheStore.toBuffer(841102390);
			// Writes reader.data from offset 0 for the scaled-back position, i.e. only the bytes
			// the buffer has filled.
			randomaccessstream.writeChunkFlagged(reader.data, 0, 1736753585 * reader.position, -1483506203);
		}
		catch (Exception exception)
		{
			/* empty */
		}
		try
		{
			if (null != randomaccessstream)
			{
				randomaccessstream.close(431302819);
			}
		}
		catch (Exception exception)
		{
			/* empty */
		}
	}

	public final void consumePopupBeta(MouseEvent event)
	{
		if (event.isPopupTrigger())
		{
			event.consume();
		}
	}

	public final synchronized void updateMouseBeta(MouseEvent event)
	{
		if (INSTANCE != null)
		{
			idleTicks = 0;
			moveX = event.getX() * 1348394783;
			moveY = event.getY() * -768095319;
		}
	}

	public static int tickIdleValue()
	{
		return (idleTicks -= 1792776501) * -1739239709 - 1;
	}

	public static void setIdleValue(int value)
	{
		idleTicks = -1792776501 * value;
	}

	public final synchronized void updateMouseZeta(MouseEvent event)
	{
		if (INSTANCE != null)
		{
			idleTicks = 0;
			moveX = event.getX() * 1348394783;
			moveY = event.getY() * -768095319;
		}
	}

	/**
	 * The branches are reordered, but each modifier combination gets the same pair as in
	 * mousePressed.
	 */
	public final synchronized void recordPressC(MouseEvent event)
	{
		if (null != INSTANCE)
		{
			idleTicks = 0;
			pressX = event.getX() * -2119037007;
			pressY = event.getY() * -1430101257;
			pressTime = Resampler.monotonicMillis((short) 255) * 5634011682046891849L;
			if (event.isAltDown())
			{
				buttonMask = -1723320540;
				clickState = -918589516;
			}
			else if (!event.isMetaDown())
			{
				buttonMask = 642911689;
				clickState = 1917836269;
			}
			else
			{
				buttonMask = 1285823378;
				clickState = -459294758;
			}
		}
		if (event.isPopupTrigger())
		{
			event.consume();
		}
	}

	public final synchronized void recordReleaseB(MouseEvent event)
	{
		if (null != INSTANCE)
		{
			idleTicks = 0;
			clickState = 0;
		}
		if (event.isPopupTrigger())
		{
			event.consume();
		}
	}

	/**
	 * Clears clickState but leaves idleTicks alone, so losing focus does not count as activity.
	 */
	public final synchronized void focusLost(FocusEvent focusevent)
	{
		if (INSTANCE != null)
		{
			clickState = 0;
		}
	}

	public final synchronized void clearClickState(FocusEvent focusevent)
	{
		if (INSTANCE != null)
		{
			clickState = 0;
		}
	}

	public final synchronized void recordReleaseC(MouseEvent event)
	{
		if (null != INSTANCE)
		{
			idleTicks = 0;
			clickState = 0;
		}
		if (event.isPopupTrigger())
		{
			event.consume();
		}
	}

	public final synchronized void updateMouseTheta(MouseEvent event)
	{
		if (INSTANCE != null)
		{
			idleTicks = 0;
			moveX = event.getX() * 1348394783;
			moveY = event.getY() * -768095319;
		}
	}

	public final synchronized void updateMouseEpsilon(MouseEvent event)
	{
		if (INSTANCE != null)
		{
			idleTicks = 0;
			moveX = event.getX() * 1348394783;
			moveY = event.getY() * -768095319;
		}
	}

	/**
	 * Replaces %1 to %5 with formatted script values from def, then each %dns with an address
	 * string. A string without '%' is returned unchanged.
	 */
	static String expandTemplate(String s, ObjectDefinition2 def, byte unused)
	{
		if (s.indexOf("%") != -1)
		{
			for (int i = 1; i <= 5; i++)
			{
				while (true)
				{
					// The inner loop repeats until no copy remains, so "%1 of %1" gets both
					// replaced. index + 2 skips the '%' and the digit.
					int index = s.indexOf("%" + i);
					if (index == -1)
					{
						break;
					}
					// Placeholder %i reads slot i - 1, so %1 maps to evalScript(def, 0, ...).
					s = s.substring(0, index) + ModelArchive.formatCount(Bzip2Decoder.evalScript(def, i - 1, (byte) 17), -1998432103) + s.substring(index + 2);
				}
			}
			for (;;)
			{
				int dnsIndex = s.indexOf("%dns");
				if (-1 == dnsIndex)
				{
					break;
				}
				String string = "";
				// When collisionData is null, %dns is replaced by an empty string.
				if (null != CollisionMap.collisionData)
				{
					int address = CollisionMap.collisionData.value;
					string = (address >> 24 & 0xff) + "." + (address >> 16 & 0xff) + "." + (address >> 8 & 0xff) + "." + (address & 0xff);
					// A non-null result, such as a resolved host name, replaces the dotted form.
					if (null != CollisionMap.collisionData.result)
						string = (String) CollisionMap.collisionData.result;
				}
				// The 4 skips the four characters of "%dns".
				s = s.substring(0, dnsIndex) + string + s.substring(dnsIndex + 4);
			}
		}
		return s;
	}
}
