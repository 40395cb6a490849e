/*
 * Tests the GL frame layout. Layout and parenting are checked without any GL surface, and
 * invalidation with a stub GL context. Each layout case adds children with LayoutParameter sizes,
 * calls measure with Android MeasureSpecs, calls layout with the edges and a parent size, and
 * compares each child's bounds as a Rect. The last case wires a GLContext, a renderer and a root
 * view whose hooks are stubs. The renderer's invalidate counts redraw requests.
 */
package com.taobao.gpuviewx.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;

import com.taobao.gpuviewx.base.gl.GLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The GL view tree lays out a frame layout's children by their size, gravity and margins. */
@RunWith(RobolectricTestRunner.class)
public class GPUFrameLayoutTest {

    @Test
    public void placesChildrenByGravityAndMargins() {
        GPUFrameLayout frame = new GPUFrameLayout();
        GPUView topLeft = new GPUView();
        GPUView centered = new GPUView();
        GPUView fill = new GPUView();

        GPUFrameLayout.LayoutParameter lp1 = new GPUFrameLayout.LayoutParameter(100, 50);
        // With no gravity set the child sits at its margins: left 10, top 20, so the bounds run
        // from 10 to 110 across and 20 to 70 down.
        lp1.marginLeft = 10;
        lp1.marginTop = 20;
        frame.addView(topLeft, lp1);
        GPUFrameLayout.LayoutParameter lp2 = new GPUFrameLayout.LayoutParameter(200, 100);
        // CENTER in 720×1280 gives left (720 − 200) / 2 = 260 and top (1280 − 100) / 2 = 590, so
        // the bounds are 260,590 to 460,690.
        lp2.gravity = Gravity.CENTER;
        frame.addView(centered, lp2);
        // Both sizes are -1, and the child is expected to cover the whole frame, 0,0 to 720,1280.
        frame.addView(fill, new GPUFrameLayout.LayoutParameter(-1, -1));

        frame.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        // Four edges, then the 720×1280 size again as the last two arguments.
        frame.layout(0, 0, 720, 1280, 720, 1280);

        assertEquals(3, frame.getChildCount());
        // Children keep the order they were added in, so the centred view added second is at index
        // 1.
        assertSame(centered, frame.getChildAtIndex(1));
        assertEquals(new Rect(10, 20, 110, 70), topLeft.getBounds());
        assertEquals(new Rect(260, 590, 460, 690), centered.getBounds());
        assertEquals(new Rect(0, 0, 720, 1280), fill.getBounds());
    }

    @Test
    public void aWrappingFrameMakesRoomForItsPadding() {
        GPUFrameLayout frame = new GPUFrameLayout();
        // Left 10, top 20, right 10, bottom 20, matching the child's expected offset of 10,20.
        frame.setPaddings(10, 20, 10, 20);
        GPUView child = new GPUView();
        frame.addView(child, new GPUFrameLayout.LayoutParameter(100, 50));

        // AT_MOST lets the frame shrink to its content: 10 + 100 + 10 = 120 wide and 20 + 50 + 20
        // = 90 high, well under the limits.
        frame.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        // Laid out at its measured 120×90, so the child lands inside the padding at 10,20 to
        // 110,70.
        frame.layout(0, 0, 120, 90, 720, 1280);

        assertEquals(120, (int) frame.getMeasuredSize().width);
        assertEquals(90, (int) frame.getMeasuredSize().height);
        assertEquals(new Rect(10, 20, 110, 70), child.getBounds());
    }

    @Test
    public void aViewJoinsOnlyOneParent() {
        GPUFrameLayout a = new GPUFrameLayout();
        GPUFrameLayout b = new GPUFrameLayout();
        GPUView child = new GPUView();
        a.addView(child, new GPUFrameLayout.LayoutParameter(10, 10));
        // Adding a view that already has a parent is expected to leave it with a and to add
        // nothing to b.
        b.addView(child, new GPUFrameLayout.LayoutParameter(10, 10));
        assertSame(a, child.getParent());
        assertEquals(0, b.getChildCount());

        // Removing the view clears its parent link and drops a's child count to 0.
        a.removeView(child);
        assertEquals(null, child.getParent());
        assertEquals(0, a.getChildCount());
    }

    @Test
    public void aWrapContentTextIsAsWideAsItsLongestLine() {
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        GPUFrameLayout frame = new GPUFrameLayout();
        GPUTextView twoLines = new GPUTextView(metrics);
        // The second line "ab ab ab ab" is the same as longLine's whole text, so the longest line
        // is expected to give both the same width.
        twoLines.setText("ab\nab ab ab ab");
        GPUTextView longLine = new GPUTextView(metrics);
        longLine.setText("ab ab ab ab");
        int wrap = GPUFrameLayout.LayoutParameter.WRAP_CONTENT;
        frame.addView(twoLines, new GPUFrameLayout.LayoutParameter(wrap, wrap));
        frame.addView(longLine, new GPUFrameLayout.LayoutParameter(wrap, wrap));

        frame.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 720, 1280, 720, 1280);

        assertEquals(longLine.getBounds().width(), twoLines.getBounds().width());
    }

    @Test
    public void hidingAShownChildAsksForARedraw() {
        // The stub reports every call as being on the render thread, and its post methods refuse
        // every runnable by returning false.
        GLContext context = new GLContext() {
            @Override protected boolean isInRenderThread() { return true; }
            @Override protected void onReady() { }
            @Override protected void onStart() { }
            @Override protected void onStop() { }
            @Override public boolean postRenderRunnable(Runnable runnable) { return false; }
            @Override public boolean postWorkRunnable(Runnable runnable) { return false; }
            @Override public boolean postWorkRunnableDelayed(Runnable runnable, long delayMillis) { return false; }
        };
        int[] redraws = {0};
        GLRootViewRenderer renderer = new GLRootViewRenderer(context) {
            // Counts each redraw request instead of scheduling a frame.
            @Override protected void invalidate() { redraws[0]++; }
            @Override protected void onFrameComplete(boolean contentChanged) { }
            @Override protected void onDestroy() { }
        };
        GLRootView root = new GLRootView(context, renderer) {
            @Override protected void onPostDraw() { }
        };
        GPUFrameLayout frame = new GPUFrameLayout();
        GPUView child = new GPUView();
        frame.addView(child, new GPUFrameLayout.LayoutParameter(10, 10));
        root.setContentView(frame);
        root.renderStart();

        // Read after setup and renderStart, so only the request caused by the visibility change is
        // measured.
        int before = redraws[0];
        // Changing a shown child to INVISIBLE must add exactly one redraw request.
        child.setVisibility(GPUView.INVISIBLE);
        assertEquals(before + 1, redraws[0]);
    }
}
