/**
 * A name format; its code is stored scaled (read * -1883003911).
 */
public class ReplyType {
   int code;

   ReplyType() {
   }
}
