/*
 * Sends the layout preview request through TBUnitCenterBusiness and checks which callback answers.
 * The helper preview writes a response file named after the API into a temp directory, points the
 * mtop.responses system property at it, issues the request, and waits up to five seconds on a
 * queue for the first callback. A SUCCESS ret leads to onLoadEvent with the parsed model. A FAIL
 * ret leads to onError with the code and message taken from ret.
 */
package com.taobao.unit.center.mtop;

import static org.junit.Assert.assertEquals;

import com.taobao.message.kit.util.Env;
import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;
import com.taobao.message.zhouyi.mvvm.support.net.mtop.MtopModelLoadDataCallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The layout preview call, sent through the zhouyi net service. */
@RunWith(RobolectricTestRunner.class)
public class TBUnitCenterBusinessTest {
    /**
     * The response file is named after this API plus .json, so the name must match the API the
     * request sends.
     */
    private static final String API = "mtop.taobao.alimp.bentley.layout.preview";

    @After
    public void tearDown() {
        // Clearing the property after each test keeps the response directory from reaching other
        // tests.
        System.clearProperty("mtop.responses");
    }

    private Object[] preview(String ret) throws Exception {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        File dir = Files.createTempDirectory("mtop").toFile();
        // ret carries code::message, and data holds the requested layoutId with layoutType 3.
        Files.write(new File(dir, API + ".json").toPath(), ("{\"api\":\"" + API + "\",\"v\":\"1.0\",\"ret\":[\"" + ret + "\"],"
                + "\"data\":{\"layoutId\":\"23046\",\"layoutType\":3}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        // The queue holds one answer. The callback may run on another thread, and poll waits for
        // it. A second answer would make add throw, because the queue is full.
        final BlockingQueue<Object[]> answers = new ArrayBlockingQueue<>(1);
        TBUnitCenterBusiness.getInstance().requestUnitCenterLayoutPreview("23046", "2", new MtopModelLoadDataCallBack() {
            @Override
            public void onLoadEvent(DataLoadEvent loadEvent, String key) {
                answers.add(new Object[]{loadEvent, key});
            }

            @Override
            public void onLoadEvent(DataLoadEvent loadEvent, String key, Object data) {
                answers.add(new Object[]{loadEvent, key, data});
            }

            @Override
            public void onError(String key, String errorCode, String errorMsg, Object data) {
                answers.add(new Object[]{key, errorCode, errorMsg});
            }
        });
        // poll returns null after five seconds if no callback fired, and the assertions then fail
        // with a NullPointerException.
        return answers.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void aPreviewAnswersTheLayoutItAsksFor() throws Exception {
        Object[] answer = preview("SUCCESS::ok");
        assertEquals(DataLoadEvent.SUCCESS, answer[0]);
        assertEquals(API, answer[1]);
        // The third element is the data from the three-argument onLoadEvent, cast to
        // UnitCenterLayoutInfoModel.
        assertEquals(3, ((UnitCenterLayoutInfoModel) answer[2]).layoutType);
    }

    @Test
    public void anApiFailureReachesOnErrorWithTheServersCode() throws Exception {
        Object[] answer = preview("FAIL_BIZ_NO_LAYOUT::no such layout");
        assertEquals(API, answer[0]);
        // The ret string FAIL_BIZ_NO_LAYOUT::no such layout is split at :: into the error code and
        // the message.
        assertEquals("FAIL_BIZ_NO_LAYOUT", answer[1]);
        assertEquals("no such layout", answer[2]);
    }
}
