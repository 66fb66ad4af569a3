package br.com.welnolia.service;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "br.com.welnolia.service";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "welnolia";
  public static final int VERSION_CODE = 53;
  public static final String VERSION_NAME = "1.6.1";
  public static final Boolean IS_PARTNER_CLIENT = Boolean.valueOf("false");
  public static final String DEBUG_API_URL = null;
  public static final String DEBUG_LOCATION_SERVICE_URL = null;
  public static final String DEBUG_SERVICE_URL = null;
  public static final Integer DEFAULT_TRACKING_INTERVAL = Integer.valueOf("120");
  public static final String URL_PORTAL = "http://portal.vendor-one.example";
  public static final String URL_SITE = "https://www.vendor-one.example";
  public static final String URL_REGISTER = "http://portal.vendor-one.example/Accounts/Register";
  public static final String URL_APP_MONITOR = "https://play.google.com/store/apps/details?id=br.com.welnolia&hl=pt_BR";
  public static final int WIFI_SYNC_INTERVAL = 120;
}
