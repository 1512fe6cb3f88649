/*
 * Static helpers for XOR checksums and hex length fields over strings, and for turning weekday
 * flags and the current time into text. getHe builds a checksum and isHe checks one placed before
 * a final character. The length helpers render a string's length as fixed-width hex or pad a value
 * to two characters. Other helpers resolve a host name, build a time-stamped random id, read the
 * time with a Monday-first weekday number, and test Wi-Fi. Weekday text comes from string
 * resources through E5GPRS_CG.context, which must be set first.
 */
package cn.meltazo.e5_gprs.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.meltazo.e5_gprs.R;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class E5GPRS_CGF {

    /**
     * XORs every char of jiao into one 16-bit value and returns it as upper-case hex padded to at
     * least two digits. Example: "AB" gives 0x41 ^ 0x42 = 0x03, so "03"; an empty string gives
     * "00". Chars above 0xFF can give three or four digits.
     */
    public static String getHe(String jiao) {
        char[] ch = jiao.toCharArray();
        char he = 0;
        for (int i = 0; i < ch.length; i++) {
            he = (char) (he ^ ch[i]);
        }
        String hehe = Integer.toHexString(0xffff & he);
        if (hehe.length() < 2) {
            hehe = "0" + hehe;
        }
        return hehe.toUpperCase();
    }


    /**
     * Expects the payload, then two hex checksum digits, then one final character. It computes the
     * checksum of the payload as getHe does and compares it to those two digits. Example: "AB03#"
     * splits into "AB" and "03" and returns true. Lower-case digits never match, and fewer than
     * three characters makes substring throw.
     */
    public static boolean isHe(String jiao) {
        String he = jiao.substring(0, jiao.length() - 3);
        String heTwo = jiao.substring(jiao.length() - 3, jiao.length() - 1);

        char[] ch = he.toCharArray();
        char number = 0;
        for (int i = 0; i < ch.length; i++) {
            number = (char) (number ^ ch[i]);
        }
        String hehe = Integer.toHexString(0xffff & number);
        if (hehe.length() < 2) {
            hehe = "0" + hehe;
        }

        return hehe.toUpperCase().equals(heTwo);
    }


    /**
     * Returns the length of er, not its value, as upper-case hex with at least two digits. A
     * 26-char string gives "1A" and a 5-char one gives "05"; 256 or more chars give three digits.
     */
    public static String getShiToShiliu(String er) {
        String two = Integer.toHexString(er.length()).toUpperCase();
        if (two.length() < 2) {
            two = "0" + two;
        }
        return two;
    }

    /**
     * Left-pads er only when it has at most one character: "7" becomes "07", "" becomes "0", and
     * longer strings are unchanged.
     */
    public static String getErLength(String er) {
        if (er.length() <= 1) {
            er = "0" + er;
        }

        return er;
    }

    /**
     * Returns the length of er as lower-case hex padded to four digits, unlike the two-digit
     * upper-case getShiToShiliu. For 300 chars the length is 0x12c, giving "012c"; an empty string
     * gives "0000".
     */
    public static String getDoubleShiToShiliu(String er) {
        String two = Integer.toHexString(er.length());
        if (two.length() == 1) {
            two = "000" + two;
        }

        if (two.length() == 2) {
            two = "00" + two;
        }
        if (two.length() == 3) {
            two = "0" + two;
        }
        return two;
    }

    /**
     * Resolves name with InetAddress.getByName and returns the address as text. On
     * UnknownHostException it prints the trace and returns null, so callers must handle null.
     */
    public static String getAddressIp(String name) {

        InetAddress address;
        try {
            address = InetAddress.getByName(name);
            return address.getHostAddress();

        } catch (UnknownHostException e) {
            e.printStackTrace();

        }
        return null;
    }


    /**
     * Builds a 12-character id: "P", then ten digits for month, day, hour, minute and second from
     * the device clock, then one random digit from 0 to 9. Two ids made in the same second match
     * one time in ten.
     */
    public static String getRandomID() {
        Random random = new Random();
        int randomInt = random.nextInt(10);//取随机0~9
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMddHHmmss");
        return "P" + simpleDateFormat.format(new Date()) + randomInt;
    }

    /**
     * Maps "1" (Monday) through "7" (Sunday) to the localized day name followed by a space. null
     * or any other text, such as "0" or "8", gives an empty string.
     */
    public static String getNextWeek(String xing) {

        String weekStr = "";
        if (xing == null) {
            return "";
        }

        if (xing.equals("1")) {
            weekStr = E5GPRS_CG.context.getString(R.string.zhouyi) + " ";
        } else if (xing.equals("2")) {
            weekStr = E5GPRS_CG.context.getString(R.string.zhouer) + " ";
        } else if (xing.equals("3")) {
            weekStr = E5GPRS_CG.context.getString(R.string.zhousan) + " ";
        } else if (xing.equals("4")) {
            weekStr = E5GPRS_CG.context.getString(R.string.zhousi) + " ";
        } else if (xing.equals("5")) {
            weekStr = E5GPRS_CG.context.getString(R.string.zhouwu) + " ";
        } else if (xing.equals("6")) {
            weekStr = E5GPRS_CG.context.getString(R.string.zhouliu) + " ";
        } else if (xing.equals("7")) {
            weekStr = E5GPRS_CG.context.getString(R.string.zhouri) + " ";
        }
        return weekStr;
    }

    //根据七位的周标记, 来判断一周的情况。(星期一=第一位)
    public static String getWeekXingqi(String xing) {
        if (xing == null) {
            return "";
        }
        // Four whole masks map to a single word: every day, Monday to Friday, Saturday plus
        // Sunday, and no day. Any other mask is spelled out day by day below.
        if (xing.equals("1111111")) {
            return E5GPRS_CG.context.getString(R.string.meitian);
        }
        if (xing.equals("1111100")) {
            return E5GPRS_CG.context.getString(R.string.gongzuori);
        }
        if (xing.equals("0000011")) {
            return E5GPRS_CG.context.getString(R.string.zhoumo);
        }
        if (xing.equals("0000000")) {
            return E5GPRS_CG.context.getString(R.string.congbu);
        }

        String local = xing; //剩余未处理的标记
        String user = ""; //用来给用户看的。
        // Each pass takes the first remaining flag off local, so jk is that flag's position, and a
        // "1" appends that day's name. Every name except Sunday's is followed by a space. Example:
        // "1010001" gives the Monday, Wednesday and Sunday names. Flags past the seventh are
        // ignored, and a shorter mask just stops early.
        for (int jk = 0, len = xing.length(); jk < len; jk++) {
            String s = local.substring(0, 1);
            local = local.substring(1);
            switch (jk) {
                case 0:
                    if (s.equals("1"))
                        user = user + E5GPRS_CG.context.getString(R.string.zhouyi) + " ";
                    break;
                case 1:
                    if (s.equals("1"))
                        user = user + E5GPRS_CG.context.getString(R.string.zhouer) + " ";
                    break;
                case 2:
                    if (s.equals("1"))
                        user = user + E5GPRS_CG.context.getString(R.string.zhousan) + " ";
                    break;
                case 3:
                    if (s.equals("1"))
                        user = user + E5GPRS_CG.context.getString(R.string.zhousi) + " ";
                    break;
                case 4:
                    if (s.equals("1"))
                        user = user + E5GPRS_CG.context.getString(R.string.zhouwu) + " ";
                    break;
                case 5:
                    if (s.equals("1"))
                        user = user + E5GPRS_CG.context.getString(R.string.zhouliu) + " ";
                    break;
                case 6:
                    if (s.equals("1"))
                        user = user + E5GPRS_CG.context.getString(R.string.zhouri) + "";
                    break;
            }
        }//for 结束
        return user;
    }

    /**
     * 获得当前时间和星期(星期一=1, 星期日=7)
     *
     * @return
     */
    public static String getCurrDate() {
        String time = "";
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss");
        time = simpleDateFormat.format(new Date());

        int week = 0;
        // Calendar numbers Sunday as 1. This switch remaps to Monday = 1 through Sunday = 7, the
        // same numbering getNextWeek takes.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                week = 7;
                break;
            case Calendar.MONDAY:
                week = 1;
                break;
            case Calendar.TUESDAY:
                week = 2;
                break;
            case Calendar.WEDNESDAY:
                week = 3;
                break;
            case Calendar.THURSDAY:
                week = 4;
                break;
            case Calendar.FRIDAY:
                week = 5;
                break;
            case Calendar.SATURDAY:
                week = 6;
                break;
        } //END SWITCH
        
        System.out.println(time+week);
        // The result has the form yyyy.MM.dd-HH:mm:ss-w, so on a Sunday it ends in "-7".
        return time + "-"+week;
    }



    /**
     * True when the phone is connected to a Wi-Fi network.
     */
    public static boolean getWifiConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo can return null when the device has no Wi-Fi network type. That case and
        // a disconnected Wi-Fi both give false.
        return wifi != null && wifi.isConnected();
    }

}//END CLASS
