package br.com.brirerix.android.welnolia.common.model.dto;

import br.com.brirerix.android.welnolia.common.model.DeviceLocation;

import java.util.Date;

/**
 * One location as ILocationServices.postTrackerLocations sends it. collectedTime goes out in the
 * builders' ddMMyyyyHHmmss date format; the row id is not sent.
 */
public class DeviceLocationDTO {

    public Date collectedTime;
    public double latitude;
    public double longitude;
    public float speed;
    public Float accuracy;
    public Integer event;
    public String eventDescription;

    public DeviceLocationDTO(DeviceLocation deviceLocation) {
        this.collectedTime = deviceLocation.getCollectedTime();
        this.latitude = deviceLocation.getLatitude();
        this.longitude = deviceLocation.getLongitude();
        this.speed = deviceLocation.getSpeed();
        this.accuracy = deviceLocation.getAccuracy();
        this.event = deviceLocation.getEvent();
        this.eventDescription = deviceLocation.getEventDescription();
    }
}
