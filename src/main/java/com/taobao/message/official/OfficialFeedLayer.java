/*
 * Hosts the official-account message feed as a layer. On mount it reads target, data source, biz
 * type and identity from the launch bundle, resolves or rebuilds the conversation identifier, then
 * obtains a message-flow child component and places its view in a vertical LinearLayout under a
 * FrameLayout root. It feeds that component the props built in getChildProps. The flow's item-name
 * listener maps each message to a render component through the template-sync and unit-center
 * services, or to a degrade item when no name comes back. Bubble events from the flow drive
 * long-press menus, span clicks and card actions. Unmount leaves the conversation, marks it read
 * and disposes the Rx subscriptions gathered in mDisposable.
 */
package com.taobao.message.official;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountUtils;
import com.taobao.message.account.IAccount;
import com.taobao.message.bizfriend.compat.FriendFromShareControlImp;
import com.taobao.message.bizfriend.temp.TempRelationServiceImpl;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.compat.data.TaoFriendServiceImpl;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.base.IGetItemNameListener;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.menuitem.IMessageMenuItemService;
import com.taobao.message.chat.component.messageflow.menuitem.MessageMenuItem;
import com.taobao.message.chat.component.messageflow.view.extend.custom.anycustom.CustomMsgHandler;
import com.taobao.message.chat.component.messageflow.view.extend.custom.lastviewhint.LastViewHint;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.OfficialCompatCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.OfficialCompatSubPointDataObject;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.PageAnimationType;
import com.taobao.message.chat.component.messageflow.UiTraceMonitor;
import com.taobao.message.chat.notification.system.MsgNotifyManager;
import com.taobao.message.chat.page.chat.PageConfigManager;
import com.taobao.message.chat.page.chat.chatparser.ParseParamTransformer;
import com.taobao.message.chat.track.ChatTBSUtil;
import com.taobao.message.chat.track.TraceUtils;
import com.taobao.message.chat.util.DegradeUtil;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.custom.protocol.IRemoteTransactor;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.message.newmsgbody.ActivePart;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.CurrentUserInfoUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.launcher.init.sync.recovery.AccsSyncDowngradeRecovery;
import com.taobao.message.official.api.OfficialContract;
import com.taobao.message.official.biz.ImRemoteBusiness;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.task.SimpleTaskDataTemplate;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.message.uikit.other.PageHelper;
import com.taobao.message.uikit.other.PageInfo;
import com.taobao.message.uikit.util.ActivityLeakSolution;
import com.taobao.message.uikit.util.NotificationPermissionUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationUpdateWithCCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.orange.OrangeConfig;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItem;
import com.taobao.uikit.extend.component.unify.Dialog.TBSimpleListItemType;
import com.taobao.uikit.extend.component.unify.TBButtonType;
import com.taobao.unit.center.templatesync.ITemplateSyncService;
import com.taobao.unit.center.templatesync.unitcenter.IUnitCenterService;
import com.taobao.unit.center.templatesync.unitcenter.UnitCenterOfficialLayoutConvertService;
import com.taobao.unit.center.templatesync.unitcenter.model.UnitCenterParams;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Exported under NAME with preload enabled. getName returns the same constant, so the two must
 * stay equal for the container to find this layer.
 */
@ExportComponent(name = OfficialFeedLayer.NAME, preload = true)
public class OfficialFeedLayer extends BaseLayer<OfficialContract.ChildProps> {

    public static final String NAME = "layer.message.official.feed";
    public static final String NOTIFY_EVENT_MENU_ALPHA = "component.official.menu.alpha";
    public static final String NOTIFY_EVENT_NILE_OFFICIAL_DATA = "event.nile.official.data";
    public static final String NOTIFY_EVENT_NILE_OFFICIAL_NODATA = "event.nile.official.nodata";
    public static final String NOTIFY_EVENT_SHOW_BOTTOM_MENU = "component.official.show.bottom.menu";
    public static final String NOTIFY_EVENT_SHOW_BOTTOM_MENU_NO_ANIM = "component.official.show.bottom.menu.noanimation";
    /**
     * The object of this event is unboxed to a boolean in onReceive, so senders must attach a
     * Boolean. A true value reveals the message wrapper that initViews hid for unsubscribed users.
     */
    public static final String NOTIFY_EVENT_SUBSCRIBE = "component.official.subscribe";


    /**
     * Assigned inside the createComponent subscription just before initViews runs. initViews
     * dereferences it, so views can only be built after this assignment.
     */
    public MessageFlowContract.IMessageFlow mMessageFlow;

    /**
     * Hosting activity, captured in initData. Dialogs, toasts, navigation and transition overrides
     * all use it.
     */
    Activity mContext;
    /**
     * Every Rx subscription made by this layer is added here: the header transactor, page
     * lifecycle, child component lookup and no-remind request. It is disposed in
     * componentWillUnmount, but only after the data-SDK facade check passes.
     */
    CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Root returned by getUIView. It is created in initData before the bundle is read, so it
     * exists even when the page is then closed for missing params.
     */
    private FrameLayout mRootView;
    /**
     * Built lazily on the first long press with the "imba" data source, then reused for later
     * menus.
     */
    private IMessageMenuItemService messageMenuItemBcService;
    /**
     * Vertical container holding the message-flow view, which is added with weight 1, and an
     * optional footer. initViews hides it for unsubscribed users.
     */
    private LinearLayout mMessageWrapperLayout;
    /**
     * Defaults to true from the bundle. initViews hides the wrapper when it is false, and
     * NOTIFY_EVENT_SUBSCRIBE can later set it to true and show the wrapper.
     */
    private boolean mIsSubScribe;
    private boolean mIsShowChat;
    /**
     * Optional view placed in the wrapper under wrap-content height. setFooterView swaps it and
     * keeps only one attached at a time.
     */
    private View mFooterView;

    /**
     * Launch parameters read in initData. mDataSource and mIdentity select the data services, and
     * without either the page is finished in componentWillMount.
     */
    String mTargetId;
    String mDataSource;
    int mBizType;
    String mIdentity;
    private static final String TAG = "OfficialFeedLayer";
    private String mEntityType;
    private String mTargetType;
    /**
     * Either deserialized from the "conversation" bundle extra or filled by the lookup in
     * componentWillMount. It stays null when neither finds one, and every method that needs its
     * code checks for null first.
     */
    private Conversation mConversation;
    /**
     * After afterConversationReady runs this is never null. It comes from the loaded conversation
     * or is rebuilt from target, biz type and entity type.
     */
    private ConversationIdentifier mConversationIdentifier;
    private Target mTarget;
    /**
     * Both services are fetched from DelayInitContainer in initViews and consulted by the
     * item-name listener to turn a message into a component name.
     */
    ITemplateSyncService mTemplateSyncService;
    IUnitCenterService mUnitCenterService;

    @Override
    public void componentWillMount(OfficialContract.ChildProps props) {
        super.componentWillMount(props);
        // 初始化数据
        initData();
        // Without a data source or identity no data service can be resolved, so the hosting
        // activity is finished and no conversation or component work starts.
        if (mDataSource == null || mIdentity == null) {
            if (getRuntimeContext().getContext() != null) {
                getRuntimeContext().getContext().finish();
            }
            return;
        }
        // Connects to the common base layer and registers for its header "more" click. The
        // response records a click with the target id and an SPM trace, then returns false.
        mDisposable.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", getRuntimeContext().getLayerManager()).subscribe(new Consumer<LayerTransactor>() {
            @Override
            public void accept(LayerTransactor transactor) throws Exception {
                if (transactor != null) {
                    transactor.call(new Event<>("event.header.more.click"), new IRemoteTransactor.IResponse() {
                        @Override
                        public boolean response(Event<?> event) {
                            TBS.Adv.ctrlClicked(CT.Button, "ClickCard", "msgtypeid=" + mTargetId);
                            TraceUtils.burySpmUrlForPage("8888172", "Head", null);
                            return false;
                        }
                    });
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, throwable.toString());
            }
        }));
        // When the bundle carried no conversation, it is fetched by identifier and
        // afterConversationReady runs from onComplete whether or not a match came back. If the
        // conversation service is missing, only an error is logged, and the flow component is not
        // created on this path.
        if (mConversation == null) {
            IConversationService conversationService = MsgSdkAPI.getInstance().getDataService(IConversationService.class, mIdentity, mDataSource);
            ConversationIdentifier identifier = new ConversationIdentifier(mTarget, String.valueOf(mBizType), mEntityType);
            if (conversationService != null) {
                conversationService.listConversationByIdentifiers(Collections.singletonList(identifier), null, new DataCallback<List<Conversation>>() {
                    @Override
                    public void onData(List<Conversation> conversationList) {
                        // Only the first match is kept. An empty or null list leaves mConversation
                        // null, and afterConversationReady then rebuilds the identifier.
                        if (conversationList != null && conversationList.size() != 0) {
                            mConversation = conversationList.get(0);
                            mConversationIdentifier = mConversation.getConversationIdentifier();
                        }
                    }

                    @Override
                    public void onError(String code, String message, Object extra) {

                    }

                    @Override
                    public void onComplete() {
                        afterConversationReady();
                    }
                });
            } else {
                MessageLog.e(TAG, "conversationService is null!!!");
            }
        } else {
            afterConversationReady();
        }
        // Registers a page handler that the span-click handlers later fetch from GlobalContainer
        // to open URLs. It is unregistered at the end of componentWillUnmount.
        GlobalContainer.getInstance().register(PageHandler.class, new PageHelper(mContext));
    }

    /**
     * This runs either at once, when the conversation came in the launch bundle, or from the
     * onComplete of the list lookup. When the lookup finds nothing, mConversation is still null
     * here and the identifier is rebuilt from the launch params.
     */
    private void afterConversationReady() {
        // The identifier is also rebuilt when a loaded conversation carries none. From this point
        // on getChildProps always sees a non-null mConversationIdentifier.
        if (mConversation == null || mConversation.getConversationIdentifier() == null) {
            mConversationIdentifier = new ConversationIdentifier(mTarget, String.valueOf(mBizType), mEntityType);
        }

        // Service officials also enter the conversation, cancelling its notification, and schedule
        // a delayed read mark. Other biz types only create the flow component.
        if (PageConfigManager.isServiceOfficial(mBizType)) {
            createComponent();
            enterConversation();
            delayMarkConversationReaded();
        } else {
            createComponent();
        }
        // Runs for every biz type. The background task returns at once when no conversation or
        // conversation code is available.
        recordEnterConversationTime(mConversation);
    }

    private void delayMarkConversationReaded() {
        // Waits 2000 ms on the UI handler, then marks the conversation read with exitConversation
        // false. That call passes markReadUpdateOffsetTime=false, unlike the mark made on exit.
        UIHandler.postDelayed(new BaseRunnable() {
            @Override
            public void execute() {
                markConversationReaded(false);
            }
        }, 2000);
    }


    /**
     * 记录用户进入会话的时间，in Extinfo
     */
    private void recordEnterConversationTime(final Conversation conversation) {
        // Runs off the UI thread. It stores the current enter time and the previous one in the
        // conversation's localExt, but writes at most once every two days.
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                if (conversation == null || conversation.getConversationCode() == null) {
                    return;
                }

                Map ext = conversation.getLocalExt();
                long lastTime = 0;
                // The previous enter stamp lives under convEnterTime2days. When it is absent,
                // lastTime stays 0 and counts as a first visit.
                if (ext.containsKey("convEnterTime2days")) {
                    lastTime = ValueUtil.getLong(ext, "convEnterTime2days", 0L);
                }
                IConversationService conversationService = MsgSdkAPI.getInstance().getDataService(IConversationService.class, mIdentity, mDataSource);
                if (conversationService == null) {
                    return;
                }
                ConversationUpdateWithCCode conversationUpdateWithCCode
                        = new ConversationUpdateWithCCode();
                conversationUpdateWithCCode.setConversationCode(conversation.getConversationCode());

                Map<String, Object> map = new HashMap<>();
                long currentTime = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
                map.put("convEnterTime2days", currentTime);

                // On a first visit both keys get the current time. Otherwise the old enter time
                // moves into convEnterLastTime2days.
                if (lastTime > 0) {
                    map.put("convEnterLastTime2days", lastTime);
                } else {
                    map.put("convEnterLastTime2days", currentTime);

                }
                conversationUpdateWithCCode.setDataValue("localExt", map);

                // 两天内再次进入不更新
                if (lastTime > 0) {
                    // 172800000 ms is 2 × 24 × 3600 × 1000, that is two days. Example: lastTime
                    // 1,000,000,000 and currentTime 1,100,000,000 give a gap of 100,000,000, which
                    // is under the limit, so the prepared update is dropped and the stored stamps
                    // stay as they were.
                    if ((currentTime - lastTime < 172800000)) {
                        return;
                    }
                }

                // Writes the single localExt update. The result is only logged, and failures are
                // logged with code and message.
                conversationService.updateConversation(Collections.singletonList(conversationUpdateWithCCode), null, new DataCallback<List<ConversationUpdateWithCCode>>() {
                    @Override
                    public void onData(List<ConversationUpdateWithCCode> conversationUpdateWithCCodes) {
                        MessageLog.d("BaseRunnable", ">>>>>conversationUpdateWithCCodes updated!!!\n" + JSON.toJSONString(conversationUpdateWithCCodes));
                    }

                    @Override
                    public void onError(String code, String message, Object extra) {
                        MessageLog.e("BaseRunnable", code + message);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
    }

    /**
     * This runs on a pool thread. The notification is cancelled by the identifier's hashCode, so
     * it must match the id used when the notification was posted. mConversationIdentifier must be
     * set before this runs, and entering is skipped when no conversation was loaded.
     */
    private void enterConversation() {
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                // Cancelled before entering so a notification for this conversation does not stay
                // visible while the page is open.
                MsgNotifyManager.getInstance().cancelNotify(mConversationIdentifier.hashCode());
                IConversationService conversationService = MsgSdkAPI.getInstance().getDataService(IConversationService.class, mIdentity, mDataSource);
                if (conversationService != null && mConversation != null) {
                    Map<String, Object> map = new HashMap<>();
                    // Entering needs a loaded conversation code. It is called with an empty
                    // extension map and no callback.
                    conversationService.enterConversation(mConversation.getConversationCode(), map, null);
                }
            }
        });
    }

    @Override
    public void componentWillUnmount() {
        // When the data-SDK facade is missing, only the launch params are logged. Leaving, read
        // marking, disposing subscriptions and unregistering the page handler are all skipped.
        super.componentWillUnmount();
        IDataSDKServiceFacade dataSDKServiceFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mDataSource);
        if (dataSDKServiceFacade == null) {
            MessageLog.e("componentWillUnmountError! ", "leaveConversationNPE! , mIdentity: " + mIdentity + ", mDataSource: " + mDataSource + ", mBizType: " + mBizType + ", mEntityType: " + mEntityType + ", mTargetId: " + (mTarget == null ? "null" : mTarget.getTargetId()) + ", mTargetType: " + (mTarget == null ? "null" : mTarget.getTargetType()));
            return;
        }
        // Leave first, then clear the current-user record, mark read with exitConversation true,
        // dispose the Rx subscriptions, and finally unregister the page handler registered in
        // componentWillMount.
        leaveConversation();
        CurrentUserInfoUtil.exit();
        markConversationReaded(true);
        mDisposable.dispose();
        GlobalContainer.getInstance().unregister(PageHandler.class);
    }

    /**
     * Publishes who is looking at which target, including the activity class. It runs from
     * initData and on every page resume, and CurrentUserInfoUtil.exit clears it on stop and
     * unmount.
     */
    private void recordUserInfo(String targetId, String targetType) {
        IAccount iAccount = AccountContainer.getInstance().getAccount(mIdentity);
        String uid = "";
        if (iAccount != null) {
            // Concatenating onto the empty string turns the user id into text. With no account for
            // mIdentity, uid stays empty.
            uid = uid + iAccount.getUserId();
        }
        CurrentUserInfoUtil.enter(mIdentity, uid, mDataSource, mEntityType, mBizType, targetId, targetType, getRuntimeContext().getContext().getClass());
    }


    /**
     * Uses mConversationIdentifier, or rebuilds it when null, to look up the conversation again
     * and update its tree template. leaveConversation is called straight away when a conversation
     * is loaded, without waiting for that lookup.
     */
    private void leaveConversation() {
        IConversationService conversationService = MsgSdkAPI.getInstance().getDataService(IConversationService.class, mIdentity, mDataSource);
        ConversationIdentifier conversationIdentifier = mConversationIdentifier;
        if (conversationIdentifier == null) {
            conversationIdentifier = new ConversationIdentifier(mTarget, String.valueOf(mBizType), mEntityType);
        }
        if (conversationService != null) {
            conversationService.listConversationByIdentifiers(Collections.singletonList(conversationIdentifier), null, new DataCallback<List<Conversation>>() {
                @Override
                public void onData(List<Conversation> conversationList) {
                    if (conversationList != null) {
                        for (Conversation conversation : conversationList) {
                            // Each matched conversation gets a custom template task keyed by its
                            // conversation code, on the tree facade for mIdentity.
                            TreeOpFacade.identifier(mIdentity).customUpdateTemplateTask(conversation.getConversationCode(), 10003, new SimpleTaskDataTemplate());
                        }
                    }
                }

                @Override
                public void onError(String code, String message, Object extra) {

                }

                @Override
                public void onComplete() {

                }
            });
            if (mConversation != null) {
                conversationService.leaveConversation(mConversation.getConversationCode(), null, null);
            }
        }


    }

    /**
     * Does nothing unless both the conversation service and a loaded conversation exist. With
     * exitConversation true the extension map is empty; with false it carries
     * markReadUpdateOffsetTime=false.
     */
    private void markConversationReaded(boolean exitConversation) {
        IConversationService conversationService = MsgSdkAPI.getInstance().getDataService(IConversationService.class, mIdentity, mDataSource);
        if (conversationService != null && mConversation != null) {
            if (exitConversation) {
                Map<String, Object> map = new HashMap<>();
                conversationService.markConversationRead(Collections.singletonList(mConversation.getConversationCode()), map, null);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("markReadUpdateOffsetTime", false);
                conversationService.markConversationRead(Collections.singletonList(mConversation.getConversationCode()), map, null);
            }
        }
    }


    @Override
    public void onReceive(NotifyEvent notifyEvent) {
        super.onReceive(notifyEvent);
        if ("event.header.more.click".equals(notifyEvent.name)) {
            // The page name used for the SetUp click record comes from the mpm_page_name launch
            // parameter.
            String pageName = getRuntimeContext().getParam().getString("mpm_page_name");
            Map<String, String> map = new HashMap<>();
            map.put("msgtypeid", String.valueOf(mTargetId));
            TBS.Adv.ctrlClicked(pageName, CT.Button, "SetUp", TraceUtils.toArgs(map));
        }

        if (NOTIFY_EVENT_SUBSCRIBE.equals(notifyEvent.name)) {
            // The cast unboxes the event object, so it must be a non-null Boolean. A false value
            // only updates the flag and does not hide the wrapper here.
            mIsSubScribe = (boolean) notifyEvent.object;
            if (mIsSubScribe) {
                if (mMessageWrapperLayout != null) {
                    mMessageWrapperLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    private void createComponent() {
        // Requests the chat flow component, using the props tag or DefaultFeedComponent when the
        // tag is empty. Once it arrives, the item-name listener is attached before the component
        // is assembled and its view is added.
        mDisposable.add(getRuntimeContext().getComponent("component.message.chat.flow", TextUtils.isEmpty(getProps().tag) ? "DefaultFeedComponent" : getProps().tag).ofType(MessageFlowComponent.class).subscribe(new Consumer<IComponentized>() {
            @Override
            public void accept(IComponentized componentized) throws Exception {
                if (componentized instanceof MessageFlowComponent) {
                    mMessageFlow = (MessageFlowComponent) componentized;
                    ((MessageFlowComponent) mMessageFlow).setItemNameListener(new IGetItemNameListener() {
                        @Override
                        public String getItemName(MessageVO vo) {

                            // Last-view hints are named from their own custom extension type and
                            // skip the template lookup entirely.
                            if (vo.content != null && vo.content instanceof LastViewHint) {
                                return CustomMsgHandler.getItemName(vo, ((LastViewHint) vo.content).getCustomMsgExtType());
                            }

                            Message message = (Message) vo.originMessage;
                            Map ext = message.getExt();
                            // A message tagged POSITION whose tagValue is the string "0" is not
                            // merged with its neighbours by time interval. A numeric 0 would not
                            // match, because the value is compared as a String.
                            if (ext.containsKey("tag") && "POSITION".equals(String.valueOf(ext.get("tag")))) {
                                if (ext.containsKey("tagValue") && "0".equals(ext.get("tagValue"))) {
                                    vo.needMergeTimeInterval = false;
                                }

                            }


                            // The template is looked up by message type. The unit-center
                            // parameters are keyed by mTargetId and carry the message, its
                            // original data as JSON, the template and the official layout convert
                            // service.
                            String layout = mTemplateSyncService.getTemplateData(vo.msgType);
                            UnitCenterParams unitCenterParams = new UnitCenterParams();
                            unitCenterParams.key = mTargetId;
                            unitCenterParams.msgData = message;
                            unitCenterParams.jsonMsgData = JSON.toJSONString(message.getOriginalData());
                            unitCenterParams.templateData = layout;
                            unitCenterParams.convertService = UnitCenterOfficialLayoutConvertService.getInstance();
                            String name = mUnitCenterService.onUnitCenterName(unitCenterParams, message);
                            if (!TextUtils.isEmpty(name)) {
                                // When the convert service says this component needs no head, the
                                // item is drawn without an avatar head or bubble.
                                if (!UnitCenterOfficialLayoutConvertService.getInstance().isNeedHead(name)) {
                                    vo.headType = 0;
                                    vo.needBubble = false;
                                }
                                UiTraceMonitor.getInstance().trace("OfficialFeedLayer getItemName() layout=" + layout + ",name=" + name, vo);
                                return name;
                            } else {
                                // An empty name means the message cannot be rendered. Tracing is
                                // switched on, the degrade is logged and monitored with bizType,
                                // msgType and template data, and the generic degrade item is used.
                                UiTraceMonitor.getInstance().setOpen(true);
                                DegradeUtil.logDegrade(vo,"OfficialFeedLayergetChildProps");
                                UiTraceMonitor.getInstance().trace("OfficialFeedLayer 消息被降级 getItemName() layout=" + layout + ",name=" + name, vo);

                                JSONObject trackParams = new JSONObject();
                                trackParams.put("bizType", mBizType);
                                trackParams.put("msgType", vo.msgType);
                                trackParams.put("templateData",layout);
                                UiTraceMonitor.getInstance().monitorDegrade(trackParams.toJSONString());

                                return "component.message.flowItem.degrade";

                            }
                        }
                    });
                }
                // Assembly must come before initViews, which adds the flow's view to the wrapper
                // and reads the template and unit-center services.
                assembleComponent(mMessageFlow);
                initViews();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, throwable.toString());
            }
        }));


    }

    private void initData() {
        // The root and wrapper are built before any bundle value is read. A footer set earlier,
        // while the wrapper was still null, is attached by the updateFooterView call below.
        mContext = getRuntimeContext().getContext();
        mRootView = new FrameLayout(mContext);
        mMessageWrapperLayout = new LinearLayout(mContext);
        mMessageWrapperLayout.setOrientation(LinearLayout.VERTICAL);
        mRootView.addView(mMessageWrapperLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        updateFooterView();
        Bundle bundle = getRuntimeContext().getParam();
        mTargetId = bundle.getString("targetId");
        mTargetType = bundle.getString("targetType");
        mDataSource = bundle.getString("datasourceType");
        // getInt returns 0 when bizType is absent, which monitorAccounTypeAndBizType counts
        // together with -1.
        mBizType = bundle.getInt("bizType");
        mTarget = Target.obtain(mTargetType, mTargetId);
        monitorAccounTypeAndBizType();

        // Identity and entity type are read after the monitor call. That call only uses mBizType,
        // so this order does not affect it.
        mIdentity = bundle.getString("identifier");
        mEntityType = bundle.getString("entityType");
        // Defaults: subscribed true and show-chat false. getChildProps later copies the same keys
        // from the activity intent with these defaults.
        mIsSubScribe = bundle.getBoolean("isSubScribe", true);
        mIsShowChat = bundle.getBoolean("isShowChat", false);

        // On destroy the input-method leak fix runs. On resume sync recovery runs and the current
        // user is recorded again; on stop the record is cleared.
        mDisposable.add(getRuntimeContext().getPageLifecycle().subscribe(new Consumer<PageLifecycle>() {
            @Override
            public void accept(PageLifecycle pageLifecycle) throws Exception {
                if (pageLifecycle.equals(PageLifecycle.PAGE_DESTORY)) {
                    ActivityLeakSolution.fixAdapterInputMethodManagerLeak(mContext);
                } else if (pageLifecycle.equals(PageLifecycle.PAGE_RESUME)) {
                    AccsSyncDowngradeRecovery.getInstance().recovery(mIdentity);
                    // Resume can arrive before props are set. The mProps check skips recording
                    // until then.
                    if (mTarget != null&&mProps!=null) {
                        recordUserInfo(mTarget.getTargetId(), mTarget.getTargetType());
                    }
                } else if (pageLifecycle.equals(PageLifecycle.PAGE_STOP)) {
                    CurrentUserInfoUtil.exit();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, throwable.toString());
            }
        }));

        // instanceof also rejects a null extra, so only a real Conversation replaces the lookup
        // done in componentWillMount.
        Serializable serializable = getRuntimeContext().getParam().getSerializable("conversation");
        if (serializable instanceof Conversation) {
            mConversation = (Conversation) serializable;
            mConversationIdentifier = mConversation.getConversationIdentifier();
        }

        if (null != mTarget) {
            recordUserInfo(mTarget.getTargetId(), mTarget.getTargetType());
        }

    }

    private void monitorAccounTypeAndBizType() {
        MessageLog.e(TAG, "initData() bizType = ", mBizType);
        // Counts one monitor event when bizType is 0 or -1. Because 0 is also the value for a
        // missing bundle key, a launch without bizType is counted too.
        if (mBizType == 0 || mBizType == -1) {
            MsgMonitor.commitCount("ModuleAccount", "accountType_bizType", 1.0);
        }
    }

    final void initViews() {
        // A height of 0 with weight 1 lets the flow view take all the space the wrap-content
        // footer leaves in the wrapper.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1;
        mMessageWrapperLayout.addView(mMessageFlow.getUIView(), layoutParams);
        mMessageFlow.setVerticalScrollBarEnabled(false);
        mMessageFlow.showEmptyView();
        mTemplateSyncService = DelayInitContainer.getInstance().get(ITemplateSyncService.class);
        mUnitCenterService = DelayInitContainer.getInstance().get(IUnitCenterService.class);
        // Unsubscribed users start with the whole wrapper gone. A later subscribe event with true
        // makes it visible again.
        if (!mIsSubScribe) {
            mMessageWrapperLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected Object getChildProps(String name, OfficialContract.ChildProps props) {
        // Only the chat flow child gets freshly built props; every other child receives the
        // layer's own props unchanged.
        if ("component.message.chat.flow".equals(name)) {
            MessageFlowContract.Props flowProps = new MessageFlowContract.Props();
            // With a resolved identifier, entity type, target and biz type come from it, and the
            // channel comes from the loaded conversation when there is one. Otherwise the raw
            // launch params are used.
            if (mConversationIdentifier != null) {
                flowProps.setEntityType(mConversationIdentifier.getEntityType());
                flowProps.setTarget(mConversationIdentifier.getTarget());
                flowProps.setTag(props.tag);
                flowProps.setItemGap(props.itemGap);
                flowProps.setChannelType(mConversation == null ? mDataSource : mConversation.getChannelType());
                flowProps.setOverScrollBounceConfig(props == null ? null : props.overScrollBounceConfig);
                try {
                    // The identifier's biz type is a string, for example "5" from
                    // String.valueOf(mBizType), which parses back to 5. A non-numeric value is
                    // rethrown in debug builds and leaves biz type unset otherwise.
                    flowProps.setBizType(Integer.parseInt(mConversationIdentifier.getBizType()));
                } catch (Exception e) {
                    if (Env.isDebug()) {
                        throw e;
                    }
                }
            } else {
                flowProps.setEntityType(mEntityType);
                flowProps.setChannelType(mDataSource);
                flowProps.setTarget(mTarget);
                flowProps.setBizType(mBizType);
            }
            // Time merging starts at 0. Notice officials load pages of 30 and turn merging off
            // entirely.
            flowProps.setMergeTimeInterval(0L);
            if (PageConfigManager.isNoticeOfficial(mBizType)) {
                flowProps.setPageSize(30);
                flowProps.enableMergeTimeInterval(false);
            }
            flowProps.setConversation(mConversation);
            flowProps.enableImmersiveSendTime(true);
            flowProps.setReversed(true);
            // The initial message code taken from the launch params lets the flow open positioned
            // at a specific message.
            flowProps.setInitMsgCode(ParseParamTransformer.getInitMessageCode(getRuntimeContext().getParam()));

            // Copies the subscribe and show-chat flags from the activity intent into the param
            // bundle, using the same defaults as initData.
            getRuntimeContext().getParam().putBoolean("isSubScribe", getRuntimeContext().getContext().getIntent().getBooleanExtra("isSubScribe", true));
            getRuntimeContext().getParam().putBoolean("isShowChat", getRuntimeContext().getContext().getIntent().getBooleanExtra("isShowChat", false));
            return flowProps;
        }
        return props;
    }

    @Nullable
    @Override
    public View getUIView() {
        return mRootView;
    }

    @Override
    public boolean handleEvent(BubbleEvent event) {
        // An event without a name is declined at once, before any case is matched or the
        // superclass is consulted.
        if (event == null || TextUtils.isEmpty(event.name)) {
            return false;
        }
        switch (event.name) {
            case "MPMMIEventBubbleLongPress":
                // Consumed only when the data holds a MessageVO. Otherwise control falls through
                // to the superclass handler.
                if (event.data != null && event.data.get("MPMMLMessageVO") instanceof MessageVO) {
                    handleMessageLongClickEvent((MessageVO) event.data.get("MPMMLMessageVO"));
                    return true;
                }
                break;
            case "MPMMIEventBubbleSpanClicked":
                // Span clicks are always reported as handled, even when the text type matches no
                // case.
                handleMessageSpanClickEvent(event);
                return true;
            case "MPMMIEventBubbleClicked":
                // For bubble clicks, missing data or a missing message returns false directly,
                // without offering the event to the superclass.
                if (event.data == null) {
                    return false;
                }
                Object msg = event.data.get("MPMMLMessageVO");
                if (msg == null) {
                    return false;
                }
                final MessageVO messageVO = (MessageVO) msg;
                // Only compat card content with a non-empty action is handled; any other message
                // returns false.
                if (messageVO.content instanceof OfficialCompatCardContent) {
                    String action = ((OfficialCompatCardContent) messageVO.content).action;
                    if (!TextUtils.isEmpty(action)) {
                        processAction(action, ((OfficialCompatCardContent) messageVO.content).ext);
                        return true;
                    }
                }
                return false;
            default:
                break;
        }
        return super.handleEvent(event);
    }


    private void processAction(String action, String ext) {
        try {

            // The action's path must equal createCvs exactly. For example
            // "createCvs?type=share&targetId=42&name=A" parses to path createCvs with those query
            // values. Any exception, including one from malformed ext JSON inside createCvs, is
            // caught and logged here.
            Uri uri = Uri.parse(action);
            if (uri != null) {
                String cmd = uri.getPath();
                if (ACTION_CREATE_CVS.equals(cmd)) {
                    String type = uri.getQueryParameter("type");
                    String targetId = uri.getQueryParameter("targetId");
                    String name = uri.getQueryParameter("name");
                    String defaultEdit = uri.getQueryParameter("defaultEdit");
                    createCvs(type, targetId, name, defaultEdit, ext);
                }
            }

        } catch (Exception e) {
            MessageLog.e(TAG, e, "offcial msg clickItem json error");
        }
    }

    private static final String ACTION_CREATE_CVS = "createCvs";

    /**
     * Maps the action type to a biz type, creates a temporary relation with the target, and opens
     * its chat page on completion. Missing type or targetId stops early, while a missing name is
     * only logged.
     */
    private void createCvs(String type, final String targetId, String name, String defaultEdit, @Nullable String ext) {
        if (TextUtils.isEmpty(type)) {
            MessageLog.d(TAG, "createTempConversation check params error. not find type.");
            return;
        }
        if (TextUtils.isEmpty(targetId)) {
            MessageLog.d(TAG, "createTempConversation check params error. not find targetId");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            MessageLog.d(TAG, "createTempConversation check params error. not find name");
        }

        // The ext JSON is parsed into a map that is only logged in debug builds. Parse errors
        // propagate to the try in processAction.
        Map<String, String> paramMap = praseStringMap(ext);

        if (MessageLog.isDebug()) {
            MessageLog.d(TAG, "paramMap: ", paramMap);
        }

        Map<String, String> map = new HashMap<>();
        // Built-in type to biz type table. Example: type share resolves to 10004 unless the remote
        // config maps share to another value.
        map.put("wdj", "10003");
        map.put("share", "10004");
        map.put("daifu", "10008");

        // json 字符串{"key1":"bizType1","key2":"bizType2",....}
        String config = OrangeConfig.getInstance().getConfig("mpm_business_switch", "messageActionMapping", "");
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = JSON.parseObject(config);
                Set<Map.Entry<String, Object>> entrySet = jsonObject.entrySet();
                for (Map.Entry<String, Object> entry : entrySet) {
                    Object value = entry.getValue();
                    if (value instanceof String) {
                        map.put(entry.getKey(), (String) value);
                    }
                }
            } catch (Throwable e) {
                MessageLog.e(TAG, "json parse error.");
            }
        }


        final String bizType;
        bizType = map.get(type);
        // An unmapped type ends the action silently, with no relation created.
        if (bizType == null) {
            return;
        }
        String identifier = getRuntimeContext().getIdentifier();
        TempRelationServiceImpl tempRelationService = new TempRelationServiceImpl(identifier, "im_cc");
        // The relation target is built with type "3" and the clicked targetId. The chat URL opened
        // on completion uses the same targetType and the resolved bizType.
        Target target = Target.obtain("3", targetId);
        tempRelationService.createRelation(target, bizType, name, new DataCallback<Relation>() {
            @Override
            public void onData(Relation relation) {

            }

            @Override
            public void onError(String code, String message, Object extra) {
                // 弹窗提示
                Handler handler = new Handler(Looper.getMainLooper());
                // The failure toast is posted to the main looper so it is shown from the UI
                // thread, whatever thread the callback runs on.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Env.getApplication(), "抱歉,创建会话失败,请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onComplete() {
                // Navigation uses the application context and is triggered from onComplete, not
                // onData.
                String url = "http://nav.example/n/im/dynamic/chat.html?targetType=3&targetId=" + targetId + "&bizType=" + bizType;
                Nav.from(Env.getApplication()).toUri(url);
            }
        });

    }

    /**
     * A null string gives an empty map. Otherwise each top-level key maps to its value read as a
     * string through getString.
     */
    private Map<String, String> praseStringMap(String s) {
        Map<String, String> map = new HashMap<>();
        if (s != null) {
            JSONObject jsonObject = JSON.parseObject(s);
            Set<String> keys = jsonObject.keySet();
            for (String key : keys) {
                map.put(key, jsonObject.getString(key));
            }
        }

        return map;
    }


    /**
     * Ext key holding the original template id, which the no-remind path reads as a long.
     */
    private static final String KEY_ORI_TEMPLATEID = "oriTemplateId";

    @Deprecated
    private void handleMessageLongClickEvent(MessageVO messageVO) {
        if ("imba".equals(mDataSource)) {
            ChatTBSUtil.ctrlClick("Message_LongPress");
            if (messageMenuItemBcService == null) {
                messageMenuItemBcService = new IMessageMenuItemService() {
                    @Override
                    public List<MessageMenuItem> getMenuList(MessageVO messageVO) {
                        List<MessageMenuItem> result = new ArrayList<>();
                        MessageMenuItem item = new MessageMenuItem();
                        item.itemId = 6;
                        item.name = "删除";
                        item.icon = "delete";
                        result.add(item);
                        return result;
                    }

                    @Override
                    public void onMenuItemLongClick(final MessageMenuItem item, final MessageVO messageVO, AbsComponent component) {
                       // For id 12 the original template id is read from the message ext. A
                       // missing key or 0 does nothing; any other value opens the no-remind
                       // confirmation.
                       if (item.itemId == 12) {
                            Map ext = ((Message) messageVO.originMessage).getExt();
                            if (ext != null && ext.containsKey(KEY_ORI_TEMPLATEID)) {
                                long oriTemplateId = ValueUtil.getLong(ext, KEY_ORI_TEMPLATEID, 0L);
                                if (oriTemplateId != 0) {
                                    setMessageNoRemind(oriTemplateId);
                                }
                            }
                            return;
                        } else if (item.itemId == 6) {

                            //自定义提示
                            UIHandler.post(() -> {
                                // Deletion asks for confirmation first. The dialog is built inside
                                // a UI handler post so it is created on the UI thread.
                                TBMaterialDialog dialog = new TBMaterialDialog.Builder(getRuntimeContext().getContext()).title("将删除本条消息").positiveText("删除").negativeText("取消").positiveType(TBButtonType.ALERT).negativeType(TBButtonType.NORMAL).onPositive(new TBMaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(TBMaterialDialog dialog, DialogAction which) {
                                        Message message = ((Message) messageVO.originMessage);
                                        List<Message> deleteMessageList = new ArrayList<>();
                                        deleteMessageList.add(message);
                                        boolean existSearcMsg = false;

                                        try {
                                            // Nested messages stored as a List under messageList
                                            // in the view map are deleted together with the
                                            // clicked one. Example: the clicked message M holds
                                            // [A, B] and A holds [C], so the list becomes [M, A,
                                            // B, C].
                                            if (null != message.getViewMap()) {
                                                String searchProductWrapperKey = "messageList";
                                                if (message.getViewMap().containsKey(searchProductWrapperKey) && null != message.getViewMap().get(searchProductWrapperKey) && message.getViewMap().get(searchProductWrapperKey) instanceof List) {
                                                    List<Message> searchProductMsg = (List<Message>) message.getViewMap().get(searchProductWrapperKey);
                                                    deleteMessageList.addAll(searchProductMsg);
                                                    getAlldeleteMessageRecurse(searchProductMsg, deleteMessageList);
                                                    // The list always contains the clicked message, so
                                                    // this branch runs whenever a messageList list is
                                                    // present. That path does not dispatch the
                                                    // menuDelete event.
                                                    if (deleteMessageList.size() > 0) {
                                                        existSearcMsg = true;
                                                        MsgSdkAPI.getInstance().getDataService(IMessageService.class,
                                                                mIdentity, mDataSource).deleteMessage(deleteMessageList, null, new DataCallback<Map<MsgCode, Boolean>>() {
                                                            @Override
                                                            public void onData(Map<MsgCode, Boolean> o) {
                                                                MessageLog.e("MessageMenuItemService", "MENU_DELETE_MESSAGE success");
                                                            }

                                                            @Override
                                                            public void onError(String errorCode, String errorMessage, Object args) {
                                                                MessageLog.e("MessageMenuItemService", "MENU_DELETE_MESSAGE onError");

                                                            }

                                                            @Override
                                                            public void onComplete() {

                                                            }
                                                        });

                                                        ChatTBSUtil.ctrlClick("Message_Delete");
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {

                                        }

                                        // Exceptions in the nested path are swallowed. If one
                                        // occurs before existSearcMsg is set, the single-message
                                        // delete below still runs.
                                        if (!existSearcMsg) {
                                            GlobalContainer.getInstance().get(IMessageService.class, mIdentity, mDataSource).deleteMessage(Collections.singletonList(message), null, new DataCallback<Map<MsgCode, Boolean>>() {
                                                @Override
                                                public void onData(Map<MsgCode, Boolean> o) {
                                                    MessageLog.e("MessageMenuItemService", "MENU_DELETE_MESSAGE success");
                                                }

                                                @Override
                                                public void onError(String errorCode, String errorMessage, Object args) {
                                                    MessageLog.e("MessageMenuItemService", "MENU_DELETE_MESSAGE onError");
                                                }

                                                @Override
                                                public void onComplete() {

                                                }
                                            });
                                            // Only the single-message path dispatches the
                                            // menu-delete bubble event to the parent components.
                                            dispatch(new BubbleEvent<>("event.message.chat.menuDelete"));
                                        }

                                        dialog.dismiss();

                                    }
                                }).onNegative(new TBMaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                }).build();
                                // An outside touch cannot dismiss the dialog; a back-button cancel
                                // dismisses it through the cancel listener.
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        dialogInterface.dismiss();
                                    }
                                });

                                // The dialog is not shown once the activity is finishing, so a
                                // late post cannot attach to a dying window.
                                if (!getRuntimeContext().getContext().isFinishing())
                                    dialog.show();

                            });


                        }
                    }

                    @Override
                    public void setMessageForwardMenuItemListener(Object listener) {

                    }

                    @Override
                    public void setMessageTimeMenuItemListener(Object listener) {

                    }
                };
            }
            showMessageContextMenu(messageVO, messageMenuItemBcService);
        }
    }

    /**
     * Depth-first walk that appends every nested messageList to deleteMessageList before
     * descending into it, so parents precede their children. A null or empty list ends that
     * branch.
     */
    final void getAlldeleteMessageRecurse(List<Message> deleteMessage, List<Message> deleteMessageList) {
        if (null == deleteMessage || deleteMessage.isEmpty()) {
            return;
        }

        for (int i = 0; i < deleteMessage.size(); i++) {
            Message message_temp = deleteMessage.get(i);
            if (null != message_temp.getViewMap().get("messageList")) {
                List<Message> searchProductMsg = (List<Message>) message_temp.getViewMap().get("messageList");
                deleteMessageList.addAll(searchProductMsg);
                getAlldeleteMessageRecurse(searchProductMsg, deleteMessageList);
            }
        }
    }

    public void setMessageNoRemind(final long templateId) {
        // Asks the user to confirm before calling the remote ignore API with the template id as
        // JSON. The result is observed on the main thread, and the subscription is held in
        // mDisposable.
        TBMaterialDialog dialog = new TBMaterialDialog.Builder(mContext).content(R.string.no_remind_again_ask).positiveText(R.string.mp_confirm).positiveType(TBButtonType.NORMAL).negativeText(R.string.mp_cancel).negativeType(TBButtonType.NORMAL).onPositive(new TBMaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(TBMaterialDialog dialog, DialogAction which) {
                if (which == DialogAction.POSITIVE) {
                    JSONObject json = new JSONObject();
                    json.put("templateId", templateId);
                    mDisposable.add(ImRemoteBusiness.requestRemote("mtop.taobao.alimp.bentley.template.ignore", "1.0", json.toJSONString()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<org.json.JSONObject>() {
                        @Override
                        public void accept(org.json.JSONObject json) throws Exception {
                            Toast.makeText(mContext, "设置成功", Toast.LENGTH_SHORT).show();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed request shows a modal notice through ShowResult instead of
                            // a toast.
                            ShowResult("设置失败啦！再试试吧", null);
                        }
                    }));
                }
            }
        }).build();
        dialog.show();
    }

    public void ShowResult(String title, String content) {
        // Nothing is shown while the activity is finishing. Example: title "X" with content null
        // gives "X", while content "Y" gives "X\nY".
        if (mContext != null && mContext.isFinishing()) {
            return;
        }
        String message = title + (content == null ? "" : "\n" + content);
        TBMaterialDialog builder = new TBMaterialDialog.Builder(mContext).title("提示").content(message).positiveText("确定").positiveType(TBButtonType.NORMAL).build();
        builder.setCanceledOnTouchOutside(false);
        // Showing is wrapped in a try so a window error only gets logged.
        try {
            builder.show();
        } catch (Throwable e) {
            MessageLog.e(TAG, e);
        }
    }

    private void showMessageContextMenu(final MessageVO messageVO, final IMessageMenuItemService messageMenuItemService) {
        // Menu entries come from the messageMenuItemBcService field, while selections go to the
        // passed service. The only caller passes that same field, so both refer to one object.
        final List<MessageMenuItem> menuNameList = messageMenuItemBcService.getMenuList(messageVO);

        TBSimpleListItem[] itemArray = new TBSimpleListItem[menuNameList.size()];
        for (int i = 0; i < menuNameList.size(); i++) {
            itemArray[i] = new TBSimpleListItem(menuNameList.get(i).name, TBSimpleListItemType.NORMAL);
        }

        // The menu items are built first, but no dialog appears when the activity is missing or
        // finishing.
        if (mContext == null || mContext.isFinishing()) {
            return;
        }

        // 对话框的创建、监听、弹出
        new TBMaterialDialog.Builder(mContext).items(itemArray).itemsCallback(new TBMaterialDialog.ListCallback() {
            @Override
            public void onSelection(TBMaterialDialog dialog, View itemView, int position, TBSimpleListItem item) {
                // The list position indexes straight into menuNameList, because itemArray was
                // built in the same order.
                final MessageMenuItem menu = menuNameList.get(position);
                messageMenuItemService.onMenuItemLongClick(menu, messageVO, OfficialFeedLayer.this);
            }
        }).show();
    }


    private void onSubPointClick(OfficialCompatSubPointDataObject object) {

        // An empty target URL does nothing. Otherwise the page is opened and a slide or fade
        // transition is chosen from animationType; an unknown type keeps the default transition.
        if (!TextUtils.isEmpty(object.targetUrl)) {
            Nav.from(mContext).toUri(object.targetUrl);

            if (PageAnimationType.BOTTOM.getType().equals(object.animationType)) {
                mContext.overridePendingTransition(R.anim.abc_slide_out_bottom, R.anim.abc_slide_out_top);
            } else if (PageAnimationType.RIGHT.getType().equals(object.animationType)) {
                mContext.overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
            } else if (PageAnimationType.FADE.getType().equals(object.animationType)) {
                mContext.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }

    private void handleMessageSpanClickEvent(BubbleEvent<?> event) {
        // The text type is unboxed to an int: 3 carries a template URL string, 4 carries an
        // ActivePart, and any other value is ignored.
        int type = (int) event.data.get("MPMMLTextType");
        switch (type) {
            case 3:
                onClickSpanFromTemplate((MessageVO) event.data.get("MPMMLMessageVO"), (String) event.data.get("MPMMLText"));
                break;
            case 4:
                onClickSpanFromActive((MessageVO) event.data.get("MPMMLMessageVO"), (ActivePart) event.data.get("MPMMLText"));
                break;
            default:
                break;
        }
    }

    /**
     * Active 类型点击
     */
    private void onClickSpanFromActive(MessageVO messageVO, ActivePart activePart) {
        // URLs starting with # are in-page commands, and only addFriend is acted on. Anything else
        // is recorded as a click and then either runs a system action or is opened through the
        // page handler.
        if (activePart == null || messageVO == null) {
            return;
        }
        if (activePart.url != null && activePart.url.startsWith("#")) {
            //跳转到添加好友
            if (activePart.url.replace("#", "").contains("addFriend")) {
                // Friend adding applies only to conversations whose entity type is U. The add
                // dialog appears only when no relation with the target is found.
                if ("U".equals(mConversation.getConversationIdentifier().getEntityType())) {
                    TaoFriendServiceImpl iFriendService = new TaoFriendServiceImpl(mIdentity);
                    final Target target = mConversation.getConversationIdentifier().getTarget();
                    iFriendService.queryRelations(Collections.singletonList(target), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Relation>>() {
                        @Override
                        public void onData(List<Relation> relations) {
                            if (relations == null || relations.size() == 0) {
                                TBS.Page.ctrlClicked(CT.Button, "AddFriendFromMessage");
                                List<ProfileParam> params = new ArrayList<>();
                                params.add(new ProfileParam(target));
                                MsgSdkAPI.getInstance().getDataService(IProfileService.class, mIdentity, mDataSource).listProfile(params, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Profile>>() {
                                    @Override
                                    public void onData(List<Profile> profiles) {
                                        if (profiles != null && profiles.size() > 0) {
                                            final Profile profile = profiles.get(0);
                                            // Handler() binds to the looper of the thread running
                                            // onData, so the dialog is posted to that thread's
                                            // queue.
                                            Handler handler = new Handler();
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The dialog receives the profile's userId ext value
                                                    // as text, the display name and the current
                                                    // account's nick.
                                                    FriendFromShareControlImp.instance().showAddTaoFriendDialog(profile.getExtInfo().get("userId") + "", profile.getDisplayName(), AccountUtils.getNick(mIdentity), true);
                                                }
                                            });

                                        }
                                    }

                                    @Override
                                    public void onError(String errorCode, String errorMessage, Object args) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                            }

                        }

                        @Override
                        public void onError(String errorCode, String errorMessage, Object args) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });

                }
            }


        } else {
            PageHandler pageHandler = GlobalContainer.getInstance().get(PageHandler.class);
            //统计添加
            if (!TextUtils.isEmpty(activePart.utKey)) {
                // The click is recorded under the part's utKey, or ClickTips when that key is
                // empty.
                TBS.Page.ctrlClicked(CT.Button, activePart.utKey);
            } else {
                TBS.Page.ctrlClicked(CT.Button, "ClickTips");
            }

            // A non-empty sys_action takes priority over the URL. Only sys_push_open does
            // anything, opening the notification permission flow.
            if (!TextUtils.isEmpty(activePart.sys_action)) {
                if (activePart.sys_action.equals("sys_push_open")) {
                    NotificationPermissionUtil.startNotifyPermission(mContext);
                }
            } else if (pageHandler != null) {
                // Falls back to opening the part's URL through the page handler registered in
                // componentWillMount. Without a handler, only the click record is made.
                pageHandler.open(new PageInfo(Uri.parse(activePart.url), null), "SystemMessagePresenter");
            }
        }
    }


    /**
     * Detaches any current footer before storing and attaching the new one. Passing null removes
     * the footer. Before initData builds the wrapper it only stores the view, which initData
     * attaches later.
     */
    public void setFooterView(View footerView) {
        clearOldFooterView();
        mFooterView = footerView;
        updateFooterView();
    }


    private void clearOldFooterView() {
        if (mMessageWrapperLayout != null && mFooterView != null) {
            mMessageWrapperLayout.removeView(mFooterView);
        }
    }


    private void updateFooterView() {
        // A no-op until the wrapper exists. The footer then takes full width and its own height,
        // leaving the remaining space to the weighted flow view.
        if (mMessageWrapperLayout == null) {
            return;
        }
        if (mFooterView != null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mMessageWrapperLayout.addView(mFooterView, layoutParams);
        }
    }

    private void onClickSpanFromTemplate(MessageVO messageVO, String url) {
        // A null URL or message is ignored. Otherwise ClickTips is recorded and the URL is opened
        // through the registered page handler when one is present.
        if (url == null || messageVO == null) {
            return;
        }
        PageHandler pageHandler = GlobalContainer.getInstance().get(PageHandler.class);
        TBS.Page.ctrlClicked(CT.Button, "ClickTips");
        if (pageHandler != null) {
            pageHandler.open(new PageInfo(Uri.parse(url), null), "SystemMessagePresenter");
        }
    }


    @Override
    public boolean fullScreen() {
        // The layer does not request full-screen display from its container.
        return false;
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
