/*
 * Renders row 0 of GridViewAdapter for one VideoInfo and reads its duration label. The value
 * 125000 is read as milliseconds, so it is 125 seconds. That is shown as 2 minutes and zero-padded
 * 05 seconds, with the leading space the expected text includes.
 */
package com.alibaba.triver.embed.video.album;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.triver.embed.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GridViewAdapterTest {

    @Test
    public void durationShowsAsMinutesAndTwoDigitSeconds() {
        VideoInfo info = new VideoInfo();
        info.duration = 125000;
        GridViewAdapter adapter = new GridViewAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(info));
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals(" 2:05", ((TextView) row.findViewById(R.id.trv_text)).getText().toString());
    }
}
