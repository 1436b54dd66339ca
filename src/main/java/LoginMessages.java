/**
 * Shown while the client waits before trying the login again, and the texts of the title screen's
 * login box (TitleScreen).
 */
public class LoginMessages {
    static String waitTitle = "Please wait.";
    static String waitText = "The login will be tried again in";
    /** Shown over the game while the client logs in again after the link dropped (state 40). */
    static String connectionLost = "Connection lost: logging in again...";
    static String secondsSuffix = " seconds.";
    static String welcome = "Enter your name and password.";
    static String nameMissing = "Please enter your name.";
    static String passwordMissing = "Please enter your password.";
    static String connecting = "Connecting to server...";
    static String loadingWorlds = "Loading the world list...";
    static String nameLabel = "Name: ";
    static String passwordLabel = "Password: ";
    static String loginButton = "Log in";
    static String worldButton = "World ";
}
