/*
 * Reads and writes head-photo records in the Pic table, each one identified by the text num and
 * carrying an optional name and photo blob. Each method makes a fresh E5GPRS_DBTools from
 * E5GPRS_CG.context, so that context must be set first, and closes it when done. getInitPic seeds
 * slots "0" to "14". The other methods read, update, clear or delete them by num, and the Boolean
 * ones return false on any exception instead of throwing.
 */
package cn.meltazo.e5_gprs.sqlite;

import android.database.Cursor;

import cn.meltazo.e5_gprs.util.E5GPRS_CG;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作
 */
public class E5GPRS_PhotoTools {
    /**
     * Copies every row into a new list, looking each column up by name, so column order in the
     * table does not matter. An empty table gives an empty list.
     */
    public static List<E5GPRS_HeadPhoto> getAllPic() {
        List<E5GPRS_HeadPhoto> list = new ArrayList<E5GPRS_HeadPhoto>();
        E5GPRS_DBTools dbTools = new E5GPRS_DBTools(E5GPRS_CG.context);
        Cursor cursor = dbTools.selectData("select * from Pic", null);
        while (cursor.moveToNext()) {
            E5GPRS_HeadPhoto picture = new E5GPRS_HeadPhoto();
            picture.setNum(cursor.getString(cursor.getColumnIndex("num")));
            picture.setName(cursor.getString(cursor.getColumnIndex("name")));
            picture.setPhoto(cursor.getBlob(cursor.getColumnIndex("photo")));
            list.add(picture);
        }
        cursor.close();
        dbTools.closeDB();
        return list;
    }

    /**
     * 设定初始15个头像
     */
    public static void getInitPic() {
        // Inserts 15 rows with num "0" to "14" and null name and photo. num has no unique
        // constraint, so a second call adds a second set of 15 rows. The insert results are not
        // checked.
        for (int i = 0; i < 15; i++) {
            E5GPRS_HeadPhoto pi = new E5GPRS_HeadPhoto();
            pi.setNum(i+"");
            E5GPRS_PhotoTools.getInsert(pi);
        }
    }

    /**
     * 根据num获得头像
     *
     * @param num 头像序号
     * @return
     */
    public static E5GPRS_HeadPhoto getPic(String num) {
        // Starts from an empty record, so an unknown num returns an object whose fields were never
        // set rather than null. If several rows share the num, the last one read wins.
        E5GPRS_HeadPhoto picture = new E5GPRS_HeadPhoto();
        E5GPRS_DBTools dbTools = new E5GPRS_DBTools(E5GPRS_CG.context);
        Cursor cursor = dbTools.selectData("select * from Pic where num=?", new String[]{num});
        while (cursor.moveToNext()) {
            picture.setNum(cursor.getString(cursor.getColumnIndex("num")));
            picture.setName(cursor.getString(cursor.getColumnIndex("name")));
            picture.setPhoto(cursor.getBlob(cursor.getColumnIndex("photo")));
        }
        cursor.close();
        dbTools.closeDB();
        return picture;
    }

    /**
     * 根据num删除该头像
     *
     * @param p
     * @return
     */
    public static Boolean getDeletePic(E5GPRS_HeadPhoto p) {
        try {
            E5GPRS_DBTools dbTools = new E5GPRS_DBTools(E5GPRS_CG.context);
            // Removes every row with this num and returns true even when no row matched.
            dbTools.execObject("delete from Pic where num=?", new Object[]{p.getNum()});
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 清空所有记录的头像和名称
     */
    public static void getDeleteAll() {
        try {
            E5GPRS_DBTools dbTools = new E5GPRS_DBTools(E5GPRS_CG.context);
            // There is no where clause, so name and photo become null in every row while the rows
            // and their num values stay.
            dbTools.execObject("update Pic set photo=?,name=?",
                    new Object[]{null, null});
        } catch (Exception e) {
        }
    }

    /**
     * 根据num更新该头像
     * @param p
     * @return
     */
    public static Boolean getUpdate(E5GPRS_HeadPhoto p) {
        try {
            E5GPRS_DBTools dbTools = new E5GPRS_DBTools(E5GPRS_CG.context);
            // Overwrites name and photo of all rows with p's num; a null value clears that column.
            // Returns true even if no row matched.
            dbTools.execObject("update Pic set photo=?,name=? where num=?",
                    new Object[]{p.getPhoto(), p.getName(),p.getNum()});
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Boolean getInsert(E5GPRS_HeadPhoto p) {
        try {
            E5GPRS_DBTools dbTools = new E5GPRS_DBTools(E5GPRS_CG.context);
            dbTools.execObject("insert into Pic(num,name,photo) values (?,?,?)",
                    new Object[]{p.getNum(), p.getName(), p.getPhoto()});
            return true;
        } catch (Exception e) {
            return false;
        }

    }
}
