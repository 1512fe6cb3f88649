/*
 * Opens the E5_GPRS SQLite database at version 1 through SQLiteOpenHelper. When the database file
 * is first created, onCreate runs the Pic table statement: an autoincrement integer _id, text num
 * and name columns, and a blob photo column. onUpgrade defines no steps.
 */
package cn.meltazo.e5_gprs.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class E5GPRS_DBHelper extends SQLiteOpenHelper {
    private static final String NAME = "E5_GPRS";//数据库名
    private static final int VERSION = 1;//数据库版本

    String sql="create table  " +
            "Pic" +
            "(" +
            "_id integer primary key autoincrement," +
            "num text," +
            "name text," +
            "photo blob);";

    public E5GPRS_DBHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    /**
     * Lets a caller pick another database name, cursor factory or version; onCreate still builds
     * the same Pic table.
     */
    public E5GPRS_DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                           int version) {
        super(context, name, factory, version);
    }

    /**
     * 创建表时，所有的属性都要手动去创建。
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        //创建头像表
        db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
