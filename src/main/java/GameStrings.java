/**
 * Text used by the client tick: the menu's cancel entry and the suffixes of friend status notices.
 */
public class GameStrings {
   static String cancelOption = "Cancel";
   static String loginSuffix = " has logged in.";
   static String logoutSuffix = " has logged out.";

   GameStrings() {
   }
}
