/*
 * Copies the single tracker record between the Device model and the Tracker row of LibDatabase,
 * field by field in both directions. Only getDevice guards against errors: it catches
 * SQLiteException and returns null, while save and delete let failures propagate.
 */
package br.com.welnolia.common.tracker.bll;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import br.com.brirerix.android.welnolia.common.logging.Log;
import br.com.brirerix.android.welnolia.common.model.Device;
import br.com.welnolia.common.tracker.data.LibDatabase;
import br.com.welnolia.common.tracker.data.Tracker;
import br.com.welnolia.common.tracker.data.TrackerDao;

/**
 * Classe de acesso aos dados de dispositivos
 */
class DeviceDAL {

    // Insere ou atualiza um dispositivo
    void saveDevice(Context context, Device device){
        // These seven fields are the same ones getDevice copies back, so a field added in one
        // direction must also be added in the other to survive a save and load.
        Tracker tracker = new Tracker(device.getTrackerId(), device.getName(), device.getPassword(), device.getPhoneNumber(), device.getIMEI(), device.getTrackingInterval(), device.getTimeZone());

        LibDatabase db = LibDatabase.getInstance(context);
        TrackerDao trackerDao = db.trackerDao();

        trackerDao.saveTracker(tracker);
    }

    // Remove o dispositivo
    void deleteDevice(Context context){
        LibDatabase db = LibDatabase.getInstance(context);
        TrackerDao trackerDao = db.trackerDao();

        trackerDao.deleteTracker();
    }

    // Busca os dados do dispositivo
    Device getDevice(Context context){
        Device device = null;
        try{
            LibDatabase db = LibDatabase.getInstance(context);
            TrackerDao trackerDao = db.trackerDao();

            Tracker tracker = trackerDao.getTracker();

            // A missing row gives null, the same result as a database error, so callers cannot
            // tell the two apart.
            if(tracker == null) {
                device = null;
            } else {
                device = new Device();
                device.setTrackerId(tracker.trackerId);
                device.setName(tracker.name);
                device.setPassword(tracker.password);
                device.setPhoneNumber(tracker.phoneNumber);
                device.setIMEI(tracker.IMEI);
                device.setTrackingInterval(tracker.trackingInterval);
                device.setTimeZone(tracker.timeZone);
            }

        } catch (SQLiteException e) {
            // Only SQLiteException is caught here; other runtime exceptions still escape to the
            // caller.
            Log.e("DeviceDAL", e.getMessage());
            device = null;
        }

        return device;
    }

}
