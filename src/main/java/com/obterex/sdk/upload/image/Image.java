package com.obterex.sdk.upload.image;

/**
 * Settings of a picture check upload (Uploader.uploadImage).
 */
public class Image {

    public static class Config {
        public String appId;
        public String appKey;
        /**
         * The review server; the picture goes to {baseUrl}/api/upload/image.
         */
        public String baseUrl;
    }
}
