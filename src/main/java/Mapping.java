public class Mapping {
    int submapCount;
    int[] floorIndices;
    int submapIndex;
    int[] residueIndices;

    /**
     * Fields are read straight from VorbisDecoder's bit stream, so the read order and widths here
     * fix the layout.
     */
    Mapping() {
        VorbisDecoder.readBits(16);
        // A set bit gives 4 bits + 1, so 1 to 16 entries; otherwise there is 1 entry. submapIndex stays 0
        // for a single entry.
        this.submapCount = VorbisDecoder.readBit() != 0 ? VorbisDecoder.readBits(4) + 1 : 1;
        if (VorbisDecoder.readBit() != 0) {
            VorbisDecoder.readBits(8);
        }
        VorbisDecoder.readBits(2);
        if (this.submapCount > 1) {
            this.submapIndex = VorbisDecoder.readBits(4);
        }
        this.floorIndices = new int[this.submapCount];
        this.residueIndices = new int[this.submapCount];
        for (int i = 0; i < this.submapCount; i++) {
            VorbisDecoder.readBits(8);
            this.floorIndices[i] = VorbisDecoder.readBits(8);
            this.residueIndices[i] = VorbisDecoder.readBits(8);
        }
    }
}
