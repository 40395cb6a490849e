/*
 * Keeps the signed-in user's local chat data and hands sending and receiving to two queues. It
 * owns a user store, a conversation store and a message store, and builds a send queue and a
 * receive queue over them. Outgoing text goes through handleIncomingMessage. That method makes
 * sure a user row exists for the peer, inserts a pending message, queues it for sending once the
 * insert completes, and points the peer's conversation at it. Incoming payloads, from the server
 * stream or from the welcome card built here, go through the receive queue. The static prefixes
 * and avatar are read each time an id is built, so changing them affects only ids built
 * afterwards.
 */
package com.taobao.live4anchor.aiAgent.dbCompat;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.live4anchor.aiAgent.db.conversation.ConversationEntity;
import com.taobao.live4anchor.aiAgent.db.conversation.ConversationRepository;
import com.taobao.live4anchor.aiAgent.db.user.UserEntity;
import com.taobao.live4anchor.aiAgent.db.user.UserRepository;
import com.taobao.live4anchor.aiAgent.db.message.Message2;
import com.taobao.live4anchor.aiAgent.db.message.MessageRepository;
import com.taobao.live4anchor.aiAgent.utils.MTConfigData;
import com.taobao.live4anchor.aiAgent.utils.MTConfigHelper;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.util.TLiveLogger;

import io.reactivex.functions.Consumer;

import java.time.LocalTime;

public class ChatDbManager {
    /**
     * User rows, one per id. This covers the signed-in user, each scene peer and each chat peer;
     * rows are looked up with loadUser and added with insertUser.
     */
    private UserRepository conversationStore;
    /**
     * Conversation rows keyed by the signed-in user id followed by the peer id, holding the last
     * message id.
     */
    private ConversationRepository messageIndexStore;
    private MessageRepository messageRepository;
    /**
     * The send queue and receive queue share the same message repository instance, and the receive
     * queue also shares both other stores.
     */
    private ChatSendQueue sendQueue;
    private ChatReceiveQueue receiveQueue;

    /**
     * Both statics are volatile so the unlocked first check in getInstance sees a fully published
     * instance and user id.
     */
    private static volatile ChatDbManager instance;
    private static volatile String instanceUserId;

    // Rebuilt when the logged-in user changes, so its stores use that user's database.
    public static ChatDbManager getInstance() {
        // Fast path without the lock. If user A logged in earlier and B is logged in now, the ids
        // differ and a fresh manager with fresh stores is built; the old one is simply dropped.
        // TextUtils.equals treats two nulls as equal, so while no one is logged in the instance
        // built for that state is reused.
        if (instance == null || !TextUtils.equals(Login.getUserId(), instanceUserId)) {
            synchronized (ChatDbManager.class) {
                // Checked again under the lock so two threads that both saw a stale instance build
                // only one replacement.
                if (instance == null || !TextUtils.equals(Login.getUserId(), instanceUserId)) {
                    String userId = Login.getUserId();
                    instance = new ChatDbManager();
                    instanceUserId = userId;
                }
            }
        }
        return instance;
    }

    /**
     * Building a manager starts an asynchronous lookup of the signed-in user's own row through
     * initConversation.
     */
    public ChatDbManager() {
        conversationStore = new UserRepository();
        messageIndexStore = new ConversationRepository();
        messageRepository = new MessageRepository();
        sendQueue = new ChatSendQueue(messageRepository);
        receiveQueue = new ChatReceiveQueue(conversationStore, messageRepository, messageIndexStore);
        initConversation();
    }

    /**
     * Prepended to a scene code to form the scene peer's user id, and stripped again by
     * ChatSendQueue to recover the scene code.
     */
    public static String userSendPrefix = "";
    public static String userReceivePrefix = "";
    public static String defaultAvatar = "";

    //创建主播角色数据
    private void initConversation() {
        // loadUser takes a callback for a found row and one for a missing row. Here a found row is
        // left alone, and a missing one is created from the login nick and head picture.
        conversationStore.loadUser(Login.getUserId(), ChatDbManager::onConversationUpdated, this::saveUserProfile);
    }

    private static void onConversationUpdated(UserEntity conversationEntity) throws Exception {

    }

    private void saveUserProfile() throws Exception {
        UserEntity conversationEntity = new UserEntity();
        conversationEntity.userId = Login.getUserId();
        conversationEntity.username = Login.getDisplayNick();
        conversationEntity.avatarUrl = Login.getHeadPicLink();
        conversationStore.insertUser(conversationEntity);
    }

    //创建角色数据
    public void ensureConversation(String sceneCode) {
        // With prefix P and scene code 7 the peer id is P7, and the row is created only if no row
        // with that id exists.
        conversationStore.loadUser(userSendPrefix + sceneCode, ChatDbManager::onSceneConversationLoaded, () -> saveSceneConversation(sceneCode));
    }

    private static void onSceneConversationLoaded(UserEntity conversationEntity) throws Exception {

    }

    private void saveSceneConversation(String sceneCode) throws Exception {
        UserEntity conversationEntity = new UserEntity();
        conversationEntity.userId = userSendPrefix + sceneCode;
        // The display name uses the receive prefix with the same scene code, so id and name differ
        // only in their prefix.
        conversationEntity.username = userReceivePrefix + sceneCode;
        conversationEntity.avatarUrl = defaultAvatar;
        conversationStore.insertUser(conversationEntity);
    }

    //发送消息
    public void handleIncomingMessage(String answer, String userId, String targetId, String sceneCode) {
        // A plain substring test picks the path. When it matches, the whole answer must parse as a
        // JSON object holding a clientContent object, or the calls below fail.
        if (answer.contains("clientContent")) {
            JSONObject clientContent = JSON.parseObject(answer).getJSONObject("clientContent");
            // The clientContent type says what to do with the referenced earlier message: "retry"
            // or "switchContext".
            String content = clientContent.getString("type");
            String messageId = clientContent.getString("messageId");

            // If the referenced message is stored it is resent as described below; if not, the raw
            // answer is saved and sent as a new message by saveAndSendReply.
            messageRepository.fetchMessage(messageId, new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    onMessageFound((Message2) o);
                }

                public void onMessageFound(Message2 existingMessage) throws Exception {
                    loadOrCreateMessage(userId, targetId, sceneCode);

                    // A retry resends the stored content unchanged. A context switch wraps the
                    // original text under realSendContent, next to a fixed notice under content.
                    // ChatSendQueue.extractQuestion then sends the original text, not the notice.
                    // For example, a stored "hello" becomes
                    // {"realSendContent":"hello","content":"<notice>"}. Any other type leaves
                    // answerStr empty.
                    String answerStr = "";
                    if (content.equals("retry")) {
                        answerStr = existingMessage.content;
                    } else if (content.equals("switchContext")) {
                        JSONObject answerObj = new JSONObject();
                        answerObj.put("realSendContent", extractRenderContent(existingMessage.content));
                        answerObj.put("content", "已为您切换场景，并重新发送");
                        answerStr = answerObj.toJSONString();
                    }
                    // The type is passed through so the send queue can add changeScene for a
                    // context switch.
                    String id = buildAndSaveMessage(answerStr, userId, content);
                    saveAnswer(userId, id);
                }
            }, () -> saveAndSendReply(userId, targetId, sceneCode, answer));
        } else {
            loadOrCreateMessage(userId, targetId, sceneCode);
            String messageId = buildAndSaveMessage(answer, userId, "");
            saveAnswer(userId, messageId);
        }

    }

    private void saveAndSendReply(String userId, String targetId, String sceneCode, String answerStr) throws Exception {
        loadOrCreateMessage(userId, targetId, sceneCode);
        String messageId = buildAndSaveMessage(answerStr, userId, "");
        saveAnswer(userId, messageId);
    }

    /**
     * A stored render card yields its content field, or "" if the card has none. Any other stored
     * text is returned as it is.
     */
    private String extractRenderContent(String existingMessage) {
        String content = "";
        if (existingMessage.contains("renderResource")) {
            JSONObject jsonObject = JSON.parseObject(existingMessage);
            if (jsonObject.containsKey("content")) {
                content = jsonObject.getString("content");
            }
        } else {
            content = existingMessage;
        }
        return content;
    }

    /**
     * This ensures a user row for the peer, not a message. A new row stores targetId as the
     * username and sceneCode as the avatar URL.
     */
    private void loadOrCreateMessage(String userId, String targetId, String sceneCode) {
        conversationStore.loadUser(userId, ChatDbManager::onConversationSaved, () -> this.saveConversation(userId, targetId, sceneCode));
    }

    private static void onConversationSaved(UserEntity userEntity) throws Exception {

    }

    private void saveConversation(String userId, String targetId, String sceneCode) throws Exception {
        UserEntity conversationEntity = new UserEntity();
        conversationEntity.userId = userId;
        conversationEntity.username = targetId;
        conversationEntity.avatarUrl = sceneCode;
        conversationStore.insertUser(conversationEntity);
    }

    /**
     * The id is the signed-in user id followed by the current milliseconds; user 123 at time 5000
     * gives "1235000". Two messages built in the same millisecond get the same id. The
     * conversation id uses the same key that saveAnswer looks up.
     */
    private String buildAndSaveMessage(String content, String userId, String type) {
        Message2 message = new Message2();
        message.messageId = Login.getUserId() + System.currentTimeMillis();
        message.timestamp = System.currentTimeMillis();
        message.content = content;
        message.conversationId = Login.getUserId() + userId;
        message.messageType = resolveMessageType(message.content);
        message.senderId = Login.getUserId();
        message.receiverId = userId;
        // The message is queued for sending only after the insert completes, so the send task's
        // fetchMessage can find the row. The id is returned at once, before that happens.
        message.markSending();
        messageRepository.insertThen(message, new io.reactivex.functions.Action() {
            @Override
            public void run() {
                sendQueue.enqueueRequest(message.messageId, type);
            }
        });

        return message.messageId;
    }

    /**
     * Any content containing the text renderResource is typed as a render card; everything else is
     * text.
     */
    private String resolveMessageType(String content) {
        if (content.contains("renderResource")) {
            return Message2.typeDx;
        } else {
            return Message2.typeText;
        }
    }

    /**
     * An existing conversation has its last message id replaced; a missing one is inserted with
     * this message as its last.
     */
    private void saveAnswer(String userId, String messageId) {
        String conId = Login.getUserId() + userId;
        messageIndexStore.loadConversation(conId, c -> updateConversationField(messageId, c), () -> insertConversation(conId, userId, messageId));
    }

    private void updateConversationField(String messageId, ConversationEntity conversationEntity) throws Exception {
        conversationEntity.lastMessageId = messageId;
        messageIndexStore.updateConversation(conversationEntity);
    }

    private void insertConversation(String conId, String userId, String messageId) throws Exception {
        ConversationEntity conversationEntity = new ConversationEntity();
        conversationEntity.conversationId = conId;
        conversationEntity.participantId = userId;
        conversationEntity.lastMessageId = messageId;
        messageIndexStore.insertConversation(conversationEntity);
    }


    //生成欢迎语和tipList
    public void createMessage(String sceneCode) {
        // Without a welcome config for the scene nothing is produced.
        MTConfigData.MTConfigDTO data = MTConfigHelper.findWelcomeConfig(sceneCode);

        if (data != null) {
            String content;
            String time = "";
            //dx协议
            JSONObject dxObj = new JSONObject();
            dxObj.put("url", data.url);
            dxObj.put("name", data.name);
            dxObj.put("version", data.version);

            JSONObject strContent = new JSONObject();
            strContent.put("renderResource", dxObj);

            if (!TextUtils.isEmpty(data.result)) {
                JSONObject propsObj = JSON.parseObject(data.result);
                // The title is filled only when the key is present but empty; a props object
                // without a title key is left as it is.
                if (propsObj.containsKey("title") && TextUtils.isEmpty(propsObj.getString("title"))) {
                    time = getTimeGreeting();
                    propsObj.put("title", time);
                }
                strContent.put("result", propsObj);
            }
            strContent.put("inputPlaceHolder", data.inputPlaceHolder);
            strContent.put("recommendWordList", data.recommendTips);
            // sceneLimitCode lets the receive queue file the card under the scene peer and that
            // peer's conversation.
            strContent.put("sceneLimitCode", sceneCode);
            content = strContent.toJSONString();
            // The card goes through the receive queue, so it is stored as a received message in
            // the success state and is never sent to the server.
            receiveQueue.enqueueReceive(content);
        }
    }

    /**
     * LocalTime needs API level 26, hence the lint suppression.
     */
    @SuppressLint("NewApi")
    private String getTimeGreeting() {
        LocalTime time = LocalTime.now();
        // Hours 5 to 7, 8 to 11, 12 to 17 and 18 to 22 each have a band; 23 and 0 to 4 fall to the
        // final branch.
        int currentHour = time.getHour();
        String greeting = "";
        if (currentHour >= 5 && currentHour < 8) {
            greeting = "";
        } else if (currentHour >= 8 && currentHour < 12) {
            greeting = "";
        } else if (currentHour >= 12 && currentHour < 18) {
            greeting = "";
        } else if (currentHour >= 18 && currentHour < 23) {
            greeting = "";
        } else {
            greeting = "";
        }
        return greeting;
    }

    /**
     * The stream listener in ChatSendQueue calls this through getInstance, so after a user switch
     * payloads land in the current user's manager. Null or empty data is dropped.
     */
    public void onReceiverMessage(String data) {///主播端收到消息
        TLiveLogger.logDebug("ImDBManager", "receiver---------> " + data);
        if (!TextUtils.isEmpty(data)) {
            receiveQueue.enqueueReceive(data);
        }
    }

}
