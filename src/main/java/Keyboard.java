import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * AWT key and focus listener. The event thread fills a ring of key events and the held-key table;
 * the game thread drains the ring once per tick through pollQueue. Key codes are the client's own
 * numbering: 81 shift, 82 control, 96 to 99 the arrows (left, right, up, down), digits and the
 * letters A to P keep their character value, Q to Z take theirs plus 2 (83 to 92) so that none
 * meets shift or control. eventCount, idleTicks and baseId are stored scaled.
 */
public final class Keyboard implements KeyListener, FocusListener {

   static Keyboard listener = new Keyboard();
   /** Held state per key code. */
   static boolean[] pressedKeys = new boolean[112];
   /** Codes of the keys pressed since the last drained tick; eventCount is read * 81863853. */
   static int[] eventKeyCodes = new int[128];
   static int eventCount;
   /** Ticks since the last key event; read * -1749813373. */
   static volatile int idleTicks;
   /** Code of the key event taken by the last pollQueue; read * 875997027. */
   static int baseId;
   static final int[] ringCodes = new int[128];
   static final char[] ringChars = new char[128];
   static int ringWrite;
   static int ringRead;

   Keyboard() {
   }

   static int translate(int keyCode) {
      if (keyCode == KeyEvent.VK_SHIFT) {
         return 81;
      } else if (keyCode == KeyEvent.VK_CONTROL) {
         return 82;
      } else if (keyCode == KeyEvent.VK_LEFT) {
         return 96;
      } else if (keyCode == KeyEvent.VK_RIGHT) {
         return 97;
      } else if (keyCode == KeyEvent.VK_UP) {
         return 98;
      } else if (keyCode == KeyEvent.VK_DOWN) {
         return 99;
      } else if (keyCode >= KeyEvent.VK_Q && keyCode <= KeyEvent.VK_Z) {
         return keyCode + 2;
      } else if (keyCode >= KeyEvent.VK_0 && keyCode <= KeyEvent.VK_9 || keyCode >= KeyEvent.VK_A && keyCode <= KeyEvent.VK_Z) {
         return keyCode;
      }
      return -1;
   }

   static synchronized void push(int code, char character) {
      int next = ringWrite + 1 & 127;
      if (next != ringRead) {
         ringCodes[ringWrite] = code;
         ringChars[ringWrite] = character;
         ringWrite = next;
      }
   }

   static synchronized void press(int code) {
      pressedKeys[code] = true;
      if (eventCount * 81863853 < 128) {
         eventKeyCodes[eventCount * 81863853] = code;
         eventCount += -1947214043;
      }
      push(code, '\0');
   }

   public final void keyPressed(KeyEvent event) {
      idleTicks = 0;
      int code = translate(event.getKeyCode());
      if (code >= 0) {
         press(code);
      }
      event.consume();
   }

   public final void keyReleased(KeyEvent event) {
      idleTicks = 0;
      int code = translate(event.getKeyCode());
      if (code >= 0) {
         pressedKeys[code] = false;
      }
      event.consume();
   }

   public final void keyTyped(KeyEvent event) {
      char character = event.getKeyChar();
      if (character != KeyEvent.CHAR_UNDEFINED && character != '\0') {
         push(-1, character);
      }
      event.consume();
   }

   public final void focusGained(FocusEvent event) {
   }

   public final void focusLost(FocusEvent event) {
      for (int i = 0; i < pressedKeys.length; i++) {
         pressedKeys[i] = false;
      }
   }

   /**
    * Takes the next queued key event: its code goes to baseId and its character to
    * FileLoader.chatChar. Once the queue is empty the tick's key list is cleared, the idle count
    * advances by one and false is returned.
    */
   static synchronized boolean pollQueue(byte unused) {
      if (ringRead == ringWrite) {
         eventCount = 0;
         idleTicks += 365711147;
         return false;
      }
      baseId = ringCodes[ringRead] * 1952977483;
      FileLoader.chatChar = ringChars[ringRead];
      ringRead = ringRead + 1 & 127;
      return true;
   }

   static void setIdleTicks(int ticks, int unused) {
      idleTicks = ticks * 365711147;
   }
}
