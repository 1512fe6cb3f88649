/*
 * Wraps E5GPRS_DBHelper to run one SQL write or query against the E5_GPRS database. Each write
 * runs in its own transaction and then closes both the database and the helper. closeDB drops the
 * helper reference, so an instance serves a single operation and callers make a new one per call.
 */
package cn.meltazo.e5_gprs.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class E5GPRS_DBTools {

    Context context = null;
    E5GPRS_DBHelper dbHelper = null;
    SQLiteDatabase db = null;

    public E5GPRS_DBTools(Context context) {
        this.context = context;
        dbHelper = new E5GPRS_DBHelper(context);
    }


    /**
     * bindArgs fill the ? placeholders in order. Calling setTransactionSuccessful before
     * endTransaction is what commits the write. If execSQL throws, the exception reaches the
     * caller before the commit.
     */
    public void execObject(String sql, Object[] bindArgs) {
        db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        db.execSQL(sql, bindArgs);
        db.setTransactionSuccessful();
        db.endTransaction();
        closeDB();
    }

    /**
     * 专门用来执行增加、 删除或者修改数据。
     *
     * @param sql
     */
    public void execObject(String sql) {
        db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        db.execSQL(sql);
        db.setTransactionSuccessful();
        db.endTransaction();
        closeDB();
    }

    /**
     * 专门用来查询数据
     *
     * @param sql
     * @param args
     * @return
     */
    public Cursor selectData(String sql, String[] args) {
        // Leaves the database open for the returned Cursor. The caller reads and closes the
        // cursor, then calls closeDB.
        db = dbHelper.getReadableDatabase();
        return db.rawQuery(sql, args);
    }

    public void closeDB() {
        if (db != null) {
            db.close();
        }
        if (dbHelper != null) {
            dbHelper.close();
        }
        db = null;
        dbHelper = null;
    }

}
