/*
 * Builds a real environment-params provider from a GlobalConfigInfo whose background provider
 * always reports the app as backgrounded and whose login provider reports user 2001 as logged in.
 * NotificationFactory is then asked for a notification about a one-to-one conversation. Entity
 * type U with channel im_other must give a PrivateNotification. performNotify returns the id under
 * which the shadow NotificationManager holds the posted notification. That notification's title
 * must come from the conversation's displayName view entry and its text from the message content.
 */
package com.taobao.message.chat.notification.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.taobao.message.chat.notification.INotification;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.IAppLoginStateProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.launcher.init.AmpConfig;
import com.taobao.message.launcher.init.GlobalConfigInfo;
import com.taobao.message.launcher.init.dependency.EnvParamsProviderImpl;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationFactoryTest {

    @Test
    public void aPrivateChatMessageInTheBackgroundShowsASystemNotification() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // The lambda passed to setAppBackGroundProvider always returns true, which places the app
        // in the background case this test checks.
        GlobalConfigInfo config = new GlobalConfigInfo.Builder().setAppKey("app").setTTID("ttid")
                .enableImbaChannel(new AmpConfig("ak", "at")).setAppBackGroundProvider(() -> true)
                .setAppLoginStateProvider(new IAppLoginStateProvider() {
                    public void login(String userId, boolean autoLogin) { }
                    public void applyToken(String accountId, com.taobao.message.kit.callback.CallBack callBack) { }
                    public boolean isLogin(String userId) { return true; }
                    public String getSid(String userId) { return ""; }
                    // getUid gives 2001 and isLogin always returns true, so the config describes a
                    // logged-in account.
                    public String getUid() { return "2001"; }
                }).build();
        ConfigManager.getInstance().setEnvParamsProvider(new EnvParamsProviderImpl(RuntimeEnvironment.getApplication(), config));
        Conversation conversation = new Conversation();
        ConversationIdentifier identifier = new ConversationIdentifier();
        identifier.setEntityType("U");
        conversation.setConversationIdentifier(identifier);
        conversation.setChannelType("im_other");
        Map<String, Object> viewMap = new HashMap<>();
        viewMap.put("displayName", "Alice");
        conversation.setViewMap(viewMap);

        // The title argument t is not what shows: the assertions expect the displayName as title
        // and hello as text.
        INotification notification = NotificationFactory.createNotification(conversation, "t", "hello", new Bundle(), null);
        assertTrue(notification instanceof PrivateNotification);
        // The returned id is the key used to fetch the posted notification from the shadow
        // manager.
        int id = notification.performNotify();

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(id);
        assertEquals("Alice", shadowOf(shown).getContentTitle());
        assertEquals("hello", shadowOf(shown).getContentText());
    }
}
