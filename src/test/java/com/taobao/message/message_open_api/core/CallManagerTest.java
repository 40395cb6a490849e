/*
 * Checks CallManager's dispatch. After an api name is registered with an ICall class, a call under
 * that name reaches that handler with the request data parsed as JSON. An unregistered name and an
 * empty name each reach the observer as an error with its own code.
 */
package com.taobao.message.message_open_api.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.message_open_api.constant.ErrorCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The open API's dispatcher: a registered name reaches a new handler with the call's data; other names fail. */
@RunWith(RobolectricTestRunner.class)
public class CallManagerTest {

    /**
     * Public and static, so the class registered below can be instantiated without an enclosing
     * test instance.
     */
    public static class EchoCall implements ICall<String> {
        @Override
        public void call(String api, JSONObject param, Map<String, Object> context, @NonNull IObserver<String> observer) {
            // Echoes the api name and the "text" field, so data {"text":"hi"} comes back as
            // "test.echo:hi".
            observer.onNext(api + ":" + param.getString("text"));
            observer.onComplete();
        }
    }

    /**
     * Runs one call from a freshly set-up activity and returns what the observer saw, in order,
     * with errors recorded as "error " plus their code. The list is returned right after the call,
     * so only events delivered synchronously are seen.
     */
    public static List<String> call(String api, String data) {
        List<String> got = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CallManager.getInstance().call(activity, new CallRequest.Builder().api(api).data(data).build(), new IObserver<Object>() {
            @Override
            public void onNext(Object o) {
                got.add(String.valueOf(o));
            }

            @Override
            public void onError(CallException e) {
                got.add("error " + e.errCode);
            }

            @Override
            public void onComplete() {
                got.add("complete");
            }
        });
        return got;
    }

    @Test
    public void aRegisteredNameIsServedAndOthersFail() {
        CallManager.getInstance().register("test.echo", 1, EchoCall.class);

        assertEquals(Arrays.asList("test.echo:hi", "complete"), call("test.echo", "{\"text\":\"hi\"}"));
        assertEquals(Arrays.asList("error " + ErrorCodes.ERR_CODE_CALL_NULL), call("test.unknown", "{}"));
        // An empty api name fails with the invalid-param code, not the code for an unregistered
        // name.
        assertEquals(Arrays.asList("error " + ErrorCodes.ERR_CODE_INVALID_PARAM), call("", "{}"));
    }
}
