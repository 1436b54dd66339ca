public class LoginFlags {
    // Sent as one byte in the login block, after the settings.
    static int mode;
}
