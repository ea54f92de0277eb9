/*
 * Writes and reads the channels table for coroutine callers. insertAll replaces whole rows,
 * including isFavorite, so a caller that wants to keep favourites must read them with
 * getFavoriteIds first and carry the flags into the new rows. setFavorite changes just the flag,
 * using PlaylistDao.execute to acquire, bind and release its shared statement inside a
 * transaction.
 */
package dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.beltaro.tv.data.model.CachedChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** The channel DAO (table channels). */
public final class PlaylistRepository {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<CachedChannel> __insertionAdapterOfCachedChannel;
    private final SharedSQLiteStatement __preparedStmtOfSetFavorite;

    public PlaylistRepository(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCachedChannel = new EntityInsertionAdapter<CachedChannel>(__db) {
            @Override
            protected String createQuery() {
                // Fourteen columns bound in this order. A conflicting row is overwritten in full,
                // including isFavorite and lastWatched.
                return "INSERT OR REPLACE INTO `channels` (`streamId`,`name`,`streamIcon`,`categoryId`,`categoryName`,`streamType`,`epgChannelId`,`num`,`tvArchive`,`tvArchiveDuration`,`containerExtension`,`isFavorite`,`lastWatched`,`addedTimestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement s, CachedChannel e) {
                s.bindLong(1, e.getStreamId());
                s.bindString(2, e.getName());
                // Positions 3, 4, 5, 7 to 11 and 13 go through ActivityMainBinding.bindNullable.
                // Name, stream type and the numeric fields are bound directly.
                ActivityMainBinding.bindNullable(s, 3, e.getStreamIcon());
                ActivityMainBinding.bindNullable(s, 4, e.getCategoryId());
                ActivityMainBinding.bindNullable(s, 5, e.getCategoryName());
                s.bindString(6, e.getStreamType());
                ActivityMainBinding.bindNullable(s, 7, e.getEpgChannelId());
                ActivityMainBinding.bindNullable(s, 8, e.getNum());
                ActivityMainBinding.bindNullable(s, 9, e.getTvArchive());
                ActivityMainBinding.bindNullable(s, 10, e.getTvArchiveDuration());
                ActivityMainBinding.bindNullable(s, 11, e.getContainerExtension());
                // The favourite flag is stored as 1 or 0, the form the WHERE isFavorite = 1 query
                // expects.
                s.bindLong(12, e.isFavorite() ? 1 : 0);
                ActivityMainBinding.bindNullable(s, 13, e.getLastWatched());
                s.bindLong(14, e.getAddedTimestamp());
            }
        };
        this.__preparedStmtOfSetFavorite = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The placeholder order is the flag first, then streamId, which setFavorite's
                // argument array follows.
                return "UPDATE channels SET isFavorite = ? WHERE streamId = ?";
            }
        };
    }

    /**
     * The whole list goes in one transaction, so a failing row rolls back every row. An empty list
     * commits nothing.
     */
    public Object insertAll(List<CachedChannel> channels, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfCachedChannel.insert(channels);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    public Object setFavorite(int streamId, boolean favorite, Continuation<? super Unit> $completion) {
        // The flag becomes 1 or 0 and streamId widens to long. An unknown streamId updates no row.
        return PlaylistDao.execute(__db, __preparedStmtOfSetFavorite, new long[]{favorite ? 1 : 0, streamId}, $completion);
    }

    public Object getFavoriteIds(Continuation<? super List<Integer>> $completion) {
        // Only streamId is selected, so column index 0 in the loop is that id.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT streamId FROM channels WHERE isFavorite = 1", 0);
        return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<List<Integer>>() {
            @Override
            public List<Integer> call() {
                Cursor c = DBUtil.query(__db, statement, false, null);
                try {
                    List<Integer> result = new ArrayList<>(c.getCount());
                    while (c.moveToNext()) {
                        result.add(c.getInt(0));
                    }
                    return result;
                } finally {
                    // The cursor is closed and the one-use query released together, even when
                    // reading throws.
                    c.close();
                    statement.release();
                }
            }
        }, $completion);
    }
}
