package com.beltaro.tv.data.local;

import dao.ActivityMainBinding;
import dao.FragmentPlaylistBinding;
import dao.PlaylistRepository;
import dao.PlaylistDao;

import R2.r_2;
import R2.s_2;
import R2.t_2;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.os.Looper;

import d3.h_2;

import i.n_2;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import u0.g_2;

import y0.a_2;

import z0.c_2;

public abstract class AppDatabase {
    public volatile c_2 database;
    public n_2 callbacks;
    public Executor queryExecutor;
    public a_2 openHelper;
    public List migrations;
    public boolean allowMainThreadQueries;
    public final u0.n_2 invalidationTracker = createInvalidationTracker();
    public final Map daoInstances;
    public final LinkedHashMap daoImplementations = new LinkedHashMap();
    public final LinkedHashMap typeConverters = new LinkedHashMap();
    public final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    public final ThreadLocal transactionContext = new ThreadLocal();

    /**
     * Walks through wrapping helpers until one is an instance of cls; returns null when the chain
     * ends without a match.
     */
    public static Object unwrap(Class cls, a_2 helper) {
        if (cls.isInstance(helper)) {
            return helper;
        }
        if (helper instanceof u0.h_2) {
            return unwrap(cls, ((u0.h_2) helper).c());
        }
        return null;
    }

    public AppDatabase() {
        // Synchronized because DAO instances may be looked up from several threads at once.
        Map map = Collections.synchronizedMap(new LinkedHashMap());
        h_2.e(map, "synchronizedMap(mutableMapOf())");
        this.daoInstances = map;
    }

    public List getAutoMigrations(LinkedHashMap autoMigrationSpecs) {
        h_2.f(autoMigrationSpecs, "autoMigrationSpecs");
        return r_2.c;
    }

    public Set getRequiredAutoMigrationSpecs() {
        return t_2.c;
    }

    public Map getTypeConverters() {
        return s_2.c;
    }

    /**
     * Only enforced when main-thread queries were not allowed at build time; otherwise any thread
     * may query.
     */
    public final void assertNotMainThread() {
        if (this.allowMainThreadQueries) {
            return;
        }
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.".toString());
        }
    }

    public abstract u0.n_2 createInvalidationTracker();

    public abstract a_2 createOpenHelper(g_2 config);

    public abstract PlaylistRepository getChannelDao();

    public abstract FragmentPlaylistBinding getCategoryDao();

    public abstract PlaylistDao getPlaylistDao();

    public abstract ActivityMainBinding getWatchHistoryDao();

    public final void beginTransactionInternal() {
        assertNotMainThread();
        assertNotMainThread();
        // The invalidation tracker is synced with the writable database before the transaction
        // starts so table changes inside it are recorded.
        c_2 db = getOpenHelper().getWritableDatabase();
        this.invalidationTracker.e(db);
        // If the database reports true here the non-exclusive begin is used, otherwise the plain
        // begin.
        if (db.J()) {
            db.d();
        } else {
            db.c();
        }
    }

    /**
     * Fails with an uninitialized-property error if called before the open helper has been
     * assigned.
     */
    public final a_2 getOpenHelper() {
        a_2 helper = this.openHelper;
        if (helper != null) {
            return helper;
        }
        h_2.j("internalOpenHelper");
        throw null;
    }

    public final void syncInvalidationTracker() {
        // Ends the transaction first; the tracker refresh is only scheduled once no transaction is
        // still in progress on this connection.
        getOpenHelper().getWritableDatabase().u();
        if (!getOpenHelper().getWritableDatabase().I()) {
            u0.n_2 tracker = this.invalidationTracker;
            // Schedule a single refresh of the tracked tables.
            if (tracker.f.compareAndSet(false, true)) {
                Executor executor = tracker.a.queryExecutor;
                if (executor == null) {
                    h_2.j("internalQueryExecutor");
                    throw null;
                }
                executor.execute(tracker.m);
            }
        }
    }

    public final boolean isOpen() {
        c_2 db = this.database;
        return db != null && db.isOpen();
    }

    public final Cursor queryInternal(y0.c_2 query, CancellationSignal signal) {
        h_2.f(query, "query");
        assertNotMainThread();
        // Blocks queries outside a transaction from a thread that still carries a suspending
        // transaction's context.
        if (!getOpenHelper().getWritableDatabase().I() && this.transactionContext.get() != null) {
            throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.".toString());
        }
        // With a cancellation signal the cancellable query path is used; otherwise the plain one.
        if (signal != null) {
            return getOpenHelper().getWritableDatabase().M(query, signal);
        }
        return getOpenHelper().getWritableDatabase().L(query);
    }

    public final void markTransactionSuccessful() {
        getOpenHelper().getWritableDatabase().N();
    }
}
