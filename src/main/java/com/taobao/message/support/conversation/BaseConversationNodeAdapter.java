/*
 * Connects conversation nodes of a message tree to flat maps and to conversation-service actions.
 * getData turns the Conversation in a ContentNode into dotted keys, including flattened ext,
 * localExt and viewMap entries, and keeps the object itself under "__ref" so that build can return
 * it. customTask chooses an action from the task's numeric type. Most actions first resolve the
 * target node through Task2NodeTransformer, using the tree id and node id in the task data and the
 * TreeManager for this adapter's identifier. Actions call the facade that subclasses return from
 * getService; stick and remind turn its callbacks into stream events, while read, remove and the
 * enter-time write do not wait for a reply.
 */
package com.taobao.message.support.conversation;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.support.conversation.task.FollowData;
import com.taobao.message.support.conversation.task.RemindData;
import com.taobao.message.support.conversation.task.StickData;
import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.NodeAdapter;
import com.taobao.message.tree.core.Tree;
import com.taobao.message.tree.core.TreeManager;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.task.BaseTreeData;
import com.taobao.message.tree.task.Task;
import com.taobao.message.tree.task.exception.CommonException;
import com.taobao.message.tree.task.exception.NotFindNodeException;
import com.taobao.message.tree.util.BaseMutilUserObject;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationContent;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationUpdateWithCCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverState;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageSummary;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseConversationNodeAdapter extends BaseMutilUserObject implements NodeAdapter {

    private static final String TAG = "BaseConversationNodeAdapter";

    private static final String KEY_CONTENT = "content.";
    private static final String KEY_CONTENT_SUMMARY = "content.msgSummary.";
    /**
     * These prefixes are put before dynamic-map keys in processMap, so ext key "a" becomes "ext.a"
     * and viewMap key "a" becomes "viewMap.a".
     */
    private static final String KEY_EXT = "ext.";
    private static final String KEY_LOCAL_EXT = "localExt.";
    private static final String KEY_VIEWMAP = "viewMap.";


    /**
     * The identifier goes to the base class; getIdentifier() later selects which TreeManager the
     * tasks search for trees.
     */
    public BaseConversationNodeAdapter(String identifier) {
        super(identifier);
    }

    /**
     * Flattens the node's Conversation into dotted keys. It returns null when the node has no
     * object, and a non-Conversation object fails the cast. getConversationIdentifier() and its
     * target are read without checks, so both must be non-null. Null values are left out rather
     * than stored, so readers must treat a missing key as absent.
     */
    @Override
    public Map<String, Object> getData(ContentNode node) {
        Conversation conversationIndex = (Conversation) node.getObject();
        if (conversationIndex == null) return null;
        Map<String, Object> map = new HashMap<>();
        // Stores the live object itself, which build() hands back unchanged.
        putKV(map, "__ref", conversationIndex);
        putKV(map, "ccode", conversationIndex.getConversationCode());
        putKV(map, "identifierType", conversationIndex.getChannelType());
        putKV(map, "status", conversationIndex.getStatus());
        putKV(map, "bizType", conversationIndex.getConversationIdentifier().getBizType());
        putKV(map, "modifyTime", conversationIndex.getModifyTime());
        putKV(map, "targetId", conversationIndex.getConversationIdentifier().getTarget().getTargetId());
        putKV(map, "targetType", conversationIndex.getConversationIdentifier().getTarget().getTargetType());
        putKV(map, "entityType", conversationIndex.getConversationIdentifier().getEntityType());
        putKV(map, "remindType", conversationIndex.getRemindType());
        putKV(map, "position", conversationIndex.getPosition());
        putKV(map, "orderTime", conversationIndex.getOrderTime());
        // content.* keys appear only when content exists, and content.msgSummary.* keys only when
        // it also has a last-message summary.
        ConversationContent conversationContent = conversationIndex.getConversationContent();
        if (conversationContent != null) {
            putKV(map, "content.convName", conversationContent.getConversationName());
            putKV(map, "content.nonReadcount", conversationContent.getUnReadNumber());
            putKV(map, "content.offsetTime", conversationContent.getReadOffsetTime());
            putKV(map, "content.draft", conversationContent.getDraft());
            MessageSummary messageSummary = conversationContent.getLastMessageSummary();
            if (messageSummary != null) {
                putKV(map, "content.msgSummary.content", messageSummary.getContent());
                putKV(map, "content.msgSummary.messageTime", messageSummary.getSendTime());
                putKV(map, "content.msgSummary.status", messageSummary.getStatus());
                // Holds the same status, mapped so that 11 and 13 pass through and anything else
                // becomes 12.
                putKV(map, "content.msgSummary.sendStatus", convertMessageSendStatusToOld(messageSummary.getStatus())); // 兼容老的SDK
                putKV(map, "content.msgSummary.readStatus", messageSummary.getSelfStatus());
                putKV(map, "content.msgSummary.msgType", messageSummary.getMsgType());
                // The read and unread counts are written independently, so either one may be
                // missing.
                if (messageSummary.getReceiverState() != null) {
                    MessageReceiverState messageReceiverState = messageSummary.getReceiverState();
                    if (messageReceiverState.getRead() != null)
                        putKV(map, "content.msgSummary.receiverState.read.count", messageSummary.getReceiverState().getRead().getCount());
                    if (messageReceiverState.getUnread() != null)
                        putKV(map, "content.msgSummary.receiverState.unread.count", messageSummary.getReceiverState().getUnread().getCount());
                }
                if (messageSummary.getCode() != null) {
                    putKV(map, "content.msgSummary.code.messageId", messageSummary.getCode().getMessageId());
                    putKV(map, "content.msgSummary.code.clientId", messageSummary.getCode().getClientId());
                }
                // Taken from the content, not the summary, yet written only inside the summary
                // branch.
                if (conversationContent.getLastAtMeMessageCode() != null) {
                    putKV(map, "content.msgSummary.atMsgCode.messageId", conversationContent.getLastAtMeMessageCode().getMessageId());
                    putKV(map, "content.msgSummary.atMsgCode.clientId", conversationContent.getLastAtMeMessageCode().getClientId());
                }
                putKV(map, "content.msgSummary.isAtAllMessage", conversationContent.getAtMessageType());
                if (messageSummary.getSender() != null) {
                    putKV(map, "content.msgSummary.senderTarget.targetId", messageSummary.getSender().getTargetId());
                    putKV(map, "content.msgSummary.senderTarget.type", messageSummary.getSender().getTargetType());
                }
            }
        }

        // The dynamic maps go last under their own prefixes, so their keys cannot overwrite the
        // fixed keys above, none of which start with "ext.", "localExt." or "viewMap.".
        processMap(conversationIndex.getExt(), map, KEY_EXT);
        processMap(conversationIndex.getLocalExt(), map, KEY_LOCAL_EXT);
        processMap(conversationIndex.getViewMap(), map, KEY_VIEWMAP);

        return map;
    }

    /**
     * Skips null keys and null values, so a field the source leaves null has no entry at all.
     */
    private void putKV(Map<String, Object> map, String key, Object value) {
        if (key == null || value == null) return;
        map.put(key, value);
    }


    /**
     * Flattens one dynamic map into content under preKey. Scalars and strings are copied as they
     * are and lists are skipped. Anything else goes through a fastjson round trip so that beans
     * and maps become a JSONObject that allProps can walk. Example with preKey "ext.": {"a":1,
     * "b":{"c":"x"}, "l":[1]} gives "ext.a"=1 and "ext.b.c"="x", and nothing for "l". Null or
     * empty input adds nothing.
     */
    private void processMap(Map<String, Object> data, Map<String, Object> content, String preKey) {
        if (data == null || data.isEmpty()) return;
        //判断map的值是基本数据类型
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer || value instanceof Short || value instanceof Long ||
                    value instanceof Float || value instanceof Double || value instanceof Character ||
                    value instanceof String || value instanceof Boolean) {
                content.put(preKey + entry.getKey(), value);
            } else if (value instanceof List) {
                //如果value是list,则直接跳过
                continue;
            } else {
                String jsonstr = com.alibaba.fastjson.JSON.toJSONString(value);
                JSONObject jsonObject = null;
                try {
                    // A parse failure is logged and leaves jsonObject null, so that entry is
                    // dropped just below.
                    jsonObject = com.alibaba.fastjson.JSON.parseObject(jsonstr);
                } catch (Exception e) {
                    MessageLog.e(TAG, "processMap|" + entry.getKey() + "|" + e.toString());
                }
                if (jsonObject == null) continue;
                allProps(jsonObject, content, preKey + entry.getKey() + ".");
            }
        }
    }

    /**
     * 递归处理
     */
    private void allProps(JSONObject jsonObject, Map<String, Object> content, String keypre) {
        // A nested JSONObject appends its key and a dot to the prefix and descends; any other
        // value, arrays included, is stored as a leaf. Example: keypre "ext.b." with
        // {"c":{"d":2},"e":[3]} stores "ext.b.c.d"=2 and "ext.b.e"=[3].
        Set<Map.Entry<String, Object>> entries = jsonObject.entrySet();
        for (Map.Entry entry : entries) {
            if (entry.getValue() instanceof JSONObject) {
                JSONObject j = jsonObject.getJSONObject((String) entry.getKey());
                if (j != null) {
                    allProps(j, content, keypre + entry.getKey() + ".");
                }
            } else {
                String dbkey = keypre + entry.getKey();
                Object temp = entry.getValue();
                content.put(dbkey, temp);
            }
        }
    }


    /**
     * Ignores identifier and every key except "__ref", and returns the Conversation stored there.
     * It returns null for a null or empty map or when "__ref" is absent. Edits to other entries of
     * the map have no effect on the result.
     */
    @Override
    public Conversation build(String identifier, Map<String, Object> map) {
        if (map == null || map.isEmpty()) return null;
        Conversation conversation = (Conversation) map.get("__ref");
        return conversation;
    }

    @Override
    public <T> Observable<T> customTask(Task task) {
        // Task type codes: 10001 read, 10002 remove, 10003 record enter time, 10004 stick, 10005
        // follow, 10006 remind. Any other type gets Observable.empty().
        if (task.getType() == 10001) {
            // This cast is unchecked. The task methods all emit Boolean, so T must be Boolean.
            // Each type's task data must also match its method, for example StickData for 10004
            // and RemindData for 10006, or reading it fails the cast.
            return (Observable<T>) executeReadTask(task);
        } else if (task.getType() == 10002) {
            return (Observable<T>) executeRemoveTask(task);
        } else if (task.getType() == 10003) {
            return (Observable<T>) executeTryRecodeTime(task);
        } else if (task.getType() == 10004) {
            return (Observable<T>) executeStick(task);
        } else if (task.getType() == 10005) {
            return (Observable<T>) executeFollow(task);
        } else if (task.getType() == 10006) {
            return (Observable<T>) executeRemind(task);
        }
        return Observable.empty();
    }

    /**
     * No node object is built here; every call returns null.
     */
    @Override
    public Object createObject(ContentNode contentNode) {
        return null;
    }


    /**
     * Resolves the target node. For a Conversation whose computed "view.needRecodeTime" is above 0
     * (0 when missing), it writes the current time to localExt.lastEnterTime. It emits true for
     * any Conversation node, whether or not a write was issued, and false otherwise. The write is
     * not awaited, so true does not mean it succeeded.
     */
    protected Observable<Boolean> executeTryRecodeTime(Task<? extends BaseTreeData> task) {
        return Observable.just(task).compose(new Task2NodeTransformer())
                .map(new Function<ContentNode, Boolean>() {
                    @Override
                    public Boolean apply(ContentNode contentNode) throws Exception {
                        if (contentNode.getObject() instanceof Conversation) {
                            final Conversation conversationIndex = (Conversation) contentNode.getObject();
                            int recode = ValueUtil.getInteger(contentNode.getComputedData(), "view.needRecodeTime", 0);
                            if (recode > 0) {
                                IConversationServiceFacade service = getService();
                                Map<String, Object> extState = new HashMap<>();
                                Map<String, Object> localExtState = new HashMap<>(2);
                                localExtState.put("lastEnterTime", TimeStamp.getCurrentTimeStamp());
                                // The delta has the shape {"localExt": {"lastEnterTime": now}} and
                                // is keyed by this conversation's ccode.
                                extState.put("localExt", localExtState);
                                ConversationUpdateWithCCode conversationUpdateWithCCode = new ConversationUpdateWithCCode();
                                conversationUpdateWithCCode.setConversationCode(conversationIndex.getConversationCode());
                                conversationUpdateWithCCode.setDelta(extState);
                                // Fire-and-forget: data and completion are ignored, and errors are
                                // only logged.
                                service.updateConversationByCcodes(Arrays.asList(conversationUpdateWithCCode), null, new DataCallback<List<ConversationUpdateWithCCode>>() {
                                    @Override
                                    public void onData(List<ConversationUpdateWithCCode> data) {

                                    }

                                    @Override
                                    public void onError(String errorCode, String errorMsg, Object object) {
                                        MessageLog.e(TAG, errorCode + "|" + errorMsg + "|" + (object == null ? "" : object.toString()));
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                            }
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * Supplies the facade that every task talks to; it is fetched again inside each task's mapping
     * step.
     */
    protected abstract IConversationServiceFacade getService();

    /**
     * Asks the facade to mark the node's conversation read, with no callback. It emits true once
     * the node is resolved, even when the node's object is not a Conversation.
     */
    protected Observable<Boolean> executeReadTask(Task<? extends BaseTreeData> task) {
        return Observable.just(task).compose(new Task2NodeTransformer())
                .map(new Function<ContentNode, Boolean>() {
                    @Override
                    public Boolean apply(ContentNode contentNode) throws Exception {
                        if (contentNode.getObject() instanceof Conversation) {
                            final Conversation conversationIndex = (Conversation) contentNode.getObject();
                            IConversationServiceFacade service = getService();
                            service.markConversationReadedByCcodes(
                                    Arrays.asList(conversationIndex.getConversationCode()), null, null);
                        }
                        return true;
                    }
                });
    }

    /**
     * Unlike the other tasks, this resolves the node inline, so a missing tree or node emits false
     * instead of an error. The node's object is cast without a check, so it must be a
     * Conversation. The delete is requested without a callback, and true is emitted as soon as the
     * request is made.
     */
    protected Observable<Boolean> executeRemoveTask(final Task<? extends BaseTreeData> task) {
        return Observable.just(task).map(new Function<Task<? extends BaseTreeData>, Boolean>() {
            @Override
            public Boolean apply(Task<? extends BaseTreeData> task) throws Exception {
                IConversationServiceFacade service = getService();
                String targetNodeId = task.getData().getTargetNodeId();
                String treeId = task.getData().getTreeId();
                Tree tree = ModuleManager.getInstance().get(TreeManager.class, getIdentifier()).getTree(treeId);
                if (tree != null) {
                    ContentNode contentNode = tree.getNode(targetNodeId);
                    if (contentNode != null) {
                        Conversation conversationIndex = (Conversation) contentNode.getObject();
                        service.deleteConversationByCcodes(
                                Collections.singletonList(conversationIndex.getConversationCode()), null, null);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Resolves the node, then turns the facade's callback into stream events, passing position 1
     * when the data says stick and 0 otherwise. onData emits non-null results, onComplete
     * completes, and onError is wrapped in CommonException. Without a Conversation or task data,
     * the inner stream completes empty. The facade call is made again on each subscription.
     */
    protected Observable<Boolean> executeStick(final Task<StickData> task) {
        return Observable.just(task).compose(new Task2NodeTransformer()).flatMap(new Function<ContentNode, ObservableSource<Boolean>>() {
            @Override
            @SuppressLint("CheckResult")
            public ObservableSource<Boolean> apply(final ContentNode contentNode) throws Exception {
                return Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                        if (contentNode.getObject() instanceof Conversation && task.getData() != null) {
                            final Conversation conversationIndex = (Conversation) contentNode.getObject();
                            IConversationServiceFacade service = getService();
                            service.modifyConversationPosition(conversationIndex.getConversationCode(),
                                    task.getData().isStick() ? 1 : 0, new DataCallback<Boolean>() {

                                        @Override
                                        public void onData(Boolean data) {
                                            // A null result is not emitted, so a reply of only
                                            // null yields an empty stream once it completes.
                                            if (data != null) {
                                                emitter.onNext(data);
                                            }
                                        }

                                        @Override
                                        public void onComplete() {
                                            emitter.onComplete();
                                        }

                                        @Override
                                        public void onError(String errorCode, String errorMsg, Object object) {
                                            CommonException e = new CommonException(errorCode, errorMsg, object);
                                            // An error that arrives after the subscriber has
                                            // disposed is dropped instead of delivered.
                                            if (null == emitter || emitter.isDisposed()) {
                                                return;
                                            }
                                            try {
                                                emitter.onError(e);
                                            } catch (Throwable throwable) {
                                                // 部分case可能出现异常
                                                MessageLog.e(TAG, throwable.toString());
                                            }
                                        }
                                    });
                        } else {
                            emitter.onComplete();
                        }
                    }
                });
            }
        });
    }

    /**
     * Dispatched for type 10005 with FollowData; subclasses decide what following does.
     */
    protected abstract Observable<Boolean> executeFollow(Task<FollowData> task);


    /**
     * Uses the same callback bridge as executeStick, but hands the task's remind type to the
     * facade unchanged.
     */
    protected Observable<Boolean> executeRemind(final Task<RemindData> task) {
        return Observable.just(task).compose(new Task2NodeTransformer()).flatMap(new Function<ContentNode, ObservableSource<Boolean>>() {
            @Override
            @SuppressLint("CheckResult")
            public ObservableSource<Boolean> apply(final ContentNode contentNode) throws Exception {
                return Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                        if (contentNode.getObject() instanceof Conversation && task.getData() != null) {
                            final Conversation conversationIndex = (Conversation) contentNode.getObject();
                            IConversationServiceFacade service = getService();
                            service.modifyConversationRemindSwtByCcode(conversationIndex.getConversationCode(),
                                    task.getData().getRemindType(), new DataCallback<Boolean>() {

                                        @Override
                                        public void onData(Boolean data) {
                                            if (data != null) {
                                                emitter.onNext(data);
                                            }
                                        }

                                        @Override
                                        public void onComplete() {
                                            emitter.onComplete();
                                        }

                                        @Override
                                        public void onError(String errorCode, String errorMsg, Object object) {
                                            CommonException e = new CommonException(errorCode, errorMsg, object);
                                            if (null == emitter || emitter.isDisposed()) {
                                                return;
                                            }
                                            try {
                                                emitter.onError(e);
                                            } catch (Throwable throwable) {
                                                // 部分case可能出现异常
                                                MessageLog.e(TAG, throwable.toString());
                                            }
                                        }
                                    });
                        } else {
                            // With no Conversation or no task data, the stream completes without
                            // emitting.
                            emitter.onComplete();
                        }
                    }
                });
            }
        });
    }

    /**
     * Keeps 11 and 13 and folds every other status into 12; for example, 11 gives 11, while 0 or
     * 12 give 12.
     */
    public static int convertMessageSendStatusToOld(int status) {
        int sendStatus = 12;
        if (status == 11) {
            sendStatus = 11;
        } else if (status == 13) {
            sendStatus = 13;
        }
        return sendStatus;
    }

    public static void setDataFlagV2(boolean dataFlagV2) {
    }

    /**
     * Non-static, so it can use the outer getIdentifier() to find the TreeManager. Each Task
     * becomes its target node. A missing tree fails the stream with NotFindNodeException. A
     * missing node is returned as null, which RxJava 2's map turns into a NullPointerException
     * error.
     */
    public class Task2NodeTransformer implements ObservableTransformer<Task, ContentNode> {

        @Override
        public ObservableSource apply(Observable upstream) {
            return upstream.map(new Function<Task<? extends BaseTreeData>, ContentNode>() {
                @Override
                public ContentNode apply(Task<? extends BaseTreeData> task) throws Exception {
                    // getData() must be non-null, because both ids are read from it.
                    String targetNodeId = task.getData().getTargetNodeId();
                    String treeId = task.getData().getTreeId();
                    Tree tree = ModuleManager.getInstance().get(TreeManager.class, getIdentifier()).getTree(treeId);
                    if (tree == null) {
                        throw new NotFindNodeException("[executeReadTask] nodeId: " + targetNodeId);
                    }
                    ContentNode contentNode = tree.getNode(targetNodeId);
                    return contentNode;
                }
            });
        }
    }
}
