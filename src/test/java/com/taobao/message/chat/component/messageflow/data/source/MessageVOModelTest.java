/*
 * Connects a MessageVOModel to a real MessageDataProvider that orders messages by sort time and
 * runs scheduled work inline. The VO converter drops any message whose id starts with "diag".
 * Every list callback is recorded as a string in changes, so each test can compare the final VO
 * list and also the exact sequence of insert and remove notifications. A data-SDK facade proxy is
 * registered under the same id and data source the provider is built with, and it is unregistered
 * after each test.
 */
package com.taobao.message.chat.component.messageflow.data.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.taobao.message.chat.component.messageflow.IMessageVOConverter;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.component.messageflow.dp.MessageDataProvider;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.core.TimeScheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The chat message model mirrors the data provider's messages as VOs and reports each change at the VO position. */
@RunWith(RobolectricTestRunner.class)
public class MessageVOModelTest {

    private static final String ID = "msgvo-model-test";

    /**
     * Each entry is a callback kind followed by position+count, for example "inserted 0+1". The
     * tests compare the whole list through toString.
     */
    private final List<String> changes = new ArrayList<>();
    private MessageVOModel model;

    @Before
    public void setUp() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // The proxy returns null from every facade call, so no real SDK work happens while the
        // provider runs.
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, ID, "im_cc",
                (IDataSDKServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class[]{IDataSDKServiceFacade.class}, (p, m, args) -> null));
        // Runs each task at once on the calling thread and ignores any delay. The model's changes
        // and callbacks have therefore already happened when a send or remove call returns, and
        // the assertions can follow directly.
        TimeScheduler now = new TimeScheduler() {
            @Override
            public void run(BaseRunnable task, long delay) {
                task.run();
            }

            @Override
            public void run(BaseRunnable runnable) {
                runnable.run();
            }
        };
        // Orders messages by ascending sort time. Long.compare avoids the overflow that
        // subtracting two longs could cause.
        MessageDataProvider provider = new MessageDataProvider((a, b) -> Long.compare(a.getSortTimeMicrosecond(), b.getSortTimeMicrosecond()),
                ID, "im_cc", now, new Conversation(), null, 0);
        model = new MessageVOModel();
        // Like the chat's converter, it leaves out the messages no row shows (here: ids starting "diag").
        model.setMessageVOConverter(new IMessageVOConverter() {
            @Override
            public List<MessageVO> convert(List<Message> list) {
                List<MessageVO> vos = new ArrayList<>();
                for (Message message : list) {
                    if (!message.getCode().getMessageId().startsWith("diag")) {
                        MessageVO vo = new MessageVO();
                        vo.originMessage = message;
                        vos.add(vo);
                    }
                }
                return vos;
            }

            // Turns a VO back into the message it was built from, which is the same instance the
            // test sent.
            @Override
            public Message convert(MessageVO vo) {
                return (Message) vo.originMessage;
            }
        });
        model.setMessageDataProvider(provider);
        model.addOnListChangedCallback(new OnListChangedCallback<List<MessageVO>>() {
            public void onChanged(List<MessageVO> list) { changes.add("changed"); }
            public void onItemLoad(int pos) { }
            public void onItemRangeRemoved(List<MessageVO> list, int position, int count) { changes.add("removed " + position + "+" + count); }
            public void onItemRangeInserted(List<MessageVO> list, int position, int count) { changes.add("inserted " + position + "+" + count); }
            public void onItemRangeChanged(List<MessageVO> list, int positionStart, int itemCount) { changes.add("changed " + positionStart + "+" + itemCount); }
            public void onItemRangeMoved(List<MessageVO> list, int from, int to) { changes.add("moved " + from + ">" + to); }
        });
    }

    @After
    public void tearDown() {
        // Removes this test's facade so that the next test can register its own under the same
        // keys.
        GlobalContainer.getInstance().unregister(IDataSDKServiceFacade.class, ID, "im_cc");
    }

    private static Message message(String id, long time) {
        Message message = new Message(new MsgCode(id, id));
        message.setSortTimeMicrosecond(time);
        return message;
    }

    @Test
    public void newMessagesAppendAndOldOnesGoOnTop() {
        // Trace: m1 (10) is inserted at 0 and m2 (20) is appended at 1. m0 (5), sent as an old
        // message, lands at 0. The result is the order m0, m1, m2 with three single-row inserts.
        Message first = message("m1", 10);
        Message second = message("m2", 20);
        Message older = message("m0", 5);
        model.sendMemoryMessage(first);
        model.sendMemoryMessage(second);
        model.sendOldMemoryMessage(older);

        assertEquals(3, model.getMessageVOList().size());
        assertSame(older, model.getMessageVOList().get(0).originMessage);
        assertSame(second, model.getMessageVOList().get(2).originMessage);
        assertEquals("[inserted 0+1, inserted 1+1, inserted 0+1]", changes.toString());
    }

    @Test
    public void positionsCountOnlyTheMessagesThatHaveARow() {
        // Trace: m1 becomes VO 0. diag1 gets no VO and triggers no callback, so m2 is inserted at
        // 1 rather than 2. Removing VO 0 then reports "removed 0+1" and leaves only m2.
        model.sendMemoryMessage(message("m1", 10));
        model.sendMemoryMessage(message("diag1", 20));
        Message last = message("m2", 30);
        model.sendMemoryMessage(last);
        model.removeMemoryMessage(model.getMessageVOList().get(0));

        assertEquals(1, model.getMessageVOList().size());
        assertSame(last, model.getMessageVOList().get(0).originMessage);
        assertEquals("[inserted 0+1, inserted 1+1, removed 0+1]", changes.toString());
    }
}
