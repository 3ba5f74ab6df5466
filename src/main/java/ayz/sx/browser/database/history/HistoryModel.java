/*
 * Stores visited pages in the SQLite file history.db, with one row per URL because url is the
 * primary key. visitHistoryEntry returns a lazy Completable that does the write only when
 * subscribed, on the caller's scheduler. deleteHistory removes every row at once on the calling
 * thread.
 */
package ayz.sx.browser.database.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.reactivex.Completable;

public final class HistoryModel extends SQLiteOpenHelper {
    private static final String TABLE = "history";

    public HistoryModel(Context context) {
        super(context, "history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history (url TEXT PRIMARY KEY, title TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Records a visit: a new page is inserted, a page already there gets the new title and time. */
    public Completable visitHistoryEntry(String url, String title) {
        return Completable.fromAction(() -> {
            ContentValues values = new ContentValues();
            values.put("title", title);
            values.put("time", System.currentTimeMillis());
            SQLiteDatabase db = getWritableDatabase();
            // update returns the number of rows changed, and 0 means the URL is new, so url is
            // added and the row is inserted. For example, a second visit to the same URL changes
            // the title and time and still leaves one row.
            if (db.update(TABLE, values, "url = ?", new String[]{url}) == 0) {
                values.put("url", url);
                db.insert(TABLE, null, values);
            }
        });
    }

    public void deleteHistory() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
