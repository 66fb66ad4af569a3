/*
 * Reads and edits the tracking flag stored in the private SharedPreferences file named
 * LocationMonitorPreferences. Reads go through tracking(), while writes go through edit(), whose
 * editor exposes the same key.
 */
package br.com.brirerix.android.welnolia.common.service;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

/**
 * A class helping you using the @SharedPref annotated {@link LocationMonitorPreferences}.
 */
public final class LocationMonitorPreferences_
		extends SharedPreferencesHelper {

	public LocationMonitorPreferences_(
			Context context) {
		// Any other code that opens a preferences file under this name sees the same stored flag.
		super(context.getSharedPreferences("LocationMonitorPreferences", Context.MODE_PRIVATE));
	}

	public LocationMonitorPreferencesEditor_ edit() {
		return new LocationMonitorPreferencesEditor_(getSharedPreferences());
	}

	public BooleanPrefField tracking() {
		// The default of false mirrors @DefaultBoolean(false), so an unset flag reads as not
		// tracking; the key string must match the one the editor writes.
		return booleanField("tracking", false);
	}

	public static final class LocationMonitorPreferencesEditor_
			extends EditorHelper<LocationMonitorPreferencesEditor_> {

		LocationMonitorPreferencesEditor_(
				SharedPreferences sharedPreferences) {
			super(sharedPreferences);
		}

		public BooleanPrefEditorField<LocationMonitorPreferencesEditor_> tracking() {
			return booleanField("tracking");
		}

	}
}
