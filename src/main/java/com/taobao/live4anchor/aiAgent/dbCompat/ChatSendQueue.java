/*
 * Sends stored outgoing messages to the server one at a time. enqueueRequest queues a task by
 * message id. When the task runs, it reloads the message and builds the question, scene and
 * change-scene parameters. A remote config switch then picks a streaming request, whose chunks are
 * fed to ChatDbManager as received payloads, or a plain request. On completion the question is
 * marked successful and a loading placeholder answer is inserted under the same id. On error it is
 * marked failed and a state-update event is posted. The completion, failure and missing-message
 * paths all end in runNextTask.
 */
package com.taobao.live4anchor.aiAgent.dbCompat;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.framework.event.bus.EventCenter;
import com.taobao.live4anchor.aiAgent.db.message.Message2;
import com.taobao.live4anchor.aiAgent.db.message.MessageRepository;
import com.taobao.live4anchor.aiAgent.dbCompat.task.DualArgTask;
import com.taobao.live4anchor.aiAgent.dbCompat.task.TaskDispatcher;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.tao.stream.IMtopStreamListener;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.ReflectUtil;

public class ChatSendQueue {
    private MessageRepository messageRepository;
    private ArrayDeque<DualArgTask> pendingTasks;
    /**
     * Null when idle, which is what lets enqueueRequest start the queue.
     */
    private DualArgTask currentTask;

    public ChatSendQueue(MessageRepository messageRepository) {
        this.messageRepository = messageRepository;
        pendingTasks = new ArrayDeque<>();
    }

    /**
     * action is the clientContent type from ChatDbManager, or "" for ordinary messages.
     */
    public synchronized void enqueueRequest(String messageId, String action) {
        pendingTasks.offer(new DualArgTask<String, String>(messageId, action) {
            @Override
            public void process(String messageId, String action) {
                // A message that is no longer stored is skipped and the next task starts.
                messageRepository.fetchMessage(messageId, message -> sendRequest(action, messageId, message), () -> finishSend());
            }

            private void sendRequest(String action, String messageId, Message2 message) throws Exception {
                // The remote config switch decides between the streaming and the plain request;
                // both send the same parameters.
                if (TaoLiveOrangeConfig.isAiSteamEnabled()) {
                    MtopRequest request = new MtopRequest();
                    request.setApiName("mtop.taobao.pelrerix.portal.ai.agenrt.connect.test");
                    request.setVersion("1.0");
                    request.setNeedEcode(true);
                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put("question", extractQuestion(message.content));
                    paramMap.put("messageId", message.messageId);
                    // The scene code is recovered from the receiver id. With prefix P and receiver
                    // P7 the code is 7. Receivers without the prefix get scene "2". The test is
                    // contains while the cut is from the start, and with an empty prefix the whole
                    // receiver id is sent.
                    if (message.receiverId.contains(ChatDbManager.userSendPrefix)) {
                        paramMap.put("sceneLimitCode", message.receiverId.substring(ChatDbManager.userSendPrefix.length()));
                    } else {
                        paramMap.put("sceneLimitCode", "2");
                    }
                    // changeScene is added only for a context switch, matching the realSendContent
                    // wrapping done in ChatDbManager.
                    if (!TextUtils.isEmpty(action) && action.equals("switchContext")) {
                        paramMap.put("changeScene", "true");
                    }
                    request.dataParams = paramMap;
                    request.setData(ReflectUtil.converMapToDataStr(request.dataParams));
                    final boolean[] isFirstReceiveData = {false};
                    IMtopStreamListener mtopStreamListener = new IMtopStreamListener() {
                        @Override
                        public void onReceiveData(com.taobao.tao.stream.StreamData streamData, BaseOutDo baseOutDo, int i, Object o) {
                            if (!isFirstReceiveData[0]) {
                                isFirstReceiveData[0] = true;
                            }
                            // Each non-empty chunk is decoded with the platform default charset
                            // and parsed as JSON. Its data field is handed to the receive side,
                            // which drops null or empty values.
                            if (streamData.payload != null) {
                                if (streamData.payload.length > 0) {
                                    String data = new String(streamData.payload);
                                    JSONObject dataObj = JSON.parseObject(data);
                                    String answer = dataObj.getString("data");
                                    ChatDbManager.getInstance().onReceiverMessage(answer);
                                }
                            }
                        }

                        @Override
                        public void onError(com.taobao.tao.stream.StreamError streamError, int i, Object o) {
                            // A stream error takes the same failure path as a failed plain
                            // request.
                            onFailure();
                        }

                        @Override
                        public void onFinish(com.taobao.tao.stream.StreamFinish streamFinish, int i, Object o) {

                        }
                    };
                    Context context = null;
                    MtopBusiness mtopBusiness = MtopBusiness.build(Mtop.instance(context, null), request, null);
                    mtopBusiness.streamMode(true);
                    mtopBusiness.registerListener(mtopStreamListener);
                    mtopBusiness.startRequest();
                    // Handler() binds to the calling thread's Looper. After 100 ms the question is
                    // marked successful and the next task starts, whether or not any streamed
                    // answer has arrived.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishRequest("", "");
                        }
                    }, 100L);

                } else {

                    //发消息给服务器

                    TBRequest request = new TBRequest();

                    // api名称
                    request.apiName = "mtop.taobao.pelrerix.portal.ai.agenrt.connect.test";

                    // api版本
                    request.apiVersion = "1.0";

                    // 是否需要登录
                    request.needLogin = true;

                    // 返回对象
                    request.responseClass = TBResponse.class;

                    Map<String, String> paramMap = new HashMap<>();
                    paramMap.put("question", extractQuestion(message.content));
                    paramMap.put("messageId", message.messageId);
                    if (message.receiverId.contains(ChatDbManager.userSendPrefix)) {
                        paramMap.put("sceneLimitCode", message.receiverId.substring(ChatDbManager.userSendPrefix.length()));
                    } else {
                        paramMap.put("sceneLimitCode", "2");
                    }
                    if (!TextUtils.isEmpty(action) && action.equals("switchContext")) {
                        paramMap.put("changeScene", "true");
                    }
                    System.out.println("send---------> messageId = " + messageId + "question =" + extractQuestion(message.content));
                    request.paramMap = paramMap;
                    NetworkRequest networkRequest = new NetworkRequest();
                    // Success completes the question and error marks it failed; each callback then
                    // moves the queue on.
                    networkRequest.sendRequest(new RequestCallback() {
                        @Override
                        public void onSuccess(TBResponse tbResponse) {
                            finishRequest("", "");
                        }

                        @Override
                        public void onError(TBResponse tbResponse) {
                            onFailure();
                        }
                    }, request);
                }
            }

            private void finishSend() throws Exception {
                runNextTask();
            }

            // Both parameters are ignored; the message id captured by the task is used. The
            // finally block runs once fetchMessage returns, not after its callbacks.
            public void finishRequest(String data, String action) {
                try {
                    messageRepository.fetchMessage(messageId, c -> replaceMessage(messageId, c), () -> finishSendAfterError());
                } finally {
                    runNextTask();
                }
            }

            // The question is marked successful and passed to deleteAsync. A placeholder answer is
            // then inserted with the same id, empty content, the loading type and sender and
            // receiver swapped. A question with id 1235000 from 123 to P7 thus gets an answer
            // 1235000 from P7 to 123.
            private void replaceMessage(String questionMessageId, Message2 message2) throws Exception {
                message2.markSuccess();
                messageRepository.deleteAsync(message2);
                Message2 answerMessage = new Message2();
                answerMessage.messageId = "" + questionMessageId;
                answerMessage.timestamp = System.currentTimeMillis();
                answerMessage.content = "";
                answerMessage.conversationId = message2.conversationId;
                answerMessage.messageType = Message2.typeLoading;
                answerMessage.senderId = message2.receiverId;
                answerMessage.receiverId = message2.senderId;
                messageRepository.insertAsync(answerMessage);
            }

            private void finishSendAfterError() throws Exception {
                runNextTask();
            }

            @Override
            public void onFailure() {
                try {
                    messageRepository.fetchMessage(messageId, c -> markFailedAndNotify(c), () -> finishSendAfterMiss());
                } finally {
                    runNextTask();
                }
            }

            // The failed state is set on the loaded row before it is passed to the repository, and
            // the event carries that row so listeners see the new state.
            private void markFailedAndNotify(Message2 message2) throws Exception {
                message2.markFailed();
                messageRepository.deleteAsync(message2);
                EventCenter.getInstance().post("event_anchor_ai_chat_message_state_update", message2);
            }

            private void finishSendAfterMiss() throws Exception {
                runNextTask();
            }
        });

        if (currentTask == null) {
            runNextTask();
        }
    }

    /**
     * A render card yields its content field, or "" if it has none. Otherwise, text with
     * realSendContent yields that field. Anything else is sent as it is. For example,
     * {"realSendContent":"hi","content":"notice"} sends "hi".
     */
    private String extractQuestion(String content) {
        if (content.contains("renderResource")) {//从实体获取content
            JSONObject jsonObject = JSON.parseObject(content);
            if (jsonObject.containsKey("content")) {
                return jsonObject.getString("content");
            }
        } else if (content.contains("realSendContent")) {
            JSONObject jsonObject = JSON.parseObject(content);
            if (jsonObject.containsKey("realSendContent")) {
                return jsonObject.getString("realSendContent");
            }
        } else {
            return content;
        }
        return "";
    }

    /**
     * Same handoff as in ChatReceiveQueue: an empty queue leaves currentTask null so the next
     * enqueueRequest restarts sending.
     */
    private void runNextTask() {
        currentTask = pendingTasks.poll();
        if (currentTask != null) {
            TaskDispatcher.post(currentTask);
        }
    }
}
