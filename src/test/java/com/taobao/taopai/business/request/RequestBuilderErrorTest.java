/*
 * Drives RequestBuilder's single through calls that fail, then checks how each failure is typed
 * and which message resource PublishErrors and PublishExceptionSupport give it. failureOf
 * subscribes a TestObserver and polls until one event arrives. The refusal test writes a JSON
 * reply file and points the mtop.responses system property at its folder before the call, and
 * clearResponses removes that property after each test. The last test subscribes already disposed
 * and gathers anything sent to the RxJava global error handler.
 */
package com.taobao.taopai.business.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.share.PublishErrors;
import com.taobao.taopai.business.share.PublishExceptionSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;

/** A failed data-service call becomes a DataServiceException, which the publish screens name. */
@RunWith(RobolectricTestRunner.class)
public class RequestBuilderErrorTest {

    /**
     * Concrete Response subclass passed to RequestBuilder as the response class; it adds nothing
     * to Response<Object>.
     */
    public static class NameResponse extends Response<Object> {
    }

    @After
    public void clearResponses() {
        // System properties are process-wide, so a reply folder set by one test would otherwise
        // still be in force for every later test in the same JVM.
        System.clearProperty("mtop.responses");
    }

    private static Throwable failureOf(String api) throws InterruptedException {
        TestObserver<Response<Object>> observer = new RequestBuilder<Object, Object>(
                Collections.singletonMap("id", "1"), NameResponse.class)
                .setTarget(api, "1.0").toSingle().test();
        // Waits at most 300 × 10 ms, about 3 s, and stops at the first value or error. Idling the
        // main looper on each pass runs whatever the request posted to the main thread.
        for (int i = 0; i < 300 && observer.errorCount() == 0 && observer.valueCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the loop timed out with no event, assertNoValues still passes but the error count of
        // 0 fails on the next line, so a hung request fails the test instead of returning nothing.
        observer.assertNoValues();
        assertEquals(1, observer.errorCount());
        return observer.errors().get(0);
    }

    @Test
    public void noNetworkGivesTheNetworkMessage() throws Exception {
        // No reply file is configured here, and the test expects the call to fail as a network
        // error.
        Throwable e = failureOf("mtop.taobao.test.nonetwork");
        assertTrue(e instanceof DataServiceException);
        assertEquals(R.string.taopai_publish_error_network, PublishErrors.getErrorMessageRes(e));
        assertEquals(R.string.taopai_publish_error_network, PublishExceptionSupport.getExceptionMessage(e));
    }

    @Test
    public void businessRefusalGivesTheGenericMessage() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        // The reply carries the ret entry "FAIL_BIZ_DENIED::no". The test expects the code before
        // "::" to come back as the ret code.
        Files.write(new File(dir, "mtop.taobao.test.refused.json").toPath(),
                "{\"api\":\"mtop.taobao.test.refused\",\"v\":\"1.0\",\"ret\":[\"FAIL_BIZ_DENIED::no\"],\"data\":{}}"
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        Throwable e = failureOf("mtop.taobao.test.refused");
        // The cast doubles as the type check: a failure of any other type ends the test with
        // ClassCastException.
        assertEquals("FAIL_BIZ_DENIED", ((DataServiceException) e).error.getRetCode());
        assertEquals(R.string.taopai_publish_error, PublishErrors.getErrorMessageRes(e));
    }

    @Test
    public void disposingAtSubscriptionRaisesNoError() {
        List<Throwable> errors = new ArrayList<>();
        // Because test(true) disposes the subscription at once, an error raised after that has no
        // observer and goes to the global handler, and collecting it here makes it visible.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            new RequestBuilder<Object, Object>(Collections.singletonMap("id", "1"), NameResponse.class)
                    .setTarget("mtop.taobao.test.nonetwork", "1.0").toSingle().test(true);
        } finally {
            // Reset in finally so the collecting handler never outlives this test, even when the
            // subscribe throws.
            RxJavaPlugins.reset();
        }
        assertEquals(Collections.emptyList(), errors);
    }
}
