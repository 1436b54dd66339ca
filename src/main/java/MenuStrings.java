/**
 * Text of the right-click menu: its header and the separator between an option and its target.
 */
public class MenuStrings {
   static String defaultLabel = "Choose Option";
   static String labelSeparator = " ";

   MenuStrings() {
   }
}
