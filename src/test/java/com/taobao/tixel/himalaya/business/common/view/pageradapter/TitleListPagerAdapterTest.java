/*
 * Drives an anonymous TitleListPagerAdapter over two titles as a ViewPager would: instantiate,
 * destroy, instantiate again. Its createPage counts how many pages it makes, and each page logs
 * its lifecycle calls, so the test sees one page object pass through start, resume and destroy and
 * then start and resume again.
 */
package com.taobao.tixel.himalaya.business.common.view.pageradapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.tixel.himalaya.business.base.BasePresenter2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Pages of the title pager: started when shown, destroyed when gone, and the destroyed page is the one shown again. */
@RunWith(RobolectricTestRunner.class)
public class TitleListPagerAdapterTest {

    /**
     * Appends each lifecycle call it receives to log, in order, each followed by a space.
     */
    static final class Page extends BasePresenter2 {
        final StringBuilder log = new StringBuilder();

        Page(Context context) {
            super(context);
        }

        @Override
        public View createView() {
            // context is inherited from BasePresenter2.
            return new View(context);
        }

        @Override public void onStart2() { log.append("start "); }
        @Override public void onResume2() { log.append("resume "); }
        @Override public void onDestroy() { log.append("destroy "); }
    }

    @Test
    public void aDestroyedPageIsRestartedInsteadOfMadeAgain() {
        final int[] made = {0};
        TitleListPagerAdapter<String, Page> adapter = new TitleListPagerAdapter<String, Page>(Arrays.asList("hot", "new")) {
            @Override
            protected Page createPage(Context context, int position) {
                made[0]++;
                return new Page(context);
            }

            @Override
            protected String keyOf(String item) {
                return item;
            }
        };
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());

        Object view = adapter.instantiateItem(container, 0);
        Page page = adapter.getPage(0);
        // instantiateItem hands back the page's view as the pager's item object.
        assertSame(page.getView(), view);
        adapter.destroyItem(container, 0, view);
        adapter.instantiateItem(container, 0);

        // made stays at 1: the second instantiateItem reused the page destroyed just before.
        assertEquals(1, made[0]);
        assertSame(page, adapter.getPage(0));
        assertEquals("start resume destroy start resume ", page.log.toString());
        // One child only, so destroyItem removed the view before it was added back.
        assertEquals(1, container.getChildCount());
    }
}
