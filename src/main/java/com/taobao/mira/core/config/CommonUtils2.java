/*
 * Holds device helpers: a check of the app's debuggable flag, a mapping from the hardware
 * evaluator's score to this class's device-level constants, and a hex MD5 digest of a string.
 */
package com.taobao.mira.core.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonUtils2 {

    public final static int HIGH_DEVICE = 1;
    public final static int UNKNOWN_DEVICE = 0;
    public final static int MIDDLE_DEVICE = 2;
    public final static int LOW_DEVICE = 3;

    public static boolean isDebuggable(Context context)
    {
        try
        {
            // Any exception, such as one from a null context, is treated as not debuggable.
            ApplicationInfo info= context.getApplicationInfo();
            if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                return true;
            }
        }
        catch (Exception e)
        {
            // treated as not debuggable
        }
        return false;
    }

    /**
     * Maps score 0 to HIGH_DEVICE (1), 1 to MIDDLE_DEVICE (2) and 2 to LOW_DEVICE (3); any other
     * score gives UNKNOWN_DEVICE (0).
     */
    public static int getDeviceLevel(){
        int devScore = com.ali.alihadeviceevaluator.AliHardware.getDeviceLevel();
        if (0 == devScore) {
            return HIGH_DEVICE;
        } else if (1 == devScore) {
            return MIDDLE_DEVICE;
        } else if (2 == devScore) {
            return LOW_DEVICE;
        }
        return UNKNOWN_DEVICE;
    }

    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the same text can hash differently
            // under another charset.
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            if (bytes != null) {
                for (byte b : bytes) {
                    String temp = Integer.toHexString(b & 0xff);
                    // Pads single-digit bytes so each byte gives two lowercase hex chars, e.g.
                    // 0x0a becomes "0a", for 32 chars in all.
                    if (temp != null && temp.length() == 1) {
                        temp = "0" + temp;
                    }
                    result += temp;
                }
            }
            return result;
        }  catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
