/*
 * Room implementation of a four-table schema at version 1: channels, categories, watch_history and
 * playlists. createOpenHelper wires a RoomOpenHelper delegate whose callbacks create or drop the
 * tables and record the identity hash. On open, the delegate stores the database and starts
 * invalidation tracking before it runs the registered callbacks. DAO objects are created lazily
 * with double-checked locking and then reused, and clearAllTables empties every table inside one
 * transaction before compacting the file.
 */
package com.beltaro.tv.data.local;

import dao.ActivityMainBinding;
import dao.FragmentPlaylistBinding;
import dao.PlaylistRepository;
import dao.PlaylistDao;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class AppDatabase_Impl extends AppDatabase {
    public volatile PlaylistRepository channelDao;
    public volatile FragmentPlaylistBinding categoryDao;
    public volatile ActivityMainBinding watchHistoryDao;
    public volatile PlaylistDao playlistDao;
    /**
     * Written into room_master_table on create and passed to RoomOpenHelper as both the identity
     * hash and the legacy hash, so the stored value is compared against it on open.
     */
    static final String IDENTITY_HASH = "5d1f0c3a9b7e42c6a1f8e03b6c2d9a47";

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        HashMap tables = new HashMap(0);
        HashMap views = new HashMap(0);
        // The four names are the tables whose changes the tracker watches; the empty maps mean no
        // shadow tables and no views.
        return new InvalidationTracker(this, tables, views, "channels", "categories", "watch_history", "playlists");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 1 passed to the delegate is the schema version.
        RoomOpenHelper delegate = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // streamId is the sole key, so each stream is stored at most once whatever its
                // streamType. isFavorite and addedTimestamp must be set, while most descriptive
                // columns may be null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `channels` (`streamId` INTEGER NOT NULL, `name` TEXT NOT NULL, `streamIcon` TEXT, `categoryId` TEXT, `categoryName` TEXT, `streamType` TEXT NOT NULL, `epgChannelId` TEXT, `num` INTEGER, `tvArchive` INTEGER, `tvArchiveDuration` INTEGER, `containerExtension` TEXT, `isFavorite` INTEGER NOT NULL, `lastWatched` INTEGER, `addedTimestamp` INTEGER NOT NULL, PRIMARY KEY(`streamId`))");
                // The composite key lets the same categoryId appear once for each distinct type
                // value.
                db.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`categoryId` TEXT NOT NULL, `categoryName` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`categoryId`, `type`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `watch_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `channelId` INTEGER NOT NULL, `channelName` TEXT NOT NULL, `channelLogo` TEXT, `streamUrl` TEXT NOT NULL, `type` TEXT NOT NULL, `vodTitle` TEXT, `seasonNum` INTEGER, `episodeNum` INTEGER, `position` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `watchedAt` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `playlists` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `serverUrl` TEXT NOT NULL, `username` TEXT NOT NULL, `password` TEXT NOT NULL, `type` TEXT NOT NULL, `isActive` INTEGER NOT NULL, `addedAt` INTEGER NOT NULL, `lastUsed` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the identity hash, and INSERT OR REPLACE overwrites an earlier row
                // instead of failing.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                for (String table : new String[]{"channels", "categories", "watch_history", "playlists"}) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Storing the opened database first makes isOpen in the base class return true
                // from here on.
                mDatabase = db;
                // Tracking is initialised on this connection before the registered callbacks run.
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        Context context = config.context;
        Intrinsics.checkNotNullParameter(context, "context");
        config.sqliteOpenHelperFactory.getClass();
        // The configured factory builds the actual helper for the configured database name, with
        // the RoomOpenHelper delegate as its callback for create, upgrade and open events.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(config.name).callback(delegate).build());
    }

    @Override
    public final List getAutoMigrations(LinkedHashMap autoMigrationSpecs) {
        return new ArrayList();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getTypeConverters() {
        // Every DAO class maps to an empty list, meaning none of them requires a type converter.
        HashMap hashMap = new HashMap();
        hashMap.put(PlaylistRepository.class, Collections.emptyList());
        hashMap.put(FragmentPlaylistBinding.class, Collections.emptyList());
        hashMap.put(ActivityMainBinding.class, Collections.emptyList());
        hashMap.put(PlaylistDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final void clearAllTables() {
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // All four deletes share one transaction, so a failure partway through leaves every table
        // unchanged.
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `channels`");
            db.execSQL("DELETE FROM `categories`");
            db.execSQL("DELETE FROM `watch_history`");
            db.execSQL("DELETE FROM `playlists`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // After the transaction ends, a full WAL checkpoint moves logged pages into the main
            // file. VACUUM, which SQLite refuses inside a transaction, runs only when no outer
            // transaction is still open.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final PlaylistRepository getChannelDao() {
        // Double-checked locking: the volatile read returns the cached DAO without locking. The
        // check repeated under the lock ensures that only one instance is built when threads race
        // on the first call.
        if (this.channelDao != null) {
            return this.channelDao;
        }
        synchronized (this) {
            if (this.channelDao == null) {
                this.channelDao = new PlaylistRepository(this);
            }
        }
        return this.channelDao;
    }

    @Override
    public final FragmentPlaylistBinding getCategoryDao() {
        // Same lazy pattern as the channel DAO; all four getters lock on this database object.
        if (this.categoryDao != null) {
            return this.categoryDao;
        }
        synchronized (this) {
            if (this.categoryDao == null) {
                this.categoryDao = new FragmentPlaylistBinding(this);
            }
        }
        return this.categoryDao;
    }

    @Override
    public final ActivityMainBinding getWatchHistoryDao() {
        if (this.watchHistoryDao != null) {
            return this.watchHistoryDao;
        }
        synchronized (this) {
            if (this.watchHistoryDao == null) {
                this.watchHistoryDao = new ActivityMainBinding(this);
            }
        }
        return this.watchHistoryDao;
    }

    @Override
    public final PlaylistDao getPlaylistDao() {
        if (this.playlistDao != null) {
            return this.playlistDao;
        }
        synchronized (this) {
            if (this.playlistDao == null) {
                this.playlistDao = new PlaylistDao(this);
            }
        }
        return this.playlistDao;
    }
}
