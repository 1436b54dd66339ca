/**
 * A pending notice that a friend came online (world above 0) or went offline (world 0).
 */
public class FriendNotice extends Node2 {
   String name;
   int world;

   FriendNotice(String name, int world) {
      this.name = name;
      this.world = world;
   }
}
