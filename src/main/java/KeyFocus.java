/**
 * The component that holds keyboard focus in the current tick.
 */
public class KeyFocus {
   static ObjectDefinition2 keyBuffer;

   KeyFocus() {
   }
}
