/*
 * Static helpers around the single locally stored tracker device, which is read, saved and removed
 * through DeviceBLL, plus read access to sync state kept in TrackerPreferences.
 * handleExceptionEnum turns a sync result code into cleanup: deleting the device record and/or
 * invalidating the auth token.
 */
package br.com.welnolia.common.tracker.tracker;

import android.content.Context;

import br.com.brirerix.android.welnolia.common.logging.Log;
import br.com.brirerix.android.welnolia.common.model.Device;
import br.com.brirerix.android.welnolia.common.model.enumerations.ExceptionEnum;
import br.com.welnolia.common.tracker.auth.Auth;
import br.com.welnolia.common.tracker.bll.DeviceBLL;

public class TrackerDevice {

    /**
     * Removal happens only when a stored device is found; any exception from the lookup or removal
     * is rethrown wrapped in an unchecked RuntimeException.
     */
    public static void deleteTrackerDevice(Context context) {
        try {
            Device trackerDevice = DeviceBLL.getTrackerDevice(context);
            if (trackerDevice != null) {
                DeviceBLL.remove(context);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true only for the three codes acted on and false for every other code, so the caller
     * can still handle those itself. For example, INVALID_TOKEN drops only the token and keeps the
     * device, while TRACKER_NOT_FOUND drops both. A null argument makes the switch throw
     * NullPointerException.
     */
    public static boolean handleExceptionEnum(Context context, ExceptionEnum exceptionEnum) {

        boolean handled = true;
        switch (exceptionEnum) {

            case TRACKER_NOT_FOUND:
            case UNAUTHORIZED_CHECKING:
                deleteTrackerDevice(context);
                Auth.invalidateAuthToken(context);
                break;
            case INVALID_TOKEN:
                Auth.invalidateAuthToken(context);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    public static Device getTrackerDevice(Context context) {
        return DeviceBLL.getTrackerDevice(context);
    }

    /**
     * Valid here means only that a device record exists locally; its contents are not checked.
     */
    public static boolean hasValidTrackerDevice(Context context)
    {
        Device device = getTrackerDevice(context);
        return device != null;
    }

    public static boolean isExecutingTrackerSync(Context context)
    {
        return TrackerPreferences.from(context).isExecutingTrackerSync();
    }

    /**
     * If no result was ever stored, the preference default is SUCCESS's code, so this maps to
     * SUCCESS.
     */
    public static ExceptionEnum getTrackerSyncResult(Context context)
    {
        int syncResult = TrackerPreferences.from(context).getSyncResult();
        return ExceptionEnum.getExceptionEnum(syncResult);
    }

    /**
     * Builds a fresh Device from the arguments and saves it without checking for an existing
     * device.
     */
    public static void createTracker(Context context, long trackerId, String trackerName, String trackerPassword, String phoneNumber, int trackingInterval, String imei, int timezoneOffset) {
        // Criando objeto local para o dispositivo
        Device device = new Device();

        device.setTrackerId(trackerId);
        device.setPhoneNumber(phoneNumber);
        device.setIMEI(imei);
        device.setName(trackerName);
        device.setPassword(trackerPassword);
        device.setTimeZone(timezoneOffset);
        device.setTrackingInterval(trackingInterval);

        Log.i("APP: ", "Criando dispositivo...");
        DeviceBLL.save(context, device);
    }
}
