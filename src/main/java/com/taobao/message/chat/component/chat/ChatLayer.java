/*
 * Hosts a chat page: it reads the page parameters, then waits for the message-flow-with-input
 * child component, mounts its view in a full-size root layout, and then opens the conversation.
 * componentWillMount calls initData first, so every later step (child props, page-handler
 * registration, conversation lookup) sees the target, data source and conversation taken from the
 * Bundle. The conversation comes from the Bundle, then the per-identity cache, and otherwise from
 * an asynchronous lookup by conversation code made once the child has loaded. Entering marks the
 * conversation current and sends an event of type 2. Two seconds later it marks the conversation
 * read, clears group tips and records the entry time. Unmounting leaves the conversation (event
 * type 3), marks it read and clears tips again.
 */
package com.taobao.message.chat.component.chat;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.page.chat.chatparser.LoginListener;
import com.taobao.message.chat.page.chat.chatparser.ParseParamTransformer;
import com.taobao.message.chat.util.UriUtil;
import com.taobao.message.container.annotation.annotaion.Component;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.annotation.model.InjectHelper;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.datasdk.ext.event.EventParam;
import com.taobao.message.datasdk.ext.event.EventService;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.UpdateConversationHelper;
import com.taobao.message.datasdk.facade.inter.impl.all.ConversationCacheManager;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.message.GroupMemberOpenPoint;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.datasdk.facade.util.CurrentConversationUtils;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.CurrentUserInfoUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.task.SimpleTaskDataTemplate;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.message.uikit.other.PageHelper;
import com.taobao.message.uikit.util.ActivityLeakSolution;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationUpdateWithCCode;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天层
 */
@ExportComponent(name = ChatLayer.NAME, preload = true, register = true)
public class ChatLayer extends BaseLayer {
    private static final String TAG = "ChatLayer";
    public static final String NAME = "layer.message.chat.chat";

    public static final String INIT_MESSAGE_ID = "messageId";
    public static final String INIT_MESSAGE_CLIENT_ID = "clientId";
    public static final String INIT_MSG_ID = "msgId";

    public static final int GOODS_REQUEST_CODE = 2001;
    public static final int SHOPS_REQUEST_CODE = 2002;
    public static final int PROFILE_REQUEST_CODE = 2003;
    public static final int AT_REQUEST_CODE = 2004;
    /**
     * Set by the component subscription in componentWillMount and by ChatLayer$$Binder; it is null
     * until one of them runs.
     */
    @Component
    public ChatContract.IChat mMessageFlowWithInputOpenComponent;
    /**
     * Created in componentWillMount, so getUIView returns null before mounting.
     */
    protected RelativeLayout mRootView;
    protected String mDataSource;
    protected String mIdentity;
    protected String mEntityType;
    /**
     * Set to -1 when the Bundle has no "bizType".
     */
    protected int mBizType;
    protected String mTargetNick;
    protected Target mTarget;
    /**
     * Key for the cache fallback in initData, the async lookup in getConversation and the per-user
     * record in recordUserInfo.
     */
    protected String conversationCode;
    /**
     * Filled from the Bundle, the cache or the async lookup, in that order; it can stay null if
     * all three fail.
     */
    protected Conversation mConversation;
    protected Activity mContext;
    /**
     * Collects the lifecycle and child-component subscriptions made in componentWillMount.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public boolean fullScreen() {
        return false;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Nullable
    @Override
    public View getUIView() {
        return mRootView;
    }

    /**
     * initData must run before anything else here: getChildProps, the PageHelper registration and
     * recordUserInfo all read the fields it fills.
     */
    @Override
    public void componentWillMount(Object props) {
        super.componentWillMount(props);
        initData();
        mRootView = new RelativeLayout(getRuntimeContext().getContext());

        // PAGE_STOP clears the current-user record and PAGE_RESUME writes it again, so the record
        // only reflects the page while it is visible.
        mDisposables.add(getRuntimeContext().getPageLifecycle()
                .subscribe(new Consumer<PageLifecycle>() {
                    @Override
                    public void accept(PageLifecycle pageLifecycle) throws Exception {
                        if(pageLifecycle.equals(PageLifecycle.PAGE_STOP)) {
                           CurrentUserInfoUtil.exit();
                        } else if(pageLifecycle.equals(PageLifecycle.PAGE_RESUME)) {
                            // On resume, the record is written only when initData has set a target
                            // and the layer has props.
                            if (mTarget != null && mProps != null) {
                                recordUserInfo(getRuntimeContext().getContext(), mTarget.getTargetId(), mTarget.getTargetType());
                            }
                        } else if(pageLifecycle.equals(PageLifecycle.PAGE_DESTORY)) {
                            ActivityLeakSolution.fixAdapterInputMethodManagerLeak(mContext);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MessageLog.e(TAG, throwable.toString());
                    }
                }));
        // Asks for the child registered under this name with the "DefaultChatComponent" key, and
        // reacts only if it implements IChat.
        mDisposables.add(getRuntimeContext().getComponent("component.message.chat.MessageFlowWithInput", "DefaultChatComponent")
                .ofType(ChatContract.IChat.class).subscribe(new Consumer<ChatContract.IChat>() {
                    @Override
                    public void accept(ChatContract.IChat messageFlowWithInputOpenComponent) throws Exception {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        // Matches the parent in both directions and is pinned to the bottom, so
                        // the child's view fills the layer.
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        mMessageFlowWithInputOpenComponent = messageFlowWithInputOpenComponent;
                        // Subclass hooks bracket the mount: beforeComponentLoaded runs before
                        // assembly, and onComponentLoaded runs after the view is attached.
                        // getConversation runs last, so conversation work starts only once the
                        // child is on screen.
                        beforeComponentLoaded();
                        assembleComponent(mMessageFlowWithInputOpenComponent);
                        mRootView.addView(mMessageFlowWithInputOpenComponent.getUIView(), layoutParams);
                        onComponentLoaded();
                        getConversation();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        MessageLog.e(TAG, throwable.toString());
                        // In debug builds a failed child lookup crashes instead of only being
                        // logged.
                        if (Env.isDebug()) {
                            throw new RuntimeException(throwable);
                        }
                    }
                }));
        // Uses mContext, which initData has already filled.
        GlobalContainer.getInstance().register(PageHandler.class, new PageHelper(mContext));
    }

    @Override
    protected Object getChildProps(String name, Object props) {
        // Only the message-flow child gets custom props; any other child receives the layer's
        // props unchanged.
        if("component.message.chat.MessageFlowWithInput".equals(name)) {
            MessageFlowContract.Props childProps = new MessageFlowContract.Props();
            childProps.setTarget(mTarget);
            childProps.setEntityType(mEntityType);
            childProps.setBizType(mBizType);
            childProps.setChannelType(mDataSource);
            childProps.setConversation(mConversation);
            childProps.setShowLoadMoreAnimation(true);
            childProps.setShowHeaderDivide(true);
            childProps.enableImmersiveSendTime(true);
            // Parses the message to jump to on open from the same page parameters.
            childProps.setInitMsgCode(ParseParamTransformer.getInitMessageCode(getRuntimeContext().getParam()));
            if("im_bc".equals(mDataSource)) {
                // For the "im_bc" data source, the child is told to skip merging.
                childProps.setSkipMerge(true);
            }
            return childProps;
        }
        return props;
    }

    private void initData() {
        // Injects services under this page's identifier before any field is read.
        InjectHelper.injectService(this, getRuntimeContext().getIdentifier());
        Bundle fragmentParams = getRuntimeContext().getParam();
        mContext = getRuntimeContext().getContext();
        mDataSource = ChatConstants.getDataSourceType(getRuntimeContext().getParam());
        mIdentity = getRuntimeContext().getIdentifier();
        mEntityType = fragmentParams.getString("entityType");
        mBizType = fragmentParams.getInt("bizType", -1);
        mTargetNick = fragmentParams.getString("targetNick");
        conversationCode = fragmentParams.getString("conversation_code");
        String targetId = fragmentParams.getString("targetId");
        String targetType = fragmentParams.getString("targetType");
        // Target is built from the raw "targetType" and "targetId" strings; either may be null
        // when the Bundle lacks it.
        mTarget = Target.obtain(targetType,targetId);
        Serializable serializableParam = fragmentParams.getSerializable("conversation");
        // The instanceof test already rejects null, so a missing or wrongly typed "conversation"
        // extra falls through to the cache.
        if (serializableParam != null && serializableParam instanceof Conversation) {
            mConversation = (Conversation) serializableParam;
        } else {
            MessageLog.e(TAG, "layer conversation is null !!!  Get from cache"
                    + "bizType:" + mBizType + "entityType:" + mEntityType + " target:" + mTarget.toString());
            ConversationCacheManager cacheManager = ConversationCacheManager.getInstance(mIdentity);
            // A cache miss leaves mConversation null, and getConversation later queries the data
            // service by conversationCode.
            mConversation = cacheManager.getConversation(conversationCode);
        }
        if (mConversation == null) {
            MessageLog.e(TAG, "layer conversation is null !!! END "
                    + "bizType:" + mBizType + "entityType:" + mEntityType + " target:" + mTarget.toString());
        }
        // Records the current user at mount time; the PAGE_RESUME handler writes the same record
        // again later.
        recordUserInfo(getRuntimeContext().getContext(), targetId ,targetType);
    }

    /**
     * 进入页面时保存用户信息
     */
    private void recordUserInfo(final Context context, final String targetId, final String targetType) {
        // userId starts empty and stays empty when no account is registered for this identity;
        // otherwise string concatenation turns the account's id into text.
        String userId = "";
        IAccount account = AccountContainer.getInstance().getAccount(mIdentity);
        if(account != null) {
            userId = userId + account.getUserId();
        }
        // The Activity's class and the conversation code go into the record along with the chat
        // identity fields.
        CurrentUserInfoUtil.enter(mIdentity, userId, mDataSource, mEntityType ,mBizType, targetId, targetType, context.getClass(), this.conversationCode);
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();

        // Clears the current-user record first, so it is cleared even when the early return below
        // happens.
        CurrentUserInfoUtil.exit();

        IDataSDKServiceFacade dataSDKFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mDataSource);
        // With no data facade for this identity and data source, the method logs and returns, and
        // leave, mark-read and listener unregistration are all skipped.
        if (dataSDKFacade == null) {
            String logMsg = "leaveConversationNPE! , mIdentity: " + mIdentity + ", mDataSource: " + mDataSource + ",mBizType: " + mBizType +
                    ", mEntityType: " + mEntityType + ", mTargetId: " + (mTarget == null ? "null" : mTarget.getTargetId())
                    + ", mTargetType: " + (mTarget == null ? "null" : mTarget.getTargetType());
            MessageLog.e("componentWillUnmountError! ", logMsg);
            return;
        }
        // leaveConversation copes with a null mConversation itself, so it runs unconditionally
        // here.
        leaveConversation();
        // These helpers read mConversation's code without a null check, so they run only when a
        // conversation was resolved while the page was open.
        if (mConversation != null) {
            markConversationReaded(mConversation);
            clearConversationTipMessage(mConversation);
        }
        // Drops the login listener registered for this identity and data source.
        LoginListener.unRegister(mIdentity,mDataSource);
    }

    /**
     * Runs once the child component has mounted. With a known conversation it proceeds at once;
     * otherwise it lists by conversationCode with composed data and continues in the callback.
     */
    private void getConversation() {
        if (mConversation == null) {
            IDataSDKServiceFacade dataSDKFacade = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, mIdentity, mDataSource);
            IConversationServiceFacade conversationService = dataSDKFacade.getConversationService();
            if (conversationService != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("needComposeData", true);
                conversationService.listConversationByCCodes(Collections.singletonList(conversationCode), map,
                        new DataCallback<List<Conversation>>() {
                            @Override
                            public void onData(List<Conversation> conversations) {
                                // Only the first result is used; an empty list, a null list or an
                                // error leaves mConversation null, so enter, mark-read and
                                // entry-time recording never happen.
                                if (conversations != null && conversations.size() > 0) {
                                    mConversation = conversations.get(0);
                                    handleBizAfterGetConversation(mConversation);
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
        } else {
            // Synchronous path: the conversation came from the Bundle or the cache.
            handleBizAfterGetConversation(mConversation);
        }
    }

    /**
     * Entering happens at once. Marking read, clearing tips and recording entry time are posted
     * 2000 ms later on the UI handler and use the conversation passed in.
     */
    private void handleBizAfterGetConversation(final Conversation conversation) {
        enterConversation(conversation);
        UIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                markConversationReaded(conversation);
                clearConversationTipMessage(conversation);
                recordEnterConversationTime(conversation);
            }
        }, 2000);
        // Both callers pass mConversation, so the group-member biz map is keyed by that
        // conversation's code. Its value is the business type converted to a string.
        if("im_cc".equals(mDataSource)) {
            GroupMemberOpenPoint openPoint = GlobalContainer.getInstance().get(GroupMemberOpenPoint.class, mIdentity, mDataSource);
            if(openPoint != null) {
                openPoint.putBizMap(mConversation.getConversationCode(),mConversation.getConversationIdentifier().getBizType()+"");
            }
        }
    }

    /**
     * 更新最后一次进入时间
     */
    private void recordEnterConversationTime(final Conversation conversation) {
        // Without a conversation code there is nothing to update.
        if(conversation == null || conversation.getConversationCode() == null) {
            return;
        }
        Map<String, Object> localExt = conversation.getLocalExt();
        long localEnterTime = 0;
        // Reads the previous entry time from the conversation's local extras; 0 means no earlier
        // entry was stored.
        if(localExt.containsKey("convEnterTime2days")) {
            localEnterTime = ValueUtil.getLong(localExt,"convEnterTime2days", 0);
        }

        IConversationService conversationService = GlobalContainer.getInstance().get(IConversationService.class, mIdentity, mDataSource);
        if(conversationService == null) {
            return;
        }
        ConversationUpdateWithCCode conversationUpdateWithCCode = new ConversationUpdateWithCCode();
        conversationUpdateWithCCode.setConversationCode(conversation.getConversationCode());
        Map<String, Object> localExtParams = new HashMap<>();
        long currentTime = ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp();
        localExtParams.put("convEnterTime2days", currentTime);
        // The "last" time becomes the previous entry time; on a first entry it equals the current
        // time.
        if(localEnterTime > 0) {
            localExtParams.put("convEnterLastTime2days", localEnterTime);
        } else {
            localExtParams.put("convEnterLastTime2days", currentTime);
        }
        conversationUpdateWithCCode.setDataValue("localExt", localExtParams);

        //检查重复进入（两天内不重复更新）
        if (localEnterTime > 0 && (currentTime - localEnterTime) < 172800000L) {
            return;
        }
        // Sends one update with no extra info; the callback only logs the result or the error.
        conversationService.updateConversation(Collections.singletonList(conversationUpdateWithCCode),
                null, new DataCallback<List<ConversationUpdateWithCCode>>() {
                    @Override
                    public void onData(List<ConversationUpdateWithCCode> conversationUpdateWithCCodes) {
                        MessageLog.d("ChatLayer",">>>>>conversationUpdateWithCCodes updated!!!"+"\n"+ JSON.toJSONString(conversationUpdateWithCCodes));
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        MessageLog.e("ChatLayer", errorCode+errorMsg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 清除提示信息
     */
    private void clearConversationTipMessage(final Conversation conversation) {
        // Fetched through MsgSdkAPI here, whereas the other helpers use GlobalContainer.
        IConversationService conversationService = MsgSdkAPI.getInstance().getDataService(IConversationService.class, mIdentity, mDataSource);
        if (conversationService != null) {
            Map<String, Object> extInfo = new HashMap<>();
            extInfo.put("needComposeData",false);
            // Only group conversations (entity type "G") have @-mentions and likes cleared; other
            // types log and return before any call.
            if(!TextUtils.equals(mEntityType, "G")) {
                MessageLog.e("clearConversationTipMessage", mEntityType+"is return ");
                return;
            }
            // Clears @-mention tips and then like tips for the same code, without composed data
            // and without a callback.
            conversationService.clearConversationAtMessage(conversation.getConversationCode(), extInfo,null);

            UpdateConversationHelper.clearConversationLikeMessage(conversationService, conversation.getConversationCode(), extInfo, null);
        } else {
            log("clearConversationTipMessageNPE!");
        }
    }

    /**
     * 清除未读字段
     */
    private void markConversationReaded(final Conversation conversation) {
        // Marks read with an empty extra-info map and no callback, so the result is not observed.
        IConversationService conversationService = GlobalContainer.getInstance().get(IConversationService.class, mIdentity, mDataSource);
        Map<String, Object> extInfo = new HashMap<>();
        if (conversationService != null) {
            conversationService.markConversationRead(Collections.singletonList(conversation.getConversationCode()), extInfo, null);
        } else {
            log("markConversationReadedNPE! ");
        }
    }

    /**
     * Empty hook that subclasses override to run before the child component is assembled.
     */
    protected void beforeComponentLoaded() {

    }

    /**
     * Empty hook that subclasses override to run after the child's view is attached.
     */
    protected void onComponentLoaded() {

    }
    /**
     * 打开会话
     */
    protected void enterConversation(Conversation conversation) {
        // Marks the conversation as current locally before telling the service, then reports an
        // event of type 2 with the page URL's query parameters.
        CurrentConversationUtils.enterConversation(conversation);
        IConversationService conversationService = GlobalContainer.getInstance().get(IConversationService.class, mIdentity, mDataSource);
        //构建事件传递的ext参数
        Map<String,Object> ext = buildExtInfo();
        conversationService.enterConversation(conversation.getConversationCode(), ext, null);
        //埋点上报
        EventService eventService = GlobalContainer.getInstance().get(EventService.class, mIdentity, mDataSource);
        if(eventService != null) {
            eventService.sendEvent(buildSubmitEvent(2, conversation, ext),null);
        }
    }

    /**
     * 退出会话
     */
    protected void leaveConversation() {
        // The local leave and the tree update task need only a conversation. The service leave and
        // the type-3 event also need the service.
        if(mConversation != null) {
            CurrentConversationUtils.leaveConversation(mConversation);
            // Queues a custom update task on the tree for this conversation code, with an empty
            // SimpleTaskDataTemplate.
            TreeOpFacade.identifier(mIdentity).customUpdateTemplateTask(mConversation.getConversationCode(), 10003, new SimpleTaskDataTemplate());
        }
        Map<String,Object> ext = buildExtInfo();
        IConversationService conversationService = GlobalContainer.getInstance().get(IConversationService.class, mIdentity, mDataSource);
        if (conversationService != null && mConversation != null) {
            conversationService.leaveConversation(mConversation.getConversationCode(), ext, null);
            //埋点上报
            EventService eventService = GlobalContainer.getInstance().get(EventService.class, mIdentity, mDataSource);
            if(eventService != null) {
                eventService.sendEvent(buildSubmitEvent(3, mConversation, ext),null);
            }
        } else {
            log("leaveConversationNPE! ");
        }

    }

    /**
     * Logs the identity, data source, biz, entity and target fields under the tag title + "Error!
     * ", printing "null" for a missing target.
     */
    private void log(String title) {
        String logMsg = title + ", mIdentity: " + mIdentity + ", mDataSource: " + mDataSource + ", mBizType: " + mBizType +
                ", mEntityType: " + mEntityType + ", mTargetId: " + (mTarget == null ? "null" : mTarget.getTargetId())
                + ", mTargetType: " + (mTarget == null ? "null" : mTarget.getTargetType());
        MessageLog.e(title + "Error! ", logMsg);
    }

    /**
     * Callers pass 2 for enter and 3 for leave. The body repeats the conversation's biz type,
     * entity type and target, and adds "openUrlParamMap" only when ext is not null.
     */
    private EventParam buildSubmitEvent(int eventType, Conversation conversation, Map<String,Object> ext) {
        EventParam eventParam = new EventParam();
        eventParam.namespace = 0;
        eventParam.eventType = eventType;
        eventParam.bizType = String.valueOf(conversation.getConversationIdentifier().getBizType());

        // The uniqueId is the current timestamp in milliseconds, written as a string.
        eventParam.uniqueId = String.valueOf(ConfigManager.getInstance().getTimeProvider().getCurrentTimeStamp());
        JSONObject biz = new JSONObject();
        biz.put("bizType", eventParam.bizType);
        biz.put("entityType", conversation.getConversationIdentifier().getEntityType());
        biz.put("targetType", conversation.getConversationIdentifier().getTarget().getTargetType());
        biz.put("targetId", conversation.getConversationIdentifier().getTarget().getTargetId());
        if(ext != null){
            biz.put("openUrlParamMap", ext);
        }
        eventParam.body = biz;
        return eventParam;
    }

    /**
     * 构建事件传递的ext参数（取自页面打开链接的查询参数）
     */
    private Map<String, Object> buildExtInfo() {
        // Collects the query parameters of the URI that opened the hosting Activity.
        Activity activity = getRuntimeContext().getContext();
        Uri uri = activity.getIntent().getData();
        return UriUtil.collectQueryParameterFromUri(uri);
    }
}
