/*
 * Holds one parsed announcement's full view: id, headings, language, end time, ordered content
 * blocks and media links. Null strings become empty, and both lists are copied into unmodifiable
 * lists when the object is built. A detail counts as maintenance exactly when it has at least one
 * media link.
 */
package com.game.yimo.announcement.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AnnouncementDetail {
    private final String announcementId;
    private final String title;
    private final String subtitle;
    private final String language;
    private final long endTime;
    private final List<AnnouncementContentItem> content;
    private final List<AnnouncementMediaLink> mediaLinks;

    public AnnouncementDetail(String announcementId, String title, String subtitle, String language,
                              long endTime, List<AnnouncementContentItem> content,
                              List<AnnouncementMediaLink> mediaLinks) {
        this.announcementId = valueOrEmpty(announcementId);
        this.title = valueOrEmpty(title);
        this.subtitle = valueOrEmpty(subtitle);
        this.language = valueOrEmpty(language);
        this.endTime = endTime;
        // Copying first means later changes to the caller's list do not show here; a null list
        // throws from the ArrayList constructor.
        this.content = Collections.unmodifiableList(new ArrayList<>(content));
        this.mediaLinks = Collections.unmodifiableList(new ArrayList<>(mediaLinks));
    }

    public String getAnnouncementId() {
        return announcementId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLanguage() {
        return language;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<AnnouncementContentItem> getContent() {
        return content;
    }

    public List<AnnouncementMediaLink> getMediaLinks() {
        return mediaLinks;
    }

    /**
     * Maintenance is inferred only from media links; content, title and end time play no part.
     */
    public boolean isMaintenance() {
        return !mediaLinks.isEmpty();
    }

    private static String valueOrEmpty(String value) {
        return value == null ? "" : value;
    }
}
