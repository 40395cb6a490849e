/*
 * Opens the video picker on an empty Robolectric media store with the image and video read
 * permissions granted. It then waits for the asynchronous album query to put its result into the
 * tip view. The test application is stored in the static field before the activity is built, so
 * code that reads it during setup finds it.
 */
package com.taobao.pelrerix_opensdk.videopicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.pelrerix_opensdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local video picker: with the media permissions held it queries at once and says when nothing fits. */
@RunWith(RobolectricTestRunner.class)
public class VideoPickerActivityTest {

    @Test
    public void emptyAlbumShowsTheNoVideoTip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What the app's Application sets in onCreate.
        SystemUtils.sApplication = app;
        // Both media permissions are granted before the activity is created, so setup does not
        // stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        VideoPickerActivity activity = Robolectric.buildActivity(VideoPickerActivity.class).setup().get();
        TextView tip = activity.findViewById(R.id.tv_video_picker_video_tip);
        // Polls up to 100 times at 20 ms each, about 2 s, idling the main looper so the query's
        // posted result reaches the view; it stops once the text starts with the tip's first
        // character.
        for (int i = 0; i < 100 && !tip.getText().toString().startsWith("亲"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("亲，您的相册没有符合要求的视频哦~", tip.getText().toString());
        assertEquals("视频筛选", activity.getTitle().toString());
    }
}
