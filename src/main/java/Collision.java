import java.util.Calendar;
import java.util.TimeZone;

/**
 * State of the client-script interpreter (its int and string stacks, the int locals of the
 * running script, the call frames and the script arrays), plus the menu-entry and tile-plane
 * helpers that the interface code calls here.
 */
public class Collision {

   static int[] intStack = new int[1000];
   static String[] stringStack = new String[1000];
   static int[] intLocals;
   /** Saved caller frames; frameDepth is stored scaled (read * 569712483). */
   static ConnectionHub[] frames = new ConnectionHub[50];
   static int frameDepth = 0;
   static int[][] arrays = new int[5][5000];
   static int[] arrayLengths = new int[5];
   /** Depth of queued script events; stored scaled (read * 693214753). */
   static int sourceId;
   /** The component that the cc_ script opcodes act on. */
   static ObjectDefinition2 localWidget;
   static Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/London"));
   static final String[] monthNames = HttpDateFormat.MONTH_NAMES[0];

   Collision() {
   }

   /**
    * Appends one entry to the menu being built. Nothing is added while the menu is open or when
    * it is full.
    */
   static final void addMenuEntry(String option, String target, int opcode, int identifier, int argA, int argB, int unused) {
      if (!client.menuOpen && client.menuOptionCount * 1324290403 < 500) {
         int index = client.menuOptionCount * 1324290403;
         client.menuOptions[index] = option;
         client.menuTargets[index] = target;
         client.menuOpcodes[index] = opcode;
         client.menuParamC[index] = identifier;
         client.menuParamA[index] = argA;
         client.menuParamB[index] = argB;
         client.menuOptionCount += -439682997;
      }
   }

   static final void drawText(String option, String target, int opcode, int identifier, int argA, int argB, int unused) {
      addMenuEntry(option, target, opcode, identifier, argA, argB, unused);
   }

   /**
    * Picks up a component for dragging: it becomes the clicked component, and its drag parent (set
    * by a script, or else the ancestor its drag depth, flag bits 17-19, names: Projectile.followChain)
    * the container it is dragged within, unless another component is already held or the menu is
    * open. A component with neither is no drag source, so its press stays a press (onEnter).
    */
   static final void clickWidget(ObjectDefinition2 widget, int x, int y, int unused) {
      ObjectDefinition2 dragParent = widget == null ? null : widget.linkedWidget != null ? widget.linkedWidget : Projectile.followChain(widget, 0);
      if (client.clickedWidget == null && !client.menuOpen && dragParent != null) {
         client.clickedWidget = widget;
         client.clickedWidgetParent = dragParent;
      }
   }

   static final void setVarValue(ObjectDefinition2 widget, int x, int y, int unused) {
      clickWidget(widget, x, y, unused);
   }

   static final int getCollision(int plane, int x, int y, int unused) {
      return CollisionData2.getBridgedPlane(plane, x, y);
   }

   static final int getEffectivePlane(int plane, int x, int y, int unused) {
      return CollisionData2.getBridgedPlane(plane, x, y);
   }
}
