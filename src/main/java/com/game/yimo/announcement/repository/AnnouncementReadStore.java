/*
 * Tracks which tagged announcements have been read, persisting their read keys as a JSON string
 * array under one storage key. beginSnapshot reloads the stored keys and remembers the current
 * list. isNew, hasNewAnnouncement and markRead then work only on the in-memory set until
 * persistCurrentSnapshot writes it back, pruned to the current list. The Storage interface lets
 * the preference-backed store be replaced, and every public method synchronizes on the instance.
 */
package com.game.yimo.announcement.repository;

import android.content.Context;

import com.game.yimo.announcement.model.AnnouncementSummary;
import com.game.yimo.module.SharedPreferencesUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class AnnouncementReadStore {
    public interface Storage { String get(); void put(String value); }
    private static final String STORAGE_KEY = "announcement_id";
    /**
     * In-memory read keys, rebuilt from storage by each beginSnapshot and replaced by each
     * persist.
     */
    private final Set<String> readKeys = new LinkedHashSet<>();
    private final Storage storage;
    /**
     * List from the latest beginSnapshot; null until the first one.
     */
    private List<AnnouncementSummary> currentAnnouncements;
    public AnnouncementReadStore(final Context context) { this(new Storage() { public String get() { return SharedPreferencesUtil.getString(context, STORAGE_KEY); } public void put(String value) { SharedPreferencesUtil.putString(context, STORAGE_KEY, value); } }); }
    public AnnouncementReadStore(Storage storage) { this.storage = storage; }
    // Untagged announcements drop any stored read keys that belong to their id.
    public synchronized void beginSnapshot(List<AnnouncementSummary> announcements) { readKeys.clear(); readKeys.addAll(parseStoredKeys(storage.get())); currentAnnouncements = announcements; boolean changed = false; for (AnnouncementSummary item : announcements) { if (item.getTag().isEmpty()) { String prefix = item.getAnnouncementId() + "|"; Iterator<String> iterator = readKeys.iterator(); while (iterator.hasNext()) if (iterator.next().startsWith(prefix)) { iterator.remove(); changed = true; } } } if (changed) storage.put(toJson(readKeys)); }
    /**
     * Untagged items are never new; a tagged item is new until its read key is in the set.
     */
    public synchronized boolean isNew(AnnouncementSummary item) { return !item.getTag().isEmpty() && !readKeys.contains(item.getReadKey()); }
    /**
     * Returns false before any snapshot has begun, or when every tagged item in the current list
     * has been read.
     */
    public synchronized boolean hasNewAnnouncement() { if (currentAnnouncements == null) return false; for (AnnouncementSummary item : currentAnnouncements) if (isNew(item)) return true; return false; }
    /**
     * Changes memory only; nothing is stored until persistCurrentSnapshot, and untagged items are
     * ignored.
     */
    public synchronized void markRead(AnnouncementSummary item) { if (!item.getTag().isEmpty()) readKeys.add(item.getReadKey()); }
    /**
     * Keeps only the keys of tagged items in the current list. For example, stored keys {A, B}
     * with only tagged A listed writes ["A"], so B is lost. Without a snapshot it writes an empty
     * array.
     */
    public synchronized void persistCurrentSnapshot() { Set<String> valid = new LinkedHashSet<>(); if (currentAnnouncements != null) for (AnnouncementSummary item : currentAnnouncements) if (!item.getTag().isEmpty() && readKeys.contains(item.getReadKey())) valid.add(item.getReadKey()); storage.put(toJson(valid)); readKeys.clear(); readKeys.addAll(valid); }
    /**
     * Empty, blank, non-array or unparseable input yields an empty set, and non-string elements
     * are skipped. A parse exception clears any partial result rather than keeping it.
     */
    private static Set<String> parseStoredKeys(String raw) { Set<String> result = new LinkedHashSet<>(); if (raw == null || raw.trim().isEmpty()) return result; try { JsonElement parsed = new JsonParser().parse(raw); if (!parsed.isJsonArray()) return result; for (JsonElement item : parsed.getAsJsonArray()) if (item.isJsonPrimitive() && item.getAsJsonPrimitive().isString()) result.add(item.getAsString()); } catch (RuntimeException ignored) { result.clear(); } return result; }
    private static String toJson(Set<String> keys) { JsonArray result = new JsonArray(); for (String item : keys) result.add(item); return result.toString(); }
}
