/*
 * Room entity for the single tracker registration. Both constructors fix id at 1, so with
 * saveTracker's REPLACE each save overwrites the one row. phoneNumber and IMEI may be null, while
 * name and password are NOT NULL in the schema. Only trackerId is non-final and can change after
 * construction.
 */
package br.com.welnolia.common.tracker.data;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity
public class Tracker {
    @PrimaryKey
    final long id;
    public long trackerId;

    @NonNull
    public final String name;
    @NonNull
    public final String password;
    public final String phoneNumber;
    public final String IMEI;
    public final int trackingInterval;
    public final int timeZone;

    @Ignore
    public Tracker(long trackerId, @NonNull String name, @NonNull String password, String phoneNumber, String IMEI, int trackingInterval, int timeZone) {
        this.id = 1; // We only have one tracker registered
        this.trackerId = trackerId;
        this.name = name;
        this.password = password;
        this.phoneNumber = phoneNumber;
        this.IMEI = IMEI;
        this.trackingInterval = trackingInterval;
        this.timeZone = timeZone;
    }

    // Used by Room; the stored id is ignored since it is always 1
    Tracker(long id, long trackerId, @NonNull String name, @NonNull String password, String phoneNumber, String IMEI, int trackingInterval, int timeZone) {
        this(trackerId, name, password, phoneNumber, IMEI, trackingInterval, timeZone);
    }

}
