package com.obterex.sdk.upload.bean;

/**
 * One uploaded file: its name, its type ("image" or "video") and the URL the server gave it.
 */
public class FPUploadFile {

    private final String name;
    private final String type;
    private final String url;

    public FPUploadFile(String name, String type, String url) {
        this.name = name;
        this.type = type;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
