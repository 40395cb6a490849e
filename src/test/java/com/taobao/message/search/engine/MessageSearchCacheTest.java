package com.taobao.message.search.engine;

import static org.junit.Assert.assertEquals;

import com.taobao.message.search.engine.module.ConversationViewMapFts;
import com.taobao.message.search.engine.module.MessageSearchModelWap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Cached message search results are ordered by the first pinyin letter of each conversation's spelling. */
@RunWith(RobolectricTestRunner.class)
public class MessageSearchCacheTest {

    private static MessageSearchModelWap result(String spell) {
        ConversationViewMapFts conversation = new ConversationViewMapFts();
        conversation.setSpell(spell);
        MessageSearchModelWap model = new MessageSearchModelWap();
        model.setConversationViewMapFts(conversation);
        return model;
    }

    @Test
    public void chineseSpellingsSortByTheirPinyin() {
        MessageSearchCache cache = new MessageSearchCache();
        List<MessageSearchModelWap> results = new ArrayList<>(Arrays.asList(result("bob"), result("张三")));

        cache.setCacheData("k", 1, results);

        List<String> spells = new ArrayList<>();
        for (MessageSearchModelWap model : cache.getCacheData("k", 1, 10)) {
            spells.add(model.getConversationViewMapFts().getSpell());
        }
        assertEquals(Arrays.asList("bob", "张三"), spells);
    }
}
