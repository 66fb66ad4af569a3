/*
 * Concrete Room implementation of LibDatabase: it creates the three tables, checks their schema on
 * open, clears them, and hands out one DAO instance of each kind. createOpenHelper wires a
 * RoomOpenHelper delegate into the SQLite open helper factory taken from the configuration. Room
 * calls createAllTables on a fresh file, validateMigration to compare the live schema with the
 * expected one, and onOpen to record the database and start invalidation tracking. The identity
 * hash written to room_master_table must match the one passed to RoomOpenHelper, or Room treats
 * the schema as changed.
 */
package br.com.welnolia.common.tracker.data;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class LibDatabase_Impl extends LibDatabase {
  private volatile LoginDao _loginDao;

  private volatile TrackerDao _trackerDao;

  private volatile TrackerLocationDao _trackerLocationDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1, the same value declared on LibDatabase.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Login` (`id` INTEGER NOT NULL, `token` TEXT NOT NULL, `userId` TEXT NOT NULL, `username` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Tracker` (`id` INTEGER NOT NULL, `trackerId` INTEGER NOT NULL, `name` TEXT NOT NULL, `password` TEXT NOT NULL, `phoneNumber` TEXT, `IMEI` TEXT, `trackingInterval` INTEGER NOT NULL, `timeZone` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Only Location has an AUTOINCREMENT key, so its ids keep growing and are not reused after
        // deletes. Login and Tracker use a fixed id, so saving them with REPLACE keeps one row
        // each.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Location` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `time` INTEGER, `speed` REAL NOT NULL, `accuracy` REAL, `event` TEXT, `eventDescription` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the schema identity hash, which must equal the hash given to RoomOpenHelper
        // below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"10425fb14fcdd6b8a3ec670a68d39e5f\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the three entity tables; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `Login`");
        _db.execSQL("DROP TABLE IF EXISTS `Tracker`");
        _db.execSQL("DROP TABLE IF EXISTS `Location`");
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
        // mDatabase is set first, so the invalidation tracker and any onOpen callbacks see the
        // opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // For each table, builds the expected column map (name, SQL type, not-null flag, primary-key
      // position) and compares it with TableInfo.read of the live table. Any difference, such as a
      // nullable column becoming NOT NULL, throws IllegalStateException showing the expected and
      // found schemas. These column definitions must stay in step with createAllTables.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsLogin = new HashMap<String, TableInfo.Column>(4);
        _columnsLogin.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLogin.put("token", new TableInfo.Column("token", "TEXT", true, 0));
        _columnsLogin.put("userId", new TableInfo.Column("userId", "TEXT", true, 0));
        _columnsLogin.put("username", new TableInfo.Column("username", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLogin = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLogin = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLogin = new TableInfo("Login", _columnsLogin, _foreignKeysLogin, _indicesLogin);
        final TableInfo _existingLogin = TableInfo.read(_db, "Login");
        if (! _infoLogin.equals(_existingLogin)) {
          throw new IllegalStateException("Migration didn't properly handle Login(br.com.welnolia.common.tracker.data.Login).\n"
                  + " Expected:\n" + _infoLogin + "\n"
                  + " Found:\n" + _existingLogin);
        }
        final HashMap<String, TableInfo.Column> _columnsTracker = new HashMap<String, TableInfo.Column>(8);
        _columnsTracker.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTracker.put("trackerId", new TableInfo.Column("trackerId", "INTEGER", true, 0));
        _columnsTracker.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsTracker.put("password", new TableInfo.Column("password", "TEXT", true, 0));
        _columnsTracker.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0));
        _columnsTracker.put("IMEI", new TableInfo.Column("IMEI", "TEXT", false, 0));
        _columnsTracker.put("trackingInterval", new TableInfo.Column("trackingInterval", "INTEGER", true, 0));
        _columnsTracker.put("timeZone", new TableInfo.Column("timeZone", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTracker = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTracker = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTracker = new TableInfo("Tracker", _columnsTracker, _foreignKeysTracker, _indicesTracker);
        final TableInfo _existingTracker = TableInfo.read(_db, "Tracker");
        if (! _infoTracker.equals(_existingTracker)) {
          throw new IllegalStateException("Migration didn't properly handle Tracker(br.com.welnolia.common.tracker.data.Tracker).\n"
                  + " Expected:\n" + _infoTracker + "\n"
                  + " Found:\n" + _existingTracker);
        }
        final HashMap<String, TableInfo.Column> _columnsLocation = new HashMap<String, TableInfo.Column>(8);
        _columnsLocation.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLocation.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
        _columnsLocation.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
        // time and accuracy are nullable here, matching the plain INTEGER and REAL columns in
        // createAllTables. latitude, longitude and speed are NOT NULL.
        _columnsLocation.put("time", new TableInfo.Column("time", "INTEGER", false, 0));
        _columnsLocation.put("speed", new TableInfo.Column("speed", "REAL", true, 0));
        _columnsLocation.put("accuracy", new TableInfo.Column("accuracy", "REAL", false, 0));
        _columnsLocation.put("event", new TableInfo.Column("event", "TEXT", false, 0));
        _columnsLocation.put("eventDescription", new TableInfo.Column("eventDescription", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocation = new TableInfo("Location", _columnsLocation, _foreignKeysLocation, _indicesLocation);
        final TableInfo _existingLocation = TableInfo.read(_db, "Location");
        if (! _infoLocation.equals(_existingLocation)) {
          throw new IllegalStateException("Migration didn't properly handle Location(br.com.welnolia.common.tracker.data.TrackerLocation).\n"
                  + " Expected:\n" + _infoLocation + "\n"
                  + " Found:\n" + _existingLocation);
        }
      }
    }, "10425fb14fcdd6b8a3ec670a68d39e5f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, even though the database allows main-thread queries.
    // The three deletes run in one transaction. Afterwards a full WAL checkpoint runs, then a
    // VACUUM only when no outer transaction is open, since SQLite cannot VACUUM inside a
    // transaction.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Login`");
      _db.execSQL("DELETE FROM `Tracker`");
      _db.execSQL("DELETE FROM `Location`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists the tables Room watches, so observers are notified when rows in Login, Tracker or
    // Location change.
    return new InvalidationTracker(this, "Login","Tracker","Location");
  }

  @Override
  public LoginDao loginDao() {
    // Double-checked locking: the volatile read avoids locking once the DAO exists. The second
    // null check inside synchronized(this) stops two threads from each building one. The two
    // getters below follow the same pattern.
    if (_loginDao != null) {
      return _loginDao;
    } else {
      synchronized(this) {
        if(_loginDao == null) {
          _loginDao = new LoginDao_Impl(this);
        }
        return _loginDao;
      }
    }
  }

  @Override
  public TrackerDao trackerDao() {
    if (_trackerDao != null) {
      return _trackerDao;
    } else {
      synchronized(this) {
        if(_trackerDao == null) {
          _trackerDao = new TrackerDao_Impl(this);
        }
        return _trackerDao;
      }
    }
  }

  @Override
  public TrackerLocationDao locationDao() {
    if (_trackerLocationDao != null) {
      return _trackerLocationDao;
    } else {
      synchronized(this) {
        if(_trackerLocationDao == null) {
          _trackerLocationDao = new TrackerLocationDao_Impl(this);
        }
        return _trackerLocationDao;
      }
    }
  }
}
