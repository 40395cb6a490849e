/*
 * Makes four calls on the module registered as "msg-pinyin", all sharing one Replies. Replies
 * keeps each answer's "result" in call order, so the asserts check the answers by position.
 */
package com.taobao.message.message_open_api_adapter.weexcompat;

import static org.junit.Assert.assertEquals;

import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The pinyin weex module answers each call with a map holding the value under "result". */
@RunWith(RobolectricTestRunner.class)
public class WeexPinyinModuleTest {

    private static class Replies implements JSCallback {
        final List<Object> results = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            // Each answer is a map; only its "result" entry is kept.
            results.add(((Map<?, ?>) data).get("result"));
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            invoke(data);
        }
    }

    @Test
    public void answersFullPinyinAndFirstLetter() {
        WeexPinyinModule module = WeexCompatRegisterTest.registered("msg-pinyin");
        Replies replies = new Replies();
        module.getFullPinyin("张三", replies);
        module.getFirstChar("张三", replies);
        module.getFirstChar("123", replies);
        module.pinyinCompare("李四", "张三", replies);
        assertEquals("zhangsan", replies.results.get(0));
        // The first letter comes back as an upper-case Character 'Z', not a String.
        assertEquals('Z', replies.results.get(1));
        // Text that starts with a digit gets '#' as its first character.
        assertEquals('#', replies.results.get(2));
        // For the pair "李四" then "张三", the comparison answers false.
        assertEquals(false, replies.results.get(3));
    }
}
