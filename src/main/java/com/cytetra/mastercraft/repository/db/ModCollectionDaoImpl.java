/*
 * Stores and reads rows of the SQLite table mod_collection through Room and exposes each operation
 * as a Kotlin suspend function. Writes either go through an insert-or-replace adapter or through
 * one shared, reusable UPDATE or DELETE statement per operation, and each write runs inside an
 * explicit transaction. Reads bind a pooled query, walk the cursor, and rebuild a
 * ModCollectionEntity from every column. The nine created_by_* columns are folded back into a
 * nested UserModel, and the items column goes through the shared ModItemListConverter. The
 * database handle, the converter and the prepared statements are shared by all calls, so every
 * acquired statement or query is released in a finally block.
 */
package com.cytetra.mastercraft.repository.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.cache.ModCollectionDao;
import app.cache.ModItemListConverter;

import com.cytetra.mastercraft.repository.model.ModCollectionEntity;
import com.cytetra.mastercraft.repository.model.ModItemModel;
import com.cytetra.mastercraft.repository.model.UserModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Each public operation takes a Continuation and returns Object, which is how a Kotlin suspend
 * function appears from Java. The returned Object is either the finished value or the coroutine
 * suspension marker, so Java callers should not cast it directly.
 */
public final class ModCollectionDaoImpl implements ModCollectionDao {
    /**
     * This is the single database handle that every method uses. It opens and closes the
     * transactions, runs cursor queries, and is passed to CoroutinesRoom to pick the executor.
     */
    public final RoomDatabase __db;

    /**
     * Writes a whole ModCollectionEntity as one row. It is used only by insert, and its bind
     * method fixes how each entity field maps onto the twenty placeholders.
     */
    public final EntityInsertionAdapter<ModCollectionEntity> __insertionAdapterOfModCollectionEntity;

    /**
     * One converter instance serves both directions. Writes call toJson when filling the items
     * column, and every reader calls fromJson on that column's text, so a change to its format
     * affects stored rows and reads together.
     */
    public final ModItemListConverter __modItemListConverter = new ModItemListConverter();

    /**
     * Sets uuid, updated and state on the row with a given cache_id. Unlike the plain uuid update,
     * it also changes state.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateUuidState;

    /**
     * Sets uuid and updated but leaves state untouched. A caller that also needs to move state
     * must use the statement above instead.
     */
    public final SharedSQLiteStatement __preparedStmtOfUpdateUuid;

    public final SharedSQLiteStatement __preparedStmtOfUpdateName;

    public final SharedSQLiteStatement __preparedStmtOfUpdateDescription;

    public final SharedSQLiteStatement __preparedStmtOfUpdateTags;

    public final SharedSQLiteStatement __preparedStmtOfUpdatePublic;

    public final SharedSQLiteStatement __preparedStmtOfUpdateItems;

    /**
     * Removes the row whose cache_id matches. It is used by deleteByCacheId.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteById;

    /**
     * Builds every adapter and shared statement once against the given database. A
     * SharedSQLiteStatement compiles its SQL lazily on first acquire, so construction itself runs
     * no SQL.
     */
    public ModCollectionDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // The adapter pairs createQuery with bind, and the placeholder positions in bind must
        // follow the column order listed in the INSERT text exactly.
        this.__insertionAdapterOfModCollectionEntity = new EntityInsertionAdapter<ModCollectionEntity>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE means a row that collides on a primary-key or unique
                // constraint is deleted and replaced by this one, so insert also acts as an
                // overwrite. Columns not in the list would fall back to their defaults on replace.
                return "INSERT OR REPLACE INTO `mod_collection` (`cache_id`,`id`,`name`,`created`,`updated`,`state`,`uuid`,`description`,`items`,`has_public`,`tags`,`created_by_displayName`,`created_by_avatar`,`created_by_accessToken`,`created_by_refreshToken`,`created_by_avatarPath`,`created_by_id`,`created_by_mcUsername`,`created_by_mcRealm`,`created_by_mcServer`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills placeholders 1 to 20 from the entity. Nullable object fields get an explicit
            // bindNull, because a statement reused from a previous call could otherwise keep an
            // old binding.
            @Override
            public void bind(final SupportSQLiteStatement stmt, final ModCollectionEntity value) {
                // cache_id, id, created and state come from primitive getters and are always bound
                // as numbers, never NULL.
                stmt.bindLong(1, value.getCache_id());
                stmt.bindLong(2, value.getId());
                // Every nullable String column follows this pattern: NULL when the getter returns
                // null, otherwise the text as is.
                if (value.getName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getName());
                }
                stmt.bindLong(4, value.getCreated());
                if (value.getUpdated() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getUpdated());
                }
                stmt.bindLong(6, value.getState());
                if (value.getUuid() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getUuid());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getDescription());
                }
                // The item list is stored as a single JSON text column; if the converter returns
                // null the column is NULL, and reads pass that NULL back through fromJson.
                final String _tmp = __modItemListConverter.toJson(value.getItems());
                if (_tmp == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, _tmp);
                }
                // The nullable Boolean is stored as an integer: true becomes 1, false becomes 0,
                // and null becomes NULL. Readers turn any non-zero value back into true.
                final Integer _tmp_1 = value.getHasPublic() == null ? null : (value.getHasPublic() ? 1 : 0);
                if (_tmp_1 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindLong(10, _tmp_1);
                }
                if (value.getTags() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getTags());
                }
                // The nested creator is flattened into columns 12 to 20. The readers rebuild it as
                // null only when all nine of those columns are NULL.
                final UserModel _tmpCreatedBy = value.getCreatedBy();
                if (_tmpCreatedBy != null) {
                    if (_tmpCreatedBy.getDisplayName() == null) {
                        stmt.bindNull(12);
                    } else {
                        stmt.bindString(12, _tmpCreatedBy.getDisplayName());
                    }
                    if (_tmpCreatedBy.getAvatar() == null) {
                        stmt.bindNull(13);
                    } else {
                        stmt.bindString(13, _tmpCreatedBy.getAvatar());
                    }
                    if (_tmpCreatedBy.getAccessToken() == null) {
                        stmt.bindNull(14);
                    } else {
                        stmt.bindString(14, _tmpCreatedBy.getAccessToken());
                    }
                    if (_tmpCreatedBy.getRefreshToken() == null) {
                        stmt.bindNull(15);
                    } else {
                        stmt.bindString(15, _tmpCreatedBy.getRefreshToken());
                    }
                    if (_tmpCreatedBy.getAvatarPath() == null) {
                        stmt.bindNull(16);
                    } else {
                        stmt.bindString(16, _tmpCreatedBy.getAvatarPath());
                    }
                    // created_by_id is a primitive long, so a non-null creator always writes a
                    // number here. A creator whose strings are all null therefore still reads back
                    // as a non-null UserModel.
                    stmt.bindLong(17, _tmpCreatedBy.getId());
                    if (_tmpCreatedBy.getMcUsername() == null) {
                        stmt.bindNull(18);
                    } else {
                        stmt.bindString(18, _tmpCreatedBy.getMcUsername());
                    }
                    if (_tmpCreatedBy.getMcRealm() == null) {
                        stmt.bindNull(19);
                    } else {
                        stmt.bindString(19, _tmpCreatedBy.getMcRealm());
                    }
                    if (_tmpCreatedBy.getMcServer() == null) {
                        stmt.bindNull(20);
                    } else {
                        stmt.bindString(20, _tmpCreatedBy.getMcServer());
                    }
                } else {
                    // With no creator, all nine flattened columns are NULL. That is exactly the
                    // case the readers turn back into a null createdBy, so this round-trips.
                    stmt.bindNull(12);
                    stmt.bindNull(13);
                    stmt.bindNull(14);
                    stmt.bindNull(15);
                    stmt.bindNull(16);
                    stmt.bindNull(17);
                    stmt.bindNull(18);
                    stmt.bindNull(19);
                    stmt.bindNull(20);
                }
            }
        };
        // The placeholder order is uuid=1, updated=2, state=3, cache_id=4, and updateUuidState
        // binds in that order.
        this.__preparedStmtOfUpdateUuidState = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE mod_collection SET uuid=?, updated=?, state=?  WHERE cache_id=?";
                return _query;
            }
        };
        // The placeholders are uuid=1, updated=2, cache_id=3. This statement has three
        // placeholders where its siblings have four.
        this.__preparedStmtOfUpdateUuid = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE mod_collection SET uuid=?, updated=?  WHERE cache_id=?";
                return _query;
            }
        };
        // The name, description, tags, has_public and items statements share one shape: updated=1,
        // the changed column=2, state=3, cache_id=4. The matching methods bind in that order.
        this.__preparedStmtOfUpdateName = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE mod_collection SET updated=?, name=?, state=?  WHERE cache_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateDescription = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE mod_collection SET updated=?, description=?, state=?  WHERE cache_id=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateTags = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE mod_collection SET updated=?, tags=?, state=?  WHERE cache_id=?";
                return _query;
            }
        };
        // has_public receives the same 1/0/NULL encoding used by the insert adapter.
        this.__preparedStmtOfUpdatePublic = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE mod_collection SET updated=?, has_public=?, state=?  WHERE cache_id=?";
                return _query;
            }
        };
        // items receives the converter's text form of the list, as on insert.
        this.__preparedStmtOfUpdateItems = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE mod_collection SET updated=?, items=?, state=?  WHERE cache_id=?";
                return _query;
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE mod_collection SET updated=?, state=?  WHERE cache_id=?";
                return _query;
            }
        };
        // The match is on cache_id, not on the id column used by findById.
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM mod_collection where cache_id = ?";
                return _query;
            }
        };
    }

    /**
     * Inserts or replaces the entity and resolves to the row id that the insertion adapter
     * reports.
     */
    @Override
    public Object insert(final ModCollectionEntity entity,
            final Continuation<? super Long> continuation) {
        // The true flag asks Room to run the callable as a write transaction on its transaction
        // executor. The callable also opens its own transaction, which nests inside that one.
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // The transaction is committed only if setTransactionSuccessful is reached. If the
                // insert throws, endTransaction in the finally block rolls it back and the
                // exception reaches the caller's coroutine.
                __db.beginTransaction();
                try {
                    // The id is captured before the commit and returned only after the finally
                    // block has ended the transaction.
                    final long _result = __insertionAdapterOfModCollectionEntity.insertAndReturnId(entity);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Sets uuid, updated and state for one cache_id and resolves to the number of rows changed.
     * That is 0 when no row has that cache_id.
     */
    @Override
    public Object updateUuidState(final long cacheId, final String uuid, final long updated,
            final int state, final Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // acquire hands out the shared compiled statement when it is free, or a fresh one
                // when another call holds it. The release in the finally block is what makes it
                // reusable again.
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUuidState.acquire();
                // A null uuid is bound as NULL, which clears the column. It does not leave the old
                // value in place.
                if (uuid == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, uuid);
                }
                _stmt.bindLong(2, updated);
                _stmt.bindLong(3, state);
                _stmt.bindLong(4, cacheId);
                // Binding happens before the transaction starts. Only executeUpdateDelete runs
                // inside it, and a failure there is rolled back by endTransaction.
                __db.beginTransaction();
                Integer _result;
                try {
                    // executeUpdateDelete returns the count of affected rows, and the count is
                    // boxed into the Integer result.
                    _result = _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                    // The statement is released only after the transaction has ended, so it is not
                    // handed to another caller while this one could still be using it.
                    __preparedStmtOfUpdateUuidState.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Sets only uuid and updated for one cache_id, keeps the current state, and resolves to the
     * affected row count.
     */
    @Override
    public Object updateUuid(final long cacheId, final String uuid, final long updated,
            final Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUuid.acquire();
                if (uuid == null) {
                    _stmt.bindNull(1);
                } else {
                    _stmt.bindString(1, uuid);
                }
                _stmt.bindLong(2, updated);
                _stmt.bindLong(3, cacheId);
                __db.beginTransaction();
                Integer _result;
                try {
                    _result = _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfUpdateUuid.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Updates the name together with updated and state for one cache_id, and resolves to the
     * number of rows changed. Passing null clears the name.
     */
    @Override
    public Object updateName(final long cacheId, final String name, final long updated,
            final int state, final Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateName.acquire();
                // updated binds first here, unlike in the uuid methods, because this statement's
                // SQL lists updated before name.
                _stmt.bindLong(1, updated);
                if (name == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, name);
                }
                _stmt.bindLong(3, state);
                _stmt.bindLong(4, cacheId);
                __db.beginTransaction();
                Integer _result;
                try {
                    _result = _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfUpdateName.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Updates the description together with updated and state for one cache_id, and resolves to
     * the row count. A null description is stored as NULL.
     */
    @Override
    public Object updateDescription(final long cacheId, final String description,
            final long updated, final int state, final Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDescription.acquire();
                _stmt.bindLong(1, updated);
                if (description == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, description);
                }
                _stmt.bindLong(3, state);
                _stmt.bindLong(4, cacheId);
                __db.beginTransaction();
                Integer _result;
                try {
                    _result = _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfUpdateDescription.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Replaces the tags text, which is stored as one string column, along with updated and state.
     * It resolves to the number of rows changed.
     */
    @Override
    public Object updateTags(final long cacheId, final String tags, final long updated,
            final int state, final Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTags.acquire();
                _stmt.bindLong(1, updated);
                if (tags == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, tags);
                }
                _stmt.bindLong(3, state);
                _stmt.bindLong(4, cacheId);
                __db.beginTransaction();
                Integer _result;
                try {
                    _result = _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfUpdateTags.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Sets the public flag together with updated and state for one cache_id, and resolves to the
     * affected row count.
     */
    @Override
    public Object updatePublic(final long cacheId, final Boolean hasPublic, final long updated,
            final int state, final Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePublic.acquire();
                _stmt.bindLong(1, updated);
                // Example: Boolean.TRUE binds 1, Boolean.FALSE binds 0, and null binds NULL. A
                // later read maps NULL back to null, not to false.
                final Integer _tmp = hasPublic == null ? null : (hasPublic ? 1 : 0);
                if (_tmp == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindLong(2, _tmp);
                }
                _stmt.bindLong(3, state);
                _stmt.bindLong(4, cacheId);
                __db.beginTransaction();
                Integer _result;
                try {
                    _result = _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfUpdatePublic.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Replaces the whole items list for one cache_id and stamps updated and state. Individual
     * items are not merged, and the call resolves to the row count.
     */
    @Override
    public Object updateItems(final long cacheId, final List<ModItemModel> items,
            final long updated, final int state, final Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateItems.acquire();
                _stmt.bindLong(1, updated);
                // The list is converted inside the callable, on the database executor. If toJson
                // returns null, the column becomes NULL.
                final String _tmp = __modItemListConverter.toJson(items);
                if (_tmp == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, _tmp);
                }
                _stmt.bindLong(3, state);
                _stmt.bindLong(4, cacheId);
                __db.beginTransaction();
                Integer _result;
                try {
                    _result = _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfUpdateItems.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Deletes the row with the given cache_id and resolves to Unit. The affected count is dropped,
     * so deleting a missing row completes normally.
     */
    @Override
    public Object deleteByCacheId(final long cacheId, final Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
                _stmt.bindLong(1, cacheId);
                __db.beginTransaction();
                try {
                    // The row count returned here is ignored. Only success or an exception reaches
                    // the caller.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteById.release(_stmt);
                }
            }
        }, continuation);
    }

    /**
     * Looks up a collection by its id column, not by cache_id. It resolves to the first matching
     * row, or null when none matches.
     */
    @Override
    public Object findById(final long id,
            final Continuation<? super ModCollectionEntity> continuation) {
        final String _sql = "SELECT * FROM mod_collection where id = ?";
        // RoomSQLiteQuery.acquire takes a query object from a shared pool, sized for one argument.
        // It is bound here on the calling thread and returned to the pool in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // The cancellation signal is handed to CoroutinesRoom along with the read, and the false
        // flag runs the read outside a transaction.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ModCollectionEntity>() {
            @Override
            public ModCollectionEntity call() throws Exception {
                // The cursor holds every column of every matching row. Only the first row is read
                // below.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indexes are resolved once by name before any row is read. If a named
                    // column is missing from the table, getColumnIndexOrThrow throws, and the
                    // finally block still closes the cursor.
                    final int _cursorIndexOfCacheId = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_id");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
                    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "items");
                    final int _cursorIndexOfHasPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "has_public");
                    final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_displayName");
                    final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_avatar");
                    final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_accessToken");
                    final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_refreshToken");
                    final int _cursorIndexOfAvatarPath = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_avatarPath");
                    // The Id_1 suffix separates the creator's created_by_id index from the
                    // collection's own id index above.
                    final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_id");
                    final int _cursorIndexOfMcUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_mcUsername");
                    final int _cursorIndexOfMcRealm = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_mcRealm");
                    final int _cursorIndexOfMcServer = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_mcServer");
                    final ModCollectionEntity _result;
                    // moveToFirst returns false on an empty result, which sends the method to the
                    // null branch. If several rows share the id, only the first one the cursor
                    // returns is mapped.
                    if (_cursor.moveToFirst()) {
                        final long _tmpCache_id;
                        _tmpCache_id = _cursor.getLong(_cursorIndexOfCacheId);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final long _tmpCreated;
                        _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
                        final Long _tmpUpdated;
                        if (_cursor.isNull(_cursorIndexOfUpdated)) {
                            _tmpUpdated = null;
                        } else {
                            _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
                        }
                        final int _tmpState;
                        _tmpState = _cursor.getInt(_cursorIndexOfState);
                        final String _tmpUuid;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmpUuid = null;
                        } else {
                            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                        }
                        final UserModel _tmpCreatedBy;
                        // The creator is treated as absent only when all nine flattened columns
                        // are NULL. If any one of them holds a value, a UserModel is built and
                        // each NULL field inside it becomes null.
                        if (_cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfAvatar) && _cursor.isNull(_cursorIndexOfAccessToken) && _cursor.isNull(_cursorIndexOfRefreshToken) && _cursor.isNull(_cursorIndexOfAvatarPath) && _cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfMcUsername) && _cursor.isNull(_cursorIndexOfMcRealm) && _cursor.isNull(_cursorIndexOfMcServer)) {
                            _tmpCreatedBy = null;
                        } else {
                            _tmpCreatedBy = new UserModel();
                            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                                _tmpCreatedBy.setDisplayName(null);
                            } else {
                                _tmpCreatedBy.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
                            }
                            if (_cursor.isNull(_cursorIndexOfAvatar)) {
                                _tmpCreatedBy.setAvatar(null);
                            } else {
                                _tmpCreatedBy.setAvatar(_cursor.getString(_cursorIndexOfAvatar));
                            }
                            if (_cursor.isNull(_cursorIndexOfAccessToken)) {
                                _tmpCreatedBy.setAccessToken(null);
                            } else {
                                _tmpCreatedBy.setAccessToken(_cursor.getString(_cursorIndexOfAccessToken));
                            }
                            if (_cursor.isNull(_cursorIndexOfRefreshToken)) {
                                _tmpCreatedBy.setRefreshToken(null);
                            } else {
                                _tmpCreatedBy.setRefreshToken(_cursor.getString(_cursorIndexOfRefreshToken));
                            }
                            if (_cursor.isNull(_cursorIndexOfAvatarPath)) {
                                _tmpCreatedBy.setAvatarPath(null);
                            } else {
                                _tmpCreatedBy.setAvatarPath(_cursor.getString(_cursorIndexOfAvatarPath));
                            }
                            // created_by_id is read with getLong and no NULL check. If the row has
                            // a display name but a NULL created_by_id, Android's cursor returns 0,
                            // so the creator's id becomes 0.
                            _tmpCreatedBy.setId(_cursor.getLong(_cursorIndexOfId_1));
                            if (_cursor.isNull(_cursorIndexOfMcUsername)) {
                                _tmpCreatedBy.setMcUsername(null);
                            } else {
                                _tmpCreatedBy.setMcUsername(_cursor.getString(_cursorIndexOfMcUsername));
                            }
                            if (_cursor.isNull(_cursorIndexOfMcRealm)) {
                                _tmpCreatedBy.setMcRealm(null);
                            } else {
                                _tmpCreatedBy.setMcRealm(_cursor.getString(_cursorIndexOfMcRealm));
                            }
                            if (_cursor.isNull(_cursorIndexOfMcServer)) {
                                _tmpCreatedBy.setMcServer(null);
                            } else {
                                _tmpCreatedBy.setMcServer(_cursor.getString(_cursorIndexOfMcServer));
                            }
                        }
                        // The seven core columns go through the constructor. The description,
                        // items, has_public, tags and creator are applied with setters afterwards.
                        _result = new ModCollectionEntity(_tmpCache_id,_tmpId,_tmpName,_tmpCreated,_tmpUpdated,_tmpState,_tmpUuid);
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _result.setDescription(null);
                        } else {
                            _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
                        }
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfItems)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfItems);
                        }
                        // A NULL items column reaches fromJson as null. Whatever the converter
                        // returns for null becomes the entity's list.
                        _result.setItems(__modItemListConverter.fromJson(_tmp));
                        final Integer _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfHasPublic)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfHasPublic);
                        }
                        // Example: a stored 0 gives false, 1 or 2 gives true, and NULL gives null.
                        _result.setHasPublic(_tmp_1 == null ? null : _tmp_1 != 0);
                        if (_cursor.isNull(_cursorIndexOfTags)) {
                            _result.setTags(null);
                        } else {
                            _result.setTags(_cursor.getString(_cursorIndexOfTags));
                        }
                        // The creator is attached last, and it may be null by the all-NULL rule
                        // above.
                        _result.setCreatedBy(_tmpCreatedBy);
                    } else {
                        // An empty cursor gives a null result, which the caller sees as a nullable
                        // entity.
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed and the pooled query released whether mapping succeeds
                    // or throws. After the release, _statement must not be touched again.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Looks up a collection by its uuid column. The parameter is named name but is bound against
     * uuid, and the call resolves to the first matching row or null.
     */
    @Override
    public Object findByUuid(final String name,
            final Continuation<? super ModCollectionEntity> continuation) {
        final String _sql = "SELECT * FROM mod_collection where uuid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Binding NULL makes uuid = ? match no row, since NULL = NULL is not true in SQL. So a
        // null argument always resolves to null, even when rows have a NULL uuid.
        if (name == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, name);
        }
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        // The read and mapping steps below match findById field for field. Only the WHERE column
        // differs.
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ModCollectionEntity>() {
            @Override
            public ModCollectionEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfCacheId = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_id");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
                    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "items");
                    final int _cursorIndexOfHasPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "has_public");
                    final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_displayName");
                    final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_avatar");
                    final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_accessToken");
                    final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_refreshToken");
                    final int _cursorIndexOfAvatarPath = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_avatarPath");
                    final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_id");
                    final int _cursorIndexOfMcUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_mcUsername");
                    final int _cursorIndexOfMcRealm = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_mcRealm");
                    final int _cursorIndexOfMcServer = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_mcServer");
                    final ModCollectionEntity _result;
                    // As with findById, only the first row is mapped when more than one row shares
                    // the uuid.
                    if (_cursor.moveToFirst()) {
                        final long _tmpCache_id;
                        _tmpCache_id = _cursor.getLong(_cursorIndexOfCacheId);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final long _tmpCreated;
                        _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
                        final Long _tmpUpdated;
                        if (_cursor.isNull(_cursorIndexOfUpdated)) {
                            _tmpUpdated = null;
                        } else {
                            _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
                        }
                        final int _tmpState;
                        _tmpState = _cursor.getInt(_cursorIndexOfState);
                        final String _tmpUuid;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmpUuid = null;
                        } else {
                            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                        }
                        final UserModel _tmpCreatedBy;
                        // The same all-nine-NULL test as in findById decides whether the creator
                        // is null or a populated UserModel.
                        if (_cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfAvatar) && _cursor.isNull(_cursorIndexOfAccessToken) && _cursor.isNull(_cursorIndexOfRefreshToken) && _cursor.isNull(_cursorIndexOfAvatarPath) && _cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfMcUsername) && _cursor.isNull(_cursorIndexOfMcRealm) && _cursor.isNull(_cursorIndexOfMcServer)) {
                            _tmpCreatedBy = null;
                        } else {
                            _tmpCreatedBy = new UserModel();
                            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                                _tmpCreatedBy.setDisplayName(null);
                            } else {
                                _tmpCreatedBy.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
                            }
                            if (_cursor.isNull(_cursorIndexOfAvatar)) {
                                _tmpCreatedBy.setAvatar(null);
                            } else {
                                _tmpCreatedBy.setAvatar(_cursor.getString(_cursorIndexOfAvatar));
                            }
                            if (_cursor.isNull(_cursorIndexOfAccessToken)) {
                                _tmpCreatedBy.setAccessToken(null);
                            } else {
                                _tmpCreatedBy.setAccessToken(_cursor.getString(_cursorIndexOfAccessToken));
                            }
                            if (_cursor.isNull(_cursorIndexOfRefreshToken)) {
                                _tmpCreatedBy.setRefreshToken(null);
                            } else {
                                _tmpCreatedBy.setRefreshToken(_cursor.getString(_cursorIndexOfRefreshToken));
                            }
                            if (_cursor.isNull(_cursorIndexOfAvatarPath)) {
                                _tmpCreatedBy.setAvatarPath(null);
                            } else {
                                _tmpCreatedBy.setAvatarPath(_cursor.getString(_cursorIndexOfAvatarPath));
                            }
                            // Here too, a NULL created_by_id on a non-null creator reads as 0.
                            _tmpCreatedBy.setId(_cursor.getLong(_cursorIndexOfId_1));
                            if (_cursor.isNull(_cursorIndexOfMcUsername)) {
                                _tmpCreatedBy.setMcUsername(null);
                            } else {
                                _tmpCreatedBy.setMcUsername(_cursor.getString(_cursorIndexOfMcUsername));
                            }
                            if (_cursor.isNull(_cursorIndexOfMcRealm)) {
                                _tmpCreatedBy.setMcRealm(null);
                            } else {
                                _tmpCreatedBy.setMcRealm(_cursor.getString(_cursorIndexOfMcRealm));
                            }
                            if (_cursor.isNull(_cursorIndexOfMcServer)) {
                                _tmpCreatedBy.setMcServer(null);
                            } else {
                                _tmpCreatedBy.setMcServer(_cursor.getString(_cursorIndexOfMcServer));
                            }
                        }
                        _result = new ModCollectionEntity(_tmpCache_id,_tmpId,_tmpName,_tmpCreated,_tmpUpdated,_tmpState,_tmpUuid);
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _result.setDescription(null);
                        } else {
                            _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
                        }
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfItems)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfItems);
                        }
                        // Items are decoded through the same shared converter instance used for
                        // writes.
                        _result.setItems(__modItemListConverter.fromJson(_tmp));
                        final Integer _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfHasPublic)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfHasPublic);
                        }
                        _result.setHasPublic(_tmp_1 == null ? null : _tmp_1 != 0);
                        if (_cursor.isNull(_cursorIndexOfTags)) {
                            _result.setTags(null);
                        } else {
                            _result.setTags(_cursor.getString(_cursorIndexOfTags));
                        }
                        _result.setCreatedBy(_tmpCreatedBy);
                    } else {
                        _result = null;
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
     * Returns every collection as a list, newest updated first. An empty table gives an empty
     * list, never null.
     */
    @Override
    public Object getAll(final Continuation<? super List<ModCollectionEntity>> continuation) {
        // In SQLite, rows whose updated is NULL sort after all non-NULL values in descending
        // order, so never-updated rows come last.
        final String _sql = "SELECT * FROM mod_collection order by updated desc";
        // The query takes zero arguments, so nothing is bound before it runs.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ModCollectionEntity>>() {
            @Override
            public List<ModCollectionEntity> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfCacheId = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_id");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
                    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "items");
                    final int _cursorIndexOfHasPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "has_public");
                    final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_displayName");
                    final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_avatar");
                    final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_accessToken");
                    final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_refreshToken");
                    final int _cursorIndexOfAvatarPath = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_avatarPath");
                    final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_id");
                    final int _cursorIndexOfMcUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_mcUsername");
                    final int _cursorIndexOfMcRealm = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_mcRealm");
                    final int _cursorIndexOfMcServer = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_mcServer");
                    // The list is pre-sized to the cursor's row count, so adding the rows never
                    // needs to grow it.
                    final List<ModCollectionEntity> _result = new ArrayList<ModCollectionEntity>(_cursor.getCount());
                    // moveToNext starts before the first row, so each iteration maps exactly one
                    // row, and the loop simply does not run on an empty cursor.
                    while (_cursor.moveToNext()) {
                        final ModCollectionEntity _item;
                        final long _tmpCache_id;
                        _tmpCache_id = _cursor.getLong(_cursorIndexOfCacheId);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final long _tmpCreated;
                        _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
                        final Long _tmpUpdated;
                        if (_cursor.isNull(_cursorIndexOfUpdated)) {
                            _tmpUpdated = null;
                        } else {
                            _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
                        }
                        final int _tmpState;
                        _tmpState = _cursor.getInt(_cursorIndexOfState);
                        final String _tmpUuid;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmpUuid = null;
                        } else {
                            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                        }
                        final UserModel _tmpCreatedBy;
                        // The creator rule is applied again for each row, so one row may get a
                        // null creator while the next gets a populated one.
                        if (_cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfAvatar) && _cursor.isNull(_cursorIndexOfAccessToken) && _cursor.isNull(_cursorIndexOfRefreshToken) && _cursor.isNull(_cursorIndexOfAvatarPath) && _cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfMcUsername) && _cursor.isNull(_cursorIndexOfMcRealm) && _cursor.isNull(_cursorIndexOfMcServer)) {
                            _tmpCreatedBy = null;
                        } else {
                            _tmpCreatedBy = new UserModel();
                            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                                _tmpCreatedBy.setDisplayName(null);
                            } else {
                                _tmpCreatedBy.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
                            }
                            if (_cursor.isNull(_cursorIndexOfAvatar)) {
                                _tmpCreatedBy.setAvatar(null);
                            } else {
                                _tmpCreatedBy.setAvatar(_cursor.getString(_cursorIndexOfAvatar));
                            }
                            if (_cursor.isNull(_cursorIndexOfAccessToken)) {
                                _tmpCreatedBy.setAccessToken(null);
                            } else {
                                _tmpCreatedBy.setAccessToken(_cursor.getString(_cursorIndexOfAccessToken));
                            }
                            if (_cursor.isNull(_cursorIndexOfRefreshToken)) {
                                _tmpCreatedBy.setRefreshToken(null);
                            } else {
                                _tmpCreatedBy.setRefreshToken(_cursor.getString(_cursorIndexOfRefreshToken));
                            }
                            if (_cursor.isNull(_cursorIndexOfAvatarPath)) {
                                _tmpCreatedBy.setAvatarPath(null);
                            } else {
                                _tmpCreatedBy.setAvatarPath(_cursor.getString(_cursorIndexOfAvatarPath));
                            }
                            _tmpCreatedBy.setId(_cursor.getLong(_cursorIndexOfId_1));
                            if (_cursor.isNull(_cursorIndexOfMcUsername)) {
                                _tmpCreatedBy.setMcUsername(null);
                            } else {
                                _tmpCreatedBy.setMcUsername(_cursor.getString(_cursorIndexOfMcUsername));
                            }
                            if (_cursor.isNull(_cursorIndexOfMcRealm)) {
                                _tmpCreatedBy.setMcRealm(null);
                            } else {
                                _tmpCreatedBy.setMcRealm(_cursor.getString(_cursorIndexOfMcRealm));
                            }
                            if (_cursor.isNull(_cursorIndexOfMcServer)) {
                                _tmpCreatedBy.setMcServer(null);
                            } else {
                                _tmpCreatedBy.setMcServer(_cursor.getString(_cursorIndexOfMcServer));
                            }
                        }
                        // A new entity is built for every row, so no row in the list shares an
                        // object with another.
                        _item = new ModCollectionEntity(_tmpCache_id,_tmpId,_tmpName,_tmpCreated,_tmpUpdated,_tmpState,_tmpUuid);
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _item.setDescription(null);
                        } else {
                            _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
                        }
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfItems)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfItems);
                        }
                        // fromJson runs once per row, so its cost grows with the number of rows
                        // returned.
                        _item.setItems(__modItemListConverter.fromJson(_tmp));
                        final Integer _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfHasPublic)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfHasPublic);
                        }
                        _item.setHasPublic(_tmp_1 == null ? null : _tmp_1 != 0);
                        if (_cursor.isNull(_cursorIndexOfTags)) {
                            _item.setTags(null);
                        } else {
                            _item.setTags(_cursor.getString(_cursorIndexOfTags));
                        }
                        _item.setCreatedBy(_tmpCreatedBy);
                        // Rows are added in cursor order, which keeps the updated-descending order
                        // from the SQL.
                        _result.add(_item);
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
     * Looks up a collection by cache_id, the same key the update and delete statements use. It
     * resolves to the matching row or null.
     */
    @Override
    public Object getByCacheId(final long cacheId,
            final Continuation<? super ModCollectionEntity> continuation) {
        // Filtering on cache_id ties this read to the rows that the update methods change.
        final String _sql = "SELECT * FROM mod_collection where cache_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, cacheId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ModCollectionEntity>() {
            @Override
            public ModCollectionEntity call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfCacheId = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_id");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
                    final int _cursorIndexOfUpdated = CursorUtil.getColumnIndexOrThrow(_cursor, "updated");
                    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfItems = CursorUtil.getColumnIndexOrThrow(_cursor, "items");
                    final int _cursorIndexOfHasPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "has_public");
                    final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
                    final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_displayName");
                    final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_avatar");
                    final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_accessToken");
                    final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_refreshToken");
                    final int _cursorIndexOfAvatarPath = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_avatarPath");
                    final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_id");
                    final int _cursorIndexOfMcUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_mcUsername");
                    final int _cursorIndexOfMcRealm = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_mcRealm");
                    final int _cursorIndexOfMcServer = CursorUtil.getColumnIndexOrThrow(_cursor, "created_by_mcServer");
                    final ModCollectionEntity _result;
                    // A missing cache_id leaves the cursor empty and produces a null result.
                    if (_cursor.moveToFirst()) {
                        final long _tmpCache_id;
                        _tmpCache_id = _cursor.getLong(_cursorIndexOfCacheId);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final long _tmpCreated;
                        _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
                        final Long _tmpUpdated;
                        if (_cursor.isNull(_cursorIndexOfUpdated)) {
                            _tmpUpdated = null;
                        } else {
                            _tmpUpdated = _cursor.getLong(_cursorIndexOfUpdated);
                        }
                        final int _tmpState;
                        _tmpState = _cursor.getInt(_cursorIndexOfState);
                        final String _tmpUuid;
                        if (_cursor.isNull(_cursorIndexOfUuid)) {
                            _tmpUuid = null;
                        } else {
                            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
                        }
                        final UserModel _tmpCreatedBy;
                        // An absent creator is written as nine NULLs by the insert adapter, and
                        // this test turns those nine NULLs back into a null createdBy.
                        if (_cursor.isNull(_cursorIndexOfDisplayName) && _cursor.isNull(_cursorIndexOfAvatar) && _cursor.isNull(_cursorIndexOfAccessToken) && _cursor.isNull(_cursorIndexOfRefreshToken) && _cursor.isNull(_cursorIndexOfAvatarPath) && _cursor.isNull(_cursorIndexOfId_1) && _cursor.isNull(_cursorIndexOfMcUsername) && _cursor.isNull(_cursorIndexOfMcRealm) && _cursor.isNull(_cursorIndexOfMcServer)) {
                            _tmpCreatedBy = null;
                        } else {
                            _tmpCreatedBy = new UserModel();
                            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                                _tmpCreatedBy.setDisplayName(null);
                            } else {
                                _tmpCreatedBy.setDisplayName(_cursor.getString(_cursorIndexOfDisplayName));
                            }
                            if (_cursor.isNull(_cursorIndexOfAvatar)) {
                                _tmpCreatedBy.setAvatar(null);
                            } else {
                                _tmpCreatedBy.setAvatar(_cursor.getString(_cursorIndexOfAvatar));
                            }
                            if (_cursor.isNull(_cursorIndexOfAccessToken)) {
                                _tmpCreatedBy.setAccessToken(null);
                            } else {
                                _tmpCreatedBy.setAccessToken(_cursor.getString(_cursorIndexOfAccessToken));
                            }
                            if (_cursor.isNull(_cursorIndexOfRefreshToken)) {
                                _tmpCreatedBy.setRefreshToken(null);
                            } else {
                                _tmpCreatedBy.setRefreshToken(_cursor.getString(_cursorIndexOfRefreshToken));
                            }
                            if (_cursor.isNull(_cursorIndexOfAvatarPath)) {
                                _tmpCreatedBy.setAvatarPath(null);
                            } else {
                                _tmpCreatedBy.setAvatarPath(_cursor.getString(_cursorIndexOfAvatarPath));
                            }
                            // Reading created_by_id with getLong turns a NULL into 0 once any
                            // other creator field is present.
                            _tmpCreatedBy.setId(_cursor.getLong(_cursorIndexOfId_1));
                            if (_cursor.isNull(_cursorIndexOfMcUsername)) {
                                _tmpCreatedBy.setMcUsername(null);
                            } else {
                                _tmpCreatedBy.setMcUsername(_cursor.getString(_cursorIndexOfMcUsername));
                            }
                            if (_cursor.isNull(_cursorIndexOfMcRealm)) {
                                _tmpCreatedBy.setMcRealm(null);
                            } else {
                                _tmpCreatedBy.setMcRealm(_cursor.getString(_cursorIndexOfMcRealm));
                            }
                            if (_cursor.isNull(_cursorIndexOfMcServer)) {
                                _tmpCreatedBy.setMcServer(null);
                            } else {
                                _tmpCreatedBy.setMcServer(_cursor.getString(_cursorIndexOfMcServer));
                            }
                        }
                        _result = new ModCollectionEntity(_tmpCache_id,_tmpId,_tmpName,_tmpCreated,_tmpUpdated,_tmpState,_tmpUuid);
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _result.setDescription(null);
                        } else {
                            _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
                        }
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfItems)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfItems);
                        }
                        // The items text is passed back through the converter, reversing the
                        // toJson step on insert.
                        _result.setItems(__modItemListConverter.fromJson(_tmp));
                        final Integer _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfHasPublic)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfHasPublic);
                        }
                        // The integer is turned back into a Boolean: non-zero is true, zero is
                        // false, and NULL stays null.
                        _result.setHasPublic(_tmp_1 == null ? null : _tmp_1 != 0);
                        if (_cursor.isNull(_cursorIndexOfTags)) {
                            _result.setTags(null);
                        } else {
                            _result.setTags(_cursor.getString(_cursorIndexOfTags));
                        }
                        _result.setCreatedBy(_tmpCreatedBy);
                    } else {
                        _result = null;
                    }
                    // The caller receives either a fully populated entity or null. No partially
                    // mapped entity escapes, because mapping either finishes or throws.
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Reports that this DAO needs no type converters supplied from outside. The item-list
     * converter is created directly in the field above instead.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
