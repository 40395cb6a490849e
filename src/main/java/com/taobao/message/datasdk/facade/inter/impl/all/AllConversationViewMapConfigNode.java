/*
 * Chain step that makes sure each listed conversation has a current view map before the list moves
 * on. Conversations with a non-empty, current view map pass through; those with none or an
 * outdated one are grouped by supported channel type, and each non-empty group is handed to its
 * own ConversationViewMapConfigNode through a ChainScheduler. Every batch a group returns is
 * forwarded downstream and also collected. Once every group has completed or failed, the
 * downstream subscriber completes and the collected conversations' view maps are stored through
 * the view-map service.
 */
package com.taobao.message.datasdk.facade.inter.impl.all;

import com.taobao.message.datasdk.facade.inter.IConversationViewMapServiceFacde;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.AbstractConversationViewMapConfigNode;
import com.taobao.message.datasdk.facade.inter.impl.viewmap.ConversationViewMapConfigNode;
import com.taobao.message.datasdk.facade.model.ConversationViewMap;
import com.taobao.message.kit.chain.AbstractChainExecutor;
import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 合并模式viewmap存储
 */
public class AllConversationViewMapConfigNode extends AbstractConversationViewMapConfigNode<List<Conversation>, List<Conversation>>{

    /**
     * Fetched lazily on the first handle call, under this identifier and an empty type;
     * doOnCompleted skips storing while it is still null.
     */
    private IConversationViewMapServiceFacde conversationViewMapService;
    /**
     * Held in the merged subscriber's onNext so that appending a group's batch and forwarding it
     * happen together, one group at a time.
     */
    private Object mLock=new Object();
    private List<String> mSupportTypeList;
    /**
     * Number of groups with pending conversations in the latest handle call; reset there and
     * compared against the finish count in doOnCompleted.
     */
    private int mergeTypeCount;

    public AllConversationViewMapConfigNode(IdentifierSupport identifierSupport,List<String> supportTypeList) {
        super(identifierSupport);
        mSupportTypeList = supportTypeList;
    }

    @Override
    public void handle(List<Conversation> data, Map<String, Object> param, final Subscriber<? super List<Conversation>> subscriber) {
        if(conversationViewMapService==null){
            conversationViewMapService=  GlobalContainer.getInstance().get(IConversationViewMapServiceFacde.class,identifierSupport.getIdentifier(),"");
        }
        // With no conversations there is nothing to compute: downstream gets an empty list (a new
        // one for null input) and completes at once.
        if(data==null || data.size()==0){
            subscriber.onNext(data==null?new ArrayList<Conversation>():data);
            subscriber.onCompleted();
            return;
        }
        List<Conversation> temp = new ArrayList<>();
        // temp receives every conversation that already had a view map, including outdated ones
        // that are also queued for recomputation.
        Map<String,List<Conversation>> leakViewmapConversationMap = dealConversation(data,temp);
        mergeTypeCount = 0;
        for(Map.Entry<String,List<Conversation>> entry:leakViewmapConversationMap.entrySet()) {
            if(entry.getValue().size()>0) {
                MessageLog.e("conversationViewMapUpdate", "-- leakViewmapConversationMap " + entry.getKey());
                mergeTypeCount++;
            }
        }
        // Fast path when every entry had a non-empty view map and none needed recomputation, e.g.
        // 3 conversations, temp of 3 and a count of 0; a null entry makes the sizes differ and so
        // skips this path.
        if(data==null || (data.size()==temp.size() && mergeTypeCount==0)){
            subscriber.onNext(temp);
            subscriber.onCompleted();
            return;
        }
        if(data!=null && data.size()>0){
            // Otherwise the full input goes downstream first, and recomputed groups follow as
            // separate batches.
            subscriber.onNext(data);
        }
        //special subscriber
        final AtomicInteger mAtomicInteger=new AtomicInteger(0);
        // Synchronized because each group's results may be appended from its own run.
        final List<Conversation> mergeConversationList=Collections.synchronizedList(new ArrayList<Conversation>());
        Subscriber<List<Conversation>> merageSubscriber = new Subscriber<List<Conversation>>() {
            @Override
            public void onCompleted() {
                int count = mAtomicInteger.addAndGet(1);
                doOnCompleted(count,subscriber,mergeConversationList);
            }

            @Override
            public void onError(Throwable e) {
                // A failed group still counts as finished so downstream completion is not held
                // back; the error itself is only logged.
                int count = mAtomicInteger.addAndGet(1);
                MessageLog.e("conversationViewMapUpdate","merageSubscriber is error "+e);
                doOnCompleted(count,subscriber,mergeConversationList);
            }

            @Override
            public void onNext(List<Conversation> data) {
                synchronized (mLock){
                    // Empty or null group results are neither collected nor forwarded.
                    if(data!=null && data.size()>0){
                        mergeConversationList.addAll(data);
                        subscriber.onNext(data);
                    }
                }
            }
        };
        // Starts one run per group that has conversations, the same groups mergeTypeCount counted,
        // so the finish count can reach it.
        for(Map.Entry<String,List<Conversation>> entry:leakViewmapConversationMap.entrySet()){
            if(entry.getValue().size()>0) {
                dealConversationLeakViewMap(entry.getValue(), merageSubscriber, entry.getKey());
            }
        }
    }

    private void doOnCompleted(int completeCount,Subscriber<? super List<Conversation>> subscriber,List<Conversation> allConversation){
        // Completes downstream once the finish count reaches the group count, e.g. with 2 groups
        // the second finisher triggers it; view maps are stored after that, from the recomputed
        // conversations only.
        if(completeCount>=mergeTypeCount){
            MessageLog.e("conversationViewMapUpdate"," list all complete ");
            subscriber.onCompleted();
            if(conversationViewMapService != null){
                conversationViewMapService.addConversationViewMap(convertConversationViewMapList(allConversation));
            }
        }
    }

    /**
     * 按类型分组需要计算viewmap的会话，已有viewmap的会话放入complete
     * @param complete
     */
    private Map<String,List<Conversation>> dealConversation(List<Conversation> data, List<Conversation> complete) {
        // Conversations with a null or empty view map are grouped by channel type. Those with an
        // outdated view map are cleared and then grouped by channel type, and they are
        // also added to complete.
        if(mSupportTypeList==null){
            return null;
        }
        // Every supported type gets a list, even if it stays empty; conversations whose channel
        // type is not in the list find no entry and are not queued.
        Map<String,List<Conversation>> leakViewmapConversationMap = new HashMap<>();
        for(int index=0;index<mSupportTypeList.size();index++){
            leakViewmapConversationMap.put(mSupportTypeList.get(index),new ArrayList<Conversation>());
        }
        for(Conversation conversation : data){
            if (conversation == null) {
                continue;
            }
            if(conversation.getViewMap()==null || conversation.getViewMap().size()==0){
                List<Conversation> leakViewmap = leakViewmapConversationMap.get(conversation.getChannelType());
                // Conversations rejected by isFilterConversationV2 are neither queued nor added to
                // complete.
                if(leakViewmap!=null && !ViewMapConfigUtil.isFilterConversationV2(conversation)) {
                    leakViewmap.add(conversation);
                }
            }else{
                Map<String, Object> viewMap = conversation.getViewMap();
                // The stored time and message id of the last message used for the view map decide,
                // together with the conversation, whether it must be recomputed.
                long newTime = ValueUtil.getLong(viewMap, "lastViewMapMessageTime");
                String messageId = ValueUtil.getString(viewMap, "lastViewMapMessageId");
                if(ViewMapConfigUtil.checkViewMapVersionV2(messageId,newTime,conversation)) {
                    ViewMapConfigUtil.removeViewMapLastMessageInfoV2(conversation);//需要进计算，viewmap需要更新，就移除viewmap的信息
                    // Grouped by channel type, like conversations without a view map.
                    List<Conversation> leakViewmap = leakViewmapConversationMap.get(conversation.getChannelType());
                    if(leakViewmap!=null) {
                        leakViewmap.add(conversation);
                    }
                    if(Env.isDebug())
                    MessageLog.e(ViewMapConfigUtil.TAG,"--need  compose "+ conversation.getConversationCode()+"--"+conversation.getConversationContent().getConversationName() + " "+ conversation.getConversationContent().getUnReadNumber());
                }

                complete.add(conversation);
            }
        }
        return leakViewmapConversationMap;
    }

    /**
     * 处理viewmap
     * @param data
     * @param subscriber
     */
    private void dealConversationLeakViewMap(final List<Conversation> data, final Subscriber<? super List<Conversation>> subscriber, final String type){
        AbstractChainExecutor.ChainScheduler chainScheduler = new AbstractChainExecutor.ChainScheduler();
        chainScheduler.run(new BaseRunnable() {
            @Override
            public void execute() {
                // Presents this node's identifier with the group's type, so the per-type node
                // works on that channel type's data.
                ConversationViewMapConfigNode conversationViewMapConfigNode = new ConversationViewMapConfigNode(new IdentifierSupport() {
                    @Override
                    public String getIdentifier() {
                        return identifierSupport.getIdentifier();
                    }

                    @Override
                    public String getType() {
                        return type;
                    }
                },false);
                Map<String,Object> param = new HashMap<>();
                // needComposeData set to true is the only parameter given to the per-type node.
                param.put("needComposeData",true);
                conversationViewMapConfigNode.handle(data, param, subscriber);
            }
        });
    }

    /**
     * conversation转map
     * @param data
     */
    private List<ConversationViewMap> convertConversationViewMapList(List<Conversation> data) {
        // Keeps the first conversation per code and drops null entries and empty codes, e.g.
        // A(c1), B(c1), C(c2) leaves A and C, so each code is stored once even if it arrived in
        // several batches.
        Set<String> codeSet=new HashSet<>();
        List<Conversation> temp=new ArrayList<>();
        for(Conversation conversation:data){
            if(conversation==null || TextUtils.isEmpty(conversation.getConversationCode())){
                continue;
            }
            if(codeSet.add(conversation.getConversationCode())){
                temp.add(conversation);
            }
        }
        List<ConversationViewMap> list = new ArrayList<>();
        for(Conversation conversation : temp){
            ConversationViewMap conversationViewMap = ViewMapConfigUtil.convertConversationViewMapV2(conversation);
            // Conversions that return null are left out.
            if(conversationViewMap!=null) {
                list.add(conversationViewMap);
            }
        }
        return list;
    }
}
