/**
 * Text of the world-select screen: its title, the star legend, the four sort column headers, the
 * button and the population shown for offline and full worlds.
 */
public class UiStrings {
   static String title = "Select a world";
   static String legendTop = "Members only world";
   static String legendBottom = "Free world";
   static String firstSortLabel = "World";
   static String secondSortLabel = "Players";
   static String thirdSortLabel = "Location";
   static String fourthSortLabel = "Type";
   static String buttonLabel = "Cancel";
   static String offlineText = "OFF";
   static String fullText = "FULL";

   UiStrings() {
   }
}
