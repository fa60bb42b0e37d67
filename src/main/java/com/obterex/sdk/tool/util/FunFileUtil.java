/*
 * getFilesCacheDir picks and creates the folder that bytesToImageFile writes timestamped JPEG
 * files into. saveImageToSystemAlbum copies an existing picture into the shared Pictures folder,
 * and copy does the byte transfer in both of its branches. From Android 10 the copy goes through a
 * pending MediaStore entry; before that it is a direct file copy plus a media scan broadcast.
 * deleteFolder removes a directory tree depth first.
 */
package com.obterex.sdk.tool.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.obterex.sdk.tool.log.FunLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the tool module: the picture cache folder and saving pictures to the album.
 */
public class FunFileUtil {

    /**
     * The folder name under the app's cache (external when mounted), created when missing.
     */
    public static File getFilesCacheDir(Context context, String name) {
        // The external cache is null when shared storage is unavailable, and the internal cache is
        // used then.
        File root = context.getExternalCacheDir();
        if (root == null) {
            root = context.getCacheDir();
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Writes the bytes to a new file in the picture cache folder; null when writing fails.
     */
    public static File bytesToImageFile(Context context, byte[] bytes) {
        // All such files go to the tmp_picture subfolder; any IOException is logged and gives
        // null.
        File file = new File(getFilesCacheDir(context, "tmp_picture"), "img_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return file;
        } catch (IOException e) {
            FunLog.e("FunFileUtil bytesToImageFile error", e);
            return null;
        }
    }

    /**
     * Copies the picture into the public Pictures folder through MediaStore (a plain file copy
     * plus a media scan below Android 10). False when the file is missing or the copy fails.
     */
    public static boolean saveImageToSystemAlbum(Context context, File file) {
        if (context == null || file == null || !file.exists()) {
            return false;
        }
        String name = file.getName();
        // The type comes from the extension alone: "a.PNG" gives image/png, while any other name,
        // such as "a.webp", gives image/jpeg.
        String mimeType = name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                // Marks the entry pending so it stays hidden from other apps until the bytes are
                // written and the flag is cleared below.
                values.put(MediaStore.Images.Media.IS_PENDING, 1);
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                // Either failure inside deletes the inserted entry, so no empty picture is left; a
                // copy error is rethrown and ends in the outer catch, which returns false.
                try (OutputStream out = resolver.openOutputStream(uri); InputStream in = new FileInputStream(file)) {
                    if (out == null) {
                        resolver.delete(uri, null, null);
                        return false;
                    }
                    copy(in, out);
                } catch (IOException e) {
                    resolver.delete(uri, null, null);
                    throw e;
                }
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
                return true;
            }
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            // A file of the same name already in Pictures is overwritten.
            File target = new File(dir, name);
            try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            }
            // Asks the media scanner to index the new file so galleries list it.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
            return true;
        } catch (Exception e) {
            FunLog.e("FunFileUtil saveImageToSystemAlbum error", e);
            return false;
        }
    }

    /**
     * Deletes the folder and everything in it.
     */
    public static void deleteFolder(File folder) {
        if (folder == null || !folder.exists()) {
            return;
        }
        // Children go first because a directory must be empty before delete succeeds. Delete
        // results are ignored, and a null listing, as for a plain file, skips straight to deleting
        // it.
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteFolder(child);
                } else {
                    child.delete();
                }
            }
        }
        folder.delete();
    }

    /**
     * Copies in 8 KB chunks until the end of the stream and flushes; closing both streams is left
     * to the caller.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }
}
