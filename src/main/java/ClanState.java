public class ClanState {
    // Rank byte sent with the clan channel details.
    static byte seedByte;
}
