/*
 * Treats a buffer as a key frame when byte 4 is an IDR NAL header or, after a four-byte start
 * code, the header byte 0x67.
 */
package codec.probe;

public final class H264KeyFrameDetector implements FrameDetector {
    @Override
    public final boolean detect(byte[] frameData) {
        if (frameData == null || frameData.length < 5) {
            return false;
        }
        if (frameData[0] == 0x00 && frameData[1] == 0x00 && frameData[2] == 0x00 && frameData[3] == 0x01 &&
            (frameData[4] & 0xFF) == 0x67) {
            return true;
        }
        // Only index 4 is read, so the NAL header is expected after a four-byte prefix; e.g. 0x65
        // & 0x1F gives 5.
        int nalUnitType = frameData[4] & 0x1F;
        return nalUnitType == 5;
    }
}
