/*
 * Room entity for the device row copied from the old DEVICE table; phoneNumber, imei and the boxed
 * trackingInterval may be null, and every other value is required.
 */
package br.com.welnolia.common.tracker.data.legacy;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity
public class LegacyDevice {

    @PrimaryKey
    public long id;

    @NonNull
    public String name;

    @NonNull
    public String password;

    public String phoneNumber;

    public String imei;

    public Integer trackingInterval;

    public long trackerId;

    public int timeZone;
}
