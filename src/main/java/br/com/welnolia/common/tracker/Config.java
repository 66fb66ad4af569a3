/*
 * Holds the wifi sync interval, 120 unless set; the setter returns this, so settings chain onto
 * one instance.
 */
package br.com.welnolia.common.tracker;

public class Config {

    public static final int WIFI_SYNC_INTERVAL = 120;

    private int wifiSyncInterval = WIFI_SYNC_INTERVAL;

    public int getWifiSyncInterval() {
        return wifiSyncInterval;
    }

    public Config setWifiSyncInterval(int wifiSyncInterval) {
        this.wifiSyncInterval = wifiSyncInterval;
        return this;
    }
}
