/*
 * Records a per-user login timeline in the full-link structured log. accountLogin starts a
 * session: it stores a key built from the user id, timestamp and token, and saves an operation
 * log. Every other event method appends a record under whatever key is currently stored for that
 * user. Each record is a JSON object holding a title, a timestamp, a result flag and device state
 * (screen, foreground and network). Nothing happens unless the static gate is set, and logging
 * failures are logged and swallowed except in DEBUG, where they propagate.
 */
package com.alibaba.mobileim.xplugin.fulllink.login;

import android.net.NetworkInfo;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.fulllink.structuredlog.FullLinkLogUtil;
import com.alibaba.wxlib.util.NetworkUtil;
import com.alibaba.wxlib.util.SysUtil;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFullLinkUtil {
    private static final String TAG = "LoginFullLinkUtil";
    /**
     * Set once by the static initializer; when false, every public method returns without touching
     * keyMap or the log.
     */
    private static boolean isNeedLoginFullLink;
    /**
     * Maps a user id to the key of that user's latest accountLogin. A later login replaces it, and
     * records for a user who never went through accountLogin carry a null key.
     */
    private static ConcurrentHashMap<String, String> keyMap = new ConcurrentHashMap<String, String>();

    public static void accountLogin(String userId, String umToken, long ts){
        try {
            if (isNeedLoginFullLink) {
                // For example, user "u1", ts 1000 and token "t" give "u1_1000_t"; a null token
                // appears as the text "null".
                String loginKey = userId + "_" + ts + "_" + umToken;
                // Stored before the first record is built, so the record saved below finds this
                // key. ConcurrentHashMap rejects a null userId with an exception, which the catch
                // logs.
                keyMap.put(userId, loginKey);
                LoginOperationLog loginOperationLog = new LoginOperationLog(userId, loginKey, null, ts);
                FullLinkLogUtil.saveBizStructuredLog(loginOperationLog);
                buildAndSaveLogRecord(userId, ts, "IMSDK触发登录(AccountLogin)");
            }
        }catch (Throwable e) {
            WxLog.e(TAG, "buildAndSaveLogRecord:", e);
            // Outside DEBUG the failure ends here, so a logging problem never interrupts the login
            // flow.
            if(IMChannel.DEBUG){
                throw e;
            }
        }
    }
    public static void inetioLogin(String userId, long ts){
        if (isNeedLoginFullLink) {
            buildAndSaveLogRecord(userId, ts, "IMSDK准备登录(InetIOLogin)");
        }
    }
    public static void inetioLaunchLogin(String userId, long ts){

        if (isNeedLoginFullLink) {
            buildAndSaveLogRecord(userId, ts, "IMSDK发起登录(InetIOLaunchLogin)");
        }
    }
    public static void inetioLoginSuccess(String userId, long ts) {

        if (isNeedLoginFullLink) {
            buildAndSaveLogRecord(userId, ts, "登录成功(InetIO)");
        }
    }

    public static void inetioLogout(String userId, long ts) {

        if (isNeedLoginFullLink) {
            buildAndSaveLogRecord(userId, ts, "登出(InetIO)");
        }
    }

    public static void inetioLoginFailed(String userId, long ts, String errorCode) {
        if (isNeedLoginFullLink) {
            // Failure events go through the four-argument overload, so the record gets result 1
            // and the error code inside extra.
            buildAndSaveLogRecord(userId, ts, "登录失败-" + errorCode + "(InetIO)", errorCode);
        }
    }
    public static void accountLoginSuccess(String userId, long ts){

        if (isNeedLoginFullLink) {
            buildAndSaveLogRecord(userId, ts, "登录成功(Account)");
        }
    }
    public static void accountLoginFailed(String userId, long ts, String errorCode){
        if (isNeedLoginFullLink) {
            buildAndSaveLogRecord(userId, ts, "登录失败-" + errorCode + "(Account)", errorCode);
        }
    }
    public static void messageDispatcherKickoff(String userId, long ts) {
        if (isNeedLoginFullLink) {
            buildAndSaveLogRecord(userId, ts, "用户被踢被踢(MessageDispatcher)");
        }
    }
    public static void accountReConnecting(String userId, long ts){
        if (isNeedLoginFullLink) {
            buildAndSaveLogRecord(userId, ts, "断线重连(Account)");
        }
    }
    public static void accountReConnectSuccess(String userId, long ts){
        if (isNeedLoginFullLink) {
            buildAndSaveLogRecord(userId, ts, "断线重连成功(Account)");
        }
    }

    // Always enabled for a few app ids; otherwise only when the full-link module is on the classpath
    static {
        if (IMChannel.getAppId() == 1
                || IMChannel.getAppId() == 164738
                || IMChannel.getAppId() == 2) {
            isNeedLoginFullLink = true;
        } else {
            try{
                Class cls = Class.forName("com.alibaba.mobileim.fulllink.FullLinkManager");
                // forName either returns a Class or throws, so a successful lookup always sets the
                // flag to true.
                isNeedLoginFullLink = (null != cls);
            }catch(ClassNotFoundException e){
                isNeedLoginFullLink = false;
            }
        }
    }
    private static void buildAndSaveLogRecord(String userId, long ts, String title) {
        try {
            // Null when accountLogin has not run for this user; the record is still saved with
            // that null key.
            String key = keyMap.get(userId);
            LoginOperationLogRecord record = new LoginOperationLogRecord(userId, key, buildRecord(title, ts).toString());
            FullLinkLogUtil.saveBizStructuredLogRecord(record);
        } catch (Throwable e) {
            WxLog.e(TAG, "buildAndSaveLogRecord:", e);
            if (IMChannel.DEBUG) {
                throw e;
            }
        }
    }

    private static void buildAndSaveLogRecord(String userId, long ts, String title, String errorCode) {
        try {
            String key = keyMap.get(userId);
            LoginOperationLogRecord record = new LoginOperationLogRecord(userId, key, buildRecord(title, ts, errorCode).toString());
            FullLinkLogUtil.saveBizStructuredLogRecord(record);
        } catch (Throwable e) {
            WxLog.e(TAG, "buildAndSaveLogRecord:", e);
            if (IMChannel.DEBUG) {
                throw e;
            }
        }
    }

    private static JSONObject buildRecord(String title, long ts){
        JSONObject record = new JSONObject();
        try {
            record.put("title", title);
            record.put("logtime", ts);
            // 0 marks success; the error overload overwrites it with 1.
            record.put("result", 0);
            JSONObject extra = new JSONObject();
            extra.put("isScreenOn", SysUtil.isScreenOn());
            extra.put("isForeground", SysUtil.isForeground());
            NetworkInfo info = NetworkUtil.getActiveNetworkInfo(SysUtil.sApp);
            if (info == null) {
                // The text "null" keeps the field present when there is no active network; the
                // subtype is omitted in that case.
                extra.put("networkType", "null");
            } else {
                extra.put("networkType", info.getTypeName());
                extra.put("networkSubType", info.getSubtypeName());
            }
            record.put("extra", extra);
        } catch (JSONException e) {
            WxLog.e(TAG, "buildRecord", e);
        }
        return record;
    }

    private static JSONObject buildRecord(String title, long ts, String error){
        JSONObject record = buildRecord(title, ts);
        try {
            record.put("result", 1);
            // The nested object is taken by reference, so adding to it changes the record. If
            // extra was never attached, this throws and the error field is missing.
            JSONObject extra = record.getJSONObject("extra");
            extra.put("error", error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return record;
    }
    /**
     * Reuses the nested extra object when present, changing it in place, and adds the connection
     * type. On a JSON error it returns a fresh empty object instead.
     */
    private static JSONObject buildAppEventExtra(JSONObject extra) {
        JSONObject jsonObject;
        try {
            if (extra.has("extra")) {
                jsonObject = extra.getJSONObject("extra");
            } else {
                jsonObject = new JSONObject();
            }
            jsonObject.put("tcmConnectionType", SysUtil.getDataNetworkType(2));
        } catch (JSONException e) {
            jsonObject = new JSONObject();
            WxLog.e(TAG, extra.toString(), e);
        }
        return jsonObject;
    }
}
