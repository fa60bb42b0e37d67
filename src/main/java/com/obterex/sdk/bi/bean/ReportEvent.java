/*
 * Row object for one reported analytics event, mapped by the SDK's ORM annotations to the
 * fp_bi_event table: name, tag, JSON payload text, an immediate-send flag and a capture time.
 * Callers fill it through setters and then hand it on, as MonitorComponent does before passing it
 * to BIReport.
 */
package com.obterex.sdk.bi.bean;

import com.milavia.sdk.base.utils.DeviceUtils;
import com.obterex.sdk.core.orm.annotation.Column;
import com.obterex.sdk.core.orm.annotation.Table;

@Table(name = "fp_bi_event")
public class ReportEvent {

    @Column(name = "event_name")
    private String eventName;
    /**
     * The key is marked for the store to generate; a new instance holds 0 until setId is called.
     */
    @Column(name = "id", isId = true, autoGen = true, property = "NOT NULL")
    private long id;
    @Column(name = "event_tag")
    private String tag;
    @Column(name = "event_data")
    private String eventData;
    @Column(name = "immediately")
    private boolean immediately;
    @Column(name = "timestamp")
    private long timestamp = DeviceUtils.getFPCurrentTimeMillis();

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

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
