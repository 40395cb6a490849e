/*
 * Fetches association-input data for a chat target: a per-target config (enabled flag and refresh
 * interval) and keyword suggestions (questions, services and analysis strings). Config requests
 * try the in-memory cache, then the database on a worker thread, and only then the network,
 * writing the result back to both stores. Keyword requests are first filtered by keyword length,
 * the user's switch and a cached disabled config. They then run through one reusable InputRequest
 * that can be posted with a 150 ms delay, so a newer keyword replaces a pending one. Both paths
 * share requestImpl, which sends the remote query, parses the JSON body on a worker thread and
 * reports through DataCallback.
 */
package com.taobao.message.uibiz.chat.associateinput.service;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.track.ChatTBSUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.StringUtils;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.chat.associateinput.adapter.BcAssociationInputHelper;
import com.taobao.message.uibiz.chat.associateinput.adapter.mtop.MtopTaobaoCbinteractionAssociationQueryRequest;
import com.taobao.message.uibiz.chat.associateinput.adapter.mtop.MtopTaobaoCbinteractionAssociationQueryResponse;
import com.taobao.message.uibiz.chat.associateinput.model.AssociationInputModel;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInput;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputConfig;
import com.taobao.message.uibiz.datastore.MPAssociationInputConfigDaoHelper;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssociationInputServiceImpl implements IAssociationInputService {

    private static final String TAG = "AssociationInputService";

    /**
     * A single instance is reused for every keyword request, and its fields are overwritten on
     * each call. A delayed run therefore sends whichever keyword, target and callback were set
     * last.
     */
    private InputRequest inputRequest = new InputRequest();
    /**
     * Set when a keyword is rejected and cleared when a valid one is accepted. The success handler
     * in requestImpl reads it to drop keyword results that arrive after a rejection.
     */
    private boolean hasCanceled;
    private String identifier;
    private IAccount mAccount;
    private MPAssociationInputConfigDaoHelper daoHelper;

    public AssociationInputServiceImpl(String identifier, String type) {
        this.identifier = identifier;
        // The account's user id is sent with every remote request, and the account is also what
        // the helper's user switch is read and written against.
        mAccount = AccountContainer.getInstance().getAccount(identifier);
        daoHelper = new MPAssociationInputConfigDaoHelper(identifier, type);
    }


    @Override
    public boolean hasUserClose() {
        // True when the user has switched suggestions off for this account.
        // requestAssociatingInput checks this before every keyword request.
        return BcAssociationInputHelper.getInstance().hasClose(mAccount);
    }

    @Override
    public void setAssociatingInputUerSwitch(boolean state) {
        // Passing true reopens suggestions and false closes them. Later keyword requests see the
        // change through hasUserClose.
        if (state) {
            BcAssociationInputHelper.getInstance().openAssociationInput(mAccount);
        } else {
            BcAssociationInputHelper.getInstance().closeAssociationInput(mAccount);
        }
    }

    @Override
    public void requestAssociatingInputConfig(final String targetId, Map<String, String> params, final DataCallback<MPAssociationInputConfig> callback) {
        // A fresh cached entry is handed back synchronously on the caller's thread, with no
        // database or network work. An empty targetId also takes this branch, because needRequest
        // returns false for it, so the callback receives null.
        if (!AssociationInputManager.getInstance().needRequest(targetId)) {
            if (callback != null) {
                callback.onData(AssociationInputManager.getInstance().getItem(targetId));
                callback.onComplete();
            }
            return;
        }

        // The database read and everything after it run off the caller's thread, so the callbacks
        // below arrive on worker threads.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                MPAssociationInputConfig config = daoHelper.queryConfig(targetId);
                if (config != null
                        && (config.getLastRequestTime() + config.getRequestInterval() >= ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp())) {
                    AssociationInputManager.getInstance().addItem(config);
                    if (callback != null) {
                        callback.onData(config);
                        callback.onComplete();
                    }
                    return;
                }
                // An empty keyword with null params makes this a config-only query. The parsed
                // config is stored in memory, then written to the database, then passed to the
                // caller.
                requestImpl(MPAssociationInputConfig.class, targetId, "", null, new DataCallback<MPAssociationInputConfig>() {
                    @Override
                    public void onData(MPAssociationInputConfig config) {
                        AssociationInputManager.getInstance().addItem(config);
                        daoHelper.insertConfig(config);
                        if (callback != null) {
                            callback.onData(config);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg, data);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void requestAssociatingInput(String targetId, final String keyword, boolean withDelay, Map<String, String> params, DataCallback<MPAssociationInput> callback) {
        MessageLog.e(TAG, " start requestAssociatingInput ");
        // The keyword must be non-blank and 2 to 10 characters long, so "a" or an 11-character
        // string is rejected. Rejection also removes any pending delayed request and sets
        // hasCanceled, so a response already in flight is ignored.
        if (StringUtils.isBlank(keyword) || keyword.length() < 2 || keyword.length() > 10) {
            hasCanceled = true;
            UIHandler.removeCallbacks(inputRequest);
            if (callback != null) {
                callback.onError("-1", "keyword not legal ", null);
            }
            return;
        }

        // When the user's switch is off, the call ends with onComplete only, with no data and no
        // error.
        if (hasUserClose()) {
            MessageLog.e(TAG, identifier + " user close");
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }

        MPAssociationInputConfig config = AssociationInputManager.getInstance().getItem(targetId);
        // A cached disabled config blocks requests only while it is fresh. Example: with
        // lastRequestTime 10000 and interval 60000, keywords are skipped until now reaches 70000.
        // At exactly 70000, 60000 < 60000 is false and the request proceeds.
        if (config != null && !config.isEnable()
                && ((ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp() - config.getLastRequestTime()) < config.getRequestInterval())) {
            MessageLog.e(TAG, targetId + " shop close " + identifier);
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }

        // Clearing the flag before filling inputRequest lets responses for this keyword through
        // again.
        hasCanceled = false;
        inputRequest.setCallback(callback);
        inputRequest.setKeyword(keyword);
        inputRequest.setTargetId(targetId);
        inputRequest.setExtParams(params);

        // Removing the posted runnable first means that within any 150 ms window only the newest
        // keyword is sent. With withDelay false, the request starts at once on the caller's
        // thread.
        UIHandler.removeCallbacks(inputRequest);
        if (withDelay) {
            UIHandler.postDelayed(inputRequest, 150);
        } else {
            inputRequest.run();
        }
    }

    /**
     * clazz chooses what is parsed: AssociationInputModel gets both suggestions and config, and
     * MPAssociationInputConfig gets config only. clazz is created with newInstance, so it needs a
     * public no-argument constructor. params are serialized to JSON only when non-null.
     */
    private <T> void requestImpl(final Class<T> clazz, final String targetId, final String keywords, Map<String, String> params, final DataCallback<T> callback) {
        MtopTaobaoCbinteractionAssociationQueryRequest mtopRequest = new MtopTaobaoCbinteractionAssociationQueryRequest();
        mtopRequest.sellerId = targetId;
        mtopRequest.keywords = keywords;
        if (params != null) {
            mtopRequest.extParams = JSON.toJSONString(params);
        }

        // Start time for the elapsed time measured in onSuccess. That value goes to the monitor
        // and, in debug builds above 150 ms, to a toast.
        final long start = System.currentTimeMillis();
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(
                Env.getApplication(),
                mtopRequest,
                Env.getTTID(),
                Long.valueOf(mAccount.getUserId()));
        remoteBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, final MtopResponse mtopResponse, final BaseOutDo baseOutDo, Object extra) {
                // Late keyword responses are dropped after an invalid keyword has cancelled input;
                // config requests are always delivered.
                if (hasCanceled && clazz != MPAssociationInputConfig.class) {
                    return;
                }
                // The elapsed time is measured when the success callback runs, before parsing, so
                // it covers only the network round trip.
                final long req = System.currentTimeMillis() - start;

                MessageLog.e(TAG, " request useTime " + req);
                if (Env.isDebug() && req > 150) {
                    //debug 包下请求耗时超过150ms时提示
                    UIHandler.post(new BaseRunnable() {
                        @Override
                        public void execute() {
                            Toast.makeText(Env.getApplication(), "hi brother 输入联想耗时需要优化:" + req, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                // Parsing runs on a worker thread, so onData and onComplete reach the callback off
                // the main thread.
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        MtopTaobaoCbinteractionAssociationQueryResponse response = (MtopTaobaoCbinteractionAssociationQueryResponse) baseOutDo;
                        String data = response.getData();
                        try {
                            // Any exception here, such as a missing "data" object or a class that
                            // cannot be instantiated, lands in the catch. It is then reported with
                            // the transport's retCode and retMsg, not with a parse-specific code.
                            T t = clazz.newInstance();
                            if (t instanceof AssociationInputModel) {
                                ((AssociationInputModel) t).setMpAssociationInput(new MPAssociationInput());
                                ((AssociationInputModel) t).setMpAssociationInputConfig(new MPAssociationInputConfig());
                                // Both parts come from the same body: suggestions from
                                // data.outputs and data.analysis, and config from
                                // data.checkInterval and data.enabled.
                                parseAssociationInput(((AssociationInputModel) t).mpAssociationInput, targetId, data, keywords);
                                parseAssociationInputConfig(((AssociationInputModel) t).mpAssociationInputConfig, targetId, data);

                            } else if (t instanceof MPAssociationInputConfig) {
                                parseAssociationInputConfig((MPAssociationInputConfig) t, targetId, data);
                            }
                            JSONObject jsonObject = new JSONObject(data);
                            // A non-empty top-level errorCode only triggers a tracking click that
                            // carries data.utTracks. Parsed results are still delivered as success
                            // afterwards.
                            if (!TextUtils.isEmpty(jsonObject.optString("errorCode"))) {
                                String utTracks = jsonObject.optJSONObject("data").optString("utTracks");
                                Map<String, String> params = new HashMap<>();
                                params.put("utTracks",utTracks);
                                ChatTBSUtil.ctrlClick("associationInputRequest",params);
                            }

                            if (callback != null) {
                                callback.onData(t);
                                callback.onComplete();
                            }
                            //logger
                            ConfigManager.getInstance().getMonitorAdapter().commitSuccess("AssociationInput", "request");
                            monitorUseTime(req);
                        } catch (Exception e) {
                            MessageLog.e("BaseRunnable", "requestAssociatingInput:", e);
                            if (callback != null) {
                                callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), e);
                            }
                        }
                    }
                });

            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object extra) {
                MessageLog.e(TAG, " onSystemError  " + mtopResponse.getRetMsg() + " " + mtopResponse.getRetCode() + " " + mtopResponse.getDataJsonObject());
                if (callback != null) {
                    callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), mtopResponse);
                }
                ConfigManager.getInstance().getMonitorAdapter().commitFail("AssociationInput",
                        "request",
                        mtopResponse.getRetCode(), mtopResponse.getRetMsg());
            }

            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object extra) {
                MessageLog.e(TAG, " onSystemError  " + mtopResponse.getRetMsg() + " " + mtopResponse.getRetCode());
                if (callback != null) {
                    callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), mtopResponse);
                }
                ConfigManager.getInstance().getMonitorAdapter().commitFail("AssociationInput",
                        "request",
                        mtopResponse.getRetCode(), mtopResponse.getRetMsg());
            }

        });
        // The response class tells the remote layer how to deserialize the body into the object
        // that onSuccess casts.
        remoteBusiness.startRequest(MtopTaobaoCbinteractionAssociationQueryResponse.class);
    }

    /**
     * A missing "analysis" or "outputs" array yields an empty list, and the lists are always set.
     * A missing "data" object throws JSONException to the caller.
     */
    private void parseAssociationInput(MPAssociationInput associationInput, String targetId, String data, String keywords) throws JSONException {
        JSONObject json = new JSONObject(data);
        JSONObject responseData = json.getJSONObject("data");

        List<String> analysisList = new ArrayList<>();
        if (responseData.has("analysis")) {
            JSONArray analysis = responseData.getJSONArray("analysis");
            for (int i = 0; i < analysis.length(); i++) {
                analysisList.add(analysis.getString(i));
            }
        }

        List<MPAssociationInput.Question> questionList = new ArrayList<>();
        List<MPAssociationInput.Service> serviceList = new ArrayList<>();
        if (responseData.has("outputs")) {
            JSONArray outputs = responseData.getJSONArray("outputs");
            String resourceId = "";
            String content = "";
            for (int i = 0; i < outputs.length(); i++) {
                JSONObject output = outputs.getJSONObject(i);
                if (output.has("content")) {
                    content = output.getString("content");
                }
                if (output.has("resourceId")) {
                    resourceId = output.getString("resourceId");
                }

                String type = output.optString("type");
                String actionUrl = output.optString("actionUrl");
                String iconUrl = output.optString("icon");

                // Type "0" entries become questions and type "1" entries become services, and each
                // service keeps its type string. Entries of any other type are dropped.
                if (TextUtils.equals(type, "0")) {//问题
                    questionList.add(new MPAssociationInput.Question(resourceId, content));
                } else if (TextUtils.equals(type, "1")) {//服务
                    serviceList.add(new MPAssociationInput.Service(resourceId, content, iconUrl, actionUrl, type));
                }
            }
        }
        if (responseData.has("utTracks")) {
            // utTracks is stored only when it is a JSON object. fastjson converts it into a string
            // map.
            JSONObject obj = responseData.optJSONObject("utTracks");
            if (obj != null) {
                Map<String, String> utTracks = JSON.parseObject(obj.toString(), Map.class);
                associationInput.setUtTracks(utTracks);
            }
        }

        associationInput.setQuestionList(questionList);
        associationInput.setServiceList(serviceList);
        associationInput.setAnalysis(analysisList);
        associationInput.setKeyword(keywords);
        associationInput.setTargetId(targetId);
    }

    /**
     * The interval comes in seconds and is stored in milliseconds: checkInterval 30 becomes 30000.
     * If it is missing it stays 0, so needRequest treats the entry as stale one millisecond later.
     * The last request time is taken when the response is parsed, not when the request was sent.
     */
    private void parseAssociationInputConfig(MPAssociationInputConfig config, String targetId, String data) throws JSONException {
        JSONObject json = new JSONObject(data);
        JSONObject responseData = json.getJSONObject("data");
        long currentTimeStamp = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
        int interval = 0;

        if (responseData.has("checkInterval")) {
            interval = responseData.getInt("checkInterval") * 1000;
        }

        // The server's enabled flag overrides the default of enabled.
        boolean shopSwitch = true;//关闭用户设置开关为默认状态开,如果端上获取的数据中的开关状态是关的话，就以服务端设置为准
        if (responseData.has("enabled")) {
            shopSwitch = responseData.getBoolean("enabled");
        }

        config.setEnable(shopSwitch);
        config.setRequestInterval(interval);
        config.setLastRequestTime(currentTimeStamp);
        config.setTargetId(targetId);
    }

    /**
     * Records the network round-trip time, in milliseconds, as a count metric.
     */
    private void monitorUseTime(long serverRequestTime) {
        ConfigManager.getInstance().getMonitorAdapter().commitCount("AssociationInput", "serverRequestTime", serverRequestTime);
    }

    /**
     * A Runnable, so UIHandler can post it with a delay and later remove it by identity. run sends
     * one keyword request and hands only the suggestion part back to the caller.
     */
    private class InputRequest implements Runnable {
        private String targetId;
        private String keyword;
        private DataCallback<MPAssociationInput> callback;
        private Map<String, String> extParams;

        @Override
        public void run() {
            requestImpl(AssociationInputModel.class, targetId, keyword, extParams, new DataCallback<AssociationInputModel>() {
                @Override
                public void onData(final AssociationInputModel model) {
                    // The config carried in a keyword response is cached, and written to the
                    // database on another worker, when the cached entry is stale or the server
                    // reports the target disabled. A stored disabled config then blocks keyword
                    // requests for one interval through the check in requestAssociatingInput.
                    if (AssociationInputManager.getInstance().needRequest(targetId)
                            || (model != null && model.mpAssociationInputConfig != null && !model.mpAssociationInputConfig.isEnable())) {
                        AssociationInputManager.getInstance().addItem(model.mpAssociationInputConfig);
                        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                            @Override
                            public void execute() {
                                MessageLog.e("BaseRunnable", " insertConfig ");
                                daoHelper.insertConfig(model.mpAssociationInputConfig);
                            }
                        });
                    }
                    if (callback != null) {
                        MessageLog.e(TAG, " end requestAssociatingInput ");
                        // The caller receives only the suggestions. The config part lives only in
                        // the caches.
                        callback.onData(model.mpAssociationInput);
                    }
                }

                @Override
                public void onComplete() {
                    if (callback != null) {
                        callback.onComplete();
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    if (callback != null) {
                        callback.onError(errorCode, errorMsg, data);
                    }
                }
            });
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setCallback(DataCallback<MPAssociationInput> callback) {
            this.callback = callback;
        }

        public void setExtParams(Map<String, String> extParams) {
            this.extParams = extParams;
        }
    }
}
