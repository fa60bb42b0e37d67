/*
 * Converts between primitive arrays and raw bytes through ByteBuffer views, and rounds doubles to
 * a fixed number of decimal places. The array methods use the device's native byte order and map a
 * null input to null. The int and long methods let the caller choose little- or big-endian order.
 */
package com.game.yimo.utils;

import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ConvertUtils {

    public static short[] toShortArray(@Nullable byte[] src) {
        if (src == null) {
            return null;
        }

        // Two bytes make one short, so an odd trailing byte is dropped; 5 bytes give 2 shorts.
        int count = src.length >> 1;
        short[] dest = new short[count];
        // Native order means the bytes only decode correctly on a device with the same byte order
        // as the one that wrote them.
        ByteBuffer.wrap(src).order(ByteOrder.nativeOrder()).asShortBuffer().get(dest);
        return dest;
    }

    public static byte[] toByteArray(@Nullable short[] src) {
        if (src == null) {
            return null;
        }

        int count = src.length << 1;
        byte[] dest = new byte[count];
        ByteBuffer.wrap(dest).order(ByteOrder.nativeOrder()).asShortBuffer().put(src);
        return dest;
    }

    public static float[] toFloatArray(@Nullable byte[] src) {
        if (src == null) {
            return null;
        }

        // Four bytes make one float, so 10 bytes give 2 floats and the last 2 bytes are ignored.
        int count = src.length >> 2;
        float[] dest = new float[count];
        ByteBuffer.wrap(src).order(ByteOrder.nativeOrder()).asFloatBuffer().get(dest);
        return dest;
    }

    public static byte[] toByteArray(@Nullable float[] src) {
        if (src == null) {
            return null;
        }

        int count = src.length << 2;
        byte[] dest = new byte[count];
        ByteBuffer.wrap(dest).order(ByteOrder.nativeOrder()).asFloatBuffer().put(src);
        return dest;
    }

    /**
     * 整型转byte数组
     *
     * @param res          目标
     * @param isLittleEnen 是否采用小字节序
     * @return 字节序
     */
    public static byte[] toByteArray(int res, boolean isLittleEnen) {
        byte[] buff = new byte[4];
        ByteBuffer buffer = ByteBuffer.wrap(buff);
        if (isLittleEnen) {
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        } else {
            buffer.order(ByteOrder.BIG_ENDIAN);
        }
        buffer.asIntBuffer().put(res);
        return buff;
    }

    /**
     * Reads only the first 4 bytes; a shorter array makes getInt throw BufferUnderflowException.
     */
    public static int bytesToint(byte[] buffer, boolean isLittleEnen) {
        ByteBuffer buffer1 = ByteBuffer.wrap(buffer, 0, buffer.length);
        if (isLittleEnen) {
            buffer1.order(ByteOrder.LITTLE_ENDIAN);
        } else {
            buffer1.order(ByteOrder.BIG_ENDIAN);
        }
        return buffer1.getInt();
    }


    public static byte[] toByteArray(long l, boolean isLittleEnen) {
        byte[] buff = new byte[8];
        ByteBuffer buffer = ByteBuffer.wrap(buff);
        if (isLittleEnen) {
            buffer.order(ByteOrder.LITTLE_ENDIAN);
        } else {
            buffer.order(ByteOrder.BIG_ENDIAN);
        }
        buffer.asLongBuffer().put(l);
        return buff;
    }
    /**
     * Reads only the first 8 bytes; a shorter array makes getLong throw BufferUnderflowException.
     */
    public static long bytesTolong(byte[] buffer, boolean isLittleEnen) {
        ByteBuffer buffer1 = ByteBuffer.wrap(buffer, 0, buffer.length);
        if (isLittleEnen) {
            buffer1.order(ByteOrder.LITTLE_ENDIAN);
        } else {
            buffer1.order(ByteOrder.BIG_ENDIAN);
        }
        return buffer1.getLong();
    }

    public static double keepDecimalPlaces(double src, int decimal_places){
        // BigDecimal cannot represent NaN or infinity and would throw, so those inputs become 0.
        if (Double.isNaN(src) || Double.isInfinite(src)) return 0;
        // The double constructor keeps the exact binary value, so HALF_UP applies to that value:
        // 2.675 is stored just below 2.675 and rounds to 2.67.
        BigDecimal bigDecimal = new BigDecimal(src);
        return bigDecimal.setScale(decimal_places, RoundingMode.HALF_UP).doubleValue();
    }
}
