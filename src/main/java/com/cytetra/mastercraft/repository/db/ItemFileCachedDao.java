/*
 * Room access to the cached item-file rows, behind ItemFileDao. insert, getAll and delete each
 * hand a Callable and the caller's Continuation to CoroutinesRoom.execute, so the work runs off
 * the caller's thread and its result resumes the coroutine. insert and delete run inside an
 * explicit transaction, which commits only if the statement completes without throwing. getAll
 * reads outside a transaction and can be cancelled. The adapter built in the constructor holds the
 * INSERT statement and binds an ItemFileCached to it.
 */
package com.cytetra.mastercraft.repository.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.cache.ItemFileDao;

import com.cytetra.mastercraft.repository.model.ItemFileCached;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

/**
 * DAO over the table item_file_cached, one row per file downloaded for an item. cachedId 0 is
 * written as NULL, so the table assigns the next id.
 */
public final class ItemFileCachedDao implements ItemFileDao {
    /**
     * Every query and transaction in this class runs against this database.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<ItemFileCached> __insertionAdapterOfItemFileCached;

    public ItemFileCachedDao(@NonNull RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfItemFileCached = new EntityInsertionAdapter<ItemFileCached>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // OR ABORT makes a constraint clash, such as a duplicate key, fail the insert
                // instead of replacing the row. The five placeholders are filled in this order by
                // bind, at indexes 1 to 5.
                return "INSERT OR ABORT INTO `item_file_cached` (`cachedId`,`book_uuid`,`name`,`path`,`file`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(@NonNull SupportSQLiteStatement statement, @NonNull ItemFileCached entity) {
                // bookUUID, name and path are bound with bindString without a null check, so they
                // must not be null. Only file falls back to SQL NULL.
                statement.bindLong(1, entity.getCachedId());
                statement.bindString(2, entity.getBookUUID());
                statement.bindString(3, entity.getName());
                statement.bindString(4, entity.getPath());
                if (entity.getFile() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getFile());
                }
            }
        };
    }

    @Override
    public Object insert(final ItemFileCached item, final Continuation<? super Long> continuation) {
        // true runs the Callable as transactional work on Room's executor.
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            @NonNull
            public Long call() throws Exception {
                __db.beginTransaction();
                try {
                    // Returns the rowid of the new row.
                    final Long _result = __insertionAdapterOfItemFileCached.insertAndReturnId(item);
                    // Setting success before endTransaction commits the change. If the insert
                    // throws, this line is skipped, and endTransaction in finally rolls back.
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getAll(final Continuation<? super List<ItemFileCached>> continuation) {
        // Takes a pooled query with 0 bind arguments. It is released in finally, after the cursor
        // is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM item_file_cached", 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // false reads without a transaction. The cancellation signal lets a cancelled coroutine
        // stop the query.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ItemFileCached>>() {
            @Override
            @NonNull
            public List<ItemFileCached> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Each column's position is looked up by name once, before the loop. A missing
                    // column throws instead of giving -1.
                    final int _cursorIndexOfCachedId = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedId");
                    final int _cursorIndexOfBookUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "book_uuid");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
                    final int _cursorIndexOfFile = CursorUtil.getColumnIndexOrThrow(_cursor, "file");
                    // Sized from the row count. An empty table gives an empty list, not null.
                    final List<ItemFileCached> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(new ItemFileCached(
                                _cursor.getInt(_cursorIndexOfCachedId),
                                _cursor.getString(_cursorIndexOfBookUUID),
                                _cursor.getString(_cursorIndexOfName),
                                _cursor.getString(_cursorIndexOfPath),
                                _cursor.isNull(_cursorIndexOfFile) ? null : _cursor.getString(_cursorIndexOfFile)));
                    }
                    return _result;
                } finally {
                    // The cursor is closed before the pooled statement is released, so the
                    // statement goes back to the pool only when nothing reads it.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object delete(final String uuid, final Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
            @Override
            @NonNull
            public Integer call() throws Exception {
                // The statement is compiled on each call and bound before the transaction begins.
                final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM item_file_cached WHERE book_uuid = ?");
                _stmt.bindString(1, uuid);
                __db.beginTransaction();
                try {
                    // Returns how many rows were removed, 0 when no row has that book_uuid.
                    final Integer _result = _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed, since each column is bound and read as a plain long or
        // string.
        return Collections.emptyList();
    }
}
