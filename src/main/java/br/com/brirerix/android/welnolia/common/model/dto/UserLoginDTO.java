/*
 * Login request payload holding credentials, device details and flags behind getters and setters;
 * when serialized with Gson the JSON keys follow the field names, except where a field is
 * annotated.
 */
package br.com.brirerix.android.welnolia.common.model.dto;

import com.google.gson.annotations.SerializedName;

public class UserLoginDTO {

    private String admin;

    private String model;

    private boolean welnolia;

    /**
     * Gson writes and reads this field under the key "username", which is why the getter is named
     * getUsername while the setter is setUser.
     */
    @SerializedName("username")
    private String user;

    private String password;

    /**
     * Defaults to "0", the same value as ANDROID_DEVICE, so a login built without calling
     * setTypeOS reports that type.
     */
    private String typeOS = "0";

    /**
     * Values meant for typeOS; setTypeOS accepts any string, so nothing limits it to these four.
     */
    public static final String ANDROID_DEVICE = "0";
    public static final String ANDROID_SERVICE = "4";
    public static final String ANDROID_VISITS = "6";
    public static final String ANDROID_ALARM = "7";

    private String imei;

    private String registrationId;

    private int interval3G;

    /**
     * welnolia defaults to true, unlike the Java default of false for booleans.
     */
    public UserLoginDTO() {
        welnolia = true;
    }

    public String getUsername() {
        return user;
    }

    public void setUser(final String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(final String registrationId) {
        this.registrationId = registrationId;
    }

    public String getTypeOS() {
        return typeOS;
    }

    public void setTypeOS(final String typeOS) {
        this.typeOS = typeOS;
    }

    public String getModel() {
        return model;
    }

    public void setModel(final String model) {
        this.model = model;
    }

    public boolean isWelnolia() {
        return welnolia;
    }

    public void setWelnolia(final boolean welnolia) {
        this.welnolia = welnolia;
    }

    public int getInterval3G() {
        return interval3G;
    }

    public void setInterval3G(final int interval) {
        this.interval3G = interval;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(final String admin) {
        this.admin = admin;
    }

    public void setImei(final String imei) {
        this.imei = imei;
    }

    public String getImei() {
        return imei;
    }

}
