/*
 * Rewrites each incoming batch of messages according to rule arrays read from a remote JSON config
 * and selected by the hook type. Before handling, the batch is folded into a copy of the
 * provider's visible list and sorted with the provider's comparator. Each rule then runs in config
 * order on that same list. REPLACE and MERGE fold messages into a surviving message's viewMap
 * messageList and record them in mergeTable. POSITION takes time-valid messages out into
 * messageToMove, and the after-handle step inserts them at offsets counted from the end of the
 * list. Messages visible before but absent from the result are deleted through
 * MessageDataProvider. loadMergeMore and its helpers keep a page count and group tag in event.ext
 * and localExt, so that like messages merge only within one paging group and under a page cap.
 */
package com.taobao.message.chat.component.messageflow.dp.inner;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.component.messageflow.dp.MessageDataProvider;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.dataprovider.CallContext;
import com.taobao.message.kit.dataprovider.IDataProviderHook;
import com.taobao.message.kit.dataprovider.ListDataProvider;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class MessageMergeHook implements IDataProviderHook<Message> {

    /**
     * These tag strings are matched both against a config rule's tag field and against a message's
     * ext tag field.
     */
    public static final String REPLACE = "REPLACE";
    public static final String MERGE = "MERGE";
    public static final String POSITION = "POSITION";

    /**
     * Top-level key "0" maps each hook type to an array of rule objects, each with tag, scope and
     * optional targets; null skips all rules.
     */
    private JSONObject msgJSONConfig = null;
    /**
     * Picks which rule array under key "0" is applied.
     */
    private String mType = "";
    /**
     * Filled with POSITION messages during handleMerge and drained into the provider by
     * hookAfterDataHandle, so the before-hook must run first.
     */
    private List<Message> messageToMove;
    private Conversation conversation;
    private ListDataProvider mProvider;
    /**
     * Maps an absorbed message's id to the message it was folded into; written by
     * addMessageDeletedToExt, read by getMergeMessage, cleared in onStop.
     */
    private Map<String/*被聚合消息id*/, Message/*聚合消息*/> mergeTable;

    /**
     * True when the config value is "1", ignoring case; it disables like-message merging in
     * isMerge and makes loadMergeMore return null.
     */
    private boolean isInterLikeDemotion = false;


    public MessageMergeHook(String type, MessageDataProvider provider, Conversation conversation){
        messageToMove = new ArrayList<>();
        mergeTable = new HashMap<>();
        // The third argument is the fallback JSON used as the config value; it gives the imba type
        // REPLACE, MERGE and POSITION rules and the im_cc type a MERGE rule.
        msgJSONConfig = JSON.parseObject(OrangeConfig.getInstance().getConfig("mpm_business_switch", "messageListConfig", "{\"0\":{\"imba\":[{\"action\":\"REPLACE\",\"tag\":\"REPLACE\",\"tagValue\":\"ext.tagValue\",\"scope\":\"SPECIFIC\",\"targets\":[\"821\",\"1002\",\"20141013170024\",\"1517822973163\",\"1506589173179\"]},{\"action\":\"MERGE\",\"tag\":\"MERGE\",\"scope\":\"SPECIFIC\",\"targets\":[\"20141013170024\",\"1517822973163\",\"1506589173179\"]},{\"action\":\"POSITION\",\"tag\":\"POSITION\",\"tagValue\":\"ext.tagValue\",\"scope\":\"ALL\"}],\"im_cc\":[{\"action\":\"MERGE\",\"tag\":\"MERGE\",\"scope\":\"SPECIFIC\",\"scope\":\"ALL\"}]}}"));
        this.mType = type;
        this.mProvider = provider;
        this.conversation = conversation;
        isInterLikeDemotion = ConfigCenterManager.getConfig("mpm_business_switch", "demotionMergeInteractiveInterLike", "0").equalsIgnoreCase("1");
    }

    /**
     * Returns the input unchanged when it is empty, when the config failed to load, or when no
     * rule array exists for mType; otherwise returns the rebuilt full list.
     */
    @Override
    public List<Message> hookBeforeDataHandle(List<Message> list, CallContext callContext) {
        if (list == null || list.isEmpty()) {
            return list;
        }
        if (msgJSONConfig == null) {
            return list;
        }

        if (msgJSONConfig.getJSONObject("0") != null && msgJSONConfig.getJSONObject("0").getJSONArray(mType) != null) {
            return handleMerge(msgJSONConfig.getJSONObject("0").getJSONArray(mType), list,  mProvider);
        }
        return list;
    }

    @Override
    public List<Message> hookAfterDataHandle(ListDataProvider provider) {

        // Returns null on every path; its only effect is inserting the moved POSITION messages
        // into the provider.
        if (messageToMove.isEmpty()) {
            return null;
        }
        // Runs before sorting so that at most one message per tagValue is placed; the others are
        // folded into it.
        filterSamePositionMessage(messageToMove);

        Collections.sort(messageToMove, new Comparator<Message>() {
            @Override
            public int compare(Message o1, Message o2) {
                // Each tagValue must be a String holding an int; messages sort by ascending
                // offset.
                int i = Integer.parseInt((String) o1.getExt().get("tagValue"));
                int j = Integer.parseInt((String) o2.getExt().get("tagValue"));
                if (i < j) {
                    return -1;
                } else if (i > j) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        for (int i = 0; i < messageToMove.size(); i++) {
            Message message = messageToMove.get(i);
            try {
                // Messages already visible are not inserted a second time.
                if (!mProvider.getObservableList().contains(message)) {
                    // tagValue counts from the end, so with 10 visible items and tagValue 3 the
                    // message goes to index 7. The size is read again for each message, so earlier
                    // insertions shift the later ones.
                    int index = Integer.parseInt((String) message.getExt().get("tagValue"));
                    if (index < mProvider.getObservableList().size()) {
                        mProvider.addDataByIndex(message, mProvider.getObservableList().size() - index);
                    } else {
                        // An offset at or beyond the list size places the message at the top,
                        // index 0.
                        mProvider.addDataByIndex(message, 0);
                    }
                }
            }catch (Exception e){
                // Any failure, such as a tagValue that does not parse, also places the message at
                // index 0.
                mProvider.addDataByIndex(message, 0);
            }
        }

        return null;
    }

    @Override
    public void onStop() {
        // Only mergeTable is reset; messageToMove is cleared at the start of the next handleMerge.
        if(mergeTable != null) mergeTable.clear();
    }

    /**
     * Copies oldMap's value into newMap only when it is non-null, so the old value wins, and a
     * missing old value leaves the new one in place.
     */
    private void useOldVal(Map<String, Object> newMap, Map<String, Object> oldMap, String key){
        Object old = oldMap.get(key);
        if(old != null){
            newMap.put(key, old);
        }
    }

    /**
     * Combines the visible list with the incoming batch, applies every rule in order and returns
     * the result. The result becomes the provider's data, and the difference from the visible list
     * is deleted.
     */
    private List<Message> handleMerge(JSONArray jsonArray, List<Message> list, ListDataProvider provider) {
        if (list == null || list.isEmpty()) {
            return list;
        }
        List<Message> observableList = provider.getObservableList();
        // Works on a copy, so the visible list stays as it was for findDeleteMessage to compare
        // against afterwards.
        ArrayList<Message> newListWithDup = new ArrayList<>(observableList);
        for (Message message : list) {
            // A match uses Message equality; the incoming message takes the stored one's slot, and
            // a new message is appended.
            if (newListWithDup.contains(message)) {
                int index = newListWithDup.indexOf(message);
                Message stored = newListWithDup.get(index);
                // Carries the stored message's absorbed children over, so a re-delivered message
                // does not lose its merged group.
                if(stored.getViewMap().get("messageList") != null){
                    message.getViewMap().put("messageList", stored.getViewMap().get("messageList"));
                }
                try {
                    // Keeps the paging markers that loadMergeMore and setPageMergeTag placed on
                    // the stored copy, so that isMerge sees them on the fresh one.
                    if (stored.getLocalExt() != null && message.getLocalExt() != null) {
                        useOldVal(message.getLocalExt(), stored.getLocalExt(), "arriveTag");//到达时间
                        useOldVal(message.getLocalExt(), stored.getLocalExt(), "pageMergeTag");//聚合消息是否在分页中产生 true是
                        useOldVal(message.getLocalExt(), stored.getLocalExt(), "mergeLoadMorePageTag");//分页加载的分组标记
                        useOldVal(message.getLocalExt(), stored.getLocalExt(), "mergeLoadMorePageCount");//分页加载次数
                    }
                }catch (Throwable e){
                    MessageLog.e("merge", Log.getStackTraceString(e));
                }
                // The incoming object replaces the stored one in place; position is fixed
                // afterwards by the sort.
                newListWithDup.set(index, message);
            } else {
                newListWithDup.add(message);
            }
        }
        // Sorting first matters because the REPLACE, MERGE and POSITION passes all decide by
        // position in the list.
        Collections.sort(newListWithDup, provider.getComparator());
        // Cleared so that only this round's POSITION messages are moved.
        messageToMove.clear();
        // Rules run in array order and each changes the list in place, so a message removed by an
        // earlier rule is never seen by a later one.
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            if (jsonObject.getString("tag") != null && jsonObject.getString("tag").equals(REPLACE)) {
                replace(jsonObject, newListWithDup);
            } else if (jsonObject.getString("tag") != null && jsonObject.getString("tag").equals(MERGE)) {
                merge(jsonObject, newListWithDup);
            } else if (jsonObject.getString("tag") != null && jsonObject.getString("tag").equals(POSITION)) {
                List<Message> toRemove = position(jsonObject, newListWithDup);
                messageToMove.addAll(toRemove);//移出的消息在after方法中重新放置
            }
        }
        //将已删除的消息从db里删除
        List<Message> deleteMessageList = findDeleteMessage(newListWithDup);
        // The list to delete holds the messages that were visible but are no longer in the result;
        // it is only acted on for a MessageDataProvider.
        if(provider instanceof MessageDataProvider
            && !deleteMessageList.isEmpty()){
            ((MessageDataProvider) provider).removeMsgDataInThread(deleteMessageList);
        }

        return newListWithDup;
    }

    /**
     * 找出聚合后，需要被删除的消息
     */
    private List<Message> findDeleteMessage(List<Message> toList){
        // Returns an empty list when either list is null, so the caller's isEmpty check skips
        // deletion.
        List<Message> allList = mProvider.getObservableList();
        if(allList == null){
            return new ArrayList<>();
        }
        if(toList == null){
            return new ArrayList<>();
        }
        List<Message> deleteList = new ArrayList<>();
        // Set lookup uses Message equals and hashCode and makes each membership check
        // constant-time.
        Set<Message> inbox = new HashSet<>(toList);
        for(Message message : allList){
            if(!inbox.contains(message)){
                deleteList.add(message);
            }
        }
        return deleteList;
    }


    /**
     * Appends the items of toList not already present, in order, changing newlist in place; a null
     * or empty toList changes nothing.
     */
    private void addAndFilterSame(List<Message> newlist, List<Message> toList) {
        if (toList == null || toList.isEmpty()) {
            return;
        }
        for (int i = 0; i < toList.size(); i++) {
            if (!newlist.contains(toList.get(i))) {
                newlist.add(toList.get(i));
            }
        }
    }
    /**
     * 添加被聚合消息到viewMap的messageList里，同时添加到mergeTable里
     */
    private void addMessageDeletedToExt(Message type, Message fromMessage) {
        // Flattens groups: if A absorbs B, which already holds [C], then A's messageList gains B
        // and then C, so nesting never goes deeper than one level.
        if (type.getViewMap().get("messageList") != null) {
            addAndFilterSame(((List<Message>) (type.getViewMap().get("messageList"))), Arrays.asList(fromMessage));
            if (fromMessage.getViewMap().get("messageList") != null) {
                addAndFilterSame(((List<Message>) (type.getViewMap().get("messageList"))), ((List<Message>) (fromMessage.getViewMap().get("messageList"))));
            }
        } else {
            List<Message> list = new ArrayList<>();
            list.add(fromMessage);
            if (fromMessage.getViewMap().get("messageList") != null) {
                list.addAll((List<Message>) fromMessage.getViewMap().get("messageList"));
            }
            type.getViewMap().put("messageList", list);
        }
        if(mergeTable != null){
            // Only fromMessage's own id is recorded here; children copied from its list keep
            // whatever entry they already had.
            mergeTable.put(fromMessage.getCode().getMessageId(), type);
        }
    }

    /**
     * Walks the list from the end. The last REPLACE message for each tagValue survives, and
     * earlier ones with the same value are folded into it and removed. For example, [X1(a), Y,
     * X2(a)] becomes [Y, X2], with X1 in X2's messageList.
     */
    private void replaceMessage(List<Message> messages) {
        HashMap<String, Message> map = new HashMap<>();
        // The forward pass only moves the iterator past the last element, so previous() starts the
        // backward walk there.
        ListIterator<Message> messages1 = messages.listIterator();
        while (messages1.hasNext()) {
            messages1.next();
        }
        while (messages1.hasPrevious()) {
            Message message = messages1.previous();
            if (message.getExt() != null && message.getExt().get("tag") != null && REPLACE.equals(message.getExt().get("tag")) && message.getExt().get("tagValue") != null) {
                String replaceCode = (String) message.getExt().get("tagValue");
                // A REPLACE message with an empty tagValue is never grouped and stays in the list.
                if (TextUtils.isEmpty(replaceCode)) {
                    continue;
                }
                if (map.get(replaceCode) != null) {
                    addMessageDeletedToExt(map.get(replaceCode), message);
                    // Removing through the iterator keeps the backward walk valid while the list
                    // shrinks.
                    messages1.remove();
                } else {
                    map.put(replaceCode, message);
                }
            }
        }
    }

    private void replace(JSONObject scope, List<Message> messageList) {
        if (!shouldOperate(scope, messageList)) {
            return;
        }
        replaceMessage(messageList);
    }

    /**
     * Walks from the end of the list. topicMessageMap holds the first message met for each topic,
     * which is the latest in list order, and topicCount counts level-2 messages. lastMessage and
     * lastTopic hold the nearest message after the current one that was not removed.
     */
    private void mergeMessage(List<Message> messageList) {
        HashMap<String, Message> topicMessageMap = new HashMap<>();
        HashMap<String, Integer> topicCount = new HashMap<>();
        /**
         * 从后往前遍历，按mergeTopic和mergeLevel聚合
         */
        ListIterator<Message> listIterator = messageList.listIterator();
        while (listIterator.hasNext()) {
            listIterator.next();
        }
        Message lastMessage = null;
        String lastTopic = null;

        while (listIterator.hasPrevious()) {
            Message message = listIterator.previous();
            if (message.getExt() != null && message.getExt().get("tag") != null && message.getExt().get("tag").equals(MERGE) && message.getExt().get("mergeDataObject") != null) {
                JSONObject request = null;
                try {
                    // An unparsable or non-String mergeDataObject becomes an empty object, so its
                    // topic is null and the message is never merged.
                    request = JSON.parseObject((String) message.getExt().get("mergeDataObject"));
                }catch (Exception e){
                    e.printStackTrace();
                    request = new JSONObject();
                }
                String topic = (String) request.get("mergeTopic");
                boolean isMerge = false;
                // The first message met for a topic is only registered with count 1, at the else
                // branch, so it is never merged itself.
                if (!TextUtils.isEmpty(topic)) {
                    if (topicMessageMap.get(topic) != null) {//存在相同的类型
                        // The level comes from the current message and defaults to 0, which keeps
                        // the message.
                        int mergeLevel = (request.get("mergeLevel") != null ? request.getInteger("mergeLevel") : 0);
                        if (mergeLevel == -1) {//替换(替换中间的，只保留一条)
                            // Level -1 folds the message into the topic's registered message,
                            // which is the latest one of that topic.
                            addMessageDeletedToExt(topicMessageMap.get(topic), message);
                            listIterator.remove();
                            isMerge = true;
                        } else if (mergeLevel == 0) {//不聚合

                        } else if (mergeLevel == 1) {//不要中间的
                            // Level 1 drops the message without recording it in any messageList or
                            // in mergeTable.
                            listIterator.remove();
                            isMerge = true;

                        } else if (mergeLevel == 2) {//同topic计数超过4条后聚合
                            // The count exists because it is set whenever the topic is registered.
                            // Counts 2 and 3 stay visible, count 4 stays and becomes the topic's
                            // new target, and count 5 and above are folded into it, so four remain
                            // visible.
                            int count = topicCount.get(topic);
                            topicCount.put(topic, ++count);
                            if (count == 4) {
                                topicMessageMap.put(topic, message);
                            } else if (count > 4) {
                                addMessageDeletedToExt(topicMessageMap.get(topic), message);
                                listIterator.remove();
                                isMerge = true;
                            }
                        } else if (mergeLevel == 3) {//只与上一条消息聚合

                            // Level 3 merges only into the nearest kept message after this one,
                            // and only when it has the same topic.
                            if (lastMessage != null && TextUtils.equals(topic, lastTopic)) {
                                addMessageDeletedToExt(lastMessage, message);
                                listIterator.remove();
                                isMerge = true;
                            }
                        } else if (mergeLevel == 4) {//与上一条消息聚合，由isMerge决定
                            // Level 4 adds the isMerge check on top of the adjacency rule of level
                            // 3.
                            if (lastMessage != null && TextUtils.equals(topic, lastTopic) && isMerge(topic, lastMessage, message)) {
                                addMessageDeletedToExt(lastMessage, message);
                                listIterator.remove();
                                isMerge = true;
                            }
                        }
                    } else {
                        topicMessageMap.put(topic, message);
                        topicCount.put(topic, 1);
                    }
                }
                // lastMessage is not moved past a merged message, so a whole run of one topic
                // folds into the message at the run's end.
                if (!isMerge) {
                    lastMessage = message;
                    lastTopic = topic;
                }
            } else {
                // A message without a MERGE tag breaks any run, because lastTopic becomes null and
                // levels 3 and 4 cannot merge across it.
                lastTopic = null;
                lastMessage = message;
            }

        }
    }

    private void merge(JSONObject scope, List<Message> messageList) {
        if (!shouldOperate(scope, messageList)) {
            return;
        }
        mergeMessage(messageList);
    }

    /**
     * 判断当前时间是否在消息的有效时间内
     */
    private boolean isValidTime(Map<String, Object> ext) {
        // Both times are numeric strings; the check is strict on both sides, so a message is
        // invalid exactly at start or at end.
        long start = Long.parseLong((String) ext.get("MSG_START_TIME"));
        long end = Long.parseLong((String) ext.get("MSG_END_TIME"));
        long now = TimeStamp.getCurrentTimeStamp();
        if (start < now && now < end) {
            return true;
        }
        return false;
    }

    private void filterSamePositionMessage(List<Message> messages) {
        ListIterator<Message> messageListIterator = messages.listIterator();
        while (messageListIterator.hasNext()) {
            messageListIterator.next();
        }
        Map<String, Message> positionMap = new HashMap<>();
        // Walking backwards keeps the last message in the list for each tagValue and folds earlier
        // ones with the same value into it.
        while (messageListIterator.hasPrevious()) {
            Message message = messageListIterator.previous();
            String value = (String) message.getExt().get("tagValue");
            if (positionMap.keySet().contains(value)) {
                //设置被替换的消息
                addMessageDeletedToExt(positionMap.get(value), message);
                messageListIterator.remove();
            } else {
                positionMap.put(value, message);
            }
        }
    }


    /**
     * Checks only POSITION messages that carry both times. Out-of-window ones are taken out into
     * temp. In-window ones with a tagValue are taken out and returned for placement, and in-window
     * ones without a tagValue stay where they are.
     */
    private List<Message> placeMessage(List<Message> messages) {
        List<Message> toremove = new ArrayList<>();
        Iterator<Message> iterator = messages.iterator();
        List<Message> temp = new ArrayList<>();
        while (iterator.hasNext()) {
            Message message = iterator.next();
            if (message.getExt() != null && message.getExt().get("tag") != null && message.getExt().get("tag").equals(POSITION) && message.getExt().get("MSG_START_TIME") != null && message.getExt().get("MSG_END_TIME") != null) {
                if (!isValidTime(message.getExt())) {
                    temp.add(message);
                    iterator.remove();
                } else {
                    if (message.getExt().get("tagValue") != null) {
                        toremove.add(message);
                        iterator.remove();
                    }
                }
            }
        }
        /***
         * 把过期的消息挂到剩余列表（或待移动列表）的第一条消息上
         */
        if (messages != null && messages.size() > 0) {
            // Out-of-window messages are attached to the first remaining list message, or else to
            // the first message to be placed. If both lists are empty, they are left out of the
            // list and attached nowhere.
            Message message = messages.get(0);
            for (Message toremoveMessage : temp) {
                addMessageDeletedToExt(message, toremoveMessage);
            }
        } else if (toremove.size() > 0) {
            Message message = toremove.get(0);
            for (Message toremoveMessage : temp) {
                addMessageDeletedToExt(message, toremoveMessage);
            }
        }
        return toremove;
    }

    /**
     * Returns a new empty list when the scope does not match, so handleMerge's addAll always gets
     * a list.
     */
    private List<Message> position(JSONObject scope, List<Message> messageList) {
        if (!shouldOperate(scope, messageList)) {
            return new ArrayList<>();
        }
        return placeMessage(messageList);
    }

    /**
     * 是否应该操作该消息
     * 所有会话，或targets中指定的会话
     */
    private boolean shouldOperate(JSONObject operateBiz, List<Message> messageList) {
        // Scope ALL always applies. SPECIFIC applies when any targets entry equals the
        // conversation's target id. Any other or missing scope does not apply.
        if (messageList == null || messageList.isEmpty()) {
            return false;
        }
        if ("ALL".equals(operateBiz.getString("scope"))) {
            return true;
        } else if ("SPECIFIC".equals(operateBiz.getString("scope"))) {
            JSONArray jsonArray = operateBiz.getJSONArray("targets");
            for (int i = 0; i < jsonArray.size(); i++) {
                if (jsonArray.getString(i).equals(conversation.getConversationIdentifier().getTarget().getTargetId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Topics other than AMP_LIKE_MSG always merge. Like messages merge only when neither carries
     * arriveTag. When neither carries pageMergeTag they merge. When both carry a group tag, they
     * merge only if the tags are equal. Otherwise a stored page count of 3 or more on either
     * message blocks the merge.
     */
    private boolean isMerge(String topic, Message lastMessage, Message message){

        if(MergeTopic.AMP_LIKE_MSG.getType().equalsIgnoreCase(topic)) {

            //降级开关打开，不聚合当前属性
            if (isInterLikeDemotion){
                return false;
            }
            //点赞消息聚合
            if (!lastMessage.getLocalExt().containsKey("arriveTag")
                    && !message.getLocalExt().containsKey("arriveTag")){
                //不是分页加载
                if (!lastMessage.getLocalExt().containsKey("pageMergeTag") && !message.getLocalExt().containsKey("pageMergeTag")) {
                    return true;
                }
                //同一组分页加载的消息可以聚合
                if(lastMessage.getLocalExt().containsKey("mergeLoadMorePageTag") && message.getLocalExt().containsKey("mergeLoadMorePageTag")){
                    // Group tags come from SystemClock.elapsedRealtime as longs, so the casts
                    // unbox and the values are compared, not the object identities.
                    if((long)lastMessage.getLocalExt().get("mergeLoadMorePageTag") == (long)message.getLocalExt().get("mergeLoadMorePageTag"))
                        return true;
                    return false;
                }
                //分页中, 不是同一组分页加载的数据，有一个已经到达最大分页数，该组分页内的消息不应该再聚合
                if(lastMessage.getLocalExt().containsKey("mergeLoadMorePageCount") && (int)lastMessage.getLocalExt().get("mergeLoadMorePageCount") >= MERGE_LOAD_MORE_PAGE_COUNT_MAX){
                    return false;
                }
                if(message.getLocalExt().containsKey("mergeLoadMorePageCount") && (int)message.getLocalExt().get("mergeLoadMorePageCount") >= MERGE_LOAD_MORE_PAGE_COUNT_MAX){
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    private static final String SCOPE_SPECIFIC = "SPECIFIC";
    private static final String SCOPE_ALL = "ALL";
    /**
     * isMerge blocks merging at a stored count of 3 or more, while isMergeLoadMorePageCountMax
     * stops paging only above 3.
     */
    private static final int MERGE_LOAD_MORE_PAGE_COUNT_MAX = 3;//分页消息聚合时分页的最大页数
    private enum MergeTopic {
        /**
         * The topic string is compared case-insensitively with a message's mergeTopic.
         */
        AMP_LIKE_MSG("AMP_LIKE_MSG", 19); //点赞消息的Topic
        String topic;
        int size;

        MergeTopic(String type, int size){
            this.topic = type;
            this.size = size;
        }

        public String getType(){
            return topic;
        }

        public int getSize(){
            return size;
        }
    }

    /**
     * 针对可能聚合的消息做分页特殊处理
     */
    public Message loadMergeMore(Event<?> event, FetchType type, int threshold){
        // Returns null when like merging is disabled by the demotion switch.
        if(isInterLikeDemotion){
            return null;
        }

        List<Message> originalList = mProvider.getObservableList();
        if(event.content != null && originalList != null){
            List<Message> pullEventList = (List<Message>) event.content;
            if(pullEventList.size() > 0){
                int listOffset = originalList.size() - pullEventList.size();
                // Proceeds only when the visible list exceeds the pulled batch by fewer than
                // threshold messages; for example, 12 visible, 10 pulled and threshold 5 gives an
                // offset of 2, which goes on.
                if((listOffset < threshold)
                    && !isMergeLoadMorePageCountMax(event)){
                    Message anchor = null;
                    Message nextLoadMin = null;
                    // For older fetches the anchor is the last pulled message and the boundary is
                    // the first visible one; for newer fetches the reverse. Other fetch types
                    // leave the anchor null, which leads to a reset.
                    switch (type){
                        case FetchTypeOld:
                            anchor = pullEventList.get(pullEventList.size() - 1);
                            if(originalList != null && originalList.size() > 0){
                                nextLoadMin = originalList.get(0);
                            }
                            break;
                        case FetchTypeNew:
                            anchor = pullEventList.get(0);
                            if(originalList != null && originalList.size() > 0){
                                nextLoadMin = originalList.get(originalList.size() - 1);
                            }
                            break;
                    }

                    if(anchor != null && anchor.getViewMap().get("messageList") != null){
                        List<Message> list = (List<Message>) anchor.getViewMap().get("messageList");
                        for(Message message : list){
                            switch (type){
                                case FetchTypeOld:
                                    // Ends with the oldest among the anchor and its absorbed
                                    // children for older fetches, or the newest for newer fetches.
                                    if(message.getSendTime() < anchor.getSendTime())
                                        anchor = message;
                                    break;
                                case FetchTypeNew:
                                    if(message.getSendTime() > anchor.getSendTime())
                                        anchor = message;
                                    break;
                            }

                        }
                    }

                    //只有点赞消息才允许分页加载聚合消息
                    if(checkMergeTopic(MergeTopic.AMP_LIKE_MSG, anchor)){
                        //增加成功一次聚合分页加载次数
                        setMergeLoadMorePageCount(event);
                        //给这组分页加载的消息加个tag
                        setPageMergeTag(nextLoadMin, event);
                        // The count is updated before the boundary is tagged, so event.ext exists
                        // when setPageMergeTag reads it. Copying event.ext here gives the anchor
                        // the group tag and page count that isMerge compares.
                        anchor.getLocalExt().putAll(event.ext);
                        return anchor;
                    }

                    //重置分页
                    removeMergeLoadMorePageCount(event);
                }
            }
        }
        return null;
    }

    /**
     * 判断分页次数是否超过上限
     */
    public boolean isMergeLoadMorePageCountMax(Event<?> event){
        // A count is first stored as 2, then 3, then 4; only 4 exceeds the cap, so three
        // successful merged pages are allowed before paging stops.
        if(event.ext != null
                && event.ext.containsKey("mergeLoadMorePageCount")
                && (int)event.ext.get("mergeLoadMorePageCount") > MERGE_LOAD_MORE_PAGE_COUNT_MAX){
            return true;
        }
        return false;
    }

    /**
     * 清理分页次数
     */
    private void removeMergeLoadMorePageCount(Event<?> event){
        // Both keys are removed, so the next group gets a new elapsed-realtime tag.
        if(event.ext != null){
            event.ext.remove("mergeLoadMorePageCount");
            event.ext.remove("mergeLoadMorePageTag");
        }
    }

    /**
     * 增加分页次数，分页标记由首次分页动作决定
     */
    private void setMergeLoadMorePageCount(Event<?> event) {
        if(event.ext == null){
            event.ext = new HashMap<>();
        }
        // A missing count is treated as 1 and stored as 2; an existing count of 2 becomes 3.
        int curCount = 1;
        if(event.ext.containsKey("mergeLoadMorePageCount")){
            curCount = (int)event.ext.get("mergeLoadMorePageCount");
        }
        event.ext.put("mergeLoadMorePageCount", curCount+1);
        // The tag is taken from the clock only on the first page of a group, so every page in that
        // group shares it.
        long curTag = SystemClock.elapsedRealtime();
        if(event.ext.containsKey("mergeLoadMorePageTag")){
            curTag = (long)event.ext.get("mergeLoadMorePageTag");
        }
        event.ext.put("mergeLoadMorePageTag", curTag);
    }

    /**
     * 给分页边界的消息加入一个标记
     */
    private void setPageMergeTag(Message nextLoadMin, Event event) {
        // Only a boundary message with the like topic at merge level 4 is marked as produced by
        // paging.
        if(nextLoadMin != null && checkMergeTopic(MergeTopic.AMP_LIKE_MSG, nextLoadMin)){
            nextLoadMin.getLocalExt().put("pageMergeTag", true);
            if(event.ext.containsKey("mergeLoadMorePageTag")
                && !nextLoadMin.getLocalExt().containsKey("mergeLoadMorePageTag")){
                nextLoadMin.getLocalExt().put("mergeLoadMorePageTag", event.ext.get("mergeLoadMorePageTag"));
            }
            if(event.ext.containsKey("mergeLoadMorePageCount")){
                int curCount = (int)event.ext.get("mergeLoadMorePageCount");
                // Stores one more than the already-incremented event count; for example, an event
                // count of 2 gives the message 3.
                nextLoadMin.getLocalExt().put("mergeLoadMorePageCount", curCount+1);
            }
        }
    }

    /**
     * 检查mergeTopic
     */
    private boolean checkMergeTopic(MergeTopic topic, Message message){
        // True only when mergeDataObject parses with mergeLevel 4 and a mergeTopic equal to the
        // topic's string, ignoring case.
        if(message != null && message.getExt().containsKey("mergeDataObject")){
            JSONObject jsonObject = JSON.parseObject((String)message.getExt().get("mergeDataObject"));
            Integer mergeLevel = jsonObject.getInteger("mergeLevel");
            String mergeTopic = jsonObject.getString("mergeTopic");
            if(mergeLevel != null && mergeTopic != null
                    && mergeLevel == 4
                    && topic.getType().equalsIgnoreCase(mergeTopic)){
                return true;
            }
        }
        return false;
    }

    /**
     * 根据原始消息的msgCode获取对应的聚合消息
     */
    public Message getMergeMessage(MsgCode msgCode){
        // Returns the message that absorbed the given message id, or null if none is recorded or
        // the table was cleared in onStop.
        if(mergeTable != null){
            return mergeTable.get(msgCode.getMessageId());
        }
        return null;
    }
    @Override
    public void onStart() {

    }
}
