package cn.meltazo.e5_gprs.util;

import android.content.Context;

public class E5GPRS_CG {
    public static String deviceID;//设备ID
    public static String Yuming = "server-a.example";//域名
    public static String Yuming1 = "server-b.example";//域名
    public static String Yumingshengchan = "server-c.example";//域名
    public static int portApp=40000;//给APP分配的端口号
    public static int portDevice=40001;//设备分配到端口号
    /**
     * The device's own address and port on its access point, where AP config sends "CS#...".
     */
    public static String apIp = "192.168.1.1";
    public static int apPort = 60006;
    /**
     * Must be set before the database, dialog and week-name helpers run, since they all use it.
     */
    public static Context context;
    public static int outTime=10000;//连接超时时间
    public static String ID;//提示的帐号ID
}
