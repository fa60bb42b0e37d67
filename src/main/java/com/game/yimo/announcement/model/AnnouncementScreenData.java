/*
 * Bundles what the announcement screen shows: summaries in list order, details keyed by
 * announcement id, and the id of a maintenance announcement if there is one. Both collections are
 * copied and made read-only, with the map copy keeping the caller's insertion order. The
 * maintenance getters look that id up in the list and in the map.
 */
package com.game.yimo.announcement.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AnnouncementScreenData {
    private final List<AnnouncementSummary> announcements;
    private final Map<String, AnnouncementDetail> details;
    private final String maintenanceAnnouncementId;

    public AnnouncementScreenData(List<AnnouncementSummary> announcements,
                                  Map<String, AnnouncementDetail> details,
                                  String maintenanceAnnouncementId) {
        this.announcements = Collections.unmodifiableList(new ArrayList<>(announcements));
        this.details = Collections.unmodifiableMap(new LinkedHashMap<>(details));
        // Null means no maintenance announcement; isMaintenance relies on this alone, without
        // checking that the id exists in either collection.
        this.maintenanceAnnouncementId = maintenanceAnnouncementId;
    }

    public List<AnnouncementSummary> getAnnouncements() {
        return announcements;
    }

    public AnnouncementDetail getDetail(String announcementId) {
        return details.get(announcementId);
    }

    public boolean isEmpty() {
        return announcements.isEmpty();
    }

    public boolean isMaintenance() {
        return maintenanceAnnouncementId != null;
    }

    public AnnouncementSummary getMaintenanceSummary() {
        if (maintenanceAnnouncementId == null) {
            return null;
        }
        // Linear scan that returns the first summary with a matching id, or null when the id is
        // not in the list.
        for (AnnouncementSummary item : announcements) {
            if (maintenanceAnnouncementId.equals(item.getAnnouncementId())) {
                return item;
            }
        }
        return null;
    }

    public AnnouncementDetail getMaintenanceDetail() {
        return maintenanceAnnouncementId == null ? null : details.get(maintenanceAnnouncementId);
    }
}
