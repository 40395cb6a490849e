/*
 * Checks two search paths. MessageSearchCache orders cached results by conversation spelling, and
 * MessageMergeProfileHelper finishes a goods search whose hits have no conversation. The result
 * helper builds a message search model around a conversation that has only its spell set. The
 * goods test records what its DataCallback receives, so it can count data deliveries and
 * completions.
 */
package com.taobao.message.search.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.taobao.message.search.engine.compose.MessageMergeProfileHelper;
import com.taobao.message.search.engine.module.ConversationViewMapFts;
import com.taobao.message.search.engine.module.GoodsSearchModelWap;
import com.taobao.message.search.engine.module.MessageFts;
import com.taobao.message.search.engine.module.MessageSearchModelWap;
import com.taobao.message.search.engine.module.SearchModelWap;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Cached message search results are ordered by the first pinyin letter of each conversation's spelling. */
@RunWith(RobolectricTestRunner.class)
public class MessageSearchCacheTest {

    /**
     * Only the spell is set, since it is the one field the ordering check reads back.
     */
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
        // bob starts with b, and 张三 spells as zhang san in pinyin, starting with z, so b sorts
        // first; the list is a mutable copy in the expected order.
        List<MessageSearchModelWap> results = new ArrayList<>(Arrays.asList(result("bob"), result("张三")));

        // The read below passes the same key and second argument as this write, so it reaches
        // these results.
        cache.setCacheData("k", 1, results);

        List<String> spells = new ArrayList<>();
        for (MessageSearchModelWap model : cache.getCacheData("k", 1, 10)) {
            spells.add(model.getConversationViewMapFts().getSpell());
        }
        assertEquals(Arrays.asList("bob", "张三"), spells);
    }

    /** Goods hits whose conversation was not found still end the search: the caller gets its results and completion. */
    @Test
    public void goodsHitsWithoutAConversationStillComplete() {
        GoodsSearchModelWap hit = new GoodsSearchModelWap();
        // The hit's MessageFts is left empty, so the helper has nothing that identifies a
        // conversation.
        hit.setMessageFts(new MessageFts());
        SearchModelWap<GoodsSearchModelWap> wap = new SearchModelWap<>(new ArrayList<>(Arrays.asList(hit)), "goods");
        final List<Object> delivered = new ArrayList<>();
        // A one-element array lets the anonymous callback increment a count, because a plain local
        // captured by it would have to be effectively final.
        final int[] completed = {0};

        MessageMergeProfileHelper.listGoodsComposeProfileData("acc1", wap, new DataCallback<Object>() {
            public void onData(Object data) { delivered.add(data); }
            public void onComplete() { completed[0]++; }
            public void onError(String code, String msg, Object data) { }
        });

        // These checks run with no wait, so they expect the helper to call the callback before it
        // returns.
        assertEquals(1, delivered.size());
        assertSame(wap, delivered.get(0));
        assertEquals(1, completed[0]);
    }
}
