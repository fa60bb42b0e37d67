package com.game.yimo.announcement.model;

/**
 * A media id and its URL. A null URL is stored as an empty string.
 */
public final class AnnouncementMediaLink {
    private final int mediaId;
    private final String url;

    public AnnouncementMediaLink(int mediaId, String url) {
        this.mediaId = mediaId;
        this.url = url == null ? "" : url;
    }

    public int getMediaId() {
        return mediaId;
    }

    public String getUrl() {
        return url;
    }
}
