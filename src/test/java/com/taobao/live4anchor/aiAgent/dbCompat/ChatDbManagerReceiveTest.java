package com.taobao.live4anchor.aiAgent.dbCompat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.live4anchor.aiAgent.db.AIDataBase;
import com.taobao.live4anchor.aiAgent.db.conversation.ConversationEntity;
import com.taobao.live4anchor.aiAgent.db.message.Message2;
import com.taobao.login4android.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** The agent's answers go through the receive queue into the database, counted unread in their scene's conversation. */
@RunWith(RobolectricTestRunner.class)
public class ChatDbManagerReceiveTest {

    private static <T> T read(Callable<T> query) throws Exception {
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    private static ConversationEntity waitForUnread(String conversationId, int unread) throws Exception {
        ConversationEntity found = null;
        for (int i = 0; i < 200 && (found == null || found.unreadCount != unread); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            found = read(() -> AIDataBase.getInstance().conversationDao().findConversation(conversationId));
        }
        return found;
    }

    @Test
    public void answersAreStoredAndCountedUnread() throws Exception {
        ChatDbManager manager = new ChatDbManager();
        String conversationId = Login.getUserId() + ChatDbManager.userSendPrefix + "2";

        manager.onReceiverMessage("{\"sceneLimitCode\":\"2\",\"renderResource\":{\"name\":\"card\"}}");
        ConversationEntity conversation = waitForUnread(conversationId, 1);
        assertEquals(1, conversation.unreadCount);
        String firstId = conversation.lastMessageId;
        Message2 first = read(() -> AIDataBase.getInstance().messageDao().findById(firstId));
        assertEquals(Message2.typeDx, first.messageType);
        assertEquals(conversationId, first.conversationId);

        manager.onReceiverMessage("{\"sceneLimitCode\":\"2\",\"result\":{\"content\":\"好的\"}}");
        conversation = waitForUnread(conversationId, 2);
        assertEquals(2, conversation.unreadCount);
        String secondId = conversation.lastMessageId;
        Message2 second = read(() -> AIDataBase.getInstance().messageDao().findById(secondId));
        assertEquals(Message2.typeText, second.messageType);
    }
}
