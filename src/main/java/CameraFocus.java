public class CameraFocus {
    // Scene x the camera looks at while it follows the local player.
    static int focusX;
}
