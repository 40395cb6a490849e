/*
 * Handles a chat action that relays the caller's parameters as a server request. packages() copies
 * paramsMap into a JSON body and adds sender, version and wua fields. It drops repeated calls
 * using an MD5 key tracked in IMRequestStatusUtil. When the target fields and bizType are known,
 * it first looks up the local conversation to attach its code. requestImpl() then resolves the
 * account, picks a channel code and sends the request through CascProtocolService. The IWxCallback
 * built in packages() marks the tracked key finished on success or on error.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.component.messageflow.view.extend.template.IMRequestStatusUtil;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolReq;
import com.taobao.message.datasdk.ext.wx.casc.CascProtocolService;
import com.taobao.message.datasdk.ext.wx.utils.AppBuildInfo;
import com.taobao.message.datasdk.ext.wx.utils.IWxCallback;
import com.taobao.message.datasdk.ext.wx.utils.WXUtil;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.di.IkeepClassForProguard;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.kit.tools.callback.RequestCallbackWrapper;
import com.taobao.message.kit.util.AccountUtils;
import com.taobao.message.kit.util.CurrentUserInfoUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgAsyncMonitor;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.wireless.security.sdk.securitybody.ISecurityBodyComponent;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class p2sconversation implements IkeepClassForProguard {
    private static final String TAG="p2sconversation";

    /**
     * 返回当前应用的版本
     * @return 应用的版本
     */
    public String getAppVersion(){
        // Delegates to the static reader so instance and static callers get the same value.
        return getVersionName();
    }

    /**
     * 返回当前应用的版本
     * @return 应用的版本
     */
    public static String getVersionName(){
        try {
            // Reads versionName of this app's own package; when the lookup throws
            // NameNotFoundException, the fixed fallback "5.0.0" below is returned instead.
            PackageInfo packageInfo = Env.getApplication().getPackageManager().getPackageInfo(Env.getApplication().getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "5.0.0";
    }

    /**
     * 返回当前的wua身份验证
     * @return wua身份验证
     */
    public String getWua(){
        try {
            ISecurityBodyComponent bodyComp = SecurityGuardManager.getInstance(Env.getApplication()).getInterface(ISecurityBodyComponent.class);
            // Maps Env.getType() to the security environment value: 2 stays 2, 1 stays 1, and 0 or
            // any other value becomes 0; for example, type 3 gives 0.
            int environment = Env.getType()!=0?(Env.getType()==2?2:(Env.getType()==1?1:0)):0;
            return bodyComp.getSecurityBodyDataEx(null,null,environment);
        } catch (SecException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception from the security component yields null, and packages() then leaves the
        // wua field out of the body.
        return null;
    }

    @WANGWANG
    @WANGX
    public ActionResult packages(Context context, Map<String, String> paramsMap, Map<String,Object> extraInfo){
        ActionResult actionResult = new ActionResult();
        String serviceType = paramsMap.get("serviceType");
        String toId = paramsMap.get("toId");
        final String sendChatMsg = paramsMap.get("sendChatMsg");
        final String chatMsgType = paramsMap.get("chatMsgType");
        // chatMsgType is removed before the map is copied, so it goes into the de-duplication key
        // but not into the JSON body.
        paramsMap.remove("chatMsgType");
        final String api = paramsMap.get("api");
        // Round-tripping through a JSON string gives a separate JSONObject holding the remaining
        // parameters; this object is later nested as the body's data field and may gain
        // paas_client_cid.
        final JSONObject data = JSON.parseObject(JSON.toJSONString(paramsMap));
        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, data.toString());
        }
        String identifier = (String) extraInfo.get("identifier");
        String targetId = (String)extraInfo.get("targetId");
        String targetType = (String)extraInfo.get("targetType");
        // String.valueOf turns a missing bizType into the text "null", which is not empty, so a
        // missing bizType triggers the fallback below only when another field is also empty.
        String bizType = String.valueOf(extraInfo.get("bizType"));
        // When any of the four conversation fields is empty, all four are replaced from the
        // current user info if there is any, and the fallback is counted in the monitor.
        if(TextUtils.isEmpty(targetType) || TextUtils.isEmpty(targetId) || TextUtils.isEmpty(bizType) || TextUtils.isEmpty(identifier)){
            CurrentUserInfoUtil.Info info = CurrentUserInfoUtil.getInfo();
            if(info != null){
                targetId = info.targetId;
                targetType = info.targetType;
                bizType = info.bizType + "";
                identifier = info.identify;
                MsgAsyncMonitor.commitCount("MP_ActionBridge",TAG, JSONObject.toJSONString(paramsMap),1.0);
            }
        }

        // The key hashes every input that shapes the request, so the same action with the same
        // parameters and identifier maps to the same key.
        String key = WXUtil.getMD5Value(serviceType + toId + sendChatMsg + chatMsgType + identifier + data.toString());
        // A call whose key is already tracked but reported as neither started nor finished is
        // dropped; otherwise the key is marked loading before the request path starts.
        if(IMRequestStatusUtil.contains(key) && !IMRequestStatusUtil.isStart(key) && !IMRequestStatusUtil.isFinish(key)){
            /* do nothing */
        } else {
            IMRequestStatusUtil.setLoadStatus(key);
            // Both success and error move the key to finished; progress is ignored.
            IWxCallback callback = new IWxCallback() {
                @Override
                public void onSuccess(Object... args) {
                    MessageLog.d(TAG, "Success");
                    IMRequestStatusUtil.setFinishStatus(key);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    MessageLog.d(TAG, "Failure" + errorCode + errorMessage);
                    IMRequestStatusUtil.setFinishStatus(key);
                }

                @Override
                public void onProgress(int progress) {
                }
            };
            String wua = getWua();
            JSONObject dataJSON = new JSONObject();
            dataJSON.put("version", Env.getSystemVersion());
            dataJSON.put("data", data);//业务body组装
            // fromId is set only when an account exists for the identifier.
            IAccount account = AccountContainer.getInstance().getAccount(identifier);
            if (account != null) {
                dataJSON.put("fromId", account.getLongNick());
            }
            dataJSON.put("toId", toId);//receiverID
            dataJSON.put("appVersion", AppBuildInfo.getAppVersionName());
            if(wua != null)
                dataJSON.put("wua", wua);
            // A non-empty api parameter selects the SAAS channel; otherwise PAAS is used.
            CascProtocolReq.ChannelType type = CascProtocolReq.ChannelType.PAAS;
            if(!TextUtils.isEmpty(api)){
                type = CascProtocolReq.ChannelType.SAAS;
            }
            final CascProtocolReq.ChannelType channelType = type;
            final String finalIdentifier = identifier;
            // The request is sent only inside this branch, after the conversation lookup; with an
            // empty target field or bizType, or a bizType with no mapped types, it is not sent.
            if(!TextUtils.isEmpty(targetId) && !TextUtils.isEmpty(targetType) && !TextUtils.isEmpty(bizType)){
                ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(bizType);
                if(types != null){
                    // The identifier pairs the target with bizType and the mapped entity type, and
                    // the mapped data source type selects which data SDK facade serves this
                    // identifier.
                    ConversationIdentifier conversationIdentifier = new ConversationIdentifier(Target.obtain(targetType, targetId),bizType, types.entityType);
                    IDataSDKServiceFacade iDataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, types.dataSourceType);
                    IConversationServiceFacade conversationServiceFacade = iDataSDKServiceFacade.getConversationService();
                    if(conversationServiceFacade != null){
                        conversationServiceFacade.listConversationByIdentifiers(Arrays.asList(conversationIdentifier), null, new DataCallback<List<Conversation>>() {
                            @Override
                            public void onData(List<Conversation> list) {
                                // Only the first conversation's code is used; because data is
                                // nested by reference in dataJSON, the added paas_client_cid goes
                                // out with the request.
                                if(list != null && list.size() > 0){
                                    data.put("paas_client_cid", list.get(0).getConversationCode());
                                }
                            }

                            @Override
                            public void onComplete() {
                                // The request is sent once the lookup completes, whether or not a
                                // conversation was found.
                                requestImpl(finalIdentifier, serviceType, dataJSON, toId, channelType, callback);
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg, Object data) {
                                MessageLog.e(TAG,"listConversationByIdentifiers failed:" + errorCode + ", " + errorMsg);
                                // A failed lookup still sends the request, just without
                                // paas_client_cid.
                                requestImpl(finalIdentifier, serviceType, dataJSON, toId, channelType, callback);
                            }
                        });
                    } else {
                        MessageLog.e(TAG, "conversationServiceFacade is null:" + JSON.toJSONString(extraInfo));
                    }
                }
            }
        }
        // The action reports success synchronously in every case, including dropped duplicates;
        // the request's real outcome reaches only the IWxCallback.
        actionResult.setSuccess(true);
        return actionResult;
    }

    private void requestImpl(String identifier, String serviceType, JSONObject dataJSON, String toId, CascProtocolReq.ChannelType channelType, IWxCallback callback){
        IAccount tbAccount = AccountContainer.getInstance().getAccount(identifier);
        // Accounts whose target type reads "8" use the cnalich channel code; all others, and a
        // missing account, use cntaobao.
        String channelCode = "cntaobao";
        if(tbAccount != null && TextUtils.equals(String.valueOf(tbAccount.getTargetType()), "8")){
            channelCode = "cnalich";
        }
        CascProtocolReq cascProtocolReq = new CascProtocolReq(serviceType, channelCode, dataJSON.toJSONString(), toId, channelType);
        // Without a known account for the identifier nothing is sent and the callback reports an
        // error.
        if (tbAccount == null) {
            MessageLog.e(TAG, "account is null:" + identifier);
            callback.onError(-1, "account is null");
            return;
        }
        // The long nick is converted with hupanIdToTbId before being used as the sender, and the
        // service result is relayed to the caller's callback, with failures logged first.
        GlobalContainer.getInstance().get(CascProtocolService.class).cascRequest(AccountUtils.hupanIdToTbId(tbAccount.getLongNick()), cascProtocolReq, new RequestCallbackWrapper<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String message) {
                MessageLog.e(TAG, "send auto reply data failed:" + code + "|" + message);
                callback.onError(code, message);
            }
        });
    }
}
