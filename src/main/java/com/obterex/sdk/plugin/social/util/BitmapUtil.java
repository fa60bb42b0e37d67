/*
 * Decodes a Bitmap either from a content: URI, through the current activity's ContentResolver, or
 * from a plain file path, and encodes a Bitmap to JPEG bytes. Failures in either direction return
 * null instead of throwing. bitmapToByte recycles the bitmap it is given, so a caller must not
 * draw or reuse that bitmap afterwards.
 */
package com.obterex.sdk.plugin.social.util;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunIOUtil;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {
    /**
     * 获取Bitmap
     *
     * @param bitmapAddress bitmap的地址
     * @return Bitmap
     */
    public static Bitmap getBitMap(String bitmapAddress) {
        // Null or empty input returns null before any I/O.
        if (TextUtils.isEmpty(bitmapAddress)) {
            return null;
        }
        // Only the "content:" prefix selects the resolver; every other string, including one that
        // starts with "file:", is passed to decodeFile as a filesystem path.
        if (bitmapAddress.startsWith("content:")) {
            //content://中的Bitmap地址
            //获取解析器
            ContentResolver contentResolver = FunSdk.getActivity().getContentResolver();
            AssetFileDescriptor assetFileDescriptor = null;
            try {
                //转换为Uri类型
                Uri uri = Uri.parse(bitmapAddress);
                //将Uri类型的地址转换为AssetFileDescriptor对象
                assetFileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r");
                //将AssetFileDescriptor对象转换为Bitmap类型
                return BitmapFactory.decodeFileDescriptor(assetFileDescriptor.getFileDescriptor());
            } catch (Exception e) {
                return null;
            } finally {
                // The finally block runs after the return value is computed, so the descriptor is
                // closed on success and on failure alike.
                FunIOUtil.close(assetFileDescriptor);
            }
        } else {
            //文件地址
            try {
                // decodeFile returns null for a missing or undecodable file; the catch covers
                // anything it throws instead.
                return BitmapFactory.decodeFile(bitmapAddress);
            } catch (Exception e) {
                return null;
            }
        }
    }


    public static byte[] bitmapToByte(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            try {
                // Quality 100 is the maximum JPEG quality; the JPEG format keeps no alpha channel.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                return outStream.toByteArray();
            } catch (Exception e) {
                return null;
            } finally {
                // The input bitmap is recycled even on success, once its bytes have been copied
                // into the stream.
                recycle(bitmap);
                FunIOUtil.close(outStream);
            }
        }
        return null;
    }


    /**
     * 回收
     *
     * @param bitmap 要回收的Bitmap类型
     */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                // Any exception from recycle is swallowed, so the method never throws.
                bitmap.recycle();
            } catch (Exception e) {
            }
        }
    }
}
