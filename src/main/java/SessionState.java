public class SessionState {
    static int pending;
}
