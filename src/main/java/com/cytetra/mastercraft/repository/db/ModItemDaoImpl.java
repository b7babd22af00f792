package com.cytetra.mastercraft.repository.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;

import app.cache.ItemFileListConverter;
import cache.ModItemDao;
import app.cache.StringListConverter;

import com.cytetra.mastercraft.repository.model.ItemFile;
import com.cytetra.mastercraft.repository.model.ModItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import nc.d_2;

import p1.g0_2;
import p1.i0_2;
import p1.l_2;
import p1.o_2;

import s1.k_2;

/**
 * DAO over the table mod_item. The same 16-column mapping appears in the INSERT binder and in four
 * readers. A column change has to be made in the INSERT text, its bind indices, and every reader,
 * or the rows will not round-trip.
 */
public final class ModItemDaoImpl implements ModItemDao {

    public final RoomDatabase database;

    public final StringListConverter stringListConverter = new StringListConverter();


    public final ItemFileListConverter itemFileListConverter = new ItemFileListConverter();

    public final o_2<ModItemEntity> insertAdapter;

    public final i0_2 updateStatsAdapter;

    public final i0_2 updateUuidAdapter;

    public final i0_2 updateFilesAdapter;

    public final i0_2 deleteAdapter;


    public ModItemDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new o_2<ModItemEntity>(database) {
            @Override
            public String d() {
                // nullif(?, 0) writes NULL into rowId when the entity's rowId is 0, and the value
                // itself otherwise. For example, rowId 0 is stored as NULL and rowId 7 is stored
                // as 7. With OR REPLACE, an existing row that collides on a unique or primary key
                // is deleted and this row is written in its place.
                return "INSERT OR REPLACE INTO `mod_item` (`rowId`,`id`,`name`,`cat_id`,`tags`,`image_files`,`description`,`liked`,`like_num`,`comment_num`,`download_num`,`updated`,`file`,`uuid`,`files`,`is_description_markdown`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void g(k_2 statement, ModItemEntity entity) {
                statement.d0(1, entity.getRowId());
                statement.d0(2, entity.getId());
                if (entity.getName() == null) {
                    statement.q0(3);
                } else {
                    statement.k(3, entity.getName());
                }
                statement.d0(4, entity.getCatId());
                if (entity.getTags() == null) {
                    statement.q0(5);
                } else {
                    statement.k(5, entity.getTags());
                }

                // The image list is stored as text produced by toJson4. The readers decode it with
                // fromJson4, so the two must stay a matching pair.
                String file1Json = ModItemDaoImpl.this.stringListConverter.toJson4(entity.getImageFiles());
                if (file1Json == null) {
                    statement.q0(6);
                } else {
                    statement.k(6, file1Json);
                }
                if (entity.getDescription() == null) {
                    statement.q0(7);
                } else {
                    statement.k(7, entity.getDescription());
                }

                // liked is stored as 1 or 0. The readers treat any non-zero value as true.
                statement.d0(8, ((long) (entity.getLiked() ? 1 : 0)));
                statement.d0(9, entity.getLikeNum());
                statement.d0(10, entity.getCommentNum());
                statement.d0(11, entity.getDownloadNum());
                statement.d0(12, entity.getUpdated());

                if (entity.getFile() == null) {
                    statement.q0(13);
                } else {
                    statement.k(13, entity.getFile());
                }
                if (entity.getUuid() == null) {
                    statement.q0(14);
                } else {
                    statement.k(14, entity.getUuid());
                }

                // The files list is stored as text from toJson3 and decoded by fromJson3 in every
                // reader. The pair must change together.
                String file2Json = ModItemDaoImpl.this.itemFileListConverter.toJson3(entity.getFiles());
                if (file2Json == null) {
                    statement.q0(15);
                } else {
                    statement.k(15, file2Json);
                }

                // Boolean -> Integer
                Integer isMarkdownInt;
                // A nullable Boolean keeps three states: null becomes NULL, true becomes 1, and
                // false becomes 0. This lets the reader tell "unknown" apart from false.
                if (entity.isDescriptionMarkdown() == null) {
                    isMarkdownInt = null;
                } else {
                    isMarkdownInt = entity.isDescriptionMarkdown() ? 1 : 0;
                }
                if (isMarkdownInt == null) {
                    statement.q0(16);
                } else {
                    statement.d0(16, isMarkdownInt);
                }
            }
        };
        this.updateStatsAdapter = new i0_2(database) {
            @Override
            public String d() {
                // Rows are matched by uuid. In SQL, uuid=NULL is never true, so a null uuid
                // changes no row.
                return "UPDATE mod_item SET comment_num=?, liked=?, like_num=?, download_num=?, updated=?  WHERE uuid=?";
            }
        };
        this.updateUuidAdapter = new i0_2(database) {
            @Override
            public String d() {
                return "UPDATE mod_item SET uuid=?, updated=? WHERE id=?";
            }
        };
        this.updateFilesAdapter = new i0_2(database) {
            @Override
            public String d() {
                // Matches by uuid like the stats update, so a null uuid changes no row. updated is
                // rewritten together with files.
                return "UPDATE mod_item SET files=?, updated=? WHERE uuid=?";
            }
        };
        this.deleteAdapter = new i0_2(database) {
            @Override
            public String d() {
                return "DELETE FROM mod_item WHERE id=?";
            }
        };
        new i0_2(database) {
            @Override
            public String d() {
                return "UPDATE mod_item SET file=? WHERE id=?";
            }
        };
        new i0_2(database) {
            @Override
            public String d() {
                return "UPDATE mod_item SET file=? WHERE uuid=?";
            }
        };
        new i0_2(database) {
            @Override
            public String d() {
                return "DELETE FROM mod_item WHERE uuid=?";
            }
        };
    }

    /**
     * The two converters used here are created as fields of this class, so none are listed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object getAll(d_2<? super List<ModItemEntity>> continuation) {
        // Rows come back with the largest updated first, so 200 precedes 100. Rows with equal
        // updated values come in no defined order.
        final g0_2 sqlQuery = g0_2.l("SELECT * from mod_item order by updated desc", 0);
        final CancellationSignal signal = r1.c_2.a();
        return l_2.a(this.database, false, signal, new Callable<List<ModItemEntity>>() {
            @Override
            public List<ModItemEntity> call() throws Exception {
                Cursor cursor = r1.c_2.c(ModItemDaoImpl.this.database, sqlQuery, false, null);
                try {
                    // Column positions are looked up by name, so the order in which SELECT *
                    // returns columns does not matter. The names must still match those in the
                    // INSERT text.
                    int rowIdIndex = r1.b_2.e(cursor, "rowId");
                    int idIndex = r1.b_2.e(cursor, "id");
                    int nameIndex = r1.b_2.e(cursor, "name");
                    int catIdIndex = r1.b_2.e(cursor, "cat_id");
                    int tagsIndex = r1.b_2.e(cursor, "tags");
                    int imageFilesIndex = r1.b_2.e(cursor, "image_files");
                    int descriptionIndex = r1.b_2.e(cursor, "description");
                    int likeIndex = r1.b_2.e(cursor, "liked");
                    int likeNumIndex = r1.b_2.e(cursor, "like_num");
                    int commentNumIndex = r1.b_2.e(cursor, "comment_num");
                    int downloadNumIndex = r1.b_2.e(cursor, "download_num");
                    int updatedIndex = r1.b_2.e(cursor, "updated");
                    int fileIndex = r1.b_2.e(cursor, "file");
                    int uuidIndex = r1.b_2.e(cursor, "uuid");
                    int filesIndex = r1.b_2.e(cursor, "files");
                    int isDescriptionMarkdownIndex = r1.b_2.e(cursor, "is_description_markdown");
                    // The list is sized to the row count up front. An empty table gives an empty
                    // list, never null.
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
                        List<String> file2 = ModItemDaoImpl.this.stringListConverter.fromJson4(imageFilesJson);
                        String description;
                        if (cursor.isNull(descriptionIndex)) {
                            description = null;
                        } else {
                            description = cursor.getString(descriptionIndex);
                        }
                        // Any non-zero stored value counts as liked, not only 1.
                        boolean liked = cursor.getInt(likeIndex) != 0;
                        int likeNum = cursor.getInt(likeNumIndex);
                        int commentNum = cursor.getInt(commentNumIndex);
                        int downloadNum = cursor.getInt(downloadNumIndex);
                        // updated is read as a long to match the long it is written from. Reading
                        // it as an int would cut off larger values.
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
                        List<ItemFile> file3 = ModItemDaoImpl.this.itemFileListConverter.fromJson3(filesJson);

                        ModItemEntity entity = new ModItemEntity(rowId, id, name, catId, tags, file2,
                                description, liked, likeNum, commentNum, downloadNum, updatedTs, fileName, uuid, file3);
                        // Integer -> Boolean
                        Integer isDescriptionMarkdownInt;
                        // This column is applied through the setter after construction because the
                        // constructor takes no such argument. NULL stays null and any other value
                        // is compared with 0, so null, false and true all survive a round trip; a
                        // stored 2 reads as true.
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
                    cursor.close();
                    sqlQuery.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object findByName(String uuid, d_2<? super ModItemEntity> continuation) {
        // The lookup goes by uuid, not by the name column. A null uuid is bound too, but uuid=NULL
        // matches nothing, so the result is null.
        final g0_2 sqlQuery = g0_2.l("SELECT * from mod_item WHERE uuid=?", 1);
        if (uuid == null) {
            sqlQuery.q0(1);
        } else {
            sqlQuery.k(1, uuid);
        }
        final CancellationSignal signal = r1.c_2.a();
        return l_2.a(this.database, false, signal, new Callable<ModItemEntity>() {
            @Override
            public ModItemEntity call() throws Exception {
                Cursor cursor = r1.c_2.c(ModItemDaoImpl.this.database, sqlQuery, false, null);
                try {
                    int rowIdIndex = r1.b_2.e(cursor, "rowId");
                    int idIndex = r1.b_2.e(cursor, "id");
                    int nameIndex = r1.b_2.e(cursor, "name");
                    int catIdIndex = r1.b_2.e(cursor, "cat_id");
                    int tagsIndex = r1.b_2.e(cursor, "tags");
                    int imageFilesIndex = r1.b_2.e(cursor, "image_files");
                    int descriptionIndex = r1.b_2.e(cursor, "description");
                    int likeIndex = r1.b_2.e(cursor, "liked");
                    int likeNumIndex = r1.b_2.e(cursor, "like_num");
                    int commentNumIndex = r1.b_2.e(cursor, "comment_num");
                    int downloadNumIndex = r1.b_2.e(cursor, "download_num");
                    int updatedIndex = r1.b_2.e(cursor, "updated");
                    int fileIndex = r1.b_2.e(cursor, "file");
                    int uuidIndex = r1.b_2.e(cursor, "uuid");
                    int filesIndex = r1.b_2.e(cursor, "files");
                    int isDescriptionMarkdownIndex = r1.b_2.e(cursor, "is_description_markdown");
                    ModItemEntity entity;
                    // Only the first row is read. Any further rows with the same uuid are ignored,
                    // and an empty result yields null.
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
                        List<String> file2 = ModItemDaoImpl.this.stringListConverter.fromJson4(imageFilesJson);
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
                        List<ItemFile> file3 = ModItemDaoImpl.this.itemFileListConverter.fromJson3(filesJson);

                        entity = new ModItemEntity(rowId, id, name, catId, tags, file2,
                                description, liked, likeNum, commentNum, downloadNum, updatedTs, fileName, uuidVal, file3);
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
                        entity.setDescriptionMarkdown(isDescriptionMarkdown);
                    } else {
                        entity = null;
                    }
                    return entity;
                } finally {
                    cursor.close();
                    sqlQuery.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateStatus(final String uuid, final int commentNum, final boolean liked, final int likeNum, final int downloadNum, final long updated, d_2<? super Integer> continuation) {
        return l_2.b(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Bind positions follow the SQL text, not the method's parameter order:
                // comment_num 1, liked 2, like_num 3, download_num 4, updated 5, uuid 6.
                // Reordering either side without the other writes values into the wrong columns.
                k_2 statement = ModItemDaoImpl.this.updateStatsAdapter.a();
                statement.d0(1, commentNum);
                statement.d0(2, (long) (liked ? 1 : 0));
                statement.d0(3, likeNum);
                statement.d0(4, downloadNum);
                statement.d0(5, updated);
                if (uuid == null) {
                    statement.q0(6);
                } else {
                    statement.k(6, uuid);
                }
                // D() is reached only when z() returns normally. i() and the hand-back of the
                // statement to f() sit in finally, so they also run when z() throws, and in that
                // case D() is skipped.
                ModItemDaoImpl.this.database.e();
                try {
                    Integer rows = statement.z();
                    ModItemDaoImpl.this.database.D();
                    return rows;
                } finally {
                    ModItemDaoImpl.this.database.i();
                    ModItemDaoImpl.this.updateStatsAdapter.f(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object findById(int id, d_2<? super ModItemEntity> continuation) {
        // The id is bound as a number here, so no null case exists. This lookup depends on nothing
        // but the id column.
        final g0_2 sqlQuery = g0_2.l("SELECT * from mod_item WHERE id=?", 1);
        sqlQuery.d0(1, id);
        final CancellationSignal signal = r1.c_2.a();
        return l_2.a(this.database, false, signal, new Callable<ModItemEntity>() {
            @Override
            public ModItemEntity call() throws Exception {
                Cursor cursor = r1.c_2.c(ModItemDaoImpl.this.database, sqlQuery, false, null);
                try {
                    int rowIdIndex = r1.b_2.e(cursor, "rowId");
                    int idIndex = r1.b_2.e(cursor, "id");
                    int nameIndex = r1.b_2.e(cursor, "name");
                    int catIdIndex = r1.b_2.e(cursor, "cat_id");
                    int tagsIndex = r1.b_2.e(cursor, "tags");
                    int imageFilesIndex = r1.b_2.e(cursor, "image_files");
                    int descriptionIndex = r1.b_2.e(cursor, "description");
                    int likeIndex = r1.b_2.e(cursor, "liked");
                    int likeNumIndex = r1.b_2.e(cursor, "like_num");
                    int commentNumIndex = r1.b_2.e(cursor, "comment_num");
                    int downloadNumIndex = r1.b_2.e(cursor, "download_num");
                    int updatedIndex = r1.b_2.e(cursor, "updated");
                    int fileIndex = r1.b_2.e(cursor, "file");
                    int uuidIndex = r1.b_2.e(cursor, "uuid");
                    int filesIndex = r1.b_2.e(cursor, "files");
                    int isDescriptionMarkdownIndex = r1.b_2.e(cursor, "is_description_markdown");
                    ModItemEntity entity;
                    // Only the first row with this id is mapped. If no row has the id, null is
                    // returned.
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
                        List<String> file2 = ModItemDaoImpl.this.stringListConverter.fromJson4(imageFilesJson);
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
                        List<ItemFile> file3 = ModItemDaoImpl.this.itemFileListConverter.fromJson3(filesJson);


                        entity = new ModItemEntity(rowId, idVal, name, catId, tags, file2,
                                description, liked, likeNum, commentNum, downloadNum, updatedTs, fileName, uuidVal, file3);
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
                        entity.setDescriptionMarkdown(isDescriptionMarkdown);
                    } else {
                        entity = null;
                    }
                    return entity;
                } finally {
                    cursor.close();
                    sqlQuery.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateName(final int id, final String uuid, final long updated, d_2<? super Integer> continuation) {
        return l_2.b(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                k_2 statement = ModItemDaoImpl.this.updateUuidAdapter.a();
                if (uuid == null) {
                    statement.q0(1);
                } else {
                    statement.k(1, uuid);
                }
                statement.d0(2, updated);
                statement.d0(3, id);
                ModItemDaoImpl.this.database.e();
                try {
                    Integer rows = statement.z();
                    ModItemDaoImpl.this.database.D();
                    return rows;
                } finally {
                    ModItemDaoImpl.this.database.i();
                    ModItemDaoImpl.this.updateUuidAdapter.f(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object updateVersion(final String uuid, final String files, final long updated, d_2<? super Integer> continuation) {
        return l_2.b(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Bind order follows the SQL: files 1, updated 2, uuid 3. A null files value takes
                // the separate branch at position 1.
                k_2 statement = ModItemDaoImpl.this.updateFilesAdapter.a();
                if (files == null) {
                    statement.q0(1);
                } else {
                    statement.k(1, files);
                }
                statement.d0(2, updated);
                if (uuid == null) {
                    statement.q0(3);
                } else {
                    statement.k(3, uuid);
                }
                ModItemDaoImpl.this.database.e();
                try {
                    Integer rows = statement.z();
                    ModItemDaoImpl.this.database.D();
                    return rows;
                } finally {
                    ModItemDaoImpl.this.database.i();
                    ModItemDaoImpl.this.updateFilesAdapter.f(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object findByCollectionKey(final String searchText, d_2<? super List<ModItemEntity>> continuation) {
        // The pattern is '%' || text || '%', so "cow" becomes '%cow%' and matches any name
        // containing it. SQLite's LIKE ignores ASCII case by default, and a '%' or '_' inside the
        // search text acts as a wildcard. An empty string matches every non-null name. A null
        // search text makes the whole pattern NULL, so no row is returned. Rows whose name is NULL
        // never match.
        final g0_2 sqlQuery = g0_2.l("SELECT * from mod_item WHERE name like '%' || ? || '%' order by updated desc", 1);
        if (searchText == null) {
            sqlQuery.q0(1);
        } else {
            sqlQuery.k(1, searchText);
        }

        final CancellationSignal signal = r1.c_2.a();
        return l_2.a(this.database, false, signal, new Callable<List<ModItemEntity>>() {
            @Override
            public List<ModItemEntity> call() throws Exception {
                Cursor cursor = r1.c_2.c(ModItemDaoImpl.this.database, sqlQuery, false, null);
                try {
                    int rowIdIndex = r1.b_2.e(cursor, "rowId");
                    int idIndex = r1.b_2.e(cursor, "id");
                    int nameIndex = r1.b_2.e(cursor, "name");
                    int catIdIndex = r1.b_2.e(cursor, "cat_id");
                    int tagsIndex = r1.b_2.e(cursor, "tags");
                    int imageFilesIndex = r1.b_2.e(cursor, "image_files");
                    int descriptionIndex = r1.b_2.e(cursor, "description");
                    int likeIndex = r1.b_2.e(cursor, "liked");
                    int likeNumIndex = r1.b_2.e(cursor, "like_num");
                    int commentNumIndex = r1.b_2.e(cursor, "comment_num");
                    int downloadNumIndex = r1.b_2.e(cursor, "download_num");
                    int updatedIndex = r1.b_2.e(cursor, "updated");
                    int fileIndex = r1.b_2.e(cursor, "file");
                    int uuidIndex = r1.b_2.e(cursor, "uuid");
                    int filesIndex = r1.b_2.e(cursor, "files");
                    int isDescriptionMarkdownIndex = r1.b_2.e(cursor, "is_description_markdown");

                    // The list is presized to the number of matches. No matches gives an empty
                    // list.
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
                        List<String> file2 = ModItemDaoImpl.this.stringListConverter.fromJson4(imageFilesJson);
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
                        List<ItemFile> file3 = ModItemDaoImpl.this.itemFileListConverter.fromJson3(filesJson);

                        ModItemEntity entity = new ModItemEntity(rowId, id, name, catId, tags, file2,
                                description, liked, likeNum, commentNum, downloadNum, updatedTs, fileName, uuid, file3);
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
                        entity.setDescriptionMarkdown(isDescriptionMarkdown);
                        list.add(entity);
                    }
                    return list;
                } finally {
                    cursor.close();
                    sqlQuery.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object insert(final ModItemEntity entity, d_2<? super Long> continuation) {
        return l_2.b(this.database, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                ModItemDaoImpl.this.database.e();
                try {
                    long id = ModItemDaoImpl.this.insertAdapter.i(entity);
                    ModItemDaoImpl.this.database.D();
                    return id;
                } finally {
                    ModItemDaoImpl.this.database.i();
                }
            }
        }, continuation);
    }

    @Override
    public Object delete(final int id, d_2<? super Integer> continuation) {
        return l_2.b(this.database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                k_2 statement = ModItemDaoImpl.this.deleteAdapter.a();
                statement.d0(1, id);
                ModItemDaoImpl.this.database.e();
                try {
                    Integer rows = statement.z();
                    ModItemDaoImpl.this.database.D();
                    return rows;
                } finally {
                    ModItemDaoImpl.this.database.i();
                    ModItemDaoImpl.this.deleteAdapter.f(statement);
                }
            }
        }, continuation);
    }
}
