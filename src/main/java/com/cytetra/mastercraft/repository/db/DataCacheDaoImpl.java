/*
 * Reads and writes the data_cache table, a store of text values keyed by a unique type string.
 * Each public method runs its SQL through CoroutinesRoom.execute and returns that suspending
 * result, so callers await it from a coroutine. Writes run inside a transaction on the shared
 * RoomDatabase. Reads bind their key into a pooled query that is released once the cursor is
 * closed. Rows become DataCache objects through the two-argument constructor, with type first.
 */
package com.cytetra.mastercraft.repository.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.cache.DataCacheDao;

import com.cytetra.mastercraft.repository.model.DataCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class DataCacheDaoImpl implements DataCacheDao {
    /**
     * Reused across deleteByKey calls through acquire and release instead of being compiled each
     * time.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteByTypeStatement;

    public final RoomDatabase __db;

    public final EntityInsertionAdapter<DataCache> __insertionAdapterOfDataCache;

    public DataCacheDaoImpl(@NonNull RoomDatabase __db) {
        this.__db = __db;
        // INSERT OR REPLACE turns type into an upsert key: inserting a type that already exists
        // replaces its data instead of failing on the primary key.
        this.__insertionAdapterOfDataCache = new EntityInsertionAdapter<DataCache>(__db) {

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `data_cache` (`type`,`data`) VALUES (?,?)";
            }

            @Override
            public void bind(@NonNull SupportSQLiteStatement statement, @NonNull DataCache value) {
                // Values are bound by position, 1 for type and 2 for data, matching the column
                // order in the query; null fields are bound as SQL NULL.
                if (value.getType() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getType());
                }
                if (value.getData() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getData());
                }
            }
        };
        this.__preparedStmtOfDeleteByTypeStatement = new SharedSQLiteStatement(__db) {

            @NonNull
            @Override
            public String createQuery() {
                return "DELETE FROM data_cache WHERE type = ?";
            }
        };
        // The following statements are created but never kept or used.
        new SharedSQLiteStatement(__db) {

            @NonNull
            @Override
            public String createQuery() {
                return "DELETE FROM data_cache WHERE type != ''";
            }
        };
        new SharedSQLiteStatement(__db) {

            @NonNull
            @Override
            public String createQuery() {
                return "DELETE FROM data_cache";
            }
        };
    }

    @Override
    public Object insert(DataCache dataCache, Continuation<? super Long> continuation) {
        // The true flag runs this as a write inside a transaction. The result is the SQLite rowid
        // of the row written, including when it replaces an old one.
        return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {

            @Override
            public Long call() throws Exception {
                DataCacheDaoImpl.this.__db.beginTransaction();
                try {
                    long _result = DataCacheDaoImpl.this.__insertionAdapterOfDataCache.insertAndReturnId(dataCache);
                    DataCacheDaoImpl.this.__db.setTransactionSuccessful();
                    return _result;
                } finally {
                    DataCacheDaoImpl.this.__db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByKey(String key, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.__db, true, new Callable<Integer>() {

            @Override
            public Integer call() throws Exception {
                // The statement is released in finally even if the delete throws, so later calls
                // can acquire it again.
                SupportSQLiteStatement _stmt = DataCacheDaoImpl.this.__preparedStmtOfDeleteByTypeStatement.acquire();
                // A null key binds NULL, and type = NULL matches no row in SQL, so nothing is
                // deleted and 0 is returned.
                if (key == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, key);
                }
                DataCacheDaoImpl.this.__db.beginTransaction();
                try {
                    // Returns the number of rows deleted, which is 0 or 1 because type is the
                    // primary key.
                    Integer _result = _stmt.executeUpdateDelete();
                    DataCacheDaoImpl.this.__db.setTransactionSuccessful();
                    return _result;
                } finally {
                    DataCacheDaoImpl.this.__db.endTransaction();
                    DataCacheDaoImpl.this.__preparedStmtOfDeleteByTypeStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object findAllByKey(String key, Continuation<? super List<DataCache>> continuation) {
        // Substring match: the key "mod" becomes the pattern %mod%, which matches types such as
        // "mod_list" or "top_mods". Percent and underscore inside the key act as wildcards, and
        // SQLite's LIKE ignores ASCII case by default. A null key makes the whole pattern NULL, so
        // no rows are returned.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM data_cache WHERE type like '%' || ? || '%'", 1);
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        // The false flag opens no transaction, and the cancellation signal lets a cancelled
        // coroutine abort the running query.
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<List<DataCache>>() {

            @Override
            public List<DataCache> call() throws Exception {
                RoomDatabase _db = DataCacheDaoImpl.this.__db;
                Cursor _cursor = DBUtil.query(_db, _statement, false, null);
                try {
                    // Column indexes are looked up by name once, before the loop, and the lookup
                    // throws if a column is missing.
                    int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
                    // Presized to the row count; no matches give an empty list, not null.
                    List<DataCache> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        String _item_type = _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType);
                        String _item_data = _cursor.isNull(_cursorIndexOfData) ? null : _cursor.getString(_cursorIndexOfData);
                        _result.add(new DataCache(_item_type, _item_data));
                    }
                    return _result;
                } finally {
                    // The query object returns to the pool only after the cursor is closed.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object findByKey(String key, Continuation<? super DataCache> continuation) {
        // Exact match on the primary key, so at most one row comes back; a null key matches
        // nothing.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM data_cache WHERE type = ?", 1);
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        return CoroutinesRoom.execute(this.__db, false, DBUtil.createCancellationSignal(), new Callable<DataCache>() {

            @Override
            public DataCache call() throws Exception {
                String _tmpData;
                RoomDatabase _db = DataCacheDaoImpl.this.__db;
                Cursor _cursor = DBUtil.query(_db, _statement, false, null);
                try {
                    int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
                    DataCache _result = null;
                    // With no row, the result stays null, so callers get null for an unknown type.
                    if (_cursor.moveToFirst()) {
                        String _item_type = _cursor.isNull(_cursorIndexOfType) ? null : _cursor.getString(_cursorIndexOfType);
                        if (_cursor.isNull(_cursorIndexOfData)) {
                            _tmpData = null;
                        } else {
                            _tmpData = _cursor.getString(_cursorIndexOfData);
                        }
                        _result = new DataCache(_item_type, _tmpData);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * DataCache needs no type converters, so the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
