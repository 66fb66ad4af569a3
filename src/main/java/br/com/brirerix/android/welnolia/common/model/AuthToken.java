package br.com.brirerix.android.welnolia.common.model;

import java.io.Serializable;

/**
 * Access key of the logged-in user, as the server returns it from AuthUserDevice
 * ({"token", "userId", "username"}). app is not persisted; AuthBLL fills it on every read.
 */
public class AuthToken implements Serializable {

    private static final long serialVersionUID = 1L;

    private String token;
    private String userId;
    private String username;
    private String app;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }
}
