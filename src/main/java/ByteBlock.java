/**
 * Plain holder for a block's size, origin, data and mask bytes, and read range.
 */
public class ByteBlock {
  int count;
  int width;
  int height;
  int originX;
  int originY;
  byte[] data;
  byte[] mask;
  int offset;
  int limit;

  public static final int HEADER_SIZE = 16;

  ByteBlock() {}
}
