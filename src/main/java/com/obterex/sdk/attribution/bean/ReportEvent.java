/*
 * Describes one report row for the fp_attribution_event table through ORM annotations: a tag, the
 * event JSON, an immediate flag and a creation time. The attribution layer fills the tag, data and
 * flag before passing the row to BIReport.
 */
package com.obterex.sdk.attribution.bean;

import com.obterex.sdk.core.orm.annotation.Column;
import com.obterex.sdk.core.orm.annotation.Table;

@Table(name = "fp_attribution_event")
public class ReportEvent {

    @Column(name = "id", autoGen = true, isId = true, property = "NOT NULL")
    private long id;

    @Column(name = "event_tag")
    private String tag;

    @Column(name = "event_data")
    private String eventData;

    @Column(name = "immediately")
    private boolean immediately;

    /**
     * Set to the time the object is constructed, not the time it is stored.
     */
    @Column(name = "timestamp")
    private long timestamp = System.currentTimeMillis();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getEventData() {
        return eventData;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }

    public boolean isImmediately() {
        return immediately;
    }

    public void setImmediately(boolean immediately) {
        this.immediately = immediately;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
