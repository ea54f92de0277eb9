package com.beltaro.tv.data.local;

import dao.ActivityMainBinding;
import dao.FragmentPlaylistBinding;
import dao.PlaylistRepository;
import dao.PlaylistDao;

import android.content.Context;

import d3.h_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import u0.g_2;

import y0.a_2;

public final class AppDatabase_Impl extends AppDatabase {
    public volatile PlaylistRepository channelDao;
    public volatile FragmentPlaylistBinding categoryDao;
    public volatile ActivityMainBinding watchHistoryDao;
    public volatile PlaylistDao playlistDao;

    @Override
    public final u0.n_2 createInvalidationTracker() {
        HashMap tables = new HashMap(0);
        HashMap views = new HashMap(0);
        // The tracker watches these four tables; a new table must be added here or observers of it
        // will never be notified.
        return new u0.n_2(this, tables, views, "channels", "categories", "watch_history", "playlists");
    }

    @Override
    public final a_2 createOpenHelper(g_2 config) {
        // The open delegate wraps this database so creation and migration callbacks reach it.
        F.d_2 delegate = new F.d_2(config, new ActivityMainBinding(5, this));
        Context context = config.a;
        h_2.f(context, "context");
        config.c.getClass();
        return new z0.h_2(context, config.b, delegate);
    }

    /**
     * No auto-migrations and no required specs, so schema changes rely solely on manual
     * migrations.
     */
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
        // Each DAO is registered with an empty converter list; a DAO missing from this map would
        // have no entry when converters are looked up.
        HashMap hashMap = new HashMap();
        hashMap.put(PlaylistRepository.class, Collections.emptyList());
        hashMap.put(FragmentPlaylistBinding.class, Collections.emptyList());
        hashMap.put(ActivityMainBinding.class, Collections.emptyList());
        hashMap.put(PlaylistDao.class, Collections.emptyList());
        return hashMap;
    }

    /**
     * Double-checked lazy creation: the volatile field lets the fast path skip locking, and the
     * lock guarantees a single instance per database.
     */
    @Override
    public final PlaylistRepository getChannelDao() {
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
