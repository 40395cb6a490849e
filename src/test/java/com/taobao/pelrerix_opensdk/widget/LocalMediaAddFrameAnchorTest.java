/*
 * Seeds preferences with a JSON list of two saved videos and the chosen video id 22. It then
 * inflates the local-media panel from a ViewStub, using a headless fragment as host, and checks
 * the list size and the path the confirm button writes. The seeding comes before onCreateView, so
 * the panel finds the data when it builds its list.
 */
package com.taobao.pelrerix_opensdk.widget;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.taobao.pelrerix_common.utils.SharedPreferencesHelper;
import com.taobao.pelrerix_opensdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The local-video panel lists the saved videos with the stored one checked; confirm keeps that video's path for the stream. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaAddFrameAnchorTest {

    @Test
    public void savedVideosListedAndConfirmKeepsCheckedPath() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // The fragment is added without a view and committed synchronously, so it is attached to
        // the activity before the panel uses it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        SharedPreferencesHelper.setString(activity, "localmedia_videos",
                "[{\"imageId\":11,\"path\":\"/a.mp4\"},{\"imageId\":22,\"path\":\"/b.mp4\"}]");
        // Id 22 matches the second entry, so its path "/b.mp4" is the one expected after confirm.
        SharedPreferencesHelper.setLong(activity, "localmedia_videoId", 22);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ViewStub stub = new ViewStub(activity);
        root.addView(stub);

        LocalMediaAddFrameAnchor frame = new LocalMediaAddFrameAnchor(fragment);
        frame.onCreateView(stub);

        RecyclerView list = root.findViewById(R.id.localmedia_videos_recycleView);
        assertEquals(2, list.getAdapter().getItemCount());
        // Clears the stored path first, so the later read proves that confirm wrote it.
        SharedPreferencesHelper.setString(activity, "localmedia_path", null);
        root.findViewById(R.id.localmedia_add_confirm).performClick();
        // Confirm resolves the checked id 22 to its entry's path and stores that path under
        // "localmedia_path".
        assertEquals("/b.mp4", SharedPreferencesHelper.getString(activity, "localmedia_path"));
    }
}
