/*
 * Runs the two LegacyDao queries against the RoomDatabase given to the constructor and maps the
 * first cursor row of each table onto a new entity object. Each method acquires a pooled query and
 * looks up every column index by name before reading any row. It returns null when the cursor has
 * no rows, and in finally it closes the cursor and releases the query, even when mapping throws.
 */
package br.com.welnolia.common.tracker.data.legacy;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

public class LegacyDao_Impl implements LegacyDao {
  private final RoomDatabase __db;

  public LegacyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public LegacyAuthDevice getLegacyAuthDevice() {
    final String _sql = "select * from LegacyAuthDevice limit 1";
    // Zero bind arguments, because the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Looking up indexes by name makes a missing column fail at once with
      // IllegalArgumentException rather than read the wrong field.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final int _cursorIndexOfUserid = _cursor.getColumnIndexOrThrow("userid");
      final LegacyAuthDevice _result;
      // moveToFirst is false on an empty table, so the method returns null instead of throwing.
      if(_cursor.moveToFirst()) {
        _result = new LegacyAuthDevice();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.token = _cursor.getString(_cursorIndexOfToken);
        _result.username = _cursor.getString(_cursorIndexOfUsername);
        _result.userid = _cursor.getString(_cursorIndexOfUserid);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LegacyDevice getLegacyDevice() {
    final String _sql = "select * from LegacyDevice limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
      final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
      final int _cursorIndexOfImei = _cursor.getColumnIndexOrThrow("imei");
      final int _cursorIndexOfTrackingInterval = _cursor.getColumnIndexOrThrow("trackingInterval");
      final int _cursorIndexOfTrackerId = _cursor.getColumnIndexOrThrow("trackerId");
      final int _cursorIndexOfTimeZone = _cursor.getColumnIndexOrThrow("timeZone");
      final LegacyDevice _result;
      if(_cursor.moveToFirst()) {
        _result = new LegacyDevice();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.password = _cursor.getString(_cursorIndexOfPassword);
        _result.phoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
        _result.imei = _cursor.getString(_cursorIndexOfImei);
        // trackingInterval is a nullable Integer, and getInt would turn SQL NULL into 0, so this
        // check keeps "no interval" distinct from an interval of 0.
        if (_cursor.isNull(_cursorIndexOfTrackingInterval)) {
          _result.trackingInterval = null;
        } else {
          _result.trackingInterval = _cursor.getInt(_cursorIndexOfTrackingInterval);
        }
        // trackerId and timeZone are read without null checks because the table declares both NOT
        // NULL.
        _result.trackerId = _cursor.getLong(_cursorIndexOfTrackerId);
        _result.timeZone = _cursor.getInt(_cursorIndexOfTimeZone);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
