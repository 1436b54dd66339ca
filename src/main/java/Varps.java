/**
 * The player variables: the values the client works with, and the values last sent by the server.
 */
public class Varps {
    static int[] clientValues = new int[2000];
    static int[] serverValues = new int[2000];
}
