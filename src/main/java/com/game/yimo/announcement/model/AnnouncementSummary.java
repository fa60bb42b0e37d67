/*
 * Immutable list-row view of an announcement. All six text fields are never null, since a null
 * argument becomes an empty string, and getReadKey derives a per-announcement key from the id and
 * tag.
 */
package com.game.yimo.announcement.model;

public final class AnnouncementSummary {
    private final String announcementId;
    private final String title;
    private final String channelKey;
    private final String gameProject;
    private final String language;
    private final String tag;

    public AnnouncementSummary(String announcementId, String title, String channelKey,
                               String gameProject, String language, String tag) {
        this.announcementId = valueOrEmpty(announcementId);
        this.title = valueOrEmpty(title);
        this.channelKey = valueOrEmpty(channelKey);
        this.gameProject = valueOrEmpty(gameProject);
        this.language = valueOrEmpty(language);
        this.tag = valueOrEmpty(tag);
    }

    public String getAnnouncementId() {
        return announcementId;
    }

    public String getTitle() {
        return title;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public String getGameProject() {
        return gameProject;
    }

    public String getLanguage() {
        return language;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Joins id and tag with a bar, so a changed tag yields a new key. For id A1 and tag new the
     * key is A1|new; with no tag it is A1|, never containing the word null.
     */
    public String getReadKey() {
        return announcementId + "|" + tag;
    }

    private static String valueOrEmpty(String value) {
        return value == null ? "" : value;
    }
}
