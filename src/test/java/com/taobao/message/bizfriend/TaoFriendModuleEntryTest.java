/*
 * Boots the TaoLiveAnchorApplication under Robolectric, sets it as the message kit's global
 * context, and calls init. The single-chat extension list of GlobalCustomFacade must then contain
 * the friend module's span-click feature name.
 */
package com.taobao.message.bizfriend;

import static org.junit.Assert.assertTrue;

import com.taobao.live4anchor.TaoLiveAnchorApplication;
import com.taobao.message.bizfriend.compat.TaoFriendSpanClickFeature;
import com.taobao.message.chat.compat.GlobalCustomFacade;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start adds the friend module's span clicks to the single chats between users. */
@RunWith(RobolectricTestRunner.class)
public class TaoFriendModuleEntryTest {

    @Test
    public void afterTheAppStartsSingleChatsTakeTheFriendSpanClicks() {
        // The cast holds only when Robolectric is configured to build this application class.
        TaoLiveAnchorApplication app = (TaoLiveAnchorApplication) RuntimeEnvironment.getApplication();
        Env.setGlobalAppContext(app);
        // init is called after Env holds the application context.
        app.init();

        assertTrue(GlobalCustomFacade.getInstance().getCCSingleChatExtensions().contains(TaoFriendSpanClickFeature.NAME));
    }
}
