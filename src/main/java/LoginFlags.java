/**
 * How a login proves the account beyond its password: type 0 sends the code remembered for the
 * account, type 1 sends no code, types 2 and 3 send the code entered on the login screen. The id
 * is sent in the login block.
 */
public class LoginFlags {
    // Sent as one byte in the login block, after the settings.
    static int mode;

    final int id;
    final int type;

    LoginFlags(int id, int type) {
        this.id = id;
        this.type = type * -14003787;
    }

    int getId(int guard) {
        return this.id;
    }
}
