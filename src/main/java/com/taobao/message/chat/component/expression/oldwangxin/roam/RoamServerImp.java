/*
 * Syncs roaming expression data (a "face_index" directory plus per-directory packages) with a
 * remote store through the RoamRemoteDataSource singleton. Each public method checks the network,
 * sends a request carrying the last sync timestamp saved for that name and account lid, and passes
 * an anonymous IWxCallback that parses the reply. The callback reads the first object of the JSON
 * array reply, maps its retcode onto the caller's RoamServerCallback, and may save a returned
 * timestamp. Timestamps live in an in-memory map backed by shared preferences, so each request
 * carries the timestamp saved from the last accepted reply for that name and lid.
 */
package com.taobao.message.chat.component.expression.oldwangxin.roam;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.expression.oldwangxin.Account;
import com.taobao.message.datasdk.ext.wx.casc.CascRspSiteApp;
import com.taobao.message.datasdk.ext.wx.utils.AppMonitorWrapper;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;

import java.util.HashMap;

public class RoamServerImp implements IRoamServer {

    /**
     * Used both as the log tag and as the module name passed to AppMonitorWrapper.
     */
    private static final String TAG = "dev@emotion";

    /**
     * Fetches the directory index, always under the fixed name "face_index" and with the team flag
     * false; unlike the other public methods it commits no monitor event.
     */
    @Override
    public synchronized void getRoamDir(final Account account, final RoamServerCallback inst) {
        // Offline calls fail at once with code 1000 and never reach the data source, so no
        // timestamp is read or written.
        if (!NetworkUtil.isNetworkAvailable(Env.getApplication())) {
            inst.onError(1000, MESSAGE.NETWORK_UNCONNECT);
            return;
        }

        RoamRemoteDataSource.getInstance().getRoamExpression(account.getIdentity(), "face_index", false,
                readTimeStamp("face_index", account.getLid()), 10, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        if (result != null) {
                            try {
                                JSONObject jo = null;
                                // The reply payload is either a CascRspSiteApp, whose response
                                // data is the body, or a plain String; any other type or an empty
                                // result array throws and ends in the catch below as code 1001.
                                String res = result[0] instanceof CascRspSiteApp
                                        ? ((CascRspSiteApp)result[0]).getRspData() : (String)result[0];
                                // Only the first element of the JSON array is used; a body that is
                                // not an array, an empty array or an unparsable string throws and
                                // is reported as 1001.
                                jo = JSON.parseArray(res).getJSONObject(0);
                                if (jo.containsKey("retcode")) {
                                    int retcode = jo.getIntValue("retcode");
                                    MessageLog.e(TAG, "getRoamDir " + retcode);
                                    String data = jo.getString("data");
                                    // Retcodes 0, 110, 102 and 112 all count as success and the
                                    // code is handed on with the data, so the caller can tell them
                                    // apart; for example 110 saves the timestamp and calls
                                    // onSuccess(data, 110), while 107 calls onError(107, data) and
                                    // saves nothing.
                                    if (retcode != 0 && retcode != 110 && retcode != 102 && retcode != 112) {
                                        inst.onError(retcode, data);
                                    } else {
                                        // A reply without a timestamp leaves the saved value
                                        // unchanged, so the next request repeats the old one.
                                        if (jo.containsKey("timestamp")) {
                                            writeTimeStamp("face_index", account.getLid(), jo.getLongValue("timestamp"));
                                        }
                                        inst.onSuccess(data, retcode);
                                    }
                                } else {
                                    // A reply object without retcode cannot be classified and is
                                    // treated as a parse failure.
                                    inst.onError(1001, MESSAGE.DATAPARSE_ERROR);
                                }

                            } catch (Exception e) {
                                MessageLog.e(TAG, Log.getStackTraceString(e));
                                inst.onError(1001, MESSAGE.DATAPARSE_ERROR);
                            }
                        } else {
                            inst.onError(1001, MESSAGE.DATAPARSE_ERROR);
                        }
                    }

                    @Override
                    public void onError(int code, String info) {
                        // Transport-level errors from the data source are forwarded with their own
                        // code and text, not remapped to 1000 or 1001.
                        inst.onError(code, info);
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });

    }

    /**
     * Writes the directory index under "face_index"; the stored timestamp is sent with the new
     * value so the server can compare it with its own.
     */
    @Override
    public synchronized void setRoamDir(final Account account, String dir, final RoamServerCallback inst) {
        // The monitor event is committed before the network check, so offline calls are counted
        // too.
        AppMonitorWrapper.alarmCommitSuccess(TAG, "setRoamDir");
        if (!NetworkUtil.isNetworkAvailable(Env.getApplication())) {
            inst.onError(1000, MESSAGE.NETWORK_UNCONNECT);
            return;
        }

        // This readTimeStamp call also fills the in-memory cache, so the read in the request
        // arguments below hits the map.
        MessageLog.e(TAG, "setRoamDir face_index," + readTimeStamp("face_index", account.getLid()));
        RoamRemoteDataSource.getInstance().setRoamExpressionDir(account.getIdentity(), "face_index", dir, false,
                readTimeStamp("face_index", account.getLid()), 10, new IWxCallback() {

            @Override
            public void onSuccess(Object... result) {
                if (result != null) {
                    try {
                        JSONObject jo = null;
                        String res = result[0] instanceof CascRspSiteApp
                                ? ((CascRspSiteApp)result[0]).getRspData() : (String)result[0];
                        jo = JSON.parseArray(res).getJSONObject(0);
                        if (jo.containsKey("retcode")) {
                            int retcode = jo.getIntValue("retcode");
                            // Only retcode 0 is success here, unlike getRoamDir which also accepts
                            // 110, 102 and 112.
                            if (retcode == 0) {
                                String data = jo.getString("data");
                                if (jo.containsKey("timestamp")) {
                                    writeTimeStamp("face_index", account.getLid(), jo.getLongValue("timestamp"));
                                }
                                inst.onSuccess(data);
                            } else if (retcode == 107) {
                                // Retcode 107 is reported as an error with the server's data, yet
                                // its timestamp is still saved, so a retry sends the newer value.
                                if (jo.containsKey("timestamp")) {
                                    writeTimeStamp("face_index", account.getLid(), jo.getLongValue("timestamp"));
                                }
                                String data = jo.getString("data");
                                inst.onError(retcode, data);
                            } else if (retcode == 102) {
                                // Retcode 102 also saves the timestamp but reports the fixed
                                // parse-error text instead of the server's data.
                                if (jo.containsKey("timestamp")) {
                                    writeTimeStamp("face_index", account.getLid(), jo.getLongValue("timestamp"));
                                }
                                inst.onError(retcode, MESSAGE.DATAPARSE_ERROR);
                            } else {
                                // Every other retcode reports the fixed parse-error text and
                                // leaves the saved timestamp untouched.
                                inst.onError(retcode, MESSAGE.DATAPARSE_ERROR);
                            }
                        } else {
                            inst.onError(1001, MESSAGE.DATAPARSE_ERROR);
                        }
                    } catch (Exception e) {
                        // Unlike getRoamDir, the exception goes to the standard error stream
                        // rather than MessageLog.
                        e.printStackTrace();
                        inst.onError(1001, MESSAGE.DATAPARSE_ERROR);
                    }
                } else {
                    inst.onError(1001, MESSAGE.DATAPARSE_ERROR);
                }
            }

            @Override
            public void onError(int code, String info) {
                inst.onError(code, info);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }

    /**
     * Fetches one package; with isLoadFully the request sends timestamp 0 instead of the saved
     * one, and any timestamp in the reply is still saved under emotionDirId.
     */
    @Override
    public synchronized void getPackage(final Account account, final String emotionDirId, boolean isLoadFully, final RoamServerCallback inst) {
        AppMonitorWrapper.alarmCommitSuccess(TAG, "getPackage");
        if (!NetworkUtil.isNetworkAvailable(Env.getApplication())) {
            inst.onError(1000, MESSAGE.NETWORK_UNCONNECT);
            return;
        }
        // Directory ids starting with "team_" set the team flag on the request; every other id
        // goes out with the flag false.
        boolean isTeam = emotionDirId.startsWith("team_");
        RoamRemoteDataSource.getInstance().getRoamExpression(account.getIdentity(), emotionDirId, isTeam,
                isLoadFully ? 0 : readTimeStamp(emotionDirId, account.getLid()), 10, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        if (result != null) {
                            try {
                                JSONObject jo = null;
                                String res = result[0] instanceof CascRspSiteApp
                                        ? ((CascRspSiteApp)result[0]).getRspData() : (String)result[0];
                                jo = JSON.parseArray(res).getJSONObject(0);
                                if (jo.containsKey("retcode")) {
                                    int retcode = jo.getIntValue("retcode");
                                    String data = jo.getString("data");
                                    // Same accepted set as getRoamDir, but the timestamp is kept
                                    // per emotionDirId, so each package tracks its own sync point
                                    // apart from "face_index".
                                    if (retcode != 0 && retcode != 110 && retcode != 102 && retcode != 112) {
                                        inst.onError(retcode, data);
                                    } else {
                                        if (jo.containsKey("timestamp")) {
                                            writeTimeStamp(emotionDirId, account.getLid(), jo.getLongValue("timestamp"));
                                        }
                                        inst.onSuccess(data, retcode);
                                    }
                                } else {
                                    inst.onError(1001, MESSAGE.DATAPARSE_ERROR);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                inst.onError(1001, MESSAGE.DATAPARSE_ERROR);
                            }
                        } else {
                            inst.onError(1001, MESSAGE.DATAPARSE_ERROR);
                        }
                    }

                    @Override
                    public void onError(int code, String info) {
                        inst.onError(code, info);
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
    }

    /**
     * Uploads a package value for emotionDirId, sending that directory's saved timestamp.
     */
    @Override
    public synchronized void setPackage(final Account account, final String emotionDirId, String value, final RoamServerCallback inst) {
        AppMonitorWrapper.alarmCommitSuccess(TAG, "setPackage");
        if (!NetworkUtil.isNetworkAvailable(Env.getApplication())) {
            inst.onError(1000, MESSAGE.NETWORK_UNCONNECT);
            return;
        }

        boolean isTeam = emotionDirId.startsWith("team_");
        // Reading the timestamp for the log also caches it, as in setRoamDir.
        MessageLog.e(TAG, "setPackage " + emotionDirId + "," + readTimeStamp(emotionDirId, account.getLid()));
        RoamRemoteDataSource.getInstance().setRoamExpression(account.getIdentity(), emotionDirId, value, isTeam,
                readTimeStamp(emotionDirId, account.getLid()), 10, new IWxCallback() {

                    @Override
                    public void onSuccess(Object... result) {
                        if (result != null) {
                            try {
                                JSONObject jo = null;
                                String res = result[0] instanceof CascRspSiteApp
                                        ? ((CascRspSiteApp)result[0]).getRspData() : (String)result[0];
                                jo = JSON.parseArray(res).getJSONObject(0);
                                if (jo.containsKey("retcode")) {
                                    int retcode = jo.getIntValue("retcode");
                                    // Success requires retcode 0; the new timestamp is saved
                                    // before the callback so a follow-up call made from onSuccess
                                    // already sees it.
                                    if (retcode == 0) {
                                        if (jo.containsKey("timestamp")) {
                                            writeTimeStamp(emotionDirId, account.getLid(), jo.getLongValue("timestamp"));
                                        }
                                        String data = jo.getString("data");
                                        inst.onSuccess(data);
                                    } else if (retcode == 107) {
                                        if (jo.containsKey("timestamp")) {
                                            writeTimeStamp(emotionDirId, account.getLid(), jo.getLongValue("timestamp"));
                                        }
                                        String data = jo.getString("data");
                                        inst.onError(retcode, data);
                                    } else {
                                        // Other retcodes report an empty message and do not touch
                                        // the saved timestamp.
                                        inst.onError(retcode, "");
                                    }
                                } else {
                                    inst.onError(1001, MESSAGE.DATAPARSE_ERROR);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                inst.onError(1001, MESSAGE.DATAPARSE_ERROR);
                            }
                        } else {
                            inst.onError(1001, MESSAGE.DATAPARSE_ERROR);
                        }
                    }

                    @Override
                    public void onError(int code, String info) {
                        inst.onError(code, info);
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
    }

    /**
     * Deletes a package remotely; the request carries emotionDirId's saved timestamp and reply
     * handling matches setPackage.
     */
    @Override
    public synchronized void deletePackage(final Account account, final String emotionDirId, final RoamServerCallback inst) {
        AppMonitorWrapper.alarmCommitSuccess(TAG, "deletePackage");
        if (!NetworkUtil.isNetworkAvailable(Env.getApplication())) {
            inst.onError(1000, MESSAGE.NETWORK_UNCONNECT);
            return;
        }

        // The team flag follows the same "team_" prefix rule as getPackage and setPackage.
        boolean isTeam = emotionDirId.startsWith("team_");
        MessageLog.e(TAG, "deletePackage " + emotionDirId + "," + readTimeStamp("face_index", account.getLid()));
        RoamRemoteDataSource.getInstance().delRoamExpression(account.getIdentity(), emotionDirId,
                isTeam, readTimeStamp(emotionDirId, account.getLid()), 10, new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        if (result != null) {
                            try {
                                JSONObject jo = null;
                                String res = result[0] instanceof CascRspSiteApp
                                        ? ((CascRspSiteApp)result[0]).getRspData() : (String)result[0];
                                jo = JSON.parseArray(res).getJSONObject(0);
                                if (jo.containsKey("retcode")) {
                                    int retcode = jo.getIntValue("retcode");
                                    // On success the timestamp from the reply is saved under
                                    // emotionDirId, so later calls for the same id start from it.
                                    if (retcode == 0) {
                                        String data = jo.getString("data");
                                        if (jo.containsKey("timestamp")) {
                                            writeTimeStamp(emotionDirId, account.getLid(), jo.getLongValue("timestamp"));
                                        }
                                        inst.onSuccess(data);
                                    } else if (retcode == 107) {
                                        // As in setPackage, 107 still saves the timestamp before
                                        // reporting the error.
                                        if (jo.containsKey("timestamp")) {
                                            writeTimeStamp(emotionDirId, account.getLid(), jo.getLongValue("timestamp"));
                                        }
                                        String data = jo.getString("data");
                                        inst.onError(retcode, data);
                                    } else {
                                        // Any other retcode reports an empty message and keeps the
                                        // previous timestamp.
                                        inst.onError(retcode, "");
                                    }
                                } else {
                                    inst.onError(1001, MESSAGE.DATAPARSE_ERROR);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                inst.onError(1001, MESSAGE.DATAPARSE_ERROR);
                            }
                        } else {
                            inst.onError(1001, MESSAGE.DATAPARSE_ERROR);
                        }
                    }

                    @Override
                    public void onError(int code, String info) {
                        // Transport failures pass straight to the caller unchanged.
                        inst.onError(code, info);
                    }

                    @Override
                    public void onProgress(int progress) {

                    }
                });
    }

    /**
     * Keys are "roamv2" + name + lid; the map holds every timestamp read or written during this
     * object's life and is not cleared.
     */
    private HashMap<String, Long> timeStampMap = new HashMap<String, Long>();

    // Cached in memory, falling back to shared preferences on first read
    private long readTimeStamp(String name, String lid) {
        // A key missing from the map is loaded from shared preferences with default 0 and cached;
        // for example the first read for "face_index" and lid "abc" looks up
        // "roamv2face_indexabc", finds nothing, caches 0 and returns 0, the same value a full load
        // sends.
        Long v2 = timeStampMap.get("roamv2" + name + lid);
        if (v2 == null) {
            v2 = SharedPreferencesUtil.getLongSharedPreference("roamv2" + name + lid, 0L);
            timeStampMap.put("roamv2" + name + lid, v2);
        }
        // Logs every read, including the cache hits that follow the first lookup.
        MessageLog.e(TAG, "readTimeStamp:" + name + "@" + lid + ", with time:" + v2);
        return v2;
    }

    /**
     * Updates the map and shared preferences together, so the value survives a restart and the
     * next read needs no preference lookup.
     */
    private synchronized void writeTimeStamp(String name, String lid, long value) {
        MessageLog.e(TAG, "writeTimeStamp:" + name + "@" + lid + ", with time:" + value);
        timeStampMap.put("roamv2" + name + lid, value);
        SharedPreferencesUtil.addLongSharedPreference("roamv2" + name + lid, value);
    }

    /**
     * Storing 0 makes the next request for this name and lid send 0, as getPackage does when
     * isLoadFully is set.
     */
    public synchronized void resetTimeStamp(String name, String lid) {
        writeTimeStamp(name, lid, 0L);
    }
}
