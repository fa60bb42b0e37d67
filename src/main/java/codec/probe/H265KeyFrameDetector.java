/*
 * Searches for the first NAL header byte that follows a 00 00 01 start code and has an IRAP unit
 * type; the loop stops before the last byte.
 */
package codec.probe;

public final class H265KeyFrameDetector implements FrameDetector{
    @Override
    public final boolean detect(byte[] frameData) {
        int instruction = -1;
        for (int i = 0; i < frameData.length - 1; i++) {
            // Starting at -1 keeps high bits set until four bytes are shifted in; e.g. 00 00 01 26
            // leaves 0x126, whose type (0x26 & 0x7e) >> 1 is 19.
            instruction = (instruction << 8) +  frameData[i];

            // start code 00 00 01 followed by the NAL header byte
            if ((instruction & 0xffffff00) == 0x100) {
                byte nextByte = frameData[i + 1];
                int naluFrameType = (instruction & 0x7e) >> 1;
                // IRAP NAL unit types 16..23
                if ((naluFrameType >= 16) && (naluFrameType <= 23)) {
                    return true;
                }
            }
        }
        return false;
    }
}
