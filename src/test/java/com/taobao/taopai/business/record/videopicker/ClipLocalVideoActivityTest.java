/*
 * Launches the clip page from the route table's clip address with one 720x1280 VideoInfo of
 * duration 5000 in the list extra. It checks that the page stays open with the OK button shown,
 * then taps back and expects the page to finish. The intent is implicit: ACTION_VIEW with the
 * address as data, limited to the app's package. resolveActivity therefore confirms that the
 * manifest maps that address to this activity.
 */
package com.taobao.taopai.business.record.videopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.system.OsConstants;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.util.RouteConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowOs;

import java.util.ArrayList;

/** The clip page, declared on the route table's clip address (RouteConstants.clipUrl). */
@RunWith(RobolectricTestRunner.class)
public class ClipLocalVideoActivityTest {

    @Test
    public void clipAddressOpensThePageOnTheGivenVideo() {
        Application app = RuntimeEnvironment.getApplication();
        // The session's monitor sizes its table by the processor count.
        ShadowOs.setSysconfValue(OsConstants._SC_NPROCESSORS_CONF, 4);
        VideoInfo video = new VideoInfo("/sdcard/DCIM/clip.mp4");
        video.setDuration(5000);
        video.setWidth(720);
        video.setHeight(1280);
        ArrayList<VideoInfo> videos = new ArrayList<>();
        // The extra is an ArrayList of VideoInfo, here with a single entry.
        videos.add(video);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RouteConstants.clipUrl))
                .setPackage(app.getPackageName())
                .putExtra("taopai_clip_local_video_info", videos);
        assertEquals(ClipLocalVideoActivity.class.getName(),
                intent.resolveActivity(app.getPackageManager()).getClassName());

        // Robolectric's setup() runs create, start, post-create and resume and makes the window
        // visible, which isShown depends on.
        ClipLocalVideoActivity activity = Robolectric.buildActivity(ClipLocalVideoActivity.class, intent).setup().get();

        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.img_ok).isShown());
        // Back is triggered as a click on the page's own back view rather than through
        // onBackPressed.
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
