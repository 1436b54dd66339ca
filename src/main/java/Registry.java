/**
 * The game the client runs as; its index names the file the preferences are saved in.
 */
public class Registry {
    int index;
}
