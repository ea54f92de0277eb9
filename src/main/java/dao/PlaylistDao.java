/*
 * Stores and reads rows of the playlists table for coroutine callers. Writes run through
 * CoroutinesRoom.execute, each inside its own transaction. The insert and update adapters share
 * bindPlaylist, so both bind the nine columns in the order of COLUMNS. Reads come in two forms:
 * flows that run the query again whenever the playlists table changes, and a one-shot suspending
 * lookup. The query helper turns cursor rows back into Playlist objects. The static execute also
 * serves the channel DAO for its favourite statement.
 */
package dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.beltaro.tv.data.model.Playlist;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/** The playlists table: suspending calls, and flows that follow the table. */
public final class PlaylistDao {
    /**
     * Bind positions 1 to 9 in bindPlaylist follow this column order, so adding or moving a column
     * means changing both.
     */
    private static final String COLUMNS = "`id`,`name`,`serverUrl`,`username`,`password`,`type`,`isActive`,`addedAt`,`lastUsed`";
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<Playlist> __insertionAdapterOfPlaylist;
    private final EntityDeletionOrUpdateAdapter<Playlist> __updateAdapterOfPlaylist;
    private final SharedSQLiteStatement __preparedStmtOfDelete;
    private final SharedSQLiteStatement __preparedStmtOfSetActive;

    public PlaylistDao(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPlaylist = new EntityInsertionAdapter<Playlist>(__db) {
            @Override
            protected String createQuery() {
                // nullif turns an id of 0 into NULL, so a Playlist not yet saved is inserted
                // without its own key. OR REPLACE means a row that conflicts is overwritten rather
                // than failing the insert.
                return "INSERT OR REPLACE INTO `playlists` (" + COLUMNS + ") VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Playlist entity) {
                bindPlaylist(statement, entity);
            }
        };
        this.__updateAdapterOfPlaylist = new EntityDeletionOrUpdateAdapter<Playlist>(__db) {
            @Override
            protected String createQuery() {
                // Positions 1 to 9 carry the new values and position 10 carries the id in the
                // WHERE clause. OR ABORT makes a constraint conflict fail the statement.
                return "UPDATE OR ABORT `playlists` SET `id` = ?,`name` = ?,`serverUrl` = ?,`username` = ?,`password` = ?,`type` = ?,`isActive` = ?,`addedAt` = ?,`lastUsed` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Playlist entity) {
                bindPlaylist(statement, entity);
                // The WHERE clause matches the entity's own id. Position 1 writes that same id, so
                // the key of the row does not change.
                statement.bindLong(10, entity.getId());
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM playlists WHERE id = ?";
            }
        };
        this.__preparedStmtOfSetActive = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // (id = ?) evaluates to 1 on the matching row and 0 on every other row, so at most
                // one playlist stays active. For ids 3, 5 and 7 with arguments (5, 5, 1000), row 5
                // gets isActive 1 and lastUsed 1000, while rows 3 and 7 get 0 and keep their
                // lastUsed. An id that matches no row leaves every playlist inactive.
                return "UPDATE playlists SET isActive = (id = ?), lastUsed = CASE WHEN id = ? THEN ? ELSE lastUsed END";
            }
        };
    }

    /**
     * Shared by the insert and update adapters. It binds positions 1 to 9 and stores the boolean
     * as 1 or 0, which query reads back with != 0.
     */
    static void bindPlaylist(SupportSQLiteStatement statement, Playlist entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getServerUrl());
        statement.bindString(4, entity.getUsername());
        statement.bindString(5, entity.getPassword());
        statement.bindString(6, entity.getType());
        statement.bindLong(7, entity.isActive() ? 1 : 0);
        statement.bindLong(8, entity.getAddedAt());
        statement.bindLong(9, entity.getLastUsed());
    }

    /** Inserts or replaces; returns the row id. */
    public Object insert(Playlist playlist, Continuation<? super Long> $completion) {
        // The true flag asks Room to run the callable as a write transaction, off the caller's
        // thread.
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            public Long call() {
                // setTransactionSuccessful is reached only when the insert returns, so an
                // exception ends the transaction without committing.
                __db.beginTransaction();
                try {
                    // Returns the row id of the row just written, including when the insert
                    // replaced an existing row.
                    long id = __insertionAdapterOfPlaylist.insertAndReturnId(playlist);
                    __db.setTransactionSuccessful();
                    return id;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Matches the row by the playlist's id. An id with no row changes nothing and raises no error,
     * because the count from handle is ignored.
     */
    public Object update(Playlist playlist, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                __db.beginTransaction();
                try {
                    __updateAdapterOfPlaylist.handle(playlist);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Deleting an id that does not exist affects no rows and is not an error.
     */
    public Object delete(long id, Continuation<? super Unit> $completion) {
        return execute(__preparedStmtOfDelete, new long[]{id}, $completion);
    }

    /** Makes the playlist with this id the only active one and stamps its last use. */
    public Object setActive(long id, long now, Continuation<? super Unit> $completion) {
        // The three values fill the placeholders in order: id for the isActive test, id for the
        // CASE test, and now for lastUsed.
        return execute(__preparedStmtOfSetActive, new long[]{id, id, now}, $completion);
    }

    /** Runs a shared statement with its long arguments bound in order. */
    static Object execute(RoomDatabase db, SharedSQLiteStatement shared, long[] args, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                // The shared statement is bound before the transaction begins. The outer finally
                // returns it to the pool even when beginTransaction or the update throws.
                SupportSQLiteStatement stmt = shared.acquire();
                for (int i = 0; i < args.length; i++) {
                    // SQLite placeholders start at 1, so args[0] fills the first ?.
                    stmt.bindLong(i + 1, args[i]);
                }
                try {
                    db.beginTransaction();
                    try {
                        // The number of affected rows is discarded, so callers cannot tell whether
                        // any row matched.
                        stmt.executeUpdateDelete();
                        db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        db.endTransaction();
                    }
                } finally {
                    shared.release(stmt);
                }
            }
        }, $completion);
    }

    /**
     * Supplies this DAO's database to the static version.
     */
    private Object execute(SharedSQLiteStatement shared, long[] args, Continuation<? super Unit> $completion) {
        return execute(__db, shared, args, $completion);
    }

    public Flow<List<Playlist>> getAllPlaylists() {
        // One query object serves every emission of the flow. It is released only in finalize,
        // when the callable is garbage-collected.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM playlists ORDER BY addedAt DESC", 0);
        // false means the query runs outside a transaction. The table list makes the flow run the
        // query again after any change to playlists. Rows come newest addedAt first.
        return CoroutinesRoom.createFlow(__db, false, new String[]{"playlists"}, new Callable<List<Playlist>>() {
            @Override
            public List<Playlist> call() {
                return query(statement);
            }

            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

    /**
     * The id is bound as text. The flow emits null while no row matches.
     */
    public Flow<Playlist> getPlaylistById(String id) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM playlists WHERE id = ?", 1);
        statement.bindString(1, id);
        return CoroutinesRoom.createFlow(__db, false, new String[]{"playlists"}, new Callable<Playlist>() {
            @Override
            public Playlist call() {
                List<Playlist> list = query(statement);
                // An empty result becomes null instead of throwing.
                return list.isEmpty() ? null : list.get(0);
            }

            @Override
            protected void finalize() {
                statement.release();
            }
        });
    }

    /** The active playlist, or null. */
    public Object getActivePlaylist(Continuation<? super Playlist> $completion) {
        // Unlike the flows, this query is used once and released in finally. LIMIT 1 returns a
        // single row even if several are marked active.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM playlists WHERE isActive = 1 LIMIT 1", 0);
        // The cancellation signal lets cancelling the coroutine abort the running query.
        return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<Playlist>() {
            @Override
            public Playlist call() {
                try {
                    List<Playlist> list = query(statement);
                    return list.isEmpty() ? null : list.get(0);
                } finally {
                    statement.release();
                }
            }
        }, $completion);
    }

    private List<Playlist> query(RoomSQLiteQuery statement) {
        // Columns are found by name, so a missing column makes getColumnIndexOrThrow throw
        // IllegalArgumentException. The cursor is closed in finally whatever happens.
        Cursor c = DBUtil.query(__db, statement, false, null);
        try {
            // The list is sized to the cursor's row count to avoid growing while rows are read.
            List<Playlist> result = new ArrayList<>(c.getCount());
            while (c.moveToNext()) {
                // The arguments follow Playlist's constructor order, which matches COLUMNS;
                // isActive becomes true for any nonzero value.
                result.add(new Playlist(c.getLong(c.getColumnIndexOrThrow("id")), c.getString(c.getColumnIndexOrThrow("name")),
                        c.getString(c.getColumnIndexOrThrow("serverUrl")), c.getString(c.getColumnIndexOrThrow("username")),
                        c.getString(c.getColumnIndexOrThrow("password")), c.getString(c.getColumnIndexOrThrow("type")),
                        c.getInt(c.getColumnIndexOrThrow("isActive")) != 0, c.getLong(c.getColumnIndexOrThrow("addedAt")),
                        c.getLong(c.getColumnIndexOrThrow("lastUsed"))));
            }
            return result;
        } finally {
            c.close();
        }
    }
}
