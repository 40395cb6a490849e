/*
 * Gets the module registered as "MPMUtilityKitModule" and gives it a weex instance on the
 * application before measuring. It asks for the size of the text "hello" at font size 24. The
 * answer map holds an entry for each text with "width" and "height". An empty params object
 * answers "error" under "result".
 */
package com.taobao.message.message_open_api_adapter.weexcompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The weex utility kit (registered by the search page) sizes each text; a call without texts fails. */
@RunWith(RobolectricTestRunner.class)
public class WeexUtilityKitModuleTest {

    private static class Result implements JSCallback {
        Map<?, ?> data;

        @Override
        public void invoke(Object d) {
            data = (Map<?, ?>) d;
        }

        @Override
        public void invokeAndKeepAlive(Object d) {
            invoke(d);
        }
    }

    @Test
    public void sizesEachTextAndFailsWithoutTexts() {
        WeexUtilityKitModule module = WeexCompatRegisterTest.registered("MPMUtilityKitModule");
        // The module gets a weex instance before calculateTextSize is called.
        module.mWXSDKInstance = new WXSDKInstance(RuntimeEnvironment.getApplication());
        JSONObject params = new JSONObject();
        params.put("fontSize", 24);
        JSONArray texts = new JSONArray();
        texts.add("hello");
        params.put("texts", texts);
        Result sized = new Result();
        module.calculateTextSize(params, sized);
        Map<?, ?> size = (Map<?, ?>) sized.data.get("hello");
        // Only checks that both sizes are present, not their values.
        assertTrue(size.containsKey("width") && size.containsKey("height"));
        Result failed = new Result();
        module.calculateTextSize(new JSONObject(), failed);
        // Params with no "texts" array produce the error answer.
        assertEquals("error", failed.data.get("result"));
    }
}
