public class BitReverser {
    // Steps the scripted camera always turns by, on top of its share of the remaining angle.
    static int turnSpeed;
    static SpritePixels[] headIconsPk;
}
