/*
 * Fetches association-input suggestions and the per-target config with one remote mtop query,
 * parsing the JSON reply into the model class the caller asked for. Suggestion requests are
 * debounced: each non-blank keyword replaces the stored target, keyword and callback and
 * reschedules one shared runnable 200 later, so only the last of a burst is sent. A blank keyword
 * cancels the pending request and marks later replies as unwanted. Config requests are sent at
 * once without debouncing.
 */
package com.taobao.message.uibiz.chat.associateinput.adapter;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.component.chat.ChatLayer;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.StringUtils;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.chat.associateinput.adapter.mtop.MtopTaobaoCbinteractionAssociationQueryRequest;
import com.taobao.message.uibiz.chat.associateinput.adapter.mtop.MtopTaobaoCbinteractionAssociationQueryResponse;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInput;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputConfig;
import com.taobao.message.uibiz.chat.associateinput.service.IAssociationInputService;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BcAssociationInputAdapter implements IAssociationInputService {

    private static final String TAG = "MPAssociationInputAdapt";

    private IAccount mAccount;
    /**
     * Written by requestAssociatingInput and read by the request runnable when it fires, not when
     * it is posted.
     */
    private String targetId, identifierType, keyword;
    private DataCallback<MPAssociationInput> callback;
    private final AbsComponentGroup component;

    /**
     * A single runnable instance, so removeCallbacks can cancel whatever suggestion request is
     * still pending.
     */
    private Runnable request = new Runnable() {
        @Override
        public void run() {
            requestImpl(MPAssociationInput.class, targetId, keyword, callback);
        }
    };
    /**
     * Set when the keyword becomes blank and cleared by the next non-blank request. Only the
     * success path checks it; error replies still reach the callback.
     */
    private boolean hasCanceled = false;

    public BcAssociationInputAdapter(String identifier, String identifierType, AbsComponentGroup component) {
        this.identifierType = identifierType;
        this.mAccount = AccountContainer.getInstance().getAccount(identifier);
        this.component = component;
    }

    @Override
    public boolean hasUserClose() {
        return false;
    }

    @Override
    public void setAssociatingInputUerSwitch(boolean userSwitch) {

    }

    @Override
    public void requestAssociatingInputConfig(String targetId, Map<String, String> params,
                                              DataCallback<MPAssociationInputConfig> callback) {
        // Sends an empty keyword and calls requestImpl directly, so the config request skips the
        // 200 delay and the cancel flag reset.
        requestImpl(MPAssociationInputConfig.class, targetId, "", callback);
    }

    @Override
    public void requestAssociatingInput(String targetId, String keyword, boolean useIndent,
                                        Map<String, String> params, DataCallback<MPAssociationInput> callback) {
        if (StringUtils.isBlank(keyword)){
            // Also removes a pending request. Example: typing "ab" then clearing within 200 means
            // no query is sent and the callback gets error code "0" with an empty message.
            hasCanceled = true;
            UIHandler.removeCallbacks(request);
            if (callback != null) {
                callback.onError("0","", null);
            }
        } else {
            hasCanceled = false;
            this.targetId = targetId;
            this.keyword = keyword;
            this.callback = callback;
            UIHandler.removeCallbacks(request);
            // Example: "a", "ab" and "abc" each arriving less than 200 apart; every call removes
            // the previous post, so one query for "abc" is sent 200 after the last call.
            UIHandler.postDelayed(request, 200);
        }
    }

    /**
     * Looks up the chat component only when the group is a ChatLayer; otherwise mainContract stays
     * null and the gif-search check is skipped.
     */
    private <T> void requestImpl(final Class<T> clazz, final String targetId, final String keywords, final DataCallback<T> callback) {
        ChatContract.IChat mainContract = null;
        if (this.component instanceof ChatLayer) {
            IComponentized findComponent = this.component.findComponentById("DefaultChatComponent");
            if (findComponent instanceof ChatContract.IChat)
                mainContract = (ChatContract.IChat)findComponent;
        }
        // No request is made when the account's switch is closed or the input header holds
        // "gif_search". In that case the callback is never called, neither with data nor with an
        // error.
        if (!BcAssociationInputHelper.getInstance().hasClose(mAccount) &&
            (mainContract == null || !mainContract.containInputHeader("gif_search"))) {
            MtopTaobaoCbinteractionAssociationQueryRequest request = new MtopTaobaoCbinteractionAssociationQueryRequest();
            request.sellerId = targetId;
            request.keywords = keywords;
            // The account's user id string is parsed into a Long for the request.
            RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), request, Env.getTTID(), Long.valueOf(mAccount.getUserId()));
            remoteBusiness.registerListener(new IRemoteBaseListener() {
                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    // Drops a reply that arrives after the keyword was cleared, so stale
                    // suggestions are not shown.
                    if (hasCanceled) return;
                    // Parsing and the callback run inside the task given to the thread pool, not
                    // inside this listener method.
                    ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                        @Override
                        public void execute() {
                            MtopTaobaoCbinteractionAssociationQueryResponse response = (MtopTaobaoCbinteractionAssociationQueryResponse) baseOutDo;
                            String data = response.getData();
                            try {
                                // Needs a public no-argument constructor on the requested class.
                                // Any reflection or JSON error is caught below and reported with
                                // the mtop return code and message.
                                T t = clazz.newInstance();
                                if (t instanceof MPAssociationInput) {
                                    parseAssociationInput((MPAssociationInput) t, targetId, data, keywords);
                                } else if (t instanceof MPAssociationInputConfig) {
                                    parseAssociationInputConfig((MPAssociationInputConfig) t, targetId, data);
                                }
                                // onData is always followed by onComplete. The error paths call
                                // only onError.
                                if (callback != null) {
                                    callback.onData(t);
                                    callback.onComplete();
                                }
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
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    if (callback != null) {
                        callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), mtopResponse);
                    }
                }

                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    if (callback != null) {
                        callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), mtopResponse);
                    }
                }
            });
            remoteBusiness.startRequest(MtopTaobaoCbinteractionAssociationQueryResponse.class);
        }
    }

    /**
     * Expects {"data":{"analysis":[...],"outputs":[{"content":...,"msgId":...}]}}. A missing
     * "analysis" or "outputs" gives an empty list, but a missing "data" object throws
     * JSONException.
     */
    private void parseAssociationInput(MPAssociationInput input, String targetId, String data, String keyword)
            throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        JSONObject dataJson = jsonObject.getJSONObject("data");
        List<String> indent = new ArrayList<>();
        if (dataJson.has("analysis")) {
            JSONArray analysisJson = dataJson.getJSONArray("analysis");
            for (int i = 0; i < analysisJson.length(); i++) {
                String s = analysisJson.getString(i);
                indent.add(s);
            }
        }

        List<MPAssociationInput.Question> questionList = new ArrayList<>();
        if (dataJson.has("outputs")) {
            // Declared outside the loop, so an output lacking a field reuses the previous entry's
            // value. Example: [{"content":"A","msgId":"1"},{"msgId":"2"}] yields questions
            // ("1","A") and ("2","A").
            String content = "";
            String msgId = "";
            JSONArray outputsJson = dataJson.getJSONArray("outputs");
            for (int j = 0; j < outputsJson.length(); j++) {
                JSONObject outputJson = outputsJson.getJSONObject(j);
                if (outputJson.has("content")) {
                    content = outputJson.getString("content");
                }
                if (outputJson.has("msgId")) {
                    msgId = outputJson.getString("msgId");
                }

                questionList.add(new MPAssociationInput.Question(msgId, content));
            }
        }

        input.setQuestionList(questionList);
        input.setAnalysis(indent);
        input.setKeyword(keyword);
        input.setTargetId(targetId);
    }

    /**
     * Builds the config from the "data" object. "checkInterval" is multiplied by 1000 (30 becomes
     * 30000) and defaults to 0; "enabled" defaults to false. The last request time is stamped with
     * the time provider's current timestamp.
     */
    private void parseAssociationInputConfig(MPAssociationInputConfig configVO, String targetId, String data)
            throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        JSONObject dataJson = jsonObject.getJSONObject("data");
        long currentTime = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
        int interval = 0;
        if (dataJson.has("checkInterval")) {
            interval = dataJson.getInt("checkInterval");
            interval *= 1000;
        }
        boolean enable = false;
        if (dataJson.has("enabled")) {
            enable = dataJson.getBoolean("enabled");
        }

        configVO.setEnable(enable);
        configVO.setRequestInterval(interval);
        configVO.setLastRequestTime(currentTime);
        configVO.setTargetId(targetId);
    }

}
