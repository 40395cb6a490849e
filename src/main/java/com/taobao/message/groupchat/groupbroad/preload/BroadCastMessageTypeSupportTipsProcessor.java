/*
 * A preload step that looks through each batch of messages for ones whose ext has vipMsgType "1".
 * It records up to three such message ids in the shared MessageBroadCastTipsNumCache. It also tags
 * each recorded message in storage with isBroadCastTipsShow "1". Once the cache is full, it asks
 * the cache to save itself to shared preferences if nothing was saved before. The callback gets
 * back the same bizContext, conversation and messages on every path, including null or empty
 * input.
 */
package com.taobao.message.groupchat.groupbroad.preload;

import com.alibaba.fastjson.JSON;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.preload.IMessageResCallBack;
import com.taobao.message.kit.preload.IMessageResProcessor;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BroadCastMessageTypeSupportTipsProcessor implements IMessageResProcessor {

    public static final String KEY_SP_NUM = "KEY_SP_TIPS_NUM";
    private static final String TAG = ">>>>>BroadCastMessageTypeSupportTipsProcessor";
    /**
     * 最多存储3个
     */
    private static final int KEY_SP_NUM_MAX = 3;


    @Override
    public void dealMessageRes(Map<String, Object> bizContext, final Conversation conversation, final List<Message> messages, IMessageResCallBack callback) {

        // A null conversation skips all processing, but the callback still runs so the preload
        // chain goes on.
        if (conversation == null) {
            if (callback != null) {
                callback.onMessageResResult(bizContext, conversation, messages);
            }
            return;
        }

        if (messages == null || messages.isEmpty()) {
            if (callback != null) {
                callback.onMessageResResult(bizContext, conversation, messages);
            }
            return;
        }

        // On the normal path the callback is invoked once the messages have been processed.
        for (Message message : messages) {
            Map<String, Object> origin = message.getExt();
            // ext is read through ValueUtil, and the match on "1" ignores case.
            String vipMsgType = ValueUtil.getString(origin, "vipMsgType");
            if ("1".equalsIgnoreCase(vipMsgType)) {
                // With two ids cached, a third vip message is added and the size reaches 3. Every
                // later vip message then goes to the else branch. Seeing the same message id again
                // does not raise the size, but it does queue another storage update.
                if (MessageBroadCastTipsNumCache.getInstance().getSize() < KEY_SP_NUM_MAX) {
                    MessageBroadCastTipsNumCache.getInstance().put(message.getCode().getMessageId(), "1");
                    MessageLog.d(TAG, ">>>>>originalData ==" + JSON.toJSONString(origin));
                    //标记消息 ext 已展示广播提示
                    updateMsgTipsExt(message);
                } else {
                    // hasStored is true only when the cache's saved string was found non-empty. In
                    // that case no write is attempted.
                    if (!MessageBroadCastTipsNumCache.getInstance().hasStored()) {
                        MessageBroadCastTipsNumCache.getInstance().store();
                        MessageLog.d(TAG, "size===" + MessageBroadCastTipsNumCache.getInstance().getSize());
                    }
                }
            }
        }
        // The storage updates run on the thread pool, so the callback can fire before they finish.
        // The Message objects passed here are not changed by this method.
        if (callback != null) {
            callback.onMessageResResult(bizContext, conversation, messages);
        }
    }

    /**
     * 更新消息 ExtInfo
     */
    private void updateMsgTipsExt(final Message message) {
        // Runs on the thread pool, so dealMessageRes does not wait for the lookup or the update.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {

                MessageUpdateData messageUpdateData;
                List<MessageUpdateData> messageUpdateDatas = new ArrayList<>();

                messageUpdateData = new MessageUpdateData();
                messageUpdateData.setCode(message.getCode());
                messageUpdateData.setConversationCode(message.getConversationCode());
                messageUpdateDatas.add(messageUpdateData);

                Map<String, Object> extMap = new HashMap<>();
                extMap.put("isBroadCastTipsShow", "1");
                // The update's "ext" value is a map that holds only the flag showing the broadcast
                // tip was displayed.
                messageUpdateData.setUpdateValue("ext", extMap);


                // The message service is looked up under the current identifier and "im_cc". If
                // none is registered, the flag is not written and nothing is logged.
                IMessageService messageService = GlobalContainer.getInstance()
                        .get(IMessageService.class, TaoIdentifierProvider.getIdentifier(),
                                "im_cc");
                if (messageService == null) {
                    return;
                }

                MessageLog.d("BaseRunnable", "messageUpdateData is ====\n" + JSON.toJSONString(messageUpdateData));

                // The result is only logged: success logs the message, and an error logs its code
                // and text.
                messageService.updateMessage(messageUpdateDatas, null, new DataCallback<List<MessageUpdateData>>() {
                    @Override
                    public void onData(List<MessageUpdateData> data) {
                        MessageLog.d("BaseRunnable", "message has been updated== \n" + JSON.toJSONString(message));
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object extra) {
                        MessageLog.e("BaseRunnable", errorCode + errorMsg);
                    }

                    @Override
                    public void onComplete() {
                    }
                });// end updateMessage
            }
        });
    }
}
