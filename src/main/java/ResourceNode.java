/**
 * List node that carries a resource's bytes along with its FileStore, request and a count.
 */
public class ResourceNode extends Node2 {

    public byte[] data;
    public FileStore store;
    public ResourceRequest layout;
    static SpriteDecoder sharedStyle;
    int count;

    ResourceNode() {
    }
}
