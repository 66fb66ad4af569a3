package br.com.brirerix.android.welnolia.common.model.dto;

import br.com.brirerix.android.welnolia.common.model.Device;

/**
 * model designed to help with Registration process.
 */
public class TrackerDTO {

    /**
     * Defaults travel with every registration unless a caller overwrites them.
     */
    public long modelId = 6;
    public final TrackerClass trackerClass = new TrackerClass();
    public String name;
    public String password;
    public String phoneNumber;
    public String IMEI;
    /**
     * -1 marks a tracker that has no server id yet.
     */
    public long trackerId = -1;
    public int trackingInterval;
    public int timeZone;

    /**
     * get a {@link Device} built from this object's fields.
     *
     * @return a {@link Device} representing this object.
     */
    public Device toDevice() {
        Device device = new Device();
        device.setName(name);
        device.setPassword(password);
        device.setPhoneNumber(phoneNumber);
        device.setIMEI(IMEI);
        device.setTrackingInterval(trackingInterval);
        device.setTrackerId(trackerId);
        device.setTimeZone(timeZone);

        return device;
    }

    /**
     * Non-static inner class, so each instance is tied to its enclosing TrackerDTO.
     */
    public class TrackerClass {
        public final long id;

        /**
         * Private constructor; only TrackerDTO creates it, always with id 99.
         */
        private TrackerClass() {
            this.id = 99;
        }
    }

}
