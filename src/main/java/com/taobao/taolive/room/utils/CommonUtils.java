/*
 * Small helpers: a random start delay, and wrappers around the TLiveAdapter cache adapter that log
 * any exception through the TLog adapter and return null or false instead of throwing.
 */
package com.taobao.taolive.room.utils;

import android.content.Context;

import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import java.util.Random;

public class CommonUtils {

    /**
     * 切换直播间 从0到这个时间之间的这个时间 开始播放新直播间
     */
    public static int getSwitchRoomRandomTime(int max) {
        // Seeded with the current millisecond, so calls in the same millisecond return the same
        // value; the result lies in 0..max-1, and nextInt throws IllegalArgumentException when max
        // is zero or less.
        Random random = new Random(System.currentTimeMillis());
        return random.nextInt(max);
    }

    public static Object readObjectFromFileCache(Context context, String name) {
        try {
            return TLiveAdapter.getInstance().getCacheAdapter().readData(context, name);
        } catch (NullPointerException e) {
            e.printStackTrace();
            TLiveAdapter.getInstance().getTLogAdapter().loge("CommonUtils", e);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            TLiveAdapter.getInstance().getTLogAdapter().loge("CommonUtils", e);
            return null;
        }
    }

    public static boolean writeObjectToFileCache(Context context, String name, Object obj) {
        // Stays false when the adapter throws, so false covers both a write the adapter rejects
        // and an error.
        boolean result = false;
        try {
            result = TLiveAdapter.getInstance().getCacheAdapter().writeData(context, name, obj);
        } catch (Exception e) {
            TLiveAdapter.getInstance().getTLogAdapter().loge("CommonUtils", e);
        }

        return result;
    }

}
