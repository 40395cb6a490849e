/*
 * Feeds batches of DataChange records to a Calculator over a ListDataStructure of messages and
 * inspects the CalculatorResultInfo each batch reports to a shared callback. The executor given to
 * the Calculator runs each task inline, so results are filled before calChange returns and can be
 * asserted at once. Results accumulate across calls within a test, so indexes into results follow
 * call order. The cases cover ordered insertion, removal, reordering on update, profile sub data
 * pairing, a newest-first list and id validation.
 */
package com.taobao.message.datasdk.calucatorcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taobao.message.datasdk.calucatorcenter.model.CalculatorResultInfo;
import com.taobao.message.datasdk.calucatorcenter.model.DataChange;
import com.taobao.message.datasdk.calucatorcenter.structure.ListDataStructure;
import com.taobao.message.datasdk.facade.model.Reason;
import com.taobao.message.datasdk.facade.model.ResultData;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The message list of a conversation as the calculator center merges it. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorMergeTest {

    /**
     * Rebuilt in setUp before every test; the newest-first test replaces it with a differently
     * ordered list.
     */
    private Calculator<Message, Integer, Message> calculator;
    /**
     * One entry per onData call, each holding the whole merged list at that moment and its add
     * count.
     */
    private final List<CalculatorResultInfo> results = new ArrayList<>();
    /**
     * Counts onComplete calls; the removal test expects one per arrive call, including the call
     * that changes nothing.
     */
    private int completes;

    private final DataCallback<CalculatorResultInfo> callback = new DataCallback<CalculatorResultInfo>() {
        @Override
        public void onData(CalculatorResultInfo object) {
            results.add(object);
        }

        @Override
        public void onComplete() {
            completes++;
        }

        @Override
        public void onError(String domain, String errorCode, Object errorContext) {
            // Any error fails the test at once instead of being ignored.
            throw new AssertionError(errorCode);
        }
    };

    @Before
    public void setUp() {
        // Messages are keyed by message id and ordered by ascending send time; the newest-first
        // test passes the opposite pair of boolean flags.
        ListDataStructure<Message> list = new ListDataStructure<>(m -> m.getCode().getMessageId(),
                (a, b) -> Long.compare(a.getSendTime(), b.getSendTime()), true, false);
        // The profile sub data pairs with a message by its sender's id.
        calculator = new Calculator<>(list, (type, message, profile) -> ((Message) message).getSender().getTargetId().equals(((Map) profile).get("userId")),
                m -> ((Message) m).getCode().getMessageId(), runnable -> runnable.run());
    }

    /**
     * The conversation code is "c" plus the id; the send time and sender target id come from the
     * arguments.
     */
    private static Message message(String id, long sendTime, String sender) {
        Message message = new Message();
        message.setCode(MsgCode.obtain(id, "c" + id));
        message.setSendTime(sendTime);
        message.setSender(Target.obtain("3", sender));
        return message;
    }

    /**
     * Change type 0 carrying the message and its id; building without an id throws, as
     * aChangeWithoutIdIsRefused shows.
     */
    private static DataChange add(Message message) {
        return new DataChange.Build<Message>(0).data(message).id(message.getCode().getMessageId()).build();
    }

    /**
     * Sub data is an empty map here; the profile test calls calChange directly to pass sub data
     * and puts the reason last.
     */
    private void arrive(DataChange... changes) {
        calculator.calChange("message", new Reason<>("messageArrive", null), Arrays.asList(changes),
                new HashMap<String, List<DataChange>>(), null, callback);
    }

    /**
     * Unwraps each ResultData and collects message ids in list order.
     */
    private List<String> ids(CalculatorResultInfo info) {
        List<String> ids = new ArrayList<>();
        for (Object data : info.getResultDataList()) {
            ids.add(((Message) ((ResultData) data).getData()).getCode().getMessageId());
        }
        return ids;
    }

    @Test
    public void arrivingMessagesAreMergedInSendTimeOrder() {
        // m2 at time 200 arrives before m1 at 100 in one batch, yet the list reads m1, m2. m3 at
        // 150 then lands between them, giving m1, m3, m2.
        arrive(add(message("m2", 200, "u1")), add(message("m1", 100, "u2")));
        arrive(add(message("m3", 150, "u1")));

        // Two batches give two results, and each add count is what that batch added, not the list
        // size.
        assertEquals(2, results.size());
        assertEquals(2, results.get(0).getAddCount());
        assertEquals(Arrays.asList("m1", "m2"), ids(results.get(0)));
        assertEquals(1, results.get(1).getAddCount());
        assertEquals(Arrays.asList("m1", "m3", "m2"), ids(results.get(1)));
    }

    @Test
    public void removeTakesTheMessageOutAndAnUnknownIdChangesNothing() {
        arrive(add(message("m1", 100, "u1")), add(message("m2", 200, "u1")));
        // Change type 2 with only an id removes m1; no data is needed.
        arrive(new DataChange.Build<Message>(2).id("m1").build());
        assertEquals(Collections.singletonList("m2"), ids(results.get(1)));
        // The removal reports a negative add count, -1 for one message taken out.
        assertEquals(-1, results.get(1).getAddCount());

        int before = results.size();
        // An unknown id adds no result, yet onComplete still fires, so three arrive calls give
        // three completes.
        arrive(new DataChange.Build<Message>(2).id("nope").build());
        assertEquals(before, results.size());
        assertEquals(3, completes);
    }

    @Test
    public void profileSubDataIsPairedToTheSendersMessages() {
        arrive(add(message("m1", 100, "u1")), add(message("m2", 200, "u2")));
        Map<String, Object> profile = new HashMap<>();
        profile.put("userId", "u2");
        // Called with an empty change list and the profile sub data in the fourth argument. The
        // pairing lambda from setUp matches userId u2 against each message's sender.
        calculator.calChange(null, null, new ArrayList<DataChange>(),
                Collections.singletonMap("profile", Collections.singletonList(
                        new DataChange.Build<Map<String, Object>>(0).data(profile).id("u2").build())),
                new Reason<>("profileUpdate", null), callback);

        CalculatorResultInfo info = results.get(results.size() - 1);
        ResultData first = (ResultData) info.getResultDataList().get(0);
        ResultData second = (ResultData) info.getResultDataList().get(1);
        // m1 from u1 gets no profile entry, while m2 from u2 gets the very same map instance.
        assertNull(first.getSubData().get("profile"));
        assertSame(profile, second.getSubData().get("profile"));
    }

    @Test
    public void anUpdateThatSortsBeforeItsNeighbourMovesTheMessage() {
        arrive(add(message("m1", 100, "u")), add(message("m2", 200, "u")), add(message("m3", 300, "u")));
        // Change type 1 moves m3 from time 300 to 150, which sorts it before m2 at 200, so the
        // list becomes m1, m3, m2.
        arrive(new DataChange.Build<Message>(1).data(message("m3", 150, "u")).id("m3").build());

        assertEquals(Arrays.asList("m1", "m3", "m2"), ids(results.get(results.size() - 1)));
    }

    @Test
    public void aNewestFirstListStillFindsItsNewMessages() {
        // The comparator reverses send time so the newest comes first, and the pairing lambda
        // never matches.
        ListDataStructure<Message> list = new ListDataStructure<>(m -> m.getCode().getMessageId(),
                (a, b) -> Long.compare(b.getSendTime(), a.getSendTime()), false, true);
        calculator = new Calculator<>(list, (type, message, profile) -> false,
                m -> ((Message) m).getCode().getMessageId(), runnable -> runnable.run());
        for (int i = 1; i <= 3; i++) {
            Message message = message("m" + i, 100 * i, "u");
            // Each message is flagged as new data; with times 100, 200 and 300 the list reads m3,
            // m2, m1.
            arrive(new DataChange.Build<Message>(0).data(message).id(message.getCode().getMessageId()).newData(true).build());
        }
        // Removing the oldest, m1, leaves m3 then m2.
        arrive(new DataChange.Build<Message>(2).id("m1").build());

        assertEquals(Arrays.asList("m3", "m2"), ids(results.get(results.size() - 1)));
    }

    @Test(expected = RuntimeException.class)
    public void aChangeWithoutIdIsRefused() {
        // build() with data but no id throws, which the expected attribute turns into a pass.
        new DataChange.Build<Message>(0).data(message("m1", 1, "u1")).build();
    }

    @Test
    public void getAllDataFollowsTheMergedList() {
        arrive(add(message("b", 2, "u")), add(message("a", 1, "u")));
        // b arrived first with time 2, but getAllData returns the merged order, so a at time 1
        // comes first.
        List<Message> all = calculator.getAllData();
        assertEquals(2, all.size());
        assertTrue(all.get(0).getSendTime() < all.get(1).getSendTime());
    }
}
