/*
 * Creates and recognises file-transfer messages, which carry their payload in the fileMeta field
 * and are marked by subtype 113. buildFileTransferMessage makes an outgoing one with a fresh UUID
 * as its id. buildCoreFileTransferMessage turns a received IFileTransferMsg into an internal
 * Message through MsgPacker. isFileTransferMsg tests for the same subtype.
 */
package com.alibaba.mobileim.utility;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.message.IFileTransferMsg;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.message.MsgPacker;
import com.alibaba.util.FileTransferWxSdkProcesser;

/**
 * 文件传输内部使用的类，真实数据放在fileMeta字段。
 */
public class FileTransferCoreProcesser extends FileTransferWxSdkProcesser {

	
	/**
	 * 创建文件传输消息，用于文件发送
	 */
	public static YWMessage buildFileTransferMessage(String fileMeta) {
		// Null or empty metadata is rejected with IllegalArgumentException before any message is
		// built.
		if (TextUtils.isEmpty(fileMeta)) {
			throw new IllegalArgumentException("文件传输消息应该包含文件传输的内容:buildFileTransferMessage");
		}
		Message msg = new Message();
		msg.setMsgId(WXUtil.getUUID());
		msg.setSubType(113);
		msg.setFileMeta(fileMeta);
		return msg;
	}	
	
	/**
	 * 根据收到的文件传输消息创建内部消息
	 */
	public static Message buildCoreFileTransferMessage(IFileTransferMsg fileTransferMsg,String authorName,MsgPacker msgPacker){
		if (TextUtils.isEmpty(fileTransferMsg.getFileMeta())) {
			throw new IllegalArgumentException("文件传输消息应该包含文件传输的内容:buildFileTransferMessage");
		}
		Message message = new Message();
		msgPacker.initMessage(message, fileTransferMsg, authorName);
		// fileMeta is copied after initMessage has filled the message's common fields.
		message.setFileMeta(fileTransferMsg.getFileMeta());
		return message;
	}
	
	
	/**
	 * 返回文件传输消息展示的内容
	 */
	public static String getFileTransferNotificationString() {
		return "[文件]";
	}
	
	
	/**
	 * 判断是否是文件传输消息
	 */
	public static boolean isFileTransferMsg(YWMessage message){
		// Matches the subtype 113 that buildFileTransferMessage sets.
		return message.getSubType() == 113;
	}


}
