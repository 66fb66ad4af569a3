/*
 * Wraps the private SharedPreferences file "TrackerPreferences", which holds a flag for a running
 * tracker sync and the last sync result code. Each from() call makes a new wrapper over the same
 * file, and writes use apply(), which stores them asynchronously but makes them visible to later
 * reads in this process.
 */
package br.com.welnolia.common.tracker.tracker;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.brirerix.android.welnolia.common.model.enumerations.ExceptionEnum;

public class TrackerPreferences {

    private static final String PREFERENCES_NAME = "TrackerPreferences";

    public static TrackerPreferences from(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return new TrackerPreferences(prefs);
    }

    private final SharedPreferences preferences;

    private TrackerPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean isExecutingTrackerSync()
    {
        return preferences.getBoolean("isExecutingTrackerSync", false);
    }

    public void setExecutingTrackerSync(boolean value)
    {
        preferences.edit().putBoolean("isExecutingTrackerSync", value).apply();
    }

    public int getSyncResult()
    {
        // Unset results read as SUCCESS's code, matching getTrackerSyncResult's mapping.
        return preferences.getInt("syncResult", ExceptionEnum.SUCCESS.getCode());
    }

    public void setSyncResult(int syncResult)
    {
        preferences.edit().putInt("syncResult", syncResult).apply();
    }
}
