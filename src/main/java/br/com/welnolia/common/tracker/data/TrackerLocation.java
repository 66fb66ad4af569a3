package br.com.welnolia.common.tracker.data;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;

import br.com.brirerix.android.welnolia.common.model.enumerations.EventType;
import br.com.welnolia.common.tracker.data.converters.DateToTimestampConverter;
import br.com.welnolia.common.tracker.data.converters.EventTypeToStringConverter;

import java.util.Date;

/**
 * One stored fix or event waiting to be sent to the location services. Rows are kept in the
 * Location table until the server takes them (or limitNumberOfLocations drops the oldest).
 */
@Entity(tableName = "Location")
@TypeConverters({DateToTimestampConverter.class, EventTypeToStringConverter.class})
public class TrackerLocation {
    /**
     * Left at 0 before the insert, so SQLite assigns the next id; TrackerLocationDao.insert copies
     * the generated id back here.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    public double latitude;

    public double longitude;

    /**
     * Stored as epoch milliseconds by DateToTimestampConverter.
     */
    public Date time;

    /**
     * In km/h, as LocationBLL converts it.
     */
    public float speed;

    /**
     * Null for events recorded without a location.
     */
    public Float accuracy;

    /**
     * Stored as the constant name by EventTypeToStringConverter; null for plain fixes.
     */
    public EventType event;

    public String eventDescription;
}
