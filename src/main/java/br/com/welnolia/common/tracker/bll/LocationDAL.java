/*
 * Converts between the Room entity TrackerLocation and the DeviceLocation model, and runs the
 * location table operations that syncing needs. Each method fetches the DAO from the LibDatabase
 * singleton and runs on the calling thread, since that database allows main-thread queries.
 * Locations are read in pages for upload, deleted by id once they have been sent, trimmed to a
 * cap, and inserted one at a time. An insert copies the entity's id back onto the caller's object.
 */
package br.com.welnolia.common.tracker.bll;

import android.content.Context;

import br.com.brirerix.android.welnolia.common.model.DeviceLocation;
import br.com.brirerix.android.welnolia.common.model.enumerations.EventType;
import br.com.welnolia.common.tracker.data.LibDatabase;
import br.com.welnolia.common.tracker.data.TrackerLocation;
import br.com.welnolia.common.tracker.data.TrackerLocationDao;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class LocationDAL {

    private static Comparator<DeviceLocation> compareCollectedTime = (l1, l2) -> {
        return (int)(l1.getCollectedTime().getTime() - l2.getCollectedTime().getTime());
    };

    /**
     * Copies each row from the DAO's getLocationsToSync(limit) into a new DeviceLocation and keeps
     * the row id, so deleteSynchronizedLocations can later remove exactly these rows. A null event
     * stays null; otherwise its intValue becomes the Integer event code.
     */
    public List<DeviceLocation> getLocationsToSync(Context context, int limit) {
        TrackerLocationDao dao = LibDatabase.getInstance(context).locationDao();
        List<TrackerLocation> locations = dao.getLocationsToSync(limit);
        List<DeviceLocation> listToSend = new ArrayList<>();
        for (TrackerLocation loc: locations) {
            DeviceLocation deviceLoc = new DeviceLocation();
            deviceLoc.setId(loc.id);
            deviceLoc.setLatitude(loc.latitude);
            deviceLoc.setLongitude(loc.longitude);
            deviceLoc.setCollectedTime(loc.time);
            deviceLoc.setSpeed(loc.speed);
            deviceLoc.setAccuracy(loc.accuracy);
            deviceLoc.setEvent(loc.event == null ? null : Integer.valueOf(loc.event.intValue()));
            deviceLoc.setEventDescription(loc.eventDescription);
            listToSend.add(deviceLoc);
        }

        return listToSend;
    }

    /**
     * Collects the ids of the sent locations into a long array in list order and returns the DAO's
     * count of deleted rows. An empty list gives an empty array.
     */
    public int deleteSynchronizedLocations(Context context, List<DeviceLocation> synchronizedLocations) {
        long[] ids = new long[synchronizedLocations.size()];
        for (int i = 0; i < ids.length; i++)
            ids[i] = synchronizedLocations.get(i).getId();

        TrackerLocationDao dao = LibDatabase.getInstance(context).locationDao();

        return dao.deleteSynchronizedLocations(ids);
    }

    /**
     * Example: with 1200 pending rows and maxLocations 1000, the count exceeds the cap by 200, so
     * 200 is passed to deleteOldestLocations. At or below the cap nothing is deleted and 0 is
     * returned.
     */
    public int limitNumberOfLocations(Context context, int maxLocations) {
        int numberOfDeletedLocations = 0;
        int countLocations = getCountLocationsToSync(context);
        if (countLocations > maxLocations) {
            int numberOfLocationsToRemove = countLocations - maxLocations;
            TrackerLocationDao dao = LibDatabase.getInstance(context).locationDao();
            numberOfDeletedLocations = dao.deleteOldestLocations(numberOfLocationsToRemove);
        }

        return numberOfDeletedLocations;
    }

    public int getCountLocationsToSync(Context context) {
        TrackerLocationDao dao = LibDatabase.getInstance(context).locationDao();
        return dao.getCountLocationsToSync();
    }

    /**
     * The reverse of the mapping in getLocationsToSync. Latitude and longitude come from
     * getPosition(), and an Integer event code is turned back into an EventType. After the insert,
     * entry.id is copied onto the caller's location, so later deletes can match it by id.
     */
    public void insertLocation(Context context, DeviceLocation location) {
        TrackerLocation entry = new TrackerLocation();
        entry.latitude = location.getPosition().latitude;
        entry.longitude = location.getPosition().longitude;
        entry.time = location.getCollectedTime();
        entry.speed = location.getSpeed();
        entry.accuracy = location.getAccuracy();
        entry.event = location.getEvent() == null ? null : EventType.getEventType(location.getEvent());
        entry.eventDescription = location.getEventDescription();
        TrackerLocationDao dao = LibDatabase.getInstance(context).locationDao();
        dao.insert(entry);
        location.setId(entry.id);
    }
}
