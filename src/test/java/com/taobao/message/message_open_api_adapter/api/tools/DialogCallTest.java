/*
 * Each call builds and starts a fresh Activity with Robolectric, passes it under the context key,
 * and runs the main looper so the dialog is shown before the test looks for it. findButton walks
 * the dialog's decor view depth-first to find a button by its text. Clicking that button drives
 * the observer.
 */
package com.taobao.message.message_open_api_adapter.api.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The open API's alert dialog emits the index of the tapped button; fewer than two titles fail. */
@RunWith(RobolectricTestRunner.class)
public class DialogCallTest {

    /**
     * A per-instance list, so each test starts with an empty one.
     */
    private final List<String> events = new ArrayList<>();

    private void call(String params) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is passed under "context", the key this call is given its host under.
        new DialogCall().call("im", JSON.parseObject(params),
                Collections.<String, Object>singletonMap("context", activity), new IObserver<Integer>() {
                    @Override
                    public void onNext(Integer index) {
                        events.add("next " + index);
                    }

                    @Override
                    public void onError(CallException e) {
                        events.add("error");
                    }

                    @Override
                    public void onComplete() {
                        events.add("complete");
                    }
                });
        // Runs pending main-looper tasks, so work the call posted is done before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first Button whose text equals the given text, or null
     * if there is none.
     */
    private static Button findButton(View view, String text) {
        // contentEquals compares against the CharSequence returned by getText, which need not be a
        // String.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tappingTheSecondButtonEmitsItsIndex() {
        call("{\"title\":\"t\",\"message\":\"m\",\"buttonTitles\":[\"Yes\",\"No\"]}");
        // Clicking "No", the second title, is expected to emit its zero-based index 1 and then
        // complete.
        findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No").performClick();
        assertEquals(java.util.Arrays.asList("next 1", "complete"), events);
    }

    @Test
    public void oneButtonTitleFails() {
        call("{\"title\":\"t\",\"buttonTitles\":[\"Yes\"]}");
        // A single title fails with only an error entry, so no dialog has to be looked up.
        assertEquals(Collections.singletonList("error"), events);
    }
}
