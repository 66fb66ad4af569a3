package br.com.welnolia.common.tracker.data;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

/**
 * Room implementation of TrackerDao. Every write runs in a transaction, and every read releases
 * its cursor and statement.
 */
@SuppressWarnings("unchecked")
public class TrackerDao_Impl implements TrackerDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTracker;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTracker;

  public TrackerDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTracker = new EntityInsertionAdapter<Tracker>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Tracker`(`id`,`trackerId`,`name`,`password`,`phoneNumber`,`IMEI`,`trackingInterval`,`timeZone`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tracker value) {
        // The id is always 1, so INSERT OR REPLACE keeps at most one row.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.trackerId);
        // name and password are NOT NULL columns, so a null here makes SQLite reject the insert.
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.password == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.password);
        }
        if (value.phoneNumber == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.phoneNumber);
        }
        if (value.IMEI == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.IMEI);
        }
        stmt.bindLong(7, value.trackingInterval);
        stmt.bindLong(8, value.timeZone);
      }
    };
    this.__preparedStmtOfDeleteTracker = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from Tracker";
        return _query;
      }
    };
  }

  @Override
  public void saveTracker(Tracker tracker) {
    // endTransaction rolls back unless setTransactionSuccessful was reached, so a failed insert
    // leaves the previous tracker in place.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTracker.insert(tracker);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTracker() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTracker.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTracker.release(_stmt);
    }
  }

  @Override
  public Tracker getTracker() {
    final String _sql = "select * from Tracker limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTrackerId = _cursor.getColumnIndexOrThrow("trackerId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
      final int _cursorIndexOfIMEI = _cursor.getColumnIndexOrThrow("IMEI");
      final int _cursorIndexOfTrackingInterval = _cursor.getColumnIndexOrThrow("trackingInterval");
      final int _cursorIndexOfTimeZone = _cursor.getColumnIndexOrThrow("timeZone");
      final Tracker _result;
      // An empty table yields null; limit 1 means at most one row is read.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpTrackerId;
        _tmpTrackerId = _cursor.getLong(_cursorIndexOfTrackerId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        final String _tmpPhoneNumber;
        _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        final String _tmpIMEI;
        _tmpIMEI = _cursor.getString(_cursorIndexOfIMEI);
        final int _tmpTrackingInterval;
        _tmpTrackingInterval = _cursor.getInt(_cursorIndexOfTrackingInterval);
        final int _tmpTimeZone;
        _tmpTimeZone = _cursor.getInt(_cursorIndexOfTimeZone);
        _result = new Tracker(_tmpId,_tmpTrackerId,_tmpName,_tmpPassword,_tmpPhoneNumber,_tmpIMEI,_tmpTrackingInterval,_tmpTimeZone);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even when reading throws, so the cursor and pooled query are never leaked.
      _cursor.close();
      _statement.release();
    }
  }
}
