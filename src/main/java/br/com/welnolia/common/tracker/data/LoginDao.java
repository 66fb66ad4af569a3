/*
 * Room DAO for the single login row: read the first row, save it with REPLACE so the row with id 1
 * is overwritten, and delete all rows.
 */
package br.com.welnolia.common.tracker.data;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

@Dao
public interface LoginDao {
    @Query("select * from Login limit 1")
    Login getLogin();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void saveLogin(Login user);

    @Query("delete from Login")
    public void deleteLogin();
}
