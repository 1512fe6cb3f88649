/*
 * Stores the app id and the device id as strings in the private SharedPreferences file E5_GPRS,
 * under the keys "id" and "DeviceID". Every method opens the same file from the given context, and
 * every write is saved synchronously with commit().
 */
package cn.meltazo.e5_gprs.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 持久化存储数据到本地
 */
public class E5GPRS_GShare {
    public static void setAppID(Context ctx, String msg) {
        SharedPreferences sp = ctx.getSharedPreferences("E5_GPRS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("id", msg);
        editor.commit();
    }

    public static String getAppID(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("E5_GPRS", Context.MODE_PRIVATE);
        // Returns null until setAppID has run, and again after getClearShare.
        return sp.getString("id", null);
    }

    /**
     * 保存deviceID
     * @param ctx
     * @param msg
     */
    public static void setDeviceID(Context ctx, String msg) {
        SharedPreferences sp = ctx.getSharedPreferences("E5_GPRS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("DeviceID", msg);
        editor.commit();
    }

    /**
     * 获取deviceID
     * @param ctx
     * @return
     */
    public static String getDeviceID(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("E5_GPRS", Context.MODE_PRIVATE);
        return sp.getString("DeviceID", null);
    }

    /**
     * 清空当前的deviceID
     * @param ctx
     */
    public static void getClearDeviceID(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("E5_GPRS", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Putting null through the editor removes the key, so getDeviceID returns null afterwards;
        // the "id" entry is kept.
        editor.putString("DeviceID", null);
        editor.commit();
    }

    /**
     * 清空本地保存的数据
     * @param ctx
     */
    public static void getClearShare(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("E5_GPRS", Context.MODE_PRIVATE);
        // clear() removes both "id" and "DeviceID" in a single commit.
        sp.edit().clear().commit();
    }
}
