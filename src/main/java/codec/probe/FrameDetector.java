/*
 * Contract shared by the codec detectors: true or false for one raw frame buffer.
 */
package codec.probe;

public interface FrameDetector {
    boolean detect(byte[] frameData);
}
