/*
 * Records per-message lifecycle timestamps (receive, notify, read, send, acknowledgement) in a
 * structured-log content provider table, and later turns them into a JSON report for upload. Every
 * event method posts its work to one background HandlerThread, so these database reads and writes
 * run one at a time, in posting order. receiveMsg and sendMsg create a row. notifyMsg, readMsg and
 * recSendMsgAck look that row up by conversation, message id and sender, update it, and do nothing
 * if no row is found. getMsgStructuredLog combines that row with the matching Messages row into
 * JSON, which sendLogDataToServer wraps and sends over the socket channel.
 */
package com.alibaba.mobileim.monitor.msgstruturedlog;

import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.datamodel.DataBaseUtils;
import com.alibaba.mobileim.lib.model.provider.Constract;
import com.alibaba.mobileim.lib.presenter.account.Account;
import com.alibaba.wxlib.util.ApplicationBuildInfo;
import com.alibaba.wxlib.util.SysUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1.消息埋点日志工具类
 */
public class MsgStructuredLogUtil {

	private static final String TAG = "MsgStructuredLogUtil";
	private static boolean isFirst = true;

	/**
	 * Created once in the static initializer and never reassigned, so every caller of getHandler
	 * posts onto the same single background looper.
	 */
	private static Handler handler;

	public static Handler getHandler() {
		return handler;
	}

	static {
		// One thread serves every event. A sendMsg insert posted before its recSendMsgAck update
		// is therefore written before the update looks for the row.
		HandlerThread ht = new HandlerThread("MsgStructuredLogUtil");
		ht.start();
		handler = new Handler(ht.getLooper());
	}

    /**
     * 2.子线程接收到消息
     * @param account
     * @param cvsId
     * @param messageList
     * @param timeInMillsSec
     */
    public static void receiveMsg(final Account account, final String cvsId, final List<IMsg> messageList, final long timeInMillsSec) {
        MsgStructuredLogUtil.clearMsgLog(account);
		// The early return skips the post entirely, so an empty or null list produces no
		// background work.
		if(messageList == null || messageList.size() == 0){
			return;
		}

        handler.post(new Runnable() {
            @Override
            public void run() {
                for (IMsg msg : messageList) {
                    WxLog.d(TAG, "receiveMsg: cvsId:" + cvsId + ", msgId:" + msg.getMsgId()
                            + ", senderId:" + msg.getAuthorId() + ", msgTime:" + msg.getMillisecondTime()
                            + ", serverTime:" + timeInMillsSec);
                    // Returns null when the author id or cvsId is empty. The cursor is only used
                    // to detect an existing row and is closed before the new row is written.
                    Cursor c = getMsgCursor(account, cvsId, msg);
                    if (c!=null){
                        try {
                            if (c.moveToFirst()) {
                                // A row that already exists is only logged. Execution continues,
                                // and the row is written again with a fresh Record holding just
                                // arrive and recAck.
                                WxLog.e(TAG, "receive msg more than once!!!");
                            }
                        } catch (Exception e) {
                            WxLog.e(TAG, "receiveMsg: ", e);
                        } finally {
                            if (c!=null) {
                                c.close();
                            }
                        }
                    }

                    // Every element of messageList must be a MessageItem or this cast throws
                    // inside the background runnable. An offline message stores 1 in the Record,
                    // any other stores 0.
                    MsgStructuredLog.Record record = new MsgStructuredLog.Record(((MessageItem)msg).isOffline() ? 1 : 0);//记录当前消息的实体对象
                    record.appendLifecycle("arrive", timeInMillsSec);
                    // recAck is stamped one millisecond after arrive, so when getMsgStructuredLog
                    // sorts lifecycles by time, recAck always follows arrive instead of tying with
                    // it.
                    record.appendLifecycle("recAck", (timeInMillsSec + 1));
                    // The fourth argument 1 marks the row as received. getMsgStructuredLog reads
                    // it back through getRecSendFlag to add receive-side parameters.
                    MsgStructuredLog log = new MsgStructuredLog(cvsId, msg.getMsgId(),
                            msg.getAuthorId(), 1, record, timeInMillsSec);//封装为日志对象

                    DataBaseUtils.replaceValue(SysUtil.sApp, Constract.MsgStructuredLog.CONTENT_URI,
                            account.getLid(), log.getContentValues(), true);
                }
            }
        });
    }

    public static void receiveMsg(final Account account, final String cvsId, final IMsg message, final long timeInMillsSec) {
        // Wraps the single message so the list overload handles it, including its empty-list check
        // and background posting.
        List list = new ArrayList<IMsg>();
        list.add(message);
        receiveMsg(account, cvsId, list, timeInMillsSec);
    }

    /**
     * 3.子线程通知消息
     * @param account
     * @param cvsId
     * @param message
     * @param timeInMillsSec
     * @param alertType
     */
    public static void notifyMsg(final Account account, final String cvsId, final IMsg message,
                                 final long timeInMillsSec, final int alertType) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                WxLog.d(TAG, "notifyMsg: cvsId:" + cvsId + ", msgId:" + message.getMsgId()
                        + ", senderId:" + message.getAuthorId());
                // These are the same three-column selection and arguments that getMsgCursor uses,
                // so the update targets exactly the row that was just read.
                String selectionStr = "cvsId = ? and msgId = ? and senderId = ? ";
                String[] selectionArgs = new String[]{cvsId, String.valueOf(message.getMsgId()),
                        message.getAuthorId()};

                Cursor c = getMsgCursor(account, cvsId, message);

                if (c!=null) {
                    try {
                        // An empty cursor, or a null one from an empty author or cvsId, means
                        // receiveMsg never stored this message, and the notification is not
                        // recorded.
                        if (c.moveToFirst()) {
                            MsgStructuredLog log = new MsgStructuredLog(c);
                            log.getRecord().appendLifecycle("notify", timeInMillsSec);
                            // alertType is stored as a bit set. getMsgStructuredLog later tests
                            // bit 2 and bit 1 separately, so for example 3 sets both flags.
                            log.getRecord().setNotifySettings(alertType);

                            DataBaseUtils.updateVlaue(SysUtil.sApp, Constract.MsgStructuredLog.CONTENT_URI,
                                    account.getLid(), log.getContentValues(), selectionStr, selectionArgs, true);
                        }
                    } catch (Exception e) {
                        WxLog.e(TAG, "notifyMsg: ", e);
                    } finally {
                        if (c!=null) {
                            c.close();
                        }
                    }
                }

            }
        });
    }

    /**
     * 4.子线程阅读消息
     * @param account
     * @param cvsId
     * @param message
     * @param timeInMillsSec
     */
    public static void readMsg(final Account account, final String cvsId, final IMsg message,
                               final long timeInMillsSec) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                WxLog.d(TAG, "readMsg: cvsId:" + cvsId + ", msgId:" + message.getMsgId()
                        + ", senderId:" + message.getAuthorId());
                String selectionStr = "cvsId = ? and msgId = ? and senderId = ? ";
                String[] selectionArgs = new String[]{cvsId, String.valueOf(message.getMsgId()),
                        message.getAuthorId()};

                Cursor c = getMsgCursor(account, cvsId, message);
                if (c!=null) {
                    try {
                        if (c.moveToFirst()) {
                            MsgStructuredLog log = new MsgStructuredLog(c);
                            // Only the first read is kept. Later calls find the "read" key and
                            // skip the update, so the earliest read time is preserved.
                            if (!log.getRecord().getLifecycles().containsKey("read")) {
                                log.getRecord().appendLifecycle("read", timeInMillsSec);

                                DataBaseUtils.updateVlaue(SysUtil.sApp, Constract.MsgStructuredLog.CONTENT_URI,
                                        account.getLid(), log.getContentValues(), selectionStr, selectionArgs, true);
                            }
                        }
                    } catch (Exception e) {
                        WxLog.e(TAG, "readMsg: ", e);
                    } finally {
                        if (c!=null) {
                            c.close();
                        }
                    }
                }
            }
        });
    }

    /**
     * 5.子线程发出消息
     * @param account
     * @param cvsId
     * @param message
     * @param timeInMillsSec
     */
    public static void sendMsg(final Account account, final String cvsId, final YWMessage message,
                               final long timeInMillsSec) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                WxLog.d(TAG, "sendMsg: cvsId:" + cvsId + ", msgId:" + message.getMsgId()
                        + ", senderId:" + message.getAuthorId());
                MsgStructuredLog.Record record = new MsgStructuredLog.Record();
                record.appendLifecycle("send", timeInMillsSec);
                // The fourth argument 0 marks the row as sent, so getMsgStructuredLog adds no
                // receive-side parameters for it.
                MsgStructuredLog log = new MsgStructuredLog(cvsId, message.getMsgId(),
                        message.getAuthorId(), 0, record, timeInMillsSec);

                DataBaseUtils.replaceValue(SysUtil.sApp, Constract.MsgStructuredLog.CONTENT_URI,
                            account.getLid(), log.getContentValues(), true);

            }
        });
    }

    /**
     * 6.接收到确认消息
     * @param account
     * @param cvsId
     * @param message
     * @param timeInMillsSec
     */
    public static void recSendMsgAck(final Account account, final String cvsId, final YWMessage message,
                                     final long timeInMillsSec) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                WxLog.d(TAG, "recSendMsgAck: cvsId:" + cvsId + ", msgId:" + message.getMsgId()
                        + ", senderId:" + message.getAuthorId());
                String selectionStr = "cvsId = ? and msgId = ? and senderId = ? ";
                String[] selectionArgs = new String[]{cvsId, String.valueOf(message.getMsgId()),
                        message.getAuthorId()};

                Cursor c = getMsgCursor(account, cvsId, message);
                if (c!=null) {
                    try {
                        if (c.moveToFirst()) {
                            MsgStructuredLog log = new MsgStructuredLog(c);
                            // This updates the row sendMsg inserted. If that row is missing, the
                            // acknowledgement is dropped.
                            log.getRecord().appendLifecycle("sendAck", timeInMillsSec);

                            DataBaseUtils.updateVlaue(SysUtil.sApp, Constract.MsgStructuredLog.CONTENT_URI,
                                    account.getLid(), log.getContentValues(), selectionStr, selectionArgs, true);
                        }
                    } catch (Exception e) {
                        WxLog.e(TAG, "recSendMsgAck: ", e);
                    } finally {
                        if (c!=null) {
                            c.close();
                        }
                    }
                }
            }
        });
    }

    /**
	 * 7.获取消息埋点日志数据
	 * @param account
	 * @param msgId
	 * @param from
	 * @param to
	 * @return
	 */
	public static JSONObject getMsgStructuredLog(final Account account, long msgId, String from, String to) {

		// Both ids are normalised before they are compared with account.getLid() below.
		from = AccountUtils.tbIdToHupanId(from);
		to = AccountUtils.tbIdToHupanId(to);

		//获取MsgStructuredLog表中数据
		String msgLogSelection = "msgId like ?";
		// The leading wildcard matches any stored id ending in these digits. For msgId 123, the
		// pattern "%123" also matches 9123, and only the first row returned is used.
		String[] msgLogSelectionArgs = new String[]{"%" + msgId};
		MsgStructuredLog log = null;
		Cursor c = DataBaseUtils.doContentResolverQueryWrapper(SysUtil.sApp, Constract.MsgStructuredLog.CONTENT_URI,
				account.getLid(), null, msgLogSelection, msgLogSelectionArgs, null);
		if (c!=null) {
			try {
				if (c.moveToFirst()) {
					log = new MsgStructuredLog(c);
				}
			} catch (Exception e) {
				WxLog.e(TAG, "1-getMsgStructuredLog: ", e);
			} finally {
				if (c!=null) {
					c.close();
				}
			}
		}
		if (log == null) {
			WxLog.e(TAG, "MsgStructuredLog from db is null");
		}

		String conversationId = (log != null ? log.getCvsId() : "");
		String senderId = (log != null ? log.getSenderId() : "");
		// If the local account sent the message, the conversation is keyed by the recipient's main
		// account. If it received the message, the conversation is keyed by the sender's.
		// Otherwise the values from the log row, or empty strings, are kept.
		if (TextUtils.equals(from, account.getLid())) {
			senderId = from;
			conversationId = AccountUtils.getMainAccouintId(to);
		} else if (TextUtils.equals(to, account.getLid())) {
			senderId = from;
			conversationId = AccountUtils.getMainAccouintId(from);
		}

		//获取Messages表中的数据
		String selection = "";
		String[] selectionArgs;
		// Only non-empty values go into the query. The four branches cover sender and conversation
		// both empty, only one of them present, or both present.
		if (TextUtils.isEmpty(senderId) && TextUtils.isEmpty(conversationId)) {
			selection = "messageId like ? ";
			selectionArgs = new String[]{"%" + msgId};
		} else if (TextUtils.isEmpty(senderId)) {
			selection = "messageId like ? and conversationId = ?";
			selectionArgs = new String[]{"%" + msgId, conversationId};
		} else if (TextUtils.isEmpty(conversationId)) {
			selection = "messageId like ? and sendId = ?";
			selectionArgs = new String[]{"%" + msgId, senderId};
		} else {
			selection = "conversationId = ? and messageId like ? and sendId = ? ";
			selectionArgs = new String[]{conversationId, "%" + msgId, senderId};
		}
		String[] projections = new String[]{"millisecondTime", "time",
				"mimeType", "messageId", "sendId",
				"conversationId"};

		long msgTime = 0;
		int textType = 0;

		Cursor cursor = DataBaseUtils.doContentResolverQueryWrapper(SysUtil.sApp, Constract.Messages.CONTENT_URI,
				account.getLid(), projections, selection, selectionArgs, null);
		if (cursor != null && cursor.moveToFirst()) {
			textType = cursor.getInt(cursor.getColumnIndex("mimeType"));
			// msgId is replaced by the full stored messageId, so the JSON "msgid" carries the id
			// from the Messages row, not the suffix that was searched for.
			msgId = cursor.getLong(cursor.getColumnIndex("messageId"));
			msgTime = cursor.getLong(cursor.getColumnIndex("millisecondTime"));
			// A zero millisecondTime falls back to the seconds column. For example, a time of 5
			// gives 5000.
			if (msgTime == 0) {
				msgTime = cursor.getLong(cursor.getColumnIndex("time")) * 1000;
			}
			senderId = cursor.getString(cursor.getColumnIndex("sendId"));
			conversationId = cursor.getString(cursor.getColumnIndex("conversationId"));
			cursor.close();
		} else {
			if (cursor != null) {
				cursor.close();
			}
			WxLog.e(TAG, "Msg from db is null");
		}

		JSONObject json = new JSONObject();
		try {
			json.put("uuid", WXUtil.getUUID()).put("msgid", msgId)
					.put("app", ApplicationBuildInfo.getAppName()).put("appVersion",
					ApplicationBuildInfo.getAppVersionName()).put("type", "im_msg")
					.put("result", 0).put("from", senderId).put("to", (TextUtils.equals(senderId, account.getLid()) ? conversationId : account.getLid()))
					.put("platform", "Android");

			if (log != null) {
				HashMap<String, Long> lifeCycles = log.getRecord().getLifecycles();
				JSONArray recordsArr = new JSONArray();
				List<Map.Entry<String, Long>> lifecycleList = new ArrayList(lifeCycles.entrySet());
				// HashMap iteration order is arbitrary, so the entries are sorted by ascending
				// timestamp to emit records in event order.
				Collections.sort(lifecycleList, new Comparator<Map.Entry<String, Long>>() {
					@Override
					public int compare(Map.Entry<String, Long> l1, Map.Entry<String, Long> l2) {
						return l1.getValue().compareTo(l2.getValue());
					}
				});
				for (Map.Entry<String, Long> item : lifecycleList) {
					JSONObject tempJson = new JSONObject();
					String key = item.getKey();
					String title = StructuredLogConstants.getDesc(key);
					// Keys that StructuredLogConstants cannot describe are left out of the records
					// array.
					if (title.equals("Unknown")) {
						continue;
					}
					tempJson.put("title", title).put("logtime", item.getValue());
					JSONObject paramJson = new JSONObject();
					paramJson.put("\u6d88\u606f\u5b50\u7c7b\u578b", textType);
					// Only received rows, stored with flag 1 by receiveMsg, get the receive-way
					// parameter, and for one specific title the two notification-bit booleans.
					if (log.getRecSendFlag() == 1) {
						paramJson.put("\u63a5\u6536\u65b9\u5f0f", StructuredLogConstants.getDesc(log.getRecord().getPushWay()));
						if ("\u6d88\u606f\u5df2\u63d0\u9192".equals(title)) {
							paramJson.put("\u58f0\u97f3", ((log.getRecord().getNotifySettings() & 2)
									== 2)); //声音
							paramJson.put("\u632f\u52a8", ((log.getRecord().getNotifySettings() & 1)
									== 1)); //震动
						}
					}
					tempJson.put("param", paramJson);
					recordsArr.put(tempJson);
				}
				json.put("records", recordsArr);
			} else {
				JSONArray recordsArr = new JSONArray();
				JSONObject tempJson = new JSONObject();
				tempJson.put("title", "\u6d88\u606f\u5df2\u5230\u8fbe").put("logtime", msgTime);
				JSONObject paramJson = new JSONObject();
				paramJson.put("\u6d88\u606f\u5b50\u7c7b\u578b", textType);
				paramJson.put("\u63a5\u6536\u65b9\u5f0f", "\u6f2b\u6e38"); //漫游
				tempJson.put("param", paramJson);
				recordsArr.put(tempJson);
				json.put("records", recordsArr);
			}

		} catch (JSONException e) {
			WxLog.e(TAG, "2-getMsgStructuredLog: ", e);
		}
		WxLog.json(TAG, json.toString());

		return json;
	}

	/**
	 * 8.发送日志内容给服务器
	 * @param account
	 * @param json
	 */
	public static void sendLogDataToServer(final Account account, JSONObject json) {
		JSONObject reqData = new JSONObject();
		try {
			// The report is nested under "logdata" beside a fixed log id of 1002, and the
			// serialized string goes out through reqCascSiteApp with the "clientdata" type.
			reqData.put("logid", 1002);
			reqData.put("logdata", json);

			//向服务器发送消息携带参数
			SocketChannel.getInstance().reqCascSiteApp(account.getWXContext(), null, reqData.toString(), "clientdata", 10);
		} catch (JSONException e) {
			WxLog.e(TAG, "sendLogDataToServer: ", e);
		}

	}

	private static void clearMsgLog(final Account account) {
	}

	/**
	 * Returns null unless both the author id and cvsId are non-empty. Callers treat null as no
	 * existing row and must close any non-null cursor.
	 */
	private static Cursor getMsgCursor(Account account, String cvsId, IMsg msg) {
		Cursor c = null;
		if (!TextUtils.isEmpty(msg.getAuthorId()) && !TextUtils.isEmpty(cvsId)) {
			String msgLogSelection = "cvsId = ? and msgId = ? and senderId = ? ";
			String[] msgLogSelectionArgs = new String[]{cvsId, String.valueOf(msg.getMsgId()),
					msg.getAuthorId()};

			c = DataBaseUtils.doContentResolverQueryWrapper(SysUtil.sApp, Constract.MsgStructuredLog.CONTENT_URI,
					account.getLid(), null, msgLogSelection, msgLogSelectionArgs, null);
		}
		return c;
	}

	/**
	 * Same lookup as the IMsg overload but for outgoing YWMessage objects. It is used by
	 * recSendMsgAck.
	 */
	private static Cursor getMsgCursor(Account account, String cvsId, YWMessage msg) {
		Cursor c = null;
		if (!TextUtils.isEmpty(msg.getAuthorId()) && !TextUtils.isEmpty(cvsId)) {
			String msgLogSelection = "cvsId = ? and msgId = ? and senderId = ? ";
			String[] msgLogSelectionArgs = new String[]{cvsId, String.valueOf(msg.getMsgId()),
					msg.getAuthorId()};

			c = DataBaseUtils.doContentResolverQueryWrapper(SysUtil.sApp, Constract.MsgStructuredLog.CONTENT_URI,
					account.getLid(), null, msgLogSelection, msgLogSelectionArgs, null);
		}
		return c;
	}

}
