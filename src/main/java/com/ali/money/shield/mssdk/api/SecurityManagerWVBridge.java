/*
 * Exposes the security SDK to web pages as a WindVane plugin. execute compares the action against
 * five fixed names and answers each one through the callback, either with success and a data
 * object or with error. initialize must run first, because every action uses the application
 * context it stores. A known action always returns true, even after reporting an error, and an
 * unknown action returns false.
 */
package com.ali.money.shield.mssdk.api;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.taobao.windvane.webview.IWVWebView;

import org.json.JSONObject;

public class SecurityManagerWVBridge extends WVApiPlugin {

    public static final String TAG = "SecurityManagerWVBridge";

    /**
     * Stays null until initialize runs; isInstalled, launch and launchAntiVirus then return early
     * for the null context.
     */
    Context appContext = null;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {

        if ("checkDeviceRiskSync".equals(action)) {

            try {
                // params must be JSON with an integer timeout, for example {"timeout":3000}; a
                // missing or non-numeric value throws and is reported as an error.
                JSONObject paramObject = new JSONObject(params);
                int timeout = paramObject.getInt("timeout");


                // The check blocks, so it runs on its own thread and answers the callback from
                // there later.
                new Thread(new RiskCheckTask(this, timeout, callback)).start();
            } catch (Exception e) {
                callback.error();
            }
            return true;
        }

        if ("isMoneyshieldInstalled".equals(action)) {
            try {

                boolean isInstalled = MoneyShieldManager.isInstalled(appContext);
                JSONObject mJson = new JSONObject();
                mJson.put("isInstalled", isInstalled);
                WVResult result = new WVResult();
                result.setData(mJson);
                callback.success(result);
            } catch (Exception e) {
                callback.error();
            }

            return true;
        }

        if ("startMoneyshield".equals(action)) {

            try {
                MoneyShieldManager.launch(appContext);
                callback.success(new WVResult());
            } catch (Exception e) {
                callback.error();
            }

            return true;
        }

        if ("getInstalledMoneyshieldVersion".equals(action)) {

            try {
                long versionCode = MoneyShieldManager.getInstalledVersion(appContext);

                JSONObject mJson = new JSONObject();
                // The version is 0 when the client is not installed.
                mJson.put("version", versionCode);
                WVResult result = new WVResult();
                result.setData(mJson);

                callback.success(result);
            } catch (Exception e) {
                callback.error();
            }

            return true;
        }

        if ("startMoneyshieldAntiVirus".equals(action)) {

            try {
                MoneyShieldManager.launchAntiVirus(appContext);
                callback.success(new WVResult());
            } catch (Exception e) {
                callback.error();
            }

            return true;
        }

        return false;
    }

    @Override
    public void initialize(Context context, IWVWebView webView) {
        super.initialize(context, webView);
        // super.initialize sets mContext, so this line must come after it; keeping the application
        // context avoids holding on to the page's context.
        appContext = mContext.getApplicationContext();
    }
}
