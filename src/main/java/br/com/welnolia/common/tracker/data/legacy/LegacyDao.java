/*
 * Room DAO with two queries, each returning the first row of one legacy table, or null when that
 * table is empty.
 */
package br.com.welnolia.common.tracker.data.legacy;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

@Dao
public interface LegacyDao {

    @Query("select * from LegacyAuthDevice limit 1")
    LegacyAuthDevice getLegacyAuthDevice();

    @Query("select * from LegacyDevice limit 1")
    LegacyDevice getLegacyDevice();
}
