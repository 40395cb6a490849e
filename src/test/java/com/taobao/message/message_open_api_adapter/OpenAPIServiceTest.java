package com.taobao.message.message_open_api_adapter;

import static org.junit.Assert.assertEquals;

import android.os.IBinder;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallManager;
import com.taobao.message.message_open_api.core.CallManagerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The open API's binder service: a call made through its binder reaches CallManager, results come back as JSON text. */
@RunWith(RobolectricTestRunner.class)
public class OpenAPIServiceTest {

    @Test
    public void aBinderCallIsDispatchedAndAnsweredAsJson() throws Exception {
        CallManager.getInstance().register("test.echo", 1, CallManagerTest.EchoCall.class);
        ConfigManager.getInstance().setCurrentActivityProvider(() -> null);
        IBinder binder = Robolectric.buildService(OpenAPIService.class).create().get().onBind(null);
        ICallInterface api = ICallInterface.Stub.asInterface(binder);
        final List<String> got = new ArrayList<>();
        ICrossObserver observer = new ICrossObserver.Stub() {
            @Override
            public void onNext(String data) {
                got.add(data);
            }

            @Override
            public void onError(String errCode, String errMsg) {
                got.add("error " + errCode);
            }

            @Override
            public void onComplete() {
                got.add("complete");
            }
        };

        api.call("test.echo", "{\"text\":\"hi\"}", observer);
        api.call("test.unknown", "{}", observer);

        assertEquals(Arrays.asList("\"test.echo:hi\"", "complete", "error " + ErrorCodes.ERR_CODE_CALL_NULL), got);
    }
}
