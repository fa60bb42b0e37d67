/*
 * Checks YuvUtils' NV21 repacking and 180-degree rotation on a 4x2 frame whose bytes are all
 * distinct, so any misplaced byte shows up. The YUV engine is started before each test.
 */
package com.eldanex.encoder.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Before;
import org.junit.Test;

public class YuvUtilsTest {

    // 4x2 NV21 frame: Y = 0..7, then the V/U pairs (100, 200) and (101, 201).
    private final byte[] nv21 = {0, 1, 2, 3, 4, 5, 6, 7, 100, (byte) 200, 101, (byte) 201};
    private final YuvUtils yuv = YuvUtils.getInstance();

    @Before
    public void startEngine() {
        yuv.startYuvEngine();
    }

    @Test
    public void nv21RepacksIntoI420AndNv12() {
        byte[] i420 = new byte[12];
        yuv.NV21ToI420(nv21, i420, 4, 2);
        // I420 holds all U bytes and then all V bytes: U = 200, 201, then V = 100, 101.
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, (byte) 200, (byte) 201, 100, 101}, i420);

        byte[] nv12 = new byte[12];
        yuv.NV21ToNV12(nv21, nv12, 4, 2);
        // NV12 keeps the pairs interleaved but puts U before V within each pair.
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, (byte) 200, 100, (byte) 201, 101}, nv12);
    }

    @Test
    public void rotate180ReversesPixelsAndTwiceIsIdentity() {
        byte[] once = new byte[12];
        byte[] twice = new byte[12];
        int[] w = new int[1];
        int[] h = new int[1];
        // Rotating by 180 degrees reverses the luma bytes and reverses the chroma pairs as units,
        // (101, 201) before (100, 200), keeping V before U within each pair. The reported size
        // stays 4x2.
        yuv.NV21ClockWiseRotate180(nv21, 4, 2, once, w, h);
        assertArrayEquals(new byte[]{7, 6, 5, 4, 3, 2, 1, 0, 101, (byte) 201, 100, (byte) 200}, once);
        assertArrayEquals(new int[]{4, 2}, new int[]{w[0], h[0]});

        // The first output and its reported size are fed back in, so a second turn must restore
        // the original frame.
        yuv.NV21ClockWiseRotate180(once, w[0], h[0], twice, w, h);
        assertArrayEquals(nv21, twice);
    }
}
