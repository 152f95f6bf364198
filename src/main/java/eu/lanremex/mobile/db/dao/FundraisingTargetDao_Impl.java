/*
 * Implements FundraisingTargetDao on a RoomDatabase. The constructor prepares three entity
 * adapters and one shared delete-all statement, each bound by position to the six columns of
 * fundraising_target. Each write method runs one adapter or statement call inside a transaction.
 * Each read method runs a SELECT, maps the columns by name onto new FundraisingTargetEntity
 * objects, and then closes the cursor and releases the query in finally. A row counts as active
 * while userSteps is strictly below targetSteps.
 */
package eu.lanremex.mobile.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import eu.lanremex.mobile.db.entity.FundraisingTargetEntity;

import java.util.ArrayList;
import java.util.List;

public final class FundraisingTargetDao_Impl implements FundraisingTargetDao {
  /**
   * The database that every adapter, shared statement and query in this class runs against, and
   * whose transactions the write methods open and close.
   */
  private final RoomDatabase __db;

  /**
   * Its INSERT OR ABORT fails with a constraint error when a row with the same id already exists,
   * so insert never overwrites a row.
   */
  private final EntityInsertionAdapter<FundraisingTargetEntity> __insertionAdapterOfFundraisingTargetEntity;

  private final EntityDeletionOrUpdateAdapter<FundraisingTargetEntity> __deletionAdapterOfFundraisingTargetEntity;

  /**
   * Binds id twice: once for the SET list and once for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<FundraisingTargetEntity> __updateAdapterOfFundraisingTargetEntity;

  /**
   * A single compiled DELETE statement that both deleteAll and truncate acquire and release in
   * turn.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FundraisingTargetDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFundraisingTargetEntity = new EntityInsertionAdapter<FundraisingTargetEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here must match bind indices 1 to 6 below.
        return "INSERT OR ABORT INTO `fundraising_target` (`id`,`subjectId`,`donation`,`targetSteps`,`userSteps`,`polandProgressbar`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FundraisingTargetEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSubjectId());
        stmt.bindLong(3, value.getDonation());
        stmt.bindLong(4, value.getTargetSteps());
        stmt.bindLong(5, value.getUserSteps());
        stmt.bindLong(6, value.getPolandProgressbar());
      }
    };
    this.__deletionAdapterOfFundraisingTargetEntity = new EntityDeletionOrUpdateAdapter<FundraisingTargetEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches on id alone, so the other fields of the passed entity play no part in choosing
        // the row.
        return "DELETE FROM `fundraising_target` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FundraisingTargetEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfFundraisingTargetEntity = new EntityDeletionOrUpdateAdapter<FundraisingTargetEntity>(__db) {
      @Override
      public String createQuery() {
        // Rewrites every column, including id, of the row whose id matches.
        return "UPDATE OR ABORT `fundraising_target` SET `id` = ?,`subjectId` = ?,`donation` = ?,`targetSteps` = ?,`userSteps` = ?,`polandProgressbar` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FundraisingTargetEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSubjectId());
        stmt.bindLong(3, value.getDonation());
        stmt.bindLong(4, value.getTargetSteps());
        stmt.bindLong(5, value.getUserSteps());
        stmt.bindLong(6, value.getPolandProgressbar());
        // Index 7 fills the WHERE clause; because it is the same id as index 1, update can never
        // move a row to a different id.
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it removes every row in the table.
        final String _query = "DELETE FROM fundraising_target";
        return _query;
      }
    };
  }

  @Override
  public void insert(final FundraisingTargetEntity fundraisingTargetEntity) {
    // Room rejects this blocking call if a suspending transaction is already open.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // transaction back.
      __insertionAdapterOfFundraisingTargetEntity.insert(fundraisingTargetEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final FundraisingTargetEntity FundraisingTargetEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of affected rows is dropped, so deleting an entity whose id is not stored does
      // nothing and raises no error.
      __deletionAdapterOfFundraisingTargetEntity.handle(FundraisingTargetEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final FundraisingTargetEntity fundraisingTargetEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity whose id is not stored updates no row and raises no error.
      __updateAdapterOfFundraisingTargetEntity.handle(fundraisingTargetEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins, so the finally block can release it
    // back to the shared holder even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the statement is not handed back while the transaction
      // is still open.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void truncate() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<FundraisingTargetEntity> getAllActive() {
    // Strict comparison: with targetSteps 10000, a row with userSteps 9999 is returned, but one
    // with userSteps 10000 is not.
    final String _sql = "SELECT * FROM fundraising_target WHERE userSteps < targetSteps";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop, and the lookup throws if a
      // column is missing from the result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
      final int _cursorIndexOfDonation = CursorUtil.getColumnIndexOrThrow(_cursor, "donation");
      final int _cursorIndexOfTargetSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "targetSteps");
      final int _cursorIndexOfUserSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "userSteps");
      final int _cursorIndexOfPolandProgressbar = CursorUtil.getColumnIndexOrThrow(_cursor, "polandProgressbar");
      // The list is sized to the cursor's row count, so it does not grow while rows are added.
      final List<FundraisingTargetEntity> _result = new ArrayList<FundraisingTargetEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FundraisingTargetEntity _item;
        _item = new FundraisingTargetEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpSubjectId;
        _tmpSubjectId = _cursor.getInt(_cursorIndexOfSubjectId);
        _item.setSubjectId(_tmpSubjectId);
        final int _tmpDonation;
        _tmpDonation = _cursor.getInt(_cursorIndexOfDonation);
        _item.setDonation(_tmpDonation);
        final int _tmpTargetSteps;
        _tmpTargetSteps = _cursor.getInt(_cursorIndexOfTargetSteps);
        _item.setTargetSteps(_tmpTargetSteps);
        final int _tmpUserSteps;
        _tmpUserSteps = _cursor.getInt(_cursorIndexOfUserSteps);
        _item.setUserSteps(_tmpUserSteps);
        final int _tmpPolandProgressbar;
        _tmpPolandProgressbar = _cursor.getInt(_cursorIndexOfPolandProgressbar);
        _item.setPolandProgressbar(_tmpPolandProgressbar);
        _result.add(_item);
      }
      // Returns an empty list, not null, when no row is active.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FundraisingTargetEntity getOneActive(final int id) {
    // Returns null both when the id is absent and when that row has already reached its target.
    final String _sql = "SELECT * FROM fundraising_target WHERE id = (?) AND userSteps < targetSteps";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
      final int _cursorIndexOfDonation = CursorUtil.getColumnIndexOrThrow(_cursor, "donation");
      final int _cursorIndexOfTargetSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "targetSteps");
      final int _cursorIndexOfUserSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "userSteps");
      final int _cursorIndexOfPolandProgressbar = CursorUtil.getColumnIndexOrThrow(_cursor, "polandProgressbar");
      final FundraisingTargetEntity _result;
      // Only the first row is read, since the filter on id matches at most one row.
      if(_cursor.moveToFirst()) {
        _result = new FundraisingTargetEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpSubjectId;
        _tmpSubjectId = _cursor.getInt(_cursorIndexOfSubjectId);
        _result.setSubjectId(_tmpSubjectId);
        final int _tmpDonation;
        _tmpDonation = _cursor.getInt(_cursorIndexOfDonation);
        _result.setDonation(_tmpDonation);
        final int _tmpTargetSteps;
        _tmpTargetSteps = _cursor.getInt(_cursorIndexOfTargetSteps);
        _result.setTargetSteps(_tmpTargetSteps);
        final int _tmpUserSteps;
        _tmpUserSteps = _cursor.getInt(_cursorIndexOfUserSteps);
        _result.setUserSteps(_tmpUserSteps);
        final int _tmpPolandProgressbar;
        _tmpPolandProgressbar = _cursor.getInt(_cursorIndexOfPolandProgressbar);
        _result.setPolandProgressbar(_tmpPolandProgressbar);
      } else {
        // Callers must handle null here; no exception signals a missing row.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor is closed before the query is released.
      _statement.release();
    }
  }

  @Override
  public FundraisingTargetEntity getOne(final int id) {
    // Unlike getOneActive, this ignores step progress and returns the row with this id whatever
    // its userSteps.
    final String _sql = "SELECT * FROM fundraising_target WHERE id = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSubjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "subjectId");
      final int _cursorIndexOfDonation = CursorUtil.getColumnIndexOrThrow(_cursor, "donation");
      final int _cursorIndexOfTargetSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "targetSteps");
      final int _cursorIndexOfUserSteps = CursorUtil.getColumnIndexOrThrow(_cursor, "userSteps");
      final int _cursorIndexOfPolandProgressbar = CursorUtil.getColumnIndexOrThrow(_cursor, "polandProgressbar");
      final FundraisingTargetEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new FundraisingTargetEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpSubjectId;
        _tmpSubjectId = _cursor.getInt(_cursorIndexOfSubjectId);
        _result.setSubjectId(_tmpSubjectId);
        final int _tmpDonation;
        _tmpDonation = _cursor.getInt(_cursorIndexOfDonation);
        _result.setDonation(_tmpDonation);
        final int _tmpTargetSteps;
        _tmpTargetSteps = _cursor.getInt(_cursorIndexOfTargetSteps);
        _result.setTargetSteps(_tmpTargetSteps);
        final int _tmpUserSteps;
        _tmpUserSteps = _cursor.getInt(_cursorIndexOfUserSteps);
        _result.setUserSteps(_tmpUserSteps);
        final int _tmpPolandProgressbar;
        _tmpPolandProgressbar = _cursor.getInt(_cursorIndexOfPolandProgressbar);
        _result.setPolandProgressbar(_tmpPolandProgressbar);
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
