/*
 * Turns a raw link attribute into a URL. It trims the value, strips one pair of matching quotes,
 * drops a case-insensitive web_ prefix and returns the rest only if AnnouncementUrlPolicy allows
 * it, otherwise null.
 */
package com.game.yimo.announcement.richtext;

final class AnnouncementLinkResolver {
    private static final String WEB_PREFIX = "web_";
    private AnnouncementLinkResolver() {}
    static String resolve(String rawValue) {
        if (rawValue == null) return null;
        String value = rawValue.trim();
        if (value.length() >= 2) {
            char first = value.charAt(0), last = value.charAt(value.length() - 1);
            if ((first == '"' && last == '"') || (first == '\'' && last == '\'')) {
                value = value.substring(1, value.length() - 1).trim();
            }
        }
        if (value.regionMatches(true, 0, WEB_PREFIX, 0, WEB_PREFIX.length())) value = value.substring(WEB_PREFIX.length());
        return AnnouncementUrlPolicy.isAllowed(value) ? value : null;
    }
}
