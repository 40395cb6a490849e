/*
 * Shows and removes guidance menus in a chat screen through two action calls, dismiss and
 * present_template. The menus can appear in several containers: a drawer dialog, a header above
 * the input, a fixed header in the message flow, a popup bubble over the input and a short-lived
 * top tip. Each action reads a container name from its params map and routes to a matching
 * handler; when the name is not recognised, it walks a "containers" list in the optional JSON
 * instead. Handlers build views from template JSON and attach them, several through UIHandler
 * posts, and keep the shown views in fields so a later dismiss removes the same instance.
 * Depending on whether strategy is "persistent", they also store or clear the content in one
 * SharedPreferences file, under keys made of account long nick, conversation id and a show-type
 * suffix.
 */
package com.taobao.message.uibiz.chat.drawermenu.actionmenu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.composeinput.ChatComponent;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionUtils;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.IWXActionService;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.chat.track.ChatTBSUtil;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.AccountUtils;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.chat.MPChatBizComponentService;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.drawermenu.MPDrawerMenuComponent;
import com.taobao.message.uibiz.chat.drawermenu.actionmenu.bubble.BubblePopupWindow;
import com.taobao.message.uibiz.chat.drawermenu.actionmenu.bubble.BubbleRelativeLayout;
import com.taobao.message.uikit.util.DensityUtil;
import com.taobao.phenix.g.b_2;
import com.taobao.wangxin.inflater.data.adapter.IActionHandler;
import com.taobao.wangxin.inflater.data.adapter.IImageLoader;
import com.taobao.wangxin.inflater.data.bean.Template;
import com.taobao.wangxin.inflater.dynamic.DynamicInflater;
import com.taobao.wangxin.inflater.dynamic.DynamicInflaterBuilder;
import com.taobao.wangxin.inflater.h5.view.HybridWebViewClient;
import com.taobao.wangxin.inflater.h5.view.XBHybridWebView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：用于控制引导菜单的展示和隐藏
 */
public class Menu implements Serializable {
    /**
     * Used as the name of the SharedPreferences file in getSharedPreferences, not as a key suffix.
     */
    public static final String SHOW_TYPE_CONTENT = "showTypeContent";
    private static final String TAG = "Menu";
    /**
     * The SHOW_TYPE_* values below are suffixes appended to mainAccountId + conversationId to form
     * per-account, per-conversation preference keys; for example, nick "a" and conversation "c"
     * give the key "acshowTypeDialog" for the dialog container.
     */
    public static final String SHOW_TYPE_UPONINPUT = "showTypeUponInput";
    public static final String SHOW_TYPE_UPONINPUT_TMP = "showTypeUponInputTmp";
    public static final String SHOW_TYPE_UNDERINPUT = "showTypeUnderInput";
    public static final String SHOW_TYPE_DIALOG = "showTypeDialog";
    public static final String SHOW_TYPE_DIALOG_TMP = "showTypeDialogTmp";
    public static final String SHOW_TYPE_CHATTOP = "showTypeChatTop";
    public static final String SHOW_TYPE_CHATTOP_TMP = "showTypeChatTopTmp";
    public static final String SHOW_TYPE_CHATTOP_PARAM = "showTypeChatTopParam";
    public static final String SHOW_TYPE_CHAT_TOP_TIP = "showTypeChatTopTip";
    public static final String SHOW_TYPE_CHAT_TOP_TIP_TMP = "showTypeChatTopTipTmp";
    public static final String SHOW_TYPE_CHAT_TOP_TIP_PARAM = "showTypeChatTopTipParam";
    public static final String SHOW_TYPE_MENU_BUBBLE = "showTypeMenuBubble";
    public static final String SHOW_TYPE_MENU_BUBBLE_TMP = "showTypeMenuBubbleTmp";
    public static final String SHOW_TYPE_MENU_BUBBLE_PARAM = "showTypeMenuBubbleParam";
    /**
     * Created lazily by getSharedPreferences; access it only through that method so it is never
     * null.
     */
    private SharedPreferences sharedPreferences;
    /**
     * The last view added above the input by handleUponInputMenu; handleRemoveUponInputView
     * removes this same instance, so a second present replaces the reference and the earlier view
     * can no longer be removed this way.
     */
    private View upOnInputMenuView;
    private OpenContext openContext;
    private BaseComponentGroup baseComponentGroup;
    private final String identifier;
    private final String identifierType;

    /**
     * At most one bubble is tracked; showBubbleMenu dismisses any bubble still showing before
     * creating a new one.
     */
    private BubblePopupWindow bubblePopupWindow;
    /**
     * The fixed header text currently added to the message flow; both the tip handler and
     * handleRemoveChatTopView remove whatever view this field holds when their code runs.
     */
    private TextView chatTopTipsView;

    /**
     * Built once on the first 20014 template and reused afterwards, so it keeps the context of the
     * first call.
     */
    private DynamicInflater dynamicInflater;

    /**
     * Event names dispatched through the component group when a bubble is shown or dismissed by a
     * click.
     */
    public static final String DRAWER_CONTENT = "DRAWER_CONTENT";
    public static final String EVENT_BUBBLE_SHOW = "event.message.chat.bubbleShow";
    public static final String EVENT_BUBBLE_CLICK = "event.message.chat.bubbleClick";


    /**
     * Caches identifier and data-source type from the runtime context, so that showDrawerMenu can
     * look up MPChatBizComponentService with the same pair.
     */
    public Menu(BaseComponentGroup baseComponentGroup) {
        this.openContext = baseComponentGroup.getRuntimeContext();
        this.baseComponentGroup = baseComponentGroup;
        this.identifier = openContext.getIdentifier();
        this.identifierType = ChatConstants.getDataSourceType(openContext.getParam());
    }

    /**
     * Removes a menu from the container named in paramsMap ("chattop", "dialog", "uponinput" or
     * "popBubble"); when strategy is "persistent", it also deletes the stored content so the menu
     * is not restored. An unknown container name falls back to the "containers" array in optional,
     * where only the first recognised entry is handled; "popBubble" is not recognised there.
     * Success is true whenever container is non-empty, even if nothing matched; an empty or
     * missing container gives false.
     */
    @WANGWANG
    @WANGX
    public ActionResult dismiss(Context context, Map<String, String> paramsMap, Map<String, Object> options){
        ActionResult actionResult = new ActionResult();
        String container = paramsMap.get("container");
        String strategy = paramsMap.get("strategy");
        String conversationId = paramsMap.get("conversationId");
        String optional = paramsMap.get("optional");
        // The account is resolved from the options map, not from this object's identifier; with no
        // account, the key prefix is the empty string.
        String identifier = (String) options.get("identifier");
        IAccount iAccount = AccountContainer.getInstance().getAccount(identifier);
        String mainAccountId = "";
        if(iAccount!=null){
            mainAccountId = iAccount.getLongNick();
        }
        String bubbleBizType = paramsMap.get("bubbleBizType");
        boolean isPersistent = TextUtils.equals(strategy,"persistent");
        if(!TextUtils.isEmpty(container)){
            // Maps the container name to a case index; any other name leaves -1 and reaches the
            // default branch, which keeps flag false.
            int whichContainer=-1;
            switch (container){
                case "chattop":whichContainer=2;break;
                case "dialog":whichContainer=0;break;
                case "uponinput":whichContainer=1;break;
                case "popBubble":whichContainer=3;break;
            }
            boolean flag = false;
            switch (whichContainer){
                case 0:{
                    //消失弹窗
                    dismissDrawerMenu();
                    if (isPersistent) {
                        getSharedPreferences().edit().remove(mainAccountId + conversationId + SHOW_TYPE_DIALOG).apply();
                    }
                    flag = true;
                }break;
                case 1:{
                    handleRemoveUponInputView(conversationId, mainAccountId, isPersistent);
                    flag = true;
                }break;
                case 2:{
                    handleRemoveChatTopView(conversationId, mainAccountId, isPersistent);
                    flag = true;
                }break;
                case 3:{
                    //popbubble
                    handleRemovePopBubbleView(conversationId, mainAccountId, isPersistent,bubbleBizType);
                    flag = true;
                }break;
                default:{
                    break;
                }
            }
            // Example: container "x" with optional {"containers":["y","uponinput","dialog"]} skips
            // "y", removes the input header, sets flag, and the "dialog" entry is then ignored by
            // the flag check.
            if(!flag){
                try{
                    // A JSONException from malformed optional JSON is only logged, and the method
                    // still reports success below.
                    JSONObject jsonObject = JSON.parseObject(optional);
                    JSONArray containers = jsonObject.getJSONArray("containers");
                    if(containers!=null && containers.size() > 0){
                        for(int i=0;i<containers.size();i++){
                            if(!flag){
                                String con = containers.getString(i);
                                int which = -1;
                                switch (con){
                                    case "chattop":which=2;break;
                                    case "dialog":which=0;break;
                                    case "uponinput":which=1;break;
                                }
                                switch (which){
                                    case 0:{
                                        //消失弹窗
                                        dismissDrawerMenu();
                                        if (isPersistent) {
                                            getSharedPreferences().edit().remove(mainAccountId + conversationId + SHOW_TYPE_DIALOG).apply();
                                        }
                                    }break;
                                    case 1:{
                                        handleRemoveUponInputView(conversationId, mainAccountId, isPersistent);
                                    }break;
                                    case 2:{
                                        handleRemoveChatTopView(conversationId,mainAccountId,isPersistent);
                                    }break;
                                    default:{
                                        // unknown entries are skipped, the next one is tried
                                        continue;
                                    }
                                }
                                flag=true;
                            }
                        }
                    }
                    if(!flag){
                        MessageLog.e(TAG,"unknown show type!!!");
                    }
                } catch (JSONException e) {
                    MessageLog.e(TAG,"dismiss:",e);
                }
            }
            actionResult.setSuccess(true);
        } else {
            actionResult.setSuccess(false);
        }
        return actionResult;
    }

    /**
     * Shows a menu in the named container ("chattop", "dialog", "uponinput", "popBubble" or
     * "chatTopTips"). Unknown names fall back to the first recognised entry of optional's
     * "containers" array, which covers only the first three. After routing, the method commits a
     * monitor count describing what was presented. The result is false when the activity is
     * finishing or container is empty, and true otherwise, including when nothing matched.
     */
    @WANGWANG
    @WANGX
    public ActionResult present_template(Context context, Map<String, String> paramsMap, Map<String, Object> options) {
        ActionResult actionResult = new ActionResult();
        String container = paramsMap.get("container");
        String body = paramsMap.get("body");
        // A non-empty "body" takes precedence over "content"; every handler receives whichever was
        // chosen.
        String content = TextUtils.isEmpty(body) ? paramsMap.get("content") : body;
        String strategy = paramsMap.get("strategy");
        String conversationId = paramsMap.get("conversationId");
        String optional = paramsMap.get("optional");
        String identifier = (String) options.get("identifier");
        IAccount iAccount = AccountContainer.getInstance().getAccount(identifier);
        String mainAccountId = "";
        if(iAccount!=null){
            mainAccountId = iAccount.getLongNick();
        }
        String showParams = paramsMap.get("showParams");
        boolean isPersistent = TextUtils.equals(strategy,"persistent");
        boolean flag = false;
        // Stops before touching any view or preference when the hosting activity is already
        // closing.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                actionResult.setSuccess(false);
                MessageLog.e(TAG, "activity is finishing");
                return actionResult;
            }
        }

        if(!TextUtils.isEmpty(container)){
            int whichContainer=-1;
            switch (container){
                case "chattop":whichContainer=2;break;
                case "dialog":whichContainer=0;break;
                case "uponinput":whichContainer=1;break;
                case "popBubble":whichContainer=3;break;
                case "chatTopTips":whichContainer=4;break;
            }
            switch (whichContainer){
                case 0:{
                    handleDialogMenu(context, mainAccountId, content, conversationId, isPersistent);
                    flag = true;
                }break;
                case 1:{
                    handleUponInputMenu(context, mainAccountId, content, conversationId, isPersistent);
                    flag = true;
                }break;
                case 2:{
                    handleChatTopMenu(context, mainAccountId, content, conversationId, isPersistent);
                    flag = true;
                }break;
                case 3:{
                    handleMenuBubble(context, mainAccountId, content, conversationId, isPersistent, showParams);
                    flag = true;
                }break;
                case 4:{
                    handleChatTopTips(context, mainAccountId, content, conversationId, isPersistent, showParams);
                    flag = true;
                }break;
                default:{
                    break;
                }
            }
            if(!flag){
                try{
                    JSONObject jsonObject = JSON.parseObject(optional);
                    JSONArray containers = jsonObject.getJSONArray("containers");
                    if(containers!=null && containers.size() > 0){
                        for(int i=0;i<containers.size();i++){
                            if(!flag){
                                String con = containers.getString(i);
                                int which = -1;
                                switch (con){
                                    case "chattop":which=2;break;
                                    case "dialog":which=0;break;
                                    case "uponinput":which=1;break;
                                }
                                switch (which){
                                    case 0:{
                                        handleDialogMenu(context, mainAccountId, content, conversationId, isPersistent);
                                    }break;
                                    case 1:{
                                        handleUponInputMenu(context, mainAccountId, content, conversationId, isPersistent);
                                    }break;
                                    case 2:{
                                        handleChatTopMenu(context, mainAccountId, content, conversationId, isPersistent);
                                    }break;
                                    default:{
                                        // unknown entries are skipped, the next one is tried
                                        continue;
                                    }
                                }
                                flag=true;
                            }
                        }
                    }
                    if(!flag){
                        MessageLog.e(TAG,"unknown show type!!!", jsonObject.getString("text"));
                    }
                }catch (JSONException e){
                    MessageLog.e(TAG,"present_template:",e);
                }
            }
            actionResult.setSuccess(true);
        } else {
            actionResult.setSuccess(false);
        }
        // Monitoring record: it always holds container and optional, plus template.id as
        // "templateid" when content parses with a template object. Any exception in parsing,
        // including a missing template, falls back to recording the raw content as "body".
        JSONObject json = new JSONObject();
        json.put("container",container);
        try{
            JSONObject contentJSON = JSON.parseObject(content);
            JSONObject header = contentJSON.getJSONObject("header");
            JSONObject template = contentJSON.getJSONObject("template");
            json.put("templateid",template.getLongValue("id"));
        }catch (Exception e){
            json.put("body",content);
        }
        json.put("optional",optional);
        MsgMonitor.commitCount("wxMenu","present",json.toJSONString(),1.0);
        return actionResult;
    }

    /**
     * Only stores or clears the chat-top content in preferences; no view is created here.
     */
    private void handleChatTopMenu(Context context, String mainAccountId, String content, String conversationId, boolean isPersistent) {
        if (isPersistent) {
            getSharedPreferences().edit().putString(mainAccountId + conversationId + SHOW_TYPE_CHATTOP, content).apply();
        } else {
            getSharedPreferences().edit().remove(mainAccountId + conversationId + SHOW_TYPE_CHATTOP).apply();
        }

    }

    /**
     * Shows body as a single-line text tip, fixed at the top of the message flow, then removes it
     * after show_duration seconds from showParams, 2 by default. The isPersistent flag is not
     * used: both the tip key and its param key are always cleared.
     */
    private void handleChatTopTips(final Context context, final String mainAccountId, final String body, String conversationId, boolean isPersistent, final String showParams) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Removes any tip still attached before replacing the field, so tips do not stack
                // when presented twice.
                if (chatTopTipsView != null) {
                    if (baseComponentGroup instanceof ChatComponent) {
                        MessageFlowContract.IMessageFlow messageFlow = ((ChatComponent) baseComponentGroup).getMessageFlowInterface();
                        if (messageFlow != null) {
                            messageFlow.removeFixedHeaderView(chatTopTipsView);
                        }
                    }
                }
                chatTopTipsView = new TextView(context);
                chatTopTipsView.setText(body);
                chatTopTipsView.setSingleLine(true);
                chatTopTipsView.setEllipsize(TextUtils.TruncateAt.END);
                chatTopTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                chatTopTipsView.setTextColor(Color.parseColor("#333333"));
                chatTopTipsView.setBackgroundColor(Color.WHITE);
                // Padding of 10dp vertical and 12dp horizontal, converted to pixels for the
                // current screen density.
                int vPadding= DensityUtil.dip2px(context,10);
                int hPadding=DensityUtil.dip2px(context,12);
                chatTopTipsView.setPadding(hPadding,vPadding,hPadding,vPadding);
                if (baseComponentGroup instanceof ChatComponent) {
                    // Reached only after the instanceof ChatComponent check, so this cast to the
                    // contract interface holds.
                    MessageFlowContract.IMessageFlow messageFlow = ((ChatContract.IChat)baseComponentGroup).getMessageFlowInterface();
                    if (messageFlow != null) {
                        messageFlow.addFixedHeaderView(chatTopTipsView);
                    }
                }
            }
        });

        getSharedPreferences().edit().remove(mainAccountId + conversationId + SHOW_TYPE_CHAT_TOP_TIP).remove(mainAccountId + conversationId + SHOW_TYPE_CHAT_TOP_TIP_PARAM).apply();
        // Seconds; for example, showParams {"show_duration":5} gives a removal delay of 5 * 1000 =
        // 5000 ms.
        int duration = 2;
        try {
            if (!TextUtils.isEmpty(showParams)) {
                JSONObject jsonObject = JSON.parseObject(showParams);
                if(jsonObject.containsKey("show_duration")){
                    duration = jsonObject.getIntValue("show_duration");
                }
            }
            // The runnable reads chatTopTipsView when it fires, so if a newer tip was shown in the
            // meantime, that newer view is the one removed.
            UIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (baseComponentGroup instanceof ChatComponent) {
                        MessageFlowContract.IMessageFlow messageFlow = ((ChatComponent) baseComponentGroup).getMessageFlowInterface();
                        if (messageFlow != null) {
                            messageFlow.removeFixedHeaderView(chatTopTipsView);
                        }
                    }
                }
            }, duration*1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the bubble view from the template, shows it over the input on the UI thread for
     * show_duration seconds, 8 by default, and reports the show as a bubble event plus a tracking
     * call. It then stores the content when persistent, or removes any stored copy otherwise.
     */
    private void handleMenuBubble(final Context context, final String mainAccountId, final String content, final String conversationId, boolean isPersistent, final String showParams) {
        // The view is generated on the calling thread and may be null when the template is not
        // supported; showBubbleMenu receives it as is.
        final View view = generateView(context, content);
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                int duration = 8;
                if (!TextUtils.isEmpty(showParams)) {
                    try {
                        JSONObject jsonObject = JSON.parseObject(showParams);
                        if(jsonObject.containsKey("show_duration")){
                            duration = jsonObject.getIntValue("show_duration");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                showBubbleMenu(view, duration);
            }
        });
        // The show event and tracking are sent only when a conversation id is present; the bubble
        // itself is shown either way.
        if(!TextUtils.isEmpty(conversationId)){
            Map<String,Object> parameter = new HashMap<>();
            // The nick is derived from the conversation id through AccountUtils, not from
            // mainAccountId.
            parameter.put("nick", AccountUtils.getShortNick(AccountUtils.getMainAccountId(conversationId)));
            try {
                JSONObject contentJSON = JSON.parseObject(content);
                // The header title, when present, becomes bubbleBizType; dismiss later receives a
                // bubbleBizType param and sends it back in the click event.
                if(contentJSON.containsKey("header")) {
                    JSONObject header = contentJSON.getJSONObject("header");
                    if (header.containsKey("title")) {
                        parameter.put("bubbleBizType", header.getString("title"));
                    }
                }
            } catch (JSONException e) {
                MessageLog.e(TAG,"handleMenuBubble:",e);
            }
            BubbleEvent bubbleEvent = new BubbleEvent<>(EVENT_BUBBLE_SHOW);
            bubbleEvent.data = parameter;
            baseComponentGroup.dispatch(bubbleEvent);
            // Tracking takes String values only, so the map is filtered through compatMap2Props
            // first.
            ChatTBSUtil.ctrlClick("Bubble_Show",compatMap2Props(bubbleEvent.data));
        }
        if (isPersistent) {
            getSharedPreferences().edit().putString(mainAccountId + conversationId + SHOW_TYPE_MENU_BUBBLE, content).apply();
        } else {
            getSharedPreferences().edit().remove(mainAccountId + conversationId + SHOW_TYPE_MENU_BUBBLE).apply();
        }
    }

    /**
     * Copies only entries whose value is a String; null values and other types are dropped,
     * because instanceof is false for them.
     */
    private Map<String,String> compatMap2Props(Map<String,Object> parameter){
        Map<String,String> props = new HashMap<>();
        for(Map.Entry<String,Object> entry : parameter.entrySet()){
            if(entry.getValue() instanceof String){
                props.put(entry.getKey(),(String)entry.getValue());
            }
        }
        return props;
    }
    /**
     * Turns a template JSON of the form {"template":{"id":..,"data":{..}}} into a view. Id 20014
     * goes through the dynamic inflater. Id 20001 loads data.text as a URL in a hybrid web view,
     * and 20002 loads data.text as HTML. Any other id, a missing "text", or a JSONException yields
     * null.
     */
    private View generateView(Context context, String content) {
        try {
            JSONObject contentObject = JSON.parseObject(content);
            JSONObject template = contentObject.getJSONObject("template");
            long templateId = template.getLongValue("id");
            JSONObject data = template.getJSONObject("data");
            if (templateId == 20014) {
                if (dynamicInflater == null) {
                    dynamicInflater = new DynamicInflaterBuilder(context)
                            .setImageLoader(new IImageLoader() {
                                @Override
                                public void loadImage(ImageView imageView, String imgUrl) {
                                    // Only http or https URLs are loaded into the image view; any
                                    // other string leaves it unchanged.
                                    if (URLUtil.isNetworkUrl(imgUrl)) {
                                        b_2.h()
                                                .a(imgUrl)
                                                .a(imageView);
                                    }
                                }
                            })
                            .setActionHandler(new IActionHandler() {
                                @Override
                                public void callActions(View itemView, Context context, Template actionTemplate, List<String> urls) {

                                    // The action service is looked up on each click with the
                                    // current runtime identifier and data-source type; if none is
                                    // registered, the click is logged and ignored.
                                    IWXActionService dynamicCardService = DelayInitContainer.getInstance().get(IWXActionService.class,
                                            baseComponentGroup.getRuntimeContext().getIdentifier(),
                                            ChatConstants.getDataSourceType(baseComponentGroup.getRuntimeContext().getParam()));
                                    if(dynamicCardService==null){
                                        MessageLog.e(TAG,"dynamicCardService is null! identifier:" + baseComponentGroup.getRuntimeContext().getIdentifier()
                                                + ", identifierType: " + ChatConstants.getDataSourceType(baseComponentGroup.getRuntimeContext().getParam()));
                                        return;
                                    }
                                    // Carries the chat target (identifier, bizType as a string
                                    // with -1 when absent, targetId and targetType) so the service
                                    // can run the card's action URLs in this conversation's
                                    // context.
                                    Map actionProps = new HashMap<>();
                                    actionProps.put("identifier",openContext.getIdentifier());
                                    actionProps.put("bizType","" + openContext.getParam().getInt("bizType",-1));
                                    actionProps.put("targetId",openContext.getParam().getString("targetId"));
                                    actionProps.put("targetType",openContext.getParam().getString("targetType"));
                                    dynamicCardService.callActions(openContext.getContext(), urls, actionProps, itemView, actionTemplate,null);
                                }
                            })
                            .build();
                }

                if (dynamicInflater != null) {
                    // The inflater receives the whole content string, not just template.data.
                    View itemView = dynamicInflater.inflate(content);
                    if (itemView != null && itemView instanceof ViewGroup) {
                        // When the inflated card wraps its content in R.id.content_layout, the
                        // first child is detached and returned, so it can be added to a new parent
                        // without the outer card frame. Otherwise the whole inflated view is
                        // returned.
                        View contentContainer = ((ViewGroup) itemView).findViewById(R.id.content_layout);
                        if (contentContainer != null && contentContainer instanceof ViewGroup) {
                            View dynamicContainer = ((ViewGroup) contentContainer).getChildAt(0);
                            if (dynamicContainer != null) {
                                ((ViewGroup) contentContainer).removeViewAt(0);
                                return dynamicContainer;
                            }
                        }
                    }
                    return itemView;
                } else {
                    MessageLog.e(TAG, "dynamicInflater is null");
                }
            } else if (templateId == 20001) {
                if (data.containsKey("text")) {
                    final String text = data.getString("text");
                    XBHybridWebView webView = new XBHybridWebView(context);
                    webView.setWebViewClient(new CustomHybridWebViewClient(context));
                    webView.loadUrl(text);
                    return webView;
                }
            } else if (templateId == 20002) {
                if (data.containsKey("text")) {
                    final String text = data.getString("text");
                    XBHybridWebView webView = new XBHybridWebView(context);
                    webView.setWebViewClient(new CustomHybridWebViewClient(context));
                    // A null base URL, so the HTML is loaded without an origin of its own.
                    webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
                    return webView;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Web view client for menu web views: it turns taps on links into action calls for this chat,
     * instead of navigating inside the web view.
     */
    private class CustomHybridWebViewClient extends HybridWebViewClient {
        String account;
        private CustomHybridWebViewClient(Context context) {
            super(context);
            // Looks up the account for this menu's identifier; the long nick is read directly, so
            // an account must exist when a web view template is shown.
            IAccount account = AccountContainer.getInstance().getAccount(identifier);
            this.account = account.getLongNick();

        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only navigations from a tapped link or linked image are intercepted; others, such as
            // redirects or script loads, go to the default handling.
            int type = view.getHitTestResult().getType();
            if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    url = "wangx://h5/autologinopen?url=" + Uri.encode(url);
                }
                Map actionProps = new HashMap<>();
                actionProps.put("identifier",openContext.getIdentifier());
                actionProps.put("bizType", "" + openContext.getParam().getInt("bizType", -1));
                actionProps.put("targetId",openContext.getParam().getString("targetId"));
                actionProps.put("targetType",openContext.getParam().getString("targetType"));
                ActionUtils.callSingleAction(mContext,url,actionProps);
                // Returning true stops the web view from loading the URL itself, since the action
                // call has handled it.
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Adds the generated view as an input header on the calling thread, without a UIHandler post,
     * and keeps it in upOnInputMenuView so that dismiss can remove it.
     */
    private void handleUponInputMenu(Context context, final String mainAccountId, String content, final String conversationId, boolean isPersistent) {
        upOnInputMenuView = generateView(context, content);
        if (baseComponentGroup instanceof ChatComponent) {
            ((ChatComponent) baseComponentGroup).addInputHeader(upOnInputMenuView,true);
        }
        if (isPersistent) {
            getSharedPreferences().edit().putString(mainAccountId + conversationId + SHOW_TYPE_UPONINPUT, content).apply();
        } else {
            getSharedPreferences().edit().remove(mainAccountId + conversationId + SHOW_TYPE_UPONINPUT).apply();
        }
    }

    /**
     * Opens the drawer menu with the content and clears the activity transition animation. The
     * content is stored only when the strategy is persistent; otherwise any stored copy is
     * removed.
     */
    private void handleDialogMenu(Context context, final String mainAccountId, final String content, final String conversationId, boolean isPersistent) {
        showDrawerMenu(content,"");
        if(context instanceof Activity){
            ((Activity)context).overridePendingTransition(0,0);
        }
        if (isPersistent) {
            getSharedPreferences().edit().putString(mainAccountId + conversationId + SHOW_TYPE_DIALOG, content).apply();
        } else {
            getSharedPreferences().edit().remove(mainAccountId + conversationId + SHOW_TYPE_DIALOG).apply();
        }
    }

    /**
     * Removes the view held in chatTopTipsView from the message flow header on the UI thread; the
     * stored chat-top content is deleted only when the strategy is persistent.
     */
    private void handleRemoveChatTopView(final String conversationId, final String mainAccountId, boolean isPersistent){
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (baseComponentGroup instanceof ChatComponent) {
                    MessageFlowContract.IMessageFlow messageFlow = ((ChatComponent) baseComponentGroup).getMessageFlowInterface();
                    if (messageFlow != null) {
                        messageFlow.removeFixedHeaderView(chatTopTipsView);
                    }
                }
            }
        });
        if (isPersistent) {
            getSharedPreferences().edit().remove(mainAccountId + conversationId + SHOW_TYPE_CHATTOP).apply();
        }
    }
    /**
     * The removal is posted, so it uses whatever upOnInputMenuView holds when the runnable runs,
     * not when dismiss was called.
     */
    private void handleRemoveUponInputView(final String conversationId, final String mainAccountId, boolean isPersistent) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (baseComponentGroup instanceof ChatComponent) {
                    ((ChatComponent) baseComponentGroup).removeInputHeader(upOnInputMenuView,true);
                }
            }
        });
        if (isPersistent) {
            getSharedPreferences().edit().remove(mainAccountId + conversationId + SHOW_TYPE_UPONINPUT).apply();
        }
    }


    /**
     * Treats dismissing the bubble as a click: it dispatches the click event with nick and the
     * supplied bubbleBizType and tracks it, then hides the bubble on the UI thread. When
     * persistent, it also clears the stored content.
     */
    private void handleRemovePopBubbleView(final String conversationId, final String mainAccountId, final boolean isPersistent,String bubbleBizType) {
        Map<String,Object> parameter = new HashMap<>(2);
        parameter.put("nick", AccountUtils.getShortNick(AccountUtils.getMainAccountId(conversationId)));
        parameter.put("bubbleBizType",bubbleBizType);
        BubbleEvent bubbleEvent = new BubbleEvent<>(EVENT_BUBBLE_CLICK);
        bubbleEvent.data = parameter;
        baseComponentGroup.dispatch(bubbleEvent);
        ChatTBSUtil.ctrlClick("Bubble_Click",compatMap2Props(bubbleEvent.data));
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                hideBubbleMenu();
            }
        });
        if (isPersistent) {
            getSharedPreferences().edit().remove(mainAccountId + conversationId + SHOW_TYPE_MENU_BUBBLE).apply();
        }
    }
    /**
     * Places the bubble above the input view, aligned toward its right edge, and schedules it to
     * close after dismissDuration seconds. It returns without showing anything when the group is
     * not a ChatComponent or the input has no view.
     */
    private void showBubbleMenu(final View view, int dismissDuration) {
        View targetView = null;
        if (baseComponentGroup instanceof ChatComponent) {
            InputContract.IInput inputInterface = ((ChatComponent) baseComponentGroup).getInputInterface();
            if (inputInterface != null) {
                targetView = inputInterface.getUIView();
            }
        }
        if(targetView==null){
            return;
        }
        final View showTargetView = targetView;

        if(null!=bubblePopupWindow&&bubblePopupWindow.isShowing()){
            bubblePopupWindow.dismiss();
        }
        bubblePopupWindow = new BubblePopupWindow(openContext.getContext());
        bubblePopupWindow.setBubbleView(view);

        int[] location = new int[2];
        int offset = DensityUtil.dip2px(openContext.getContext(),9);
        // Example: a target width of 1080 px, a measured bubble width of 600 px and an offset of
        // 27 px (9dp at density 3) give x = 453 + PADDING; a negative result is clamped to 0 so
        // the bubble stays on screen.
        int x = showTargetView.getWidth()-bubblePopupWindow.getMeasuredWidth()-offset+ BubbleRelativeLayout.PADDING;
        if(x<0){
            x=0;
        }
        showTargetView.getLocationOnScreen(location);
        // The input's top on screen minus the bubble's measured height, so the bubble's bottom
        // rests on the input's top edge.
        int y = location[1]-bubblePopupWindow.getMeasureHeight();
        final Runnable dismissBubble = new Runnable() {
            @Override
            public void run() {
                // Skips the dismiss when the activity is gone or finishing, to avoid touching a
                // popup whose window is being torn down.
                if(openContext.getContext()!=null&&!openContext.getContext().isFinishing()){
                    if(null!=bubblePopupWindow&&bubblePopupWindow.isShowing()) {
                        bubblePopupWindow.dismiss();
                    }
                }
            }
        };
        bubblePopupWindow.show(showTargetView,Gravity.TOP,x,y,0,false);
        // Any dismissal, whether early or by timer, removes the pending timer, so a stale runnable
        // cannot close a later bubble early.
        bubblePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                UIHandler.removeCallbacks(dismissBubble);
            }
        });
        // Example: a duration of 8 gives 8000 ms before the bubble is closed.
        UIHandler.postDelayed(dismissBubble,dismissDuration*1000);
    }
    private void hideBubbleMenu(){
        // Reads the context directly, so a runtime context must be present; nothing is done while
        // the activity is finishing.
        if(!openContext.getContext().isFinishing()){
            if(null!=bubblePopupWindow&&bubblePopupWindow.isShowing()){
                bubblePopupWindow.dismiss();
            }
        }
    }

    /**
     * Runs on the calling thread and closes the drawer component only if the group already
     * contains it.
     */
    private void dismissDrawerMenu() {
        if (baseComponentGroup != null) {
            MPDrawerMenuComponent drawerMenuComponent = (MPDrawerMenuComponent) baseComponentGroup.getComponentByName("MPDrawerMenuComponent");
            if (drawerMenuComponent != null) {
                drawerMenuComponent.dismiss();
            }
        }

    }

    /**
     * Posts to the UI thread. It first asks MPChatBizComponentService to assemble the drawer
     * component, so that the lookup by name can find it, then shows the content. The who argument
     * is passed through to show; handleDialogMenu passes an empty string.
     */
    private void showDrawerMenu(String content,String who) {
        UIHandler.post(() -> {
            if ((baseComponentGroup.getRuntimeContext()).getContext().isFinishing()) {
                return;
            }
            MPChatBizComponentService mpChatBizComponentService = GlobalContainer.getInstance().get(MPChatBizComponentService.class, identifier, identifierType);
            if (mpChatBizComponentService != null) {
                mpChatBizComponentService.assembleBizComponents("MPDrawerMenuComponent");
            }
            if (baseComponentGroup != null) {
                MPDrawerMenuComponent drawerMenuComponent = (MPDrawerMenuComponent) baseComponentGroup.getComponentByName("MPDrawerMenuComponent");
                if (drawerMenuComponent != null) {
                    drawerMenuComponent.show(who, content);
                }
            }
        });
    }

    /**
     * Lazily opens the private preferences file named by SHOW_TYPE_CONTENT on the application
     * context, and reuses it for every later read and write.
     */
    private SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = Env.getApplication().getSharedPreferences(SHOW_TYPE_CONTENT, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

}
