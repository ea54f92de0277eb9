/*
 * Room data access for the watch_history table: an insert that returns the row id, and a search
 * that streams matching rows as a Flow. The insertion adapter binds a WatchHistoryItem's twelve
 * columns in order, using bindNullable for the optional ones. Reading back maps each cursor row by
 * column name, with getIntOrNull for the nullable season and episode. Inserts run in a transaction
 * on Room's coroutine executor, and the Flow re-runs its query whenever Room reports a change to
 * watch_history.
 */
package dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.beltaro.tv.data.model.WatchHistoryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/** The watch history DAO (table watch_history). */
public final class ActivityMainBinding {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<WatchHistoryItem> __insertionAdapterOfWatchHistoryItem;

    public ActivityMainBinding(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfWatchHistoryItem = new EntityInsertionAdapter<WatchHistoryItem>(__db) {
            @Override
            protected String createQuery() {
                // nullif turns an id of 0 into NULL; OR REPLACE makes a row that clashes on a
                // unique column replace the old one instead of failing.
                return "INSERT OR REPLACE INTO `watch_history` (`id`,`channelId`,`channelName`,`channelLogo`,`streamUrl`,`type`,`vodTitle`,`seasonNum`,`episodeNum`,`position`,`duration`,`watchedAt`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement s, WatchHistoryItem e) {
                s.bindLong(1, e.getId());
                s.bindLong(2, e.getChannelId());
                s.bindString(3, e.getChannelName());
                bindNullable(s, 4, e.getChannelLogo());
                s.bindString(5, e.getStreamUrl());
                s.bindString(6, e.getType());
                bindNullable(s, 7, e.getVodTitle());
                bindNullable(s, 8, e.getSeasonNum());
                bindNullable(s, 9, e.getEpisodeNum());
                s.bindLong(10, e.getPosition());
                s.bindLong(11, e.getDuration());
                s.bindLong(12, e.getWatchedAt());
            }
        };
    }

    /**
     * An Integer 3 binds as the long 3; any other non-null value binds as its toString text.
     */
    static void bindNullable(SupportSQLiteStatement s, int index, Object value) {
        if (value == null) {
            s.bindNull(index);
        } else if (value instanceof Number) {
            s.bindLong(index, ((Number) value).longValue());
        } else {
            s.bindString(index, value.toString());
        }
    }

    /**
     * Throws if the column is missing; a NULL cell gives null rather than the 0 that getInt would
     * return.
     */
    static Integer getIntOrNull(Cursor c, String column) {
        int index = c.getColumnIndexOrThrow(column);
        return c.isNull(index) ? null : c.getInt(index);
    }

    public Object insert(WatchHistoryItem item, Continuation<? super Long> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            public Long call() {
                __db.beginTransaction();
                try {
                    // insertAndReturnId yields the SQLite rowid of the inserted row.
                    long id = __insertionAdapterOfWatchHistoryItem.insertAndReturnId(item);
                    __db.setTransactionSuccessful();
                    return id;
                } finally {
                    // Without setTransactionSuccessful, as when the insert throws, ending the
                    // transaction rolls it back.
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /** Entries whose channel name contains the query ("" gives all), newest first. */
    public Flow<List<WatchHistoryItem>> getWatchHistory(String query) {
        // A query of "news" matches '%news%'. An empty query gives '%%', which matches every
        // non-null name, and any % or _ typed by the user acts as a wildcard.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM watch_history WHERE channelName LIKE '%' || ? || '%' ORDER BY watchedAt DESC", 1);
        statement.bindString(1, query);
        // The table list tells Room which changes re-run this query and emit a new list.
        return CoroutinesRoom.createFlow(__db, false, new String[]{"watch_history"}, new Callable<List<WatchHistoryItem>>() {
            @Override
            public List<WatchHistoryItem> call() {
                Cursor c = DBUtil.query(__db, statement, false, null);
                try {
                    List<WatchHistoryItem> result = new ArrayList<>(c.getCount());
                    while (c.moveToNext()) {
                        int logo = c.getColumnIndexOrThrow("channelLogo");
                        int title = c.getColumnIndexOrThrow("vodTitle");
                        result.add(new WatchHistoryItem(c.getLong(c.getColumnIndexOrThrow("id")), c.getInt(c.getColumnIndexOrThrow("channelId")),
                                c.getString(c.getColumnIndexOrThrow("channelName")), c.isNull(logo) ? null : c.getString(logo),
                                c.getString(c.getColumnIndexOrThrow("streamUrl")), c.getString(c.getColumnIndexOrThrow("type")),
                                c.isNull(title) ? null : c.getString(title), getIntOrNull(c, "seasonNum"), getIntOrNull(c, "episodeNum"),
                                c.getLong(c.getColumnIndexOrThrow("position")), c.getLong(c.getColumnIndexOrThrow("duration")),
                                c.getLong(c.getColumnIndexOrThrow("watchedAt"))));
                    }
                    return result;
                } finally {
                    c.close();
                }
            }

            @Override
            protected void finalize() {
                // The Flow reuses the statement on every re-run, so it is released only when this
                // callable is finalized, not after one query.
                statement.release();
            }
        });
    }
}
