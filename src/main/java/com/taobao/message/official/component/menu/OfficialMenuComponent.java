/*
 * Builds and drives the bottom menu bar of an official-account chat page. It inflates the layout,
 * in the background when it can, and shows a menu read from shared preferences. It then requests
 * the current menu from a remote API, stores the raw reply under the same preference key and binds
 * the result to the view. Menu taps become bubble events that handleEvent answers: each tap is
 * reported to TBS, then the button's params are either opened as a URI through Nav or sent as a
 * "menu_action" event message to a second remote API. The volatile flags hasInflated and hasInit
 * and the field cachedMenuState are shared by the inflater callback, a pool thread and the UI
 * thread. getUIView relies on the context and target fields that componentWillMount sets.
 * checkNewIcon reads the conversation's unread count to show or hide the new-message icon.
 */
package com.taobao.message.official.component.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.page.chat.PageConfigManager;
import com.taobao.message.chat.track.SpmTraceConstants;
import com.taobao.message.chat.track.TraceUtils;
import com.taobao.message.chat.util.RemoteUtil;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.custom.appfrm.MainThreadScheduler;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.launcher.server_time.AmpTimeStampManager;
import com.taobao.message.official.R;
import com.taobao.message.official.component.menu.view.BottomMenuView;
import com.taobao.message.official.component.menu.view.IBottomMenuView;
import com.taobao.message.official.component.menu.view.IMenuClickListener;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also implements IBottomMenuView, so setMenu and showNewIcon are the calls that update the bar.
 */
@ExportComponent(name = OfficialMenuComponent.NAME, register = true)
public class OfficialMenuComponent extends AbsComponent<Object> implements View.OnClickListener, IBottomMenuView {

    public static final String NAME = "component.message.official.menu";

    private int mBizType;
    private String mEntityType;
    private String mTargetId;
    private String mTargetType;
    private Target mTarget;
    private boolean mIsSubScribe;
    /**
     * Kept so componentWillUnmount can cancel the remote menu request started in
     * setBottomMenuComponent.
     */
    private Disposable reqMenuDisposable;
    /**
     * When true, setMenu hides the switch button, its layout and the split line, whatever the menu
     * holds.
     */
    private boolean mIsBanChat;

    public static final int TYPE_VERSION_OFFICIAL = 1;

    public static final int TYPE_EVENT = 3;

    public static final String EVENT_OFFICIAL_MENU_EVENT = "event_official_menu_event";

    private LinearLayout mView;
    private LinearLayout mWholeBottom;
    private TIconFontTextView mSwitchBtn;
    private View mSwitchLayout;
    private BottomMenuView mBottomMenu;
    private ImageView mNewIcon;
    private View mSpiltView;
    /**
     * Written inside the flatMap of the remote request, before the hop to the main thread, and
     * kept between calls.
     */
    private MenuState remoteMenuState; //远端

    /**
     * Set by the async inflater callback; getUIView checks it so it inflates the layout itself
     * only when the background inflation has not finished yet.
     */
    private volatile boolean hasInflated;
    /**
     * Filled by preLoadData on a pool thread; getUIView binds it directly if it is ready and has
     * sub-items.
     */
    private volatile MenuState cachedMenuState; //缓存
    private Context mContext;
    private String mDataSource;
    private ConversationIdentifier mConversationIdentifier;
    private String mIdentity;
    /**
     * Set at the end of the first getUIView; it stops the views from being built twice and tells
     * the preload and remote callbacks that the views exist.
     */
    private volatile boolean hasInit;

    /**
     * Only this constructor preloads the menu, because the preference key needs the target id; the
     * no-arg form only pre-inflates.
     */
    public OfficialMenuComponent(String targetId) {
        mTargetId = targetId;
        preInflate();
        preLoadData();
    }

    public OfficialMenuComponent() {
        preInflate();
    }

    /**
     * Inflates with no parent off the main thread; the result is taken only if mView is still
     * null, so a layout that getUIView already inflated is kept.
     */
    private void preInflate() {
        new MsgAsyncLayoutInflater(Env.getApplication()).inflate(R.layout.official_bottom_menu_component,
                null, new MsgAsyncLayoutInflater.OnInflateFinishedListener() {
                    @Override
                    public void onInflateFinished(View view, int resid, ViewGroup parent) {
                        if (mView == null) {
                            mView = (LinearLayout) view;
                        }
                        hasInflated = true;
                    }
                });
    }

    /**
     * Does nothing without a target id, since the key would then lack the id that
     * setBottomMenuComponent writes under.
     */
    private void preLoadData() {
        if (!TextUtils.isEmpty(mTargetId)) {
            ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
                @Override
                public void execute() {
                    String menuState = SharedPreferencesUtil.getStringSharedPreference("bottomMenuDataKey" + mTargetId);
                    if (!TextUtils.isEmpty(menuState)) {
                        cachedMenuState = JSONObject.parseObject(menuState, MenuState.class);
                        // If getUIView has already run, the views exist, so the cached menu is
                        // posted to the UI thread; otherwise getUIView reads cachedMenuState
                        // itself.
                        if (hasInit) {
                            UIHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    setMenu(cachedMenuState);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @Override
    public void componentWillMount(Object data) {
        super.componentWillMount(data);
        mContext = getRuntimeContext().getContext();
        mDataSource = ChatConstants.getDataSourceType(getRuntimeContext().getParam());
        mIdentity = getRuntimeContext().getIdentifier();

        Bundle param = getRuntimeContext().getParam();
        mBizType = param.getInt("bizType");
        mEntityType = param.getString("entityType");
        mTargetId = param.getString("targetId");
        mTargetType = param.getString("targetType");
        mTarget = Target.obtain(mTargetType, mTargetId);
        mIsSubScribe = param.getBoolean("isSubScribe", true);

        /**
         * 关闭服务号会话
         */
        mIsBanChat = "1".equals(ConfigCenterManager.getBusinessConfig("needDegradeUUChat", "1"));
    }

    @Nullable
    @Override
    public View getUIView() {
        // The views are built on the first call only; later calls just return mView.
        if (!hasInit) {
            if (!hasInflated) {
                mView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.official_bottom_menu_component, null);
            } else {
                MessageLog.e("WeiYuOpt", "OfficialMenuView hasInflated!");
            }
            mNewIcon = (ImageView)mView.findViewById(R.id.new_icon);
            mSpiltView = mView.findViewById(R.id.split_view);
            mBottomMenu = mView.findViewById(R.id.bottom_menu_component);
            mWholeBottom = mView.findViewById(R.id.whole_bottom);
            // View positions are 0-based and are stored 1-based, e.g. the third sub item of the
            // second main button gives intArg0 2 and intArg1 3, which ut4menu turns into the spm.
            mBottomMenu.setMenuClickListener(new IMenuClickListener() {
                @Override
                public void onMainMenuClick(View view, int mainPosition, MenuState menuState) {
                    MenuState.MainMenuButton caseButton = menuState.buttons.get(mainPosition);
                    BubbleEvent<MenuState.MainMenuButton> event;
                    // A main button with sub-items raises mainMenuSelect, which is only reported,
                    // not opened; otherwise mainMenuClick, which also runs clickMenu.
                    if (caseButton.hasSub()) {
                        event = new BubbleEvent<>("event.message.official.mainMenuSelect", caseButton);
                    } else {
                        event = new BubbleEvent<>("event.message.official.mainMenuClick", caseButton);
                    }
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("arg0", caseButton.params);
                    extra.put("ext", menuState);
                    event.intArg0 = mainPosition + 1;
                    event.data = extra;
                    dispatch(event);
                }

                @Override
                public void onSubMenuClick(View subMenuView, int subMenuPosition, int mainPosition, MenuState.MainMenuButton mainButtons) {
                    MenuState.MenuButton caseSub = mainButtons.sub_buttons.get(subMenuPosition);
                    BubbleEvent<MenuState.MenuButton> bubbleEvent = new BubbleEvent<>("event.message.official.subMenuClick", caseSub);
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("arg0", caseSub.params);
                    extra.put("ext", mainButtons);
                    bubbleEvent.intArg0 = mainPosition + 1;
                    bubbleEvent.intArg1 = subMenuPosition + 1;
                    bubbleEvent.data = extra;
                    dispatch(bubbleEvent);
                }
            });
            mSwitchLayout = mView.findViewById(R.id.switch_layout);
            mSwitchBtn = mView.findViewById(R.id.switch_btn);
            // Until a menu with sub-items is bound, the whole bar acts as the switch; setMenu
            // moves the click handling to the switch button.
            mWholeBottom.setOnClickListener(this);
            mWholeBottom.setBackgroundResource(R.drawable.msgcenter_item_bg);
            // A cached menu is used only if it has sub-items; otherwise the preferences are read
            // again, synchronously, on the calling thread.
            if (cachedMenuState != null && cachedMenuState.hasSub()) {
                MessageLog.e("WeiYuOpt", "menuState hit cache!");
                setMenu(cachedMenuState);
            } else {
                setCacheBottomMenuComponent();
            }
            // Set before the remote request so that its callback is allowed to call setMenu.
            hasInit = true;
            setBottomMenuComponent();
        }

        return mView;
    }

    @Override
    public void onReceive(NotifyEvent<?> event) {
        super.onReceive(event);
    }

    @Override
    public void onClick(View v) {
        // Both the switch button and the whole bar hide the new-message icon and ask the page to
        // switch with menuSwitch.
        if (v.getId() == R.id.switch_btn || v.getId() == R.id.whole_bottom) {
            showNewIcon(false);
            BubbleEvent<Activity> eventMenu = new BubbleEvent<>("event.message.official.menuSwitch");
            dispatch(eventMenu);
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Cases match the event names raised by the click listener in getUIView and by clickMenu.
        switch (event.name) {
            case "event.message.official.mainMenuSelect": { // 主菜单有subMenu
                //发送主菜单点击事件
                ut4menu(event, true);
                break;
            }
            case "event.message.official.subMenuClick": { // subMenu点击
                ut4menu(event, false);
                clickMenu((MenuState.MenuButton) event.object);
                break;
            }
            case "event.message.official.mainMenuClick": { // 主菜单无subMenu
                //发送主菜单点击事件
                ut4menu(event, true);
                clickMenu((MenuState.MenuButton) event.object);
                break;
            }
            // Consumed only when data is present; String.valueOf turns a missing key or params
            // into the text "null".
            case EVENT_OFFICIAL_MENU_EVENT: {
                if (event.data != null) {
                    String key = String.valueOf(event.data.get("key"));
                    String params = String.valueOf(event.data.get("params"));
                    sendMenuEvent(key, params);
                    return true;
                } else {
                    return false;
                }
            }
            default: {
                break;
            }
        }
        return super.handleEvent(event);
    }

    @Override
    public void setMenu(MenuState menuState) {
        if (menuState != null && menuState.hasSub()) {
            // 服务号主动关注显示的会话，取关以后不显示
            if (!PageConfigManager.isContentOfficial(mBizType)) {
                // For accounts that are not content accounts, the bar stays visible only while
                // isSubScribe is true.
                mView.setVisibility(mIsSubScribe ? View.VISIBLE : View.GONE);
            } else {
                mView.setVisibility(View.VISIBLE);
            }
            mBottomMenu.setVisibility(View.VISIBLE);
            // Notice and unknown accounts never show the switch controls, even with a menu.
            if (PageConfigManager.isNoticeOfficial(mBizType) || PageConfigManager.isUnknownOfficial(mBizType)) {
                mSwitchLayout.setVisibility(View.GONE);
                mSwitchBtn.setVisibility(View.GONE);
                mSpiltView.setVisibility(View.GONE);
            } else {
                mSpiltView.setVisibility(View.VISIBLE);
            }
            mBottomMenu.bindData(menuState);
            // Once a menu is bound, only the switch button toggles; the whole-bar listener and its
            // pressed background are removed.
            mWholeBottom.setOnClickListener(null);
            mWholeBottom.setBackgroundResource(R.color.big_F);
            mSwitchBtn.setOnClickListener(this);
            mSwitchBtn.setBackgroundResource(R.drawable.msgcenter_item_bg);

        } else {
            //服务号  订阅号处理方式不一样
            if (PageConfigManager.isServiceOfficial(mBizType)) {
                // With no menu, service accounts keep the bar visible, while every other account
                // type hides it.
                mView.setVisibility(View.VISIBLE);
            } else {
                mView.setVisibility(View.GONE);
            }
            mBottomMenu.setVisibility(View.GONE);
            mSpiltView.setVisibility(View.GONE);
        }

        // Applied last so that it overrides the visibility set in either branch above.
        if (mIsBanChat) {
            mSwitchLayout.setVisibility(View.GONE);
            mSwitchBtn.setVisibility(View.GONE);
            mSpiltView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNewIcon(final boolean show) {
        if (mView != null) {
            mView.post(new Runnable() {
                @Override
                public void run() {
                    boolean isAutoShow = getRuntimeContext().getParam().getBoolean("autoShowChat");
                    if (show) {
                        if (isAutoShow) {
                            BubbleEvent<Activity> eventMenu = new BubbleEvent<>("event.message.official.menuSwitch");
                            dispatch(eventMenu);
                        }else {
                            mNewIcon.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mNewIcon.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * "view" and "click" both open params as a URI, and empty params are ignored; "event"
     * re-dispatches key and params as EVENT_OFFICIAL_MENU_EVENT; any other type does nothing.
     */
    private void clickMenu(MenuState.MenuButton menuClick) {
        if ("view".equals(menuClick.type) || "click".equals(menuClick.type)) {
            if (!TextUtils.isEmpty(menuClick.params)) {
                Nav.a(mContext).a(Uri.parse(menuClick.params));
            }
        } else if ("event".equals(menuClick.type)) {
            BubbleEvent<Activity> eventMenu = new BubbleEvent<>(EVENT_OFFICIAL_MENU_EVENT);
            Map<String, Object> extra = new HashMap<>();
            extra.put("key", menuClick.key);
            extra.put("params", menuClick.params);
            eventMenu.data = extra;
            dispatch(eventMenu);
        }
    }
    //发送多主子菜单埋点
    private void ut4menu(BubbleEvent<?> event, boolean isMainMenu) {
        // An event with no button is not reported.
        MenuState.MenuButton menuClick = (MenuState.MenuButton) event.object;
        if (menuClick == null) {
            return;
        }

        // Stays empty for accounts that are neither service nor content accounts.
        String  bizParams="";
        if (PageConfigManager.isServiceOfficial(mBizType)) {
            bizParams = "8888185";
        } else if (PageConfigManager.isContentOfficial(mBizType)) {
            bizParams = "8888172";
        }

        String spm;
        // A main-menu spm ends in "<main>_0", e.g. "2_0", and a sub-menu spm ends in
        // "<main>_<sub>", e.g. "2_3"; both report the same ClickMenu and bury the spm for the next
        // page.
        if (isMainMenu) {
            spm = TraceUtils.assembleSpm(SpmTraceConstants.MSG_SPM_A_SECTION,
                    bizParams, "Menu", String.valueOf(event.intArg0) + "_0");
            //上报埋点
            TBS.Adv.ctrlClicked(CT.Button, "ClickMenu",
                    "msgtypeid=" + mTargetId,
                    "type=" + menuClick.type,
                    "param=" + menuClick.params,
                    "spm-cnt=" + spm);
            TraceUtils.burySpmUrlForNextPage(spm, null);

        } else {
            spm = TraceUtils.assembleSpm(SpmTraceConstants.MSG_SPM_A_SECTION,
                    bizParams, "Menu", String.valueOf(event.intArg0) + "_" + String.valueOf(event.intArg1));

            //上报埋点
            TBS.Adv.ctrlClicked(CT.Button, "ClickMenu",
                    "msgtypeid=" + mTargetId,
                    "type=" + menuClick.type,
                    "param=" + menuClick.params,
                    "spm-cnt=" + spm);
            TraceUtils.burySpmUrlForNextPage(spm, null);
        }
    }

    /**
     * Reads on the calling thread; an empty value leaves the views as inflated.
     */
    private void setCacheBottomMenuComponent() {
        String menuState = SharedPreferencesUtil.getStringSharedPreference("bottomMenuDataKey" + mTargetId);

        if (!TextUtils.isEmpty(menuState)) {
            MenuState cacheData = JSONObject.parseObject(menuState, MenuState.class);
            setMenu(cacheData);
        }
    }

    /**
     * The request body carries the target id as messageTypeId and a fixed sdkVersion, sent as the
     * user id of the account for mIdentity.
     */
    private void setBottomMenuComponent() {
        JSONObject data = new JSONObject();
        data.put("messageTypeId", mTargetId);
        data.put("sdkVersion", "1.1.0");

        reqMenuDisposable = RemoteUtil.requestRemote("mtop.amp.decorationService.getMenuByPublicId", "1.0", data.toJSONString(),
                AccountContainer.getInstance().getAccount(mIdentity).getUserId())
                .flatMap((Function<org.json.JSONObject, ObservableSource<MenuState>>) jsonObject -> {
                    // optString gives "" when content is missing; remoteMenuState then keeps its
                    // last value or becomes an empty MenuState, and "" is still stored, which
                    // later reads treat as having no cache.
                    String content = jsonObject.optString("content");
                    if (!TextUtils.isEmpty(content)) {
                        remoteMenuState = JSONObject.parseObject(content, MenuState.class);
                    }

                    if (remoteMenuState == null) {
                        remoteMenuState = new MenuState();
                    }

                    SharedPreferencesUtil.addStringSharedPreference("bottomMenuDataKey" + mTargetId, content);
                    return Observable.just(remoteMenuState);
                })
                .observeOn(MainThreadScheduler.create())
                .subscribe(menuState -> {
                    // Binds only once the views exist.
                    if (hasInit) {
                        setMenu(menuState);
                    }
                    // A menu without sub-items also raises mainEmptyNotify to the page.
                    if (menuState == null || !menuState.hasSub()) {
                        BubbleEvent<Map<String, Object>> bubbleEvent = new BubbleEvent<>("event.message.official.mainEmptyNotify");
                        dispatch(bubbleEvent);
                    }
                }, throwable -> {
                    // Failures change no view; they are logged, and debug builds also show a
                    // toast.
                    if (Env.isDebug()) {
                        Toast.makeText(getRuntimeContext().getContext(), "getMenuByPublicId error!", Toast.LENGTH_LONG).show();
                    }

                    MessageLog.e("AbsComponent",
                            "getMenuByPublicId:", throwable);
                });
    }

    /**
     * fromId comes from the account of TaoIdentifierProvider's identifier, not mIdentity; code
     * comes from the conversation_code param and time from AmpTimeStampManager.
     */
    private void sendMenuEvent(String key, String params) {
        OfficialMenuEventTypeData data = new OfficialMenuEventTypeData();
        data.code = getRuntimeContext().getParam().getString("conversation_code");
        data.toId = mTargetId;
        data.fromId = String.valueOf(AccountContainer.getInstance().getAccount(TaoIdentifierProvider.getIdentifier()).getUserId());
        data.event = "menu_action";
        data.key = key;
        data.params = params;
        data.time = AmpTimeStampManager.instance().getCurrentTimeStamp();
        sendOfficialMenuEvent(data);
    }

    @SuppressLint("CheckResult")
    public void sendOfficialMenuEvent(OfficialMenuEventTypeData eventBody) {
        JSONObject data = new JSONObject();
        OfficialMenuEventBuilder builder = new OfficialMenuEventBuilder();
        data.put("messageContent", builder.type(TYPE_EVENT, TYPE_VERSION_OFFICIAL, eventBody).build().toJsonString());
        data.put("isRetry", false);

        RemoteUtil.requestRemote("mtop.wmc.user.receive.message", "1.0", data.toJSONString(),
                AccountContainer.getInstance().getAccount(mIdentity).getUserId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {

                }, throwable -> {
                    // Logged inside the RxJava error consumer, not returned to the caller of this
                    // method.
                    MessageLog.e("AbsComponent",
                            "OfficialMenuComponent setBottomMenuComponent", throwable);

                });
    }

    //set conversation identifier
    public void setConversationIdentifier(ConversationIdentifier conversationIdentifier) {
        // Read only by checkNewIcon, where it supplies the entity type.
        this.mConversationIdentifier = conversationIdentifier;
    }

    //refresh new msg icon
    public void checkNewIcon() {
        // The entity type falls back to the entityType param when no identifier was set, and
        // bizType is passed as a string.
        ConversationIdentifier conversationIdentifier = new ConversationIdentifier(mTarget, String.valueOf(mBizType), mConversationIdentifier != null ? mConversationIdentifier.getEntityType() : mEntityType);
        List<ConversationIdentifier> list = new ArrayList<>();
        list.add(conversationIdentifier);
        MsgSdkAPI.getInstance().getDataService(IConversationService.class, mIdentity, mDataSource).listConversationByIdentifiers(
                list, null,
                new DataCallback<List<Conversation>>() {
                    @Override
                    public void onData(List<Conversation> conversations) {
                        // Only the first conversation is checked; any unread count above zero
                        // shows the icon, an empty or null list hides it, and errors leave it
                        // unchanged.
                        if (conversations != null && conversations.size() > 0) {
                            showNewIcon(conversations.get(0).getConversationContent().getUnReadNumber() > 0);
                        } else {
                            showNewIcon(false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {

                    }
                });
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Cancels only the menu request, so its callback cannot touch the views after unmount;
        // event-send requests are not kept.
        if(reqMenuDisposable!=null&&!reqMenuDisposable.isDisposed()){
            reqMenuDisposable.dispose();
        }
    }
    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
