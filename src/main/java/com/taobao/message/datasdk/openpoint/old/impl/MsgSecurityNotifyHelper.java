/*
 * Turns security notices found in messages or send errors into local system messages in the
 * affected conversation. dealMessage reads a security_notify JSON string from a message's ext. For
 * the user's own messages it uses the sender text and updates the message status; for other
 * messages it uses the receiver text. The static onMessageSendErrorCallBack maps passthrough error
 * codes to local system messages, triggers a monitoring drag, and then checks extInfo for a nested
 * security notice. Service lookups go through GlobalContainer, keyed by identifier and channel
 * type.
 */
package com.taobao.message.datasdk.openpoint.old.impl;

import android.util.Log;

import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.datasdk.facade.service.IConversationService;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.FullLinkDragParam;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.TimeStamp;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.ResultCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgSecurityNotifyHelper {

	private static final String TAG = "NewMessageSendErrorCallbackHandle";

	// 添加好友受限
	private static final String ADD_FRIEND_LIMIT = "DIS_MsgLimitForAddTaoFriend";

	// 过滤发送失败结果码头 发送此类提示文案
	private static final String LIMIT_FILTER = "DIS_";

	// 过滤发送失败结果码头 发送此类提示文案
	private static final String SYSTEM_FILTER = "SYS_";

	private String identifier;
	private String channelType;

	public MsgSecurityNotifyHelper(String identifier, String channelType){
		this.identifier = identifier;
		this.channelType = channelType;
	}


	/**
	 * Requires a non-null ext on every message and acts only on those whose ext holds the
	 * security_notify key.
	 */
	public void dealMessage(List<Message> messages,String userId) {
		for(Message message : messages){

			if (message.getExt().containsKey("security_notify")) {
				String valueForKey = ValueUtil.getString(message.getExt(), "security_notify");
				// 安全合规
				JSONObject securityNotify = null;
				// Invalid JSON is only printed. securityNotify stays null and the reminder text
				// stays empty.
				try {
					securityNotify = new JSONObject(valueForKey);
				} catch (JSONException ex) {
					ex.printStackTrace();
				}
				String remindMsg = "";
				// A message counts as the user's own when its sender target id equals userId. Only
				// then is its status updated, and the update happens even when the JSON failed to
				// parse.
				if(TextUtils.equals(message.getSender().getTargetId(), userId)){
					if (securityNotify != null) {
						remindMsg = securityNotify.optString("sender_remind_msg");
					}
					updateMessageStatusToFailed(message);
				} else {
					if (securityNotify != null) {
						remindMsg = securityNotify.optString("receiver_remind_msg");
					}
				}
				MessageLog.e("MsgSecurityNotifyHelper", " receive security_notify " + remindMsg);
				// An empty reminder returns from the whole method instead of moving on. For
				// example, with three flagged messages where the first has no text, the second and
				// third are not examined.
				if (TextUtils.isEmpty(remindMsg)) {
					return;
				}
				sendLocalSystemMsg(remindMsg,message.getConversationCode(),identifier,channelType);
			}
		}
	}


	/**
	 * Does nothing if no IMessageService is registered. Otherwise it writes status 13 for the
	 * message's code and conversation code; success is ignored and failure is only logged.
	 */
	private void updateMessageStatusToFailed(Message  message) {
		IMessageService messageService = GlobalContainer.getInstance().get(IMessageService.class, identifier, channelType);
		if (messageService != null) {
			MessageUpdateData messageUpdateData = new MessageUpdateData();
			messageUpdateData.setCode(message.getCode());
			messageUpdateData.setConversationCode(message.getConversationCode());
			Map<String, Object> update = new HashMap<>();
			update.put("status", 13);
			messageUpdateData.setUpdate(update);
			messageService.updateMessage(Arrays.asList(messageUpdateData), new HashMap<String, Object>(), new DataCallback<List<MessageUpdateData>>() {
				@Override
				public void onData(List<MessageUpdateData> messageUpdateDataList) {

				}

				@Override
				public void onError(String errorCode, String errorMsg, Object data) {
					MessageLog.e("MsgSecurityNotifyHelper", "updateMessageStatusToFailed msg is error " + errorCode + " s1 " + errorMsg + " " + data);
				}

				@Override
				public void onComplete() {

				}
			});
		}
	}

	/**
	 * The conversation list result is not read; the lookup only gates the send. The system message
	 * is built and sent locally only from onData, and onError drops the reminder without a log.
	 */
	private static void sendLocalSystemMsg(String remindMsg,String conversationCode,String identifier,String channelType) {
		IMessageService iMessageService = GlobalContainer.getInstance()
				.get(IMessageService.class, identifier, channelType);

		IConversationService iConversationService = GlobalContainer.getInstance()
				.get(IConversationService.class, identifier, channelType);

		iConversationService.listConversationByCCodes(Arrays.asList(conversationCode), null, new DataCallback<List<Conversation>>() {
			@Override
			public void onData(List<Conversation> list) {
				SendMessageModel systemMessage = SendMessageBuilder.createSystemMessage(remindMsg, null, null, conversationCode);
				iMessageService.sendLocalMessages(Arrays.asList(systemMessage), new HashMap<String, Object>(), new DataCallback<List<Message>>() {
					@Override
					public void onData(List<Message> messageList) {

					}

					@Override
					public void onError(String errorCode, String errorMsg, Object data) {
						MessageLog.e("MsgSecurityNotifyHelper", "send msg is error " + errorCode + " s1 " + errorMsg + " " + data);
					}

					@Override
					public void onComplete() {

					}
				});
			}

			@Override
			public void onError(String errorCode, String errorMsg, Object data) {

			}

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * Send-failure counterpart of dealMessage. Only sender_remind_msg is read and no status
	 * changes. Invalid JSON or empty text means nothing is sent.
	 */
	public static void dealSendErrorMsg(String valueForKey,SendMessageModel sendMessageModel, String identifier, String channelType) {
		JSONObject securityNotify = null;
		try {
			securityNotify = new JSONObject(valueForKey);
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		String remindMsg = "";
		if (securityNotify != null) {
			remindMsg = securityNotify.optString("sender_remind_msg");
		}
		MessageLog.e("MsgSecurityNotifyHelper", " receive security_notify " + remindMsg);
		if (TextUtils.isEmpty(remindMsg)) {
			return;
		}
		sendLocalSystemMsg(remindMsg,sendMessageModel.getConversationCode(),identifier,channelType);
	}


	/**
	 * Needs failedMessageModels to be non-empty on any path that produces a message, since the
	 * first model supplies the conversation code.
	 */
	public static void onMessageSendErrorCallBack(String identifier,Conversation conversation, List<SendMessageModel> failedMessageModels, String commonUsed, final String extInfo, Object object) {
		IMessageService messageService = null;
		if (object instanceof ResultCode) {
			ResultCode resultCode = ((ResultCode) object);
			String passthroughErrorCode = resultCode.passthroughErrorCode;
			String passthroughError = resultCode.passthroughError;

			messageService = GlobalContainer.getInstance().get(IMessageService.class,identifier, conversation.getChannelType());
			SendMessageModel errorMsg = null;
			// ADD_FRIEND_LIMIT also starts with LIMIT_FILTER, so it must be tested first. This
			// branch parses passthroughError with fastjson and uses its map as the content of a
			// type 106 message; a parse failure is logged and nothing is sent.
			if (android.text.TextUtils.equals(passthroughErrorCode, ADD_FRIEND_LIMIT)
					|| (passthroughErrorCode != null && passthroughErrorCode.startsWith(SYSTEM_FILTER) && !android.text.TextUtils.isEmpty(passthroughError))) {
				try {
					errorMsg = new SendMessageModel(failedMessageModels.get(0).getConversationCode(), 106, com.alibaba.fastjson.JSONObject.parseObject(passthroughError).getInnerMap(),
							"[系统消息]", new HashMap<String, Object>(), new HashMap<String, Object>(), null);
				} catch (Throwable t) {
					MessageLog.e(TAG, Log.getStackTraceString(t));
				}
			} else if (passthroughErrorCode != null && passthroughErrorCode.startsWith(LIMIT_FILTER) && !android.text.TextUtils.isEmpty(passthroughError)) {
				// Other DIS_ codes with non-empty text become a plain system message. For example,
				// code DIS_X with text T yields a message reading T.
				errorMsg = SendMessageBuilder.createSystemMessage(passthroughError, null, null, failedMessageModels.get(0).getConversationCode());
			}
			if (errorMsg != null) {
				// Sent with a null ext and a null callback, so the outcome is not observed.
				messageService.sendLocalMessages(Collections.singletonList(errorMsg), null, null);
			}
		}
		try {
			long currentTimeStamp = TimeStamp.getCurrentTimeStamp();
			MonitorProvider monitorAdapter = ConfigManager.getInstance().getMonitorAdapter();
			// The window runs from currentTimeStamp minus 5000 to plus 5000. Any exception is
			// logged and does not stop the security-notice check below.
			FullLinkDragParam fullLinkDragParam = new FullLinkDragParam(5, "1", "", currentTimeStamp - 5 * 1000, currentTimeStamp + 5 * 1000, null);
			if (monitorAdapter != null) {
				monitorAdapter.dragFullLink(fullLinkDragParam);
			}
		} catch (Exception e) {
			MessageLog.e(TAG, Log.getStackTraceString(e));
		}

		// 发送失败之后 判断是否有安全合规提示，
		if (!android.text.TextUtils.isEmpty(extInfo)) {
			// extInfo must be JSON whose extra_info field is itself a JSON string containing
			// security_notify. Each level is parsed in turn, an empty level ends the check, and
			// errors are swallowed.
			try {
				JSONObject extInfoJ = new JSONObject(extInfo);
				String jsonValue = extInfoJ.optString("extra_info");
				if (!android.text.TextUtils.isEmpty(jsonValue)) {
					JSONObject jsonObject = new JSONObject(jsonValue);
					String valueForKey = jsonObject.optString("security_notify");
					if (!android.text.TextUtils.isEmpty(valueForKey)) {
						dealSendErrorMsg(valueForKey, failedMessageModels.get(0), identifier, conversation.getChannelType());
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

}
