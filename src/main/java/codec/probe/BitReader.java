/*
 * Reads bits most significant first from a byte range of a shared array, returning -1 once the
 * range is used up.
 */
package codec.probe;

public final class BitReader {
    public byte[] data;
    public int offset;
    public int limit;
    public int bitIndex;

    public BitReader(byte[] data, int start, int length) {
        this.data = data;
        this.offset = start;
        this.limit = start + length;
        this.bitIndex = 0;
    }

    public final int readBit() {
        // Bits left are (limit - offset) * 8 - bitIndex; e.g. two bytes with bitIndex 3 leave 13.
        if ((this.limit - this.offset) * 8 - this.bitIndex < 1) {
            return -1;
        } else {
            int byteVal = this.data[this.offset] & 255;
            int shift = 7 - this.bitIndex;
            int bit = byteVal >> shift & 1;
            ++this.bitIndex;
            // After the eighth bit the reader moves to the next byte.
            if (this.bitIndex == 8) {
                this.bitIndex = 0;
                ++this.offset;
            }

            return bit;
        }
    }
}
