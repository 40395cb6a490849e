/*
 * Handles taps on video and audio invitation messages in a chat. Each action reads `senderId` and
 * `receiverId` from the parameters and compares the sender with the stored user id. If the current
 * user sent the invite, a confirmation dialog is posted to the main thread, and confirming it
 * sends the invite again into the existing conversation. Otherwise the sender's profile is looked
 * up through the receiver's IM kit, a room id is built, and a call screen is started aimed at the
 * sender. Both actions return a successful result on every path.
 */
package com.alibaba.mobileim.extra.action;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.fundamental.widget.WxAlertDialog;
import com.alibaba.mobileim.gingko.plugin.action.ActionResult;
import com.alibaba.mobileim.gingko.plugin.action.WANGWANG;
import com.alibaba.mobileim.gingko.plugin.action.WANGX;
import com.alibaba.mobileim.kit.chat.replybar.VoiceChatPluginActionHandler;
import com.alibaba.mobileim.vchat.ui.VoiceChatActivity;
import com.alibaba.mobileim.xplugin.videochat.VideoChatPluginKitFactoryMgr;
import com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatPluginKitFactory;
import com.taobao.qui.component.CoAlertDialog;

import java.util.Map;
import java.util.Random;

/**
 * 这里扩展IM消息点击的跳转逻辑
 */
public class InviteMsg {

	 /**
	  * Account id of the user this handler acts for; an invite whose `senderId` equals it is
	  * treated as sent by this user.
	  */
	 private String mUid;

	 public InviteMsg(String uid) {
		 mUid = uid;
	 }

	 /**
	  * 视频邀请扩展点击消息触发的逻辑
	  */
	 @WANGWANG
	 @WANGX
	 public ActionResult video(final Context context, Map<String, String> param) {
		 // The result is marked successful on every path, including when an id is missing or no
		 // screen or dialog is shown.
		 ActionResult result = new ActionResult();

		 final String senderId = param.get("senderId");
		 final String receiverId = param.get("receiverId");

		 // Both ids must be non-empty; if either is empty or absent, nothing is done beyond
		 // returning the result.
		 if (!TextUtils.isEmpty(senderId) && !TextUtils.isEmpty(receiverId)) {
			 if (senderId.equals(mUid)) {
				 // Posting through a Handler on the main looper means the dialog is built and
				 // shown on the UI thread, whatever thread invoked this action.
				 Handler handler = new Handler(Looper.getMainLooper());
				 handler.post(new Runnable() {
					 @Override
					 public void run() {
						 CoAlertDialog dialog = new WxAlertDialog.Builder(context).setTitle("测试")
								 .setMessage("是否再次发送视频聊天邀请？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
									 @Override
									 public void onClick(DialogInterface dialog, int id) {
										 dialog.cancel();
										 // Here `senderId` equals `mUid`, so this is the current
										 // user's kit. The conversation is looked up with
										 // `receiverId` as its id, and no invite is sent if none
										 // exists.
										 YWIMKit ywimKit = (YWIMKit) YWAPI.getIMKitInstance(senderId);
										 YWConversation conversation = ywimKit.getConversationService().getConversationByConversationId(receiverId);
										 if (conversation != null) {
											 VoiceChatPluginActionHandler.sendInviteCustomMsg(conversation, senderId, receiverId, "10007", ywimKit);
										 }
									 }
								 })
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							})
							.create();
						 dialog.show();
					 }
				 });
			 } else {
				 // In this branch the current user is the receiver. The kit is looked up by
				 // `receiverId`, and the profile fetched is the sender's short user id under the
				 // kit's app key.
				 YWIMKit ywimKit = (YWIMKit) YWAPI.getIMKitInstance(receiverId);
				 IYWContactService yWContactService = ywimKit.getContactService();
				 if (yWContactService != null) {
					 IYWContact receiverContact = yWContactService.getContactProfileInfo(AccountUtils.getShortUserID(senderId), ywimKit.getIMCore().getAppKey());
					 final Random rDom = new Random();
					 int UserIdParam = Math.abs(rDom.nextInt());
					 // The room id joins a random number and the current time in milliseconds; for
					 // example, 42 and 1000 give "42_1000".
					 final String roomId = UserIdParam + "_" + System.currentTimeMillis();
					 //根据channelId新建一个视频通话页面
					 IXVideoChatPluginKitFactory pluginFactory = VideoChatPluginKitFactoryMgr.getInstance().getPluginFactory();
					 // The video screen opens only when a plugin factory is registered and the
					 // sender's profile was found; otherwise the tap does nothing visible.
					 if (pluginFactory != null && receiverContact != null) {
						 Intent intent = pluginFactory.createVideoChatKit().getVideoChatActivity(context);
						 intent.putExtra("EXTRA_CALLING_TYPE", 256);
						 intent.putExtra("EXTRA_CHANNEL_ID", roomId);
						 intent.putExtra("EXTRA_OPEN_TYPE", 2);
						 intent.putExtra("VideoChatNick", receiverContact.getShowName());
						 intent.putExtra("VideoChatAvatarUrl", receiverContact.getAvatarPath());
						 // The call is aimed at the sender, the other party of the invitation.
						 intent.putExtra("EXTRA_TARGET_ID", senderId);
						 intent.putExtra("user_context", ywimKit.getUserContext());
						 context.startActivity(intent);
					 }
				 }
			 }
		 }
		 // This is reached whether or not the video screen was started.
		 result.setSuccess(true);
		 return result;
	 }

	/**
	 * 语音邀请扩展点击消息触发的逻辑
	 */
	 @WANGX
	 public ActionResult audio(final Context context, Map<String, String> param) {
		 ActionResult result = new ActionResult();

		 final String senderId = param.get("senderId");
		 final String receiverId = param.get("receiverId");

		 if (!TextUtils.isEmpty(senderId) && !TextUtils.isEmpty(receiverId)) {
			 // This follows the same split as the video action: a resend dialog for the user's own
			 // invite, and opening a call for a received one.
			 if (senderId.equals(mUid)) {
				 Handler handler = new Handler(Looper.getMainLooper());
				 handler.post(new Runnable() {
					 @Override
					 public void run() {
						 CoAlertDialog dialog = new WxAlertDialog.Builder(context).setTitle("测试")
								 .setMessage("是否再次发送语音聊天邀请？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
									 @Override
									 public void onClick(DialogInterface dialog, int id) {
										 dialog.cancel();
										 YWIMKit ywimKit = (YWIMKit) YWAPI.getIMKitInstance(senderId);
										 YWConversation conversation = ywimKit.getConversationService().getConversationByConversationId(receiverId);
										 if (conversation != null) {
											 // This follows the same resend flow as the video
											 // action, but passes its own invite code string.
											 VoiceChatPluginActionHandler.sendInviteCustomMsg(conversation, senderId, receiverId, "14006", ywimKit);
										 }
									 }
								 })
								 .setNegativeButton("取消", new DialogInterface.OnClickListener() {
									 @Override
									 public void onClick(DialogInterface dialog, int which) {
									 }
								 })
								 .create();
						 dialog.show();
					 }
				 });
			 } else {
				 // The kit and profile are looked up the same way as in the video branch, with
				 // `receiverId` as the current user.
				 YWIMKit ywimKit = (YWIMKit) YWAPI.getIMKitInstance(receiverId);
				 IYWContactService yWContactService = ywimKit.getContactService();
				 if (yWContactService != null) {
					 IYWContact receiverContact = yWContactService.getContactProfileInfo(AccountUtils.getShortUserID(senderId), ywimKit.getIMCore().getAppKey());
					 final Random rDom = new Random();
					 int UserIdParam = Math.abs(rDom.nextInt());
					 final String roomId = UserIdParam + "_" + System.currentTimeMillis();
					 //根据channelId新建一个语音通话页面
					 Intent intent = new Intent(context, VoiceChatActivity.class);
					 intent.putExtra("EXTRA_CALLING_TYPE", 256);
					 intent.putExtra("EXTRA_CHANNEL_ID", roomId);
					 intent.putExtra("EXTRA_OPEN_TYPE", 2);
					 if (receiverContact != null) {
						 intent.putExtra("VideoChatNick", receiverContact.getShowName());
						 intent.putExtra("VideoChatAvatarUrl", receiverContact.getAvatarPath());
					 }
					 intent.putExtra("EXTRA_TARGET_ID", senderId);
					 intent.putExtra("user_context", ywimKit.getUserContext());
					 context.startActivity(intent);
				 }
			 }
		 }
		 // As in the video action, success is reported whether or not a screen was opened.
		 result.setSuccess(true);
		 return result;
	 }
}
