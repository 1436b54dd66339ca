public class Mapping {
    int entryCount;
    int[] keys;
    int mode;
    int[] values;

    /**
     * Fields are read straight from VorbisDecoder's bit stream, so the read order and widths here
     * fix the layout.
     */
    Mapping() {
        VorbisDecoder.readBits(16);
        // A set bit gives 4 bits + 1, so 1 to 16 entries; otherwise there is 1 entry. mode stays 0
        // for a single entry.
        this.entryCount = VorbisDecoder.readBit() != 0 ? VorbisDecoder.readBits(4) + 1 : 1;
        if (VorbisDecoder.readBit() != 0) {
            VorbisDecoder.readBits(8);
        }
        VorbisDecoder.readBits(2);
        if (this.entryCount > 1) {
            this.mode = VorbisDecoder.readBits(4);
        }
        this.keys = new int[this.entryCount];
        this.values = new int[this.entryCount];
        for (int i = 0; i < this.entryCount; i++) {
            VorbisDecoder.readBits(8);
            this.keys[i] = VorbisDecoder.readBits(8);
            this.values[i] = VorbisDecoder.readBits(8);
        }
    }
}
