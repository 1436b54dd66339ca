/**
 * Set once a login has completed.
 */
public class LoginSettings {
    static boolean loggedIn;
}
