/*
 * Checks that BaseDetailBusiness delivers only the latest request's answer to its listener, and no
 * answer after destroy. Before each test, a canned SUCCESS reply for each of two apis is written
 * into a temporary folder, and MtopBuilder.RESPONSES_PROPERTY is pointed there. The requests
 * answer asynchronously, so each test lets the main looper run before reading the recorded
 * answers.
 */
package com.taobao.gardelix.aliliveframework.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live detail requests: only the latest request's answer reaches the listener. */
@RunWith(RobolectricTestRunner.class)
public class BaseDetailBusinessTest {
    /**
     * JUnit creates a new folder for each test and removes it afterwards.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Request object whose API_NAME names the reply file written below.
     */
    public static class DetailRequest implements IMTOPDataObject {
        public String API_NAME;
        public String VERSION = "1.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = false;

        DetailRequest(String api) {
            API_NAME = api;
        }
    }

    /**
     * Each answer is recorded as the request type plus the api, or the type plus error or system,
     * so a test sees both which request answered and how.
     */
    private final List<String> answers = new ArrayList<>();

    private final IRemoteBaseListener listener = new IRemoteBaseListener() {
        @Override
        public void onSuccess(int type, MtopResponse response, BaseOutDo outDo, Object context) {
            answers.add(type + ":" + response.getApi());
        }

        @Override
        public void onError(int type, MtopResponse response, Object context) {
            answers.add(type + ":error");
        }

        @Override
        public void onSystemError(int type, MtopResponse response, Object context) {
            answers.add(type + ":system");
        }
    };

    @Before
    public void answers() throws Exception {
        for (String api : new String[]{"mtop.live.detail.a", "mtop.live.detail.b"}) {
            Files.write(new File(dir.getRoot(), api + ".json").toPath(),
                    "{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}".getBytes(StandardCharsets.UTF_8));
        }
        // The property is set before every test and cleared after it, because it is global to the
        // JVM.
        System.setProperty(MtopBuilder.RESPONSES_PROPERTY, dir.getRoot().getPath());
    }

    @After
    public void clear() {
        System.clearProperty(MtopBuilder.RESPONSES_PROPERTY);
    }

    /**
     * Waits a fixed 25 rounds of 20 ms, about half a second, and idles the main looper each round.
     * The wait does not stop at the first answer because the tests also check that no further
     * answer comes.
     */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aNewerRequestCancelsTheEarlierOne() throws Exception {
        BaseDetailBusiness business = new BaseDetailBusiness(listener);
        business.startRequest(1, new DetailRequest("mtop.live.detail.a"), null);
        // The second start passes true as an extra argument. Afterwards only type 2, with the b
        // api, is recorded, so the answer to type 1 never reaches the listener.
        business.startRequest(2, new DetailRequest("mtop.live.detail.b"), null, true);
        settle();
        assertEquals(java.util.Collections.singletonList("2:mtop.live.detail.b"), answers);
    }

    @Test
    public void destroyDropsTheAnswerInFlight() throws Exception {
        BaseDetailBusiness business = new BaseDetailBusiness(listener);
        business.startRequest(1, new DetailRequest("mtop.live.detail.a"), null);
        // The business is destroyed before settle lets the looper run, so the reply that arrives
        // afterwards must not be recorded.
        business.destroy();
        settle();
        assertEquals(0, answers.size());
    }
}
