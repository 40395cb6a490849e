/*
 * Manages locally stored smart messages, read through a greenDAO DAO as rows keyed by conversation
 * code and message ID. It lists the stored type "3" messages whose time window covers a given
 * time. It also turns one stored message into a real message: it checks the type's time rule
 * against the server-synced clock, hands the message to the MessageService for the row's data
 * source, and deletes the row once that succeeds. Database work runs as background tasks through
 * Coordinator, and every outcome is reported through a DataCallback. mEffectCodeSet stops the same
 * code from being added twice, and push arrivals are passed on to the registered listeners as
 * events.
 */
package com.taobao.message.datasdk.facade.inter.impl;

import com.alibaba.fastjson.JSON;
import com.taobao.message.db.DatabaseManager;
import com.taobao.message.db.dao.SmartMessageInfoPODao;
import com.taobao.message.db.model.SmartMessageInfoPO;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageMgr;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class SmartMessageServiceFacade implements ISmartMessageServiceFacade {
    private static final String TAG="SmartMessageServiceFacade";

    /**
     * Values of the SmartType column. A type "3" row is valid only while start time <= now <= end
     * time. A type "2" row only needs now >= start time.
     */
    public final static String SMART_TYPE_DAI = "3";
    public final static String SMART_TYPE_SCHEDULE = "2";
    private String mIdentifier;
    /**
     * Codes whose add is in flight or has succeeded. A code leaves the set only when the add
     * reports an error, so after a success any further effect for the same code gets
     * "repeatEffect".
     */
    private Set<MsgCode> mEffectCodeSet;
    private List<EventListener> mListeners;


    /**
     * Static, so the switch covers every instance. While true, effectMessage fails at once with
     * "demote" and starts no background work.
     */
    public static volatile boolean sDemote = false;

    public SmartMessageServiceFacade(String identifier) {
        mIdentifier = identifier;
        // Synchronized because the add callback's onError removes from it outside the lock that
        // guards contains and add.
        mEffectCodeSet = Collections.synchronizedSet(new HashSet<MsgCode>());
    }

    @Override
    public void listCandidateDAIMessage(final long currentTime, final int limit, final DataCallback<List<Message>> callback) {
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                SmartMessageInfoPODao smartMessageInfoPODao = DatabaseManager.Companion.getInstance(mIdentifier).getSession().getSmartMessageInfoPODao();
                QueryBuilder<SmartMessageInfoPO> qb = smartMessageInfoPODao.queryBuilder();
                qb.where(SmartMessageInfoPODao.Properties.SmartType.eq(SMART_TYPE_DAI)
                    , SmartMessageInfoPODao.Properties.StartTime.le(currentTime)
                    , SmartMessageInfoPODao.Properties.EndTime.ge(currentTime));
                qb.limit(limit);
                Query<SmartMessageInfoPO> query = qb.build();
                List<SmartMessageInfoPO> smartMessageInfoPOList = query.list();
                if (smartMessageInfoPOList != null && !smartMessageInfoPOList.isEmpty()) {
                    List<Message> result = new ArrayList<>();
                    Message message;
                    for (SmartMessageInfoPO smartMessageInfoPO : smartMessageInfoPOList) {
                        message = convert(smartMessageInfoPO);
                        if (message != null) {
                            result.add(message);
                        }
                    }
                    if (Env.isDebug()) {
                        MessageLog.e(TAG, "listCandidateDAIMessage|" + result.size());
                    }
                    callback.onData(result);
                }
                callback.onComplete();
            }
        });



    }

    @Override
    public void effectMessage(final String ccode, final MsgCode msgCode, final DataCallback<Boolean> callback) {
        // The callback may be null, and then a demoted call returns silently.
        if (sDemote) {
            if (callback != null) {
                if (msgCode != null && msgCode.getMessageId() != null) {
                    MessageLog.e(TAG, "effectMessage|demote|" + msgCode.getMessageId());
                }
                callback.onError("demote", "demote",null);
            }
            return;
        }
        if (msgCode != null && msgCode.getMessageId() != null) {
            MessageLog.e(TAG, "effectMessage|" + msgCode.getMessageId());
        }
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                // The lookup matches ccode and message ID only; the client ID plays no part.
                // msgCode must be non-null from here on, since its ID is read without a guard.
                SmartMessageInfoPODao smartMessageInfoPODao = DatabaseManager.Companion.getInstance(mIdentifier).getSession().getSmartMessageInfoPODao();
                QueryBuilder<SmartMessageInfoPO> qb = smartMessageInfoPODao.queryBuilder();
                qb.where(SmartMessageInfoPODao.Properties.Ccode.eq(ccode)
                    , SmartMessageInfoPODao.Properties.MsgId.eq(msgCode.getMessageId()));
                qb.limit(1);
                Query<SmartMessageInfoPO> query = qb.build();
                SmartMessageInfoPO smartMessageInfoPO = query.unique();
                if (smartMessageInfoPO == null) {
                    String msg = "not findMessage|" + msgCode.getMessageId();
                    MessageLog.e(TAG, msg);
                    if (callback != null) {
                        callback.onError("NOT_FIND_MESSAGE", msg,null);
                    }
                    return;
                }
                // May be null when the stored JSON is missing or bad; that case is handled at the
                // data-source check further down.
                final Message message = convert(smartMessageInfoPO);
                // wait up to three times for the server time sync to finish
                int count = 3;
                // Blocks this background task up to 3 × 2 s = 6 s while server time sync finishes.
                // An interrupt only skips the rest of that one sleep.
                while (!TimeStamp.isSyncTimeFinished() && count > 0) {
                    count -= 1;
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (!TimeStamp.isSyncTimeFinished()) {
                    String msg = "time sync timeout.";
                    MessageLog.e(TAG, msg);
                    if (callback != null) {
                        callback.onError("timeError", msg,null);
                    }
                    return;
                }
                // All time checks below use this server-synced time rather than the device clock.
                final long currentTime = TimeStamp.getCurrentTimeStamp() ;
                String smartType = smartMessageInfoPO.getSmartType();
                // Type "2" checks only the start: with start 1000, now 999 fails with
                // TIME_CHECK_ERROR, and now 5000 passes. Type "3" also needs now <= end time, both
                // bounds inclusive.
                if (SMART_TYPE_SCHEDULE.equals(smartType)) {
                    if (currentTime >= (smartMessageInfoPO.getStartTime())) {
                    } else {
                        MessageLog.e(TAG, "time check error|2|" + msgCode.getMessageId());
                        if (callback != null) {
                            callback.onError("TIME_CHECK_ERROR", "time check error", null);
                        }
                        return;
                    }
                } else if (SMART_TYPE_DAI.equals(smartType)) {
                    if (currentTime >= (smartMessageInfoPO.getStartTime())
                        && currentTime <= (smartMessageInfoPO.getEndTime())) {
                    } else {
                        MessageLog.e(TAG, "time check error|3|" + msgCode.getMessageId());
                        if (callback != null) {
                            callback.onError("TIME_CHECK_ERROR", "time check error",null);
                        }
                        return;
                    }
                } else {
                    MessageLog.e(TAG, "not support type");
                    if (callback != null) {
                        callback.onError("notSupport", "not support type",null);
                    }
                    return;
                }

                // Per-type, per-time hook that subclasses can override; when it returns true the
                // callback receives onError with "demote".
                boolean demote = isDemote(smartMessageInfoPO.getSmartType(), currentTime);
                if (demote) {
                    MessageLog.e(TAG, "demote|" + smartMessageInfoPO.getSmartType());
                    if (callback != null) {
                        callback.onError("notSupport", "demote",null);
                    }
                }

                // The data source type is required because it picks which MessageMgr receives the
                // message.
                if (message != null && smartMessageInfoPO.getDataSourceType() != null) {
                    MessageLog.e(TAG, "effect|" + message.getCode().toString());
                    // A type "2" message is stamped with its scheduled start time, and a type "3"
                    // message with the moment it takes effect.
                    if (SMART_TYPE_SCHEDULE.equals(smartType)) {
                        message.setSendTime(smartMessageInfoPO.getStartTime());
                    } else {
                        message.setSendTime(currentTime);
                    }
                    // The message is stripped of its "smartMessageType" ext key and its view map
                    // before it is added.
                    if (message.getExt() != null) {
                        message.getExt().remove("smartMessageType");
                    }
                    if (message.getViewMap() != null) {
                        message.getViewMap().clear();
                    }

                    MessageService newService = MessageMgr.getInstance(mIdentifier, smartMessageInfoPO.getDataSourceType()).getMessageService();
                    if (newService != null) {
                        // The lock on this makes contains and add one step, so of two concurrent
                        // effects for the same code only the first reaches addSmartMessage.
                        synchronized (SmartMessageServiceFacade.this) {
                            // If the code is already present, or the service is null, the callback
                            // receives onError.
                            if (!mEffectCodeSet.contains(msgCode)) {
                                mEffectCodeSet.add(msgCode);
                                newService.addSmartMessage(Collections.singletonList(message), null, new DataCallback<List<Message>>() {
                                    @Override
                                    public void onData(List<Message> data) {

                                    }

                                    @Override
                                    public void onComplete() {
                                        // On success the stored row is deleted by a separate
                                        // background removeMessage with no callback, and the
                                        // caller is told true without waiting for that delete. The
                                        // code stays in mEffectCodeSet.
                                        MessageLog.e(TAG, "effectMessage|success|" + ccode + "|" + msgCode.getMessageId() + "|" + msgCode.getClientId());
                                        removeMessage(ccode, msgCode, null);

                                        if (callback != null) {
                                            callback.onData(true);
                                            callback.onComplete();
                                        }
                                    }

                                    @Override
                                    public void onError(String errorCode, String errorMsg,Object data) {
                                        // Freeing the code lets the caller try the same effect
                                        // again.
                                        mEffectCodeSet.remove(msgCode);
                                        MessageLog.e(TAG, "effectMessage|error|" + ccode + "|" + msgCode.getMessageId() + "|" + msgCode.getClientId() + "|" + errorCode + "|" + errorMsg);
                                        if (callback != null) {
                                            callback.onError(errorCode, errorMsg,data);
                                        }
                                    }
                                });
                            } else if (callback != null) {
                                callback.onError("repeatEffect", "effect already in progress or done", null);
                            }
                        }
                    } else if (callback != null) {
                        callback.onError("data exception", "message service null", null);
                    }
                } else {
                    String msg = "effectMessage|error|" + ccode + "|" + msgCode.getMessageId() + "|" + msgCode.getClientId() + "|" + smartMessageInfoPO.getDataSourceType();
                    MessageLog.e(TAG, msg);
                    if (callback != null) {
                        callback.onError("data exception", msg,null);
                    }
                }



            }
        });


    }

    protected boolean isDemote(String smartType, long currentTime) {
        // Returns false here, so the demote branch in effectMessage is never taken unless a
        // subclass overrides it.
        return false;
    }

    @Override
    public void removeMessage(final String ccode, final MsgCode msgCode, final DataCallback<Boolean> callback) {
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                MessageLog.e(TAG, "removeMessage|" + ccode + "|" + msgCode.getMessageId());
                SmartMessageInfoPODao smartMessageInfoPODao = DatabaseManager.Companion.getInstance(mIdentifier).getSession().getSmartMessageInfoPODao();
                QueryBuilder<SmartMessageInfoPO> qb = smartMessageInfoPODao.queryBuilder();
                qb.where(SmartMessageInfoPODao.Properties.Ccode.eq(ccode)
                    , SmartMessageInfoPODao.Properties.MsgId.eq(msgCode.getMessageId()));
                qb.limit(1);
                Query<SmartMessageInfoPO> query = qb.build();
                SmartMessageInfoPO smartMessageInfoPO = query.unique();
                if (smartMessageInfoPO != null) {
                    smartMessageInfoPODao.delete(smartMessageInfoPO);
                }

                MessageLog.e(TAG, "removeMessage success|" + ccode + "|" + msgCode.getMessageId());
                if (callback != null) {
                    callback.onData(true);
                    callback.onComplete();
                }

            }
        });
    }

    @Override
    public void clearInvalidMessage() {
        throw new RuntimeException("Stub!");
    }

    @Override
    public void onPushArriveMessage(List<Message> list) {
        if (list == null) {
            return;
        }
        MessageLog.e(TAG, "onPushArriveMessage|" + list.size());
        // The field is read once into a local. The list's contents are not passed on: every
        // listener gets the same "smartMessageArrive" event with "push", even for an empty list.
        List<EventListener> mListeners = this.mListeners;
        if (mListeners != null) {
            for (EventListener listener : mListeners) {
                listener.onEvent(Event.obtain("smartMessageArrive", "push", null));
            }
        }
    }

    @Override
    public void addEventListener(EventListener listener) {
        synchronized (this) {
            // The list is created on first registration. The same listener added twice is kept
            // twice and gets each event twice.
            if (mListeners == null) {
                mListeners = new ArrayList<>();
            }
            mListeners.add(listener);
        }
    }

    @Override
    public void removeEventListener(EventListener listener) {
        synchronized (this) {
            if (mListeners != null) {
                // List.remove drops only the first occurrence of a listener added more than once.
                mListeners.remove(listener);
            }
        }
    }

    /**
     * Parses the row's stored JSON into a Message. A missing string, or one that fails to parse,
     * gives null and is logged with the row's ccode, message ID and client ID.
     */
    private Message convert(SmartMessageInfoPO smartMessageInfoPO) {
        if (smartMessageInfoPO.getOrginMessage() != null) {
            try {
                return JSON.parseObject(smartMessageInfoPO.getOrginMessage(), Message.class);
            } catch (Exception e) {
                MessageLog.e(TAG, "convertMessageFail|" +smartMessageInfoPO.getOrginMessage());
            }
        }
        MessageLog.e(TAG, "orginMessage null|" +smartMessageInfoPO.getCcode() + "|" + smartMessageInfoPO.getMsgId() + "|" + smartMessageInfoPO.getClientId());
        return null;
    }

}
