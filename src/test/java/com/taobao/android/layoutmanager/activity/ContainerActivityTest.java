/*
 * Opens the tab page container from a page address under the test runtime and waits for its page
 * load to settle. The main case expects a tab page controller, a shown error view beside a first
 * child that stays visible, and a hidden progress view as the last content child. A second case
 * checks that an address without a path still gets a tab controller.
 */
package com.taobao.android.layoutmanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.tao.flexbox.layoutmanager.view.tabbar.TabbarPageController;
import com.taobao.uikit.extend.component.TBCircularProgress;
import com.taobao.uikit.extend.component.TBErrorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The flexbox tab page container, opened from a page address. */
@RunWith(RobolectricTestRunner.class)
public class ContainerActivityTest {

    @Test
    public void opensFromItsAddressAndShowsTheRetryViewWhenThePageDataCannotBeHad() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, ContainerActivity.class)
                .setData(Uri.parse("https://m.example/feed?pageId=12"));
        // Fails early if the manifest does not route this intent to the activity.
        assertNotNull(context.getPackageManager().resolveActivity(intent, 0));
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        LinearLayout root = activity.findViewById(R.id.container_root);
        // Polls up to 300 times at 10 ms, about 3 seconds, idling the main looper so work posted
        // back from other threads runs. It stops once the root holds a second child, which the
        // test expects to be the error view.
        for (int i = 0; i < 300 && root.getChildCount() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.getTabView() instanceof TabbarPageController);
        TBErrorView error = (TBErrorView) root.getChildAt(1);
        assertTrue(error.isShown());
        assertEquals(View.VISIBLE, root.getChildAt(0).getVisibility());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The progress view is expected as the last child of the content frame and hidden once
        // loading ends.
        View progress = content.getChildAt(content.getChildCount() - 1);
        assertTrue(progress instanceof TBCircularProgress);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void opensFromAnAddressWithoutAPath() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class)
                .setData(Uri.parse("https://m.example"));
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();

        assertTrue(activity.getTabView() instanceof TabbarPageController);
    }
}
