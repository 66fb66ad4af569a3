/*
 * Room DAO for the single tracker row: getTracker reads the first row, saveTracker replaces the
 * row with id 1, and deleteTracker clears the table.
 */
package br.com.welnolia.common.tracker.data;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

@Dao
public interface TrackerDao {
    @Query("select * from Tracker limit 1")
    Tracker getTracker();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void saveTracker(Tracker tracker);

    @Query("delete from Tracker")
    void deleteTracker();
}
