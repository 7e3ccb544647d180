// Stand-in for the Taobao member (sign-in) SDK: only its debug switch is called.
package com.ali.auth.third.core;

public class MemberSDK {

    private static boolean sDebug;

    public static void turnOnDebug() {
        sDebug = true;
    }
}
