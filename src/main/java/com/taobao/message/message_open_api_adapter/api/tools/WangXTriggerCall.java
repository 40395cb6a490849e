/*
 * Runs a template-card action for the open API and reports its outcome to the observer. The call
 * is checked first: it needs an "actionUrl", an "identifier" that maps to a known account, and a
 * host Context. An OpenContext is taken from the call context, or else from the current Activity.
 * Dial URLs open the system dialer. Any other URL goes to ActionUtils.callSingleAction, and its
 * callback is relayed to the observer. When that action returns a JSON "result" through an Intent,
 * the JSON is sent to the observer and is also rebuilt as a template card. The card is inserted
 * locally into the conversation described by the OpenContext's parameter Bundle.
 */
package com.taobao.message.message_open_api_adapter.api.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.custom.protocol.INeedDynamicContainer;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.taobao.message.datasdk.ext.wx.model.TemplateMsg;
import com.taobao.message.datasdk.ext.wx.model.base.ITemplatePackerMsg;
import com.taobao.message.datasdk.ext.wx.packer.TemplateMsgPacker;
import com.taobao.message.datasdk.ext.wx.utils.WXUtil;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.ICall;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api_adapter.api.util.CUtil;
import com.taobao.message.uibiz.chat.selfhelpmenu.adapter.convert.MessageConvert;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc:模板卡片行为执行
 */
@Call(name = "toolAPI.wangx.sendEvent")
public class WangXTriggerCall implements ICall<Map<String, Object>> {
    /**
     * Marks a dial action. The phone number is read later from the "num" query parameter, not by
     * cutting off this prefix.
     */
    private static final String DIAL_ACTION = "wangwang://system/dial?num=";
    private static final String TAG = "WangXTriggerCall";

    @Override
    public void call(String action, JSONObject params, Map<String, Object> context, IObserver<Map<String, Object>> observer) {
        // The host Context is read from the "context" entry of the call context map. A missing
        // entry leaves it null, and the checks below reject a null host.
        final Context hostContext = (Context) context.get("context");
        OpenContext finalOpenContext = CUtil.getOpenContextFromContext(context);
        // The Activity fallback works only when the current Activity implements
        // INeedDynamicContainer. Otherwise the OpenContext stays null, and the action still runs
        // but no card is inserted later.
        if (finalOpenContext == null) {
            Activity activity = Env.getCurrentActivity();
            if (activity instanceof INeedDynamicContainer) {
                finalOpenContext = ((INeedDynamicContainer) (activity)).getDynamicContainer();
            }
        }
        // This checks only that the keys are present. A key holding null or an empty value gets
        // past this check but is caught by the next one.
        if (null == params || !params.containsKey("actionUrl") || !params.containsKey("identifier")) {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "param is invalid!!!"));
            return;
        }
        String actionUrl = params.getString("actionUrl");
        String identifier = params.getString("identifier");
        // An identifier with no registered account in AccountContainer is treated as an invalid
        // parameter, the same as an empty URL or a missing host Context.
        if (null == AccountContainer.getInstance().getAccount(identifier) ||
                TextUtils.isEmpty(actionUrl) || hostContext == null) {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "param is invalid!!!"));
            return;
        }

        if (actionUrl.startsWith(DIAL_ACTION)) {
            // The dial branch sends no result; the observer only gets onComplete for dial actions.
            handleDialPhoto(actionUrl);
            observer.onComplete();
        } else {
            // finalOpenContext is reassigned above, so the anonymous callback cannot capture it.
            // This single-assignment copy can be captured.
            OpenContext finalOpenContext1 = finalOpenContext;
            ActionUtils.callSingleAction(hostContext, actionUrl, params, true, new IWXActionService.IActionCallback() {
                @Override
                public void onSuccess(Map<String, Object> result) {
                    // A plain success forwards the action's result map and ends the call.
                    observer.onNext(result);
                    observer.onComplete();
                }

                @Override
                public void onSuccessResultIntent(int requestCode, Intent intent) {
                    // Only a non-empty "result" string extra produces output. Any other Intent,
                    // including null, just completes the observer without calling onNext.
                    if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("result")) {
                        String result = intent.getStringExtra("result");
                        if (!TextUtils.isEmpty(result)) {
                            JSONObject content = null;
                            // Malformed JSON is logged and swallowed. content stays null, so the
                            // observer completes with no data and no card is built.
                            try {
                                content = JSON.parseObject(result);
                            } catch (Exception e) {
                                MessageLog.e(TAG, Log.getStackTraceString(e));
                            }
                            if (content != null) {
                                observer.onNext(content.getInnerMap());
                                // openContext can still be null when neither the context nor the
                                // current Activity supplied one; no card is pushed then.
                                handleTemplateCard(content, finalOpenContext1);
                            }
                        }
                    }
                    observer.onComplete();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // The integer error code becomes the string code of the CallException.
                    observer.onError(new CallException(String.valueOf(errorCode), errorMessage));
                }
            });
        }
    }

    /**
     * 解码 wangxin action 中的uri 参数
     */
    private String decodeParamFromAction(String encodedAction, String param) {
        if (android.text.TextUtils.isEmpty(encodedAction)) {
            return null;
        }
        Uri uri = Uri.parse(encodedAction);
        return uri.getQueryParameter(param);
    }

    /**
     * 打电话
     */
    private void handleDialPhoto(String actionUrl) {
        String num = decodeParamFromAction(actionUrl, "num");
        // When there is no number, no dialer is opened, but the caller still completes the
        // observer.
        if (android.text.TextUtils.isEmpty(num)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + num));
        // NEW_TASK is required because the Intent is started from the Application context, not
        // from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starting the Intent only when some app can resolve it avoids ActivityNotFoundException
        // on devices with no dialer.
        if (intent.resolveActivity(Env.getApplication().getPackageManager()) != null) {
            Env.getApplication().startActivity(intent);
        }
    }

    /**
     * Turns the action result into one local template message addressed to the "targetId" in the
     * OpenContext parameters. Nothing happens if packing yields no content or if there is no
     * OpenContext.
     */
    private void handleTemplateCard(JSONObject content, OpenContext openContext) {
        String cardContent = packH5CardRequestResult(content);
        if (!android.text.TextUtils.isEmpty(cardContent) && openContext != null) {
            MessageItem messageItem = buildTemplateMessage(cardContent, (openContext.getParam()).getString("targetId"));
            if (messageItem != null) {
                List<MessageItem> msgList = new ArrayList<>();
                msgList.add(messageItem);
                pushMessage(msgList, openContext.getIdentifier(), openContext.getParam());
            }
        }
    }

    /**
     * Reads module.template.data.text, module.template.id, module.header.title and
     * module.header.summary, then builds a card JSON string. It returns null when "module" or the
     * template id is missing.
     */
    private String packH5CardRequestResult(JSONObject content) {
        String title = null;
        String summary = null;

        String templateId = null;
        String text = null;

        try {
            if (content.containsKey("module")) {
                JSONObject module = content.getJSONObject("module");

                if (module.containsKey("template")) {
                    JSONObject template = module.getJSONObject("template");

                    if (template.containsKey("data")) {
                        JSONObject data = template.getJSONObject("data");
                        if (data.containsKey("text")) {
                            text = data.getString("text");
                        }
                    }

                    if (template.containsKey("id"))
                        templateId = template.getString("id");

                }

                if (module.containsKey("header")) {
                    JSONObject header = module.getJSONObject("header");
                    if (header.containsKey("title"))
                        title = header.getString("title");

                    if (header.containsKey("summary"))
                        summary = header.getString("summary");
                }

                // A template id is required. Without it there is no card, and handleTemplateCard
                // does nothing.
                if (android.text.TextUtils.isEmpty(templateId))
                    return null;

                JSONObject message = new JSONObject();
                JSONObject header = new JSONObject();
                JSONObject templateM = new JSONObject();
                JSONObject userData = new JSONObject();
                JSONObject data_M = new JSONObject();

                // Template 20003 is rebuilt as centered text. For example, module
                // {"template":{"id":"20003","data":{"text":"hi"}},"header":{"title":"T"}} becomes
                // a message whose template holds an empty userData, data
                // {"text":"hi","layout":"center"} and id "20003", and whose header holds only
                // "title":"T", because summary was empty.
                if (Long.parseLong(templateId) == 20003) {
                    data_M.put("text", text);
                    //文本居中
                    data_M.put("layout", "center");
                    templateM.put("userData", userData);
                    templateM.put("data", data_M);
                    templateM.put("id", templateId);
                    message.put("template", templateM);
                    if (!android.text.TextUtils.isEmpty(summary))
                        header.put("summary", summary);
                    if (!android.text.TextUtils.isEmpty(title))
                        header.put("title", title);
                    message.put("header", header);
                } else {
                    // Other template ids keep the received template and header objects exactly as
                    // they arrived.
                    message.put("template", module.getJSONObject("template"));
                    message.put("header", module.getJSONObject("header"));
                }

                return message.toString();
            }
        } catch (JSONException e) {
            // A JSONException while reading is logged, and the method returns null, so no card is
            // sent.
            MessageLog.e(TAG, "packH5CardRequestResult: " + e.toString());
        }
        return null;
    }

    private MessageItem buildTemplateMessage(String messageItem, String sendTargetId) {
        // Builds a TemplateMsg with a new id from WXUtil.getUUID. Its time comes from the
        // configured time provider and is stored in both milliseconds and seconds, so 12345 ms
        // gives 12 s.
        long msgId = WXUtil.getUUID();
        MessageItem msg = new TemplateMsg(msgId);
        msg.setMillisecondTime(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
        msg.setTime(msg.getMillisecondTime() / 1000);
        // Author and target both start as the send target. pushNewMessage later overwrites both
        // fields.
        msg.setAuthorId(sendTargetId);
        msg.setTargetId(sendTargetId);
        msg.setSubType(65);
        msg.setPreviewUrl(null);
        msg.setContent(messageItem);
        TemplateMsgPacker packer = new TemplateMsgPacker((ITemplatePackerMsg) msg);
        Map<String, String> msgExtInfo = new HashMap<>(1);
        // Marks the message as locally created through its ext info.
        msgExtInfo.put("isLocal", String.valueOf(true));
        msg.setMsgExtInfo(msgExtInfo);
        // The content must unpack with result 0. Any other result drops the message.
        int result = packer.unpackData(messageItem);
        return result == 0 ? msg : null;
    }

    private void pushMessage(final List<MessageItem> msgList, final String identifier, Bundle bundle) {
        // bizType defaults to -1 when absent and is passed to the ConversationIdentifier as the
        // string "-1".
        int bizType = bundle.getInt("bizType", -1);
        String entityType = bundle.getString("entityType");
        String targetId = bundle.getString("targetId");
        String targetType = bundle.getString("targetType");
        Target target = Target.obtain(targetType, targetId);

        Conversation conversation = null;
        // A Conversation carried in the Bundle is used directly. Otherwise the conversation is
        // looked up asynchronously by target, bizType and entityType.
        Serializable serializable = bundle.getSerializable("conversation");
        if (serializable instanceof Conversation) {
            conversation = (Conversation) serializable;
        }

        if (conversation == null) {
            MsgSdkAPI.getInstance().getDataService(identifier, ChatConstants.getDataSourceType(bundle)).getConversationService().listConversationByIdentifiers(Arrays.asList(
                    new ConversationIdentifier(target, bizType + "", entityType)
            ), null, new DataCallback<List<Conversation>>() {
                // Holds the first conversation returned by onData until onComplete runs. If none
                // arrives, the card is dropped silently.
                Conversation conversation;

                @Override
                public void onData(List<Conversation> data) {
                    if (data != null && data.size() > 0) {
                        conversation = data.get(0);
                    }
                }

                @Override
                public void onComplete() {
                    if (conversation != null) {
                        pushNewMessage(msgList, identifier, bundle, conversation);
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object extra) {
                    // A lookup failure is only logged, and the card is not inserted.
                    MessageLog.e(TAG, "listConversation:" + errorCode + "|" + errorMsg);
                }
            });
        } else {
            pushNewMessage(msgList, identifier, bundle, conversation);
        }
    }

    /**
     * Prepares each item for insertion: its target becomes the user id of the account, and its
     * author becomes the conversation's target id. Each item is then converted with the
     * conversation code and sent as a local message. Successful results are ignored.
     */
    private void pushNewMessage(List<MessageItem> messageItems, String accountId, Bundle bundle, Conversation conversation) {
        List<SendMessageModel> sendMessageModels = new ArrayList<>();
        for (MessageItem messageItem : messageItems) {
            messageItem.setTargetId(AccountContainer.getUserId(accountId));
            messageItem.setAuthorId(conversation.getConversationIdentifier().getTarget().getTargetId());
            sendMessageModels.add(MessageConvert.convertTemplateMessageItemToSendMessageModel(conversation.getConversationCode(), messageItem));
        }
        MsgSdkAPI.getInstance().getDataService(accountId, ChatConstants.getDataSourceType(bundle)).getMessageService()
                .sendLocalMessages(sendMessageModels, null, new DataCallback<List<Message>>() {
                    @Override
                    public void onData(List<Message> data) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object extra) {
                        // Failures only reach the log. The observer was already completed by the
                        // caller.
                        MessageLog.e(TAG, "sendLocalMessages failed:" + errorCode + "|" + errorMsg);
                    }
                });
    }

}
