/*
 * Writes an upload state into the view map of one message, looked up by its code, under the
 * upload_progress key; a null map or an unknown code makes the call do nothing.
 */
package com.taobao.message.chat.component.messageflow.dp.inner;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import java.util.Map;

public class MessageStatusHandle {
	public static void updateMessageStatus(Map<MsgCode, Message> map, MsgCode code, int progress, int upload_state) {
		if (map == null) {
			return;
		}
		Message msg = map.get(code);
		if (msg == null) {
			return;
		}

		// Type 102 goes to updateImageMessage and type 105 to updateVideoMessage; a message of any
		// other type is left unchanged.
		if (msg.getMsgType() == 102) {
			updateImageMessage(msg, progress, upload_state);
		} else if (msg.getMsgType() == 105) {
			updateVideoMessage(msg, progress, upload_state);
		}
	}

	private static void updateImageMessage(Message msg , int progress, int upload_state) {
		msg.getViewMap().put("upload_progress", upload_state);
	}

	private static void updateVideoMessage(Message msg, int progress, int upload_state) {

		msg.getViewMap().put("upload_progress", upload_state);

	}
}
