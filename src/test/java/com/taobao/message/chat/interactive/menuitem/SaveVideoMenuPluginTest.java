/*
 * Mounts SaveVideoMenuPlugin with empty MenuPluginProps, so no video url is set, on a proxy
 * OpenContext that returns a set-up activity. check must accept the message typed 105 and reject
 * the one typed 102, and onBind must give the save label. A menu click with intArg0 12 must be
 * handled and, once the main looper is idled, must leave a toast with the failure text.
 */
package com.taobao.message.chat.interactive.menuitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

/** A video's menu offers "保存"; a video with no address can't be saved and the user is told so. */
@RunWith(RobolectricTestRunner.class)
public class SaveVideoMenuPluginTest {

    @Test
    public void savingAVideoWithoutAnAddressFailsWithATip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OpenContext open = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{OpenContext.class}, (p, m, a) -> "getContext".equals(m.getName()) ? activity : null);
        SaveVideoMenuPlugin plugin = new SaveVideoMenuPlugin();
        plugin.onCreate(new RuntimeContext(open));
        // The props are left empty, so there is no url for the save to use.
        plugin.componentWillMount(new MenuPluginProps());
        Message video = new Message();
        video.setMsgType(105);
        Message picture = new Message();
        picture.setMsgType(102);
        assertTrue(plugin.check(video));
        assertFalse(plugin.check(picture));
        assertEquals("保存", plugin.onBind(video).name);

        BubbleEvent<Object> click = new BubbleEvent<>("event.message.msgflow.menuitem.click");
        click.intArg0 = 12;
        assertTrue(plugin.handleEvent(click));
        // The toast appears only after the main looper runs, so it is idled before the latest
        // toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The toast's view is cast to TextView, so a toast without a plain text view would fail
        // here with a ClassCastException.
        assertEquals("视频保存失败", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
