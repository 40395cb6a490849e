/*
 * Builds the assistant goods frame on a bare activity for live 11, with the responses property
 * pointing at a temp folder, then calls onResume and pumps the main looper until the page reacts.
 * With an answer file for the item-list API, the order list shows one item. With no file, the load
 * fails and the empty-message text starts with the error prefix. setUp and clear bracket each test
 * with building the frame and calling onDestroy.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import mtopsdk.mtop.intf.MtopBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The assistant's goods panel: resuming loads the goods-pocket tab; a failed load shows the error text. */
@RunWith(RobolectricTestRunner.class)
public class AssistantGoodsFrameAnchorTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private AssistantGoodsFrameAnchor frame;

    @Before
    public void setUp() {
        System.setProperty(MtopBuilder.RESPONSES_PROPERTY, dir.getRoot().getPath());
        frame = new AssistantGoodsFrameAnchor(Robolectric.buildActivity(Activity.class).setup().get());
        frame.setData("11", "Page_Assistant", "a.b.c", false);
        // A null parent is passed; the frame's view is read later through getView.
        frame.onCreateView(null);
    }

    @After
    public void clear() {
        frame.onDestroy();
        System.clearProperty(MtopBuilder.RESPONSES_PROPERTY);
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of a 20 ms sleep and a full main-looper idle, about 5 seconds in all;
        // on timeout the caller's assertions decide.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void resumeListsThePocketGoods() throws Exception {
        Files.write(new File(dir.getRoot(), "mtop.taobao.iliad.live.item.list.json").toPath(),
                "{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"items\":[{\"id\":\"7\",\"title\":\"t\"}]}}"
                        .getBytes(StandardCharsets.UTF_8));
        RecyclerView orders = (RecyclerView) frame.getView().findViewById(R.id.kb_assistant_goods_order_recyclerview);
        frame.onResume();
        // The answer holds one item, so the wait ends as soon as the adapter has any row and
        // exactly one is then expected.
        waitFor(() -> orders.getAdapter().getItemCount() > 0);

        assertEquals(View.VISIBLE, orders.getVisibility());
        assertEquals(1, orders.getAdapter().getItemCount());
    }

    @Test
    public void failedLoadShowsTheErrorText() throws Exception {
        TextView error = (TextView) frame.getView().findViewById(R.id.kb_assistant_goods_empty_msg);
        // No answer file is written in this test, so the item-list request fails and its message
        // fills the empty-state text.
        frame.onResume();
        waitFor(() -> error.getText().length() > 0);

        assertTrue(error.getText().toString().startsWith("请求出错"));
    }
}
