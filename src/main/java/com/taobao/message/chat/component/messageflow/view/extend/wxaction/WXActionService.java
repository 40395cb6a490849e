/*
 * Routes action URLs tapped in the message flow to the right handler. callActions tries each URL
 * through clickTemplateContent, which honours degrade interception, opens http(s) and scheme-less
 * URLs as web pages through a PageHandler, and hands every other URL to
 * ActionUtils.callSingleAction. That call's callback forwards results to the caller, opens
 * returned intents and falls back to Nav on error. When a bubble view is supplied, a "result"
 * extra carrying a "module" string is turned into a local system message in that bubble's
 * conversation, using services chosen by the identify and type given at construction.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.view.extend.unitcenter.DegradeConvertHelper;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.message.uikit.other.PageHelper;
import com.taobao.message.uikit.other.PageInfo;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXActionService implements IWXActionService {
    private static final String TAG = "WXActionService";
    /**
     * Together with type, the key used to look up the IMessageService and IConversationService in
     * GlobalContainer when a local system message is inserted.
     */
    private String identify;
    private String type;

    public WXActionService(String identify,String type){
        this.identify =identify;
        this.type = type;
    }
    @Override
    public void callActions(Activity context, List<String> urlList,
                            Map<String, Object> configProperties, View convertView,
                            Object extra, final IActionCallback callback) {
        // clickTemplateContent returns false only for an empty url, so the first non-empty entry
        // ends the loop and later entries are never tried; ActionUtils.callActions below runs only
        // when the list is empty or every entry is empty.
        for (String url : urlList) {
            if (!TextUtils.isEmpty(url) && clickTemplateContent(context,configProperties, url, convertView,extra, callback)) {
                return;
            }
        }
        ActionUtils.callActions(context, urlList, configProperties, extra,callback);
    }

    /**
     * Returns true once a non-empty url has been dispatched, even when the outcome arrives later
     * through callback, and false only for an empty url. convertView picks the callback: with a
     * view, a result payload can become a local system message; without one, an error falls back
     * to navigating an http-prefixed form of the url.
     */
    public boolean clickTemplateContent(final Activity mContext, final Map<String, Object> configProperties, final String url, final View convertView, final Object extra, final IActionCallback callback) {
        if(TextUtils.isEmpty(url)){
            return false;
        }
        // A url intercepted by the degrade helper counts as handled and nothing else runs.
        if(DegradeConvertHelper.INSTANCE.checkInterceptByUrl(mContext,url,"wangx_2_text")){
            return true;
        }
        // Prefers the globally registered PageHandler and builds a PageHelper on the activity only
        // when none is registered.
        PageHandler pageHandler = GlobalContainer.getInstance().get(PageHandler.class);
        final PageHandler pageHelper = pageHandler==null?new PageHelper(mContext):pageHandler;
        String decodeStr = url;
        // The decoded form only feeds the http/https check below; if decoding fails the raw url is
        // checked instead, and the page opened is built from the raw url either way.
        try {
            decodeStr = URLDecoder.decode(url);
        } catch (Throwable e) {
            MessageLog.e(TAG, e);
        }
        if (URLUtil.isHttpsUrl(decodeStr) || URLUtil.isHttpUrl(decodeStr)) {
            pageHelper.open(new PageInfo(Uri.parse(url),null),null);
            return true; 
        }
        try {
            String scheme = com.taobao.message.kit.util.URLUtil.getScheme(url);
            // urls without a scheme are opened as web pages
            if (TextUtils.isEmpty(scheme)) {
                String webUrl;
                if (url.startsWith("//")) {
                    webUrl = "http:" + url;
                } else {
                    webUrl = "http://" + url;
                }
                pageHelper.open(new PageInfo(Uri.parse(webUrl),null),null);
                return true;
            }
        } catch (Throwable e) {
            // A failure while extracting the scheme is only logged; the url then continues to
            // callSingleAction as if it had a scheme.
            MessageLog.e(TAG, "clickTemplateContent exception:"+e);
        }
        if (convertView != null) {
            ActionUtils.callSingleAction(mContext, url, configProperties, extra,new IActionCallback() {
                @Override
                public void onSuccess(Map<String, Object> returnMap) {
                    if (callback != null) {
                        callback.onSuccess(returnMap);
                    }
                }

                @Override
                public void onSuccessResultIntent(int requestCode,Intent intent) {
                    // An intent with an action or an explicit component is opened as a new task;
                    // setFlags replaces any flags already on it. Any other intent is read as a
                    // carrier of a JSON "result" extra.
                    if (!TextUtils.isEmpty(intent.getAction())) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        pageHelper.open(new PageInfo(intent),null);
                        return;
                    }
                    if (intent.getComponent() != null) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        pageHelper.open(new PageInfo(intent),null);
                        return;
                    }
                    String cardString = intent.getStringExtra("result");
                    if (!TextUtils.isEmpty(cardString)) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(cardString);
                            if (jsonObject.containsKey("module")) {
                                String message = jsonObject.getString("module");
                                // The VO comes from the tag the bubble view holds under
                                // message_flow_vo_tag_id; if it is absent, not a MessageVO, or its
                                // origin is not a Message, the module text is dropped without
                                // notice.
                                if (!TextUtils.isEmpty(message) && convertView.getTag(R.id.message_flow_vo_tag_id) != null && MessageVO.class.isInstance(convertView.getTag(R.id.message_flow_vo_tag_id))) {
                                    MessageVO vo = (MessageVO) convertView.getTag(R.id.message_flow_vo_tag_id);
                                    if (vo.originMessage != null && Message.class.isInstance(vo.originMessage)) {
                                        Message msgImpl = (Message) vo.originMessage;
                                        sendLocalSystemMessage(message, ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp(), msgImpl.getConversationCode());
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only printed; the return below ends handling in
                            // either case.
                            e.printStackTrace();
                        }
                        return;
                    }
                }

                // Builds a system message marked local in its ext, then inserts it only when the
                // conversation lookup for ccode yields at least one conversation; a null or empty
                // result, or a lookup error, leaves nothing sent.
                private void sendLocalSystemMessage(String content, long createTime, String ccode) {
                    final SendMessageModel systemMessage =
                            SendMessageBuilder.createSystemMessage(content, null, null, ccode);
                    NewMessageExtUtil.setLocal(systemMessage.getExt(), true);
                    final IMessageService messageService =
                            GlobalContainer.getInstance().get(IMessageService.class,identify,type);
                    final Map context = new HashMap();
                    context.put("needComposeData", false);
                    final IConversationService conversationService = GlobalContainer.getInstance().get(IConversationService.class,identify,type);
                    conversationService.listConversationByCCodes(Arrays.asList(ccode), null, new DataCallback<List<Conversation>>() {
                        @Override
                        public void onData(List<Conversation> data) {
                            if (data != null && data.size() != 0) {
                                messageService.sendLocalMessages(Collections.singletonList(systemMessage), context, null);
                            }
                        }
            
                        @Override
                        public void onComplete() {
            
                        }
            
                        @Override
                        public void onError(String code, String info, Object extra) {
            
                        }
                    });
                }

                @Override
                public void onError(int code, String info) {
                    if (callback != null) {
                        callback.onError(code, info);
                    }
                    try {
                        Nav.a(mContext).b(url);
                    } catch (Throwable e) {
                        MessageLog.e(TAG, e);
                    }
                }
            });
        } else {
            ActionUtils.callSingleAction(mContext, url, configProperties, extra,new IActionCallback() {
                @Override
                public void onSuccess(Map<String, Object> returnMap) {
                    if (callback != null) {
                        callback.onSuccess(returnMap);
                    }
                }

                @Override
                public void onSuccessResultIntent(int requestCode, Intent intent) {
                    // Intents with neither an action nor a component are ignored here, since
                    // without a bubble view there is no conversation to attach a result to.
                    if (!TextUtils.isEmpty(intent.getAction())) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        pageHelper.open(new PageInfo(intent),null);
                        return;
                    }
                    if (intent.getComponent() != null) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        pageHelper.open(new PageInfo(intent),null);
                        return;
                    }
                }

                @Override
                public void onError(int code, String info) {
                    if (callback != null) {
                        callback.onError(code, info);
                    }
                    try {
                        String navUrl = url;
                        if (url != null && !url.startsWith("//")) {
                            navUrl = "http:" + url;
                        }
                        // Nav is called only when the built uri is hierarchical; parse or
                        // navigation failures are logged.
                        Uri uri = Uri.parse(navUrl);
                        if (uri.isHierarchical()) {
                            Nav.a(mContext).b(navUrl);
                        }
                    } catch (Exception e) {
                        MessageLog.e(TAG, e);
                    }
                }
            });
        }
        // Every non-empty url that reaches here is reported as handled, whatever the asynchronous
        // outcome.
        return true;
    }

}
