package com.taobao.live4anchor.init.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.taobao.android.nav.BrowserActivity;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.anchorcircle.search.TaoLiveSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Nav job puts the app's preprocessors, mini-app hook and exception handler in every link's way. */
@RunWith(RobolectricTestRunner.class)
public class NavInitJobTest {

    @Test
    public void appLinkPassesTheRegisteredChainAndOpensItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        new NavInitJob().execute("NavInitJob");

        assertTrue(Nav.from(app).toUri("http://h5.m.taobao.com/taoliveanchor/search.html?q=1"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TaoLiveSearchActivity.class.getName(),
                started.resolveActivity(app.getPackageManager()).getClassName());
        // A Weex link gets the Weex category, which no page of the app takes: the browser shows it.
        assertTrue(Nav.from(app).toUri("http://h5.m.taobao.com/taoliveanchor/search.html?wh_weex=true"));
        assertEquals(BrowserActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void friendRequestLinkIsStoppedWithANotice() {
        Application app = RuntimeEnvironment.getApplication();
        new NavInitJob().execute("NavInitJob");

        assertFalse(Nav.from(app).toUri("poplayer://friendrequests?source=groupchatdialog"));
        assertEquals("暂不支持加好友~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void chatOfAnUnsupportedTypeIsTurnedAwayWithANotice() {
        Application app = RuntimeEnvironment.getApplication();
        new NavInitJob().execute("NavInitJob");

        // 11001 to 12000 are taken; bizType 3 is not (and CC chatting is off by default): the account page opens instead.
        assertTrue(Nav.from(app).toUri("http://tb.cn/n/im/dynamic/chat.html?bizType=3"));
        assertEquals("暂不支持聊天~", ShadowToast.getTextOfLatestToast());
        assertEquals("http://m.taobao.com/go/chat_account.htm", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
