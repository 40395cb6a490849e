/*
 * Runs over each loaded page of chat messages to decide whether to flag one message for the
 * first-like hint. dealMessageRes passes straight through any page that already has the stored
 * first-like status, comes from a source other than im_cc, lacks a conversation or is empty.
 * Otherwise it scans the page: a message already liked by the user saves the status and stops the
 * scan, and unliked likeable messages are collected for handleCurrentMsgsLikedTips. That method
 * runs on the thread pool and writes KEY_SHOW_FIRST_LIKE_TIPS into the first collected message's
 * ext, and its completion saves the status so later pages take the early exit. Every path of
 * dealMessageRes hands the page, unchanged, to the callback when one is given.
 */
package com.taobao.message.groupchat.interactive.processor;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.preload.IMessageResCallBack;
import com.taobao.message.kit.preload.IMessageResProcessor;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.groupchat.interactive.InteractiveService;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LikeTipsMsgTypeSupportMessageResProcessor implements IMessageResProcessor {
    private static final String TAG = ">>>>>LikeTipsMsgTypeSupportMessageResProcessor";
    /**
     * This guard belongs to the instance and is not persisted. Once it is true, no further page
     * starts a new hint, and a queued task that finds it true takes the reset branch instead of
     * setting the hint.
     */
    private boolean mHasShownFirstLikeTips = false;
    @Override
    public void dealMessageRes(Map<String, Object> map, Conversation conversation, List<Message> list, IMessageResCallBack iMessageResCallBack) {
        // Once the stored first-like status is set nothing here runs again, and the page is
        // passed straight to the result callback.
        if (InteractiveService.getInstance().getFirstLikeStatus()) {
            mHasShownFirstLikeTips = true;
            if (iMessageResCallBack != null) {
                iMessageResCallBack.onMessageResResult(map, conversation, list);
            }
            return;
        }
        // A null map is not rejected here; only a map whose dataSource differs from im_cc is
        // logged and passed through.
        if (map != null && !"im_cc".equals(ValueUtil.getString(map, "dataSource"))) {
            MessageLog.e(TAG, "NOT SUPPORT===>>" + JSON.toJSONString(map));
            if (null != iMessageResCallBack) {
                iMessageResCallBack.onMessageResResult(map, conversation, list);
            }
            return;
        }
        if (conversation == null) {
            if (iMessageResCallBack != null) {
                iMessageResCallBack.onMessageResResult(map, conversation, list);
            }
            return;
        }
        if (list == null || list.isEmpty()) {
            if (iMessageResCallBack != null) {
                iMessageResCallBack.onMessageResResult(map, conversation, list);
            }
            return;
        }

        // Collects the candidates in page order; only the first element is used later.
        List<Message> mPullList = new ArrayList<>(list.size());
        // A liked message anywhere in the page ends the method before the collected list is used,
        // even if candidates were already gathered from earlier messages.
        for (Message message : list) {
            int msgType = message.getMsgType();
            Map<String, Object> msgExt = message.getExt();

            if (msgExt != null && !msgExt.isEmpty() && msgExt.containsKey("likeStatus")) {
                boolean isCorrentUserLiked = ValueUtil.getBoolean(msgExt, "likeStatus", false);
                // Any message already liked by the current user proves the hint is no longer
                // needed: the status is saved, the page is passed to the callback and the scan ends.
                if (isCorrentUserLiked) {
                    InteractiveService.getInstance().setFirstLikeStatus();
                    mHasShownFirstLikeTips = true;
                    if (iMessageResCallBack != null) {
                        iMessageResCallBack.onMessageResResult(map, conversation, list);
                    }
                    return;
                }
            }

            // collect likeable messages that are not liked yet and have not shown the tip
            if ((msgType == 102 || msgType == 105 || msgType == 111)
                    && msgExt != null && !msgExt.isEmpty() && msgExt.containsKey("likeStatus")) {
                // Example: a type-105 message with ext {likeStatus: false,
                // KEY_SHOW_FIRST_LIKE_TIPS: false} is added, while one whose tip key is true is
                // skipped, so a message is not flagged twice.
                if (!ValueUtil.getBoolean(msgExt, "likeStatus") && !ValueUtil.getBoolean(msgExt, "KEY_SHOW_FIRST_LIKE_TIPS")) {
                    mPullList.add(message);
                }
            }
        }
        // The flag check keeps a later page from starting another task once this instance has
        // flagged a message.
        if (!mPullList.isEmpty() && !mHasShownFirstLikeTips) {
            handleCurrentMsgsLikedTips(map, conversation.getConversationIdentifier(), mPullList);
        }
        if (iMessageResCallBack != null) {
            iMessageResCallBack.onMessageResResult(map, conversation, list);
        }
    }

    private void handleCurrentMsgsLikedTips(Map<String, Object> map,
                                         ConversationIdentifier conversationIdentifier,
                                         List<Message> messageList) {
        MessageLog.d(TAG, "start handle like msg ");
        if (messageList == null || messageList.isEmpty()) {
            MessageLog.e(TAG, ">>>>> handleCurrentMsgsLiked messageList err");
            return;
        }
        // The storage update runs off the calling thread. dealMessageRes hands the page to the
        // callback without waiting, so the tip flag written here is not in the page just
        // delivered.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                List<MessageUpdateData> updateList = new ArrayList<>();
                // Looked up inside the task for the im_cc data SDK of the current identifier. If
                // it is null, no update is sent and the stored status is not saved.
                IMessageServiceFacade messageService = GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, TaoIdentifierProvider.getIdentifier(), "im_cc").getMessageService();
                if (messageList.size() < 1) {
                    return;
                }
                Message message = messageList.get(0);
                // Reached when an earlier task already set the flag. If the first message carries
                // the tip key, that key is written back as false, and the stored status is saved
                // on completion.
                if (mHasShownFirstLikeTips) {
                    Map<String, Object> ext = message.getExt();
                    List<MessageUpdateData> updateListHasShown = new ArrayList<>();
                    Map<String, Object> likeMapHasShown = new HashMap<>();
                    if (ext != null && !ext.isEmpty() && ext.containsKey("KEY_SHOW_FIRST_LIKE_TIPS")) {
                        MessageUpdateData messageUpdateDataHasShown = new MessageUpdateData();
                        messageUpdateDataHasShown.setCode(message.getCode());
                        messageUpdateDataHasShown.setConversationCode(message.getConversationCode());
                        updateListHasShown.add(messageUpdateDataHasShown);
                        likeMapHasShown.put("KEY_SHOW_FIRST_LIKE_TIPS", false);
                        messageUpdateDataHasShown.setUpdateValue("ext", likeMapHasShown);
                        if (messageService != null) {
                            messageService.updateMessage(updateListHasShown, null, new DataCallback<List<MessageUpdateData>>() {
                                @Override
                                public void onData(List<MessageUpdateData> messageUpdateData) {
                                }

                                @Override
                                public void onComplete() {
                                    MessageLog.e("BaseRunnable", "KEY_SHOW_FIRST_LIKE_TIPS >>>>>false update");
                                    InteractiveService.getInstance().setFirstLikeStatus();
                                }

                                @Override
                                public void onError(String errorCode, String errorMsg, Object data) {
                                }
                            });
                        }
                    }
                    return;
                }

                // The config defaults to "true", and "true" in any letter case enables the hint.
                // Any other value leaves the message untouched and the flag unset.
                String ifShowFirstLikeTips = ConfigManager.getInstance().getConfigCenter().getBusinessConfig("ifShowFirstLikeTips","true");
                boolean isTrue = "true".equalsIgnoreCase(ifShowFirstLikeTips);
                if (isTrue && !InteractiveService.getInstance().getFirstLikeStatus()) {
                    MessageUpdateData messageUpdateData = new MessageUpdateData();
                    messageUpdateData.setCode(message.getCode());
                    messageUpdateData.setConversationCode(message.getConversationCode());
                    updateList.add(messageUpdateData);
                    Map<String, Object> likeMap = new HashMap<String, Object>();
                    likeMap.put("KEY_SHOW_FIRST_LIKE_TIPS", true);
                    // Set before the update finishes, so other tasks see it at once. If the update
                    // fails, onError does nothing, so the stored status stays unset while this
                    // flag remains true.
                    mHasShownFirstLikeTips = true;
                    messageUpdateData.setUpdateValue("ext", likeMap);
                    if (messageService != null) {
                        messageService.updateMessage(updateList, null, new DataCallback<List<MessageUpdateData>>() {
                            @Override
                            public void onData(List<MessageUpdateData> messageUpdateData) {
                            }

                            @Override
                            public void onComplete() {
                                MessageLog.e("BaseRunnable", "setFirstLikeStatus>>>>>SP");
                                InteractiveService.getInstance().setFirstLikeStatus();
                            }

                            @Override
                            public void onError(String errorCode, String errorMsg, Object data) {
                            }
                        });
                    }
                }
            }
        });
    }

}
