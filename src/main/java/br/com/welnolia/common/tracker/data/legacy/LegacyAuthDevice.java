package br.com.welnolia.common.tracker.data.legacy;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity
public class LegacyAuthDevice {

    /**
     * The migration inserts without an id, so SQLite assigns one.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    @NonNull
    public String token;

    @NonNull
    public String username;

    @NonNull
    public String userid;
}
