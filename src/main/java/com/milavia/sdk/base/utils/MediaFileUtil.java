package com.milavia.sdk.base.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Media type of a file, from its extension. Each method takes a path or the bare extension
 * ("jpg").
 */
public final class MediaFileUtil {

    private MediaFileUtil() {
    }

    public static boolean isImageFileType(String path) {
        String mimeType = getFileMineType(path);
        return mimeType != null && mimeType.startsWith("image/");
    }

    public static boolean isVideoFileType(String path) {
        String mimeType = getFileMineType(path);
        return mimeType != null && mimeType.startsWith("video/");
    }

    /**
     * The extension, lower case ("" when there is none).
     */
    public static String getFileType(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        if (dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    /**
     * The MIME type for the extension, or null when it has none or it is unknown.
     */
    public static String getFileMineType(String path) {
        String ext = getFileType(path);
        if (ext.isEmpty()) {
            return null;
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mimeType == null) {
            switch (ext) {
                case "jpg":
                case "jpeg":
                    return "image/jpeg";
                case "png":
                    return "image/png";
                case "gif":
                    return "image/gif";
                case "webp":
                    return "image/webp";
                case "mp4":
                    return "video/mp4";
                case "3gp":
                    return "video/3gpp";
                case "mov":
                    return "video/quicktime";
                default:
                    return null;
            }
        }
        return mimeType;
    }
}
