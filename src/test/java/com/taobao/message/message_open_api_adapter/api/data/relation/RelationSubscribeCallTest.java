/*
 * Runs RelationSubscribeCall twice through a helper that keeps only errors, as code:message
 * strings. The first run uses empty params; the second uses a key for an account that has no
 * relation service registered.
 */
package com.taobao.message.message_open_api_adapter.api.data.relation;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The relation subscription refuses a call without an event key, and one whose account has no relation service. */
@RunWith(RobolectricTestRunner.class)
public class RelationSubscribeCallTest {

    /**
     * The context map is null, and onNext and onComplete are ignored because only errors are
     * checked.
     */
    private static List<String> subscribe(JSONObject params) {
        List<String> errors = new ArrayList<>();
        new RelationSubscribeCall().call("id", params, null, new IObserver<SubscribeEvent<List>>() {
            @Override
            public void onNext(SubscribeEvent<List> event) {
            }

            @Override
            public void onError(CallException e) {
                errors.add(e.errCode + ":" + e.errMsg);
            }

            @Override
            public void onComplete() {
            }
        });
        return errors;
    }

    @Test
    public void aMissingKeyOrServiceIsAnError() {
        JSONObject withKey = new JSONObject();
        withKey.put("key", "event.data.relation.arrive");
        withKey.put("identifier", "nobody");
        withKey.put("dataSource", "im_cc");

        // Empty params carry no key, so the key check fails before any account is looked up.
        List<String> errors = new ArrayList<>(subscribe(new JSONObject()));
        errors.addAll(subscribe(withKey));

        // The key error uses its named code, while the missing service uses -1 and a message with
        // a trailing space.
        assertEquals(Arrays.asList(ErrorCodes.ERR_CODE_EVENT_KEY_NULL + ":event key is null!!!", "-1:service null "), errors);
    }
}
