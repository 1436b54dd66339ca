public class CacheIndexes {
    // Component picked by the last selection; cleared at login.
    static ObjectDefinition2 selection;
}
