package br.com.brirerix.android.welnolia.common.model.enumerations;

/**
 * Types of push message, matched by GcmListenerService against the message's integer type.
 */
public enum NotificationType {

    TRACKER_EDITED(1),
    REQUEST_LOGS(2);

    private final int code;

    NotificationType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
