/*
 * Room entity for the single stored login. Both constructors force id to 1, so saving a new Login
 * through LoginDao's REPLACE overwrites the previous row instead of adding one.
 */
package br.com.welnolia.common.tracker.data;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity
public class  Login {
    @PrimaryKey
    @ColumnInfo
    final long id;

    @ColumnInfo
    @NonNull
    public final String token;

    @ColumnInfo
    @NonNull
    public final String userId;

    @ColumnInfo
    @NonNull
    public final String username;

    @Ignore
    public Login(@NonNull String token, @NonNull String userId, @NonNull String username) {
        this.id = 1; // We only have one login registered
        this.token = token;
        this.userId = userId;
        this.username = username;
    }

    // Used by Room; the stored id is ignored since it is always 1
    Login(long id, @NonNull String token, @NonNull String userId, @NonNull String username) {
        this(token, userId, username);
    }

}
