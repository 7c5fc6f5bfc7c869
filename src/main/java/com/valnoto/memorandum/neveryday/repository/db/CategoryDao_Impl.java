/*
 * Room data access for the category table. Three statement adapters bind NoteCategoryBean fields
 * to insert, delete-by-id and update SQL, and four suspend-style methods wrap the work in
 * CoroutinesRoom.execute. Each write runs in a database transaction that commits only if the
 * adapter call returns without throwing. The query maps every row, in ascending sortValue order,
 * back into beans.
 */
package com.valnoto.memorandum.neveryday.repository.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valnoto.memorandum.neveryday.bean.NoteCategoryBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CategoryDao_Impl implements CategoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NoteCategoryBean> __insertionAdapterOfNoteCategoryBean;

  private final EntityDeletionOrUpdateAdapter<NoteCategoryBean> __deletionAdapterOfNoteCategoryBean;

  private final EntityDeletionOrUpdateAdapter<NoteCategoryBean> __updateAdapterOfNoteCategoryBean;

  public CategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoteCategoryBean = new EntityInsertionAdapter<NoteCategoryBean>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a bean whose id is still 0 gets a
        // database-assigned id when id is the integer primary key; for example, id 0 binds NULL
        // while id 7 stays 7. With OR ABORT, a conflict such as a duplicate id fails the statement
        // with an exception.
        return "INSERT OR ABORT INTO `category` (`type`,`name`,`nameCount`,`id`,`sortValue`) VALUES (?,?,?,nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteCategoryBean value) {
        stmt.bindLong(1, value.getType());
        // A null name is bound as SQL NULL because bindString does not accept null.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getNameCount());
        stmt.bindLong(4, value.getId());
        stmt.bindLong(5, value.getSortValue());
      }
    };
    this.__deletionAdapterOfNoteCategoryBean = new EntityDeletionOrUpdateAdapter<NoteCategoryBean>(__db) {
      @Override
      public String createQuery() {
        // Matches only on id, so the other bean fields are ignored; an id with no row deletes
        // nothing and raises no error.
        return "DELETE FROM `category` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteCategoryBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfNoteCategoryBean = new EntityDeletionOrUpdateAdapter<NoteCategoryBean>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice: once as the new value, which is the same id, and once in the
        // WHERE clause, so an update never moves a row to another id.
        return "UPDATE OR ABORT `category` SET `type` = ?,`name` = ?,`nameCount` = ?,`id` = ?,`sortValue` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteCategoryBean value) {
        stmt.bindLong(1, value.getType());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getNameCount());
        stmt.bindLong(4, value.getId());
        stmt.bindLong(5, value.getSortValue());
        stmt.bindLong(6, value.getId());
      }
    };
  }

  @Override
  public Object insertNote(final NoteCategoryBean noteDetails,
      Continuation<? super Unit> continuation) {
    // The true flag marks this as a transactional write; Room runs the Callable on its own
    // dispatcher and resumes the continuation with the result.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfNoteCategoryBean.insert(noteDetails);
          // Marked successful only after insert returns; if insert throws, endTransaction in
          // finally rolls the insert back and the exception reaches the caller.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final NoteCategoryBean noteCategory,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle runs the delete for this one bean; the row count it returns is dropped.
          __deletionAdapterOfNoteCategoryBean.handle(noteCategory);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final List<NoteCategoryBean> noteCategory,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Every bean in the list is updated inside one transaction, so an abort on any of them
          // rolls back the whole batch; an empty list commits with no change.
          __updateAdapterOfNoteCategoryBean.handleMultiple(noteCategory);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object query(Continuation<? super List<NoteCategoryBean>> continuation) {
    final String _sql = "SELECT * FROM category ORDER BY sortValue";
    // The statement takes zero bound arguments and comes from Room's shared pool, so it must be
    // released; the finally block does that after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<NoteCategoryBean>>() {
      @Override
      public List<NoteCategoryBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are resolved once by column name, so the column order in the table does not
          // matter; a missing column throws.
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfNameCount = CursorUtil.getColumnIndexOrThrow(_cursor, "nameCount");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSortValue = CursorUtil.getColumnIndexOrThrow(_cursor, "sortValue");
          // Presized to the row count; an empty table yields an empty list rather than null.
          final List<NoteCategoryBean> _result = new ArrayList<NoteCategoryBean>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            final String _tmpName;
            // A NULL name comes back as null and passes into the bean unchanged.
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpNameCount;
            _tmpNameCount = _cursor.getInt(_cursorIndexOfNameCount);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpSortValue;
            _tmpSortValue = _cursor.getInt(_cursorIndexOfSortValue);
            final NoteCategoryBean _item;
            _item = new NoteCategoryBean(_tmpType,_tmpName,_tmpNameCount,_tmpId,_tmpSortValue);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Running in finally frees both the cursor and the pooled statement even when mapping
          // throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
