public class SceneNodes {
    static NodeList ring;
}
