/*
 * Stores one message and then builds a repository for its conversation. It reads the repository's
 * private windowStart and windowEnd LiveData through reflection and records windowStart each time
 * windowEnd changes. It then refreshes and polls until the latest-time callback fires, and checks
 * that windowStart was already set when the query ran.
 */
package com.taobao.live4anchor.aiAgent.db.messageWithUser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.MutableLiveData;
import android.os.Looper;

import com.taobao.live4anchor.aiAgent.db.AIDataBase;
import com.taobao.live4anchor.aiAgent.db.message.Message2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/** The chat page's message window is queried from its start and end once the repository refreshes. */
@RunWith(RobolectricTestRunner.class)
public class MessageWithUserRepositoryTest {

    @Test
    public void windowStartIsSetWhenWindowEndTriggersTheQuery() throws Exception {
        // The message is dated one minute back, so its time is the latest one in the conversation.
        long timestamp = System.currentTimeMillis() - 60000L;
        Message2 message = new Message2();
        message.messageId = "m1";
        message.conversationId = "window-conversation";
        message.timestamp = timestamp;
        message.content = "{}";
        message.messageType = Message2.typeText;
        // The insert runs on a worker because Room rejects queries on the main thread unless they
        // are allowed; get() waits for it to finish before the repository reads.
        Executors.newSingleThreadExecutor().submit(() -> AIDataBase.getInstance().messageDao().insert(message)).get();

        MessageWithUserRepository repository = new MessageWithUserRepository("window-conversation");
        MutableLiveData<Long> windowEnd = ReflectionHelpers.getField(repository, "windowEnd");
        MutableLiveData<Long> windowStart = ReflectionHelpers.getField(repository, "windowStart");
        // The window list's query runs as windowEnd changes and reads windowStart then.
        List<Long> startsSeenByQuery = new ArrayList<>();
        windowEnd.observeForever(end -> startsSeenByQuery.add(windowStart.getValue()));
        List<Long> latest = new ArrayList<>();
        // The callback receives the latest message time and a count; only the time is kept, and a
        // non-empty list marks the refresh as done.
        repository.refresh((latestTime, count) -> latest.add(latestTime));
        // The loop waits up to 200 rounds of 10 ms, idling the main looper each round so LiveData
        // dispatches and posted results are delivered.
        for (int i = 0; i < 200 && latest.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // windowEnd must change exactly once during the refresh; a second change would run the
        // window query twice.
        assertEquals(1, startsSeenByQuery.size());
        // The window starts 1,200,000 ms, that is 20 minutes, before the newest message; for a
        // message at time T the value seen is T − 1,200,000.
        assertEquals(Long.valueOf(timestamp - 1200000L), startsSeenByQuery.get(0));
    }
}
