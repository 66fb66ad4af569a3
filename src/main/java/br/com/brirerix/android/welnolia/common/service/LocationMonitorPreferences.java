/*
 * Declares a single boolean preference, tracking, defaulting to false, from which
 * AndroidAnnotations builds the LocationMonitorPreferences_ helper.
 */
package br.com.brirerix.android.welnolia.common.service;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface LocationMonitorPreferences {

    @DefaultBoolean(false)
    boolean tracking();

}
