/*
 * Maps NoteDetailsBean objects to rows of the Room `note` table and back, behind the NoteDao
 * suspend interface. Each write (insert, delete, update) runs one prepared adapter statement
 * inside its own transaction. Each read binds its arguments into a pooled RoomSQLiteQuery, runs it
 * through CoroutinesRoom.execute and turns every cursor row into a new bean. All methods share one
 * RoomDatabase and one EditDataTypeConverter, which stores the content list as a JSON string and
 * parses it back. The 17 columns appear in one fixed order in the INSERT, the UPDATE and every row
 * reader, so a schema change must touch all of them together.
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

import com.valnoto.memorandum.neveryday.bean.EditDataBean;
import com.valnoto.memorandum.neveryday.bean.EditDataTypeConverter;
import com.valnoto.memorandum.neveryday.bean.NoteDetailsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Every suspend method takes a Continuation as its last argument and returns Object, so Kotlin
 * callers see these as suspend functions. Writes resume with Unit and reads resume with a List of
 * beans. All fields are final and are set once, by the field initializer or the constructor.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NoteDao_Impl implements NoteDao {
  // Every adapter, query and transaction in this class runs against this database. It is also
  // passed to CoroutinesRoom.execute, so Room can choose the executor for each call.
  private final RoomDatabase __db;

  // Holds the INSERT OR ABORT statement that createQuery returns. Room reuses one compiled
  // statement for all inserts instead of recompiling the SQL on every call.
  private final EntityInsertionAdapter<NoteDetailsBean> __insertionAdapterOfNoteDetailsBean;

  // Runs the DELETE keyed by `id`. Only the bean's id is read, so a bean whose other fields are
  // stale still removes the right row.
  private final EntityDeletionOrUpdateAdapter<NoteDetailsBean> __deletionAdapterOfNoteDetailsBean;

  // Runs the full-row UPDATE. It binds 18 values: the 17 columns, then the id again for the WHERE
  // clause.
  private final EntityDeletionOrUpdateAdapter<NoteDetailsBean> __updateAdapterOfNoteDetailsBean;

  // The field initializer runs before the constructor body, so the adapters built there can
  // already call toJson on this converter. Both write adapters use toJson and every row reader
  // uses fromJson, so the JSON in the content column is whatever this one converter writes and
  // reads.
  private final EditDataTypeConverter __editDataTypeConverter = new EditDataTypeConverter();

  // Builds the three write adapters once per DAO instance. Each anonymous adapter captures this
  // DAO, so its bind method can reach the shared converter field.
  public NoteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNoteDetailsBean = new EntityInsertionAdapter<NoteDetailsBean>(__db) {
      @Override
      public String createQuery() {
        // Placeholder k takes the k-th column in this list, so the bind method below must follow
        // this exact order. OR ABORT makes a constraint conflict, such as an id that already
        // exists, throw and undo the statement. nullif(?, 0) sends an id of 0 as NULL, so a bean
        // built with id 0 does not store key 0. If `id` is an INTEGER PRIMARY KEY, SQLite then
        // assigns the next rowid, while an id of 12 is stored as 12.
        return "INSERT OR ABORT INTO `note` (`createTime`,`categoryId`,`id`,`title`,`content`,`contentText`,`tagName`,`tagColor`,`isStar`,`isLock`,`isRecycle`,`isDone`,`backgroundPath`,`updateTime`,`remindTime`,`remindEventId`,`wallpaper`) VALUES (?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteDetailsBean value) {
        stmt.bindLong(1, value.getCreateTime());
        stmt.bindLong(2, value.getCategoryId());
        stmt.bindLong(3, value.getId());
        // A null title becomes SQL NULL, and the row readers turn it back into a null String
        // through getString.
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        // The content list is stored as text. The converter turns it into JSON here, and a null
        // from toJson is bound as SQL NULL rather than passed to bindString.
        final String _tmp = __editDataTypeConverter.toJson(value.getContent());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        if (value.getContentText() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getContentText());
        }
        if (value.getTagName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTagName());
        }
        // The int tagColor is widened to long for binding. Readers use getInt, which gives back
        // the same int value.
        stmt.bindLong(8, value.getTagColor());
        final int _tmp_1;
        // Booleans are stored as 1 or 0. Readers treat any nonzero integer as true, so a 2 written
        // by other SQL would also read as true.
        _tmp_1 = value.isStar() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isLock() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isRecycle() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isDone() ? 1 : 0;
        stmt.bindLong(12, _tmp_4);
        // backgroundPath may be null, and then it is stored as SQL NULL.
        if (value.getBackgroundPath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBackgroundPath());
        }
        stmt.bindLong(14, value.getUpdateTime());
        // remindTime is a boxed Long. Checking for null first stops the unboxing for bindLong from
        // throwing NullPointerException. Readers restore null through isNull, so "no reminder"
        // stays distinct from 0.
        if (value.getRemindTime() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getRemindTime());
        }
        // Same null handling as remindTime: a bean with no event id stores NULL and reads back as
        // null, not 0L.
        if (value.getRemindEventId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getRemindEventId());
        }
        // Last placeholder of the INSERT. wallpaper is nullable text, bound as NULL when absent.
        if (value.getWallpaper() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getWallpaper());
        }
      }
    };
    // Deletion adapter: its handle call binds the single id placeholder and runs the DELETE. It
    // removes at most one row when ids are unique.
    this.__deletionAdapterOfNoteDetailsBean = new EntityDeletionOrUpdateAdapter<NoteDetailsBean>(__db) {
      @Override
      public String createQuery() {
        // Matches on `id` alone. A bean whose id has no row deletes nothing and raises no error.
        return "DELETE FROM `note` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NoteDetailsBean value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Update adapter: rewrites every column of the row whose id matches the bean's id.
    this.__updateAdapterOfNoteDetailsBean = new EntityDeletionOrUpdateAdapter<NoteDetailsBean>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw and undo the statement. The id column is set
        // from placeholder 3 and matched with placeholder 18, and both come from getId, so an
        // update never moves a row to a new id. For example, a bean with id 5 runs SET id = 5 ...
        // WHERE id = 5. A bean whose id has no row changes nothing and raises no error.
        return "UPDATE OR ABORT `note` SET `createTime` = ?,`categoryId` = ?,`id` = ?,`title` = ?,`content` = ?,`contentText` = ?,`tagName` = ?,`tagColor` = ?,`isStar` = ?,`isLock` = ?,`isRecycle` = ?,`isDone` = ?,`backgroundPath` = ?,`updateTime` = ?,`remindTime` = ?,`remindEventId` = ?,`wallpaper` = ? WHERE `id` = ?";
      }

      // Binds placeholders 1 to 17 in the same order as the insert adapter, then the id once more
      // for WHERE. The two bind bodies must stay identical except for that final line.
      @Override
      public void bind(SupportSQLiteStatement stmt, NoteDetailsBean value) {
        stmt.bindLong(1, value.getCreateTime());
        stmt.bindLong(2, value.getCategoryId());
        stmt.bindLong(3, value.getId());
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        // Content is serialised again on every update, so the stored JSON is always replaced
        // whole, never patched.
        final String _tmp = __editDataTypeConverter.toJson(value.getContent());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        if (value.getContentText() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getContentText());
        }
        if (value.getTagName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTagName());
        }
        stmt.bindLong(8, value.getTagColor());
        final int _tmp_1;
        _tmp_1 = value.isStar() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isLock() ? 1 : 0;
        stmt.bindLong(10, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isRecycle() ? 1 : 0;
        stmt.bindLong(11, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isDone() ? 1 : 0;
        stmt.bindLong(12, _tmp_4);
        if (value.getBackgroundPath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getBackgroundPath());
        }
        // updateTime is written exactly as the bean holds it; nothing in this adapter sets the
        // current time, so callers must set it before calling update.
        stmt.bindLong(14, value.getUpdateTime());
        if (value.getRemindTime() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getRemindTime());
        }
        if (value.getRemindEventId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getRemindEventId());
        }
        if (value.getWallpaper() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getWallpaper());
        }
        // Placeholder 18 is the WHERE id = ? key. It holds the bean's current id, the same value
        // placeholder 3 wrote.
        stmt.bindLong(18, value.getId());
      }
    };
  }

  // Suspends until the insert commits. The argument true tells CoroutinesRoom to run the callable
  // in a transaction context. Inside it, the explicit begin, mark-successful and end sequence
  // makes the single INSERT commit or roll back as a unit. The new row id is not returned, so a
  // caller that needs it must query for it.
  @Override
  public Object insert(final NoteDetailsBean noteDetails, Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Must be paired with endTransaction in the finally block below, or the transaction would
        // stay open on this database.
        __db.beginTransaction();
        try {
          // An OR ABORT conflict throws here and skips setTransactionSuccessful. endTransaction
          // then rolls back, and the exception reaches the caller through the continuation.
          __insertionAdapterOfNoteDetailsBean.insert(noteDetails);
          // Marks the work for commit; endTransaction commits only if this line was reached.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on every path: it commits after success and rolls back after an exception.
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Deletes the row whose id equals item's id, in its own transaction, with the same begin, mark
  // and end sequence as insert.
  @Override
  public Object delete(final NoteDetailsBean item, Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the id and executes the DELETE. An id with no matching row is not an
          // error.
          __deletionAdapterOfNoteDetailsBean.handle(item);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Overwrites the row that has noteDetails' id with every field of the bean, inside one
  // transaction. Unchanged fields are written back as they are, so the bean must be a full,
  // current copy of the row.
  @Override
  public Object update(final NoteDetailsBean noteDetails, Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle runs the UPDATE. A conflict throws before setTransactionSuccessful, so the row
          // keeps its old values.
          __updateAdapterOfNoteDetailsBean.handle(noteDetails);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Returns the notes of one category whose isRecycle and isLock flags are both 0, as a list that
  // may be empty but is never null. The argument false means no transaction is opened around this
  // read.
  @Override
  public Object queryByCategory(final long categoryId,
      Continuation<? super List<NoteDetailsBean>> p1) {
    // The flags are compared with 0 because the adapters store booleans as the integers 1 and 0.
    final String _sql = "SELECT * FROM note WHERE isRecycle = 0 AND isLock = 0 AND categoryId = ?";
    // acquire takes a statement from Room's shared pool, sized for one argument. It is bound here
    // on the calling thread and handed back by release in the finally block of call, after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // categoryId is bound as a long. A category with no matching notes yields an empty list.
    _statement.bindLong(_argIndex, categoryId);
    return CoroutinesRoom.execute(__db, false, new Callable<List<NoteDetailsBean>>() {
      @Override
      public List<NoteDetailsBean> call() throws Exception {
        // false means the cursor is not copied into memory first, and null means no cancellation
        // signal is attached. The rows are read straight from this cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop, so the mapping does not
          // depend on the column order SELECT * returns. getColumnIndexOrThrow throws
          // IllegalArgumentException if a column is missing, for example after a schema change
          // drops one.
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
          final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tagName");
          final int _cursorIndexOfTagColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tagColor");
          final int _cursorIndexOfIsStar = CursorUtil.getColumnIndexOrThrow(_cursor, "isStar");
          final int _cursorIndexOfIsLock = CursorUtil.getColumnIndexOrThrow(_cursor, "isLock");
          final int _cursorIndexOfIsRecycle = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecycle");
          final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
          final int _cursorIndexOfBackgroundPath = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundPath");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfRemindTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remindTime");
          final int _cursorIndexOfRemindEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "remindEventId");
          final int _cursorIndexOfWallpaper = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
          // Sized to the row count so the list does not grow while it fills. Zero rows give an
          // empty list.
          final List<NoteDetailsBean> _result = new ArrayList<NoteDetailsBean>(_cursor.getCount());
          // The cursor starts before the first row, so each row is visited once, and the loop ends
          // when moveToNext returns false.
          while(_cursor.moveToNext()) {
            final NoteDetailsBean _item;
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpCategoryId;
            _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            // getString returns null for a NULL column, so a null title written by the adapters
            // comes back as null.
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final List<EditDataBean> _tmpContent;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfContent);
            // Parses the stored JSON back into the content list with the same converter that wrote
            // it. For a row whose content is NULL, the result is whatever fromJson returns for a
            // null string.
            _tmpContent = __editDataTypeConverter.fromJson(_tmp);
            final String _tmpContentText;
            _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
            final String _tmpTagName;
            _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
            final int _tmpTagColor;
            _tmpTagColor = _cursor.getInt(_cursorIndexOfTagColor);
            final boolean _tmpIsStar;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsStar);
            // Any nonzero integer reads as true, which matches the 1 the adapters write.
            _tmpIsStar = _tmp_1 != 0;
            final boolean _tmpIsLock;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsLock);
            _tmpIsLock = _tmp_2 != 0;
            final boolean _tmpIsRecycle;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsRecycle);
            _tmpIsRecycle = _tmp_3 != 0;
            final boolean _tmpIsDone;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsDone);
            _tmpIsDone = _tmp_4 != 0;
            final String _tmpBackgroundPath;
            _tmpBackgroundPath = _cursor.getString(_cursorIndexOfBackgroundPath);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            final Long _tmpRemindTime;
            // isNull is checked before getLong because getLong gives a number, not null, for a
            // NULL column. Without this check, a note with no reminder would come back with
            // remindTime 0.
            if (_cursor.isNull(_cursorIndexOfRemindTime)) {
              _tmpRemindTime = null;
            } else {
              _tmpRemindTime = _cursor.getLong(_cursorIndexOfRemindTime);
            }
            final Long _tmpRemindEventId;
            if (_cursor.isNull(_cursorIndexOfRemindEventId)) {
              _tmpRemindEventId = null;
            } else {
              _tmpRemindEventId = _cursor.getLong(_cursorIndexOfRemindEventId);
            }
            final String _tmpWallpaper;
            _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
            // Arguments are positional, so their order must match the NoteDetailsBean
            // constructor's parameter order. Swapping two longs, such as createTime and
            // updateTime, would still compile and would mix the values.
            _item = new NoteDetailsBean(_tmpCreateTime,_tmpCategoryId,_tmpId,_tmpTitle,_tmpContent,_tmpContentText,_tmpTagName,_tmpTagColor,_tmpIsStar,_tmpIsLock,_tmpIsRecycle,_tmpIsDone,_tmpBackgroundPath,_tmpUpdateTime,_tmpRemindTime,_tmpRemindEventId,_tmpWallpaper);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and then releasing the statement inside finally frees both, even
          // when the converter or a getter throws partway through the rows.
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  // Returns every note whose isRecycle and isLock are both 0, in any category. It is
  // queryByCategory without the category test, and it maps rows the same way.
  @Override
  public Object queryAll(Continuation<? super List<NoteDetailsBean>> p0) {
    final String _sql = "SELECT * FROM note WHERE isRecycle = 0 AND isLock = 0";
    // There are no placeholders, so the pooled statement is acquired with an argument count of 0
    // and nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<NoteDetailsBean>>() {
      @Override
      public List<NoteDetailsBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
          final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tagName");
          final int _cursorIndexOfTagColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tagColor");
          final int _cursorIndexOfIsStar = CursorUtil.getColumnIndexOrThrow(_cursor, "isStar");
          final int _cursorIndexOfIsLock = CursorUtil.getColumnIndexOrThrow(_cursor, "isLock");
          final int _cursorIndexOfIsRecycle = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecycle");
          final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
          final int _cursorIndexOfBackgroundPath = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundPath");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfRemindTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remindTime");
          final int _cursorIndexOfRemindEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "remindEventId");
          final int _cursorIndexOfWallpaper = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
          // The list follows cursor order. The SQL has no ORDER BY, so notes come back in whatever
          // order SQLite returns them, and callers that need a sort must sort the list themselves.
          final List<NoteDetailsBean> _result = new ArrayList<NoteDetailsBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteDetailsBean _item;
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpCategoryId;
            _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final List<EditDataBean> _tmpContent;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfContent);
            _tmpContent = __editDataTypeConverter.fromJson(_tmp);
            final String _tmpContentText;
            _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
            final String _tmpTagName;
            _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
            final int _tmpTagColor;
            _tmpTagColor = _cursor.getInt(_cursorIndexOfTagColor);
            final boolean _tmpIsStar;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsStar);
            _tmpIsStar = _tmp_1 != 0;
            final boolean _tmpIsLock;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsLock);
            _tmpIsLock = _tmp_2 != 0;
            final boolean _tmpIsRecycle;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsRecycle);
            _tmpIsRecycle = _tmp_3 != 0;
            final boolean _tmpIsDone;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsDone);
            _tmpIsDone = _tmp_4 != 0;
            final String _tmpBackgroundPath;
            _tmpBackgroundPath = _cursor.getString(_cursorIndexOfBackgroundPath);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            final Long _tmpRemindTime;
            if (_cursor.isNull(_cursorIndexOfRemindTime)) {
              _tmpRemindTime = null;
            } else {
              _tmpRemindTime = _cursor.getLong(_cursorIndexOfRemindTime);
            }
            final Long _tmpRemindEventId;
            if (_cursor.isNull(_cursorIndexOfRemindEventId)) {
              _tmpRemindEventId = null;
            } else {
              _tmpRemindEventId = _cursor.getLong(_cursorIndexOfRemindEventId);
            }
            final String _tmpWallpaper;
            _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
            _item = new NoteDetailsBean(_tmpCreateTime,_tmpCategoryId,_tmpId,_tmpTitle,_tmpContent,_tmpContentText,_tmpTagName,_tmpTagColor,_tmpIsStar,_tmpIsLock,_tmpIsRecycle,_tmpIsDone,_tmpBackgroundPath,_tmpUpdateTime,_tmpRemindTime,_tmpRemindEventId,_tmpWallpaper);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The finally covers the whole read so the cursor closes even if row mapping throws. The
          // statement returns to the pool only after the cursor no longer needs it.
          _cursor.close();
          _statement.release();
        }
      }
    }, p0);
  }

  // Returns the notes whose isRecycle is 1 and isLock is 0. Every other query in this class
  // requires isRecycle = 0, so a note with both flags set to 1 is returned by none of them.
  @Override
  public Object queryAllRecycle(Continuation<? super List<NoteDetailsBean>> p0) {
    // Compared with queryAll, only the isRecycle test is inverted; isLock must still be 0.
    final String _sql = "SELECT * FROM note WHERE isRecycle = 1 AND isLock = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<NoteDetailsBean>>() {
      @Override
      public List<NoteDetailsBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
          final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tagName");
          final int _cursorIndexOfTagColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tagColor");
          final int _cursorIndexOfIsStar = CursorUtil.getColumnIndexOrThrow(_cursor, "isStar");
          final int _cursorIndexOfIsLock = CursorUtil.getColumnIndexOrThrow(_cursor, "isLock");
          final int _cursorIndexOfIsRecycle = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecycle");
          final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
          final int _cursorIndexOfBackgroundPath = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundPath");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfRemindTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remindTime");
          final int _cursorIndexOfRemindEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "remindEventId");
          final int _cursorIndexOfWallpaper = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
          final List<NoteDetailsBean> _result = new ArrayList<NoteDetailsBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteDetailsBean _item;
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpCategoryId;
            _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final List<EditDataBean> _tmpContent;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfContent);
            // Rows matched here keep their categoryId, star and done flags, and these are read
            // back unchanged.
            _tmpContent = __editDataTypeConverter.fromJson(_tmp);
            final String _tmpContentText;
            _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
            final String _tmpTagName;
            _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
            final int _tmpTagColor;
            _tmpTagColor = _cursor.getInt(_cursorIndexOfTagColor);
            final boolean _tmpIsStar;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsStar);
            _tmpIsStar = _tmp_1 != 0;
            final boolean _tmpIsLock;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsLock);
            _tmpIsLock = _tmp_2 != 0;
            final boolean _tmpIsRecycle;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsRecycle);
            _tmpIsRecycle = _tmp_3 != 0;
            final boolean _tmpIsDone;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsDone);
            _tmpIsDone = _tmp_4 != 0;
            final String _tmpBackgroundPath;
            _tmpBackgroundPath = _cursor.getString(_cursorIndexOfBackgroundPath);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            final Long _tmpRemindTime;
            if (_cursor.isNull(_cursorIndexOfRemindTime)) {
              _tmpRemindTime = null;
            } else {
              _tmpRemindTime = _cursor.getLong(_cursorIndexOfRemindTime);
            }
            final Long _tmpRemindEventId;
            if (_cursor.isNull(_cursorIndexOfRemindEventId)) {
              _tmpRemindEventId = null;
            } else {
              _tmpRemindEventId = _cursor.getLong(_cursorIndexOfRemindEventId);
            }
            final String _tmpWallpaper;
            _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
            _item = new NoteDetailsBean(_tmpCreateTime,_tmpCategoryId,_tmpId,_tmpTitle,_tmpContent,_tmpContentText,_tmpTagName,_tmpTagColor,_tmpIsStar,_tmpIsLock,_tmpIsRecycle,_tmpIsDone,_tmpBackgroundPath,_tmpUpdateTime,_tmpRemindTime,_tmpRemindEventId,_tmpWallpaper);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p0);
  }

  // Returns starred notes whose isLock and isRecycle flags are both 0.
  @Override
  public Object queryAllCollect(Continuation<? super List<NoteDetailsBean>> p0) {
    // isStar = 1 matches only rows stored with exactly 1. The adapters write only 1 or 0, so this
    // agrees with the != 0 test used when reading.
    final String _sql = "SELECT * FROM note WHERE isStar = 1  AND isLock = 0 AND isRecycle = 0 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<NoteDetailsBean>>() {
      @Override
      public List<NoteDetailsBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
          final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tagName");
          final int _cursorIndexOfTagColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tagColor");
          final int _cursorIndexOfIsStar = CursorUtil.getColumnIndexOrThrow(_cursor, "isStar");
          final int _cursorIndexOfIsLock = CursorUtil.getColumnIndexOrThrow(_cursor, "isLock");
          final int _cursorIndexOfIsRecycle = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecycle");
          final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
          final int _cursorIndexOfBackgroundPath = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundPath");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfRemindTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remindTime");
          final int _cursorIndexOfRemindEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "remindEventId");
          final int _cursorIndexOfWallpaper = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
          final List<NoteDetailsBean> _result = new ArrayList<NoteDetailsBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteDetailsBean _item;
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpCategoryId;
            _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final List<EditDataBean> _tmpContent;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfContent);
            _tmpContent = __editDataTypeConverter.fromJson(_tmp);
            final String _tmpContentText;
            _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
            final String _tmpTagName;
            _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
            final int _tmpTagColor;
            _tmpTagColor = _cursor.getInt(_cursorIndexOfTagColor);
            final boolean _tmpIsStar;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsStar);
            _tmpIsStar = _tmp_1 != 0;
            final boolean _tmpIsLock;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsLock);
            _tmpIsLock = _tmp_2 != 0;
            final boolean _tmpIsRecycle;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsRecycle);
            _tmpIsRecycle = _tmp_3 != 0;
            final boolean _tmpIsDone;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsDone);
            _tmpIsDone = _tmp_4 != 0;
            final String _tmpBackgroundPath;
            _tmpBackgroundPath = _cursor.getString(_cursorIndexOfBackgroundPath);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            final Long _tmpRemindTime;
            if (_cursor.isNull(_cursorIndexOfRemindTime)) {
              _tmpRemindTime = null;
            } else {
              _tmpRemindTime = _cursor.getLong(_cursorIndexOfRemindTime);
            }
            final Long _tmpRemindEventId;
            if (_cursor.isNull(_cursorIndexOfRemindEventId)) {
              _tmpRemindEventId = null;
            } else {
              _tmpRemindEventId = _cursor.getLong(_cursorIndexOfRemindEventId);
            }
            final String _tmpWallpaper;
            _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
            _item = new NoteDetailsBean(_tmpCreateTime,_tmpCategoryId,_tmpId,_tmpTitle,_tmpContent,_tmpContentText,_tmpTagName,_tmpTagColor,_tmpIsStar,_tmpIsLock,_tmpIsRecycle,_tmpIsDone,_tmpBackgroundPath,_tmpUpdateTime,_tmpRemindTime,_tmpRemindEventId,_tmpWallpaper);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p0);
  }

  // Returns notes with isLock = 1 and isRecycle = 0. It is the only query in this class that can
  // return rows with isLock set.
  @Override
  public Object queryAllLock(Continuation<? super List<NoteDetailsBean>> p0) {
    // Flips the isLock test used by the other reads, while still requiring isRecycle = 0.
    final String _sql = "SELECT * FROM note WHERE isLock = 1 AND isRecycle = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<NoteDetailsBean>>() {
      @Override
      public List<NoteDetailsBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
          final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tagName");
          final int _cursorIndexOfTagColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tagColor");
          final int _cursorIndexOfIsStar = CursorUtil.getColumnIndexOrThrow(_cursor, "isStar");
          final int _cursorIndexOfIsLock = CursorUtil.getColumnIndexOrThrow(_cursor, "isLock");
          final int _cursorIndexOfIsRecycle = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecycle");
          final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
          final int _cursorIndexOfBackgroundPath = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundPath");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfRemindTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remindTime");
          final int _cursorIndexOfRemindEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "remindEventId");
          final int _cursorIndexOfWallpaper = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
          final List<NoteDetailsBean> _result = new ArrayList<NoteDetailsBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteDetailsBean _item;
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpCategoryId;
            _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final List<EditDataBean> _tmpContent;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfContent);
            _tmpContent = __editDataTypeConverter.fromJson(_tmp);
            final String _tmpContentText;
            _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
            final String _tmpTagName;
            _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
            final int _tmpTagColor;
            _tmpTagColor = _cursor.getInt(_cursorIndexOfTagColor);
            final boolean _tmpIsStar;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsStar);
            _tmpIsStar = _tmp_1 != 0;
            final boolean _tmpIsLock;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsLock);
            // Every bean in this list reads isLock back as true, because the SQL required 1.
            _tmpIsLock = _tmp_2 != 0;
            final boolean _tmpIsRecycle;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsRecycle);
            _tmpIsRecycle = _tmp_3 != 0;
            final boolean _tmpIsDone;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsDone);
            _tmpIsDone = _tmp_4 != 0;
            final String _tmpBackgroundPath;
            _tmpBackgroundPath = _cursor.getString(_cursorIndexOfBackgroundPath);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            final Long _tmpRemindTime;
            if (_cursor.isNull(_cursorIndexOfRemindTime)) {
              _tmpRemindTime = null;
            } else {
              _tmpRemindTime = _cursor.getLong(_cursorIndexOfRemindTime);
            }
            final Long _tmpRemindEventId;
            if (_cursor.isNull(_cursorIndexOfRemindEventId)) {
              _tmpRemindEventId = null;
            } else {
              _tmpRemindEventId = _cursor.getLong(_cursorIndexOfRemindEventId);
            }
            final String _tmpWallpaper;
            _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
            _item = new NoteDetailsBean(_tmpCreateTime,_tmpCategoryId,_tmpId,_tmpTitle,_tmpContent,_tmpContentText,_tmpTagName,_tmpTagColor,_tmpIsStar,_tmpIsLock,_tmpIsRecycle,_tmpIsDone,_tmpBackgroundPath,_tmpUpdateTime,_tmpRemindTime,_tmpRemindEventId,_tmpWallpaper);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p0);
  }

  // Searches the notes whose isRecycle and isLock flags are both 0, keeping a note when its
  // contentText, title or tagName matches searchName under SQL LIKE.
  @Override
  public Object querySearchKey(final String searchName,
      Continuation<? super List<NoteDetailsBean>> p1) {
    // searchName is bound unchanged to all three LIKE placeholders, so the caller must add any %
    // wildcards. For example, 'abc' matches only a field equal to abc (ignoring ASCII case under
    // SQLite's default LIKE), while '%abc%' matches any field that contains it. A row whose one
    // column is NULL can still match through the other two.
    final String _sql = "SELECT * FROM note WHERE isRecycle = 0  AND isLock = 0 AND (contentText LIKE ? OR title LIKE ? OR tagName LIKE ?) ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null searchName binds NULL. LIKE NULL is never true, so the query then returns an empty
    // list.
    if (searchName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchName);
    }
    // Each placeholder needs its own binding even though the value is the same, because the
    // statement was acquired with three argument slots.
    _argIndex = 2;
    if (searchName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchName);
    }
    _argIndex = 3;
    if (searchName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchName);
    }
    // false: the search runs without a transaction, like every other read in this class.
    return CoroutinesRoom.execute(__db, false, new Callable<List<NoteDetailsBean>>() {
      @Override
      public List<NoteDetailsBean> call() throws Exception {
        // All three search bindings were set before execute was called, so the statement already
        // carries them when it runs here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
          final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tagName");
          final int _cursorIndexOfTagColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tagColor");
          final int _cursorIndexOfIsStar = CursorUtil.getColumnIndexOrThrow(_cursor, "isStar");
          final int _cursorIndexOfIsLock = CursorUtil.getColumnIndexOrThrow(_cursor, "isLock");
          final int _cursorIndexOfIsRecycle = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecycle");
          final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
          final int _cursorIndexOfBackgroundPath = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundPath");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfRemindTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remindTime");
          final int _cursorIndexOfRemindEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "remindEventId");
          final int _cursorIndexOfWallpaper = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
          final List<NoteDetailsBean> _result = new ArrayList<NoteDetailsBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteDetailsBean _item;
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpCategoryId;
            _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final List<EditDataBean> _tmpContent;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfContent);
            _tmpContent = __editDataTypeConverter.fromJson(_tmp);
            final String _tmpContentText;
            _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
            final String _tmpTagName;
            _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
            final int _tmpTagColor;
            _tmpTagColor = _cursor.getInt(_cursorIndexOfTagColor);
            final boolean _tmpIsStar;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsStar);
            _tmpIsStar = _tmp_1 != 0;
            final boolean _tmpIsLock;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsLock);
            _tmpIsLock = _tmp_2 != 0;
            final boolean _tmpIsRecycle;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsRecycle);
            _tmpIsRecycle = _tmp_3 != 0;
            final boolean _tmpIsDone;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsDone);
            _tmpIsDone = _tmp_4 != 0;
            final String _tmpBackgroundPath;
            _tmpBackgroundPath = _cursor.getString(_cursorIndexOfBackgroundPath);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            final Long _tmpRemindTime;
            if (_cursor.isNull(_cursorIndexOfRemindTime)) {
              _tmpRemindTime = null;
            } else {
              _tmpRemindTime = _cursor.getLong(_cursorIndexOfRemindTime);
            }
            final Long _tmpRemindEventId;
            if (_cursor.isNull(_cursorIndexOfRemindEventId)) {
              _tmpRemindEventId = null;
            } else {
              _tmpRemindEventId = _cursor.getLong(_cursorIndexOfRemindEventId);
            }
            final String _tmpWallpaper;
            _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
            _item = new NoteDetailsBean(_tmpCreateTime,_tmpCategoryId,_tmpId,_tmpTitle,_tmpContent,_tmpContentText,_tmpTagName,_tmpTagColor,_tmpIsStar,_tmpIsLock,_tmpIsRecycle,_tmpIsDone,_tmpBackgroundPath,_tmpUpdateTime,_tmpRemindTime,_tmpRemindEventId,_tmpWallpaper);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  // Returns notes whose isLock and isRecycle flags are both 0 and whose createTime falls in a
  // window built from time, using 86400000 (the number of milliseconds in 24 hours) as the bucket
  // size.
  @Override
  public Object queryCalender(final long time, Continuation<? super List<NoteDetailsBean>> p1) {
    // Integer division splits values into buckets 86400000 wide, and the last test keeps
    // createTime only in the bucket after time's. The two range tests also keep createTime
    // strictly within 86400000 of time. Together, a row matches when createTime lies from the
    // start of the next bucket up to, but not including, time + 86400000. Example: time =
    // 10*86400000 + 3600000 needs createTime from 11*86400000 to 11*86400000 + 3599999.
    final String _sql = "SELECT * FROM note WHERE isLock = 0 AND isRecycle = 0 AND (createTime-?<86400000)AND( createTime-?>-86400000  ) AND (createTime/86400000)=(?/86400000+1) ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // The same value is bound three times because each ? is a separate positional argument.
    // Changing the number of placeholders in the SQL means changing these bindings and the count
    // passed to acquire.
    _statement.bindLong(_argIndex, time);
    _argIndex = 2;
    _statement.bindLong(_argIndex, time);
    _argIndex = 3;
    _statement.bindLong(_argIndex, time);
    return CoroutinesRoom.execute(__db, false, new Callable<List<NoteDetailsBean>>() {
      @Override
      public List<NoteDetailsBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
          final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tagName");
          final int _cursorIndexOfTagColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tagColor");
          final int _cursorIndexOfIsStar = CursorUtil.getColumnIndexOrThrow(_cursor, "isStar");
          final int _cursorIndexOfIsLock = CursorUtil.getColumnIndexOrThrow(_cursor, "isLock");
          final int _cursorIndexOfIsRecycle = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecycle");
          final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
          final int _cursorIndexOfBackgroundPath = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundPath");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfRemindTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remindTime");
          final int _cursorIndexOfRemindEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "remindEventId");
          final int _cursorIndexOfWallpaper = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
          final List<NoteDetailsBean> _result = new ArrayList<NoteDetailsBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteDetailsBean _item;
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpCategoryId;
            _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final List<EditDataBean> _tmpContent;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfContent);
            _tmpContent = __editDataTypeConverter.fromJson(_tmp);
            final String _tmpContentText;
            _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
            final String _tmpTagName;
            _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
            final int _tmpTagColor;
            _tmpTagColor = _cursor.getInt(_cursorIndexOfTagColor);
            final boolean _tmpIsStar;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsStar);
            _tmpIsStar = _tmp_1 != 0;
            final boolean _tmpIsLock;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsLock);
            _tmpIsLock = _tmp_2 != 0;
            final boolean _tmpIsRecycle;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsRecycle);
            _tmpIsRecycle = _tmp_3 != 0;
            final boolean _tmpIsDone;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsDone);
            _tmpIsDone = _tmp_4 != 0;
            final String _tmpBackgroundPath;
            _tmpBackgroundPath = _cursor.getString(_cursorIndexOfBackgroundPath);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            final Long _tmpRemindTime;
            if (_cursor.isNull(_cursorIndexOfRemindTime)) {
              _tmpRemindTime = null;
            } else {
              _tmpRemindTime = _cursor.getLong(_cursorIndexOfRemindTime);
            }
            final Long _tmpRemindEventId;
            if (_cursor.isNull(_cursorIndexOfRemindEventId)) {
              _tmpRemindEventId = null;
            } else {
              _tmpRemindEventId = _cursor.getLong(_cursorIndexOfRemindEventId);
            }
            final String _tmpWallpaper;
            _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
            _item = new NoteDetailsBean(_tmpCreateTime,_tmpCategoryId,_tmpId,_tmpTitle,_tmpContent,_tmpContentText,_tmpTagName,_tmpTagColor,_tmpIsStar,_tmpIsLock,_tmpIsRecycle,_tmpIsDone,_tmpBackgroundPath,_tmpUpdateTime,_tmpRemindTime,_tmpRemindEventId,_tmpWallpaper);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p1);
  }

  // Returns notes whose isLock and isRecycle flags are both 0 and whose createTime lies between
  // month1 and month2.
  @Override
  public Object queryMonthCalender(final long month1, final long month2,
      Continuation<? super List<NoteDetailsBean>> p2) {
    // Both bounds are inclusive, so a note created exactly at month2 is returned. If month1 is
    // greater than month2, no row can match and the list is empty.
    final String _sql = "SELECT * FROM note WHERE isLock = 0 AND isRecycle = 0 AND createTime>=? AND createTime<=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // month1 fills the lower bound and month2 the upper. Swapping the arguments at a call site
    // gives an empty result rather than an error.
    _statement.bindLong(_argIndex, month1);
    _argIndex = 2;
    _statement.bindLong(_argIndex, month2);
    return CoroutinesRoom.execute(__db, false, new Callable<List<NoteDetailsBean>>() {
      @Override
      public List<NoteDetailsBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
          final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tagName");
          final int _cursorIndexOfTagColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tagColor");
          final int _cursorIndexOfIsStar = CursorUtil.getColumnIndexOrThrow(_cursor, "isStar");
          final int _cursorIndexOfIsLock = CursorUtil.getColumnIndexOrThrow(_cursor, "isLock");
          final int _cursorIndexOfIsRecycle = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecycle");
          final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
          final int _cursorIndexOfBackgroundPath = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundPath");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfRemindTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remindTime");
          final int _cursorIndexOfRemindEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "remindEventId");
          final int _cursorIndexOfWallpaper = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
          final List<NoteDetailsBean> _result = new ArrayList<NoteDetailsBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteDetailsBean _item;
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpCategoryId;
            _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final List<EditDataBean> _tmpContent;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfContent);
            _tmpContent = __editDataTypeConverter.fromJson(_tmp);
            final String _tmpContentText;
            _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
            final String _tmpTagName;
            _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
            final int _tmpTagColor;
            _tmpTagColor = _cursor.getInt(_cursorIndexOfTagColor);
            final boolean _tmpIsStar;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsStar);
            _tmpIsStar = _tmp_1 != 0;
            final boolean _tmpIsLock;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsLock);
            _tmpIsLock = _tmp_2 != 0;
            final boolean _tmpIsRecycle;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsRecycle);
            _tmpIsRecycle = _tmp_3 != 0;
            final boolean _tmpIsDone;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsDone);
            _tmpIsDone = _tmp_4 != 0;
            final String _tmpBackgroundPath;
            _tmpBackgroundPath = _cursor.getString(_cursorIndexOfBackgroundPath);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            final Long _tmpRemindTime;
            if (_cursor.isNull(_cursorIndexOfRemindTime)) {
              _tmpRemindTime = null;
            } else {
              _tmpRemindTime = _cursor.getLong(_cursorIndexOfRemindTime);
            }
            final Long _tmpRemindEventId;
            if (_cursor.isNull(_cursorIndexOfRemindEventId)) {
              _tmpRemindEventId = null;
            } else {
              _tmpRemindEventId = _cursor.getLong(_cursorIndexOfRemindEventId);
            }
            final String _tmpWallpaper;
            _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
            _item = new NoteDetailsBean(_tmpCreateTime,_tmpCategoryId,_tmpId,_tmpTitle,_tmpContent,_tmpContentText,_tmpTagName,_tmpTagColor,_tmpIsStar,_tmpIsLock,_tmpIsRecycle,_tmpIsDone,_tmpBackgroundPath,_tmpUpdateTime,_tmpRemindTime,_tmpRemindEventId,_tmpWallpaper);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p2);
  }

  // Returns notes in one category whose isLock and isRecycle flags are both 0 and whose isDone
  // flag equals the isDone argument.
  @Override
  public Object queryBackLogNoteList(final boolean isDone, final long categoryId,
      Continuation<? super List<NoteDetailsBean>> p2) {
    final String _sql = "SELECT * FROM note WHERE isLock = 0 AND isRecycle = 0 AND isDone=? and categoryId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The boolean becomes 1 or 0 because the column stores integers. Binding false therefore
    // matches rows the adapters wrote with isDone false.
    final int _tmp;
    _tmp = isDone ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // categoryId fills the second placeholder; the lower-case `and` in the SQL is the same keyword
    // as AND.
    _statement.bindLong(_argIndex, categoryId);
    return CoroutinesRoom.execute(__db, false, new Callable<List<NoteDetailsBean>>() {
      @Override
      public List<NoteDetailsBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
          final int _cursorIndexOfTagName = CursorUtil.getColumnIndexOrThrow(_cursor, "tagName");
          final int _cursorIndexOfTagColor = CursorUtil.getColumnIndexOrThrow(_cursor, "tagColor");
          final int _cursorIndexOfIsStar = CursorUtil.getColumnIndexOrThrow(_cursor, "isStar");
          final int _cursorIndexOfIsLock = CursorUtil.getColumnIndexOrThrow(_cursor, "isLock");
          final int _cursorIndexOfIsRecycle = CursorUtil.getColumnIndexOrThrow(_cursor, "isRecycle");
          final int _cursorIndexOfIsDone = CursorUtil.getColumnIndexOrThrow(_cursor, "isDone");
          final int _cursorIndexOfBackgroundPath = CursorUtil.getColumnIndexOrThrow(_cursor, "backgroundPath");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfRemindTime = CursorUtil.getColumnIndexOrThrow(_cursor, "remindTime");
          final int _cursorIndexOfRemindEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "remindEventId");
          final int _cursorIndexOfWallpaper = CursorUtil.getColumnIndexOrThrow(_cursor, "wallpaper");
          final List<NoteDetailsBean> _result = new ArrayList<NoteDetailsBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NoteDetailsBean _item;
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            final long _tmpCategoryId;
            _tmpCategoryId = _cursor.getLong(_cursorIndexOfCategoryId);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final List<EditDataBean> _tmpContent;
            // The row temporaries here start at _tmp_1, so they do not reuse the name _tmp, which
            // holds the bound isDone flag in the enclosing method.
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfContent);
            _tmpContent = __editDataTypeConverter.fromJson(_tmp_1);
            final String _tmpContentText;
            _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
            final String _tmpTagName;
            _tmpTagName = _cursor.getString(_cursorIndexOfTagName);
            final int _tmpTagColor;
            _tmpTagColor = _cursor.getInt(_cursorIndexOfTagColor);
            final boolean _tmpIsStar;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsStar);
            _tmpIsStar = _tmp_2 != 0;
            final boolean _tmpIsLock;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsLock);
            _tmpIsLock = _tmp_3 != 0;
            final boolean _tmpIsRecycle;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsRecycle);
            _tmpIsRecycle = _tmp_4 != 0;
            final boolean _tmpIsDone;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsDone);
            // This is the row's own isDone value, and it equals the requested flag for every row
            // the SQL returns.
            _tmpIsDone = _tmp_5 != 0;
            final String _tmpBackgroundPath;
            _tmpBackgroundPath = _cursor.getString(_cursorIndexOfBackgroundPath);
            final long _tmpUpdateTime;
            _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
            final Long _tmpRemindTime;
            if (_cursor.isNull(_cursorIndexOfRemindTime)) {
              _tmpRemindTime = null;
            } else {
              _tmpRemindTime = _cursor.getLong(_cursorIndexOfRemindTime);
            }
            final Long _tmpRemindEventId;
            if (_cursor.isNull(_cursorIndexOfRemindEventId)) {
              _tmpRemindEventId = null;
            } else {
              _tmpRemindEventId = _cursor.getLong(_cursorIndexOfRemindEventId);
            }
            final String _tmpWallpaper;
            _tmpWallpaper = _cursor.getString(_cursorIndexOfWallpaper);
            _item = new NoteDetailsBean(_tmpCreateTime,_tmpCategoryId,_tmpId,_tmpTitle,_tmpContent,_tmpContentText,_tmpTagName,_tmpTagColor,_tmpIsStar,_tmpIsLock,_tmpIsRecycle,_tmpIsDone,_tmpBackgroundPath,_tmpUpdateTime,_tmpRemindTime,_tmpRemindEventId,_tmpWallpaper);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Same close-then-release order as every other read: the cursor first, then the
          // two-argument statement goes back to the pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, p2);
  }
}
