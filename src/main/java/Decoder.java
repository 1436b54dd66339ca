/**
 * Part of a SpriteBuffer; nothing reads or writes it yet.
 */
public class Decoder {
}
