/**
 * Loading-time statics: the config archive that location definitions are read from, the bold
 * 12-point font, and the switch of the client's game state.
 */
public class GameLoader {
   static ResourceArchive archive;
   static SpriteDecoder boldFont12;

   GameLoader() {
   }

   /**
    * Moves the client to the given game state (10 login screen, 30 logged in, 40 connection lost,
    * 45 world hop and so on). gameState is stored scaled (read * -684224463).
    */
   static void setState(int state, int unused) {
      client.gameState = state * -124925743;
      // the connection-lost (40) and world-hop (45) states log in again from the first login stage,
      // which closes the old connection
      if (state == 40 || state == 45) {
         Client.loginStage = 0;
         Client.loginTimer = 0;
         Client.retryCount = 0;
      }
   }

   static void setStage(int state, int unused) {
      setState(state, unused);
   }

}
