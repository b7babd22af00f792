/*
 * Maps rows of the mod_item table to ModItemEntity objects and back for the ModItemDao interface,
 * running each call as a coroutine through CoroutinesRoom. Reads build a RoomSQLiteQuery and bind
 * its arguments on the caller's thread. Then, inside a Callable, they open a cursor, find each
 * column by name, decode the two list columns from JSON text with the converter fields and the
 * boolean columns from integers, and finally close the cursor and release the query. Writes borrow
 * a statement created in the constructor, bind it, run it between beginTransaction,
 * setTransactionSuccessful and endTransaction, and hand the statement back. The insert adapter and
 * all four readers share the same converter instances, so what an entity is written as must be
 * what fromJson can read back.
 */
package com.cytetra.mastercraft.repository.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.cache.ItemFileListConverter;
import app.cache.ModItemDao;
import app.cache.StringListConverter;

import com.cytetra.mastercraft.repository.model.ItemFile;
import com.cytetra.mastercraft.repository.model.ModItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Every method takes a Continuation and returns Object, the Java shape of a Kotlin suspend
 * function: the returned value is either the result itself or a marker that the call suspended and
 * will resume the continuation later with the result or an exception.
 */
public final class ModItemDaoImpl implements ModItemDao {

    /**
     * All reads and writes run against this database, and the write methods open and end
     * transactions on it directly, so it must be the same database the statements below were
     * created for.
     */
    public final RoomDatabase database;

    /**
     * Encodes image_files on insert and decodes it in getAll, findByUuid, findById and
     * searchByName; this one instance serves all five.
     */
    public final StringListConverter stringListConverter = new StringListConverter();


    /**
     * Plays the same role for the files column, turning a List of ItemFile into text on insert and
     * back into a list on every read.
     */
    public final ItemFileListConverter itemFileListConverter = new ItemFileListConverter();

    /**
     * Writes a whole entity with INSERT OR REPLACE; insert is the only method that uses it.
     */
    public final EntityInsertionAdapter<ModItemEntity> insertAdapter;

    /**
     * Holds the prepared UPDATE for updateStats; acquire lends it out and release gives it back,
     * so the SQL is not compiled again on each call.
     */
    public final SharedSQLiteStatement updateStatsStatement;

    /**
     * Prepared UPDATE used only by updateUuid, borrowed and returned the same way.
     */
    public final SharedSQLiteStatement updateUuidStatement;

    /**
     * Prepared UPDATE used only by updateFiles.
     */
    public final SharedSQLiteStatement updateFilesStatement;

    /**
     * Prepared DELETE used only by delete.
     */
    public final SharedSQLiteStatement deleteStatement;


    /**
     * Builds the insert adapter and the shared statements from their SQL text; nothing is sent to
     * the database here, only when a method later acquires or runs them.
     */
    public ModItemDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<ModItemEntity>(database) {
            @Override
            public String createQuery() {
                // The sixteen placeholders follow the column list one for one, so bind must fill
                // index 1 for rowId through 16 for is_description_markdown. nullif(?, 0) turns a
                // bound rowId of 0 into NULL, e.g. rowId 0 becomes NULL and rowId 12 stays 12. OR
                // REPLACE removes any existing row that clashes on a unique or primary key and
                // writes this one in its place, rather than failing.
                return "INSERT OR REPLACE INTO `mod_item` (`rowId`,`id`,`name`,`cat_id`,`tags`,`image_files`,`description`,`liked`,`like_num`,`comment_num`,`download_num`,`updated`,`file`,`uuid`,`files`,`is_description_markdown`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ModItemEntity entity) {
                // rowId is bound as it is; the 0 case is handled by nullif in the SQL, not here.
                statement.bindLong(1, entity.getRowId());
                statement.bindLong(2, entity.getId());
                if (entity.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getName());
                }
                statement.bindLong(4, entity.getCatId());
                if (entity.getTags() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getTags());
                }

                // The image list is stored as text produced by toJson. The readers decode it with
                // fromJson, so the two must stay a matching pair.
                String imageFilesJson = ModItemDaoImpl.this.stringListConverter.toJson(entity.getImageFiles());
                if (imageFilesJson == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, imageFilesJson);
                }
                if (entity.getDescription() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getDescription());
                }

                // SQLite has no boolean type, so liked is stored as 1 or 0; the readers treat any
                // nonzero value as true.
                statement.bindLong(8, ((long) (entity.getLiked() ? 1 : 0)));
                statement.bindLong(9, entity.getLikeNum());
                statement.bindLong(10, entity.getCommentNum());
                statement.bindLong(11, entity.getDownloadNum());
                // updated is the sort key for getAll and searchByName, where larger values come
                // first.
                statement.bindLong(12, entity.getUpdated());

                if (entity.getFile() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getFile());
                }
                // A row stored with a NULL uuid can't be reached by findByUuid, updateStats or
                // updateFiles, because their uuid = ? condition never matches NULL.
                if (entity.getUuid() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getUuid());
                }

                // The files list is stored as text from toJson and decoded by fromJson in every
                // reader. The pair must change together.
                String filesJson = ModItemDaoImpl.this.itemFileListConverter.toJson(entity.getFiles());
                if (filesJson == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, filesJson);
                }

                // Boolean -> Integer
                Integer isMarkdownInt;
                // A null flag stays NULL in the column instead of collapsing to 0, keeping three
                // states: true is 1, false is 0, null is NULL; the readers reverse exactly this
                // mapping.
                if (entity.isDescriptionMarkdown() == null) {
                    isMarkdownInt = null;
                } else {
                    isMarkdownInt = entity.isDescriptionMarkdown() ? 1 : 0;
                }
                if (isMarkdownInt == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, isMarkdownInt);
                }
            }
        };
        // Placeholders run comment_num, liked, like_num, download_num, updated, then uuid in the
        // WHERE clause; updateStats binds indices 1 to 6 in that order, so editing this SQL means
        // rebinding there.
        this.updateStatsStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE mod_item SET comment_num=?, liked=?, like_num=?, download_num=?, updated=?  WHERE uuid=?";
            }
        };
        // The only statement here that writes uuid; it selects rows by id, and the binding order
        // is uuid, updated, id.
        this.updateUuidStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE mod_item SET uuid=?, updated=? WHERE id=?";
            }
        };
        // Takes files as text that is already encoded; the binding order is files, updated, uuid.
        this.updateFilesStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE mod_item SET files=?, updated=? WHERE uuid=?";
            }
        };
        // Removes every row whose id matches, not only the first.
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM mod_item WHERE id=?";
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE mod_item SET file=? WHERE id=?";
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE mod_item SET file=? WHERE uuid=?";
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM mod_item WHERE uuid=?";
            }
        };
    }

    /**
     * Empty because the converters this class needs are created as its own fields above.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object getAll(Continuation<? super List<ModItemEntity>> continuation) {
        // The second argument is the count of ? placeholders, here 0. Rows come newest first, e.g.
        // a row with updated 300 is listed before one with 200.
        final RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT * from mod_item order by updated desc", 0);
        // Lets cancelling the calling coroutine cancel the running query through this signal.
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        // false means the read is not wrapped in a transaction; the Callable's return value
        // resumes the continuation, and an exception thrown inside it is delivered to the caller
        // instead.
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<List<ModItemEntity>>() {
            @Override
            public List<ModItemEntity> call() throws Exception {
                // The cursor must be closed and the query released whatever happens, which is why
                // the reading is done inside try and the cleanup in finally.
                Cursor cursor = DBUtil.query(ModItemDaoImpl.this.database, sqlQuery, false, null);
                try {
                    // Columns are located by name because SELECT * fixes no order; a missing
                    // column makes getColumnIndexOrThrow throw IllegalArgumentException before any
                    // row is read.
                    int rowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int catIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_id");
                    int tagsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tags");
                    int imageFilesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "image_files");
                    int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    int likeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "liked");
                    int likeNumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "like_num");
                    int commentNumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "comment_num");
                    int downloadNumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "download_num");
                    int updatedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updated");
                    int fileIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file");
                    int uuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
                    int filesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "files");
                    int isDescriptionMarkdownIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_description_markdown");
                    // getCount sizes the list up front; an empty table yields an empty list, never
                    // null.
                    List<ModItemEntity> list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Numeric columns are read directly, while only the nullable text columns
                        // are checked with isNull first.
                        int rowId = cursor.getInt(rowIdIndex);
                        int id = cursor.getInt(idIndex);
                        String name;
                        if (cursor.isNull(nameIndex)) {
                            name = null;
                        } else {
                            name = cursor.getString(nameIndex);
                        }
                        int catId = cursor.getInt(catIdIndex);
                        String tags;
                        if (cursor.isNull(tagsIndex)) {
                            tags = null;
                        } else {
                            tags = cursor.getString(tagsIndex);
                        }

                        String imageFilesJson;
                        if (cursor.isNull(imageFilesIndex)) {
                            imageFilesJson = null;
                        } else {
                            imageFilesJson = cursor.getString(imageFilesIndex);
                        }
                        // When the column is NULL, fromJson receives null; what comes back then
                        // depends on the converter.
                        List<String> imageFiles = ModItemDaoImpl.this.stringListConverter.fromJson(imageFilesJson);
                        String description;
                        if (cursor.isNull(descriptionIndex)) {
                            description = null;
                        } else {
                            description = cursor.getString(descriptionIndex);
                        }
                        // Any nonzero stored value counts as true, e.g. 1 gives true, 0 gives
                        // false.
                        boolean liked = cursor.getInt(likeIndex) != 0;
                        int likeNum = cursor.getInt(likeNumIndex);
                        int commentNum = cursor.getInt(commentNumIndex);
                        int downloadNum = cursor.getInt(downloadNumIndex);
                        // Read as a long, the same width the insert adapter and the updates bind.
                        long updatedTs = cursor.getLong(updatedIndex);
                        String fileName;
                        if (cursor.isNull(fileIndex)) {
                            fileName = null;
                        } else {
                            fileName = cursor.getString(fileIndex);
                        }
                        String uuid;
                        if (cursor.isNull(uuidIndex)) {
                            uuid = null;
                        } else {
                            uuid = cursor.getString(uuidIndex);
                        }

                        String filesJson;
                        if (cursor.isNull(filesIndex)) {
                            filesJson = null;
                        } else {
                            filesJson = cursor.getString(filesIndex);
                        }
                        List<ItemFile> files = ModItemDaoImpl.this.itemFileListConverter.fromJson(filesJson);

                        // The constructor takes fifteen values; is_description_markdown is not
                        // among them, so it is applied after construction through the setter.
                        ModItemEntity entity = new ModItemEntity(rowId, id, name, catId, tags, imageFiles,
                                description, liked, likeNum, commentNum, downloadNum, updatedTs, fileName, uuid, files);
                        // Integer -> Boolean
                        Integer isDescriptionMarkdownInt;
                        // NULL keeps the flag null; otherwise 0 gives false and any other number
                        // gives true.
                        if (cursor.isNull(isDescriptionMarkdownIndex)) {
                            isDescriptionMarkdownInt = null;
                        } else {
                            isDescriptionMarkdownInt = cursor.getInt(isDescriptionMarkdownIndex);
                        }
                        Boolean isDescriptionMarkdown;
                        if (isDescriptionMarkdownInt == null) {
                            isDescriptionMarkdown = null;
                        } else {
                            isDescriptionMarkdown = isDescriptionMarkdownInt != 0;
                        }
                        entity.setDescriptionMarkdown(isDescriptionMarkdown);

                        list.add(entity);
                    }
                    return list;
                } finally {
                    // Runs even if a column lookup or a converter throws; once released, the
                    // pooled query must not be touched again.
                    cursor.close();
                    sqlQuery.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object findByUuid(String uuid, Continuation<? super ModItemEntity> continuation) {
        // The argument is bound here on the calling thread, and the finished query is captured by
        // the Callable that runs it.
        final RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT * from mod_item WHERE uuid=?", 1);
        // A null uuid is bound as NULL, and since uuid = NULL is never true in SQL, the lookup
        // finds no row and the method returns null.
        if (uuid == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, uuid);
        }
        // Gives the read the same cancellation hook as getAll.
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<ModItemEntity>() {
            @Override
            public ModItemEntity call() throws Exception {
                // Only the cursor work happens inside the Callable; binding has already been done
                // outside it.
                Cursor cursor = DBUtil.query(ModItemDaoImpl.this.database, sqlQuery, false, null);
                try {
                    int rowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int catIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_id");
                    int tagsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tags");
                    int imageFilesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "image_files");
                    int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    int likeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "liked");
                    int likeNumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "like_num");
                    int commentNumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "comment_num");
                    int downloadNumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "download_num");
                    int updatedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updated");
                    int fileIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file");
                    int uuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
                    int filesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "files");
                    int isDescriptionMarkdownIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_description_markdown");
                    ModItemEntity entity;
                    // Only the first row is decoded; if several rows share the uuid the rest are
                    // ignored, and with no match the result is null.
                    if (cursor.moveToFirst()) {
                        int rowId = cursor.getInt(rowIdIndex);
                        int id = cursor.getInt(idIndex);
                        String name;
                        if (cursor.isNull(nameIndex)) {
                            name = null;
                        } else {
                            name = cursor.getString(nameIndex);
                        }
                        int catId = cursor.getInt(catIdIndex);
                        String tags;
                        if (cursor.isNull(tagsIndex)) {
                            tags = null;
                        } else {
                            tags = cursor.getString(tagsIndex);
                        }
                        String imageFilesJson;
                        if (cursor.isNull(imageFilesIndex)) {
                            imageFilesJson = null;
                        } else {
                            imageFilesJson = cursor.getString(imageFilesIndex);
                        }
                        // Decoded with the same converter instance the insert adapter encoded
                        // with.
                        List<String> imageFiles = ModItemDaoImpl.this.stringListConverter.fromJson(imageFilesJson);
                        String description;
                        if (cursor.isNull(descriptionIndex)) {
                            description = null;
                        } else {
                            description = cursor.getString(descriptionIndex);
                        }
                        boolean liked = cursor.getInt(likeIndex) != 0;
                        int likeNum = cursor.getInt(likeNumIndex);
                        int commentNum = cursor.getInt(commentNumIndex);
                        int downloadNum = cursor.getInt(downloadNumIndex);
                        long updatedTs = cursor.getLong(updatedIndex);
                        String fileName;
                        if (cursor.isNull(fileIndex)) {
                            fileName = null;
                        } else {
                            fileName = cursor.getString(fileIndex);
                        }
                        String uuidVal;
                        if (cursor.isNull(uuidIndex)) {
                            uuidVal = null;
                        } else {
                            uuidVal = cursor.getString(uuidIndex);
                        }
                        String filesJson;
                        if (cursor.isNull(filesIndex)) {
                            filesJson = null;
                        } else {
                            filesJson = cursor.getString(filesIndex);
                        }
                        List<ItemFile> files = ModItemDaoImpl.this.itemFileListConverter.fromJson(filesJson);

                        // The entity is built from the same fifteen values as in getAll, so a
                        // change to the ModItemEntity constructor must be mirrored in all four
                        // readers.
                        entity = new ModItemEntity(rowId, id, name, catId, tags, imageFiles,
                                description, liked, likeNum, commentNum, downloadNum, updatedTs, fileName, uuidVal, files);
                        Integer isDescriptionMarkdownInt;
                        Boolean isDescriptionMarkdown;
                        if (cursor.isNull(isDescriptionMarkdownIndex)) {
                            isDescriptionMarkdownInt = null;
                        } else {
                            isDescriptionMarkdownInt = cursor.getInt(isDescriptionMarkdownIndex);
                        }
                        if (isDescriptionMarkdownInt == null) {
                            isDescriptionMarkdown = null;
                        } else {
                            isDescriptionMarkdown = isDescriptionMarkdownInt != 0;
                        }
                        // Applied last because the constructor has no parameter for it.
                        entity.setDescriptionMarkdown(isDescriptionMarkdown);
                    } else {
                        entity = null;
                    }
                    return entity;
                } finally {
                    // Cleanup order matches getAll: close the cursor first, then hand the query
                    // back to the pool.
                    cursor.close();
                    sqlQuery.release();
                }
            }
        }, continuation);
    }

    /**
     * Overwrites the counters, liked flag and updated time on rows matching uuid and returns how
     * many changed; an unknown or null uuid changes nothing and returns 0.
     */
    @Override
    public Object updateStats(final String uuid, final int commentNum, final boolean liked, final int likeNum, final int downloadNum, final long updated, Continuation<? super Integer> continuation) {
        // true makes CoroutinesRoom run the Callable as transactional work, in keeping with the
        // transaction opened explicitly inside it.
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Borrows the shared statement; it is released in finally, so a failed update does
                // not leave it checked out.
                SupportSQLiteStatement statement = ModItemDaoImpl.this.updateStatsStatement.acquire();
                statement.bindLong(1, commentNum);
                // Same 1/0 encoding as the insert adapter, so the readers decode it the same way.
                statement.bindLong(2, (long) (liked ? 1 : 0));
                statement.bindLong(3, likeNum);
                statement.bindLong(4, downloadNum);
                statement.bindLong(5, updated);
                if (uuid == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, uuid);
                }
                // Binding is done before the transaction opens; only the update itself runs inside
                // it.
                ModItemDaoImpl.this.database.beginTransaction();
                try {
                    // executeUpdateDelete returns how many rows the UPDATE changed, e.g. 2 if two
                    // rows carry this uuid.
                    Integer rows = statement.executeUpdateDelete();
                    // Without this call endTransaction rolls back; if the update throws, this line
                    // is skipped, the table stays unchanged and the exception reaches the caller.
                    ModItemDaoImpl.this.database.setTransactionSuccessful();
                    return rows;
                } finally {
                    // The transaction is ended before the statement is returned for reuse.
                    ModItemDaoImpl.this.database.endTransaction();
                    ModItemDaoImpl.this.updateStatsStatement.release(statement);
                }
            }
        }, continuation);
    }

    /**
     * Decodes exactly like findByUuid but is keyed on id, which is bound as a long, so there is no
     * null case.
     */
    @Override
    public Object findById(int id, Continuation<? super ModItemEntity> continuation) {
        final RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT * from mod_item WHERE id=?", 1);
        sqlQuery.bindLong(1, id);
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<ModItemEntity>() {
            @Override
            public ModItemEntity call() throws Exception {
                // The cursor is opened inside the Callable, so it lives only for the length of
                // this call.
                Cursor cursor = DBUtil.query(ModItemDaoImpl.this.database, sqlQuery, false, null);
                try {
                    // Looked up by name as in the other readers; a missing column throws before
                    // the row is read.
                    int rowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int catIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_id");
                    int tagsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tags");
                    int imageFilesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "image_files");
                    int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    int likeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "liked");
                    int likeNumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "like_num");
                    int commentNumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "comment_num");
                    int downloadNumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "download_num");
                    int updatedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updated");
                    int fileIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file");
                    int uuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
                    int filesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "files");
                    int isDescriptionMarkdownIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_description_markdown");
                    ModItemEntity entity;
                    // Only the first matching row is read; no match gives null.
                    if (cursor.moveToFirst()) {
                        int rowId = cursor.getInt(rowIdIndex);
                        int idVal = cursor.getInt(idIndex);
                        String name;
                        if (cursor.isNull(nameIndex)) {
                            name = null;
                        } else {
                            name = cursor.getString(nameIndex);
                        }
                        int catId = cursor.getInt(catIdIndex);
                        String tags;
                        if (cursor.isNull(tagsIndex)) {
                            tags = null;
                        } else {
                            tags = cursor.getString(tagsIndex);
                        }
                        String imageFilesJson;
                        if (cursor.isNull(imageFilesIndex)) {
                            imageFilesJson = null;
                        } else {
                            imageFilesJson = cursor.getString(imageFilesIndex);
                        }
                        // The image list comes back through the same fromJson as everywhere else.
                        List<String> imageFiles = ModItemDaoImpl.this.stringListConverter.fromJson(imageFilesJson);
                        String description;
                        if (cursor.isNull(descriptionIndex)) {
                            description = null;
                        } else {
                            description = cursor.getString(descriptionIndex);
                        }
                        boolean liked = cursor.getInt(likeIndex) != 0;
                        int likeNum = cursor.getInt(likeNumIndex);
                        int commentNum = cursor.getInt(commentNumIndex);
                        int downloadNum = cursor.getInt(downloadNumIndex);
                        long updatedTs = cursor.getLong(updatedIndex);
                        String fileName;
                        if (cursor.isNull(fileIndex)) {
                            fileName = null;
                        } else {
                            fileName = cursor.getString(fileIndex);
                        }
                        String uuidVal;
                        if (cursor.isNull(uuidIndex)) {
                            uuidVal = null;
                        } else {
                            uuidVal = cursor.getString(uuidIndex);
                        }
                        String filesJson;
                        if (cursor.isNull(filesIndex)) {
                            filesJson = null;
                        } else {
                            filesJson = cursor.getString(filesIndex);
                        }
                        List<ItemFile> files = ModItemDaoImpl.this.itemFileListConverter.fromJson(filesJson);


                        // Built from the same fifteen values in the same order as the other
                        // readers.
                        entity = new ModItemEntity(rowId, idVal, name, catId, tags, imageFiles,
                                description, liked, likeNum, commentNum, downloadNum, updatedTs, fileName, uuidVal, files);
                        Integer isDescriptionMarkdownInt;
                        Boolean isDescriptionMarkdown;
                        if (cursor.isNull(isDescriptionMarkdownIndex)) {
                            isDescriptionMarkdownInt = null;
                        } else {
                            isDescriptionMarkdownInt = cursor.getInt(isDescriptionMarkdownIndex);
                        }
                        if (isDescriptionMarkdownInt == null) {
                            isDescriptionMarkdown = null;
                        } else {
                            isDescriptionMarkdown = isDescriptionMarkdownInt != 0;
                        }
                        // Same three-state handling as getAll: NULL gives null, 0 gives false,
                        // anything else gives true.
                        entity.setDescriptionMarkdown(isDescriptionMarkdown);
                    } else {
                        entity = null;
                    }
                    return entity;
                } finally {
                    // Always runs, releasing the cursor and the pooled query even when decoding
                    // fails.
                    cursor.close();
                    sqlQuery.release();
                }
            }
        }, continuation);
    }

    /**
     * Sets uuid and updated on every row with the given id and returns the number changed; passing
     * null writes NULL into uuid.
     */
    @Override
    public Object updateUuid(final int id, final String uuid, final long updated, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                SupportSQLiteStatement statement = ModItemDaoImpl.this.updateUuidStatement.acquire();
                if (uuid == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, uuid);
                }
                statement.bindLong(2, updated);
                // id is bound last because WHERE comes after SET in the SQL.
                statement.bindLong(3, id);
                ModItemDaoImpl.this.database.beginTransaction();
                try {
                    // Counts changed rows, so 0 means no row had this id.
                    Integer rows = statement.executeUpdateDelete();
                    ModItemDaoImpl.this.database.setTransactionSuccessful();
                    return rows;
                } finally {
                    ModItemDaoImpl.this.database.endTransaction();
                    ModItemDaoImpl.this.updateUuidStatement.release(statement);
                }
            }
        }, continuation);
    }

    /**
     * Stores files exactly as given, without passing it through itemFileListConverter. The readers
     * still decode the column with fromJson, so the caller must pass text in the form toJson
     * produces.
     */
    @Override
    public Object updateFiles(final String uuid, final String files, final long updated, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                SupportSQLiteStatement statement = ModItemDaoImpl.this.updateFilesStatement.acquire();
                if (files == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, files);
                }
                statement.bindLong(2, updated);
                // A null uuid matches no row, so the call returns 0 and writes nothing.
                if (uuid == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, uuid);
                }
                ModItemDaoImpl.this.database.beginTransaction();
                try {
                    // The row count is returned only after the update succeeds inside the
                    // transaction.
                    Integer rows = statement.executeUpdateDelete();
                    ModItemDaoImpl.this.database.setTransactionSuccessful();
                    return rows;
                } finally {
                    ModItemDaoImpl.this.database.endTransaction();
                    ModItemDaoImpl.this.updateFilesStatement.release(statement);
                }
            }
        }, continuation);
    }

    /**
     * Substring search on name, with results ordered newest first like getAll.
     */
    @Override
    public Object searchByName(final String searchText, Continuation<? super List<ModItemEntity>> continuation) {
        // SQL concatenation wraps the text in % on both sides, so "table" matches "Crafting
        // Table"; SQLite LIKE ignores ASCII case by default. A % or _ inside searchText works as a
        // wildcard too, and rows whose name is NULL never match.
        final RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT * from mod_item WHERE name like '%' || ? || '%' order by updated desc", 1);
        // A null searchText makes the whole pattern NULL, so no row matches and an empty list is
        // returned.
        if (searchText == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, searchText);
        }

        // Lets cancelling the caller's coroutine stop a long search.
        final CancellationSignal signal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<List<ModItemEntity>>() {
            @Override
            public List<ModItemEntity> call() throws Exception {
                // The cursor already reflects the filter and the ordering done in SQL.
                Cursor cursor = DBUtil.query(ModItemDaoImpl.this.database, sqlQuery, false, null);
                try {
                    // Column lookup by name, the same as in the other three readers.
                    int rowIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "rowId");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int catIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cat_id");
                    int tagsIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tags");
                    int imageFilesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "image_files");
                    int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    int likeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "liked");
                    int likeNumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "like_num");
                    int commentNumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "comment_num");
                    int downloadNumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "download_num");
                    int updatedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updated");
                    int fileIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file");
                    int uuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uuid");
                    int filesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "files");
                    int isDescriptionMarkdownIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_description_markdown");

                    // The loop keeps the order of the SQL, so the list stays newest first.
                    List<ModItemEntity> list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        int rowId = cursor.getInt(rowIdIndex);
                        int id = cursor.getInt(idIndex);
                        String name;
                        if (cursor.isNull(nameIndex)) {
                            name = null;
                        } else {
                            name = cursor.getString(nameIndex);
                        }
                        int catId = cursor.getInt(catIdIndex);
                        String tags;
                        if (cursor.isNull(tagsIndex)) {
                            tags = null;
                        } else {
                            tags = cursor.getString(tagsIndex);
                        }

                        String imageFilesJson;
                        if (cursor.isNull(imageFilesIndex)) {
                            imageFilesJson = null;
                        } else {
                            imageFilesJson = cursor.getString(imageFilesIndex);
                        }
                        // Decoded with the same converter as in the other readers.
                        List<String> imageFiles = ModItemDaoImpl.this.stringListConverter.fromJson(imageFilesJson);
                        String description;
                        if (cursor.isNull(descriptionIndex)) {
                            description = null;
                        } else {
                            description = cursor.getString(descriptionIndex);
                        }
                        // Any nonzero stored value is true.
                        boolean liked = cursor.getInt(likeIndex) != 0;
                        int likeNum = cursor.getInt(likeNumIndex);
                        int commentNum = cursor.getInt(commentNumIndex);
                        int downloadNum = cursor.getInt(downloadNumIndex);
                        long updatedTs = cursor.getLong(updatedIndex);
                        String fileName;
                        if (cursor.isNull(fileIndex)) {
                            fileName = null;
                        } else {
                            fileName = cursor.getString(fileIndex);
                        }
                        String uuid;
                        if (cursor.isNull(uuidIndex)) {
                            uuid = null;
                        } else {
                            uuid = cursor.getString(uuidIndex);
                        }

                        String filesJson;
                        if (cursor.isNull(filesIndex)) {
                            filesJson = null;
                        } else {
                            filesJson = cursor.getString(filesIndex);
                        }
                        List<ItemFile> files = ModItemDaoImpl.this.itemFileListConverter.fromJson(filesJson);

                        // The constructor receives the same fifteen values as in getAll.
                        ModItemEntity entity = new ModItemEntity(rowId, id, name, catId, tags, imageFiles,
                                description, liked, likeNum, commentNum, downloadNum, updatedTs, fileName, uuid, files);
                        // Integer -> Boolean
                        Integer isDescriptionMarkdownInt;
                        if (cursor.isNull(isDescriptionMarkdownIndex)) {
                            isDescriptionMarkdownInt = null;
                        } else {
                            isDescriptionMarkdownInt = cursor.getInt(isDescriptionMarkdownIndex);
                        }
                        Boolean isDescriptionMarkdown;
                        if (isDescriptionMarkdownInt == null) {
                            isDescriptionMarkdown = null;
                        } else {
                            isDescriptionMarkdown = isDescriptionMarkdownInt != 0;
                        }
                        // Set after construction, with NULL kept as null.
                        entity.setDescriptionMarkdown(isDescriptionMarkdown);
                        list.add(entity);
                    }
                    return list;
                } finally {
                    // Cleanup runs whether the loop finishes or throws.
                    cursor.close();
                    sqlQuery.release();
                }
            }
        }, continuation);
    }

    /**
     * Writes the whole entity and returns the rowid SQLite reports for the written row.
     */
    @Override
    public Object insert(final ModItemEntity entity, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // If insertAndReturnId throws, setTransactionSuccessful is skipped and
                // endTransaction rolls back, so no partial write remains.
                ModItemDaoImpl.this.database.beginTransaction();
                try {
                    // Binds the entity through the adapter's bind method above and runs the INSERT
                    // OR REPLACE.
                    long id = ModItemDaoImpl.this.insertAdapter.insertAndReturnId(entity);
                    ModItemDaoImpl.this.database.setTransactionSuccessful();
                    return id;
                } finally {
                    ModItemDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    /**
     * Deletes every row with this id and returns how many were removed, 0 when none match.
     */
    @Override
    public Object delete(final int id, Continuation<? super Integer> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Borrowed like the update statements and returned in finally.
                SupportSQLiteStatement statement = ModItemDaoImpl.this.deleteStatement.acquire();
                statement.bindLong(1, id);
                ModItemDaoImpl.this.database.beginTransaction();
                try {
                    // The count of deleted rows, e.g. 1 for a single matching id.
                    Integer rows = statement.executeUpdateDelete();
                    ModItemDaoImpl.this.database.setTransactionSuccessful();
                    return rows;
                } finally {
                    ModItemDaoImpl.this.database.endTransaction();
                    ModItemDaoImpl.this.deleteStatement.release(statement);
                }
            }
        }, continuation);
    }
}
