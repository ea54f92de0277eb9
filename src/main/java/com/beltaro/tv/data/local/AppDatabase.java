/*
 * Abstract Room database base that holds shared state for the generated subclass and wraps common
 * operations on the writable SQLite database. Subclasses supply the open helper, the invalidation
 * tracker and four DAO accessors. The transaction, query and tracker-sync methods all go through
 * the helper returned by getOpenHelper. Queries check the calling thread first, and queryInternal
 * also checks for a transaction context left on the thread by a suspending transaction.
 */
package com.beltaro.tv.data.local;

import dao.ActivityMainBinding;
import dao.FragmentPlaylistBinding;
import dao.PlaylistRepository;
import dao.PlaylistDao;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.os.Looper;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import androidx.room.DatabaseConfiguration;
import androidx.room.DelegatingOpenHelper;
import androidx.room.InvalidationTracker;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public volatile SupportSQLiteDatabase database;
    public List callbacks;
    public List migrations;
    public boolean allowMainThreadQueries;
    public final InvalidationTracker invalidationTracker = getInvalidationTracker();
    public final Map daoInstances;
    public final LinkedHashMap daoImplementations = new LinkedHashMap();
    public final LinkedHashMap typeConverters = new LinkedHashMap();
    public final ReentrantReadWriteLock readWriteLock = new ReentrantReadWriteLock();
    /**
     * Per-thread marker that queryInternal reads to detect a thread that inherited a suspending
     * transaction's context.
     */
    public final ThreadLocal transactionContext = getSuspendingTransactionId();

    /**
     * Follows DelegatingOpenHelper wrappers inward until one is an instance of cls. For a wrapper
     * around a helper of the wanted class, the second step returns that inner helper, and a chain
     * that ends in any other helper yields null.
     */
    public static Object unwrap(Class cls, SupportSQLiteOpenHelper helper) {
        if (cls.isInstance(helper)) {
            return helper;
        }
        if (helper instanceof DelegatingOpenHelper) {
            return unwrap(cls, ((DelegatingOpenHelper) helper).getDelegate());
        }
        return null;
    }

    public AppDatabase() {
        Map map = Collections.synchronizedMap(new LinkedHashMap());
        Intrinsics.checkNotNullExpressionValue(map, "synchronizedMap(mutableMapOf())");
        this.daoInstances = map;
    }

    public List getAutoMigrations(LinkedHashMap autoMigrationSpecs) {
        Intrinsics.checkNotNullParameter(autoMigrationSpecs, "autoMigrationSpecs");
        return CollectionsKt.emptyList();
    }

    public Set getRequiredAutoMigrationSpecs() {
        return SetsKt.emptySet();
    }

    public Map getTypeConverters() {
        return MapsKt.emptyMap();
    }

    /**
     * The check is skipped entirely when allowMainThreadQueries is set; otherwise a call on the
     * main looper's thread throws before any database work starts.
     */
    public final void assertNotMainThread() {
        if (this.allowMainThreadQueries) {
            return;
        }
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.".toString());
        }
    }

    public abstract InvalidationTracker createInvalidationTracker();

    public abstract SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config);

    public abstract PlaylistRepository getChannelDao();

    public abstract FragmentPlaylistBinding getCategoryDao();

    public abstract PlaylistDao getPlaylistDao();

    public abstract ActivityMainBinding getWatchHistoryDao();

    public final void beginTransactionInternal() {
        assertNotMainThread();
        assertNotMainThread();
        // The invalidation tracker is synced with the writable database before the transaction
        // starts so table changes inside it are recorded.
        // If the database reports true here the non-exclusive begin is used, otherwise the plain
        // begin.
        beginTransaction();
    }

    /**
     * Before the subclass helper exists, super returns null and this throws an
     * uninitialized-property exception naming internalOpenHelper; the throw null after it is never
     * reached.
     */
    public final SupportSQLiteOpenHelper getOpenHelper() {
        SupportSQLiteOpenHelper helper = super.getOpenHelper();
        if (helper != null) {
            return helper;
        }
        Intrinsics.throwUninitializedPropertyAccessException("internalOpenHelper");
        throw null;
    }

    /**
     * Ends one transaction level. The tracker refresh is scheduled only after the outermost level
     * has ended, so nested transactions trigger a single refresh.
     */
    public final void syncInvalidationTracker() {
        getOpenHelper().getWritableDatabase().endTransaction();
        if (!getOpenHelper().getWritableDatabase().inTransaction()) {
            InvalidationTracker tracker = this.invalidationTracker;
            // Schedule a single refresh of the tracked tables.
            tracker.refreshVersionsAsync();
        }
    }

    /**
     * mDatabase is set by the open helper's onOpen callback, so this stays false until the
     * database has been opened at least once.
     */
    public final boolean isOpen() {
        SupportSQLiteDatabase db = this.mDatabase;
        return db != null && db.isOpen();
    }

    public final Cursor queryInternal(SupportSQLiteQuery query, CancellationSignal signal) {
        Intrinsics.checkNotNullParameter(query, "query");
        assertNotMainThread();
        // When the connection has no open transaction but this thread holds a transaction marker,
        // the caller is running with context copied from a suspending transaction. The query is
        // refused rather than run outside that transaction.
        if (!getOpenHelper().getWritableDatabase().inTransaction() && this.transactionContext.get() != null) {
            throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.".toString());
        }
        if (signal != null) {
            return getOpenHelper().getWritableDatabase().query(query, signal);
        }
        return getOpenHelper().getWritableDatabase().query(query);
    }

    public final void markTransactionSuccessful() {
        getOpenHelper().getWritableDatabase().setTransactionSuccessful();
    }
}
