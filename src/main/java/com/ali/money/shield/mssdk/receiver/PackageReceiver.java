/*
 * Reacts to package install and removal broadcasts. On an install it schedules an InstallCallback
 * through MoneyShieldManager five seconds later and runs the device risk check at once. On a
 * removal it takes the package name from the intent data and starts an AppRemoveTask thread, which
 * calls back into formatTime for its timestamps.
 */
package com.ali.money.shield.mssdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ali.money.shield.mssdk.api.MoneyShieldManager;
import com.ali.money.shield.mssdk.core.DeviceRiskChecker;
import com.ali.money.shield.mssdk.util.SdkLog;

import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

/**
 * 应用安装或卸载时，执行检查并上报
 * 
 */
public class PackageReceiver extends BroadcastReceiver {
	
	/**
	 * Renders epoch milliseconds in the default time zone as a four-digit year, two-digit month
	 * and day, and 24-hour HH:MM:SS time, giving the shape YYYY-MM-DD HH:MM:SS.
	 */
	final String formatTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        Formatter formatter = new Formatter(Locale.CHINA);
        String str = formatter.format("%1$tY-%1$tm-%1$td %1$tT", calendar).toString();
        formatter.close();
        return str;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context or intent makes the broadcast a no-op.
        if ((context != null) && (intent != null)) {
            // 安装包新增（安装类）
            if ("android.intent.action.PACKAGE_ADDED".equalsIgnoreCase(intent.getAction())) {
                SdkLog.i("MS-SDK", "-----package add broadcast-----");

                // 延迟5秒后执行
                MoneyShieldManager.getInstance(context).postDelayed(new InstallCallback(this),
                        5000);
                SdkLog.d("mssdk_AppInstall", "received appinstall broadcast");
                // 执行风险检查
                DeviceRiskChecker.getInstance(context).check();
            }

            // 安装包卸载（应用主动上报）
            if (Intent.ACTION_PACKAGE_REMOVED.equalsIgnoreCase(intent.getAction())) {
                SdkLog.i("MS-SDK", "-----package removed broadcast-----");
                final String pageName = intent.getDataString();
                SdkLog.w("MS-SDK", pageName + " removed");

                // 数据格式为 "package:包名"
                String fp[] = pageName.split(":");
                // fp[1] is the text after the first colon. The upload runs on its own thread, so
                // onReceive returns without waiting on the database or the network.
                new AppRemoveTask(this,context, fp[1]).start();
            }
        }

    }
}
