package com.eldanex.encoder.utils;

import android.util.Log;

import lib.encoder.internal.util.LogUtil;

/**
 * Repacks camera NV21 frames (full Y plane, then interleaved V/U at quarter resolution) into the
 * layouts encoders take, in plain Java. Conversions run only between startYuvEngine and
 * stopYuvEngine; outside that window a frame is left unconverted.
 */
public class YuvUtils {

    private static final String TAG = LogUtil.buildTag("YuvUtils");

    private volatile boolean engineStarted;

    public static YuvUtils getInstance() {
        return SingletonHolder.instance;
    }

    private static final class SingletonHolder {
        private static final YuvUtils instance = new YuvUtils();
    }

    public void startYuvEngine() {
        engineStarted = true;
    }

    public void stopYuvEngine() {
        engineStarted = false;
    }

    private boolean checkEngine(String apiName) {
        if (!engineStarted) {
            Log.w(TAG, "call " + apiName + " when YuvEngine is stopped");
            return false;
        }
        return true;
    }

    /**
     * NV21 to I420: Y copied, then the U plane and the V plane taken apart from the V/U pairs.
     */
    public void NV21ToI420(byte[] src, byte[] dst, int width, int height) {
        if (!checkEngine("NV21ToI420")) {
            return;
        }
        int ySize = width * height;
        int chromaSize = ySize / 4;
        System.arraycopy(src, 0, dst, 0, ySize);
        for (int i = 0; i < chromaSize; i++) {
            dst[ySize + i] = src[ySize + 2 * i + 1];
            dst[ySize + chromaSize + i] = src[ySize + 2 * i];
        }
    }

    /**
     * NV21 to NV12: Y copied, each V/U pair swapped to U/V.
     */
    public void NV21ToNV12(byte[] src, byte[] dst, int width, int height) {
        if (!checkEngine("NV21ToNV12")) {
            return;
        }
        int ySize = width * height;
        System.arraycopy(src, 0, dst, 0, ySize);
        for (int i = ySize; i + 1 < ySize + ySize / 2; i += 2) {
            dst[i] = src[i + 1];
            dst[i + 1] = src[i];
        }
    }

    /**
     * Turns an NV21 frame by half a turn into dst, which stays NV21 of the same size: the Y bytes
     * in reverse order and the V/U pairs in reverse order, each pair kept V first. The size after
     * the turn is written to outWidth[0] and outHeight[0].
     */
    public void NV21ClockWiseRotate180(byte[] src, int width, int height, byte[] dst, int[] outWidth, int[] outHeight) {
        if (!checkEngine("NV21ClockWiseRotate180")) {
            return;
        }
        int ySize = width * height;
        for (int i = 0; i < ySize; i++) {
            dst[i] = src[ySize - 1 - i];
        }
        int pairs = ySize / 4;
        for (int i = 0; i < pairs; i++) {
            int from = ySize + 2 * (pairs - 1 - i);
            dst[ySize + 2 * i] = src[from];
            dst[ySize + 2 * i + 1] = src[from + 1];
        }
        outWidth[0] = width;
        outHeight[0] = height;
    }
}
