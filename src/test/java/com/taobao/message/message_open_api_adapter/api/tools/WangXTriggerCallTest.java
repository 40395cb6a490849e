/*
 * Each test registers an account under "acc1" and passes that key as "identifier". It makes the
 * config's current-activity provider answer null and hands a freshly built activity under the
 * "context" entry. It then calls WangXTriggerCall with an action URL and records every observer
 * callback as a string in arrival order. The first test waits on a latch because its answer may
 * come from another thread. The dial test reads its list straight after the call.
 */
package com.taobao.message.message_open_api_adapter.api.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountProvider;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionRuleManager;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.Env;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A wangx action sent through the open API runs the bound action object's method with the URL's query and answers its data; a dial action ends the call. */
@RunWith(RobolectricTestRunner.class)
public class WangXTriggerCallTest {

    public static class EchoAction {
        @WANGX
        public ActionResult say(Context context, Map<String, String> params, Map<String, Object> props) {
            ActionResult result = new ActionResult();
            // Worked example: the query text=hi%20there arrives decoded as "hi there", and props
            // carries the identifier "acc1", giving "hi there from acc1", which the test expects
            // as the call's data.
            result.addData("text", params.get("text") + " from " + props.get("identifier"));
            result.setSuccess(true);
            return result;
        }
    }

    @Test
    public void aWangxActionRunsItsBoundMethod() throws Exception {
        // The key "acc1" must match the "identifier" in the call's params.
        AccountContainer.getInstance().putAccount("acc1", new AccountProvider("anchor", 2001L, 3, "cntaobao"));
        // With this provider the config supplies no current activity, so the test's own activity,
        // passed under "context", is the one on hand.
        ConfigManager.getInstance().setCurrentActivityProvider(() -> null);
        // Bound under the same name as the URL's host; without this the echo action has no object
        // to run.
        ActionRuleManager.getInstance().bindActionParser("echo", new EchoAction());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A thread-safe list because the callbacks may run off the test thread. The latch is
        // released by either terminal callback, error or complete.
        final List<String> events = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);

        new WangXTriggerCall().call("toolAPI.wangx.sendEvent",
                JSON.parseObject("{\"actionUrl\":\"wangx://echo/say?text=hi%20there\",\"identifier\":\"acc1\"}"),
                Collections.<String, Object>singletonMap("context", activity), new IObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> data) {
                        events.add("next " + data);
                    }

                    @Override
                    public void onError(CallException e) {
                        events.add("error " + e.errCode);
                        done.countDown();
                    }

                    @Override
                    public void onComplete() {
                        events.add("complete");
                        done.countDown();
                    }
                });

        // Fails if neither onError nor onComplete arrives within 5 seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Order matters: exactly one data event, then completion, with no error.
        assertEquals(Arrays.asList("next {text=hi there from acc1}", "complete"), events);
    }

    @Test
    public void aDialActionEndsTheCall() {
        AccountContainer.getInstance().putAccount("acc1", new AccountProvider("anchor", 2001L, 3, "cntaobao"));
        ConfigManager.getInstance().setCurrentActivityProvider(() -> null);
        // Unlike the first test, this one also sets the global app context.
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new CopyOnWriteArrayList<>();

        new WangXTriggerCall().call("toolAPI.wangx.sendEvent",
                JSON.parseObject("{\"actionUrl\":\"wangwang://system/dial?num=10086\",\"identifier\":\"acc1\"}"),
                Collections.<String, Object>singletonMap("context", activity), new IObserver<Map<String, Object>>() {
                    @Override
                    public void onNext(Map<String, Object> data) {
                        events.add("next " + data);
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

        // No latch is used, so the completion must already be recorded when call returns; no data
        // and no error may appear.
        assertEquals(Collections.singletonList("complete"), events);
    }
}
