/*
 * Tracks the newest send time per topic for messages whose ext tag is "REPLACE", in an in-memory
 * map and in a database table of topic index rows. saveFromMessage derives topics through
 * NewMessageTopicHelper, updates the map at once under a lock, then writes the rows in a
 * background task. compareTopicLastTime reads the map first and falls back to a query for the
 * newest stored row. The map is created lazily on the first save that finds a topic, so until then
 * every comparison goes to the database.
 */
package com.taobao.message.launcher.init.dependency.topic;

import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.MessageTopicInvertedIndexPODao;
import com.taobao.message.db.model.MessageTopicInvertedIndexPO;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.greendao.Property;

public class NewMessageTopicManagerImpl implements NewMessageTopicManager {

    private String mIdentifier;

    public NewMessageTopicManagerImpl(String identifier){
        this.mIdentifier = identifier;
    }

    /**
     * Topic to newest send time seen by this instance, and only ever raised by saveFromMessage.
     */
    private Map<String, Long> mTopicCache;

    /**
     * 比较主题在某个时间后是否有新消息
     * @param topic  主题
     * @param time  比较时间
     * @return {@code 1} topic的最新消息时间大于time
     *         {@code 0} topic最新消息的时间等于time
     *         {@code -1} topic最新消息的时间小于time或无记录
     * **/
    @Override
    public int compareTopicLastTime(String topic, long time) {
        // The map only short-circuits a strictly newer time: cached 100 with time 100 still
        // queries the database, which decides between 0 and -1.
        if(mTopicCache != null){
            Long sendTime = mTopicCache.get(topic);
            if(sendTime != null){
                if(sendTime > time){
                    return 1;
                }
            }
        }
        // Sorting by send time descending with limit 1 makes unique() yield the newest row for the
        // topic, or null when there is none.
        MessageTopicInvertedIndexPO indexPO = DatabaseManager.Companion.getInstance(mIdentifier).getSession().getMessageTopicInvertedIndexPODao()
                .queryBuilder().where(MessageTopicInvertedIndexPODao.Properties.Topic.eq(topic))
                .orderDesc(new Property[]{MessageTopicInvertedIndexPODao.Properties.SendTime}).limit(1).build().unique();
        if(indexPO == null){
            return -1;
        }
        if(indexPO.getSendTime() > time){
            return 1;
        }else if(indexPO.getSendTime() == time){
            return 0;
        }
        return -1;
    }

    /**
     * 保存从消息刷新消息主题索引
     * **/
    @Override
    public void saveFromMessage(List<Message> messages) {
        // An empty list, or one with no replace messages, leaves indexPOList null and returns at
        // the check below.
        if(messages == null){
            return;
        }
        List<MessageTopicInvertedIndexPO> indexPOList = null;
        Iterator<Message> iterator = messages.iterator();
        while (iterator.hasNext()){
            Message message = iterator.next();
            MessageTopicInvertedIndexPO inver = new MessageTopicInvertedIndexPO();
            String topic = NewMessageTopicHelper.getTopic(message);
            if(!TextUtils.isEmpty(topic)){
                if(indexPOList == null){
                    indexPOList = new ArrayList<>(2);
                }
                inver.setTopic(topic);
                // Without a code, the row is kept with its message id unset.
                if(message.getCode() != null) {
                    inver.setMsgId(message.getCode().getMessageId());
                }
                inver.setSendTime(message.getSendTime());
                indexPOList.add(inver);
            }
        }
        if(indexPOList == null){
            return;
        }
        // The lock covers both the lazy creation and each read-compare-put pair, so two saves
        // cannot overwrite a newer time with an older one.
        synchronized (this){
            if(mTopicCache == null){
                mTopicCache = new ConcurrentHashMap<>();
            }
            for(MessageTopicInvertedIndexPO indexPO : indexPOList){
                Long time = mTopicCache.get(indexPO.getTopic());
                // Older or equal times are skipped: cached 200 keeps 200 for an incoming 150 and
                // becomes 250 for 250.
                if(time != null && indexPO.getSendTime() <= time){
                    continue;
                }
                mTopicCache.put(indexPO.getTopic(), indexPO.getSendTime());
            }
        }
        final List<MessageTopicInvertedIndexPO> finalList = indexPOList;
        // The map is already updated here, so comparisons run before this write lands still see
        // strictly newer times.
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                MessageTopicInvertedIndexPODao dao = DatabaseManager.Companion.getInstance(mIdentifier).getSession().getMessageTopicInvertedIndexPODao();
                if(!finalList.isEmpty()){
                    dao.saveInTx(finalList);
                }
            }
        });
    }
}
