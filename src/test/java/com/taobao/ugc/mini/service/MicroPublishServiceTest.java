/*
 * Binds MicroPublishService through its manifest intent and takes the service's own
 * IMicroPublishService object from the binder's queryLocalInterface, so calls go straight to it.
 * Pages are looked up by tag through ContextHolder. Calls records every callback as a string,
 * letting each test check both what was shown in the activity's content frame and what was
 * reported.
 */
package com.taobao.ugc.mini.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.android.ugc.service.ContextHolder;
import com.taobao.android.ugc.service.ICallback;
import com.taobao.android.ugc.service.IMicroPublishService;
import com.taobao.ugc.mini.widget.ContainerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MicroPublishServiceTest {

    /**
     * Success is recorded as "success " plus the data and failure as code and message, for example
     * "EXCEPTION_NULL attach activity is invalid!".
     */
    private static final class Calls implements ICallback {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onSuccess(String data) {
            calls.add("success " + data);
        }

        @Override
        public void onFailure(String code, String message) {
            calls.add(code + " " + message);
        }

        @Override
        public IBinder asBinder() {
            // No binder is returned. The service receives this object directly through the local
            // interface rather than through a proxy.
            return null;
        }
    }

    private static IMicroPublishService bind() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, MicroPublishService.class);
        assertNotNull(context.getPackageManager().resolveService(intent, 0));
        MicroPublishService service = Robolectric.buildService(MicroPublishService.class, intent).create().get();
        // Because this is in-process, queryLocalInterface yields the service's own object, and the
        // cast gives direct calls without marshalling.
        return (IMicroPublishService) service.onBind(intent).queryLocalInterface(IMicroPublishService.class.getName());
    }

    /**
     * The bound service shows its publish view at the bottom of the page known under the tag, once, and takes it
     * away on dismiss.
     */
    @Test
    public void showsThePublishViewOverThePageOfTheTag() throws Exception {
        IMicroPublishService publish = bind();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The Activity is registered under the tag that showView looks up.
        ContextHolder.put("page-1", page);
        // android.R.id.content is the Activity's content frame, where the publish view is expected
        // to appear.
        ViewGroup content = page.findViewById(android.R.id.content);
        Calls callback = new Calls();

        publish.showView("page-1", "", "{\"page\":{}}", callback);
        assertEquals(1, content.getChildCount());
        View view = content.getChildAt(0);
        assertTrue(view instanceof ContainerLayout);
        // The view must be pinned to the bottom through FrameLayout.LayoutParams gravity.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);

        // A second show for the same tag, even with different JSON, must not add another view.
        publish.showView("page-1", "", "{}", callback);
        assertEquals(1, content.getChildCount());

        publish.dismiss("page-1");
        assertEquals(0, content.getChildCount());
        // Neither showing nor dismissing reports anything through the callback.
        assertTrue(callback.calls.isEmpty());
    }

    /** A tag no page is known under gets the attach failure through the callback; nothing is shown. */
    @Test
    public void tagWithoutAPageFails() throws Exception {
        IMicroPublishService publish = bind();
        Calls callback = new Calls();

        // "no-page" was never registered with ContextHolder.
        publish.showView("no-page", "", "{}", callback);

        // Exactly one failure is reported, with no success before or after it.
        assertEquals(1, callback.calls.size());
        assertEquals("EXCEPTION_NULL attach activity is invalid!", callback.calls.get(0));
    }
}
