/*
 * Sends a question for scene 7 through the shared ChatDbManager while a canned stream reply for
 * scene 7 sits on disk. It then polls the shared database for two results: the answer counted
 * unread in the scene's conversation, and the question row marked with the success state. Each
 * poll advances the main looper's clock and reads on a worker thread, so both posted and delayed
 * work get to run.
 */
package com.taobao.live4anchor.aiAgent.dbCompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.taobao.live4anchor.aiAgent.db.AIDataBase;
import com.taobao.live4anchor.aiAgent.db.conversation.ConversationEntity;
import com.taobao.live4anchor.aiAgent.db.message.Message2;
import com.taobao.login4android.Login;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/** A question typed on the chat page is stored, sent to the agent in stream mode, and the streamed answer lands in the same conversation. */
@RunWith(RobolectricTestRunner.class)
public class ChatDbManagerSendTest {

    @After
    public void clear() {
        System.clearProperty("mtop.responses");
    }

    private static <T> T read(Callable<T> query) throws Exception {
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    /**
     * The loop runs up to 3000 rounds; each advances the main looper's clock by 20 ms so delayed
     * posts fire, then sleeps 10 ms so worker threads can progress. It returns the last value
     * read, matched or not.
     */
    private static <T> T waitFor(Callable<T> query, Predicate<T> done) throws Exception {
        T found = null;
        for (int i = 0; i < 3000 && (found == null || !done.test(found)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
            // A null result counts as not done, so the predicate is only ever tested on a row that
            // exists.
            found = read(query);
        }
        return found;
    }

    private static ConversationEntity conversation(String id, Predicate<ConversationEntity> done) throws Exception {
        return waitFor(() -> AIDataBase.getInstance().conversationDao().findConversation(id), done);
    }

    private static Message2 message(String id, Predicate<Message2> done) throws Exception {
        return waitFor(() -> AIDataBase.getInstance().messageDao().findById(id), done);
    }

    @Test
    public void questionIsSentAndTheStreamedAnswerStored() throws Exception {
        String api = "mtop.taobao.pelrerix.portal.ai.agenrt.connect.test";
        File dir = Files.createTempDirectory("mtop").toFile();
        // The reply's data carries sceneLimitCode 7 and a result.content, which is the shape the
        // receive path stores as a text answer.
        Files.write(new File(dir, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"sceneLimitCode\":\"7\",\"result\":{\"content\":\"先打开美颜面板\"}}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        // The conversation id is the user id, the send prefix and the scene code, so it ends in
        // the send prefix followed by "7".
        String conversationId = Login.getUserId() + ChatDbManager.userSendPrefix + "7";

        // The send and receive prefixes are each joined to scene code 7, and the default avatar is
        // passed in, when the question is handed to the manager.
        ChatDbManager.getInstance().handleIncomingMessage("怎么开美颜", ChatDbManager.userSendPrefix + "7",
                ChatDbManager.userReceivePrefix + "7", ChatDbManager.defaultAvatar);
        // The answer is taken to have landed once the unread count reaches 1; at that point
        // lastMessageId names the answer's row.
        String answerId = conversation(conversationId, c -> c.unreadCount == 1).lastMessageId;
        // The question's id is not returned by the send call, so its row is found with a raw query
        // on message_db, matched by the exact text that was sent.
        String questionId = read(() -> {
            try (Cursor c = AIDataBase.getInstance().query("SELECT message_id FROM message_db WHERE content = ?", new Object[] {"怎么开美颜"})) {
                return c.moveToFirst() ? c.getString(0) : null;
            }
        });

        // The predicate accepts any row, so this only waits for the answer's row to be readable.
        Message2 answer = message(answerId, m -> true);
        assertNotNull(answer);
        assertTrue(answer.content.contains("先打开美颜面板"));
        // The question is stored before the send finishes, so the test waits until its state turns
        // to success instead of reading it once.
        Message2 question = message(questionId, m -> Message2.stateSuccess.equals(m.getMessageState()));
        assertEquals("怎么开美颜", question.content);
        assertEquals(Message2.stateSuccess, question.getMessageState());
    }
}
