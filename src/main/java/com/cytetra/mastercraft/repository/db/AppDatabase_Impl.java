/*
 * Creates, opens and validates the SQLite database behind AppDatabase at schema version 7, which
 * holds four tables: mod_item, data_cache, mod_collection and item_file_cached. createOpenHelper
 * gives Room's open helper a delegate with several jobs. It creates or drops the tables, checks on
 * each open that the on-disk columns match the expected ones, and forwards lifecycle events to any
 * registered callbacks. The four DAO getters each build their DAO on first use and then share it,
 * passing this database object in for queries. clearAllTables empties all four tables in one
 * transaction, and createInvalidationTracker lists the same tables so observers hear of changes to
 * them.
 */
package com.cytetra.mastercraft.repository.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.cache.DataCacheDao;
import app.cache.ItemFileDao;
import app.cache.ModItemDao;
import app.cache.ModCollectionDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fills in the abstract DAO getters of AppDatabase and the Room hooks that set up, clear and track
 * the tables.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO field is volatile so that the unlocked first read in its getter sees a fully built
     * DAO published by another thread; null means the DAO has not been built yet.
     */
    public volatile ItemFileDao itemFileDao;

    public volatile DataCacheDao dataCacheDao;

    public volatile ModCollectionDao modCollectionDao;

    public volatile ModItemDao modItemDao;

    @NonNull
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration config) {
        // Room compares the version 7 passed to the delegate with the version stored in the
        // database to decide whether migrations or a rebuild are needed. The two strings at the
        // end of the delegate go to RoomOpenHelper for comparison with what is stored in
        // room_master_table.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(new RoomOpenHelper(config, new RoomOpenHelper.Delegate(7) {

            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
                // Any change to a CREATE statement must be mirrored in the column lists of
                // onValidateSchema, or opening an existing database fails validation.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `mod_item` (`rowId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` INTEGER NOT NULL, `name` TEXT NOT NULL, `cat_id` INTEGER NOT NULL, `tags` TEXT, `image_files` TEXT, `description` TEXT, `liked` INTEGER NOT NULL, `like_num` INTEGER NOT NULL, `comment_num` INTEGER NOT NULL, `download_num` INTEGER NOT NULL, `updated` INTEGER NOT NULL, `file` TEXT, `uuid` TEXT, `files` TEXT, `is_description_markdown` INTEGER)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `data_cache` (`type` TEXT NOT NULL, `data` TEXT, PRIMARY KEY(`type`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `mod_collection` (`cache_id` INTEGER NOT NULL, `id` INTEGER NOT NULL, `name` TEXT NOT NULL, `created` INTEGER NOT NULL, `updated` INTEGER, `state` INTEGER NOT NULL, `uuid` TEXT NOT NULL, `description` TEXT, `items` TEXT, `has_public` INTEGER, `tags` TEXT, `created_by_displayName` TEXT, `created_by_avatar` TEXT, `created_by_accessToken` TEXT, `created_by_refreshToken` TEXT, `created_by_avatarPath` TEXT, `created_by_id` INTEGER, `created_by_mcUsername` TEXT, `created_by_mcRealm` TEXT, `created_by_mcServer` TEXT, PRIMARY KEY(`cache_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `item_file_cached` (`cachedId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `book_uuid` TEXT NOT NULL, `name` TEXT NOT NULL, `path` TEXT NOT NULL, `file` TEXT)");
                // room_master_table keeps a single row with id 42, and INSERT OR REPLACE
                // overwrites that row instead of adding another. The stored string is the same as
                // the first string passed to RoomOpenHelper below.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7d0d452586af74f3a974f5c69e307a5f')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
                // These drops run when Room rebuilds the schema instead of migrating it. Callbacks
                // hear onDestructiveMigration only after all four tables are gone.
                _db.execSQL("DROP TABLE IF EXISTS `mod_item`");
                _db.execSQL("DROP TABLE IF EXISTS `data_cache`");
                _db.execSQL("DROP TABLE IF EXISTS `mod_collection`");
                _db.execSQL("DROP TABLE IF EXISTS `item_file_cached`");
                // mCallbacks can be null when no callbacks were registered, so every loop over it
                // is guarded.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase _db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase _db) {
                // mDatabase is set before the invalidation tracker starts and before the callbacks
                // run, so both can use the opened database.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase _db) {
                // Removes full-text-search sync triggers before any migration changes the tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @NonNull
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase _db) {
                // Each table is checked in turn. An expected TableInfo is built from the column
                // map and compared with TableInfo.read of the live table. The first mismatch
                // returns a failure showing both, and later tables are skipped. Each Column takes
                // the name, type, not-null flag, position in the primary key and default value.
                // For example, rowId is INTEGER, not null and at position 1 as the sole key
                // column, while id is at 0. The map capacity, 16, equals the column count.
                HashMap<String, TableInfo.Column> _columnsModItem = new HashMap<>(16);
                _columnsModItem.put("rowId", new TableInfo.Column("rowId", "INTEGER", true, 1, null, 1));
                _columnsModItem.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, 1));
                _columnsModItem.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsModItem.put("cat_id", new TableInfo.Column("cat_id", "INTEGER", true, 0, null, 1));
                _columnsModItem.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
                _columnsModItem.put("image_files", new TableInfo.Column("image_files", "TEXT", false, 0, null, 1));
                _columnsModItem.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsModItem.put("liked", new TableInfo.Column("liked", "INTEGER", true, 0, null, 1));
                _columnsModItem.put("like_num", new TableInfo.Column("like_num", "INTEGER", true, 0, null, 1));
                _columnsModItem.put("comment_num", new TableInfo.Column("comment_num", "INTEGER", true, 0, null, 1));
                _columnsModItem.put("download_num", new TableInfo.Column("download_num", "INTEGER", true, 0, null, 1));
                _columnsModItem.put("updated", new TableInfo.Column("updated", "INTEGER", true, 0, null, 1));
                _columnsModItem.put("file", new TableInfo.Column("file", "TEXT", false, 0, null, 1));
                _columnsModItem.put("uuid", new TableInfo.Column("uuid", "TEXT", false, 0, null, 1));
                _columnsModItem.put("files", new TableInfo.Column("files", "TEXT", false, 0, null, 1));
                _columnsModItem.put("is_description_markdown", new TableInfo.Column("is_description_markdown", "INTEGER", false, 0, null, 1));
                // Empty sets mean the expected table declares no foreign keys and no indices.
                HashSet<TableInfo.ForeignKey> _foreignKeysModItem = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesModItem = new HashSet<>(0);
                TableInfo _infoModItem = new TableInfo("mod_item", _columnsModItem, _foreignKeysModItem, _indicesModItem);
                TableInfo _existingModItem = TableInfo.read(_db, "mod_item");
                if (!_infoModItem.equals(_existingModItem)) {
                    return new RoomOpenHelper.ValidationResult(false, "mod_item(com.cytetra.mastercraft.repository.model.ModItemEntity).\n Expected:\n" + _infoModItem + "\n" + " Found:\n" + _existingModItem);
                }
                HashMap<String, TableInfo.Column> _columnsDataCache = new HashMap<>(2);
                _columnsDataCache.put("type", new TableInfo.Column("type", "TEXT", true, 1, null, 1));
                _columnsDataCache.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysDataCache = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesDataCache = new HashSet<>(0);
                TableInfo _infoDataCache = new TableInfo("data_cache", _columnsDataCache, _foreignKeysDataCache, _indicesDataCache);
                TableInfo _existingDataCache = TableInfo.read(_db, "data_cache");
                if (!_infoDataCache.equals(_existingDataCache)) {
                    return new RoomOpenHelper.ValidationResult(false, "data_cache(com.cytetra.mastercraft.repository.model.DataCache).\n Expected:\n" + _infoDataCache + "\n" + " Found:\n" + _existingDataCache);
                }
                HashMap<String, TableInfo.Column> _columnsModCollection = new HashMap<>(20);
                // cache_id, not id, is the primary key of mod_collection, so rows are unique per
                // cache_id.
                _columnsModCollection.put("cache_id", new TableInfo.Column("cache_id", "INTEGER", true, 1, null, 1));
                _columnsModCollection.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, 1));
                _columnsModCollection.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsModCollection.put("created", new TableInfo.Column("created", "INTEGER", true, 0, null, 1));
                _columnsModCollection.put("updated", new TableInfo.Column("updated", "INTEGER", false, 0, null, 1));
                _columnsModCollection.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
                _columnsModCollection.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0, null, 1));
                _columnsModCollection.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsModCollection.put("items", new TableInfo.Column("items", "TEXT", false, 0, null, 1));
                _columnsModCollection.put("has_public", new TableInfo.Column("has_public", "INTEGER", false, 0, null, 1));
                _columnsModCollection.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
                _columnsModCollection.put("created_by_displayName", new TableInfo.Column("created_by_displayName", "TEXT", false, 0, null, 1));
                _columnsModCollection.put("created_by_avatar", new TableInfo.Column("created_by_avatar", "TEXT", false, 0, null, 1));
                _columnsModCollection.put("created_by_accessToken", new TableInfo.Column("created_by_accessToken", "TEXT", false, 0, null, 1));
                _columnsModCollection.put("created_by_refreshToken", new TableInfo.Column("created_by_refreshToken", "TEXT", false, 0, null, 1));
                _columnsModCollection.put("created_by_avatarPath", new TableInfo.Column("created_by_avatarPath", "TEXT", false, 0, null, 1));
                _columnsModCollection.put("created_by_id", new TableInfo.Column("created_by_id", "INTEGER", false, 0, null, 1));
                _columnsModCollection.put("created_by_mcUsername", new TableInfo.Column("created_by_mcUsername", "TEXT", false, 0, null, 1));
                _columnsModCollection.put("created_by_mcRealm", new TableInfo.Column("created_by_mcRealm", "TEXT", false, 0, null, 1));
                _columnsModCollection.put("created_by_mcServer", new TableInfo.Column("created_by_mcServer", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysModCollection = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesModCollection = new HashSet<>(0);
                TableInfo _infoModCollection = new TableInfo("mod_collection", _columnsModCollection, _foreignKeysModCollection, _indicesModCollection);
                TableInfo _existingModCollection = TableInfo.read(_db, "mod_collection");
                if (!_infoModCollection.equals(_existingModCollection)) {
                    return new RoomOpenHelper.ValidationResult(false, "mod_collection(com.cytetra.mastercraft.repository.model.ModCollectionEntity).\n Expected:\n" + _infoModCollection + "\n" + " Found:\n" + _existingModCollection);
                }
                HashMap<String, TableInfo.Column> _columnsItemFileCached = new HashMap<>(5);
                _columnsItemFileCached.put("cachedId", new TableInfo.Column("cachedId", "INTEGER", true, 1, null, 1));
                _columnsItemFileCached.put("book_uuid", new TableInfo.Column("book_uuid", "TEXT", true, 0, null, 1));
                _columnsItemFileCached.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsItemFileCached.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, 1));
                _columnsItemFileCached.put("file", new TableInfo.Column("file", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysItemFileCached = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesItemFileCached = new HashSet<>(0);
                TableInfo _infoItemFileCached = new TableInfo("item_file_cached", _columnsItemFileCached, _foreignKeysItemFileCached, _indicesItemFileCached);
                TableInfo _existingItemFileCached = TableInfo.read(_db, "item_file_cached");
                if (!_infoItemFileCached.equals(_existingItemFileCached)) {
                    return new RoomOpenHelper.ValidationResult(false, "item_file_cached(com.cytetra.mastercraft.repository.model.ItemFileCached).\n Expected:\n" + _infoItemFileCached + "\n Found:\n" + _existingItemFileCached);
                }
                // Reached only when all four tables match their expected form.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            @Override
            public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
            }
        }, "7d0d452586af74f3a974f5c69e307a5f", "24a2144eb6df0b7b76ec56de7bffeec5")).build());
    }

    @Override
    public void clearAllTables() {
        // Checks that the caller is off the main thread before the blocking deletes and VACUUM
        // start.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four deletes commit together. If one throws, setTransactionSuccessful is skipped
            // and endTransaction rolls every delete back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `mod_item`");
            _db.execSQL("DELETE FROM `data_cache`");
            _db.execSQL("DELETE FROM `mod_collection`");
            _db.execSQL("DELETE FROM `item_file_cached`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint and VACUUM run in finally, after endTransaction, to write the log
            // back into the main file and shrink it. VACUUM is skipped while a transaction is
            // still open, as when clearAllTables is called from an outer transaction, because
            // SQLite cannot vacuum inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @NonNull
    @Override
    public InvalidationTracker createInvalidationTracker() {
        // There are no FTS shadow tables or views, so both maps are empty and only the four named
        // tables are tracked.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "mod_item", "data_cache", "mod_collection", "item_file_cached");
    }

    @NonNull
    @Override
    public DataCacheDao getDataCacheDao() {
        // The fast path returns an existing DAO without locking. Inside the lock the field is
        // checked again, so two threads racing here still build only one DAO.
        if (this.dataCacheDao != null) {
            return this.dataCacheDao;
        }
        synchronized (this) {
            if (this.dataCacheDao == null) {
                this.dataCacheDao = new DataCacheDaoImpl(this);
            }
            return this.dataCacheDao;
        }
    }

    @NonNull
    @Override
    public ItemFileDao getItemFileDao() {
        // Same lazy, single-instance pattern as getDataCacheDao.
        if (this.itemFileDao != null) {
            return this.itemFileDao;
        }
        synchronized (this) {
            if (this.itemFileDao == null) {
                // ItemFileDao is served by ItemFileCachedDao, built on this database.
                this.itemFileDao = new ItemFileCachedDao(this);
            }
            return this.itemFileDao;
        }
    }

    @NonNull
    @Override
    public ModCollectionDao getModCollectionDao() {
        if (this.modCollectionDao != null) {
            return this.modCollectionDao;
        }
        synchronized (this) {
            if (this.modCollectionDao == null) {
                this.modCollectionDao = new ModCollectionDaoImpl(this);
            }
            return this.modCollectionDao;
        }
    }

    @NonNull
    @Override
    public ModItemDao getModItemDao() {
        if (this.modItemDao != null) {
            return this.modItemDao;
        }
        synchronized (this) {
            if (this.modItemDao == null) {
                this.modItemDao = new ModItemDaoImpl(this);
            }
            return this.modItemDao;
        }
    }

    @NonNull
    @Override
    public List<Migration> getAutoMigrations(@NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // There are no automatic migrations, so the list is empty and the spec map goes unused.
        return Arrays.asList(new Migration[0]);
    }

    @NonNull
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No automatic migration needs a spec, so the set is empty.
        return new HashSet<>();
    }

    @NonNull
    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the type converters its implementation needs, so Room can
        // check that they were supplied when the database was built.
        Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
        _typeConvertersMap.put(DataCacheDao.class, DataCacheDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ModItemDao.class, ModItemDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ModCollectionDao.class, ModCollectionDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ItemFileDao.class, ItemFileCachedDao.getRequiredConverters());
        return _typeConvertersMap;
    }
}
