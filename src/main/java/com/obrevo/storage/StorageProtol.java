package com.obrevo.storage;

import android.content.SharedPreferences;

/**
 * One named store of strings, kept in SharedPreferences.
 */
public class StorageProtol {
    private final SharedPreferences preferences;

    StorageProtol(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * The value under key, or null.
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
