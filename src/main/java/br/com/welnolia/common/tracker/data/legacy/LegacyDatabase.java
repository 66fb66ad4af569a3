/*
 * Reads login and tracker data out of an old SQLite file, if one exists, writes it into the
 * current LibDatabase, and then deletes the old file. Room opens that file through this class. Its
 * migration from version 24 to 25 copies qualifying rows from the old AUTHDEVICE and DEVICE tables
 * into the LegacyAuthDevice and LegacyDevice tables, and LegacyDao then reads one row of each.
 * Main-thread queries are allowed, so the import runs synchronously on whatever thread calls it.
 */
package br.com.welnolia.common.tracker.data.legacy;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;
import android.content.Context;
import android.support.annotation.NonNull;

import br.com.brirerix.android.welnolia.common.logging.Log;
import br.com.welnolia.common.tracker.data.LibDatabase;
import br.com.welnolia.common.tracker.data.Login;
import br.com.welnolia.common.tracker.data.Tracker;

import java.io.File;

@Database(entities = {LegacyAuthDevice.class, LegacyDevice.class}, version = 25)
public abstract class LegacyDatabase extends RoomDatabase {

    protected abstract LegacyDao legacyDao();

    public static void importDatafromOldDatabaseIfNeeded(Context context, LibDatabase appDatabase) {

        final String oldDatabaseName = "MOBILTRACK_2.db";

        final File databaseFile = context.getDatabasePath(oldDatabaseName);

        // With no old file there is nothing to import, and returning here also skips the deletion
        // in finally.
        if (!databaseFile.exists()) {
            return;
        }

        LegacyDatabase legacyDatabase = null;
        try {
            Log.i("DATABASE", "old database found, trying to import data...");

            // build does not open the file. Opening and the 24-to-25 migration happen on the first
            // query below, so any failure there lands in the catch.
            legacyDatabase = Room
                    .databaseBuilder(context.getApplicationContext(), LegacyDatabase.class, oldDatabaseName)
                    .addMigrations(PREPARE_AUTH_AND_DEVICE_TO_IMPORT)
                            .allowMainThreadQueries()
                            .build();

            final LegacyAuthDevice legacyAuthDevice = legacyDatabase.legacyDao().getLegacyAuthDevice();

            final LegacyDevice legacyDevice = legacyDatabase.legacyDao().getLegacyDevice();

            // Both rows are needed; if either table yielded nothing, for example because no row
            // had a valid token, nothing is saved.
            if (legacyAuthDevice == null || legacyDevice == null) {
                Log.i("DATABASE", "there are no complete data to import; skipping...");
            } else {

                appDatabase.loginDao().saveLogin(
                        new Login(
                                legacyAuthDevice.token,
                                legacyAuthDevice.userid,
                                legacyAuthDevice.username
                        )
                );

                appDatabase.trackerDao().saveTracker(
                        new Tracker(
                                legacyDevice.trackerId,
                                legacyDevice.name,
                                legacyDevice.password,
                                legacyDevice.phoneNumber == null || legacyDevice.phoneNumber.equals("") ? null : legacyDevice.phoneNumber,
                                legacyDevice.imei == null || legacyDevice.imei.equals("") ? null : legacyDevice.imei,
                                legacyDevice.trackingInterval,
                                legacyDevice.timeZone
                        )
                );

                Log.i("DATABASE", "data import success");
            }

        } catch (Exception e) {
            Log.e("DATABASE", "error importing data from old database", e);
        }
        finally {
            if (legacyDatabase != null) {
                legacyDatabase.close();
            }
            // The file is deleted whether the import succeeded, was skipped or threw, so a later
            // call normally finds no file and returns early; the result of the delete is only
            // logged.
            boolean deleted = databaseFile.delete();
            Log.i("DATABASE", "deleting old database; deleted=" + deleted);
        }
    }


    // Runs when Room opens the version-24 file. It adds the two tables this class declares next to
    // the old ones and fills them, which lets the DAO read old data through the entity classes.
    private static final Migration PREPARE_AUTH_AND_DEVICE_TO_IMPORT = new Migration(24, 25) {

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE LegacyAuthDevice" +
                    "(id INTEGER NOT NULL PRIMARY KEY, " +
                    "token TEXT NOT NULL, " +
                    "username TEXT NOT NULL, " +
                    "userid TEXT NOT NULL)");

            // Only rows with a valid token and all three fields present are copied; id is left out
            // so SQLite assigns it.
            database.execSQL("INSERT INTO LegacyAuthDevice " +
                    "(token, username, userid) " +
                    "SELECT TOKEN, USERNAME, USERID " +
                    "  FROM AUTHDEVICE " +
                    " WHERE VALID_TOKEN = 1 " +
                    "   AND TOKEN IS NOT NULL " +
                    "   AND USERNAME IS NOT NULL " +
                    "   AND USERID IS NOT NULL");

            database.execSQL("CREATE TABLE " +
                    "LegacyDevice(" +
                    "id INTEGER NOT NULL PRIMARY KEY, " +
                    "name TEXT NOT NULL, " +
                    "password TEXT NOT NULL, " +
                    "phoneNumber TEXT, " +
                    "imei TEXT, " +
                    "trackingInterval INTEGER NULL, " +
                    "trackerId INTEGER NOT NULL, " +
                    "timeZone INTEGER NOT NULL)");

            // Devices without a tracker id are left out, matching the NOT NULL trackerId column.
            database.execSQL("INSERT INTO LegacyDevice " +
                    "(id, name, password, phoneNumber, imei, trackingInterval, trackerId, timeZone) " +
                    "SELECT DEVICE_ID, NAME, PASSWORD, PHONE_NUMBER, IMEI, TRACKING_INTERVAL, TRACKER_ID, TIMEZONE " +
                    "  FROM DEVICE " +
                    " WHERE TRACKER_ID IS NOT NULL");

        }
    };
}
