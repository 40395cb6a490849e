/*
 * Opens the common container from a container address whose tnode parameter carries the real page
 * address, then checks which fragment it shows. Page addresses get the default container, whose
 * finish-animation flag follows a JSON meta object and ignores meta of any other kind. A
 * MediaBrowser type gets the media browser container along with its query parameters. A
 * page-protocol address leaves no fragment and finishes the activity.
 */
package com.taobao.android.layoutmanager.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.taobao.android.layoutmanager.taobao.R;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonContainerActivityTest {

    private static CommonContainerActivity open(String tnode) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, CommonContainerActivity.class)
                .setData(Uri.parse("tnode://container?from=test&tnode=" + Uri.encode(tnode)));
        // Fails early if the manifest does not route tnode container addresses to this activity.
        assertNotNull(context.getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(CommonContainerActivity.class, intent).setup().get();
    }

    private static Fragment page(CommonContainerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void pageAddressShowsTheDefaultContainerOnWhite() {
        CommonContainerActivity activity = open("https://m.example/shop?meta=" + Uri.encode("{\"animated\":\"false\"}"));
        DefaultContainerFragment fragment = (DefaultContainerFragment) page(activity);
        // The meta object's "animated" of "false" turns the finish-animation flag on.
        assertTrue(fragment.mForbidFinishAnimation);
        // The fragment's root gets a plain white background, and its content holds the layout view
        // first.
        assertEquals(Color.WHITE, ((ColorDrawable) fragment.getView().getBackground()).getColor());
        assertTrue(fragment.getContentView().getChildAt(0) instanceof TNodeView);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void metaThatIsNotAJsonObjectIsIgnored() {
        CommonContainerActivity activity = open("https://m.example/shop?meta=null");
        DefaultContainerFragment fragment = (DefaultContainerFragment) page(activity);
        assertFalse(fragment.mForbidFinishAnimation);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void mediabrowserTypeShowsTheMediaBrowserContainer() {
        CommonContainerActivity activity = open("https://m.example/album?type=MediaBrowser&id=7");
        MediabrowserContainerFragment fragment = (MediabrowserContainerFragment) page(activity);
        // Query parameters of the inner address, such as id, reach the fragment.
        assertEquals("7", fragment.getParam("id"));
        assertTrue(fragment.getView().isShown());
    }

    @Test
    public void pageProtocolWhoseInfoRequestFailsClosesTheContainer() {
        CommonContainerActivity activity = open("page://shop/detail?id=1");
        // No fragment is added, and the activity is already finishing after setup.
        assertNull(page(activity));
        assertTrue(activity.isFinishing());
    }
}
