package br.com.welnolia.testing;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

import br.com.welnolia.common.tracker.UrlConfig;
import br.com.welnolia.common.tracker.WelnoliaTracker;
import br.com.welnolia.common.tracker.data.LibDatabase;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import webservice.WebServiceReplacement;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part around the app under Robolectric, for the tests and the launcher: runs the
 * services the app hands to startService (a long-lived service keeps one instance until it stops
 * itself, as on a device), grants the manifest's permissions as the installer does for its target
 * SDK 22, follows the activities the app starts, and points the app at the web service
 * replacement.
 */
public final class Host {

    private static final Map<Class<?>, ServiceController<? extends Service>> running = new LinkedHashMap<>();
    private static WebServiceReplacement webService;
    private static int startId;

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the replacement with "user:password" accounts and points the app's URLs at it. */
    public static WebServiceReplacement startWebService(String... accounts) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String account : accounts) {
            String[] parts = account.split(":", 2);
            map.put(parts[0], parts[1]);
        }
        webService = WebServiceReplacement.start(0, map);
        WelnoliaTracker.configUrls(new UrlConfig()
                .setServiceUrl(webService.serviceUrl())
                .setLocationServicesUrl(webService.locationServicesUrl())
                .setApiUrl(webService.apiUrl()));
        return webService;
    }

    public static void grantPermissions() throws PackageManager.NameNotFoundException {
        String[] requested = app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app()).grantPermissions(requested);
    }

    public static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connected) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        } else {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    /** Runs every started service, and those they start in turn, then the main looper's work. */
    public static void runStartedServices() throws ClassNotFoundException {
        ShadowLooper.idleMainLooper();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            run(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent);
            ShadowLooper.idleMainLooper();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Service> void run(Class<T> type, Intent intent) {
        if (IntentService.class.isAssignableFrom(type)) {
            Robolectric.buildIntentService((Class<? extends IntentService>) type, intent).create().handleIntent().destroy();
            return;
        }
        ServiceController<T> controller = (ServiceController<T>) running.get(type);
        if (controller == null) {
            controller = Robolectric.buildService(type, intent).create();
            running.put(type, controller);
        } else {
            controller.withIntent(intent);
        }
        controller.startCommand(0, ++startId);
        if (shadowOf(controller.get()).isStoppedBySelf()) {
            controller.destroy();
            running.remove(type);
        }
    }

    /** Starts the activity of an intent as Android would, with the services it starts run. */
    public static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        runStartedServices();
        return controller.get();
    }

    /** Launches the activity that the given one started last, if any, and returns the one shown. */
    public static Activity follow(Activity from) throws Exception {
        ShadowActivity shadow = shadowOf(from);
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        Intent next = forResult != null ? forResult.intent : shadow.getNextStartedActivity();
        return next == null ? from : launch(next);
    }

    /** Stops what a test left running: services, the replacement and the app's singletons. */
    public static void reset() throws Exception {
        for (ServiceController<? extends Service> controller : running.values()) {
            controller.destroy();
        }
        running.clear();
        if (webService != null) {
            webService.stop();
            webService = null;
        }
        Field instance = LibDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        LibDatabase db = (LibDatabase) instance.get(null);
        if (db != null) {
            db.close();
            instance.set(null, null);
        }
        // receivers of activities a test left open must not hear the next test's broadcasts
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        Field listeners = WelnoliaTracker.class.getDeclaredField("onTrackingChangeListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(null)).clear();
    }
}
