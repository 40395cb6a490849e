/*
 * pluginFor builds a SaveImageMenuPlugin on a proxy OpenContext that returns an activity for
 * getContext, then mounts props carrying the given url. check must accept the message typed 102
 * when a url is set and reject the one typed 101. onBind must give the save label for the accepted
 * message.
 */
package com.taobao.message.chat.interactive.menuitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** A picture's menu offers "保存" only for a picture message whose address is known. */
@RunWith(RobolectricTestRunner.class)
public class SaveImageMenuPluginTest {

    private static SaveImageMenuPlugin pluginFor(String url) {
        // The activity is only created, not set up; the test needs it only as the object
        // getContext returns.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        OpenContext open = (OpenContext) Proxy.newProxyInstance(SaveImageMenuPluginTest.class.getClassLoader(),
                new Class[]{OpenContext.class}, (p, m, a) -> "getContext".equals(m.getName()) ? activity : null);
        SaveImageMenuPlugin plugin = new SaveImageMenuPlugin();
        plugin.onCreate(new RuntimeContext(open));
        MenuPluginProps props = new MenuPluginProps();
        props.setUrl(url);
        plugin.componentWillMount(props);
        return plugin;
    }

    @Test
    public void onlyAPictureWithAnAddressCanBeSaved() {
        Message picture = new Message();
        picture.setMsgType(102);
        Message text = new Message();
        text.setMsgType(101);

        SaveImageMenuPlugin plugin = pluginFor("https://img.example/a.jpg");
        assertTrue(plugin.check(picture));
        assertEquals("保存", plugin.onBind(picture).name);
        assertFalse(plugin.check(text));
        // A fresh plugin with an empty url string must reject even the 102 message, so an empty
        // url counts as no address.
        assertFalse(pluginFor("").check(picture));
    }
}
