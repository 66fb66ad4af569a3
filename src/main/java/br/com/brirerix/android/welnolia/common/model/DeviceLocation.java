package br.com.brirerix.android.welnolia.common.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One collected fix (or event) of the tracker. Serializable because LocationBLL keeps the last
 * one Base64-serialized in SharedPreferences.
 */
public class DeviceLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Row id in the Location table; 0 until the row is inserted.
     */
    private long id;
    private double latitude;
    private double longitude;
    private Date collectedTime;
    /**
     * In km/h.
     */
    private float speed;
    private Float accuracy;
    /**
     * EventType code, or null for a plain fix.
     */
    private Integer event;
    private String eventDescription;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Date getCollectedTime() {
        return collectedTime;
    }

    public void setCollectedTime(Date collectedTime) {
        this.collectedTime = collectedTime;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public Float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Float accuracy) {
        this.accuracy = accuracy;
    }

    public Integer getEvent() {
        return event;
    }

    public void setEvent(Integer event) {
        this.event = event;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    /**
     * Returns the current coordinates as a new Position.
     */
    public Position getPosition() {
        return new Position(latitude, longitude);
    }

    /**
     * Latitude and longitude pair of a fix.
     */
    public static class Position implements Serializable {

        private static final long serialVersionUID = 1L;

        public final double latitude;
        public final double longitude;

        public Position(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
