/*
 * Immutable block of announcement body content: a type saying how to show it, its text or image
 * value, and its position in the body.
 */
package com.game.yimo.announcement.model;

public final class AnnouncementContentItem {
    public enum Type {
        SUBTITLE,
        TEXT,
        IMAGE,
        LARGE_IMAGE
    }

    private final Type type;
    private final String value;
    private final int order;

    public AnnouncementContentItem(Type type, String value, int order) {
        this.type = type;
        // A null value becomes empty so callers need no null check; the type is stored as given
        // and may be null.
        this.value = value == null ? "" : value;
        this.order = order;
    }

    public Type getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public int getOrder() {
        return order;
    }
}
