/*
 * Turns tree nodes fetched through TreeOpFacade into flat, display-ready query results. singleNode
 * and refresh each do an immediate fetch and, once per modelId, subscribe to that model's event
 * stream; every node list they produce is pushed into one shared Pipe. modelPipe maps each list
 * the Pipe emits into a TreeQueryResult of simplified node copies plus a MergeData pool of the
 * folders and conversations behind them. In refresh, folder children are listed and appended to
 * each folder's child list before the parent list is emitted, so results carry the nested
 * structure. release disposes the Pipe.
 */
package com.taobao.message.chat.compat.tree;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.util.Log;

import com.taobao.message.chat.util.DynamicTimeSampleTransformer;
import com.taobao.message.container.common.custom.appfrm.Pipe;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.MonitorErrorParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.core.model.NodeImpl;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.facade.TreeOpFacadeInterface;
import com.taobao.message.tree.folder.Folder;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageSummary;

import io.reactivex.functions.Function;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TreeQueuyFacade {

    private static final String TAG = "PureModelCategory";

    /**
     * Tree id passed to every eventBus, fetch and list call, so all queries here target the same
     * tree.
     */
    public static final String TREE_ID = "1";

    //事件时间合并的窗口.
    public static long sTimeSpan = 300;
    public static long sRebaseTimeSpan = 1500;

    /**
     * Single sink shared by every fetch and event subscription; modelPipe subscribers see lists
     * from all models fed into it, in arrival order.
     */
    private Pipe<List<ContentNode>> mPipe = new Pipe<>();
    private CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Records which modelIds already have an event subscription, so repeated singleNode or refresh
     * calls only refetch and do not stack listeners; a concurrent map because calls may come from
     * different threads.
     */
    private Map<String, Boolean> mListen2Event = new ConcurrentHashMap<>(2);

    /**
     * Each call builds a new mapped stream over the Pipe, so every subscriber runs the conversion
     * below on its own for each emitted list.
     */
    public Observable<TreeQueryResult> modelPipe(){
        return mPipe.getObservable()
                .map(new Function<List<ContentNode>, TreeQueryResult>() {
                    @Override
                    public TreeQueryResult apply(List<ContentNode> nodes) throws Exception {
                        try {
                            // The folder and conversation pools are filled from the nodes below;
                            // the group and sender pools and both indexes are created empty and
                            // left empty here.
                            MergeData mergeData = new MergeData();
                            Map<String, Object> conversations = new HashMap();
                            mergeData.originalDataPool.put("conversation", conversations);
                            Map<String, Object> folders = new HashMap();
                            mergeData.originalDataPool.put("folder", folders);
                            mergeData.originalDataPool.put("group", new HashMap<>());
                            mergeData.originalDataPool.put("senderGroupMember", new HashMap<>());
                            mergeData.originalDataIndex.put("conversation#group", new HashMap<>());
                            mergeData.originalDataIndex.put("conversation#senderGroupMember", new HashMap<>());
                            List<ContentNode> newNodes = new ArrayList<>();
                            for (ContentNode node : nodes) {
                                // Every node must be a NodeImpl; any other type throws
                                // ClassCastException, which the catch below reports and rethrows.
                                NodeImpl nodeImpl = (NodeImpl) node;
                                // The copy keeps only identity, tree links and the original object
                                // reference, with display values moved into computedData rather
                                // than the raw view map.
                                NodeImpl simpleNode = new NodeImpl();
                                simpleNode.setNodeId(nodeImpl.getNodeId());
                                simpleNode.setAttachTreeId(nodeImpl.getAttachTreeId());
                                // The child list is shared by reference, not copied, so children
                                // appended by fetchFullContentModels show up on the copy.
                                simpleNode.setChildNode(nodeImpl.getChildNode());
                                simpleNode.setParentId(nodeImpl.getParentId());
                                simpleNode.setUniqueKey(nodeImpl.getUniqueKey());
                                Map<String, Object> computedData = new HashMap<>();
                                if (nodeImpl.getViewMap() != null) {
                                    Object virtual = nodeImpl.getViewMap().get("virtual");
                                    Object hide = nodeImpl.getViewMap().get("hide");
                                    Object title = nodeImpl.getViewMap().get("view.title");
                                    Object headIcon = nodeImpl.getViewMap().get("view.headIcon");
                                    Object tipType = nodeImpl.getViewMap().get("view.tipType");
                                    Object tipNumber = nodeImpl.getViewMap().get("view.tipNumber");
                                    // A Long tipType of 3 is reported as 1; other values, and
                                    // non-Long values, pass through unchanged.
                                    if (tipType instanceof Long){
                                        if (((Long) tipType).longValue() == 3){
                                            tipType = 1L;
                                        }
                                    }
                                    Object summary = nodeImpl.getViewMap().get("view.content");
                                    Object lastMessageTime = nodeImpl.getViewMap().get("var.lastTime");
                                    Object stick = nodeImpl.getViewMap().get("view.sticked");
                                    Object sortKey = nodeImpl.getViewMap().get("sort.key");
                                    Object sortPriority = nodeImpl.getViewMap().get("sort.priority");
                                    // Only non-null view values are copied, so a missing view key
                                    // leaves its computedData key absent rather than set to null.
                                    if (virtual != null){
                                       computedData.put("virtual", virtual);
                                    }
                                    if (hide != null){
                                        computedData.put("hide", hide);
                                    }
                                    if (title != null){
                                        computedData.put("title", title);
                                    }
                                    if (headIcon != null){
                                        computedData.put("headIcon", headIcon);
                                    }
                                    if (tipType != null){
                                        computedData.put("tipType", tipType);
                                    }
                                    if (tipNumber != null){
                                        computedData.put("tipNumber", tipNumber);
                                    }
                                    if (summary != null){
                                        computedData.put("summary", summary);
                                    }
                                    if (lastMessageTime != null){
                                        computedData.put("lastMessageTime", lastMessageTime);
                                    }
                                    if (stick != null){
                                        computedData.put("stick", stick);
                                    }
                                    if (sortKey != null){
                                        computedData.put("sortKey", sortKey);
                                    }
                                    if (sortPriority != null){
                                        computedData.put("sortPriority", sortPriority);
                                    }

                                    Object targetId = nodeImpl.getViewMap().get("ext.targetId");
                                    Object targetType = nodeImpl.getViewMap().get("ext.targetType");
                                    if (targetId != null) {
                                        computedData.put("targetId", targetId);
                                    }
                                    if (targetType != null) {
                                        computedData.put("targetType", targetType);
                                    }
                                }
                                // Folder nodes are pooled by folder id; values written in this
                                // branch replace earlier view-derived ones for the same key.
                                if (node.getObject() instanceof Folder){
                                    Folder folder = (Folder) node.getObject();
                                    simpleNode.setOriginalObjectId(folder.getFolderId());
                                    simpleNode.setOriginalObjectType("folder");
                                    folders.put(folder.getFolderId(), folder);

                                    Object actionUrl = nodeImpl.getViewMap().get("view.actionUrl");
                                    if (actionUrl != null){
                                        computedData.put("actionUrl", actionUrl);
                                    }

                                    // If PrefixUtil finds a prefix P in the content, tipText
                                    // becomes "[P]" and summary becomes the content with the
                                    // marker "{%[P]%}" removed, overwriting the plain summary set
                                    // above; with no prefix the earlier summary stays.
                                    String content = (String) nodeImpl.getViewMap().get("view.content");
                                    if (!TextUtils.isEmpty(content)) {
                                        String prefixFromPrefixContent = PrefixUtil.getPrefix(content);
                                        if (prefixFromPrefixContent != null) {
                                            computedData.put("tipText", "[" + prefixFromPrefixContent + "]");
                                            computedData.put("summary", content.replace("{%[" + prefixFromPrefixContent + "]%}", ""));
                                        }
                                    }
                                    Object leftIcon = nodeImpl.getViewMap().get("view.leftIcon");
                                    if (leftIcon != null){
                                        computedData.put("tipIcon", leftIcon);
                                    }

                                    // Unlike the other keys, bizType is always set, falling back
                                    // to "" when the view map lacks it.
                                    Object bizType = ValueUtil.getString(nodeImpl.getViewMap(), "bizType", "");
                                    computedData.put("bizType", bizType);

                                    if (folder != null && folder.getData() != null){
                                        // When folder data has no remindType, the node
                                        // "folder-ahelp" defaults to 1 and every other folder to
                                        // 0.
                                        Object remindType = "folder-ahelp".equals(node.getNodeId()) ? ValueUtil.getInteger(folder.getData(), "remindType", 1) : ValueUtil.getInteger(folder.getData(), "remindType", 0);
                                        computedData.put("remindType", remindType);
                                    }

                                    // The settings page address is picked by node id: three fixed
                                    // folder ids each get their own page, ids starting with
                                    // "conv-virtual" get a page built from their target id and biz
                                    // type, and other folders get no settingUrl.
                                    String settingUrl = null;
                                    if ("folder-ghelp".equals(node.getNodeId())){
                                        settingUrl = "https://market.example/app/mpds/Container/pages/msg_im_group_assistant_settings?wh_weex=true";
                                    } else if ("folder-ahelp".equals(node.getNodeId())){
                                        settingUrl = "https://market.example/app/mpds/Container/pages/msg_imba_assistant_settings?wh_weex=true";
                                    }else if ("folder-tmpchat".equals(node.getNodeId())){
                                        settingUrl = "https://market.example/app/mpds/Container/pages/msg_im_stranger_assistant_settings?wh_weex=true";
                                    } else if (node.getNodeId() != null && node.getNodeId().startsWith("conv-virtual")) {
                                        String bizCode = ValueUtil.getString(nodeImpl.getViewMap(), "ext.targetId");
                                        Object bizTy = ValueUtil.getString(nodeImpl.getViewMap(), "bizType");
                                        // The target id is URI-encoded before going into the query
                                        // string; the biz type is inserted as is.
                                        settingUrl = String.format("https://market.example/app/mpds/Container/pages/msg_im_virtual_group_settings?wh_weex=true&targetId=%s&targetType=-1&bizType=%s",
                                                Uri.encode(bizCode), bizTy);
                                    }
                                    if (!TextUtils.isEmpty(settingUrl)) {
                                        computedData.put("settingUrl", settingUrl);
                                    }
                                } else if (node.getObject() instanceof Conversation){
                                    Conversation conversation = (Conversation) node.getObject();
                                    simpleNode.setOriginalObjectId(conversation.getConversationCode());
                                    simpleNode.setOriginalObjectType("conversation");
                                    conversations.put(conversation.getConversationCode(), conversation);
                                    if (conversation != null){
                                        computedData.put("remindType", conversation.getRemindType());
                                        computedData.put("bizType", conversation.getConversationIdentifier().getBizType());
                                        // The last message's send time replaces any
                                        // lastMessageTime taken from the view map, and its type is
                                        // added as lastMessageType; without a summary the view
                                        // value stays.
                                        if (conversation.getConversationContent() != null &&
                                                conversation.getConversationContent().getLastMessageSummary() != null){
                                            MessageSummary messageSummary = conversation.getConversationContent().getLastMessageSummary();
                                            long sendTime = messageSummary.getSendTime();
                                            long msgType = messageSummary.getMsgType();
                                            computedData.put("lastMessageTime", sendTime);
                                            computedData.put("lastMessageType", msgType);
                                        }
                                    }
                                }
                                simpleNode.setComputedData(computedData);
                                newNodes.add(simpleNode);
                            }
                            TreeQueryResult result = new TreeQueryResult();
                            result.list = newNodes;
                            result.mergedData = mergeData;
                            return result;
                        }catch (Throwable e){
                            MessageLog.e("TreeQueuyFacade", Log.getStackTraceString(e));
                            MonitorProvider provider = ConfigManager.getInstance().getMonitorAdapter();
                            if (provider != null) {
                                provider.monitorError(new MonitorErrorParam.Builder("tree",
                                        "TreeQueuyFacade",
                                        "-1",
                                        e.toString())
                                        .build());
                            }
                            throw e;
                        }
                    }
                });
    }

    /**
     * Pushes the current state of one node into the Pipe, and on the first call for a modelId also
     * forwards that model's sampled event node lists.
     */
    public void singleNode(String identifier, String modelId){
        TreeOpFacadeInterface tofi  = TreeOpFacade.identifier(identifier);
        // The flag is keyed only by modelId, so whichever of singleNode or refresh first registers
        // a modelId decides which event subscription that model gets.
        Boolean listened = mListen2Event.get(modelId);
        if (listened == null){
            mListen2Event.put(modelId, true);
            tofi.eventBus(TREE_ID, modelId, 1)
                    .compose(new DynamicTimeSampleTransformer<>(new Function<Void, Long>() {
                        @Override
                        public Long apply(Void v) throws Exception {
                            return TreeQueuyFacade.sTimeSpan;
                        }
                    }, sTimeSpan))
                    .map(treeEvent -> treeEvent.getNodeList())
                    .subscribeWith(mPipe);
        }
        // The single fetched node is wrapped in a one-element list so it fits the Pipe's List
        // type.
        tofi.fetch(TREE_ID, modelId)
                .map(new Function<ContentNode, List<ContentNode>>() {
                    @Override
                    public List<ContentNode> apply(ContentNode node) throws Exception {
                        List<ContentNode> res = new ArrayList<>();
                        res.add(node);
                        return res;
                    }
                })
                .subscribeWith(mPipe);
    }

    /**
     * Reloads a model's whole child list into the Pipe, and on the first call for a modelId also
     * subscribes to its event stream so that every sampled event triggers a full reload.
     */
    @SuppressLint("CheckResult")
    public void refresh(String identifier, String modelId){
        TreeOpFacadeInterface tofi  = TreeOpFacade.identifier(identifier);
        Boolean listened = mListen2Event.get(modelId);
        if (listened == null){
            mListen2Event.put(modelId, true);
            // Events here drive a full refetch through flatMap rather than carrying nodes;
            // overlapping refetches are all merged into the Pipe.
            tofi.eventBus(TREE_ID, modelId, 2)
                    .compose(new DynamicTimeSampleTransformer<>(new Function<Void, Long>() {
                        @Override
                        public Long apply(Void v) throws Exception {
                            return TreeQueuyFacade.sTimeSpan;
                        }
                    }, sTimeSpan))
                    .flatMap(event -> fetchFullModels(identifier, tofi, modelId))
                    .subscribeWith(mPipe);
        }
        // Runs on every call, listened or not, giving an immediate result before any event
        // arrives.
        fetchFullModels(identifier, tofi, modelId)
                .subscribeWith(mPipe);
    }

    /**
     * Lists the model's direct children, then expands any folders among them before emitting the
     * list.
     */
    private Observable<List<ContentNode>> fetchFullModels(String identifier, TreeOpFacadeInterface tofi, String modelId){
        return tofi.list(TREE_ID, modelId)
                .flatMap(new Function<List<ContentNode>, ObservableSource<List<ContentNode>>>() {
                    @Override
                    public Observable<List<ContentNode>> apply(List<ContentNode> contentNodes) throws Exception {
                        return convert(contentNodes, identifier, tofi, modelId);
                    }
                });
    }

    /**
     * Returns the same list once every folder child has finished its own child listing, so the
     * emitted nodes already hold their folders' children.
     */
    private Observable<List<ContentNode>> convert(List<ContentNode> contentNodes, String identifier, TreeOpFacadeInterface tofi, String modelId){
        // A copy of the input, so the list emitted downstream is not the one the facade handed in.
        List<ContentNode> source = new ArrayList<>(contentNodes.size());
        List<Observable<List<ContentNode>>> list = new ArrayList<>();
        for (ContentNode node : contentNodes) {
            source.add(node);
            //root的子结构又是一个树结构.
            if (node.getObject() instanceof Folder){
                list.add(processSectionContent(node, tofi));
            }
        }
        // Added last so the list of sources always holds at least one entry; with no folders, zip
        // just emits the copy, and an empty input emits an empty list.
        list.add(Observable.just(source));
        // Zip waits for one item from every source and emits at most once, because the just source
        // emits once; the zipped values are ignored, and if any folder listing completes without
        // emitting, nothing is emitted for this list.
        return Observable.zip(list, new Function<Object[], List<ContentNode>>() {
            @Override
            public List<ContentNode> apply(Object[] os) throws Exception {
                return source;
            }
        });
    }

    /**
     * Expands one folder node by listing its children.
     */
    @SuppressLint("CheckResult")
    private Observable<List<ContentNode>> processSectionContent(ContentNode node, TreeOpFacadeInterface tofi){
        return fetchFullContentModels(node, tofi);
    }

    private Observable<List<ContentNode>> fetchFullContentModels(ContentNode node, TreeOpFacadeInterface tofi){
        // Wrapping in just plus flatMap delays the list call until the zip above subscribes.
        return Observable.just(node).flatMap(new Function<ContentNode, ObservableSource<List<ContentNode>>>() {
            @Override
            public Observable<List<ContentNode>> apply(ContentNode obj) throws Exception {
                return tofi.list(TREE_ID, node.getNodeId()).map(new Function<List<ContentNode>, List<ContentNode>>() {
                    @Override
                    public List<ContentNode> apply(List<ContentNode> contentNodes) throws Exception {
                        // Each emission of the folder's listing is appended to its child list;
                        // nothing here clears that list first.
                        node.getChildNode().addAll(contentNodes);
                        return contentNodes;
                    }
                });
            }
        });
    }

    /**
     * Disposing the Pipe stops delivery to modelPipe subscribers; call it when the facade is no
     * longer used.
     */
    public void release(){
        mDisposables.dispose();
        mPipe.dispose();
    }

    /**
     * Result of one modelPipe emission: the simplified node copies in input order and the pools of
     * the objects they point to.
     */
    public static class TreeQueryResult{
        public List<ContentNode> list;
        public MergeData mergedData;
    }

}
