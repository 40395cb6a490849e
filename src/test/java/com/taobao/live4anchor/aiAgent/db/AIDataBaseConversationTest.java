/*
 * Exercises the conversation DAO against a fresh in-memory Room database that is built before each
 * test and closed after it. It covers insert, update and lookup, an aborted insert of a duplicate
 * id, and a per-user check. That last check goes through the shared AIDataBase instance on a
 * worker thread, switching the login.userId system property between writes and reads.
 */
package com.taobao.live4anchor.aiAgent.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.arch.persistence.room.Room;
import android.database.sqlite.SQLiteConstraintException;

import com.taobao.live4anchor.aiAgent.db.conversation.ConversationDao;
import com.taobao.live4anchor.aiAgent.db.conversation.ConversationEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The chat agent's conversations are stored, updated and read back through the Room database. */
@RunWith(RobolectricTestRunner.class)
public class AIDataBaseConversationTest {
    private AIDataBase db;

    @Before
    public void open() {
        // allowMainThreadQueries is needed because the DAO calls in these tests run directly on
        // the test thread, which Robolectric treats as the main thread, and Room refuses
        // main-thread queries otherwise.
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.application, AIDataBase.class)
                .allowMainThreadQueries().build();
    }

    @After
    public void close() {
        db.close();
    }

    /**
     * Builds a conversation with a fixed participant, so a test can vary only the id and the
     * unread count.
     */
    private static ConversationEntity conversation(String id, int unread) {
        ConversationEntity entity = new ConversationEntity();
        entity.conversationId = id;
        entity.participantId = "agent";
        entity.unreadCount = unread;
        return entity;
    }

    @Test
    public void conversationStoredAndUpdated() {
        ConversationDao dao = db.conversationDao();
        dao.insertConversation(conversation("c1", 2));
        // The update matches the row by conversation id, so the unread count changes from 2 to 5
        // while the participant stays "agent".
        dao.updateConversation(conversation("c1", 5));
        ConversationEntity read = dao.findConversation("c1");
        assertEquals("agent", read.participantId);
        assertEquals(5, read.unreadCount);
        // A lookup of an id that was never stored returns null rather than throwing.
        assertNull(dao.findConversation("c2"));
    }

    @Test
    public void nextUserDoesNotSeeTheFirstUsersConversations() throws Exception {
        // The shared instance is not built with main-thread queries allowed, so its calls run on
        // this single worker; get() blocks until each call finishes and rethrows any failure.
        ExecutorService io = Executors.newSingleThreadExecutor();
        String before = System.getProperty("login.userId");
        try {
            System.setProperty("login.userId", "101");
            io.submit(() -> AIDataBase.getInstance().conversationDao().insertConversation(conversation("c1", 1))).get();
            System.setProperty("login.userId", "102");
            // After the property switches from user 101 to 102, the same id is expected to be
            // missing, so each user's rows must stay apart.
            assertNull(io.submit(() -> AIDataBase.getInstance().conversationDao().findConversation("c1")).get());
        } finally {
            // The earlier property value is restored, or removed if there was none, so the other
            // tests are not left running as user 102.
            if (before == null) {
                System.clearProperty("login.userId");
            } else {
                System.setProperty("login.userId", before);
            }
            io.shutdown();
        }
    }

    @Test
    public void secondInsertOfSameIdAborts() {
        ConversationDao dao = db.conversationDao();
        dao.insertConversation(conversation("c1", 1));
        try {
            // A second insert with id c1 must throw SQLiteConstraintException; reaching fail()
            // means the insert went through or replaced the first row.
            dao.insertConversation(conversation("c1", 9));
            fail();
        } catch (SQLiteConstraintException expected) {
            // The stored row keeps unread count 1, not 9, so the aborted insert left the first row
            // untouched.
            assertEquals(1, dao.findConversation("c1").unreadCount);
        }
    }
}
