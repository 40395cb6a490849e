/*
 * Separates smart messages from an incoming batch. A message is held back when its ext marks it as
 * type "2" with a schedule time still in the future, or as type "3" at any time.
 * handleSmartMessage collects these messages and their codes and persists them as
 * SmartMessageInfoPO rows through greenDAO; if the save succeeds, it hands them to the
 * ISmartMessageServiceFacade from the global container. Two static flags choose whether the save
 * runs on the caller's thread or in a background task, and whether rows already stored under the
 * same message id are skipped. saveDB also reports the received message ids in batches through
 * TBS.
 */
package com.taobao.message.launcher.init.dependency;

import android.support.v4.util.Pair;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.facade.inter.impl.ISmartMessageServiceFacade;
import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.SmartMessageInfoPODao;
import com.taobao.message.db.model.SmartMessageInfoPO;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.statistic.TBS;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.QueryBuilder;

public class NewSmartFilterProcessor {
    private static final String TAG = "NewSmartFilterProcessor";
    /**
     * When true, saving and notifying happen in a background task, and handleSmartMessage returns
     * true whatever the save's outcome.
     */
    public static volatile boolean sAsyncWriteFlag = false;       //是否异步写入db
    /**
     * When true, saveDB looks up existing rows by message id and inserts only the messages not yet
     * stored.
     */
    public static volatile boolean sSimpleUniqueFlag = false;
    private String mIdentifier;
    private String mDataSourceType;
    public NewSmartFilterProcessor(String identifier, String datasourceType) {
        mIdentifier = identifier;
        mDataSourceType = datasourceType;
    }
    /**
     * The schedule test is strict: with a schedule time of 1000, a current time of 900 holds the
     * message back, but 1000 lets it through. Any other type is never held back.
     */
    public static boolean isFilter(Message message){
        boolean isFilter = false;
        String smartType = ValueUtil.getString(message.getExt(), "smartMessageType");
        if (TextUtils.equals(smartType, "2")) {
            long current = TimeStamp.getCurrentTimeStamp();
            long scheduleTime = ValueUtil.getLong(message.getExt(), "smartMessageScheduleTime");
            if (current < scheduleTime) {
                isFilter = true;
            }
        } else if (TextUtils.equals(smartType, "3")) {
            isFilter = true;
        }
        return isFilter;
    }

    /**
     * Returns the codes of held-back messages, or null when there are none, together with the save
     * result, which is true when nothing was saved. Duplicate codes collapse in the set.
     */
    public Pair<Set<MsgCode>, Boolean> handleSmartMessage(List<Message> messages) {
        Set<MsgCode> filterCodes = null;
        List<Message> filterMessageList = null;
        boolean result = true;
        for (Message message : messages) {
            boolean isFilter = isFilter(message);
            if(isFilter){
                if (filterCodes == null) {
                    filterCodes = new HashSet<>();
                }
                filterCodes.add(message.getCode());
                if (filterMessageList == null) {
                    filterMessageList = new ArrayList<Message>();
                }
                filterMessageList.add(message);
            }
        }
        if (filterMessageList != null && !filterMessageList.isEmpty()) {
            if (sAsyncWriteFlag) {
                // The anonymous runnable can capture only an effectively final variable, and
                // filterMessageList is reassigned above, so a final copy is taken.
                List<Message> finalFilterMessageList = filterMessageList;
                Coordinator.doBackGroundTask(new BaseRunnable() {
                    @Override
                    public void execute() {
                        boolean resultValue = saveDB(finalFilterMessageList);
                        if (resultValue) {
                            ISmartMessageServiceFacade smartMessageServiceFacade = GlobalContainer.getInstance().get(ISmartMessageServiceFacade.class);
                            if (smartMessageServiceFacade != null) {
                                smartMessageServiceFacade.onPushArriveMessage(finalFilterMessageList);
                            }
                        }
                    }
                });
            } else {
                // Only on this synchronous path does the returned flag reflect whether the save
                // succeeded.
                result = saveDB(filterMessageList);
                if (result) {
                    ISmartMessageServiceFacade smartMessageServiceFacade = GlobalContainer.getInstance().get(ISmartMessageServiceFacade.class);
                    if (smartMessageServiceFacade != null) {
                        smartMessageServiceFacade.onPushArriveMessage(filterMessageList);
                    }
                }
            }
        }
        return new Pair<>(filterCodes, result);
    }

    /**
     * Returns false if any step throws, including the database lookup and the tracking calls. On
     * success it logs how long the call took.
     */
    private boolean saveDB(List<Message> list) {
        long timePoint0 = TimeStamp.getCurrentTimeStamp();
        try {
            SmartMessageInfoPODao smartMessageInfoPODao = DatabaseManager.Companion.getInstance(mIdentifier).getSession().getSmartMessageInfoPODao();
            List<SmartMessageInfoPO> poList = new ArrayList<>(list.size());
            List<String> msgIdList = new ArrayList<>();
            for (Message message : list) {
                // The view map is cleared on the caller's message objects before conversion, so
                // the stored JSON carries an empty view map.
                if (message.getViewMap() != null) {
                    message.getViewMap().clear();
                }
                poList.add(convert(message));
                msgIdList.add(message.getCode().getMessageId());
            }
            // By default every converted row is written.
            List<SmartMessageInfoPO> insertPoList = poList;
            if(sSimpleUniqueFlag){
                QueryBuilder<SmartMessageInfoPO> queryBuilder = smartMessageInfoPODao.queryBuilder();
                // A single IN query covers every message id in the batch.
                queryBuilder.where(SmartMessageInfoPODao.Properties.MsgId.in(msgIdList));
                List<SmartMessageInfoPO> oldPoList = queryBuilder.list();
                if (oldPoList != null && !oldPoList.isEmpty()) {
                    Set<String> oldMsgIdSet = new HashSet<>(oldPoList.size());
                    for (SmartMessageInfoPO po : oldPoList) {
                        oldMsgIdSet.add(po.getMsgId());
                    }
                    insertPoList = new ArrayList<>();
                    for (SmartMessageInfoPO po : poList) {
                        if (oldMsgIdSet.contains(po.getMsgId())) {
                            continue;
                        }
                        insertPoList.add(po);
                    }
                }
            }
            // All rows are written in one transaction.
            smartMessageInfoPODao.insertOrReplaceInTx(insertPoList);
            //简单埋点
            StringBuilder stringBuilder = new StringBuilder();
            int count = 0;
            for (Message msg : list) {
                // Messages without a code or a message id are left out of tracking but are still
                // saved.
                if (msg.getCode() == null || msg.getCode().getMessageId() == null) {
                    continue;
                }
                if (count > 0) {
                    stringBuilder.append('^');
                }
                stringBuilder.append(msg.getCode().getMessageId());
                count++;
                // The flush happens after the eleventh id, when count passes 10. For example, 25
                // ids give events of 11, 11 and 3 ids joined by '^'.
                if (count > 10) {
                    //累计超过10条记录打一次点
                    TBS.Ext.commitEvent("Page_Extend", 19999, "User_TBMSGMessage_SmartMsgReceive", null, null, new String[]{
                        "receiveTime=" + System.currentTimeMillis(),
                        "messageIds=" + stringBuilder.toString()
                    });
                    stringBuilder = new StringBuilder();
                    count = 0;
                }
            }
            // Sends the ids left over after the last full batch.
            if (count > 0) {
                //剩余记录打点
                TBS.Ext.commitEvent("Page_Extend", 19999, "User_TBMSGMessage_SmartMsgReceive", null, null, new String[]{
                    "receiveTime=" + System.currentTimeMillis(),
                    "messageIds=" + stringBuilder.toString()
                });
            }
            if (Env.isDebug()) {
                // Reports every converted row, including any that the uniqueness check skipped.
                MessageLog.e(TAG, "smartMessage saveDb size:" + poList.size());
            }
        } catch (Exception e) {
            String errorMsg = "smartMessage insertOrReplaceInTx exception" + e.getMessage();
            MessageLog.e("NewSmartFilterProcessorMessageLink.", errorMsg);
            return false;

        }
        long timePoint1 = TimeStamp.getCurrentTimeStamp();
        MessageLog.e(TAG, "insertOrReplaceCostTime = " + (timePoint1 - timePoint0));
        return true;
    }

    /**
     * Copies the message's ids, conversation code, the processor's data source type and the full
     * message as JSON. Type "2" stores the schedule time as both start and end, type "3" stores
     * its own start and end times, and any other type leaves them unset. A null ext leaves the
     * smart type unset as well.
     */
    private SmartMessageInfoPO convert(Message message) {
        SmartMessageInfoPO po = new SmartMessageInfoPO();
        po.setMsgId(message.getCode().getMessageId());
        po.setClientId(message.getCode().getClientId());
        po.setCcode(message.getConversationCode());
        po.setDataSourceType(mDataSourceType);
        po.setOrginMessage(JSON.toJSONString(message));
        if (message.getExt() != null) {
            String smartType = ValueUtil.getString(message.getExt(), "smartMessageType");
            po.setSmartType(smartType);
            if ("2".equals(smartType)) {
                long scheduleTime = ValueUtil.getLong(message.getExt(), "smartMessageScheduleTime");
                po.setStartTime(scheduleTime);
                po.setEndTime(scheduleTime);
            } else if ("3".equals(smartType)) {
                long startTime = ValueUtil.getLong(message.getExt(), "smartMessageStartTime");
                long endTime = ValueUtil.getLong(message.getExt(), "smartMessageEndTime");
                po.setStartTime(startTime);
                po.setEndTime(endTime);
            }
        }
        return po;
    }

}
