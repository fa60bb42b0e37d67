/*
 * Makes a smaller JPEG copy of a picture for upload, or decodes a descriptor's picture at reduced
 * size. The path variant reads the picture bounds first and skips pictures already within limits.
 * It then decodes with a power-of-two sample from sampleSize, lowers the quality in encode and
 * writes the bytes to a fun_upload folder in the app cache. The size limit and the context come
 * from the FunUploadSDK singleton, and before any init maxSize reads as 0.
 */
package com.obterex.sdk.upload.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.upload.FunUploadSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Shrinks pictures before upload: the longer side is sampled down to at most MAX_SIDE pixels and
 * the JPEG quality is lowered until the data fits the Builder's maxSize (or MIN_QUALITY is reached).
 */
public class ImageFactory {

    private static final int MAX_SIDE = 1920;
    private static final int MIN_QUALITY = 40;

    /**
     * Writes the compressed picture to the upload cache folder and returns its path; returns the
     * given path when the picture can't be decoded or needs no work.
     */
    public static String compressImage(String filePath) {
        try {
            File source = new File(filePath);
            long maxSize = maxSize();
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, bounds);
            // Zero or negative bounds mean BitmapFactory could not read the file as a picture, so
            // the path comes back untouched.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return filePath;
            }
            boolean tooLarge = maxSize > 0 && source.length() > maxSize;
            // Skipping needs both limits met: a 3000x2000 picture under maxSize is still
            // resampled, because 3000 exceeds MAX_SIDE.
            if (!tooLarge && Math.max(bounds.outWidth, bounds.outHeight) <= MAX_SIDE) {
                return filePath;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            if (bitmap == null) {
                return filePath;
            }
            byte[] data = encode(bitmap, maxSize);
            // The source name loses its last extension and gains a millisecond stamp, so
            // "IMG_1.png" becomes upload_<ms>_IMG_1.jpg. Output is JPEG whatever the source
            // format.
            File out = new File(cacheDir(), "upload_" + System.currentTimeMillis() + "_" + source.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                os.write(data);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            FunLog.e("[ImageFactory|compressImage] " + filePath, e);
            return filePath;
        }
    }

    /**
     * Decodes the picture behind the descriptor, sampled down to at most MAX_SIDE pixels.
     */
    public static Bitmap compressImage(AssetFileDescriptor descriptor) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        return BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, options);
    }

    /**
     * Doubles until the longer side divided by sample is at most MAX_SIDE: for 5000x3000, 5000 and
     * 2500 are too large and 1250 fits, so sample is 4.
     */
    static int sampleSize(int width, int height) {
        int sample = 1;
        while (Math.max(width, height) / sample > MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    private static byte[] encode(Bitmap bitmap, long maxSize) {
        int quality = 90;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps 90, 80, 70, 60, 50, 40 and stops at MIN_QUALITY even if the data is still
        // over maxSize; a maxSize of 0 or less keeps 90.
        while (maxSize > 0 && out.size() > maxSize && quality > MIN_QUALITY) {
            quality -= 10;
            // reset drops the previous attempt so that out.size measures only the latest encoding.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    private static long maxSize() {
        FunUploadSDK.Builder builder = FunUploadSDK.getInstance().getBuilder();
        return builder == null ? 0 : builder.maxSize;
    }

    private static File cacheDir() {
        Context context = FunUploadSDK.getInstance().getContext();
        File dir = new File(context.getCacheDir(), "fun_upload");
        // Created on first use; later calls reuse the existing folder.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
