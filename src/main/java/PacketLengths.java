public class PacketLengths {
    // Length of the login message announced at stage 11 and read at stage 12.
    static int pending;
}
