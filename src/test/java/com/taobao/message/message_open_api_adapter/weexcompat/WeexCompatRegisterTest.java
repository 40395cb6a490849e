package com.taobao.message.message_open_api_adapter.weexcompat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.taobao.live4anchor.TaoLiveAnchorApplication;
import com.taobao.message.kit.util.Env;
import com.taobao.message.message_open_api_adapter.OpenAPIModule;
import com.taobao.tao.msgcenter.friend.FriendsOperation;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's start registers the message weex modules; the profile module opens a head image full
 * screen and passes a friend operation on to its page.
 */
@RunWith(RobolectricTestRunner.class)
public class WeexCompatRegisterTest {

    /** The module that the app's start (its open API step) registers under the name a page calls. */
    @SuppressWarnings("unchecked")
    public static <T extends WXModule> T registered(String name) {
        OpenAPIModule.injectDependencies();
        try {
            return (T) WXSDKEngine.getModuleClass(name).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void afterTheAppStartsTheProfileModuleShowsAHeadImage() throws Exception {
        TaoLiveAnchorApplication app = (TaoLiveAnchorApplication) RuntimeEnvironment.getApplication();
        Env.setGlobalAppContext(app);
        app.init();

        // The full message weex module is absent, so its SDK fallback answers "msgExtend".
        assertEquals(SdkMsgWeexBaseModule.class, WXSDKEngine.getModuleClass("msgExtend"));
        MsgWeexProfileModule module = (MsgWeexProfileModule) WXSDKEngine.getModuleClass("msgExtendProfile").newInstance();
        // A weex page runs in its activity.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        module.mWXSDKInstance = new WXSDKInstance(page);
        module.showUserImage("https://img.example/head.png");

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(ShowHeadIconActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://img.example/head.png", started.getStringExtra(PageChatImageDetailConstant.KEY_COMMON_PIC_URL));
    }

    @Test
    public void aFriendAddedReachesTheProfilePageAsAnEvent() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        final Map<String, Object> fired = new HashMap<>();
        MsgWeexProfileModule module = registered("msgExtendProfile");
        module.mWXSDKInstance = new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get()) {
            @Override
            public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
                fired.put(eventName, params);
            }
        };
        module.registerReceiverOnCreated(1);

        FriendsOperation.operateFriend(FriendsOperation.ADD, 42L, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("add", ((Map<?, ?>) fired.get("MsgExtendProfile.addFriendSuccess")).get("type"));
    }
}
