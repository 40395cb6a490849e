/*
 * Bridge methods that convert text with PinYinUtil and return each result to a JavaScript callback
 * inside a map under the key result. Only getSimplePinyin runs its work as a background task
 * through Coordinator; the other three call PinYinUtil and invoke the callback on the calling
 * thread.
 */
package com.taobao.message.message_open_api_adapter.weexcompat;

import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.PinYinUtil;
import com.taobao.weex.a.b_2;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WeexPinyinModule extends MessageBaseWXModule {

    private final String KEY_RESULT = "result";

    @b_2(a = false)
    public void getSimplePinyin(final ArrayList<String> strs, final JSCallback callback) {
        // A null or empty list returns without invoking the callback, so the script gets no reply.
        if(strs == null || strs.isEmpty())
            return;
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                // Results keep the input order, one per string, so index i of result matches index
                // i of strs.
                ArrayList<String> result = new ArrayList<>(strs.size());
                for(String str : strs){
                    result.add(PinYinUtil.getSimplePinyin(str));
                }
                Map map = new HashMap();
                map.put(KEY_RESULT,result);
                callback.invoke(map);
            }
        });
    }
    @b_2(a = false)
    public void getFullPinyin(String str, final JSCallback callback){
        String pinyin = PinYinUtil.getFullPinyin(str);
        Map map = new HashMap();
        map.put(KEY_RESULT,pinyin);
        callback.invoke(map);
    }
    @b_2(a = false)
    public void getFirstChar(String str, final JSCallback callback){
        // The char is boxed into the map as a Character.
        char firstChar = PinYinUtil.getFirstChar(str);
        Map map = new HashMap();
        map.put(KEY_RESULT,firstChar);
        callback.invoke(map);
    }

    @b_2(a = false)
    public void pinyinCompare(String s1, String s2, final JSCallback callback){
        boolean result = PinYinUtil.pinyinCompare(s1,s2);
        Map map = new HashMap();
        map.put(KEY_RESULT,result);
        callback.invoke(map);
    }

}
