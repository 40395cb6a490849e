/*
 * Watches incoming chat messages while the chat page is in the foreground and runs the action URL
 * attached to dialog-type messages of the current conversation. A page lifecycle subscription made
 * in the constructor drives the rest: resume binds the menu action parser and adds the message
 * listener, pause removes the listener, and destroy disposes the subscription and tears down. The
 * arrival callback passes each message to the URL check. That check hands the URL either to an
 * open API call or, for menu template URLs, to the action dispatcher along with the page's
 * identifier and target parameters. A static counter shared by every helper instance decides when
 * the menu parser may be unbound.
 */
package com.taobao.message.uibiz.chat.drawermenu.actionmenu;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionRuleManager;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.datasdk.ext.wx.constant.WxEnum;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.message_open_api.core.observer.EmptyObserver;
import com.taobao.message.message_open_api.util.CallUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.TagInfo;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseActionMenuHelper {

    /**
     * Key in a message's ext map whose integer value selects how the message is shown; only the
     * dialog value leads on to the URL check.
     */
    private static final String AMP_SHOW_TYPE = "ampShowType";
    /**
     * Shared by every helper instance: raised on each resume, lowered on each pause, and read by
     * unInit so the shared menu parser is removed only when the count is back to zero.
     */
    private static int initCount;
    /**
     * Conversation code from the page parameters; arriving messages whose conversation code
     * differs are ignored.
     */
    private String convCode;
    protected IAccount account;
    protected final Context context;
    protected final String identifier;
    protected final String identifierType;
    protected BaseComponentGroup componentGroup;
    /**
     * Page lifecycle subscription, disposed when the page is destroyed.
     */
    private Disposable disposable;

    /**
     * Reads the page's identity from the component group's runtime context, subscribes to its page
     * lifecycle and keeps the conversation code used to filter messages; identifier and
     * identifierType together select the data SDK facade whose message service gets the listener.
     */
    BaseActionMenuHelper(BaseComponentGroup componentGroup) {
        RuntimeContext runtimeContext = componentGroup.getRuntimeContext();
        this.context = runtimeContext.getContext();
        this.identifier = runtimeContext.getIdentifier();
        this.identifierType = ChatConstants.getDataSourceType(runtimeContext.getParam());
        this.componentGroup = componentGroup;
        disposable = runtimeContext.getPageLifecycle().subscribe(new Consumer<PageLifecycle>() {
            @Override
            public void accept(PageLifecycle lifecycle) {
                handlePageLifecycle(lifecycle);
            }
        });
        convCode = runtimeContext.getParam().getString("conversation_code");
    }

    /**
     * Resume and pause must alternate for initCount to stay balanced, and every lookup uses the
     * same identifier and identifierType so the listener is removed from the same message service
     * it was added to.
     */
    final void handlePageLifecycle(PageLifecycle lifecycle) {
        switch (lifecycle) {
            case PAGE_RESUME:
                // init runs on every resume, so the menu parser is bound again and the account
                // looked up again each time the page returns to the foreground.
                init();
                GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, identifierType).getMessageService().addEventListener(eventListener);
                initCount++;
                break;
            case PAGE_PAUSE:
                GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, identifierType).getMessageService().removeEventListener(eventListener);
                initCount--;
                break;
            // Order matters: the subscription is disposed first so no further lifecycle events
            // arrive, then unInit removes the listener and possibly the parser, then the subclass
            // hook runs.
            case PAGE_DESTORY:
                if (disposable != null) {
                    disposable.dispose();
                }
                unInit();
                onDestroy();
                break;
            default:
                break;
        }
    }

    /**
     * Only message arrival is handled; the other callbacks do nothing.
     */
    private MessageService.EventListener eventListener = new MessageService.EventListener() {
        @Override
        public void onMessageArrive(List<Message> messageList) {
            // Each arrived message is checked on its own, so a batch holding several matching
            // dialog messages runs several actions.
            for (Message message : messageList) {
                checkMsgAndShowDrawerMenu(message);
            }
        }

        @Override
        public void onMessageSend(List<SendMessageProgress> messageList) {

        }

        @Override
        public void onMessageReadStatus(List<NtfMessageReadState> list) {

        }

        @Override
        public void onMessageUpdate(List<NtfMessageUpdate> list) {

        }

        @Override
        public void onMessageRevoke(List<NtfMessageStatusUpdate> list) {

        }

        @Override
        public void onMessageDelete(List<NtfMessageStatusUpdate> list) {

        }

        @Override
        public void onMessageDeleteByTag(List<TagInfo> list) {

        }

        @Override
        public void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> list) {

        }

    };

    /**
     * Acts only when the ext's show type equals the dialog value and the message belongs to this
     * page's conversation; extActionUrl is read by serialising the message's original data to JSON
     * and parsing it back, so it must be a top-level field of that data.
     */
    private void checkMsgAndShowDrawerMenu(Message message) {
        if (ValueUtil.getInteger(message.getExt(), AMP_SHOW_TYPE) == WxEnum.MessageShowType.DIALOG.getValue() && TextUtils.equals(convCode, message.getConversationCode())) {
            String extActionUrl = JSONObject.parseObject(JSON.toJSONString(message.getOriginalData())).getString("extActionUrl");
            if (!TextUtils.isEmpty(extActionUrl)) {
                try {
                    Uri uri = Uri.parse(extActionUrl);
                    // An http or https link to tb.cn with path /n/im/openapi and
                    // api=toolAPI.alert.akpop ends processing once CallUtil.checkCallFromUri
                    // returns true; if it returns false the URL falls through to the checks below.
                    if (uri != null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
                            && "tb.cn".equals(uri.getHost()) && "/n/im/openapi".equals(uri.getPath())
                            && TextUtils.equals(uri.getQueryParameter("api"), "toolAPI.alert.akpop")
                            && CallUtil.checkCallFromUri(context, uri)) {
                        return;
                    }
                    // For the openapi scheme, host and path are joined before comparing, so the
                    // call runs only when together they spell toolAPI.alert.akpop; its result goes
                    // to an observer that does nothing with it.
                    if ("openapi".equals(uri.getScheme())
                            && TextUtils.equals(uri.getHost() + uri.getPath(), "toolAPI.alert.akpop")) {
                        CallUtil.compatCallFromUrl(context, uri.toString(), new EmptyObserver());
                        return;
                    }
                } catch (Exception e) {
                }
                // Reached when the URL fails to parse or matches neither open API form, since
                // parse exceptions are swallowed above; only the three menu template prefixes are
                // dispatched and any other URL is dropped.
                if (extActionUrl.startsWith("wangx://menu/present/template")
                        || extActionUrl.startsWith("wangxs://menu/present/template")
                        || extActionUrl.startsWith("wangwang://menu/present/template")) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("identifier", componentGroup.getRuntimeContext().getIdentifier());
                    // bizType defaults to -1 when absent and is passed as a string, so a missing
                    // key sends "-1".
                    params.put("bizType", componentGroup.getRuntimeContext().getParam().getInt("bizType", -1) + "");
                    params.put("targetId", componentGroup.getRuntimeContext().getParam().getString("targetId"));
                    params.put("targetType", componentGroup.getRuntimeContext().getParam().getString("targetType"));
                    ActionUtils.callSingleAction(context, extActionUrl, params);
                }
            }
        }
    }

    /**
     * The config lookup defaults to "false", so with the key unset the menu parser is bound; any
     * other configured value skips binding.
     */
    public void init() {
        if ("false".equals(ConfigCenterManager.getBusinessConfig("wangxmenu_migrate", "false"))) {
            ActionRuleManager.getInstance().bindActionParser("menu", new Menu(componentGroup));
        }
        account = AccountContainer.getInstance().getAccount(identifier);
    }

    /**
     * Removes the listener here too, so a page destroyed without a prior pause stops receiving
     * messages; the shared parser is removed only when initCount is zero, so a helper that is
     * still resumed keeps it bound.
     */
    public void unInit() {
        GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, identifier, identifierType).getMessageService().removeEventListener(eventListener);
        if (initCount == 0 && "false".equals(ConfigCenterManager.getBusinessConfig("wangxmenu_migrate", "false"))) {
            ActionRuleManager.getInstance().removeActionParser("menu");
        }
    }

    /**
     * Hook called last on page destroy; empty here so subclasses may override it.
     */
    public void onDestroy() {
    }
}
