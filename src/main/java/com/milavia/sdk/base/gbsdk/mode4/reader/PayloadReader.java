/*
 * Reads the APK Signing Block of an APK file and returns chosen ID-value entries as raw bytes or
 * as UTF-8 strings. getAll opens the file, asks ApkUtil to find and parse the block into a map
 * from entry ID to buffer, and always closes the channel and file. get picks entries from that map
 * in the order of the requested IDs. getString decodes those bytes. Each call reads the file
 * again, because nothing is cached between calls.
 */
package com.milavia.sdk.base.gbsdk.mode4.reader;

import com.milavia.sdk.base.log.FunLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Map;

/** Payload读取器 **/
final class PayloadReader {

    private static final String LOG_PREFIX = "[GBSDK|PayloadReader] ";

    /**
     * Returns null only when get returns null. Otherwise the result lines up with targetIds, and a
     * missing entry becomes an empty string. If the charset fails, the loop stops, and every later
     * slot stays null.
     */
    public static String[] getString(File apk, int[] targetIds) {
        byte[][] targetBytes = get(apk, targetIds);
        if (targetBytes == null) {
            FunLog.w(LOG_PREFIX + "getString failed, payload bytes unavailable");
            return null;
        }
        String[] targetStr = new String[targetIds.length];
        String charsetName = "UTF-8";
        try {
            for (int i = 0; i < targetIds.length; i++) {
                if (targetBytes[i] != null) {
                    targetStr[i] = new String(targetBytes[i], charsetName);
                    FunLog.d(LOG_PREFIX + "decoded block " + formatBlockId(targetIds[i])
                            + ", byteCount=" + targetBytes[i].length
                            + ", value=" + targetStr[i]);
                } else {
                    targetStr[i] = "";
                    FunLog.w(LOG_PREFIX + "target block not found: " + formatBlockId(targetIds[i]));
                }
            }
        } catch (UnsupportedEncodingException e) {
            FunLog.e(LOG_PREFIX + "decode block failed, charset=" + charsetName, e);
        }
        return targetStr;
    }

    /** 获取指定id的数据块 **/
    public static byte[][] get(File apk, int[] targetIds) {
        // The map is read before the empty-IDs check, so the APK is parsed even when no IDs are
        // requested.
        Map<Integer, ByteBuffer> signingBlockEntries = getAll(apk);
        if (signingBlockEntries == null) {
            FunLog.w(LOG_PREFIX + "get failed, signing block entries unavailable");
            return null;
        }
        if (targetIds.length <= 0) {
            FunLog.w(LOG_PREFIX + "get failed, target block ids are empty");
            return null;
        }

        FunLog.d(LOG_PREFIX + "search target blocks, signingBlockEntryCount=" + signingBlockEntries.size());
        // Slot i answers targetIds[i]. An ID that is not in the block leaves its slot null instead
        // of shrinking the array.
        byte[][] results = new byte[targetIds.length][];
        for (int i = 0; i < targetIds.length; i++) {
            ByteBuffer buffer = signingBlockEntries.get(targetIds[i]);
            if (buffer != null) {
                results[i] = getBytes(buffer);
                FunLog.d(LOG_PREFIX + "target block found: " + formatBlockId(targetIds[i])
                        + ", byteCount=" + results[i].length);
            } else {
                FunLog.w(LOG_PREFIX + "target block missing: " + formatBlockId(targetIds[i]));
            }
        }
        return results;
    }

    /**
     * Copies only the bytes between position and limit. It works on the backing array, so it needs
     * an array-backed buffer and leaves the buffer's position unchanged. Example: with arrayOffset
     * 8, position 4 and limit 20, it copies array indexes 12 up to 28, which is 16 bytes.
     */
    private static byte[] getBytes(ByteBuffer signingBlock) {
        final byte[] buff = signingBlock.array();
        final int buffArrayOffset = signingBlock.arrayOffset();
        final int position = buffArrayOffset + signingBlock.position();
        final int limit = buffArrayOffset + signingBlock.limit();
        return Arrays.copyOfRange(buff, position, limit);
    }

    private static Map<Integer, ByteBuffer> getAll(File apk) {
        // This stays null unless findIdValues succeeds, so both catch branches lead to a null
        // result.
        Map<Integer, ByteBuffer> signatures = null;
        RandomAccessFile apkFile = null;
        FileChannel apkChannel = null;
        // Only the log line guards against a null apk. Opening the file below still needs a real
        // file.
        String apkPath = apk == null ? "null" : apk.getAbsolutePath();
        FunLog.d(LOG_PREFIX + "read signing block start, path=" + apkPath
                + ", exists=" + (apk != null && apk.exists())
                + ", canRead=" + (apk != null && apk.canRead())
                + ", size=" + (apk == null ? -1L : apk.length()));
        try {
            apkFile = new RandomAccessFile(apk, "r");
            apkChannel = apkFile.getChannel();
            FunLog.d(LOG_PREFIX + "apk file channel opened, size=" + apkChannel.size());
            Pair<ByteBuffer, Long> findSigningBlock = ApkUtil.findApkSigningBlock(apkChannel);
            ByteBuffer apkSigningBlock = findSigningBlock.getFirst();
            FunLog.d(LOG_PREFIX + "apk signing block found, offset=" + findSigningBlock.getSecond()
                    + ", size=" + apkSigningBlock.capacity());
            signatures = ApkUtil.findIdValues(apkSigningBlock);
            FunLog.d(LOG_PREFIX + "apk signing block parsed, entryCount=" + signatures.size()
                    + ", entries=" + formatBlockIds(signatures));
        } catch (SignatureNotFoundException e) {
            FunLog.e(LOG_PREFIX + "apk signing block missing or invalid, path=" + apkPath, e);
        } catch (IOException e) {
            FunLog.e(LOG_PREFIX + "read apk failed, path=" + apkPath, e);
            signatures = null;
        } finally {
            // The channel is closed before its file. A failed close is only logged, so it never
            // changes the result.
            if (null != apkChannel) {
                try {
                    apkChannel.close();
                } catch (IOException e) {
                    FunLog.w(LOG_PREFIX + "close apk file channel failed, path=" + apkPath, e);
                }
            }
            if (null != apkFile) {
                try {
                    apkFile.close();
                } catch (IOException e) {
                    FunLog.w(LOG_PREFIX + "close apk file failed, path=" + apkPath, e);
                }
            }
        }

        FunLog.d(LOG_PREFIX + "read signing block finish, success=" + (signatures != null));
        return signatures;
    }

    /**
     * Builds a log-only list such as "0xff(16 bytes)". The size is the buffer's remaining bytes,
     * or -1 for a null buffer.
     */
    private static String formatBlockIds(Map<Integer, ByteBuffer> signatures) {
        StringBuilder ids = new StringBuilder();
        for (Map.Entry<Integer, ByteBuffer> entry : signatures.entrySet()) {
            if (ids.length() > 0) {
                ids.append(", ");
            }
            ids.append(formatBlockId(entry.getKey()))
                    .append('(')
                    .append(entry.getValue() == null ? -1 : entry.getValue().remaining())
                    .append(" bytes)");
        }
        return ids.toString();
    }

    private static String formatBlockId(int id) {
        // Negative IDs print as unsigned two's complement, so -1 becomes "0xffffffff" and 255
        // becomes "0xff".
        return "0x" + Integer.toHexString(id);
    }
}
