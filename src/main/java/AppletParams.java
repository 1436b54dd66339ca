/**
 * Which applet parameters hold the cookie name prefix and the cookie domain; set by the client
 * from its parameter list at start-up.
 */
public class AppletParams {
    static IndexType cookiePrefix;
    static IndexType cookieDomain;
}
