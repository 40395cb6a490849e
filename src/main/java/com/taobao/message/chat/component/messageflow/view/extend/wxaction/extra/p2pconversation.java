/*
 * Sends a text message to another user, and builds intents for a one-to-one chat. sendText queues
 * its work on the UI handler and Base64-decodes the text and the recipient long id. It takes
 * target and biz type from props, falling back to CurrentUserInfoUtil, and picks the data-SDK
 * instance for the identifier and data source type. After looking up the recipient's profile, it
 * calls sendMessageByConversationIdentifier, which resolves the conversation and sends. Every
 * profile callback path ends in that send and differs only in the target used. talk and
 * getP2PIntent return an intent with target id, type and biz type for the caller to start.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.datasdk.facade.message.param.TextParam;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.di.IkeepClassForProguard;
import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;
import com.taobao.message.datasdk.ext.wx.utils.AccountUtils;
import com.taobao.message.kit.util.CurrentUserInfoUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgAsyncMonitor;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class p2pconversation implements IkeepClassForProguard{

    /**
     * These keys are shared by the props read in sendText and the extras written in getP2PIntent.
     */
    public static final String KEY_BIZ_TYPE = "bizType";
    public static final String KEY_TARGET_TYPE = "targetType";
    public static final String KEY_TARGET_ID = "targetId";
    public static final String ORDERID = "orderid";

    private static final String TAG = "p2pconversation";

    /**
     * Returns success as soon as the work is queued. Later failures end the queued task with at
     * most a log entry and never reach the caller.
     */
    @WANGWANG
    @WANGX
    public ActionResult sendText(final Context context, final Map<String, String> params, final Map<String, Object> props) {
        ActionResult result = new ActionResult();
        UIHandler.post(new Runnable() {
            @Override public void run() {
                // The target and identifier come from props, so with no props nothing is sent.
                if(props == null){
                    return;
                }
                MessageLog.e(TAG, "props.Info:" + props);
                final String text = params.get("text");
                final String toLongId = params.get("toLongId");
                try {
                    // Both params are expected to be Base64 of UTF-8 text. A decoding failure, or
                    // a missing text or toLongId, falls to the catch below and aborts the send.
                    final String realText = new String(Base64.decode(text.getBytes("utf-8"), Base64.DEFAULT));
                    final String realLongId = new String(Base64.decode(toLongId.getBytes("utf-8"), Base64.DEFAULT));
                    MessageLog.e(TAG, "sendText, text:" + realText + ", to:" + realLongId);
                    String targetId = (String) props.get(KEY_TARGET_ID);
                    String targetType = (String) props.get(KEY_TARGET_TYPE);
                    // String.valueOf never returns null: a missing bizType becomes the non-empty
                    // string "null", which alone does not trigger the fallback below.
                    String bizType = String.valueOf(props.get(KEY_BIZ_TYPE));
                    String identifier = (String) props.get("identifier");
                    // If any of the four values is empty, all four are replaced together from the
                    // current user info and the fallback is counted. If that info is null, the
                    // values are kept as they are.
                    if(TextUtils.isEmpty(targetType) || TextUtils.isEmpty(targetId) || TextUtils.isEmpty(bizType) || TextUtils.isEmpty(identifier)){
                        CurrentUserInfoUtil.Info info = CurrentUserInfoUtil.getInfo();
                        if (info != null) {
                            targetId = info.targetId;
                            targetType = info.targetType;
                            bizType = info.bizType+"";
                            identifier = info.identify;
                            MsgAsyncMonitor.commitCount("MP_ActionBridge", TAG, JSONObject.toJSONString(params), 1.0);
                        }
                    }

                    // These final copies hold the values after any fallback, because the callbacks
                    // below capture them.
                    final String fianltargetType = targetType;
                    final String finalbizType = bizType;
                    final ProfileParam profileParam = new ProfileParam();
                    // The profile target starts with an empty id, which the branch below fills
                    // according to the data source type.
                    profileParam.setTarget(Target.obtain(targetType, ""));
                    profileParam.setBizType(bizType);

                    // The mapper gives the data source type used to pick the service and the
                    // entity type reused in every ConversationIdentifier below. With no mapping
                    // the task ends after logging.
                    final ICvsBizTypeMapperProvider.Types types = ConfigManager.getInstance().getCvsBizTypeMapperProvider().getTypesFromBizTypeAllowDegrade(bizType);
                    if(types == null){
                        MessageLog.e(TAG, "types is null:" + props);
                        return;
                    }

                    // im_bc 通过 userNick 查询，其余直接使用 target id
                    if (TextUtils.equals("im_bc", types.dataSourceType)) {
                        // The nick is derived from the recipient id by getMainAccountId, then
                        // tbIdToHupanId, in that order.
                        profileParam.setExtInfoValue("userNick", AccountUtils.tbIdToHupanId(AccountUtils.getMainAccountId(realLongId)));
                    } else {
                        profileParam.getTarget().setTargetId(realLongId);
                    }
                    // 获取对应引擎实例
                    final String engineTargetId = targetId;
                    // The facade is chosen by account identifier and data source type. If it, or
                    // any of its message, conversation or profile services, is missing, nothing is
                    // sent and nothing is logged.
                    final IDataSDKServiceFacade dataSDKService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, types.dataSourceType);
                    if (dataSDKService != null && dataSDKService.getMessageService() != null && dataSDKService.getConversationService() != null
                            && dataSDKService.getProfileService() != null) {
                        // Collects profiles across onData calls so onComplete can choose the
                        // target.
                        final List<Profile> profileList = new ArrayList<>();

                        // 查询联系人信息
                        dataSDKService.getProfileService()
                                .listProfile(Arrays.asList(profileParam), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Profile>>() {

                                    @Override public void onData(List<Profile> profiles) {
                                        if (profiles != null && profiles.size() > 0) {
                                            profileList.addAll(profiles);
                                        } else {
                                            MessageLog.e(TAG, "listProfile failed, profiles is empty!" + profileParam);
                                        }
                                    }

                                    // Uses the first profile's target when it has a target id.
                                    // Otherwise, or when no profile arrived, it builds the target
                                    // from the target type and targetId from props or user info,
                                    // so the send is tried either way.
                                    @Override public void onComplete() {

                                        if (profileList.size() > 0) {
                                            Profile profile = profileList.get(0);
                                            String asLocal = params.get("asLocal");
                                            Target target = profile.getTarget();
                                            if (target == null || TextUtils.isEmpty(target.getTargetId())) {
                                                target = Target.obtain(fianltargetType, engineTargetId);
                                            }
                                            sendMessageByConversationIdentifier(dataSDKService,
                                                    new ConversationIdentifier(target, finalbizType, types.entityType), realText, asLocal);
                                        } else {
                                            String asLocal = params.get("asLocal");
                                            sendMessageByConversationIdentifier(dataSDKService,
                                                    new ConversationIdentifier(Target.obtain(fianltargetType, engineTargetId), finalbizType, types.entityType),
                                                    realText, asLocal);
                                        }
                                    }

                                    // After a profile lookup error the send still goes ahead with
                                    // the fallback target. It attaches a create context whose
                                    // createConversationCtx entry is a JSON string like
                                    // {"othersNick":["<main account id of the recipient>"]}.
                                    @Override public void onError(String code, String info, Object object) {
                                        MessageLog.e(TAG, "listProfile failed:" + code + "#" + info);
                                        JSONObject conversationContext = new JSONObject();
                                        JSONArray othersNick = new JSONArray();
                                        ConversationIdentifier identifier= new ConversationIdentifier(Target.obtain(fianltargetType, engineTargetId), finalbizType, types.entityType);
                                        othersNick.add(AccountUtils.getMainAccountId(realLongId));
                                        try {
                                            conversationContext.put("othersNick", othersNick);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        // A new identifier may have no create context map yet, so
                                        // one is made before the put below.
                                        if (identifier.getCreateContext() == null) {
                                            identifier.setCreateContext(new HashMap<>());
                                        }
                                        String asLocal = params.get("asLocal");
                                        identifier.getCreateContext().put("createConversationCtx", conversationContext.toJSONString());
                                        sendMessageByConversationIdentifier(dataSDKService, identifier, realText, asLocal);
                                    }
                                });
                    }
                } catch (Exception e) {
                    // Any failure inside the queued task is only logged here.
                    MessageLog.e(TAG, "sendText failed:" + Log.getStackTraceString(e));
                    e.printStackTrace();
                    return;
                }
            }
        });
        result.setSuccess(true);
        return result;
    }

    /**
     * Resolves the identifier to conversations and sends one text message into the first
     * conversation's code. An empty result or an error is only logged, so the text is dropped.
     * sendMessages gets null for its other two arguments, so its outcome is not reported.
     */
    private void sendMessageByConversationIdentifier(final IDataSDKServiceFacade dataSDKService, ConversationIdentifier identifier, final String content,
            final String asLocal) {
        dataSDKService.getConversationService().listConversationByIdentifiers(Collections.singletonList(identifier), null, new DataCallback<List<Conversation>>() {
            @Override public void onData(List<Conversation> conversations) {
                if (conversations != null && conversations.size() > 0) {
                    SendMessageModel sendMessageModel = SendMessageBuilder.createSendTextMessage(new TextParam(content), conversations.get(0).getConversationCode());
                    // Only the exact string "1" marks the message local through its ext map; null
                    // or "0" sends it normally.
                    if (TextUtils.equals(asLocal, "1")) {// 作为local消息发送
                        NewMessageExtUtil.setLocal(sendMessageModel.getExt(), true);
                    }
                    dataSDKService.getMessageService().sendMessages(Collections.singletonList(sendMessageModel), null, null);
                } else {

                    MessageLog.e(TAG, "listConversationByIdentifiers failed, conversations is empty:" + conversations);
                }
            }

            @Override public void onComplete() {

            }

            @Override public void onError(String code, String info, Object object) {
                MessageLog.e(TAG, "listConversationByIdentifiers failed:" + code + "#" + info);
            }
        });
    }
    /**
     * Builds, but does not start, an intent for a chat with the given user; it fails when props is
     * null.
     */
    @WANGWANG
    @WANGX
    public ActionResult talk(final Context context, Map<String, String> params, Map<String, Object> props) {
        ActionResult result = new ActionResult();
        if (props == null) {
            result.setSuccess(false);
            return result;
        }
        String id = params.get("id");
        String longId = params.get("longid");
        String tradeId = params.get("tradeId");
        String targetType = params.get("targetType");
        String bizType = params.get("bizType");

        // A non-empty longid is used as is; otherwise the short id gets
        // AccountUtils.addCnhHupanPrefix. A non-empty tradeId becomes the orderid extra.
        Intent intent = getP2PIntent(context, (TextUtils.isEmpty(longId) ? AccountUtils.addCnhHupanPrefix(id) : longId), targetType, bizType);
        if (!TextUtils.isEmpty(tradeId)) {
            intent.putExtra(ORDERID, tradeId);
        }
        result.setIntent(intent);
        result.setSuccess(true);
        return result;
    }

    public Intent getP2PIntent(Context context, String id, String targetType, String bizType) {
        // The intent names the context's own class as its component.
        Intent intent = new Intent(context, context.getClass());
        // The target id passes through Target.obtain with the target type and is always put. The
        // type and biz type extras are added only when non-empty.
        intent.putExtra(KEY_TARGET_ID, Target.obtain(targetType, id).getTargetId());
        if (!TextUtils.isEmpty(targetType)) {
            intent.putExtra(KEY_TARGET_TYPE, targetType);
        }
        if (!TextUtils.isEmpty(bizType)) {
            intent.putExtra(KEY_BIZ_TYPE, bizType);
        }
        return intent;
    }
}
