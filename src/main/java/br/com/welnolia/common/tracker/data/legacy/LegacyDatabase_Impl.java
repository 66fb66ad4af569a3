/*
 * Room database implementation for LegacyDatabase. It builds the SQLite open helper with a
 * delegate that creates, drops and checks the LegacyAuthDevice and LegacyDevice tables, and it
 * hands out a lazily created LegacyDao_Impl. RoomOpenHelper drives the delegate: a new file gets
 * createAllTables and onCreate, an older version runs the registered migrations and then
 * validateMigration, and every open ends in onOpen. The identity hash written into
 * room_master_table is the same string passed to RoomOpenHelper, which compares the two to detect
 * a schema mismatch.
 */
package br.com.welnolia.common.tracker.data.legacy;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class LegacyDatabase_Impl extends LegacyDatabase {
  /**
   * volatile, so the double-checked lazy initialisation in legacyDao hands a fully built DAO to
   * other threads.
   */
  private volatile LegacyDao _legacyDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(25) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Used only for a fresh file; a file that already exists at version 24 gets its tables
        // from the migration instead.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LegacyAuthDevice` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `token` TEXT NOT NULL, `username` TEXT NOT NULL, `userid` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LegacyDevice` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `password` TEXT NOT NULL, `phoneNumber` TEXT, `imei` TEXT, `trackingInterval` INTEGER, `trackerId` INTEGER NOT NULL, `timeZone` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id together with INSERT OR REPLACE keeps a single identity row, overwritten
        // rather than duplicated.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d6d4132e2365dda1ec9785b753400a98\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `LegacyAuthDevice`");
        _db.execSQL("DROP TABLE IF EXISTS `LegacyDevice`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker initialised before the user callbacks run,
        // so those callbacks see a ready database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected schema, built column by column; each Column takes a name, a type, a NOT NULL
        // flag and a position in the primary key, where 0 means not part of it.
        final HashMap<String, TableInfo.Column> _columnsLegacyAuthDevice = new HashMap<String, TableInfo.Column>(4);
        _columnsLegacyAuthDevice.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLegacyAuthDevice.put("token", new TableInfo.Column("token", "TEXT", true, 0));
        _columnsLegacyAuthDevice.put("username", new TableInfo.Column("username", "TEXT", true, 0));
        _columnsLegacyAuthDevice.put("userid", new TableInfo.Column("userid", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLegacyAuthDevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLegacyAuthDevice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLegacyAuthDevice = new TableInfo("LegacyAuthDevice", _columnsLegacyAuthDevice, _foreignKeysLegacyAuthDevice, _indicesLegacyAuthDevice);
        final TableInfo _existingLegacyAuthDevice = TableInfo.read(_db, "LegacyAuthDevice");
        // The comparison is against what TableInfo.read finds in the file, so a migration that
        // creates a column with a different type, nullability or key position fails here with both
        // schemas in the message.
        if (! _infoLegacyAuthDevice.equals(_existingLegacyAuthDevice)) {
          throw new IllegalStateException("Migration didn't properly handle LegacyAuthDevice(br.com.welnolia.common.tracker.data.legacy.LegacyAuthDevice).\n"
                  + " Expected:\n" + _infoLegacyAuthDevice + "\n"
                  + " Found:\n" + _existingLegacyAuthDevice);
        }
        final HashMap<String, TableInfo.Column> _columnsLegacyDevice = new HashMap<String, TableInfo.Column>(8);
        _columnsLegacyDevice.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLegacyDevice.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsLegacyDevice.put("password", new TableInfo.Column("password", "TEXT", true, 0));
        // phoneNumber, imei and trackingInterval are the only nullable columns, matching the
        // entity fields that lack @NonNull or use the boxed Integer.
        _columnsLegacyDevice.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0));
        _columnsLegacyDevice.put("imei", new TableInfo.Column("imei", "TEXT", false, 0));
        _columnsLegacyDevice.put("trackingInterval", new TableInfo.Column("trackingInterval", "INTEGER", false, 0));
        _columnsLegacyDevice.put("trackerId", new TableInfo.Column("trackerId", "INTEGER", true, 0));
        _columnsLegacyDevice.put("timeZone", new TableInfo.Column("timeZone", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLegacyDevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLegacyDevice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLegacyDevice = new TableInfo("LegacyDevice", _columnsLegacyDevice, _foreignKeysLegacyDevice, _indicesLegacyDevice);
        final TableInfo _existingLegacyDevice = TableInfo.read(_db, "LegacyDevice");
        if (! _infoLegacyDevice.equals(_existingLegacyDevice)) {
          throw new IllegalStateException("Migration didn't properly handle LegacyDevice(br.com.welnolia.common.tracker.data.legacy.LegacyDevice).\n"
                  + " Expected:\n" + _infoLegacyDevice + "\n"
                  + " Found:\n" + _existingLegacyDevice);
        }
      }
    }, "d6d4132e2365dda1ec9785b753400a98");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the builder configuration creates the actual helper, so the file name and
    // callback set above decide which database is opened.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run inside one transaction, so the two tables are emptied together or not at
      // all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `LegacyAuthDevice`");
      _db.execSQL("DELETE FROM `LegacyDevice`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction, a full WAL checkpoint writes pending pages into the main file.
      // VACUUM is skipped while an outer transaction is still open, because SQLite cannot vacuum
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only these two tables are watched for invalidation.
    return new InvalidationTracker(this, "LegacyAuthDevice","LegacyDevice");
  }

  @Override
  protected LegacyDao legacyDao() {
    // Takes a fast path without locking once the DAO exists; the second null check inside
    // synchronized stops two threads from each creating one.
    if (_legacyDao != null) {
      return _legacyDao;
    } else {
      synchronized(this) {
        if(_legacyDao == null) {
          _legacyDao = new LegacyDao_Impl(this);
        }
        return _legacyDao;
      }
    }
  }
}
