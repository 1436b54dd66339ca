/**
 * A Node2 that carries one public int, set by its constructor.
 */
public class IntegerNode extends Node2 {
   public IntegerNode(int value) {
      super();
      this.value = value;
   }

   public int value;
}
