public class TimerState {
    // Reset at login.
    static int delay;
}
