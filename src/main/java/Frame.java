/**
 * A queued change of the object on one layer of a tile (see ObjectPlacer): the new object is
 * placed once spawnDelay has run out, and the object recorded in the previous fields is put back
 * when removeDelay runs out.
 */
public class Frame extends Node2 {

	/**
	 * The scene that objects are placed into.
	 */
	static SceneBuilder drawable;
	/**
	 * Left edge of the open menu.
	 */
	static int highIndex;
	int plane;
	int layer;
	int x;
	int y;
	int previousId;
	int previousType;
	int previousOrientation;
	int newId;
	int newType;
	int newOrientation;
	int spawnDelay;
	int removeDelay;
}
