/*
 * Loads one conversation's messages page by page from the message service into the inherited list
 * store, keeps that store in step with pushed message events, and reports changes to the outer
 * listener as Event objects. Loads run as scheduler tasks and are serialized by mLoadingDataFlag:
 * a public entry point schedules a task, the task sets the flag, and then loadMessage or
 * loadMessageInit queries by conversation code or by tag. The result passes through
 * doLoadMessageAfter, dealReportMessageDelay, dealOnLoadData and handleDataPostEvent, which add it
 * to the store, may chain follow-up loads and clear the flag on most paths.
 * mLostPartFetchNewMessage marks a store that holds only a window around a cursor; while it is
 * set, several push callbacks skip their updates until a full reload resets it. onStart registers
 * the service listener and the hooks that onDestroy later detaches, so it must run before pushes
 * are expected.
 */
package com.taobao.message.chat.component.messageflow.dp;

import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.component.messageflow.dp.inner.MessageFilterByTargetHook;
import com.taobao.message.chat.component.messageflow.dp.inner.MessageMergeHook;
import com.taobao.message.chat.component.messageflow.dp.inner.MessageStatusHandle;
import com.taobao.message.chat.component.messageflow.dp.inner.MessageViewMapHook;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.datasdk.facade.inter.MessageEventListenerWithDataCompose;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.ConfigurableInfoManager;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.constant.MessageConstant;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.core.TimeScheduler;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.dataprovider.ListDataProvider;
import com.taobao.message.kit.link.MessageLinkGuardian;
import com.taobao.message.kit.provider.FullLinkDragParam;
import com.taobao.message.kit.provider.FullLinkParam;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.provider.linkmonitor.moudle.CountInfo;
import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.MessageMonitor;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfDeleteConversationMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageReadState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageStatusUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.NtfMessageUpdate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.TagInfo;
import com.taobao.taobao.message.push.LinkMonitor;
import com.taobao.taobao.message.push.SdkLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The store is keyed by each message's MsgCode (the extractor passed to super) and ordered by the
 * supplied comparator. mDataManager, mScheduler, mOutEventListener, mComparator and mIdentifier
 * are not declared here; they come from ListDataProvider.
 */
public class MessageDataProvider extends ListDataProvider<MsgCode, Message> {
    private static final String TAG = "MessageDataProvider.";
    private String mType;
    private Conversation conversation;
    private MessageMergeHook mergeHook;  //前端合并hook
    private MessageViewMapHook mMessageViewMapHook; //viewMap 扩展hook
    private MessageService.EventListener messageEventListener;
    private IMessageLoadHook mIMessageLoadHook;
    /**
     * Set by the task that starts a load and cleared by the load callbacks. While it is true,
     * loadInit, preloadMessage, loadSpecificRangeMessage and both loadMoreAsync variants return
     * without querying. It is volatile because the public loadMoreAsync reads it on the caller's
     * thread before anything is scheduled.
     */
    private volatile boolean mLoadingDataFlag = false;
    /**
     * Set once a load starts from an explicit message cursor, and never cleared in this class.
     * After that, getCursor picks the newest or the oldest stored message according to the fetch
     * direction, instead of always the oldest.
     */
    private boolean mRangeFlag = false;

    /**
     * True while the store may not reach the newest messages. loadSpecificRangeMessage, a
     * cursor-based loadInit and reload set it. handleDataPostEvent clears it on a
     * TYPE_RESET_FROM_INIT result, or when a newer-direction page comes back short. While it is
     * true, arrivals, revokes, read states and new sent messages are not applied to the store.
     */
    private volatile boolean mLostPartFetchNewMessage = false;
    /**
     * The size and extInfo of the last loadInit or loadSpecificRangeMessage call. smartReload,
     * initReload and reload reuse them, so a reload asks for the same page size as the load that
     * built the window.
     */
    private Map<String,Object> mSmartLoadExtInfo;
    private int mSmartLoadSize = PAGE_SIZE;
    /**
     * Default for mSmartLoadSize, used when a reload happens before any load has recorded a size.
     */
    public static final int PAGE_SIZE = 15;
    /**
     * How handleDataPostEvent treats the store before adding a result. NONE adds to what is there.
     * FROM_INIT clears the store and also the partial-window flag. FROM_CURSOR clears the store
     * but keeps that flag.
     */
    public static final int TYPE_NONE_RESET = 0;
    public static final int TYPE_RESET_FROM_INIT = 1;
    public static final int TYPE_RESET_FROM_CURSOR = 2;
    public static final int READ_STATUS_CORRECTING_SIZE = 10;
    /**
     * Set when a cursorless load or a cursor lookup completes, and cleared on their errors and in
     * onDestroy. When the store is not empty, checkInitFinish uses it to replay the stored list
     * instead of querying again.
     */
    private AtomicBoolean isPreLoadComplete = new AtomicBoolean(false);
    /**
     * Set by handleDataPostEvent when a result was applied while no outer listener was attached,
     * so a later listener can tell that preloaded data is already in the store.
     */
    private AtomicBoolean isPreLoadOnDataComplete = new AtomicBoolean(false);

    /**
     * Built from the conversation in the constructor, but it only takes part in loads after
     * onStart adds it as a data-provider hook.
     */
    private MessageFilterByTargetHook messageHook;
    /**
     * Looked up from the global container by data-source type plus "bcContentEmpty". It may be
     * absent; onStart and onDestroy skip it when null.
     */
    private IDataProviderHook bcContentEmpty;

    /**
     * Last isHasMore flag from the service in loadMessage, overwritten on every batch. It is
     * forced to false when a message older than mValidTimeStamp is dropped. checkLoadIsAllFinish
     * posts the all-finish event only while it is false.
     */
    private volatile boolean ishasMore = false;
    private IMessageServiceFacade messageService = null;
    /**
     * When true, getCursor uses the store's first or last item directly (getOldData/getNewData)
     * instead of searching stored messages together with their merged "messageList" children.
     */
    private boolean mSkipMergeFlag = false;
    /**
     * Set at the end of onStart and never reset, so onStart's body runs at most once per instance.
     */
    private boolean isStart = false;
    /**
     * Only the public loadMoreAsync resets this to 0. Follow-up loads chained from an init load
     * therefore use whatever count is left from earlier paging.
     */
    private int retryCount = 0;

    //配置中心获取的截止时间戳映射
    private static JSONObject sCutOffStampMapping =  JSON.parseObject(ConfigCenterManager.getDataConfig("MsgCutOffTimeStamp",""));

    /**
     * When not empty, loads query by this tag instead of by conversation code, and arriving
     * messages with a different tag are skipped.
     */
    private String mTag = null;
    /**
     * Cut-off send time. When it is above 0, loadMessage drops older messages and stops further
     * paging; 0 turns the cut-off off.
     */
    private long mValidTimeStamp;


    /**
     * Looks up a cut-off time for an identifier in a static JSON mapping. The mapping is parsed
     * from the "MsgCutOffTimeStamp" config entry once, when the class loads, so later config
     * changes do not reach it. An empty identifier, an empty mapping, a missing key or any read
     * error all give 0, which means no cut-off.
     */
    public static long getValidTimeStamp(String identifier){

        if(TextUtils.isEmpty(identifier)){
            return 0;
        }
        try {
            if(!CollectionUtil.isEmpty(sCutOffStampMapping)) {
                if (sCutOffStampMapping.containsKey(identifier)) {
                    return sCutOffStampMapping.getLong(identifier);
                }
            }
        }catch (Exception e){
            MessageLog.e(TAG,Log.getStackTraceString(e));
            return 0;
        }

        return 0;
    }

    /**
     * Affects only later getCursor calls. Messages already in the store are not changed.
     */
    public void skipMerge(boolean skip){
        mSkipMergeFlag = skip;
    }

    /**
     * Reflects the last page's service flag, possibly turned off by the cut-off time.
     */
    public boolean hasMore(){
        return ishasMore;
    }

    /**
     * @param scheduler dataprovider scheduler，里面会跑一些逻辑任务
     */
    public MessageDataProvider(Comparator<Message> comparator, String identifier, String dataSourceType, TimeScheduler scheduler, Conversation conversation,String tag,long  validTimeStamp) {
        // Passes the code extractor, comparator, identifier and scheduler to the base store. The
        // hooks built below are only attached in onStart.
        super(message -> message.getCode(), comparator, identifier, scheduler);
        mType = dataSourceType;
        this.conversation = conversation;
        this.mScheduler = scheduler;
        replaceFlag(2);
        setAppendNewMode(1);

        mTag = tag;
        mValidTimeStamp = validTimeStamp;

        messageHook = new MessageFilterByTargetHook(conversation);
        mMessageViewMapHook = new MessageViewMapHook(identifier,dataSourceType,this,conversation);

        mergeHook = new MessageMergeHook(mType, this, conversation);
        // Every load, lookup and delete below checks this service for null and does nothing
        // without it.
        messageService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class,identifier,mType).getMessageService();

        bcContentEmpty = GlobalContainer.getInstance().get(IDataProviderHook.class, identifier, dataSourceType + "bcContentEmpty");

    }

    /**
     * No cursor, so the 4-argument overload starts a plain load rather than a range load.
     */
    public void loadInit(FetchType fetchType, int size, Map<String, Object> extInfo) {
        loadInit(fetchType,size,extInfo,null);
    }

    /**
     * 指定区段加载消息
     *   加载消息从cursorMsgCode 开始继续向上，加载完成
     */
    public void loadSpecificRangeMessage(FetchType fetchType, int size, Map<String, Object> extInfo,MsgCode cursorMsgCode){

        // Size, extInfo and the partial-window flag are recorded before the task is scheduled. The
        // flag therefore stays true even if the task then finds another load running and returns.
        mSmartLoadSize = size;
        mSmartLoadExtInfo = extInfo;
        mLostPartFetchNewMessage = true;
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                if (mLoadingDataFlag) {
                    return;
                }

                mLoadingDataFlag = true;
                mRangeFlag = true;
                // Unlike loadInit, the current store is emptied first, so the range around the
                // cursor replaces whatever was shown.
                mDataManager.clearData();
                loadCodeCursorMessage(cursorMsgCode,fetchType,size,extInfo);
            }
        });

    }

    /**
     * 加载消息
     *   cursorMessageCode 为null 时从初始消息加载
     */
    public void loadInit(FetchType fetchType, int size, Map<String, Object> extInfo,MsgCode cursorMessageCode) {
        // Records the load parameters for later reloads. If a preload already filled the store,
        // checkInitFinish replays it and no query is made.
        mSmartLoadSize = size;
        mSmartLoadExtInfo = extInfo;
        if(checkInitFinish(size)){
            return;
        }

        if(cursorMessageCode != null){
            mLostPartFetchNewMessage = true;
        }

        MessageLog.e(TAG, " start loadInit  ");
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                if (mLoadingDataFlag) {
                    MessageLog.e("BaseRunnable", " loadInit return ");
                    return;
                }

                mLoadingDataFlag = true;
                // A cursor leads to a lookup of that message, and the window is built around it.
                // Otherwise a page is loaded with no cursor.
                if(cursorMessageCode != null){
                    mRangeFlag = true;
                    loadCodeCursorMessage(cursorMessageCode,fetchType,size,extInfo);
                }else {
                    loadMessage(fetchType, size, extInfo, null, TYPE_NONE_RESET);
                }

            }
        });
    }

    /**
     * 预加载消息
     */

    public void preloadMessage(FetchType fetchType, int size, final Map<String, Object> extInfo,MsgCode cursorMessageCode) {
        // Runs entirely on the scheduler. Compared with loadInit, the preload-complete check
        // happens inside the task, so a preload queued behind another load sees that load's
        // result.
        MessageLog.e(TAG, " call preloadMessage ");
        mScheduler.run(new BaseRunnable() {

            @Override
            public void execute() {
                MessageLog.ftl(new MessageLog.FormatLog.Builder()
                        .type(0)
                        .module(5)
                        .point(2).build());
                MessageLog.e("BaseRunnable", " mScheduler start preloadMessage ");
                if (mLoadingDataFlag) {
                    MessageLog.e("BaseRunnable", " preloadMessage return ");
                    return;
                }
                if(checkInitFinish(size)){
                    mLoadingDataFlag = false;
                    return;
                }
                // Without a cursor the load starts here directly. With a cursor, loadInit is
                // called, which schedules a second task and repeats the preload check before the
                // range load.
                if(cursorMessageCode == null) {
                    mLoadingDataFlag = true;
                    loadMessage(fetchType, size, extInfo, null, TYPE_NONE_RESET);
                }else{
                    loadInit(fetchType,size,extInfo,cursorMessageCode);
                }

            }
        });
    }

    /**
     * Returns true when the store has items and an earlier load completed; the caller then skips
     * its query. In that case, if a listener is attached, a load event carrying the whole stored
     * list is scheduled (arg1 TYPE_NONE_RESET, arg2 true). That event goes straight to the
     * listener without touching the store, and checkLoadIsAllFinish runs after it.
     */
    private boolean checkInitFinish(int size){
        if(mDataManager.getDataCount()>0 && isPreLoadComplete.get()){

            MessageLog.e("messageUILoad", "preloadMessage  is load finish ");
            if (mOutEventListener != null) {

                mScheduler.run(new BaseRunnable() {
                    @Override
                    public void execute() {
                        Event<List<Message>> event = new Event<>();
                        event.type = "event_type_message_load";
                        event.content = getListData();
                        event.arg1 = TYPE_NONE_RESET;
                        event.arg2 = true;
                        MessageLog.e("messageUILoad", "ui callback ");
                        if (mOutEventListener != null) {
                            mOutEventListener.onEvent(event);
                        }
                    }
                });

                checkLoadIsAllFinish(size, mDataManager.getDataCount());
            }
            return true;
        }
        return false;
    }



    /**
     * Reads the volatile flag once, so the return value matches whether a reload was scheduled.
     * The reload has no cursor and uses TYPE_RESET_FROM_INIT, so its handleDataPostEvent clears
     * the store and the partial-window flag before adding the fresh page.
     */
    public boolean smartReload(){

        boolean lostPartFetchNewMessage = mLostPartFetchNewMessage;
        if(lostPartFetchNewMessage) {
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    MessageDataProvider.this.loadMessage(FetchType.FetchTypeOld, mSmartLoadSize, mSmartLoadExtInfo, null, TYPE_RESET_FROM_INIT);
                }
            });
        }

        return lostPartFetchNewMessage;
    }



    /**
     * Same full reload as smartReload, but unconditional. onMessageUpdate uses it when the message
     * serving as the oldest cursor has its send time changed.
     */
    private void initReload(){
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                loadMessage(FetchType.FetchTypeOld,mSmartLoadSize,mSmartLoadExtInfo,null,TYPE_RESET_FROM_INIT);
            }
        });
    }

    // FetchTypeNew FetchTypeOld
    private void reload(FetchType fetchType){
        // Marks the store as partial, then reloads with TYPE_RESET_FROM_CURSOR, which clears the
        // store before the result is added. The fetchType argument only decides which end
        // getCursor takes; the query itself always fetches older messages.
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                mLostPartFetchNewMessage = true;
                loadMessage(FetchType.FetchTypeOld,mSmartLoadSize,mSmartLoadExtInfo,getCursor(fetchType),TYPE_RESET_FROM_CURSOR);
            }
        });
    }


    /**
     * Looks up the single stored message for msgCode, then either anchors a window on it or falls
     * back to a plain cursorless load. A non-null extInfo from the caller is modified in place,
     * because "needComposeData" is put into it.
     */
    private void loadCodeCursorMessage(final MsgCode msgCode, FetchType fetchType, final int size, Map<String, Object> extInfo){
        if(MessageLog.isDebug()){
            MessageLog.d(TAG,"loadCodeCursorMessage: "+msgCode.toString());
        }
        if(messageService != null){
            MsgLocate msgLocate = new MsgLocate();
            msgLocate.setCid(conversation.getConversationCode());
            msgLocate.setCode(msgCode);
            if(extInfo == null) {
                extInfo = new HashMap<>();
            }
            extInfo.put("needComposeData",true);
            Map<String, Object> finalExtInfo = extInfo;
            messageService.listMessageByMessageCode(Collections.singletonList(msgLocate), extInfo, new DataCallback<List<Message>>() {

                // Holds only the latest onData batch. Earlier batches are replaced, and onComplete
                // decides from this one.
                List<Message>  lastResult;

                @Override
                public void onData(List<Message> data) {
                    lastResult = data;
                }

                @Override
                public void onComplete() {
                    // Not exactly one message found (none, null or several): report the demotion
                    // and load a normal page with no cursor.
                    if(lastResult ==null || lastResult.size() !=1){
                        postCursotDemoteEvent(msgCode,"onComplete_size|"+(lastResult == null ? "null" : String.valueOf(lastResult.size())));

                        loadMessage(FetchType.FetchTypeOld,size,finalExtInfo,null,TYPE_NONE_RESET);

                    }else {
                        // A found message with status 2 always falls back to a plain load. Status
                        // 1 falls back only when the sampling switch is on. Any other status
                        // anchors loadMessageInit on the found message.
                        if((ConfigurableInfoManager.getInstance().isSamplingRate("mpm_business_switch", "useLostInitMessageTips",Long.valueOf(10000L)) && lastResult.get(0).getStatus() == 1) || lastResult.get(0).getStatus() == 2) {
                            postCursotDemoteEvent(msgCode,"onComplete_status|"+lastResult.get(0).getStatus());

                            loadMessage(FetchType.FetchTypeOld, size, finalExtInfo, null, TYPE_NONE_RESET);
                        }else{
                            loadMessageInit(fetchType, size, finalExtInfo, lastResult.get(0));
                        }
                    }
                    // Marked complete on every onComplete branch, including the fallbacks, so a
                    // later checkInitFinish with a non-empty store replays instead of querying.
                    isPreLoadComplete.getAndSet(true);
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {

                    // On lookup failure, loads a plain page, marks preload incomplete and reports
                    // the demotion.
                    loadMessage(FetchType.FetchTypeOld, size, finalExtInfo, null, TYPE_NONE_RESET);
                    isPreLoadComplete.set(false);
                    postCursotDemoteEvent(msgCode,"onComplete");
                }
            });
        }

    }

    /**
     * Does nothing unless the "useLostInitMessageTipsV2" sampling switch is on. Otherwise it logs
     * and sends an "event_type_lost_init_message_cursor" event. With a TimeScheduler the event is
     * dispatched after a delay of 400; otherwise it goes through postEvent. In both cases the
     * listener is checked when the task runs, not when it is queued.
     */
    private void postCursotDemoteEvent(MsgCode msgCode,String log){
        if((ConfigurableInfoManager.getInstance().isSamplingRate("mpm_business_switch", "useLostInitMessageTipsV2",Long.valueOf(0L)))){
            MessageLog.e("messageUILoad", "demoteCursor|"+log+"|"+msgCode.toString());

            Event event = new Event();
            event.type = "event_type_lost_init_message_cursor";
            if(mScheduler instanceof TimeScheduler){
                TimeScheduler scheduler = (TimeScheduler)mScheduler;
                scheduler.run(new BaseRunnable() {
                    @Override
                    public void execute() {
                        if (mOutEventListener != null) {
                            mOutEventListener.onEvent(event);
                        }
                    }
                },400);
            }else{
                postEvent(event);
            }
        }
    }

    /**
     * Builds the window around a located cursor: one page in fetchType's direction, then
     * tryAppendOldDataInitAndPost adds older messages below the cursor and posts the combined
     * list.
     */
    private void loadMessageInit(FetchType fetchType, final int size, Map<String, Object> extInfo, Message cursor) {
        MessageLog.e("MessageDataProvider.MessageLink.",
                new StringBuilder("start loadMessage#").append(fetchType)
                        .append(", cursor:").append(null == cursor ? "null" : cursor.getCode())
                        .append("convCode:").append(conversation.getConversationCode()).toString());

        if (messageService != null){
            // The caller's map is copied, so the flags put here do not leak into extInfo, which
            // later reloads reuse.
            Map<String, Object> tempMap = new HashMap<>();
            if(extInfo!= null) {
                tempMap.putAll(extInfo);
            }
            tempMap.put("need_report_message_first",Boolean.FALSE);
            tempMap.put("needComposeData",true);


            listMessageByConversationCodeOrTag(conversation.getConversationCode(), cursor, size, fetchType, tempMap, new DataCallback<MessageResult>() {

                // Batches are collected in a LinkedHashSet, which keeps arrival order and drops
                // messages equal to one already seen in an earlier batch.
                Set<Message> mergeMessageSet = Collections.synchronizedSet(new LinkedHashSet<Message>());
                @Override
                public void onData(MessageResult messageResult) {
                    mergeMessageSet.addAll(messageResult.getData());
                }

                @Override
                public void onComplete() {

                    List<Message> finalMessages = new ArrayList<>();
                    // The cursor goes first, so it sits between the newer page and the older
                    // messages that tryAppendOldDataInit inserts at index 0.
                    finalMessages.add(cursor);
                    if (mergeMessageSet != null) {
                        finalMessages.addAll(mergeMessageSet);
                    }
                    tryAppendOldDataInitAndPost(size,cursor,finalMessages);
                }

                @Override
                public void onError(String code, String errorMsg, Object errorObj) {

                    MessageLog.e(TAG, "MessageDataProvider errorMsg = " + errorMsg + " errorObj = "
                            + JSON.toJSONString(errorObj));
                    // On failure only the cursor is posted. hasMore is 1 >= size, which is false
                    // for any size above 1, so no follow-up load is chained; for example, size 15
                    // gives false.
                    Event<List<Message>> event = new Event<>();
                    event.type = "event_type_message_load";
                    List<Message> content = new ArrayList<>();
                    //异常时只回传cursor
                    content.add(cursor);

                    event.content = content;
                    handleDataPostEvent(size,FetchType.FetchTypeOld,event, content.size() >= size);

                    mLoadingDataFlag = false;
                }
            });
        }

    }

    /**
     * Copies the cursor's identity, ordering and state fields into a new Message with new empty
     * ext, localExt and view maps. Values the UI put into those maps, such as "messageList" or
     * "linkTraceId", therefore do not go into the query. A null cursor gives null.
     */
    @Nullable
    private Message deepCopyCursor(@Nullable Message cursor) {
        Message node = null;
        if (cursor != null) {

            node = new Message();
            node.setConversationCode(cursor.getConversationCode());
            node.setCode(cursor.getCode());
            node.setSender(cursor.getSender());
            node.setReceiver(cursor.getReceiver());
            node.setMsgType(cursor.getMsgType());
            node.setOriginalData(cursor.getOriginalData());
            node.setSortTimeMicrosecond(cursor.getSortTimeMicrosecond());
            node.setSendTime(cursor.getSendTime());
            node.setModifyTime(cursor.getModifyTime());
            node.setSummary(cursor.getSummary());
            node.setTag(cursor.getTag());
            node.setStatus(cursor.getStatus());
            node.setReminder(cursor.getReminder());
            node.setReceiverState(cursor.getReceiverState());
            node.setSelfState(cursor.getSelfState());


            node.setExt(new HashMap<>(0));
            node.setLocalExt(new HashMap<>(0));
            node.setViewMap(new HashMap<>(0));
        }
        return node;
    }

    private void listMessageByConversationCodeOrTag(String conversationCode, Message cursor, int size, FetchType fetchType, Map<String, Object> tempMap, DataCallback<MessageResult> callback){

        // A non-empty mTag switches the query to listMessageByTag. The TagInfo uses the
        // conversation code passed in, while the code-based branch uses the provider's own
        // conversation code.
        TagInfo tagInfo = null;
        if(!TextUtils.isEmpty(mTag)) {
            tagInfo = new TagInfo();
            tagInfo.setTag(mTag);
            tagInfo.setConversationCode(conversationCode);
        }

        // Both branches wrap the callback in the same way: a trace is reported with
        // fullLink("500") before onComplete is forwarded, and dragFullLink runs before onError is
        // forwarded.
        if (messageService != null && callback != null) {
            if(tagInfo == null) {
                messageService.listMessageByConversationCode(conversation.getConversationCode(), deepCopyCursor(cursor), size, fetchType, tempMap, new DataCallback<MessageResult>() {
                    @Override
                    public void onData(MessageResult messageResult) {
                        callback.onData(messageResult);
                    }

                    @Override
                    public void onComplete() {
                        //sls埋点,成功拉取消息
                        fullLink("500");
                        callback.onComplete();
                    }

                    @Override
                    public void onError(String code, String errorMsg, Object errorObj) {
                        //拖拽
                        dragFullLink();
                        callback.onError(code, errorMsg, errorObj);
                    }
                });
            }else{
                messageService.listMessageByTag(tagInfo,deepCopyCursor(cursor),size,fetchType,tempMap,new DataCallback<MessageResult>(){

                    @Override
                    public void onData(MessageResult messageResult) {
                        callback.onData(messageResult);
                    }

                    @Override
                    public void onComplete() {
                        //sls埋点,成功拉取消息
                        fullLink("500");
                        callback.onComplete();
                    }

                    @Override
                    public void onError(String code, String errorMsg, Object errorObj) {
                        //拖拽
                        dragFullLink();
                        callback.onError(code, errorMsg, errorObj);
                    }
                });
            }
        } else {
            // Without a service or callback, nothing is queried and the callback is never invoked.
            MessageLog.e(TAG, "listMessageParamsError");
        }

    }

    private void fullLink(String bizStage) {

        MonitorProvider monitorProvider = ConfigManager.getInstance().getMonitorAdapter();
        FullLinkParam.Builder builder = null;
        // The "im_bc" data-source type selects the first builder argument 5, and every other type
        // selects 4. The remaining arguments are fixed for both.
        if (TextUtils.equals("im_bc", mType)) {
            builder = new FullLinkParam.Builder(5,
                    SdkLog.buildTraceId("1", "2"), "1", "2", bizStage, "400", "1000", 0);
        } else {
            builder = new FullLinkParam.Builder(4,
                    SdkLog.buildTraceId("1", "2"), "1", "2", bizStage, "400", "1000", 0);
        }

        // The device id and app key are attached before the monitor adapter is checked. The trace
        // is sent only when an adapter is configured.
        builder = builder.deviceId(Env.getUtDeviceId()).appKey(Env.getAppKey("im_cc"));
        if (monitorProvider != null) {
            monitorProvider.fullLink(builder.build());
        }

    }

    private void dragFullLink() {

        // The reported window spans 5 * 1000 on each side of now, in TimeStamp units; for example,
        // now = 1,000,000 gives 995,000 to 1,005,000.
        long curDate = TimeStamp.getCurrentTimeStamp();
        MonitorProvider monitorProvider = ConfigManager.getInstance().getMonitorAdapter();
        FullLinkDragParam param = null;
        if (TextUtils.equals("im_bc", mType)) {
            param = new FullLinkDragParam(
                    5,
                    "1", AccountContainer.getUserId(mIdentifier), curDate - 5 * 1000, curDate + 5 * 1000, null);
        } else {
            param = new FullLinkDragParam(
                    4,
                    "1", AccountContainer.getUserId(mIdentifier), curDate - 5 * 1000, curDate + 5 * 1000, null);
        }


        if (monitorProvider != null) {
            monitorProvider.dragFullLink(param);
        }

    }

    private void tryAppendOldDataInit(int size, Message cursor, List<Message> messages,DataCallback<List<Message>> outCallback){
        // The config value defaults to "1", so scroll alignment is on unless the switch explicitly
        // holds something else.
        String config = ConfigManager.getInstance()
                .getConfigurableInfoProvider().getConfig("mpm_business_switch",
                        "supportScrollAlignment", "1");
        boolean scrollAlign = (com.taobao.message.kit.util.TextUtils.equals("1", config));
        // An older page below the cursor is fetched when the current list is shorter than size or
        // scroll alignment is on. Otherwise the list is passed on unchanged.
        if (messages.size() < size || scrollAlign){
            if (messageService != null){
                Map<String, Object> tempMap = new HashMap<>();
                tempMap.put("need_report_message_first", Boolean.FALSE);
                tempMap.put("needComposeData",true);

                listMessageByConversationCodeOrTag(conversation.getConversationCode(), cursor, size, FetchType.FetchTypeOld, tempMap, new DataCallback<MessageResult>() {

                    Set<Message> mergeMessageSet = Collections.synchronizedSet(new LinkedHashSet<Message>());
                    @Override
                    public void onData(MessageResult messageResult) {
                        mergeMessageSet.addAll(messageResult.getData());
                    }

                    @Override
                    public void onComplete() {
                        MessageLog.e(TAG, "finish tryAppendOldDataInit");
                        if (mergeMessageSet != null) {
                            if(messages.size()>0){
                                // Older messages are inserted in front of the existing list, which
                                // starts with the cursor. For example, [cursor, n1, n2] plus an
                                // older batch [o1, o2] becomes [o1, o2, cursor, n1, n2]. The older
                                // batch keeps the service's order.
                                messages.addAll(0,mergeMessageSet);
                            }else {
                                messages.addAll(mergeMessageSet);
                            }
                        }
                        if (outCallback != null){
                            outCallback.onData(messages);
                            outCallback.onComplete();
                        }

                    }

                    @Override
                    public void onError(String code, String errorMsg, Object errorObj) {
                        if (outCallback != null){
                            outCallback.onError(code, errorMsg, errorObj);
                        }
                    }
                });
            }
        }else {
            // The list is passed on unchanged when it already fills a page and alignment is off.
            outCallback.onData(messages);
            outCallback.onComplete();
        }
    }

    /**
     * Posts the cursor window once the older messages are appended, and clears the loading flag
     * after the post is scheduled. On failure only the cursor is posted.
     */
    private void tryAppendOldDataInitAndPost(int size,Message cursor,List<Message> messages){
        tryAppendOldDataInit(size,cursor, messages, new DataCallback<List<Message>>() {

            List<Message> lastResult;
            @Override
            public void onData(List<Message> data) {
                lastResult = data;
            }

            @Override
            public void onComplete() {
                if (lastResult == null) {
                    lastResult = new ArrayList<>();
                    lastResult.add(cursor);
                }

                Event<List<Message>> event = new Event<>();
                event.type = "event_type_message_load";

                // The event carries the same list object that tryAppendOldDataInit filled in
                // place, not lastResult.
                event.content = messages;

                // hasMore means the combined list reached size. For example, size 15 with 1
                // cursor, 10 newer and 15 older messages gives 26 >= 15, which lets
                // handleDataPostEvent ask the merge hook for more.
                handleDataPostEvent(size, FetchType.FetchTypeOld, event,messages.size() >= size);
                mLoadingDataFlag = false;
            }

            @Override
            public void onError(String code, String errorMsg, Object errorObj) {
                MessageLog.e(TAG, "MessageDataProvider errorMsg = " + errorMsg + " errorObj = "
                        + JSON.toJSONString(errorObj));
                mLoadingDataFlag = false;
                Event<List<Message>> event = new Event<>();
                event.type = "event_type_message_load";
                List<Message> content = new ArrayList<>();
                //异常时只回传cursor
                content.add(cursor);

                event.content = content;
                handleDataPostEvent(size, FetchType.FetchTypeOld, event, content.size() >= size);
            }
        });
    }

    /**
     * Flattens each stored item together with its direct "messageList" children (one level only),
     * sorts the copy with the store comparator and returns the first element. An empty or null
     * list gives null.
     */
    private Message findOldMessage(List<Message> list) {
        if (list == null || list.size() == 0) {
            return null;
        } else {
            List<Message> orderList = new ArrayList<>();
            for (Message message : list) {
                orderList.add(message);
                if (message.getViewMap().get("messageList") != null) {
                    orderList.addAll((List<Message>) message.getViewMap().get("messageList"));
                }
            }
            Collections.sort(orderList, mComparator);
            return orderList.get(0);
        }
    }

    /**
     * Same flattening and sort as findOldMessage, but returns the last element.
     */
    private Message findNewMessage(List<Message> list) {
        if (list == null || list.size() == 0) {
            return null;
        } else {
            List<Message> orderList = new ArrayList<>();
            for (Message message : list) {
                orderList.add(message);
                if (message.getViewMap().get("messageList") != null) {
                    orderList.addAll((List<Message>) message.getViewMap().get("messageList"));
                }
            }
            Collections.sort(orderList, mComparator);
            return orderList.get(orderList.size()-1);
        }
    }

    /*****
     * 从加载结果中找出最老的消息
     */
    private Message findOldMessageFromLoad(Event<?> event) {
        // Sorts the event's own list in place. The listener that receives the event afterwards
        // therefore sees its messages in comparator order.
        List<Message> list = (List<Message>) event.content;
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            Collections.sort(list, mComparator);
            return list.get(0);
        }
    }

    /*****
     * 加载更多
     */
    public void loadMoreAsync(final FetchType fetchType, final int size, final Map<String, Object> extInfo) {
        // This early check saves scheduling a task. The task checks the flag again, because
        // another load may start before it runs.
        if (mLoadingDataFlag) {
            return;
        }
        retryCount = 0;
        loadMoreAsync(fetchType, size, extInfo, null);
    }

    /**
     * The cursor is passed in when handleDataPostEvent chains a follow-up load. When it is null,
     * the task derives one from the store.
     */
    private void loadMoreAsync(final FetchType fetchType, final int size, final Map<String, Object> extInfo, final Message oldMessageCursor) {
        MessageLog.e("messageUILoad", " loadMoreAsync ");
        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                MessageLog.e("messageUILoad", " start loadMoreAsync");
                if (mLoadingDataFlag) {
                    MessageLog.e("messageUILoad", " loadMoreAsync return ");
                    return;
                }

                mLoadingDataFlag = true;

                //此处滞空处理，不向下刷新，只有在需要最近消息的时候才刷新最近消息
                if(!mLostPartFetchNewMessage && fetchType == FetchType.FetchTypeNew){
                    mLoadingDataFlag = false;
                    Event<List<Message>> event = new Event<>();
                    event.type = "event_type_message_load";
                    List<Message> content = new ArrayList<>();
                    event.content = content;
                    postEvent(event);
                    return;
                }
                Message cursor = oldMessageCursor;

                if (cursor == null) {
                    cursor = getCursor(fetchType);
                }
                // Once 3 loads have run, the task clears the loading flag and returns.
                if(retryCount < 3) {
                    loadMessage(fetchType, size, extInfo, cursor, TYPE_NONE_RESET);
                    retryCount++;
                } else {
                    mLoadingDataFlag = false;
                }
            }
        });
    }

    private void loadMessage(final FetchType fetchType, final int size, final Map<String, Object> extInfo, final Message cursor, final int reset) {
        final Map<String, Object> tempMap = new HashMap<>();
        MessageLog.e("messageUILoad", " start loadMessage "+conversation.getConversationCode()+" "+mIdentifier);
        tempMap.put("new_conversation", conversation);
        tempMap.put("need_report_message_first",Boolean.FALSE);
        tempMap.put("needComposeData",true);


        // The trace id is passed to the service in tempMap and also used to report errors from
        // this load.
        String traceId = LinkMonitor.getInstance(mIdentifier).startTrace(
                "imMsgLoad",
                MessageMonitorHelper.getMonitorInfoMap(conversation.getConversationIdentifier().getTarget().getTargetId(),
                conversation.getConversationIdentifier().getBizType(),conversation.getConversationCode(),
                size),new CountInfo(SystemClock.uptimeMillis(),"performance"));
        tempMap.put("linkTraceId",traceId);

        Message queryCursor;

        // The load hook may replace the cursor. Its null answer keeps the caller's cursor, and
        // without a hook the caller's cursor is used.
        if(mIMessageLoadHook != null){
            Message customCursor = mIMessageLoadHook.customCursor(conversation,cursor,getObservableList());
            queryCursor = customCursor == null ? cursor : customCursor;
        }else{
            queryCursor = cursor;
        }


        if (messageService != null) {
            listMessageByConversationCodeOrTag(conversation.getConversationCode(), queryCursor, size, fetchType, tempMap, new DataCallback<MessageResult>() {
                // Per-request state: isFirst ends the slow-batch check after the first non-empty
                // cursorless batch, startTime measures load time, and the set collects every kept
                // message for onComplete.
                protected boolean isFirst = true;
                private long firstOnDataTime = 0;
                private  final long startTime = SystemClock.uptimeMillis();
                private Set<Message> mMessageHashSet = Collections.synchronizedSet(new LinkedHashSet<Message>());

                @Override
                public void onData(MessageResult messageResult) {
                    MessageLog.e("messageUILoad", "loadMessage onData(" + ((messageResult == null || messageResult.getData() == null) ? "null" : messageResult.getData().size()));
                    List<Message> messageList = new ArrayList<>();
                    if (messageResult != null) {
                        ishasMore = messageResult.isHasMore();
                        if(messageResult.getData() != null && messageResult.getData().size() >0){
                            // Cut-off filter. For example, with mValidTimeStamp 1000 and send
                            // times 1200, 900 and 1100, the batch keeps 1200 and 1100, and
                            // ishasMore becomes false.
                            if(mValidTimeStamp >0){
                                for (Message message : messageResult.getData()) {
                                    if(message.getSendTime() < mValidTimeStamp){
                                        //早于截止时间戳的消息不加载，且不再加载更多
                                        ishasMore = false;
                                        continue;
                                    }
                                    messageList.add(message);
                                }
                            }else{
                                messageList.addAll(messageResult.getData());
                            }
                        }
                    }
                    long useTime = SystemClock.uptimeMillis() - startTime;
                    // isFirst is only cleared on the cursorless path, so for cursor loads every
                    // batch slower than 3000 ms is reported, not just the first.
                    if(isFirst) {
                        MessageLog.e("messageUILoad", "****load onData  use time is " + useTime+"  " +messageList.size()+" "+conversation.getConversationCode()+" "+mIdentifier);
                        if(useTime > 3000){
                            slsReportError(useTime);
                        }
                    }
                    // Cursorless loads post each batch as soon as it arrives, so the first screen
                    // does not wait for onComplete. Their first non-empty batch also goes to the
                    // hook's loadMessageAfter, with no callback.
                    if (queryCursor == null) {
                        dealOnLoadData(messageList, size, reset, queryCursor, fetchType, extInfo);

                        if (isFirst && messageList.size() > 0) {
                            if (mIMessageLoadHook != null) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("dataSource", mType);
                                mIMessageLoadHook.loadMessageAfter(conversation, map, queryCursor,
                                        new ArrayList<>(messageList), null);
                            }
                            isFirst = false;
                        }
                    }

                    if (messageList.size() > 0) {
                        mMessageHashSet.addAll(messageList);
                    }

                }

                @Override
                public void onComplete() {
                    synchronized (this) {
                        Message resetCursor;
                        // Reset loads are started with a null cursor. Taking one from the store
                        // lets doLoadMessageAfter post the full result with its reset type,
                        // because it posts only when a cursor is present; an empty store still
                        // gives null. This runs before handleDataPostEvent clears the store.
                        if (reset != TYPE_NONE_RESET) {
                            resetCursor = getCursor(fetchType); //此处从内部获取cursor
                        } else {
                            resetCursor = queryCursor;
                        }
                        doLoadMessageAfter(startTime, new ArrayList<>(mMessageHashSet), size, reset, resetCursor, fetchType);
                    }
                    // Only cursorless loads mark preload complete. Their batches were already
                    // posted in onData, so onComplete here only finishes the flag and the
                    // all-finish check.
                    if (queryCursor == null) {
                        isPreLoadComplete.getAndSet(true);
                    }
                    long useTime = SystemClock.uptimeMillis() - startTime;

                    MessageLog.e("messageUILoad", "****load Complete  use time is " + useTime+"  " +mMessageHashSet.size());
                    MessageMonitor.commitMessageLoadStat(mType,conversation.getConversationIdentifier().getEntityType(),useTime,firstOnDataTime,size);
                }

                @Override
                public void onError(String code, String errorMsg, Object errorObj) {
                    // On failure: mark preload incomplete for cursorless loads, release the flag,
                    // show a debug-only toast, report to the link monitor and post all-finish.
                    // Whatever batches arrived before the error are then posted.
                    MessageLog.e(TAG, "loadMessage onError errorMsg = " + errorMsg + " errorObj = "
                            + JSON.toJSONString(errorObj));
                    if (queryCursor == null) {
                        isPreLoadComplete.set(false);
                    }
                    mLoadingDataFlag = false;

                    if(Env.isDebug())
                        UIHandler.post(new BaseRunnable() {
                            @Override
                            public void execute() {
                                Toast.makeText(Env.getApplication(), "加载消息失败:" + errorMsg, Toast.LENGTH_LONG).show();
                            }
                        });

                    LinkMonitor.getInstance(mIdentifier).reportError(traceId,new MonitorErrorInfo(code,errorMsg,errorObj,"chatLoadMessage",mType,null));

                    postLoadFinish();

                    dealOnLoadData(new ArrayList<>(mMessageHashSet), size, reset, queryCursor, fetchType, extInfo);
                }
            });
        }

    }

    /**
     * With mRangeFlag, the direction chooses the newest or oldest stored message. Without it the
     * oldest is always used. mSkipMergeFlag chooses between the store ends and a search that
     * includes merged children.
     */
    private Message getCursor(FetchType type){
        if(mRangeFlag){
            return mSkipMergeFlag?(FetchType.FetchTypeNew.equals(type)?getNewData():getOldData()):(FetchType.FetchTypeNew.equals(type)?findNewMessage(getObservableList()):findOldMessage(getObservableList()));
        }else{
            return mSkipMergeFlag?getOldData():findOldMessage(getObservableList());
        }
    }


    private void dealOnLoadData(List<Message> messageList, final int size,int reset,Message cursor,FetchType fetchType) {
        dealOnLoadData(messageList,size,reset,cursor,fetchType,null);
    }
    /**
     * Turns a finished page into a load event for handleDataPostEvent. arg1 carries the reset
     * type, and arg2 is true only for cursorless loads.
     */
    private void dealOnLoadData(List<Message> messageList, final int size,int reset,Message cursor,FetchType fetchType, Map<String, Object> extInfo) {

        // A null list, or a result that is just the cursor itself, means nothing beyond the anchor
        // came back. An empty event is posted without going through handleDataPostEvent, so even a
        // reset load leaves the store uncleared.
        if(messageList == null || ((cursor !=null && messageList.size() ==1 && cursor.equals(messageList.get(0))))){
            Event<List<Message>> event = new Event<>();
            event.type = "event_type_message_load";
            event.content = new ArrayList<>();
            event.arg1 = reset;
            event.arg2 = false;
            postEvent(event);
            return;
        }



        Event<List<Message>> event = new Event<>();
        event.type = "event_type_message_load";
        event.arg2 = cursor == null;
        int dataCount = messageList.size();
        event.content = messageList;
        event.arg1 = reset;
        event.ext = new HashMap<>();
        // The cursor's local ext flags, such as "arriveTag", are copied into the event so the
        // listener can read them along with the page.
        if(cursor != null && cursor.getLocalExt()!=null) {
            event.ext.putAll(cursor.getLocalExt());
        }
        // hasMore here means the page came back full, not the service flag. For example, size 15
        // with 15 messages gives true, and 9 messages gives false.
        handleDataPostEvent(size, fetchType, event, dataCount >= size,reset);
    }

    /**
     * Decides only from ishasMore; size and dataCount do not affect the outcome.
     */
    private void checkLoadIsAllFinish(int size,int dataCount){
        if(!ishasMore){
            MessageLog.e("messageUILoad", "send load IsAllFinish event ");
            Event<List<Message>> event = new Event<>();
            event.type = "event_type_message_load_all_finish";
            event.content = new ArrayList<>();
            postEvent(event);
        }
    }

    /**
     * Sends the all-finish event regardless of ishasMore. Used after a load error.
     */
    private void postLoadFinish(){
        Event<List<Message>> event = new Event<>();
        event.type = "event_type_message_load_all_finish";
        event.content = new ArrayList<>();
        postEvent(event);
    }

    private List<Message> getMessageByCodes(List<MsgCode> msgCodes) {
        List<Message> list = new ArrayList<>();
        for (MsgCode code : msgCodes) {
            // getDataById may return null for unknown codes. Those are skipped.
            Message message = getDataById(code);
            if (message != null) {
                list.add(message);
            }
        }
        return list;
    }

    /**
     * Deletes stored messages by code through the service, including every merged child found
     * recursively. Only the top-level messages are then removed from the store and reported, on
     * the scheduler. Empty input, or codes with no stored message, return without calling the
     * service.
     */
    public void remove(List<MsgCode> messageCodes) {
        if (messageCodes == null || messageCodes.size() == 0) {
            return;
        }

        List<Message> deletedMsgList = getMessageByCodes(messageCodes);
        if (deletedMsgList.size() == 0){

            return;
        }
        List<Message> allRemoveMsgs = new ArrayList<>();
        allRemoveMsgs.addAll(deletedMsgList);

        // allRemoveMsgs already holds the top-level messages; the recursion appends every nested
        // "messageList" child.
        getAlldeleteMessageRecurse(deletedMsgList, allRemoveMsgs);

        if (messageService != null) {
            messageService.deleteMessage(allRemoveMsgs, null, new DataCallback<Map<MsgCode, Boolean>>() {
                @Override
                public void onData(Map<MsgCode, Boolean> map) {
                    mScheduler.run(new BaseRunnable() {
                        @Override
                        public void execute() {
                            removeDataList(deletedMsgList);
                            postDeleteMessageEvent(true,deletedMsgList);
                        }
                    });
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String code, String errorMsg, Object errorObj) {
                    // On failure the error is reported and a delete event with an empty list is
                    // posted, using the same event type as success.
                    MessageLinkGuardian.msgDPLoadMonitor("msg_dp_exception",mIdentifier,"removeMessage_"+errorMsg,code+"|"+errorMsg);

                    mScheduler.run(new BaseRunnable() {
                        @Override
                        public void execute() {
                            postDeleteMessageEvent(false,new ArrayList<Message>());
                        }
                    });
                }
            });
        }
    }

    /**
     * Registers the service listener once, then adds and starts the filter, merge and optional
     * bcContentEmpty hooks in that order. The view-map hook is only started, not added as a
     * data-provider hook.
     */
    @Override
    public void onStart() {
        if (isStart) {
            return;
        }
        super.onStart();
        if (messageEventListener == null) {
            if (messageService != null) {
                messageEventListener = new MessageEventListener();
                messageService.addEventListener(messageEventListener);
            }
        }
        if (messageHook != null) {
            addDataProviderHook(messageHook);
            messageHook.onStart();
        }
        if (mergeHook != null) {

            addDataProviderHook(mergeHook);
            mergeHook.onStart();
        }
        if (bcContentEmpty != null){
            addDataProviderHook(bcContentEmpty);
            bcContentEmpty.onStart();
        }
        if(mMessageViewMapHook != null){
            mMessageViewMapHook.onStart();
        }
        isStart = true;
    }

    /**
     * Detaches in the same order as onStart, stopping each hook before removing it. Clearing both
     * preload flags means a reused store is not replayed by checkInitFinish. isStart stays set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageEventListener != null) {
            if (messageService != null) {
                messageService.removeEventListener(messageEventListener);
            }
            messageEventListener = null;
        }
        if (messageHook != null) {
            messageHook.onStop();
            removeDataProviderHook(messageHook);
        }
        if (mergeHook != null) {

            mergeHook.onStop();
            removeDataProviderHook(mergeHook);
        }

        if (bcContentEmpty != null){
            bcContentEmpty.onStop();
            removeDataProviderHook(bcContentEmpty);
        }

        if(mMessageViewMapHook != null){
            mMessageViewMapHook.onStop();
        }

        synchronized (this) {
            removeMessageLoadHook();
        }
        isPreLoadComplete.set(false);
        isPreLoadOnDataComplete.set(false);
    }



    private void removeMessageLoadHook() {
        mIMessageLoadHook = null;
    }

    /**
     * Splits the event's messages by status. Status 1 is removed from the store and every other
     * status is added in fetchType's direction. For example, [a(0), b(1), c(2)] adds a and c and
     * removes b. A null or empty list is only logged.
     */
    private void updateDataFromEvent(FetchType fetchType,Event<?> event) {
        if(event == null) return;
        List<Message> list = (List<Message>) event.content;
        if(list == null || list.isEmpty()){
            MessageLog.e("messageUILoad", "handleDataPostEvent  size is 0");
            return;
        }
        List<Message> addList = new ArrayList<>();
        List<Message> removeList = new ArrayList<>();
        for (Message message : list) {
            if (message.getStatus() == 1) {
                removeList.add(message);
            } else {
                addList.add(message);
            }
        }
        if (!addList.isEmpty()) {
            addData(addList,fetchType);
        }

        if (!removeList.isEmpty()) {
            removeDataList(removeList);
        }
    }

    /**
     * Same split as updateDataFromEvent, but only messages whose code is already stored are
     * re-added. A push for a message outside the window therefore does not insert it. Status-1
     * messages are removed either way.
     */
    private void updateExistDataFromMessage(FetchType fetchType, List<Message> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        List<Message> addList = new ArrayList<>();
        List<Message> removeList = new ArrayList<>();
        for (Message message : messages) {
            if (message.getStatus() == 1) {
                removeList.add(message);
            } else {
                if(mDataManager.getDataById(message.getCode())!=null) {
                    addList.add(message);
                }
            }
        }
        if (!addList.isEmpty()) {
            addData(addList,fetchType);
        }

        if (!removeList.isEmpty()) {
            removeDataList(removeList);
        }
    }

    /**
     * Dispatch happens on the scheduler, and the listener is checked when the task runs. A null
     * event is dropped.
     */
    private void postEvent(Event event) {
        if(event!= null) {
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    if (mOutEventListener != null) {
                        mOutEventListener.onEvent(event);
                    }
                }
            });
        }
    }

    private void handleDataPostEvent(final int size, final FetchType fetchType, final Event<?> event, final boolean hasMore) {
        handleDataPostEvent(size,fetchType,event,hasMore,TYPE_NONE_RESET);
    }

    /**
     * Applies a load result on the scheduler: clears the store for reset types, adds the result,
     * may chain a follow-up load, then hands the event to the listener.
     */
    private void handleDataPostEvent(final int size, final FetchType fetchType, final Event<?> event, final boolean hasMore, final int reset) {
        if(event != null) {
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    if(reset == TYPE_RESET_FROM_INIT){
                        MessageLog.e("messageUILoad","handleDataPostEvent clear");
                        mDataManager.clearData();
                        mLostPartFetchNewMessage = false;  //全量更新，则不再 部分数据获取新的消息修复
                    }

                    if(reset == TYPE_RESET_FROM_CURSOR){
                        mDataManager.clearData();
                    }
                    // A newer-direction page that came back short means the newest messages are
                    // now stored, so the window is complete.
                    if(!hasMore && fetchType == FetchType.FetchTypeNew){
                        mLostPartFetchNewMessage = false; // 不存在更新消息，也是全量更新
                    }
                    MessageLog.e("messageUILoad", " start updateDataFromEvent ");
                    updateDataFromEvent(fetchType,event);

                    // Measured after the result is added, so the check below compares what the
                    // store actually shows against the page size.
                    int dataSize = getObservableList().size();

                    boolean needLoad = false;
                    try {
                        // For a full page, the merge hook may return an older message to continue
                        // from. The flag is released first so the scheduled follow-up passes its
                        // guard.
                        if (hasMore) {
                            Message oldMessage = mergeHook.loadMergeMore(event, fetchType, size);
                            if (oldMessage != null) {
                                needLoad = true;
                                mLoadingDataFlag = false;
                                loadMoreAsync(fetchType, size, null, oldMessage);
                            } else {
                                // When the merge hook reports its page-count limit, needLoad stops
                                // the short-page load below.
                                if (mergeHook.isMergeLoadMorePageCountMax(event)) {
                                    needLoad = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any hook exception is treated as no follow-up. The short-page check
                        // below then decides on its own.
                        needLoad = false;
                        if (Env.isDebug()) {
                            e.printStackTrace();
                        }
                    }
                    // A full page that still leaves the store under size leads to a fetch of at
                    // least 50 older messages, starting from the oldest in this batch. For
                    // example, size 15 and a store showing 9 lead to a fetch of 50.
                    if(!needLoad && dataSize < size && hasMore){
                        mLoadingDataFlag = false;
                        Message message = findOldMessageFromLoad(event);
                        int querySize = size;
                        if (querySize < 50) {
                            querySize = 50;
                        }
                        loadMoreAsync(FetchType.FetchTypeOld, querySize, null, message);
                        needLoad = true;
                    }
                    MessageLog.e("messageUILoad", " handleDataPostEvent post event " + mOutEventListener);
                    // The event is delivered even when a follow-up load was scheduled. Without a
                    // listener, the waiting-data flag is set instead.
                    if (mOutEventListener != null) {
                        mOutEventListener.onEvent(event);
                    } else {
                        isPreLoadOnDataComplete.set(true);
                    }
                }
            });
        }
    }

    /**
     * Returns true at once; the removal and the delete event run later on the scheduler. In debug
     * builds a failure is rethrown from the task, otherwise it is logged.
     */
    public boolean removeMsgDataList(List<Message> list) {

        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                try {

                    removeDataList(list);
                    postDeleteMessageEvent(true,list);
                }catch (Exception e){
                    e.printStackTrace();
                    if (Env.isDebug()){
                        throw new RuntimeException(e);
                    }
                    MessageLog.e("BaseRunnable",e);
                }
            }
        });

        return true;
    }

    /**
     * Removes on the calling thread, with no scheduling and no delete event.
     */
    public boolean removeMsgDataInThread(List<Message> list) {

        removeDataList(list);
        return true;
    }

    /**
     * Returns true at once; the add and the arrive event run later on the scheduler.
     */
    public boolean addMsgData(List<Message> list,FetchType fetchType) {

        mScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                addData(list,fetchType);
                postAddMessageEvent(list);
            }
        });
        return true;
    }

    /**
     * Calls the listener on the current thread. The success flag is not put into the event.
     */
    private void postDeleteMessageEvent(boolean success,List<Message> list) {

        Event<List<Message>> event = new Event<>();
        event.type = "event_type_message_delete";
        event.content = list;
        if (mOutEventListener != null) {
            mOutEventListener.onEvent(event);
        }
    }

    private void postAddMessageEvent(List<Message> list) {
        Event<List<Message>> event = new Event<>();
        event.type = MessageConstant.Event.MESSAGE_ARRIVE_EVENT_TYPE;
        event.content = list;
        if (mOutEventListener != null) {
            mOutEventListener.onEvent(event);
        }
    }

    private void postUpdateMessageEvent(List<Message> list) {
        Event<List<Message>> event = new Event<>();
        event.type = "event_type_data_update";
        event.content = list;
        if (mOutEventListener != null) {
            mOutEventListener.onEvent(event);
        }

    }

    /**
     * The message is in both content and arg1, and the progress value is in arg3.
     */
    private void postUploadEvent(Message messageDo, int progress) {
        Event<Message> event = new Event<>();
        event.type = MessageConstant.Event.MESSAGE_UPLOAD_PROGRESS_EVENT_TYPE;
        event.content = messageDo;
        event.arg1 = messageDo;
        event.arg3 = progress;
        MessageLog.e(TAG, "postUploadEvent progress is " + progress);
        if (mOutEventListener != null) {
            mOutEventListener.onEvent(event);
        }
    }

    /**
     * Depth-first walk over nested "messageList" view-map entries, appending every child to
     * allRemoveMsgs. For example, A holding [B] with B holding [C] adds B and then C. Duplicates
     * are not filtered.
     */
    private void getAlldeleteMessageRecurse(List<Message> deleteMsgList, List<Message> allRemoveMsgs) {
        if (deleteMsgList == null || deleteMsgList.isEmpty()) {
            return;
        }
        for (int index = 0; index < deleteMsgList.size(); index++) {
            Message message = deleteMsgList.get(index);
            if (message.getViewMap() != null && message.getViewMap().get("messageList") != null) {
                List<Message> list = (List<Message>) message.getViewMap().get("messageList");
                allRemoveMsgs.addAll(list);
                getAlldeleteMessageRecurse(list, allRemoveMsgs);
            }
        }
    }



    /**
     * Without a hook or data, this goes straight to the delayed posting. With a hook and no
     * cursor, the batches were already posted in onData, so only the all-finish check runs and the
     * flag is released. Otherwise the hook's loadMessageAfter runs first and posting continues in
     * its callback.
     */
    private void doLoadMessageAfter(long loadBeginTime, List<Message> messageList, int size, int reset, Message cursor, FetchType fetchType){
        if(mIMessageLoadHook == null || messageList == null || messageList.size() <= 0){
            MessageLog.e("messageUILoad", "doLoadMessageAfter dealOnLoadData ");
            dealReportMessageDelay(loadBeginTime, size, messageList, cursor, reset, fetchType);
            return;
        }

        if(cursor == null){
            checkLoadIsAllFinish(size,messageList.size());
            mLoadingDataFlag = false;
            return ;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("dataSource", mType);
        mIMessageLoadHook.loadMessageAfter(conversation, map, cursor,new ArrayList<>( messageList), new IMessageResPreLoadCallBack() {
            @Override
            public void onMessageResLoadComplete(List<Message> resList) {
                MessageLog.e("messageUILoad", "after res time: " + (loadBeginTime - SystemClock.uptimeMillis()));
                dealReportMessageDelay(loadBeginTime,size,messageList,cursor,reset,fetchType);
                mLoadingDataFlag = false;
            }
        });
    }

    /**
     * Cursor loads are posted no sooner than 500 ms after the load began. For example, a 120 ms
     * load waits 380 ms, while a 700 ms load gives -200 and posts at once. Cursorless loads never
     * wait. A scheduler that is not a TimeScheduler runs the post without delay.
     */
    private void dealReportMessageDelay(final long loadBeginTime, final int size, final List<Message> messageList, final Message cursor, final int reset,final FetchType fetchType){
        long delayTime = checkShouldReportMessageDelay(loadBeginTime);
        if(cursor == null || delayTime <= 0){
            doLoadMessageAfter(size, messageList, cursor, reset, fetchType);
            return;
        }
        if(mScheduler instanceof  TimeScheduler) {
            TimeScheduler scheduler = (TimeScheduler)mScheduler;
            scheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    doLoadMessageAfter(size, messageList, cursor, reset, fetchType);
                }
            },delayTime);
        }else{
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    doLoadMessageAfter(size, messageList, cursor, reset, fetchType);
                }
            });
        }
    }

    /**
     * Remaining time of the 500 ms minimum, in uptime milliseconds. It is negative once more than
     * 500 ms have passed.
     */
    private long checkShouldReportMessageDelay(long loadBeginTime){
        long shouldReportMessageDelay = 500;
        return shouldReportMessageDelay -(SystemClock.uptimeMillis()-loadBeginTime);
    }


    /**
     * Runs the all-finish check, posts the page only when a cursor exists, and always releases the
     * loading flag.
     */
    private void doLoadMessageAfter(int size, List<Message> messageList, Message cursor, int reset, FetchType fetchType){
        checkLoadIsAllFinish(size, messageList.size());
        if (cursor != null) {
            dealOnLoadData(messageList, size, reset, cursor,fetchType);
        }
        mLoadingDataFlag = false;
    }


    public String getType() {
        return mType;
    }




    public IMessageLoadHook getIMessageLoadHook() {
        return mIMessageLoadHook;
    }

    /**
     * The hook is read by loadMessage, doLoadMessageAfter and onMessageArrive; onDestroy clears
     * it.
     */
    public void setIMessageLoadHook(IMessageLoadHook IMessageLoadHook) {
        mIMessageLoadHook = IMessageLoadHook;
    }


    /**
     * Lets callers release or force the load guard from outside, for example when a load they
     * started has no callback that clears it.
     */
    public void setLoadingDataFlag(boolean flag){
        mLoadingDataFlag = flag;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public AtomicBoolean getIsPreLoadOnDataComplete() {
        return isPreLoadOnDataComplete;
    }

    /**
     * Replaces the flag object itself, so a reference obtained earlier from the getter no longer
     * sees changes.
     */
    public void setIsPreLoadOnDataComplete(AtomicBoolean isPreLoadOnDataComplete) {
        this.isPreLoadOnDataComplete = isPreLoadOnDataComplete;
    }


    /**
     * Null when there is no merge hook; otherwise the merge hook answers.
     */
    public Message getMergeMessage(MsgCode msgCode){
        if(mergeHook != null){
            return mergeHook.getMergeMessage(msgCode);
        }
        return null;
    }

    private void handleLikeMesssage(){
    }



    /**
     * Receives service pushes. Each callback moves its work onto the scheduler before reading or
     * changing the store.
     */
    private class MessageEventListener implements MessageEventListenerWithDataCompose {

        /**
         * Ignores updates for codes that are not stored. A "sendTime" delta reorders the window: a
         * partial window triggers reload, and a change to the oldest-cursor message triggers
         * initReload; either one stops the loop. Other updates with that delta are re-sorted in
         * place. Updates without that delta are refreshed and announced only when the window is
         * not partial.
         */
        @Override
        public void onMessageUpdate(List<NtfMessageUpdate> messages) {
            if(CollectionUtil.isEmpty(messages)){
                return;
            }
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {

                    Message cursor = getCursor(FetchType.FetchTypeOld);
                    List<NtfMessageUpdate> sendTimeChangeMsg = new ArrayList<>();
                    List<Message> messageList = new ArrayList<>();

                    for(NtfMessageUpdate update:messages){
                        if(!getId2ItemMap().containsKey(update.getMessage().getCode())){
                            continue;
                        }

                        if(update.getDelta() != null && update.getDelta().containsKey("sendTime")){
                            MessageLog.e("messageUILoad","sendTimeChanged");
                            if(mLostPartFetchNewMessage){
                                reload(FetchType.FetchTypeOld);
                                break;
                            }else {
                                if(update.getMessage().equals(cursor)) {
                                    initReload();
                                    break;
                                }else{
                                    messageList.add(update.getMessage());
                                }
                            }
                        }else{
                            sendTimeChangeMsg.add(update);
                        }

                    }

                    if(!CollectionUtil.isEmpty(messageList)){
                        // A strict update in the newer direction re-places each message whose send
                        // time changed, instead of appending it again.
                        mDataManager.updateDataStrict(messageList,FetchType.FetchTypeNew);
                    }

                    if(!mLostPartFetchNewMessage){

                        List<Message> cursorList = new ArrayList<>();
                        for (NtfMessageUpdate update : sendTimeChangeMsg) {
                            cursorList.add(update.getMessage());
                        }

                        Event<List<Message>> messageEvent = new Event<>();
                        messageEvent.content = cursorList;
                        updateExistDataFromMessage(FetchType.FetchTypeOld, cursorList);
                        postUpdateMessageEvent(cursorList);
                    }

                }
            });
        }


        @Override
        public void onMessageArrive(List<Message> messages) {

            MessageLog.ftl(new MessageLog.FormatLog.Builder()
                    .type(0)
                    .module(4)
                    .point(8)
                    .ext("size",String.valueOf(CollectionUtil.isEmpty(messages)?0:messages.size()))
                    .build());

            // With a load hook, the hook processes the arrivals first and hands back the list to
            // apply. Without one, the list is applied directly. Both cases finish on the
            // scheduler.
            synchronized (this) {

                if (mIMessageLoadHook != null) {

                    mIMessageLoadHook.arriveMessageAfter(conversation, new HashMap<String, Object>(), null,
                            new ArrayList<>(messages), new IMessageResPreLoadCallBack() {
                                @Override
                                public void onMessageResLoadComplete(List<Message> messageList) {

                                    mScheduler.run(new BaseRunnable() {
                                        @Override
                                        public void execute() {
                                            onMessageArriveImpl(messageList);
                                        }
                                    });


                                }
                            });

                } else {
                    mScheduler.run(new BaseRunnable() {
                        @Override
                        public void execute() {
                            onMessageArriveImpl(messages);
                        }
                    });
                }
            }
        }


        /**
         * A null list becomes empty. Arrivals into a partial window are ignored, because a later
         * full reload fetches them. Kept messages get "arriveTag" in local ext and the trace id in
         * their view map, are added in the newer direction and are announced.
         */
        private void onMessageArriveImpl(List<Message> messages){

            if(messages == null){
                messages = new ArrayList();
            }
            if(!mLostPartFetchNewMessage) {
                String traceId = LinkMonitor.getInstance(mIdentifier).createTraceId("imMsgReceive", null, new CountInfo("imMsgReceive"));
                List<Message> filterList = new ArrayList<>();
                for (Message message : messages) {
                    // With a tag filter, messages from another tag are skipped.
                    if(!TextUtils.isEmpty(mTag) && !TextUtils.equals(mTag,message.getTag())){
                        continue;
                    }
                    message.getLocalExt().put("arriveTag", true);
                    if (!TextUtils.isEmpty(traceId)) {
                        message.getViewMap().put("linkTraceId", traceId);
                    }
                    filterList.add(message);
                }

                Event<List<Message>> event = new Event<>();

                event.content = filterList;
                updateDataFromEvent(FetchType.FetchTypeNew,event);
                postAddMessageEvent(filterList);
            }
        }

        /**
         * Sent messages whose code is not stored are added as new (skipped for a partial window).
         * Stored ones with any status other than 0 or 13 only get their status and progress
         * updated in place plus an upload-progress event. Statuses 0 and 13 replace the stored
         * copy and send an update event.
         */
        @Override
        public void onMessageSend(List<SendMessageProgress> progresses) {
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    if(progresses==null){
                        return;
                    }
                    List<Message> newMessageDoList = new ArrayList<>();
                    List<SendMessageProgress> updateMessageDoList = new ArrayList<>();

                    for(SendMessageProgress progress : progresses){
                        if(getId2ItemMap().containsKey(progress.getMessage().getCode())){
                            updateMessageDoList.add(progress);
                        }else{
                            newMessageDoList.add(progress.getMessage());
                        }
                    }
                    if (newMessageDoList.size() > 0 && !mLostPartFetchNewMessage) {
                        Event<List<Message>> event = new Event<>();
                        event.content = newMessageDoList;

                        updateDataFromEvent(FetchType.FetchTypeNew,event);
                        postAddMessageEvent(newMessageDoList);
                    }


                    if (updateMessageDoList.size() > 0) {
                        for (SendMessageProgress progress : updateMessageDoList) {
                            if(progress.getMessage().getStatus() != 0  && progress.getMessage().getStatus() != 13){
                                MessageStatusHandle.updateMessageStatus(getId2ItemMap(),progress.getMessage().getCode(),progress.getMessage().getStatus(),progress.getProgress());
                                postUploadEvent(progress.getMessage(),progress.getProgress());
                                continue;
                            }

                            Event<List<Message>> event = new Event<>();
                            event.content = Collections.singletonList(progress.getMessage());
                            updateDataFromEvent(FetchType.FetchTypeOld,event);
                            postUpdateMessageEvent(Collections.singletonList(progress.getMessage()));
                        }
                    }
                }
            });
        }

        /**
         * Runs even for a partial window. Each stored message is set to status 1 and removed. The
         * update event is sent even when no stored message matched, in which case its list is
         * empty.
         */
        @Override
        public void onMessageDelete(List<NtfMessageStatusUpdate> progresses) {
            if(progresses == null){
                return;
            }
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    List<Message> messageDoList = new ArrayList<>();
                    Map<MsgCode, Message> map = getId2ItemMap();
                    if (map != null) {
                        Message messageDo;
                        for (NtfMessageStatusUpdate progress : progresses) {
                            messageDo = map.get(progress.getCode());
                            if (messageDo != null) {
                                messageDo.setStatus(1);
                                messageDoList.add(messageDo);
                            }
                        }
                        if (messageDoList.size() > 0) {
                            removeDataList(messageDoList);
                        }
                    }

                    postUpdateMessageEvent(messageDoList);
                }
            });

        }

        /**
         * For a non-partial window, each stored message is set to status 2, the stored copies are
         * refreshed and an update event is sent.
         */
        @Override
        public void onMessageRevoke(List<NtfMessageStatusUpdate> progresses) {

            if(CollectionUtil.isEmpty(progresses)){
                return;
            }
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    if(!mLostPartFetchNewMessage) {
                        Map<MsgCode, Message> map = getId2ItemMap();
                        if (map != null) {
                            List<Message> messageDos = new ArrayList<>();
                            Message messageDo;
                            for (NtfMessageStatusUpdate update : progresses) {
                                messageDo = map.get(update.getCode());
                                if (messageDo != null) {
                                    messageDo.setStatus(2);
                                    messageDos.add(messageDo);
                                }
                            }
                            updateExistDataFromMessage(FetchType.FetchTypeOld, messageDos);
                            postUpdateMessageEvent(messageDos);
                        }
                    }
                }
            });
        }

        /**
         * For a non-partial window, the read state is copied into each stored message's receiver
         * state, the stored copies are refreshed and an update event is sent.
         */
        @Override
        public void onMessageReadStatus(List<NtfMessageReadState> messageReadStatus) {
            if(CollectionUtil.isEmpty(messageReadStatus)){
                return;
            }
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {

                    if(!mLostPartFetchNewMessage) {
                        Map<MsgCode, Message> map = getId2ItemMap();
                        if (map != null) {
                            List<Message> messageDos = new ArrayList<>();
                            Message messageDo;
                            for (NtfMessageReadState msgReadStatus : messageReadStatus) {
                                messageDo = map.get(msgReadStatus.getCode());
                                if (messageDo != null) {
                                    messageDo.setReceiverState(msgReadStatus.getState());
                                    messageDos.add(messageDo);
                                }
                            }
                            updateExistDataFromMessage(FetchType.FetchTypeOld, messageDos);
                            postUpdateMessageEvent(messageDos);
                        }
                    }
                }
            });
        }

        /**
         * Only notices for this conversation's code act. The stored list is copied into arg3
         * before the store is cleared, so the listener still receives what was removed.
         */
        @Override
        public void onMessageDeleteByConversation(List<NtfDeleteConversationMessage> messageDeleteDos) {
            if(CollectionUtil.isEmpty(messageDeleteDos)){
                return;
            }
            mScheduler.run(new BaseRunnable() {
                @Override
                public void execute() {
                    for (NtfDeleteConversationMessage messageDeleteDo : messageDeleteDos) {
                        if (TextUtils.equals(messageDeleteDo.getConversationCode(), conversation.getConversationCode())) {
                            Event event = Event.obtain(MessageConstant.Event.MESSAGE_DELETE_ALL_BY_CONVERSATION_EVENT_TYPE, null, conversation.getConversationIdentifier());
                            List<Message> originData = new ArrayList<>();
                            originData.addAll(getObservableList());
                            event.arg3 = originData;
                            clearData();
                            if (mOutEventListener != null) {
                                mOutEventListener.onEvent(event);
                            }
                        }
                    }
                }
            });
        }

        /**
         * Debug builds throw here; release builds ignore the notice.
         */
        @Override
        public void onMessageDeleteByTag(List<TagInfo> tagInfos) {
            if(Env.isDebug()){
                throw new RuntimeException(" onMessageDeleteByTag  db  not impl ");
            }
        }

    }


    /**
     * Reports a slow load with a time bucket. The bounds are strict, so 4000 gives "3-5S", while
     * values exactly on a boundary, such as 5000, match no range and keep ">10S".
     */
    private void slsReportError(long useTime){
        Map<String, Object> objMap = new HashMap<>();
        objMap.put("conversationCode", conversation.getConversationCode());
        objMap.put("useTime", useTime);

        String level = ">10S";

        if (useTime < 5000 && useTime > 3000) {
            level = "3-5S";
        } else if (useTime < 7000 && useTime > 5000) {
            level = "5-7S";
        } else if (useTime < 10000 && useTime > 7000) {
            level = "7-10S";
        }

        MonitorErrorParam errorParam = new MonitorErrorParam.Builder(
                "Message_"+conversation.getChannelType(), "loadMessageOverTime", "-3006",
                " load message use time  " + level).extInfo(objMap).build();
        MonitorProvider monitorProvider = ConfigManager.getInstance().getMonitorAdapter();
        if (monitorProvider != null) {
            monitorProvider.monitorError(errorParam);
        }
    }

}
