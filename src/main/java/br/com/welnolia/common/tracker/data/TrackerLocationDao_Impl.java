package br.com.welnolia.common.tracker.data;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import br.com.brirerix.android.welnolia.common.model.enumerations.EventType;
import br.com.welnolia.common.tracker.data.converters.DateToTimestampConverter;
import br.com.welnolia.common.tracker.data.converters.EventTypeToStringConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Room implementation of TrackerLocationDao. Dates and events go through the converters named in
 * TrackerLocation's @TypeConverters; every value is bound as a parameter.
 */
@SuppressWarnings("unchecked")
public class TrackerLocationDao_Impl extends TrackerLocationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTrackerLocation;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOldestLocations;

  public TrackerLocationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTrackerLocation = new EntityInsertionAdapter<TrackerLocation>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns the unset id 0 into NULL, so SQLite generates the next id.
        return "INSERT OR ABORT INTO `Location`(`id`,`latitude`,`longitude`,`time`,`speed`,`accuracy`,`event`,`eventDescription`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TrackerLocation value) {
        stmt.bindLong(1, value.id);
        stmt.bindDouble(2, value.latitude);
        stmt.bindDouble(3, value.longitude);
        final Long _tmp;
        _tmp = DateToTimestampConverter.toTimestamp(value.time);
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        stmt.bindDouble(5, value.speed);
        if (value.accuracy == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.accuracy);
        }
        final String _tmp_1;
        _tmp_1 = EventTypeToStringConverter.toName(value.event);
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        if (value.eventDescription == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.eventDescription);
        }
      }
    };
    this.__preparedStmtOfDeleteOldestLocations = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from Location where id in (select id from Location order by time asc, id asc limit ?)";
        return _query;
      }
    };
  }

  @Override
  long insertAndReturnId(TrackerLocation entry) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfTrackerLocation.insertAndReturnId(entry);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteOldestLocations(int count) {
    // The shared statement is released in finally, after the transaction ends, so it can be reused
    // by the next call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldestLocations.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, count);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOldestLocations.release(_stmt);
    }
  }

  @Override
  public int deleteSynchronizedLocations(long[] ids) {
    // The IN list gets one placeholder per id, so the statement is built for each call instead of
    // being shared.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("delete from Location where id in (");
    final int _inputSize = ids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (long _item : ids) {
      _stmt.bindLong(_argIndex, _item);
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TrackerLocation> getLocationsToSync(int limit) {
    final String _sql = "select * from Location order by time asc, id asc limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfAccuracy = _cursor.getColumnIndexOrThrow("accuracy");
      final int _cursorIndexOfEvent = _cursor.getColumnIndexOrThrow("event");
      final int _cursorIndexOfEventDescription = _cursor.getColumnIndexOrThrow("eventDescription");
      final List<TrackerLocation> _result = new ArrayList<TrackerLocation>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TrackerLocation _item;
        _item = new TrackerLocation();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final Long _tmp;
        // getLong returns 0 for SQL NULL, so the null check keeps a missing time null.
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfTime);
        }
        final Date _tmpTime;
        _tmpTime = DateToTimestampConverter.toDate(_tmp);
        _item.time = _tmpTime;
        _item.speed = _cursor.getFloat(_cursorIndexOfSpeed);
        if (_cursor.isNull(_cursorIndexOfAccuracy)) {
          _item.accuracy = null;
        } else {
          _item.accuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
        }
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEvent);
        final EventType _tmpEvent;
        _tmpEvent = EventTypeToStringConverter.toEventType(_tmp_1);
        _item.event = _tmpEvent;
        _item.eventDescription = _cursor.getString(_cursorIndexOfEventDescription);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when reading throws, so the cursor and pooled query are never leaked.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountLocationsToSync() {
    final String _sql = "select count(*) from Location";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
