/*
 * The first test creates HRuntime with a renderer lambda that records every view object it is
 * given, mounts an anonymous Page with no overrides, and polls until something is drawn. It then
 * checks one draw with the common page template rendered natively. The second test runs
 * WritePageParamTransformer directly on two route actions, feeding the first result into the
 * second call.
 */
package com.taobao.message.lab.comfrm.inner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.ViewObject;
import com.taobao.message.lab.comfrm.support.page.Page;
import com.taobao.message.lab.comfrm.support.page.PageState;
import com.taobao.message.lab.comfrm.support.page.WritePageParamTransformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The component runtime: mounting a page builds its view object on the logic thread and hands it
 * to the renderer on the main thread; page parameters, once written, are kept.
 */
@RunWith(RobolectricTestRunner.class)
public class HRuntimeFirstRenderTest {

    @Test
    public void mountedPageIsDrawnOnceWithItsTemplate() throws Exception {
        final List<ViewObject> drawn = new CopyOnWriteArrayList<>();
        HRuntime runtime = new HRuntime((viewObject, dispatcher) -> drawn.add(viewObject));
        // The template name and render type asserted below come from what Page supplies without
        // overrides.
        runtime.initComponent(new Page() {
        });
        // Sleeps 10 ms, then idles the main looper, for up to 100 rounds, so work handed over from
        // the logic thread gets delivered; exactly one draw is expected by the end.
        for (int i = 0; i < 100 && drawn.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, drawn.size());
        assertEquals("widget.message.common.page", drawn.get(0).info.renderTemplate.name);
        assertEquals("native", drawn.get(0).info.renderTemplate.renderType);
    }

    @Test
    public void pageParamsAreWrittenOnlyOnce() {
        WritePageParamTransformer transformer = new WritePageParamTransformer();
        PageState first = transformer.transform(
                new Action.Build("route").data(Collections.singletonMap("targetId", "1")).build(), new PageState());
        // The second action carries targetId "2" but starts from the state holding "1", and "1" is
        // what remains.
        PageState second = transformer.transform(
                new Action.Build("route").data(Collections.singletonMap("targetId", "2")).build(), first);
        assertEquals("1", second.getReqParam().get("targetId"));
    }
}
