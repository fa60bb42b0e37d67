/*
 * Reads and writes whole text files in UTF-8. Each method logs and reports failure by its return
 * value, null or false, instead of throwing, and closes its stream through FunIOUtil in finally.
 */
package com.milavia.sdk.base.utils;

import com.milavia.sdk.base.log.FunLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class FunFileUtil {

    private FunFileUtil() {
    }

    /**
     * The whole file as UTF-8 text, or null when it is missing or can't be read.
     */
    public static String readFile(File file) {
        // isFile is false for directories and missing paths, which return null without a log
        // entry.
        if (file == null || !file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Bytes are gathered first and decoded once, so a multi-byte character split across
            // two 4 KB reads is not broken.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), FunIOUtil.UTF8_CHARSET);
        } catch (Exception e) {
            FunLog.w("[FunFileUtil|readFile] failed: " + file, e);
            return null;
        } finally {
            FunIOUtil.close(in);
        }
    }

    /**
     * Replaces the file's content with the text (UTF-8), creating parent folders.
     */
    public static boolean writeFile(File file, String content) {
        if (file == null || content == null) {
            return false;
        }
        OutputStream out = null;
        try {
            File parent = file.getParentFile();
            // If the folders can't be made, opening the stream below throws and the method returns
            // false.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Append set to false truncates any old content before writing.
            out = new FileOutputStream(file, false);
            out.write(content.getBytes(FunIOUtil.UTF8_CHARSET));
            out.flush();
            return true;
        } catch (Exception e) {
            FunLog.w("[FunFileUtil|writeFile] failed: " + file, e);
            return false;
        } finally {
            FunIOUtil.close(out);
        }
    }
}
