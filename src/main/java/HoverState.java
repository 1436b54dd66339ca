/**
 * The component under the mouse in the current tick.
 */
public class HoverState {
   static ObjectDefinition2 id;

   HoverState() {
   }
}
