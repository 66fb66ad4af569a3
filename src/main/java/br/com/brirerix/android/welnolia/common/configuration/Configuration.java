package br.com.brirerix.android.welnolia.common.configuration;

import br.com.welnolia.common.tracker.Config;
import br.com.welnolia.common.tracker.UrlConfig;

/**
 * Static holder of the tracker settings and server URLs that WelnoliaTracker.init and
 * WelnoliaTracker.configUrls set; every getter reads the objects set last.
 */
public class Configuration {

    private static Config config;
    private static UrlConfig urlConfig;

    public static void setConfig(Config config) {
        Configuration.config = config;
    }

    public static void setUrlConfig(UrlConfig urlConfig) {
        Configuration.urlConfig = urlConfig;
    }

    /**
     * Base URL of IServices and UploadLogs.
     */
    public static String getBaseServiceURL() {
        return urlConfig.getServiceUrl();
    }

    /**
     * Base URL of ILocationServices.
     */
    public static String getBaseLocationServicesURL() {
        return urlConfig.getLocationServicesUrl();
    }

    /**
     * Base URL of IApi.
     */
    public static String getBaseApiURL() {
        return urlConfig.getApiUrl();
    }

    /**
     * Interval of the repeating location sync, in seconds.
     */
    public static int getWifiSyncInterval() {
        return config.getWifiSyncInterval();
    }
}
