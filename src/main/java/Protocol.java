/**
 * Payload length of each server packet, by opcode. -2 means the length follows the opcode as an
 * unsigned short; -1 would mean one unsigned byte. The lengths follow the reads the packet
 * handler (CacheRegistry.processGroupUpdates and SceneUpdater.processSceneUpdate) makes for each
 * opcode; packets whose size depends on their content are sent with a short length.
 */
public class Protocol {
    static final int[] packetLengths = new int[256];

    static {
        packetLengths[4] = 3;
        packetLengths[5] = 4;
        packetLengths[14] = 6;
        packetLengths[16] = -2;
        packetLengths[20] = -2;
        packetLengths[24] = 2;
        packetLengths[26] = 20;
        packetLengths[28] = 0;
        packetLengths[31] = -2;
        packetLengths[33] = 4;
        packetLengths[37] = 10;
        packetLengths[38] = -2;
        packetLengths[45] = 2;
        packetLengths[47] = 6;
        packetLengths[49] = 4;
        packetLengths[51] = 10;
        packetLengths[54] = 2;
        packetLengths[58] = 0;
        packetLengths[60] = -2;
        packetLengths[61] = 2;
        packetLengths[63] = 5;
        packetLengths[65] = -2;
        packetLengths[67] = 0;
        packetLengths[78] = -2;
        packetLengths[79] = -2;
        packetLengths[80] = 8;
        packetLengths[89] = 2;
        packetLengths[95] = 5;
        packetLengths[99] = -2;
        packetLengths[101] = 14;
        packetLengths[104] = -2;
        packetLengths[105] = 6;
        packetLengths[106] = 1;
        packetLengths[107] = 8;
        packetLengths[111] = 6;
        packetLengths[113] = 7;
        packetLengths[115] = 1;
        packetLengths[117] = -2;
        packetLengths[120] = 5;
        packetLengths[124] = -2;
        packetLengths[131] = 6;
        packetLengths[133] = -2;
        packetLengths[135] = 2;
        packetLengths[136] = 0;
        packetLengths[139] = 0;
        packetLengths[142] = 8;
        packetLengths[144] = 2;
        packetLengths[145] = 6;
        packetLengths[153] = -2;
        packetLengths[154] = -2;
        packetLengths[155] = 0;
        packetLengths[159] = 12;
        packetLengths[160] = 5;
        packetLengths[161] = 1;
        packetLengths[167] = 6;
        packetLengths[172] = 4;
        packetLengths[173] = 0;
        packetLengths[174] = 6;
        packetLengths[175] = 6;
        packetLengths[177] = -2;
        packetLengths[181] = 4;
        packetLengths[182] = 6;
        packetLengths[186] = 2;
        packetLengths[188] = 28;
        packetLengths[190] = 3;
        packetLengths[193] = 7;
        packetLengths[195] = -2;
        packetLengths[196] = 0;
        packetLengths[197] = 6;
        packetLengths[198] = -2;
        packetLengths[225] = -2;
        packetLengths[230] = -2;
        packetLengths[231] = 2;
        packetLengths[233] = -2;
        packetLengths[234] = 0;
        packetLengths[235] = -2;
        packetLengths[239] = 6;
        packetLengths[242] = -2;
        packetLengths[244] = 3;
        packetLengths[245] = 15;
        packetLengths[248] = 5;
        packetLengths[250] = 2;
        packetLengths[252] = -2;
    }
}
