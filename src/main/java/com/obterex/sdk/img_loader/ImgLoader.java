package com.obterex.sdk.img_loader;

/**
 * Loads an image into a view: a URL (http/https, off the main thread), an asset
 * ("android_asset://path" or a plain asset path), a file path, a drawable resource id or a Drawable.
 */
public final class ImgLoader {

    public static final String ASSET_SCHEME = "android_asset://";

    private ImgLoader() {
    }

    /** A request for a String source, a drawable resource id, a Drawable or null (a null source loads nothing). */
    public static Request load(Object source) {
        return new Request(source);
    }

    public static Request loadByAsset(String assetPath) {
        return new Request(getAssetPath(assetPath));
    }

    public static String getAssetPath(String assetPath) {
        return assetPath == null || assetPath.startsWith(ASSET_SCHEME) ? assetPath : ASSET_SCHEME + assetPath;
    }
}
