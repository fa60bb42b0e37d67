package com.game.yimo.announcement.richtext;

import java.util.Locale;

import okhttp3.HttpUrl;

public final class AnnouncementUrlPolicy {
    private AnnouncementUrlPolicy() {}

    /**
     * Only http and https URLs pass. The prefix check rejects other schemes; HttpUrl.parse returns
     * null for malformed URLs.
     */
    public static boolean isAllowed(String url) {
        if (url == null || url.trim().isEmpty()) return false;
        String normalized = url.trim().toLowerCase(Locale.US);
        if (!normalized.startsWith("http://") && !normalized.startsWith("https://")) return false;
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) return false;
        String scheme = parsed.scheme().toLowerCase(Locale.US);
        return "http".equals(scheme) || "https".equals(scheme);
    }
}
