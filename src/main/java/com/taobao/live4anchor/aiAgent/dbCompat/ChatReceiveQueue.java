/*
 * Stores received chat payloads one at a time, in arrival order. Each JSON string is queued. Its
 * task ensures the scene peer's user row, stores the message and bumps the conversation's unread
 * count, then starts the next task. The sceneLimitCode field ties the stores together: the peer id
 * is userSendPrefix plus the scene code, and the conversation key is the signed-in user id plus
 * that peer id. A payload whose messageId matches a stored message passes the stored row back to
 * the repository with the new content and posts a state-update event; any other payload is
 * inserted as a new row.
 */
package com.taobao.live4anchor.aiAgent.dbCompat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valtebex.framework.event.bus.EventCenter;
import com.taobao.live4anchor.aiAgent.db.conversation.ConversationEntity;
import com.taobao.live4anchor.aiAgent.db.conversation.ConversationRepository;
import com.taobao.live4anchor.aiAgent.db.user.UserEntity;
import com.taobao.live4anchor.aiAgent.db.user.UserRepository;
import com.taobao.live4anchor.aiAgent.db.message.Message2;
import com.taobao.live4anchor.aiAgent.db.message.MessageRepository;
import com.taobao.live4anchor.aiAgent.dbCompat.task.SingleArgTask;
import com.taobao.live4anchor.aiAgent.dbCompat.task.TaskDispatcher;
import com.taobao.login4android.api.Login;

import java.util.ArrayDeque;

public class ChatReceiveQueue {
    private MessageRepository messageRepository;
    private UserRepository conversationStore;
    private ConversationRepository unreadStore;
    /**
     * Waiting tasks in FIFO order; a null currentTask means nothing is running.
     */
    private ArrayDeque<SingleArgTask> pendingTasks;
    private SingleArgTask currentTask;

    public ChatReceiveQueue(UserRepository conversationStore, MessageRepository messageRepository, ConversationRepository unreadStore) {
        this.messageRepository = messageRepository;
        this.conversationStore = conversationStore;
        this.unreadStore = unreadStore;
        pendingTasks = new ArrayDeque<>();
    }

    public synchronized void enqueueReceive(String data) {
        pendingTasks.offer(new SingleArgTask<String>(data) {
            @Override
            public void process(String data) {
                // One timestamp serves as the new message id and the conversation's last message
                // id, so the two match.
                long time = System.currentTimeMillis();
                // These calls only start repository lookups whose callbacks finish later, so the
                // next task is dispatched without waiting for them.
                loadConversation(data);
                saveMessageOrInsert(time, data);
                updateMessageIndex(time, data);
                runNextTask();
            }
        });
        // Starts work only when idle; otherwise the running task's own runNextTask call picks this
        // one up.
        if (currentTask == null) {
            runNextTask();
        }
    }

    private void loadConversation(String data) {
        conversationStore.loadUser(ChatDbManager.userSendPrefix + extractSceneCode(data), ChatReceiveQueue::onConversationSaved, () -> this.createConversation(data));
    }

    private static void onConversationSaved(UserEntity userEntity) throws Exception {

    }

    private void createConversation(String data) throws Exception {
        UserEntity conversationEntity = new UserEntity();
        conversationEntity.userId = ChatDbManager.userSendPrefix + extractSceneCode(data);
        conversationEntity.username = ChatDbManager.userReceivePrefix + extractSceneCode(data);
        conversationEntity.avatarUrl = ChatDbManager.defaultAvatar;
        conversationStore.insertUser(conversationEntity);
    }

    private void updateMessageIndex(long time, String data) {
        unreadStore.loadConversation(buildMessageKey(data), c -> bumpUnreadCount(time, c), () -> insertMessageIndex(data, time));
    }

    /**
     * The last message id becomes the receive time as text, and the unread count goes up by one,
     * for example from 2 to 3.
     */
    private void bumpUnreadCount(long time, ConversationEntity conversationEntity) throws Exception {
        conversationEntity.lastMessageId = "" + time;
        conversationEntity.unreadCount++;
        unreadStore.updateConversation(conversationEntity);
    }

    private void insertMessageIndex(String data, long time) throws Exception {
        ConversationEntity conversationEntity = new ConversationEntity();
        conversationEntity.conversationId = buildMessageKey(data);
        conversationEntity.participantId = ChatDbManager.userSendPrefix + extractSceneCode(data);
        conversationEntity.lastMessageId = "" + time;
        // A conversation first seen through a received message starts with one unread.
        conversationEntity.unreadCount = 1;
        unreadStore.insertConversation(conversationEntity);
    }


    private void saveMessageOrInsert(long time, String data) {
        String messageId = extractMessageId(data);
        // Payloads without a messageId always become new rows.
        if (!TextUtils.isEmpty(messageId)) {
            messageRepository.fetchMessage(messageId, message -> updateAndBroadcast(time, data, message), () -> insertNewMessage(time, data));
        } else {
            insertMessage(time, data);
        }
    }

    private void updateAndBroadcast(long time, String data, Message2 message) throws Exception {
        updateMessageContent(time, data, message);
        EventCenter.getInstance().post("event_anchor_ai_chat_message_state_update", message);
    }

    private void insertNewMessage(long time, String data) throws Exception {
        insertMessage(time, data);
    }

    /**
     * The id is the receive time in milliseconds as text, for example "5000", so two payloads
     * stored in the same millisecond share an id. The sender is the scene peer and the receiver is
     * the signed-in user.
     */
    private void insertMessage(long time, String data) {
        Message2 message = new Message2();
        message.messageId = "" + time;
        message.timestamp = time;
        message.content = data;
        message.conversationId = buildMessageKey(data);
        message.messageType = resolveMessageType(data);
        message.senderId = ChatDbManager.userSendPrefix + extractSceneCode(data);
        message.receiverId = Login.getUserId();
        message.markSuccess();  // 接收消息插入为 success
        messageRepository.insertAsync(message);///插入数据库
    }

    private void updateMessageContent(long time, String data, Message2 message) {
        // The stored timestamp moves forward by one millisecond instead of taking the receive
        // time.
        message.timestamp += 1L;
        message.content = data;
        message.messageType = resolveMessageType(data);
        messageRepository.deleteAsync(message);
    }

    /**
     * The whole payload is parsed as JSON. A missing key gives "". A key holding JSON null gives
     * the text "null", which is not empty and so still triggers a lookup.
     */
    private String extractMessageId(String data) {
        String messageId = "";
        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObject = JSON.parseObject(data);
            if (jsonObject.containsKey("messageId")) {
                messageId = messageId + jsonObject.getString("messageId");
            }
        }
        return messageId;
    }

    /**
     * With no sceneLimitCode the scene is "", so the peer id is the prefix alone.
     */
    private String extractSceneCode(String data) {
        String scene = "";
        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObject = JSON.parseObject(data);
            if (jsonObject.containsKey("sceneLimitCode")) {
                scene = jsonObject.getString("sceneLimitCode");
            }
        }
        return scene;
    }

    private String resolveMessageType(String content) {
        if (content.contains("renderResource")) {
            return Message2.typeDx;
        } else {
            return Message2.typeText;
        }
    }

    /**
     * With signed-in user 123, prefix P and scene 7 the key is "123P7". This is the same key
     * ChatDbManager.saveAnswer builds when its peer id is P7.
     */
    private String buildMessageKey(String data) {
        return Login.getUserId() + ChatDbManager.userSendPrefix + extractSceneCode(data);
    }

    /**
     * poll returns null on an empty queue, which leaves currentTask null so the next
     * enqueueReceive starts work again.
     */
    private void runNextTask() {
        currentTask = pendingTasks.poll();
        if (currentTask != null) {
            TaskDispatcher.post(currentTask);
        }
    }
}
