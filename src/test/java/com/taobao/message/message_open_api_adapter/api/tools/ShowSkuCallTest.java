package com.taobao.message.message_open_api_adapter.api.tools;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.util.Env;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The SKU call asks the SKU service for an item; without an item it fails, and the service's failure code reaches the caller as its message. */
@RunWith(RobolectricTestRunner.class)
public class ShowSkuCallTest {

    private List<String> call(String params) {
        final List<String> events = new ArrayList<>();
        new ShowSkuCall().call("toolAPI.sku.show", JSON.parseObject(params), Collections.<String, Object>emptyMap(),
                new IObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> data) {
                        events.add("next " + data);
                    }

                    @Override
                    public void onError(CallException e) {
                        events.add("error " + e.errMsg);
                    }

                    @Override
                    public void onComplete() {
                        events.add("complete");
                    }
                });
        return events;
    }

    @Test
    public void anItemIsAskedOfTheSkuServiceAndItsFailureIsPassedOn() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());

        assertEquals(Collections.singletonList("error Param is invalid!!!"), call("{\"skuId\":\"2\"}"));
        // No SKU service runs in this build: it answers that it has none.
        assertEquals(Collections.singletonList("error MSOA_SERVICE_NOT_FOUND"), call("{\"itemId\":\"1\",\"sourceType\":\"0\"}"));
    }
}
