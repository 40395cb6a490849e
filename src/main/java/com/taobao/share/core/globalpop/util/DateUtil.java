/*
 * Stores today's date as a yyyy-MM-dd string under the "tipView" preference key and later compares
 * that stored string with today's date.
 */
package com.taobao.share.core.globalpop.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * 存储当前日期
     */
    public static void saveCurrentDay() {
        SharedPreferencesUtil.addSharedPreferenceByCommit("tipView", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    public static boolean isCurrentDay() {
        String date = SharedPreferencesUtil.getSharePreferenceContent("tipView");

        // Plain string equality on the device's local date, so a missing value or any earlier day
        // gives false.
        if (!TextUtils.isEmpty(date)) {
            return date.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        }
        return false;
    }

}
