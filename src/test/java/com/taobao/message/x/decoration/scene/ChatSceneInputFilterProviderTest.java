/*
 * Registers a ChatSceneInputFilterProvider, built from two titled input items, with a
 * BizChatInputProviderFacade and checks how the facade filters panel titles before and after
 * unregistering. While the provider is registered, only titles it was configured with pass, in the
 * order of the input list, and it contributes no extra items. After unregistering, the input list
 * passes through unchanged.
 */
package com.taobao.message.x.decoration.scene;

import static org.junit.Assert.assertEquals;

import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.composeinput.config.BizChatInputProviderFacade;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** A scene's input config keeps only its own panel items, in the panel's order, once registered with the facade. */
public class ChatSceneInputFilterProviderTest {

    /**
     * Sets only the title, which is all the assertions below compare against.
     */
    private static ChatInputItemVO item(String title) {
        ChatInputItemVO vo = new ChatInputItemVO();
        vo.title = title;
        return vo;
    }

    @Test
    public void theSceneKeepsItsConfiguredItemsUntilUnregistered() {
        BizChatInputProviderFacade facade = new BizChatInputProviderFacade();
        ChatSceneCustomFeature.ChatSceneInputFilterProvider provider =
                new ChatSceneCustomFeature.ChatSceneInputFilterProvider(Arrays.asList(item("商品"), item("图片")));
        facade.registerIBizChatInputProvider(provider);
        // The first input title is not configured and is dropped; the other two keep the input's
        // order, not the provider's.
        assertEquals(Arrays.asList("图片", "商品"), facade.filterBizChatExtendPanelItemList(Arrays.asList("拍照", "图片", "商品")));
        assertEquals(Collections.emptyList(), facade.provideBizChatExtendPanelItemList(0));

        // Once removed, the facade stops filtering, so an unconfigured title survives.
        facade.unRegisterIBizChatInputProvider(provider);
        assertEquals(Arrays.asList("拍照", "图片"), facade.filterBizChatExtendPanelItemList(Arrays.asList("拍照", "图片")));
    }
}
