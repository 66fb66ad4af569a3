package br.com.brirerix.android.welnolia.app;

import android.app.Application;

import br.com.welnolia.common.tracker.Config;
import br.com.welnolia.common.tracker.WelnoliaTracker;

/**
 * Application named in the manifest: initializes the tracker library (logging, preferences,
 * configuration and URLs) before any activity, service or receiver runs.
 */
public class TrackerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        WelnoliaTracker.init(this, new Config());
    }
}
