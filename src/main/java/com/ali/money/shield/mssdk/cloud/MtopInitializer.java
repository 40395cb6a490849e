/*
 * Performs one-time Mtop setup, guarded by a class-level lock and a static flag. The setup can run
 * synchronously through initMtop or on a new thread through InitTask. Stored appkey indexes are
 * applied before the instance is created.
 */
package com.ali.money.shield.mssdk.cloud;

import android.content.Context;

import com.ali.money.shield.mssdk.util.KGB;
import com.ali.money.shield.mssdk.util.SdkLog;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

public class MtopInitializer {

    private static final String TAG = "MS-SDK";

    /**
     * Set to true only after every setup step succeeds, so a failed attempt leaves it false and
     * the next call tries again.
     */
    static Boolean initialized = false;

    /**
     * Starts a new unnamed thread on each call. The callback runs on that thread, not on the
     * caller's thread.
     */
    public static void initAsync(Context context, MtopCallback2 callback) {
        new Thread(new InitTask(context, callback)).start();
    }

    static void initMtop(Context context) {
        synchronized (MtopInitializer.class) {
            // The second check inside the lock stops concurrent callers that passed InitTask's
            // unlocked check from repeating setup.
            if (initialized) {
                return;
            }
            try {
                MtopSetting.setAppKeyIndex(KGB.readInt(context, "onlineIndex", 0),
                        KGB.readInt(context, "dailyIndex", 2));
                Mtop mtop = Mtop.instance(context);
                mtopsdk.mtop.global.b_2.a();
                mtop.a(KGB.envMode);
                initialized = true;
            } catch (Throwable e) {
                e.printStackTrace();
                SdkLog.error(TAG, "mtop init exception!!! " + e.getMessage());
            }
        }
    }
}
