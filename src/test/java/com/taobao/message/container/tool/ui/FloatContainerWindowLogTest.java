/*
 * Feeds load times to the monitor window, then binds the rows of its first tab to check their
 * order, text and bar widths. A bar's width is the time taken as a share of 1000 ms of the screen
 * width, capped at the full width.
 */
package com.taobao.message.container.tool.ui;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.taobao.message.container.tool.R;
import com.taobao.message.container.tool.util.SizeUtil;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The monitor window's load tab: the container total goes to the top, each bar's width follows its time. */
@RunWith(RobolectricTestRunner.class)
public class FloatContainerWindowLogTest {

    @Test
    public void containerTotalIsInsertedFirstAndBarsScaleWithTime() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        FloatContainerWindow window = new FloatContainerWindow(RuntimeEnvironment.getApplication());
        window.updateLoadMsg(300, "header");
        // The container total is reported after the header, yet it is expected to become row 0.
        window.updateLoadMsg(1500, "container");

        RecyclerView rv = window.getContentView().findViewById(R.id.firstTab);
        LogAdapter adapter = (LogAdapter) rv.getAdapter();
        assertEquals(2, adapter.getItemCount());

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Holders are built and bound by hand on a throwaway parent, so the bound text and widths
        // can be read without a layout pass.
        LogAdapter.LogViewHolder top = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(top, 0);
        // Row 0 holds the container total label with 1500 ms.
        assertEquals("容器渲染总体耗时：1500 ms", top.getTextView().getText().toString());
        int screen = SizeUtil.Companion.getScreenWidth();
        assertEquals(screen, top.getBackView().getLayoutParams().width); // capped at the full width

        LogAdapter.LogViewHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(second, 1);
        assertEquals("'header'初始化耗时：300 ms", second.getTextView().getText().toString());
        // 300 ms is 0.3 of the full width; with a 1080 px screen, for example, Math.round(1080 *
        // 0.3) = 324 px.
        assertEquals(Math.round(screen * 0.3), second.getBackView().getLayoutParams().width);
    }
}
