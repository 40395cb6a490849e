/*
 * Drives NotifyEventListener end to end against an in-memory data SDK built from dynamic proxies.
 * Login registers the listener with the message facade. An arriving message is then looked up as
 * conversation c1 through the conversation facade, and the result shows up in Robolectric's
 * NotificationManager. The registrations, account and identifier set here live in process-wide
 * singletons, so tearDown removes each of them.
 */
package com.taobao.message.ui.launcher.notify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountProvider;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.IAppLoginStateProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.init.AmpConfig;
import com.taobao.message.launcher.init.GlobalConfigInfo;
import com.taobao.message.launcher.init.dependency.EnvParamsProviderImpl;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationContent;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A chat message that arrives for the logged-in anchor goes out as a system notification. */
@RunWith(RobolectricTestRunner.class)
public class NotifyEventListenerTest {

    @After
    public void tearDown() {
        // These keys match what the test registers: the facade under acc2001 and im_cc, the
        // account acc2001, and the acc identifier.
        GlobalContainer.getInstance().unregister(IDataSDKServiceFacade.class, "acc2001", "im_cc");
        AccountContainer.getInstance().removeAccount("acc2001");
        TaoIdentifierProvider.setIdentifier("acc", null);
    }

    @Test
    public void anArrivingPrivateMessageInTheBackgroundPostsANotification() throws Exception {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // The background provider always answers true, which is the background case the test name
        // states. The login provider reports any user as logged in, with uid 2001.
        GlobalConfigInfo config = new GlobalConfigInfo.Builder().setAppKey("app").setTTID("ttid")
                .enableImbaChannel(new AmpConfig("ak", "at")).setAppBackGroundProvider(() -> true)
                .setAppLoginStateProvider(new IAppLoginStateProvider() {
                    public void login(String userId, boolean autoLogin) { }
                    public void applyToken(String accountId, com.taobao.message.kit.callback.CallBack callBack) { }
                    public boolean isLogin(String userId) { return true; }
                    public String getSid(String userId) { return ""; }
                    public String getUid() { return "2001"; }
                }).build();
        // The env params provider is built from this config, so code that reads ConfigManager sees
        // the app key, ttid and providers set above.
        ConfigManager.getInstance().setEnvParamsProvider(new EnvParamsProviderImpl(RuntimeEnvironment.getApplication(), config));
        TaoIdentifierProvider.setIdentifier("acc", "2001");
        // acc2001 is the same key the data SDK facade is registered and torn down under below.
        AccountContainer.getInstance().putAccount("acc2001", new AccountProvider("anchor", 2001L, 3, "cntaobao"));

        // Conversation c1 is a single-user chat (entity type U) on channel im_cc with an unread
        // count of 2. That count becomes the [2条] prefix in the expected notification text.
        Conversation conversation = new Conversation();
        ConversationIdentifier cid = new ConversationIdentifier();
        cid.setEntityType("U");
        conversation.setConversationIdentifier(cid);
        conversation.setChannelType("im_cc");
        conversation.setConversationCode("c1");
        ConversationContent unread = new ConversationContent();
        unread.setUnReadNumber(2);
        conversation.setConversationContent(unread);
        Map<String, Object> viewMap = new HashMap<>();
        // displayName in the view map is the value the notification is expected to use as its
        // title.
        viewMap.put("displayName", "Alice");
        conversation.setViewMap(viewMap);
        // A one-slot array lets the proxy lambda hand the listener out, because a captured local
        // must be effectively final.
        MessageService.EventListener[] registered = new MessageService.EventListener[1];
        // The message facade proxy only records the listener passed to addEventListener; every
        // other call returns null.
        Object messages = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IMessageServiceFacade.class}, (p, m, a) -> {
                    if ("addEventListener".equals(m.getName())) registered[0] = (MessageService.EventListener) a[0];
                    return null;
                });
        Object conversations = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IConversationServiceFacade.class}, (p, m, a) -> {
                    // listConversationByCCodes answers synchronously through its last argument,
                    // the callback: it delivers the one conversation, then completes.
                    if ("listConversationByCCodes".equals(m.getName())) {
                        DataCallback<Object> callback = (DataCallback<Object>) a[a.length - 1];
                        callback.onData(Collections.singletonList(conversation));
                        callback.onComplete();
                    }
                    return null;
                });
        // The data SDK facade proxy hands out the two proxies above and reports acc2001 as its
        // identifier. Any other method returns null.
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, "acc2001", "im_cc",
                (IDataSDKServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IDataSDKServiceFacade.class},
                        (p, m, a) -> "getMessageService".equals(m.getName()) ? messages
                                : "getConversationService".equals(m.getName()) ? conversations
                                : "getIdentifier".equals(m.getName()) ? "acc2001" : null));

        NotifyEventListener listener = new NotifyEventListener();
        // onLogin can end in a LinkageError. The listener has been added by then, because
        // registered[0] is used further down.
        try {
            listener.onLogin("acc2001");
        } catch (LinkageError nativeConfigSdk) {
            // the personal config SDK is native; its first fetch of the push switches ends here
        }
        // Setting the private pushSwitchInit flag to true by reflection marks the push switches as
        // fetched, since the interrupted login could not do it.
        Field fetched = NotifyEventListener.class.getDeclaredField("pushSwitchInit");
        fetched.setAccessible(true);
        fetched.set(listener, true);

        Message message = new Message();
        message.setCode(new MsgCode("m1"));
        message.setConversationCode("c1");
        // The sender uid 3001 is not the logged-in uid 2001.
        message.setSender(Target.obtain("3", "3001"));
        message.setMsgType(101);
        message.setSummary("hello");
        // Calling the captured listener delivers the message the way the SDK would.
        registered[0].onMessageArrive(Collections.singletonList(message));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification can arrive on another thread, so the loop polls up to 100 times at 50
        // ms (about five seconds) and stops as soon as one appears.
        for (int i = 0; i < 100 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(50);
        }
        // If nothing was posted within the wait, get(0) throws and the test fails here.
        android.app.Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Alice", shadowOf(shown).getContentTitle());
        assertEquals("[2条]hello", shadowOf(shown).getContentText());
    }
}
