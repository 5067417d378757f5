package com.obtazo.swiftlink.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Thin wrapper around one SharedPreferences file. Writes are applied at once in memory and
 * persisted in the background. Setting a string to null removes the key.
 */
public class SharedPrefs {
    private final SharedPreferences mPreferences;

    public SharedPrefs(Context context, String name, int mode) {
        mPreferences = context.getSharedPreferences(name, mode);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void setString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void clear() {
        mPreferences.edit().clear().apply();
    }
}
