/*
 * Starts an activity for a result through ActivityResultHelper on a plain FragmentActivity, then
 * feeds a result back through the host's shadow. The helper's callback must receive that result
 * exactly once, with the request code and the data.
 */
package com.taobao.message.uikit.atyresult;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** A page started through ActivityResultHelper hands its result back through the helper's result fragment. */
@RunWith(RobolectricTestRunner.class)
public class RxResultFragmentTest {

    @Test
    public void theResultReachesTheCallback() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<ActivityResultResponseData> results = new ArrayList<>();
        // The callback is a Kotlin function, so the lambda has to return kotlin.Unit; request code
        // 2 is what the response is expected to carry back.
        ActivityResultHelper.of(host).startActivityForResult(new Intent("pick"), 2, r -> {
            results.add(r);
            return kotlin.Unit.INSTANCE;
        });

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("pick", started.intent.getAction());
        // receiveResult hands the result to the host as if the started page had finished with it,
        // and the helper's result fragment receives it from the host.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("picked", "p1"));

        assertEquals(1, results.size());
        assertEquals(2, results.get(0).getRequestCode());
        assertEquals("p1", results.get(0).getData().getStringExtra("picked"));
    }
}
