/**
 * Scene tile x of the zone the next region update packets apply to.
 */
public class MapRegion {
   static int baseX;
}
