/*
 * Holds the three service base URLs, each starting from its public default constant; each setter
 * replaces one URL and returns this for chaining, and the getters read the values back.
 */
package br.com.welnolia.common.tracker;

public class UrlConfig {

    public static final String API_URL = "http://api.vendor.example";

    public static final String SERVICE_URL = "http://webservices.vendor.example/service.svc";

    public static final String LOCATION_SERVICES_URL = "http://locationservices.vendor.example/service.svc";


    /**
     * Each instance starts from the defaults, so changing one UrlConfig leaves the constants and
     * other instances as they were.
     */
    private String apiUrl = API_URL;

    private String serviceUrl = SERVICE_URL;

    private String locationServicesUrl = LOCATION_SERVICES_URL;


    public UrlConfig setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
        return this;
    }

    public UrlConfig setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
        return this;
    }

    public UrlConfig setLocationServicesUrl(String locationServicesUrl) {
        this.locationServicesUrl = locationServicesUrl;
        return this;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getLocationServicesUrl() {
        return locationServicesUrl;
    }
}
