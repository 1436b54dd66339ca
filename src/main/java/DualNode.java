/**
 * Adds a second link pair, next2 and prev2, for DualNodeList rings; a null prev2 means detached,
 * so both identical unlink methods splice the node out and clear its links only when prev2 is set.
 */
public class DualNode extends Node2 {
   public void unlinkIfLinked() {
      if(null != this.prev2) {
         this.prev2.next2 = this.next2;
         this.next2.prev2 = this.prev2;
         this.next2 = null;
         this.prev2 = null;
      }

   }

   protected DualNode() {
   }

   public void unlink2() {
      if(null != this.prev2) {
         this.prev2.next2 = this.next2;
         this.next2.prev2 = this.prev2;
         this.next2 = null;
         this.prev2 = null;
      }

   }

   public DualNode next2;
   public DualNode prev2;
}
