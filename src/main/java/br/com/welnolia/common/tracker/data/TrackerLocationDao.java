package br.com.welnolia.common.tracker.data;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import java.util.List;

/**
 * Access to the Location table. An abstract class instead of an interface so insert can hand the
 * generated row id back to the entity.
 */
@Dao
public abstract class TrackerLocationDao {

    /**
     * Returns at most limit rows, oldest fix first, or an empty list when none are stored.
     */
    @Query("select * from Location order by time asc, id asc limit :limit")
    public abstract List<TrackerLocation> getLocationsToSync(int limit);

    /**
     * Deletes the rows with the given ids and returns how many were deleted.
     */
    @Query("delete from Location where id in (:ids)")
    public abstract int deleteSynchronizedLocations(long[] ids);

    /**
     * Deletes the count oldest rows, in the same order getLocationsToSync reads them, and returns
     * how many were deleted.
     */
    @Query("delete from Location where id in (select id from Location order by time asc, id asc limit :count)")
    public abstract int deleteOldestLocations(int count);

    @Query("select count(*) from Location")
    public abstract int getCountLocationsToSync();

    /**
     * Stores the entry and sets entry.id to the id SQLite generated for it.
     */
    public void insert(TrackerLocation entry) {
        entry.id = insertAndReturnId(entry);
    }

    /**
     * Returns the row id of the new row.
     */
    @Insert
    abstract long insertAndReturnId(TrackerLocation entry);
}
