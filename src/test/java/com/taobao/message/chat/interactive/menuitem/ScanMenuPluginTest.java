/*
 * Mounts ScanMenuPlugin with a decoded QR string in its props. One test registers a PageHandler in
 * GlobalContainer that records the opened PageInfo. It checks that a web address on a message
 * typed 102 is accepted and that a click with intArg0 14 opens a page whose uri equals that
 * string. The other test checks that a non-web code and a message typed 101 are rejected.
 */
package com.taobao.message.chat.interactive.menuitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.message.uikit.other.PageInfo;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "scan QR code" item of a picture's menu opens the decoded address, and only a web address. */
@RunWith(RobolectricTestRunner.class)
public class ScanMenuPluginTest {

    @After
    public void tearDown() {
        // Registers null for PageHandler after each test, so the recording handler does not stay
        // in the shared global container for later tests.
        GlobalContainer.getInstance().register(PageHandler.class, null);
    }

    /**
     * The plugin is not given onCreate here; check and handleEvent run with props alone.
     */
    private static ScanMenuPlugin pluginFor(String qrCode) {
        MenuPluginProps props = new MenuPluginProps();
        props.setQrCode(qrCode);
        ScanMenuPlugin plugin = new ScanMenuPlugin();
        plugin.componentWillMount(props);
        return plugin;
    }

    private static Message picture() {
        Message message = new Message();
        message.setMsgType(102);
        return message;
    }

    @Test
    public void aDecodedWebAddressIsOffered() {
        // One-element array so that the anonymous handler can hand the opened page back to the
        // test.
        PageInfo[] opened = new PageInfo[1];
        GlobalContainer.getInstance().register(PageHandler.class, new PageHandler() {
            @Override
            public void open(PageInfo pageInfo, String source) {
                opened[0] = pageInfo;
            }

            @Override
            public void close(String source) {
            }
        });
        ScanMenuPlugin plugin = pluginFor("https://group.example/join?c=1");
        assertTrue(plugin.check(picture()));
        BubbleEvent<Object> click = new BubbleEvent<>("event.message.msgflow.menuitem.click");
        click.intArg0 = 14;
        assertTrue(plugin.handleEvent(click));
        assertEquals("https://group.example/join?c=1", opened[0].uri.toString());
    }

    @Test
    public void otherCodesAndMessagesAreNot() {
        // A code that is not a web address is rejected even on a 102 message.
        assertFalse(pluginFor("WIFI:S:home;;").check(picture()));
        Message text = new Message();
        text.setMsgType(101);
        // A valid web address is still rejected when the message is typed 101.
        assertFalse(pluginFor("https://group.example/join?c=1").check(text));
    }
}
