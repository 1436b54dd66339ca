/**
 * Shown while the client waits before trying the login again.
 */
public class LoginMessages {
    static String waitTitle = "Please wait.";
    static String waitText = "The login will be tried again in";
    static String secondsSuffix = " seconds.";
}
