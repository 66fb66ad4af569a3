package br.com.brirerix.android.welnolia.common.model;

/**
 * Credentials of the preferred APN, as SystemUtils.getAPNConfiguration reads them.
 */
public class APN {

    /**
     * Holds the APN name (the carriers table's apn column).
     */
    private String url;
    private String user;
    private String password;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
