/*
 * Room data access for the categories table. insertAll writes a list of CachedCategory rows in one
 * transaction, and getCategories reads one type's rows once as a suspend call. Rows that clash on
 * a unique column replace the stored ones, so saving a category list again overwrites the earlier
 * rows.
 */
package dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.beltaro.tv.data.model.CachedCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/** The category DAO (table categories). */
public final class FragmentPlaylistBinding {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<CachedCategory> __insertionAdapterOfCachedCategory;

    public FragmentPlaylistBinding(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCachedCategory = new EntityInsertionAdapter<CachedCategory>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `categories` (`categoryId`,`categoryName`,`type`) VALUES (?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement s, CachedCategory e) {
                // All three columns use bindString with no null branch, unlike bindNullable in the
                // watch-history DAO.
                s.bindString(1, e.getCategoryId());
                s.bindString(2, e.getCategoryName());
                s.bindString(3, e.getType());
            }
        };
    }

    /**
     * The whole list goes in one transaction: if any row fails, nothing is committed, and an empty
     * list commits no rows.
     */
    public Object insertAll(List<CachedCategory> categories, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                __db.beginTransaction();
                try {
                    __insertionAdapterOfCachedCategory.insert(categories);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /** The cached categories of one type ("live", "movie", "series") in name order. */
    public Object getCategories(String type, Continuation<? super List<CachedCategory>> $completion) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM categories WHERE type = ? ORDER BY categoryName", 1);
        statement.bindString(1, type);
        // The cancellation signal lets a cancelled coroutine stop the running query.
        return CoroutinesRoom.execute(__db, false, DBUtil.createCancellationSignal(), new Callable<List<CachedCategory>>() {
            @Override
            public List<CachedCategory> call() {
                Cursor c = DBUtil.query(__db, statement, false, null);
                try {
                    List<CachedCategory> result = new ArrayList<>(c.getCount());
                    while (c.moveToNext()) {
                        result.add(new CachedCategory(c.getString(c.getColumnIndexOrThrow("categoryId")),
                                c.getString(c.getColumnIndexOrThrow("categoryName")), type));
                    }
                    return result;
                } finally {
                    c.close();
                    // This is a one-shot query, so the statement is released right after its
                    // cursor closes, unlike the Flow query in the watch-history DAO.
                    statement.release();
                }
            }
        }, $completion);
    }
}
