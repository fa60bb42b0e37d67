/*
 * Loads an entire assets file into memory and decodes it as text in one step.
 */
package com.obrevo.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class WLCGFileUtils {

    /**
     * The whole assets file as UTF-8 text. A missing file throws IOException.
     */
    public static String readTextFromAssetsFile(Context context, String fileName) throws IOException {
        // The try-with-resources block closes the asset stream even when a read throws.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoding happens only after every chunk has been collected, so a multi-byte UTF-8
            // character split across two 4096-byte reads is still decoded correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
