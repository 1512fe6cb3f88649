/*
 * Holds two custom permission names as string constants for other code to refer to.
 */
package com.meltazo.b11;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.javapapers.android.permission.C2D_MESSAGE";
        public static final String b11="baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.meltazo.b11";
    }
}
