/*
 * Parses chat input configs into ChatInputItemVO lists and checks the items that come out. The
 * first test parses the built-in ImInputConfig.bc_value with 0 as its first argument. It checks
 * that the first five items get the positions LEFT, RIGHTIN, RIGHT, EXT_RIGHT and PANEL, and that
 * the voice item gets a content description. The second test registers a default under a key and
 * reads it back through get with biz type 10099.
 */
package com.taobao.message.chat.component.composeinput.dynamic;

import static org.junit.Assert.assertEquals;

import com.taobao.live4anchor.push.message.docking.ImInputConfig;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.view.IChatInputView.ChatInputPosition;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputConfigManagerTest {

    @Test
    public void theConfigsPositionNumbersPlaceTheItems() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // The static parser takes 0 and the config string and returns the items in the config's
        // order.
        List<ChatInputItemVO> items = InputConfigManager.parseChatInputItemVOList(0, ImInputConfig.bc_value);
        // voice 0, emotion 1, plus 2, goods 5, then the panel's photo, album and video at 3.
        assertEquals(ChatInputPosition.LEFT, items.get(0).position);
        assertEquals(ChatInputPosition.RIGHTIN, items.get(1).position);
        assertEquals(ChatInputPosition.RIGHT, items.get(2).position);
        assertEquals(ChatInputPosition.EXT_RIGHT, items.get(3).position);
        // Only the first five items are checked.
        assertEquals(ChatInputPosition.PANEL, items.get(4).position);
        // A voice item with no title gets the built-in tip as its title.
        assertEquals("语音", items.get(0).contentDescription);
    }

    @Test
    public void aRegisteredDefaultStandsInForMissingRemoteKeys() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // The key is "mpm_chat_input_" joined with 10099, the same number passed to get below. The
        // JSON holds one item, "only", at position 0.
        InputConfigManager.configDefault("mpm_chat_input_10099",
                "[{\"iconType\":1,\"iconURL\":\"https://img.example/a.png\",\"title\":\"a\",\"actionName\":\"only\",\"position\":0}]");
        // With no remote value for that key, get falls back to the registered default.
        List<ChatInputItemVO> items = InputConfigManager.get(10099, "t1");
        // One JSON entry gives exactly one item.
        assertEquals(1, items.size());
        assertEquals("only", items.get(0).actionName);
    }
}
