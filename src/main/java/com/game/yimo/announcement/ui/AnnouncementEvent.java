package com.game.yimo.announcement.ui;

/**
 * A LiveData value that is acted on once: the first getContentIfNotHandled returns the content,
 * every later call returns null, so a re-delivered value does not open the dialog again.
 */
public final class AnnouncementEvent<T> {
    private final T content;
    private boolean handled;

    public AnnouncementEvent(T content) {
        this.content = content;
    }

    public T getContentIfNotHandled() {
        if (handled) {
            return null;
        }
        handled = true;
        return content;
    }
}
