/**
 * One member of the clan channel. canonicalName is the name in the form used for sorting and
 * lookups; world is stored scaled (write * -1785505117); rank is the signed rank byte.
 */
public class ClanMember {
   String name;
   String canonicalName;
   int world;
   byte rank;

   ClanMember() {
   }
}
