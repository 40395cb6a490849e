/*
 * Fetches a chat background config for one target over MTOP and turns the JSON reply into an
 * MPChatBackground. requestChatBackground builds the request for the account registered under
 * identifier and starts it. A successful reply is parsed on a thread-pool task by
 * parseResponseData, which also picks an image URL by screen width. The caller's DataCallback then
 * gets either onData followed by onComplete, or onError.
 */
package com.taobao.message.uibiz.chat.chatbg.adapter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.AccountUtils;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.chat.chatbg.MPChatBackgroundService;
import com.taobao.message.uibiz.chat.chatbg.adapter.mtop.MtopCbCustomBgRequest;
import com.taobao.message.uibiz.chat.chatbg.model.MPChatBackground;
import com.taobao.message.uikit.callback.DataCallback;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class BcChatBackgroundAdapter implements MPChatBackgroundService{

    private static final String TAG = "BcChatBackgroundAdapter";

    /**
     * Selects which logged-in account's user id is sent with each request.
     */
    private final String identifier;

    private static final String MTOP_ERROR = "MTop_Error";

    public BcChatBackgroundAdapter(String identifier,String identifierType){
        this.identifier = identifier;
        this.identifierType = identifierType;
    }

    /**
     * Copied into every parsed MPChatBackground so the result carries the caller's data source
     * type.
     */
    private String identifierType;

    @Override
    public void requestChatBackground(final String targetId, Map<String, Object> extInfo, final DataCallback<MPChatBackground> callback) {
        final MtopCbCustomBgRequest request = new MtopCbCustomBgRequest();
        // The request account is derived from the target, not from the logged-in user: short nick
        // first, then its main account id.
        request.account = AccountUtils.getMainAccountId(AccountUtils.getShortNick(targetId));
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(Env.getApplication(), 
                    request, Env.getTTID(),Long.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId()));
        remoteBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, final MtopResponse mtopResponse, BaseOutDo baseOutDo, Object requestContext) {
                // Parsing moves off the listener thread onto the pool, so onData, onComplete and
                // this branch's onError reach the callback on a pool thread.
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        String chatBgData = mtopResponse.getDataJsonObject().toString();
                        // The error branch runs only when the data object's string form equals
                        // MTOP_ERROR exactly; any other payload is parsed.
                        if(!TextUtils.equals(chatBgData,MTOP_ERROR)){
                            MPChatBackground mpChatBackground = parseResponseData(targetId, chatBgData);
                            if (callback != null) {
                                callback.onData(mpChatBackground);
                                callback.onComplete();
                            }
                        }else{
                            if (callback != null) {
                                callback.onError(mtopResponse.getRetCode(),chatBgData,mtopResponse);
                            }
                        } 
                    }
                });
            }

            @Override
            public void onError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                // Network-level errors are passed on directly on the listener thread, with the
                // MTOP return code and message.
                if (callback != null) {
                    callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), mtopResponse);
                }
            }

            @Override
            public void onSystemError(int requestType, MtopResponse mtopResponse, Object requestContext) {
                if (callback != null) {
                    callback.onError(mtopResponse.getRetCode(), mtopResponse.getRetMsg(), mtopResponse);
                }
            }
        }).startRequest();
    }

    /**
     * 解析背景图片数据
     */
    private MPChatBackground parseResponseData(String targetId, String sourceData) {
        // identifierType and targetId are set before parsing, so even a failed parse returns an
        // object carrying them.
        MPChatBackground mpChatBackground = new MPChatBackground();
        mpChatBackground.setIdentifierType(identifierType);
        mpChatBackground.setTargetId(targetId);
        try {
            JSONObject data = JSON.parseObject(sourceData);
            if (data.containsKey("intervalTime")) {
                // Scaled by 1000 so it shares a unit with lastUpdateTime and can be added to it in
                // the model's expiry check; for example 300 becomes 300000.
                long intervalTime = data.getLong("intervalTime") * 1000L;
                mpChatBackground.setIntervalTime(intervalTime);
            }
            if (data.containsKey("appLastUpdateTime")) {
                mpChatBackground.setLastUpdateTime(data.getLong("appLastUpdateTime"));
            } else {
                // With no server time, the validity window starts at the moment of parsing.
                mpChatBackground.setLastUpdateTime(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
            }
            int deviceWidth = DisplayUtil.getScreenWidth();
            if (data.containsKey("module")) {
                JSONObject module = data.getJSONObject("module");
                if (module.containsKey("backgroundImages")) {
                    JSONObject bgImages = module.getJSONObject("backgroundImages");
                    // Bounds are inclusive: a width of 480 takes the 480 image, 720 or 750 takes
                    // the 750 image, and 1080 takes the 1080 image.
                    if (deviceWidth <= 480) {
                        MessageLog.v(TAG, "setBackImageUrl 480*560");
                        mpChatBackground.setBackImageUrl(bgImages.getString("img480_560"));
                    } else if (deviceWidth <= 750) {
                        MessageLog.v(TAG, "setBackImageUrl 750*1040");
                        mpChatBackground.setBackImageUrl(bgImages.getString("img750_1040"));
                    } else {
                        MessageLog.v(TAG, "setBackImageUrl 1080*1330");
                        mpChatBackground.setBackImageUrl(bgImages.getString("img1080_1330"));
                    }
                }
            }
        } catch (Exception exception) {
            // Any parse failure is only logged; fields set before it stay, and the object is still
            // returned and handed to onData.
            MessageLog.e(TAG, "parseBgImages failed!" + exception.getMessage());
        }
        return mpChatBackground;
    }
}
