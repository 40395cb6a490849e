/*
 * Locks a CompatViewPager through the edit container's view-pager lock plugin. It then checks that
 * the pager declines a touch-down both when intercepting and when handling it, so a swipe can't
 * start paging.
 */
package com.taobao.taopai.business.image.edit.view;

import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.taobao.taopai.container.plugin.imp.editPlugin.IEViewPagerLockPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompatViewPagerTest {

    @Test
    public void lockPluginStopsSwipePaging() {
        CompatViewPager pager = new CompatViewPager(RuntimeEnvironment.getApplication());
        new IEViewPagerLockPlugin(pager).excute(Boolean.TRUE, null);
        long t = SystemClock.uptimeMillis();
        // This is a down event at (10, 10) with no meta state, and the same event serves both
        // checks.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));
    }
}
