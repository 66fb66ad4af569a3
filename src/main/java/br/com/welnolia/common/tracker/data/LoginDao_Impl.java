/*
 * Implements LoginDao over a RoomDatabase. The insert adapter and the shared delete statement are
 * built once in the constructor and reused across calls, while getLogin builds its query on each
 * call. Writes run in a transaction ended in finally, so an exception rolls the write back instead
 * of leaving the transaction open.
 */
package br.com.welnolia.common.tracker.data;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

@SuppressWarnings("unchecked")
public class LoginDao_Impl implements LoginDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLogin;

  private final SharedSQLiteStatement __preparedStmtOfDeleteLogin;

  public LoginDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLogin = new EntityInsertionAdapter<Login>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Login`(`id`,`token`,`userId`,`username`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Login value) {
        // Binds the entity's id, which its constructors fix at 1, so INSERT OR REPLACE replaces
        // the existing login row.
        stmt.bindLong(1, value.id);
        // The null branches bind SQL NULL, which the NOT NULL columns reject, so a null field
        // makes the insert fail.
        if (value.token == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.token);
        }
        if (value.userId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.userId);
        }
        if (value.username == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.username);
        }
      }
    };
    this.__preparedStmtOfDeleteLogin = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from Login";
        return _query;
      }
    };
  }

  @Override
  public void saveLogin(Login user) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLogin.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteLogin() {
    // The statement is acquired before the transaction and released in finally, so the shared
    // statement is free for later calls.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLogin.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLogin.release(_stmt);
    }
  }

  @Override
  public Login getLogin() {
    final String _sql = "select * from Login limit 1";
    // No bind arguments are needed. The query and the cursor are released in finally, even if
    // reading a column throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
      final Login _result;
      // With no row, moveToFirst is false and null is returned. With a row, the stored id is read
      // but the Login constructor sets it back to 1.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpToken;
        _tmpToken = _cursor.getString(_cursorIndexOfToken);
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        _result = new Login(_tmpId,_tmpToken,_tmpUserId,_tmpUsername);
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
