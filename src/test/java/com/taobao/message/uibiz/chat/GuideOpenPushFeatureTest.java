/*
 * Mounts GuideOpenPushFeature on a fake message flow with app notifications disabled and a
 * conversation whose remind type each test chooses. It then reports sent messages and counts the
 * hints the flow receives through sendMemoryMessage. mount also sets the shared app context, the
 * time provider and an IMessageService proxy under gop-user and im_cc, which tearDown removes.
 * JUnit creates a new instance per test, so hints starts empty in each.
 */
package com.taobao.message.uibiz.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.datasdk.facade.service.IMessageService;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageProgress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;

/** With system notifications off, the first message sent in a chat gets an in-memory hint to turn push on, once per mount. */
@RunWith(RobolectricTestRunner.class)
public class GuideOpenPushFeatureTest {

    /**
     * Collects every memory message the feature sends through the fake flow.
     */
    private final List<Message> hints = new ArrayList<>();

    @After
    public void tearDown() {
        GlobalContainer.getInstance().unregister(IMessageService.class, "gop-user", "im_cc");
    }

    private GuideOpenPushFeature mount(int remindType) {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // Notifications are switched off for the whole app, the condition under which the hint is
        // offered.
        org.robolectric.Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // ConfigManager gets the system clock as its time provider.
        ConfigManager.getInstance().setTimeProvider(System::currentTimeMillis);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OpenContext openContext = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{OpenContext.class}, (p, m, a) -> m.getName().equals("getContext") ? activity
                        : m.getName().equals("getIdentifier") ? "gop-user"
                        : m.getName().equals("getPageLifecycle") ? Observable.never() : null);
        // Every call on this IMessageService proxy returns null; the proxy only needs to be found
        // under gop-user and im_cc.
        GlobalContainer.getInstance().register(IMessageService.class, "gop-user", "im_cc",
                (IMessageService) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class[]{IMessageService.class}, (p, m, a) -> null));
        Conversation conversation = new Conversation();
        conversation.setChannelType("im_cc");
        // The remind type comes from each test: 0 for the guided chat and 1 for the muted one.
        conversation.setRemindType(remindType);
        conversation.setConversationIdentifier(new ConversationIdentifier(Target.obtain("3", "friend-1"), "11001", "U"));
        Bundle param = new Bundle();
        param.putString("datasourceType", "im_cc");
        // The conversation is passed as a serializable under ChatConstants.KEY_CONVERSATION, and
        // datasourceType names the same im_cc channel.
        param.putSerializable(ChatConstants.KEY_CONVERSATION, conversation);
        RuntimeContext runtimeContext = new RuntimeContext(openContext, param);
        GuideOpenPushFeature feature = new GuideOpenPushFeature();
        feature.componentWillMount(new MessageFlowComponent() {
            @Override
            public RuntimeContext getRuntimeContext() {
                return runtimeContext;
            }

            @Override
            public Observable<IComponentized> observeComponentById(String id) {
                return Observable.just(this);
            }

            @Override
            public void sendMemoryMessage(Message message) {
                hints.add(message);
            }
        });
        return feature;
    }

    /**
     * One progress entry flagged as a newly created message, the kind of send the feature reacts
     * to.
     */
    private static List<SendMessageProgress> newMessage() {
        SendMessageProgress progress = new SendMessageProgress();
        progress.setNewMessageCreate(true);
        return Collections.singletonList(progress);
    }

    @Test
    public void firstSentMessageGetsTheHintOnce() {
        GuideOpenPushFeature feature = mount(0);
        // Two sends within one mount must yield only one hint. Idling the main looper for two
        // seconds lets any delayed posting run before counting.
        feature.onMessageSend(newMessage());
        feature.onMessageSend(newMessage());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals(1, hints.size());
        // The hint is identified by message id guideOpenPush and message type 106.
        assertEquals("guideOpenPush", hints.get(0).getCode().getMessageId());
        assertEquals(106, hints.get(0).getMsgType());
    }

    @Test
    public void mutedChatIsNotGuided() {
        // With remind type 1 and the same send, no hint appears even after the two-second idle.
        GuideOpenPushFeature feature = mount(1);
        feature.onMessageSend(newMessage());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, hints.size());
    }
}
