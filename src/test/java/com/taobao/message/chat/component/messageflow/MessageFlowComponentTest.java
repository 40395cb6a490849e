/*
 * Checks that MessageFlowComponent appends a plain memory message to its message list even when it
 * sorts earlier than the last one. The test registers a proxy data SDK facade that answers null to
 * every call, keyed by the test identity and im_cc. It builds a MessageDataProvider ordered by
 * sort time with a scheduler that runs tasks at once. It then installs a converter that wraps each
 * Message in a MessageVO and unwraps it again. tearDown removes the registration, so no other test
 * sees this facade.
 */
package com.taobao.message.chat.component.messageflow;

import static org.junit.Assert.assertSame;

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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The message flow component hands memory messages to its model: a plain new message is appended. */
@RunWith(RobolectricTestRunner.class)
public class MessageFlowComponentTest {

    /**
     * The same identity and im_cc type key both the facade registration and the data provider.
     */
    private static final String ID = "msgflow-component-test";

    @After
    public void tearDown() {
        GlobalContainer.getInstance().unregister(IDataSDKServiceFacade.class, ID, "im_cc");
    }

    private static Message message(String id, long time) {
        // The given id fills both parts of the MsgCode, and the sort time is set from the given
        // value.
        Message message = new Message(new MsgCode(id, id));
        message.setSortTimeMicrosecond(time);
        return message;
    }

    @Test
    public void plainMemoryMessageIsAppendedAsNew() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // The dynamic proxy returns null from every method, so nothing reaches a real data SDK.
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, ID, "im_cc",
                (IDataSDKServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class[]{IDataSDKServiceFacade.class}, (p, m, args) -> null));
        // Runs every task at once on the calling thread and ignores the delay. Both sends are
        // therefore finished before the assert, with no polling.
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
        // The comparator orders messages by sort time, smallest first, for example 10 before 20.
        MessageFlowComponent component = new MessageFlowComponent(new MessageDataProvider(
                (a, b) -> Long.compare(a.getSortTimeMicrosecond(), b.getSortTimeMicrosecond()),
                ID, "im_cc", now, new Conversation(), null, 0));
        // The converter keeps the original Message inside each VO, so the assert can compare by
        // identity.
        component.getModelImpl().setMessageVOConverter(new IMessageVOConverter() {
            @Override
            public List<MessageVO> convert(List<Message> list) {
                List<MessageVO> vos = new ArrayList<>();
                for (Message message : list) {
                    MessageVO vo = new MessageVO();
                    vo.originMessage = message;
                    vos.add(vo);
                }
                return vos;
            }

            @Override
            public Message convert(MessageVO vo) {
                return (Message) vo.originMessage;
            }
        });
        // New messages are appended whatever their time, so a hint stamped by a clock behind the
        // server's still comes last.
        Message last = message("m1", 20);
        // Sorted by the comparator, the hint at 10 would go before m1 at 20, at index 0.
        Message hint = message("hint", 10);
        component.sendMemoryMessage(last);
        component.sendMemoryMessage(hint);

        // Index 1 means the hint landed after m1, in arrival order.
        assertSame(hint, component.getMessageVOList().get(1).originMessage);
    }
}
