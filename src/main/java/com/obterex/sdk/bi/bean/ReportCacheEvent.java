/*
 * One row of fp_bi_cache_event. DbManagerImpl stores it by reflecting over the @Column fields, not
 * through the accessors, so any new stored value needs its own annotated field.
 */
package com.obterex.sdk.bi.bean;

import com.obterex.sdk.core.orm.annotation.Column;
import com.obterex.sdk.core.orm.annotation.Table;

/** An event tracked before the log agent was initialised, kept to be replayed after init. */
@Table(name = "fp_bi_cache_event")
public class ReportCacheEvent {

    /**
     * With an id of 0, SQLite assigns the id on insert and saveOrUpdate writes it back; a non-zero
     * id replaces the row with that id.
     */
    @Column(name = "id", isId = true, autoGen = true, property = "NOT NULL")
    private long id;
    @Column(name = "event_name")
    private String eventName;
    @Column(name = "event_tag")
    private String tag;
    @Column(name = "basic")
    private String basic;
    @Column(name = "detail")
    private String detail;
    @Column(name = "extend_properties")
    private String extendProperties;
    /**
     * Stored as INTEGER 1 or 0, and read back as true when non-zero.
     */
    @Column(name = "immediately")
    private boolean immediately;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getBasic() {
        return basic;
    }

    public void setBasic(String basic) {
        this.basic = basic;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getExtendProperties() {
        return extendProperties;
    }

    public void setExtendProperties(String extendProperties) {
        this.extendProperties = extendProperties;
    }

    public boolean isImmediately() {
        return immediately;
    }

    public void setImmediately(boolean immediately) {
        this.immediately = immediately;
    }
}
