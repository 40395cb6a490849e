/*
 * Calls CommitStatCall directly with only a module and a point, and checks that the observer sees
 * just the completion.
 */
package com.taobao.message.message_open_api_adapter.api.tools;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** A stat point committed through the open API without its optional dimension and measure still completes. */
@RunWith(RobolectricTestRunner.class)
public class CommitStatCallTest {

    @Test
    public void aPointWithoutDimensionOrMeasureCompletes() {
        final List<String> events = new ArrayList<>();
        // The params hold only module and point, with no dimension or measure keys.
        new CommitStatCall().call("toolAPI.monitor.commitStat",
                JSONObject.parseObject("{\"module\":\"im\",\"point\":\"open_chat\"}"), new HashMap<>(), new IObserver<Void>() {
                    @Override
                    public void onNext(Void v) {
                        events.add("next");
                    }

                    @Override
                    public void onError(CallException e) {
                        events.add("error " + e.errCode);
                    }

                    @Override
                    public void onComplete() {
                        events.add("complete");
                    }
                });

        // No onNext comes before the completion, and no error is sent.
        assertEquals("[complete]", events.toString());
    }
}
