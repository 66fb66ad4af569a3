/*
 * Room database holding the Login, Tracker and Location tables, reached through a lazily built,
 * process-wide singleton. The first getInstance call builds the database and then runs the legacy
 * import against it. Because getInstance is synchronized, the import runs once per process, before
 * the instance is returned to any caller.
 */
package br.com.welnolia.common.tracker.data;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import br.com.welnolia.common.tracker.data.legacy.LegacyDatabase;

@Database(entities = {Login.class, Tracker.class, TrackerLocation.class}, version = 1)
public abstract class LibDatabase extends RoomDatabase {
    private static LibDatabase instance = null;

    public static synchronized LibDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the singleton does not hold on to an activity.
            // Main-thread queries are allowed because callers such as LocationDAL query
            // synchronously.
            instance = Room.databaseBuilder(context.getApplicationContext(),
                    LibDatabase.class,
                    "mtk-tracker")
                    .allowMainThreadQueries()
                    .build();

            LegacyDatabase.importDatafromOldDatabaseIfNeeded(context, instance);
        }
        return instance;
    }

    public abstract LoginDao loginDao();
    public abstract TrackerDao trackerDao();
    public abstract TrackerLocationDao locationDao();

}
