/*
 * Remembers the one latest version for which the user chose to skip the update reminder, kept
 * under a single key in a private SharedPreferences file. suppress stores the normalized version,
 * and isSuppressed normalizes both the stored and the given value before comparing them. Storage
 * or normalization errors return false instead of throwing.
 */
package com.game.yimo.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persists per-version suppression of the recommended-update reminder.
 */
public final class AppUpdateReminderStore {

    private static final String PREFERENCES_NAME = "app_update_reminders";
    private static final String KEY_SUPPRESSED_LATEST_VERSION = "suppressed_latest_version";

    private final SharedPreferences preferences;

    public AppUpdateReminderStore(Context context) {
        // Using the application context keeps the store from holding a reference to a caller's
        // Activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public boolean isSuppressed(String latestVersion) {
        try {
            return matchesSuppressedVersion(
                    preferences.getString(KEY_SUPPRESSED_LATEST_VERSION, null),
                    latestVersion
            );
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * commit writes synchronously and reports whether the write succeeded. Each call overwrites
     * the previous entry, so only one version is suppressed at a time.
     */
    public boolean suppress(String latestVersion) {
        try {
            String normalizedVersion = VersionNameComparator.normalize(latestVersion);
            return preferences.edit()
                    .putString(KEY_SUPPRESSED_LATEST_VERSION, normalizedVersion)
                    .commit();
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * A RuntimeException from normalizing either value gives false, so a missing or malformed
     * entry counts as not suppressed.
     */
    static boolean matchesSuppressedVersion(String storedVersion, String latestVersion) {
        try {
            return VersionNameComparator.normalize(storedVersion)
                    .equals(VersionNameComparator.normalize(latestVersion));
        } catch (RuntimeException ignored) {
            return false;
        }
    }
}
