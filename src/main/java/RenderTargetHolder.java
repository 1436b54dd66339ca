public class RenderTargetHolder {
    // Config archive handed over at start-up.
    static ResourceArchive current;
}
