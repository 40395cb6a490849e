/*
 * Handles taps on the self-help input menu of a chat page. Each tap is tracked, its click count is
 * written into the item's action URL, and the action prefix picks the route: dialing, opening an
 * H5 page, an mtop request, or the generic action handler. Mtop actions are routed by a config
 * switch to a request rebuilt from the action's own data JSON or to a fixed request type. Both
 * mtop paths show a progress popup and handle the response through ThreadPoolManager. The result
 * is either a recommended-goods list shown by a component, or a template card inserted as a local
 * message into the conversation. The conversation comes from the cache at construction and is
 * looked up again when absent. A page-lifecycle subscription hides the popup and ends itself when
 * the page stops.
 */
package com.taobao.message.uibiz.chat.selfhelpmenu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils;
import com.taobao.message.chat.track.ChatTBSUtil;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.datasdk.ext.wx.model.MessageItem;
import com.taobao.message.datasdk.ext.wx.model.TemplateMsg;
import com.taobao.message.datasdk.ext.wx.model.base.ITemplatePackerMsg;
import com.taobao.message.datasdk.ext.wx.packer.TemplateMsgPacker;
import com.taobao.message.datasdk.ext.wx.utils.WXUtil;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.apmmonitor.business.base.net.CMMtopBusiness;
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.AccountUtils;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.uibiz.chat.MPChatBizComponentService;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.goodsrecommend.MPRecommendItemComponent;
import com.taobao.message.uibiz.chat.goodsrecommend.adapter.BcRecommendItemHelper;
import com.taobao.message.uibiz.chat.goodsrecommend.model.GoodsItem;
import com.taobao.message.uibiz.chat.selfhelpmenu.adapter.convert.MessageConvert;
import com.taobao.message.uibiz.chat.selfhelpmenu.adapter.mtop.MtopCbMenuEventRequest;
import com.taobao.message.uibiz.chat.selfhelpmenu.model.MPInputMenuItem;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * One instance serves one chat page; all state (popup, conversation, lifecycle subscription)
 * belongs to that page's OpenContext.
 */
public class BcInputMenuHelper {

    private static final String TAG = "BcInputMenuHelper";
    /**
     * Actions with either goods-list prefix show the response as a recommended-goods list instead
     * of a chat card.
     */
    private static final String GOODS_LIST_ACTION = "wangx://recommendItems/show";
    private static final String GOODS_LIST_ACTION_WX = "wangx://mtop/request";
    /**
     * The number to dial is read from the num query parameter that follows this prefix.
     */
    private static final String DIAL_ACTION = "wangwang://system/dial?num=";
    /**
     * The page to open is read from the url query parameter, decoded by Uri.
     */
    private static final String H5_OPEN = "wangwang://h5/open?url=";

    private Activity activity;
    private View selfHelpMenuView;
    private AbsComponentGroup componentGroup;

    /**
     * Vertical pixel offset of the progress popup below its anchor, from 20dp; at density 3 this
     * is 60 px.
     */
    private int yOffset;
    /**
     * Popup width in pixels, from 200dp; at density 3 this is 600 px.
     */
    private int width;
    /**
     * A new PopupWindow is created on every show; the field always holds the latest one so
     * hideProgressWindow can dismiss it.
     */
    private PopupWindow showProgressWindow;
    /**
     * Inflated once on first show and reused as the content of every later popup.
     */
    private LinearLayout progressLayout;

    private IAccount account;
    /**
     * Subscription to page lifecycle events; it is disposed on stop or destroy.
     */
    private Disposable disposable;
    private OpenContext openContext;
    /**
     * Stays null when the cache had no entry at construction; pushMessage then fills it from an
     * asynchronous lookup.
     */
    private Conversation conversation;
    /**
     * Account identifier used to fetch the user id for requests, to locate
     * MPChatBizComponentService and to build BcRecommendItemHelper.
     */
    private final String identifier;

    public BcInputMenuHelper(AbsComponentGroup componentGroup, OpenContext openContext, View selfHelpMenuView,
                IAccount account, String identifier) {
        this.componentGroup = componentGroup;
        this.openContext = openContext;
        // Subscribes first so lifecycle events reach this helper; errors from the stream are only
        // logged.
        disposable = openContext.getPageLifecycle().subscribe(new Consumer<PageLifecycle>() {
            @Override
            public void accept(PageLifecycle pageLifecycle) {
                handlePageLifecycle(pageLifecycle);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, throwable.toString());
            }
        });
        this.activity = openContext.getContext();
        this.selfHelpMenuView = selfHelpMenuView;
        this.account = account;
        this.identifier = identifier;

        // Sizes are converted from dp once, here, using the page's Activity.
        yOffset = DisplayUtil.dip2px(activity, 20);
        width = DisplayUtil.dip2px(activity, 200);

        // The page's runtime params identify the conversation; a missing bizType becomes -1 and is
        // passed on as the string "-1".
        Bundle bundle = componentGroup.getRuntimeContext().getParam();
        int bizType = bundle.getInt("bizType", -1);
        String entityType = bundle.getString("entityType");
        String targetId = bundle.getString("targetId");
        String targetType = bundle.getString("targetType");

        Target target  = Target.obtain(targetType, targetId);
        // The cache for this account can return null; pushMessage handles that case with a service
        // lookup.
        conversation = ConversationCacheManager.getInstance(openContext.getIdentifier()).getConversation(new ConversationIdentifier(target, bizType + "", entityType));
    }

    /**
     * Only stop and destroy do anything. PAGE_STOP has no break, so it hides the popup and then
     * falls into the destroy branch, which ends the subscription. After a stop, no further
     * lifecycle events reach this helper.
     */
    private void handlePageLifecycle(PageLifecycle pageLifecycle) {
        switch (pageLifecycle) {
            case PAGE_START:
                break;

            case PAGE_RESUME:
                break;

            case PAGE_PAUSE:
                break;

            case PAGE_STOP:
                hideProgressWindow();
            case PAGE_DESTORY:
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
                break;
        }
    }

    /**
     * Order matters: tracking reads the action as it was tapped, then the click count is raised
     * and written into the action, so every request below carries the new count. String.valueOf
     * turns a null action into "null", which matches no prefix and goes to the generic handler.
     */
    public void onMenuClick(final MPInputMenuItem menuItem) {

        doMenuClickTBS(menuItem, menuItem.getOwner());
        menuItem.setClickNum(menuItem.getClickNum() + 1);
        addClickNumToAction(menuItem);
        if (String.valueOf(menuItem.getAction()).startsWith(DIAL_ACTION)) {
            handlePhoneNumClick(String.valueOf(menuItem.getAction()));
        } else if (String.valueOf(menuItem.getAction()).startsWith(H5_OPEN)) {
            handleH5Open(String.valueOf(menuItem.getAction()));
        } else if (String.valueOf(menuItem.getAction()).contains("mtop/request")){
            // 这里做个很丑陋的灰度切换，为了快速降级
            // value：
            // 不降级 0
            // 临时降级 1
            if (TextUtils.equals("0", ConfigCenterManager.getDownGradeConfig(MENU_MTOP_ACTION_SWITCH, "0"))) {
                // A missing config value defaults to "0", so the data-driven request is the
                // default; any other value routes to the fixed MtopCbMenuEventRequest path.
                handleCommonMtopRequestV2(menuItem);
            } else {
                handleCommonMtopRequest(menuItem);
            }
        } else {
            // Every action not matched above is passed to the shared action handler with the
            // current account's long nick.
            ActionUtils.callSingleAction(openContext.getContext(), String.valueOf(menuItem.getAction()), true, true, account.getLongNick(), null);
        }
    }

    /**
     * Returns without showing anything while the Activity is finishing or no menu view exists.
     * Otherwise it replaces any visible popup with a fresh one sized to the measured layout
     * height.
     */
    private void showProgressWindow() {

        if (openContext.getContext().isFinishing() || selfHelpMenuView == null) {
            return;
        }

        if (progressLayout == null) {
            progressLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.input_menu_click_progress, null);
        }
        // Dismisses the previous popup before the field is overwritten, so no earlier window stays
        // on screen without a reference.
        hideProgressWindow();
        // measure(0, 0) uses unspecified specs, so the measured height is the layout's natural
        // height, used as the popup height.
        progressLayout.measure(0, 0);

        showProgressWindow = new PopupWindow(activity);
        showProgressWindow.setContentView(progressLayout);
        showProgressWindow.setWidth(width);
        showProgressWindow.setHeight(progressLayout.getMeasuredHeight());
        showProgressWindow.setOutsideTouchable(false);
        showProgressWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup hangs below the menu view's parent. The x offset centers it when that parent
        // starts at the screen's left edge: a screen of 1080 px and a width of 600 px give an
        // offset of 240 px.
        showProgressWindow.showAsDropDown((View) selfHelpMenuView.getParent(),
                (DisplayUtil.getScreenWidth() - showProgressWindow.getWidth())/2, yOffset);
    }

    /**
     * May be called from any thread. Off the main looper the dismissal is posted to the UI
     * handler, and the posted task reads the field when it runs, so it dismisses whichever popup
     * is current then.
     */
    private void hideProgressWindow(){
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if(showProgressWindow != null && showProgressWindow.isShowing()){
                showProgressWindow.dismiss();
            }
        }
        else {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(showProgressWindow != null && showProgressWindow.isShowing()){
                        showProgressWindow.dismiss();
                    }
                }
            });
        }
    }

    private void handlePhoneNumClick(String action) {
        String phoneNum = decodeParamFromAction(action, "num");
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        // The activity is started from the application context rather than an Activity, which
        // requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no app can handle ACTION_DIAL, the tap does nothing instead of throwing
        // ActivityNotFoundException.
        if (intent.resolveActivity(Env.getApplication().getPackageManager()) != null) {
            Env.getApplication().startActivity(intent);
        }
    }

    /**
     * Navigates to the decoded url parameter through Nav, using the application context.
     */
    private void handleH5Open(String action) {
        String url = decodeParamFromAction(action, "url");
        Nav.from(Env.getApplication()).toUri(url);
    }

    /**
     * Returns the decoded value of one query parameter, or null when the action is empty or lacks
     * that parameter.
     */
    private String decodeParamFromAction(String action, String paramName) {
        if (TextUtils.isEmpty(action)) {
            return null;
        }

        Uri uri = Uri.parse(action);
        String param = uri.getQueryParameter(paramName);

        return param;
    }

    /**
     * Fixed-request path, used when the downgrade switch is not "0". handlerBonding and
     * eventBonding are copied from the params object of the action's data JSON into
     * MtopCbMenuEventRequest. The response is then handled as a goods list or as a chat card.
     */
    private void handleCommonMtopRequest(final MPInputMenuItem menuItem) {
        showProgressWindow();
        MtopCbMenuEventRequest mtopRequest = new MtopCbMenuEventRequest();

        try {
            // getMenuClickEventParam returns "" when there is nothing to read; the null check
            // covers a parse that yields no object. eventBonding holds the object written by
            // addClickNumToAction and is read here as text.
            JSONObject jsonObject = JSON.parseObject(getMenuClickEventParam(menuItem));
            if (jsonObject != null) {
                mtopRequest.setHandlerBonding(jsonObject.getString("handlerBonding"));
                mtopRequest.setEventBonding(jsonObject.getString("eventBonding"));
            }
        } catch (JSONException e) {
            MessageLog.e(TAG, "getMenuClickEvnetParam error e=" + e.getMessage());
            hideProgressWindow();
        }
        // The request is built on the "INNER" Mtop instance, with the current account's user id
        // parsed as a Long.
        MtopBusiness mtopBusiness = CMMtopBusiness.build(Mtop.instance("INNER", Env.getApplication(), Env.getTTID()), mtopRequest, Env.getTTID(), Long.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId()));
        mtopBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, final MtopResponse response, BaseOutDo data, Object requestContext) {
                // Response handling runs through ThreadPoolManager; UI work inside it goes through
                // UIHandler or hideProgressWindow, which posts when off the main thread.
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        JSONObject jsonObject = JSON.parseObject(response.getDataJsonObject().toString());
                        if (jsonObject != null) {
                            try {
                                // A retCode that contains ERROR or FAIL, for example "FAIL_BIZ",
                                // ends handling after the popup is hidden.
                                if (jsonObject.containsKey("retCode")) {
                                    String retCode = jsonObject.getString("retCode");
                                    if (retCode.contains("ERROR") || retCode.contains("FAIL")) {
                                        hideProgressWindow();
                                        return;
                                    }
                                }
                                // Goods-list actions parse the response into GoodsItem entries and
                                // show them; the return below skips the chat-card path.
                                if(menuItem.getAction().startsWith(GOODS_LIST_ACTION) || menuItem.getAction().startsWith(
                                        GOODS_LIST_ACTION_WX)){
                                    BcRecommendItemHelper bcRecommendItemHelper
                                            = new BcRecommendItemHelper(identifier);
                                    final List<GoodsItem> goodsItemList =
                                            bcRecommendItemHelper.parseGoodsItemList(jsonObject);

                                    UIHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProgressWindow();
                                            // The recommend component is assembled on demand
                                            // before it is looked up by name; without this step
                                            // getComponentByName may find nothing and no list is
                                            // shown.
                                            MPChatBizComponentService mpChatBizComponentService =
                                                    GlobalContainer.getInstance().get(
                                                    MPChatBizComponentService.class, identifier, "im_bc");
                                            if (null != mpChatBizComponentService) {
                                                mpChatBizComponentService.assembleBizComponents("MPRecommendItemComponent");
                                            }
                                            MPRecommendItemComponent cardComponent = (MPRecommendItemComponent) componentGroup
                                                    .getComponentByName("MPRecommendItemComponent");
                                            // A null parse result or a missing component leaves
                                            // the popup hidden and shows nothing.
                                            if (cardComponent != null && goodsItemList != null) {
                                                cardComponent.show(openContext.getContext(), goodsItemList);
                                            }
                                        }
                                    });
                                    return;
                                }
                            } catch (JSONException e) {
                                hideProgressWindow();
                                return;
                            }
                        }
                        // Chat-card path: the response is packed into template JSON, built into a
                        // message authored by the menu owner's main account and pushed as a local
                        // message. Empty packed content or a failed unpack pushes nothing.
                        hideProgressWindow();
                        String contentText = packH5CardRequestResult(jsonObject);
                        if (!TextUtils.isEmpty(contentText)) {
                            MessageItem templateMessage = buildTemplateMessage(contentText, AccountUtils.getMainAccountId(menuItem.getOwner()), account.getLongNick());
                            if (templateMessage != null) {
                                List<MessageItem> list = new ArrayList<>();
                                list.add(templateMessage);
                                pushMessage(list, menuItem);
                            }
                        }
                        hideProgressWindow();
                    }
                });
            }

            @Override
            public void onError(int requestType, final MtopResponse response, final Object requestContext) {
                // Business and system errors only hide the popup and log; the user sees no
                // message.
                hideProgressWindow();
                MessageLog.e(TAG, "MtopCbMenuEventRequest error");
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
                hideProgressWindow();
                MessageLog.e(TAG, "onSystemError error");
            }
        }).startRequest();
    }

    /**
     * Default path. The whole request comes from the action's data JSON, for example
     * data={"api":"a.b","params":{"n":1},"needencode":false,"needSession":true}. This gives api
     * name a.b, request data {"n":"1"} and version 1.0.
     */
    private void handleCommonMtopRequestV2(final MPInputMenuItem menuItem){
        // The popup is shown before validation, so every early return below must hide it again.
        showProgressWindow();
        if (menuItem == null || TextUtils.isEmpty(menuItem.getAction())) {
            MessageLog.e(TAG, " menuItem is error " + menuItem);
            hideProgressWindow();
            return;
        }
        Uri uri = Uri.parse(menuItem.getAction());
        String data = uri.getQueryParameter("data");
        if (TextUtils.isEmpty(data)) {
            MessageLog.e(TAG, " menuItem is error data is null " + menuItem);
            hideProgressWindow();
            return;
        }
        final MtopRequest mtopRequest = new MtopRequest();
        // The catch takes any Throwable. A missing api, params or flag, or a null param value,
        // abandons the request after hiding the popup.
        try {
            JSONObject jsonObject = JSON.parseObject(data);
            mtopRequest.setApiName(jsonObject.getString("api"));

            JSONObject jsonObject1 = JSON.parseObject(jsonObject.getString("params"));
            Map<String, Object> osonObjectInnerMap = jsonObject1.getInnerMap();
            Map<String, String> innerMap = new HashMap<>();
            // Every param value is converted with toString, so numbers become strings and a nested
            // object becomes its JSON text before serialization.
            for (String key : osonObjectInnerMap.keySet()) {
                innerMap.put(key, osonObjectInnerMap.get(key).toString());
            }
            mtopRequest.setData(JSON.toJSONString(innerMap, false));
            mtopRequest.setNeedEcode(jsonObject.getBoolean("needencode"));
            mtopRequest.setNeedSession(jsonObject.getBoolean("needSession"));
            // Version is fixed at "1.0"; the data JSON cannot choose it.
            mtopRequest.setVersion("1.0");
        } catch (Throwable throwable) {
            MessageLog.e(TAG, throwable.getMessage());
            hideProgressWindow();
            return;
        }
        // Unlike the fixed path, this request goes through CMRemoteBusiness without naming an Mtop
        // instance.
        RemoteBusiness remoteBusiness = CMRemoteBusiness.build(mtopRequest, Env.getTTID(),
                Long.valueOf(AccountContainer.getInstance().getAccount(identifier).getUserId()));
        remoteBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int requestType, final MtopResponse response, BaseOutDo data,
                                  Object requestContext) {
                ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                    @Override
                    public void execute() {
                        // Response handling matches the fixed path: retCode check, goods list or
                        // chat card, and the popup hidden at every exit.
                        JSONObject jsonObject = JSON.parseObject(response.getDataJsonObject().toString());
                        if (jsonObject != null) {
                            try {
                                // A retCode that contains ERROR or FAIL, for example "FAIL_BIZ",
                                // ends handling after the popup is hidden.
                                if (jsonObject.containsKey("retCode")) {
                                    String retCode = jsonObject.getString("retCode");
                                    if (retCode.contains("ERROR") || retCode.contains("FAIL")) {
                                        hideProgressWindow();
                                        return;
                                    }
                                }
                                // Goods-list actions parse the response into GoodsItem entries and
                                // show them; the return below skips the chat-card path.
                                if(menuItem.getAction().startsWith(GOODS_LIST_ACTION) || menuItem.getAction().startsWith(
                                        GOODS_LIST_ACTION_WX)){
                                    BcRecommendItemHelper bcRecommendItemHelper
                                            = new BcRecommendItemHelper(identifier);
                                    final List<GoodsItem> goodsItemList =
                                            bcRecommendItemHelper.parseGoodsItemList(jsonObject);

                                    UIHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideProgressWindow();
                                            // The recommend component is assembled on demand
                                            // before it is looked up by name; without this step
                                            // getComponentByName may find nothing and no list is
                                            // shown.
                                            MPChatBizComponentService mpChatBizComponentService =
                                                    GlobalContainer.getInstance().get(
                                                            MPChatBizComponentService.class, identifier, "im_bc");
                                            if (null != mpChatBizComponentService) {
                                                mpChatBizComponentService.assembleBizComponents("MPRecommendItemComponent");
                                            }
                                            MPRecommendItemComponent cardComponent = (MPRecommendItemComponent) componentGroup
                                                    .getComponentByName("MPRecommendItemComponent");
                                            if (cardComponent != null && goodsItemList != null ) {
                                                cardComponent.show(openContext.getContext(), goodsItemList);
                                            }
                                        }
                                    });
                                    return;
                                }
                            } catch (JSONException e) {
                                hideProgressWindow();
                                return;
                            }
                        }
                        // Chat-card path: the response is packed into template JSON, built into a
                        // message and pushed locally; empty or failed content pushes nothing.
                        hideProgressWindow();
                        String contentText = packH5CardRequestResult(jsonObject);
                        if (!TextUtils.isEmpty(contentText)) {
                            MessageItem templateMessage = buildTemplateMessage(contentText, AccountUtils.getMainAccountId(menuItem.getOwner()), account.getLongNick());
                            if (templateMessage != null) {
                                List<MessageItem> list = new ArrayList<>();
                                list.add(templateMessage);
                                pushMessage(list, menuItem);
                            }
                        }
                        hideProgressWindow();
                    }
                });
            }

            @Override
            public void onError(int requestType, final MtopResponse response, final Object requestContext) {
                // Business and system errors only hide the popup and log; the user sees no
                // message.
                hideProgressWindow();
                MessageLog.e(TAG, "MtopCbMenuEventRequest error");
            }

            @Override
            public void onSystemError(int requestType, MtopResponse response, Object requestContext) {
                hideProgressWindow();
                MessageLog.e(TAG, "onSystemError error");
            }
        }).startRequest();
    }

    /**
     * Sends the messages into this page's conversation. When the constructor's cache lookup
     * failed, the conversation is queried by the same identifier and the first result is kept for
     * later calls. Messages go out only in onComplete once a conversation was found; otherwise
     * they are dropped, and errors are only logged.
     */
    private void pushMessage(final List<MessageItem> list, MPInputMenuItem menuItem) {
        Bundle bundle = componentGroup.getRuntimeContext().getParam();
        int bizType = bundle.getInt("bizType", -1);
        String entityType = bundle.getString("entityType");
        String targetId = bundle.getString("targetId");
        String targetType = bundle.getString("targetType");

        Target target  = Target.obtain(targetType, targetId);
        if (conversation == null) {
            MsgSdkAPI.getInstance().getDataService(openContext.getIdentifier(), ChatConstants.getDataSourceType(openContext.getParam()))
                    .getConversationService().listConversationByIdentifiers(Arrays.asList(new ConversationIdentifier(target, bizType + "", entityType)), null, new DataCallback<List<Conversation>>() {
                @Override
                public void onData(List<Conversation> conversations) {
                    // An empty or null result leaves conversation null, so onComplete sends
                    // nothing.
                    if (conversations != null && conversations.size() > 0) {
                        conversation = conversations.get(0);
                    }
                }

                @Override
                public void onComplete() {
                    if (conversation != null) {
                        pushNewMessage(list);
                    }
                }

                @Override
                public void onError(String code, String msg, Object data) {
                    MessageLog.e(TAG, "listConversation:" + code + "|" + msg);
                }
            });
        } else {
            pushNewMessage(list);
        }
    }

    /**
     * Requires conversation to be non-null. It overwrites the ids set by buildTemplateMessage, so
     * the current user is the target and the conversation's peer is the author. Each item is
     * converted with the conversation code and inserted as a local message.
     */
    private void pushNewMessage(List<MessageItem> messageItemList) {
        List<SendMessageModel> modelList = new ArrayList<>();
        for (MessageItem messageItem : messageItemList) {
            messageItem.setTargetId(AccountContainer.getUserId(openContext.getIdentifier()));
            messageItem.setAuthorId(conversation.getConversationIdentifier().getTarget().getTargetId());
            SendMessageModel sendMessageModel = MessageConvert.convertTemplateMessageItemToSendMessageModel(conversation.getConversationCode(), messageItem);
            modelList.add(sendMessageModel);
        }
        // Results and completion are ignored; only a failure is logged.
        MsgSdkAPI.getInstance().getDataService(openContext.getIdentifier(), ChatConstants.getDataSourceType(openContext.getParam()))
                .getMessageService().sendLocalMessages(modelList, null, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> data) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(String errorCode, String errorMsg, Object postData) {
                MessageLog.e(TAG, "sendLocalMessages failed:" + errorCode + "|" + errorMsg);
            }
        });
    }

    /**
     * Returns the params object of the action's data JSON as text, for example
     * data={"params":{"handlerBonding":"h"}} gives {"handlerBonding":"h"}. Returns "" when data is
     * missing, has no params, or fails to parse.
     */
    private static String getMenuClickEventParam(MPInputMenuItem menuItem) {
        Uri uri = Uri.parse(menuItem.getAction());
        String data = uri.getQueryParameter("data");
        if (TextUtils.isEmpty(data)) {
            return "";
        }

        try {
            JSONObject jsonObject = JSON.parseObject(data);
            if (jsonObject.containsKey("params")) {
                jsonObject = jsonObject.getJSONObject("params");
            } else {
                return "";
            }
            return jsonObject.toString();
        } catch (JSONException e) {

        }
        return "";
    }

    /**
     *
     * {
     *     "data": {
     *         "module": {
     *             "header": {
     *                 "title": "2018热门自助进线入口",
     *                 "titleColor": "#666666",
     *                 "summary": "2018热门自助进线入口",
     *                 "summaryColor": "#666666"
     *             },
     *             "template": {
     *                 "id": "20003",
     *                 "data": {
     *                     "text": "mes2",
     *                     "jumpUrl": "#",
     *                     "layout": "center",
     *                     "showIcon": "true",
     *                     "showProgressbar": "false",
     *                     "isParseHtml": "true"
     *                 }
     *             }
     *         },
     *         "msgId": 1515067652582,
     *         "actionName": "sendmsg",
     *         "contentType": "user"
     *     }
     * }
     */
    private String packH5CardRequestResult(JSONObject json) {
        // Accepts only a response with module and a non-empty template id, and returns null
        // otherwise. For id 20003 it builds a reduced card that keeps only the text with a
        // centered layout, an empty userData, and any non-empty title and summary. The example
        // above thus loses jumpUrl, showIcon and the colors. Any other id copies module's template
        // and header unchanged.
        try {
            if (!json.containsKey("module")) {
                return null;
            }
            JSONObject module = json.getJSONObject("module");
            JSONObject template;
            JSONObject header;
            String text = null;
            String tmpid = null;
            String title = null;
            String summary = null;
            if (module.containsKey("template")) {
                JSONObject tmp = module.getJSONObject("template");
                if (tmp.containsKey("data")) {
                    JSONObject data = tmp.getJSONObject("data");
                    if (data.containsKey("text")) {
                        text = data.getString("text");
                    }
                }
                if (tmp.containsKey("id")) {
                    tmpid = tmp.getString("id");
                }
            }
            if (module.containsKey("header")) {
                JSONObject tmp = module.getJSONObject("header");
                if (tmp.containsKey("title")) {
                    title = tmp.getString("title");
                }
                if (tmp.containsKey("summary")) {
                    summary = tmp.getString("summary");
                }
            }
            // Without a template id the response cannot become a card, so nothing is pushed.
            if (TextUtils.isEmpty(tmpid)) {
                return null;
            }
            // message json
            JSONObject object = new JSONObject();
            template = new JSONObject();
            header = new JSONObject();
            JSONObject userData = new JSONObject();
            JSONObject data = new JSONObject();
            // The id is parsed as a number, so "20003" and "020003" both take this branch.
            if (Long.parseLong(tmpid) == 20003) {
                data.put("text", text);
                data.put("layout", "center");
                template.put("userData", userData);
                template.put("data", data);
                template.put("id", tmpid);
                object.put("template", template);
                if (!TextUtils.isEmpty(summary)) {
                    header.put("summary", summary);
                }
                if (!TextUtils.isEmpty(title)) {
                    header.put("title", title);
                }
                object.put("header", header);
            } else {
                JSONObject jsonObject;
                jsonObject = module.getJSONObject("template");
                object.put("template", jsonObject);
                jsonObject = module.getJSONObject("header");
                object.put("header", jsonObject);
            }
            return object.toString();
        } catch (JSONException e) {
            MessageLog.e(TAG, "packH5CardRequestResult: " + e.toString());
        }

        return null;
    }

    /**
     * Builds a local template message: time is stored in milliseconds and in whole seconds, for
     * example 12,345 ms gives 12 s. The author is the given target id, with its short nick as
     * name, and the message has a fixed sub type of 65. Content is unpacked into the message's
     * template fields; a non-zero unpack status returns null, so callers skip the push.
     */
    private MessageItem buildTemplateMessage(String content, String targetId, String senderId) {
        long messageId = WXUtil.getUUID();
        TemplateMsg msg = new TemplateMsg(messageId);
        msg.setMillisecondTime(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());

        msg.setTime(msg.getMillisecondTime()/1000);
        msg.setAuthorId(targetId);
        msg.setAuthorName(AccountUtils.getShortNick(targetId));
        msg.setTargetId(senderId);
        msg.setSubType(65);
        msg.setPreviewUrl(null);

        msg.setContent(content);

        ITemplatePackerMsg iMsg = msg;
        TemplateMsgPacker packer = new TemplateMsgPacker(iMsg);
        Map<String, String> localExt = new HashMap<>(1);
        // Marks the message as local in its extension map before unpacking, on the same object the
        // packer wraps.
        localExt.put("isLocal", String.valueOf(true));
        msg.setMsgExtInfo(localExt);
        int status = packer.unpackData(content);
        if (status != 0) {
            msg = null;
        }
        return msg;
    }
    /**
     * 添加clickNum到action的params.eventBonding中
     * @param menuItem
     */
    private void addClickNumToAction(MPInputMenuItem menuItem) {
        if (TextUtils.isEmpty(menuItem.getAction())) {
            return;
        }
        Uri uri = Uri.parse(menuItem.getAction());

        String data = uri.getQueryParameter("data");
        if (TextUtils.isEmpty(data)) {
            return;
        }
        JSONObject dataParamsjsonObject = null;
        try {
            dataParamsjsonObject = JSON.parseObject(data);
            // Without params nothing is added, but the action is still rebuilt below from the
            // reserialized JSON.
            if (dataParamsjsonObject.containsKey("params")) {
                JSONObject paramJsonObject = dataParamsjsonObject.getJSONObject("params");
                JSONObject eventBondinJsonObject = new JSONObject();
                eventBondinJsonObject.put("clickNum", menuItem.getClickNum());
                eventBondinJsonObject.put("itemId", 0);
                paramJsonObject.put("eventBonding", eventBondinJsonObject);
            }
        } catch (JSONException e) {
            MessageLog.e(TAG, "addClickNumToAction: " + e.toString());
        }
        if (dataParamsjsonObject != null) {
            // A non-empty data parameter means the action has a '?', so beginIndex is never -1
            // here. Any other query parameters are dropped from the rebuilt action.
            int beginIndex = uri.toString().indexOf("?");
            StringBuilder sb = new StringBuilder(uri.toString().substring(0, beginIndex + 1));
            sb.append("data=");
            sb.append(dataParamsjsonObject.toString());
            menuItem.setAction(sb.toString());
        }
    }

    /**
     * Config key read in onMenuClick; the value "0" selects the data-driven mtop path.
     */
    private static final String MENU_MTOP_ACTION_SWITCH = "menu_action_switch";


    /**
     * control 页面打点埋点
     */
    private void doMenuClickTBS(MPInputMenuItem menuItem, String sellerLongId) {

        // Sends two click events per tap: Bmenu-ClickLV1 for every tap, then one scene event
        // picked by the first substring found in the raw action. An action with
        // "handlerKey":"cbinteraction-trade" gives Bmenu-RecentBuy, a dial action gives
        // Bmenu-Phone, and anything unmatched gives Bmenu-Custom. handlerKey is matched with
        // literal quotes, so it matches only when the action's JSON is unencoded.
        if(null == menuItem) return;
        String action = menuItem.getAction();
        if(TextUtils.isEmpty(action)) return;

        // Both events share this map: the seller's short nick, derived from the owner's long id,
        // and the menu title.
        Map<String, String> argMap = new HashMap<>(2);
        argMap.put("nick", AccountUtils.getShortNick(sellerLongId));
        argMap.put("menuTitle", menuItem.getTitle());
        // 1. 基础点击率统计
        ChatTBSUtil.ctrlClick("Bmenu-ClickLV1", argMap);


        String controlName = null;
        // 2. 自定义菜单的场景细扒
        if (action.contains("\"handlerKey\":\"cbinteraction-coupon\"")) {
            // 打开优惠券
            controlName = "Bmenu-Coupon";

        } else if (action.contains("\"handlerKey\":\"cbinteraction-trade\"")) {
            // 最近购买
            controlName = "Bmenu-RecentBuy";


        } else if (action.contains("\"handlerKey\":\"cbinteraction-newItem\"")) {
            //  上新菜单插件
            controlName = "Bmenu-NewGoods";


        } else if (action.contains("\"handlerKey\":\"cbinteraction-recommondItem\"")) {
            // 为你推荐
            controlName = "Bmenu-YouLike";

        } else if (action.contains("\"handlerKey\":\"cbinteraction-buyerShow\"")) {
            // 买家秀
            controlName = "Bmenu-Maijiaxiu";

        } else if (action.contains(DIAL_ACTION)) {
            // 拨打电话
            controlName = "Bmenu-Phone";

        } else if (action.contains("open_group_chat")) {
            // 群聊
            controlName = "Bmenu-GroupChat";

        } else {
            controlName = "Bmenu-Custom";
        }

        ChatTBSUtil.ctrlClick(controlName, argMap);
    }

}
