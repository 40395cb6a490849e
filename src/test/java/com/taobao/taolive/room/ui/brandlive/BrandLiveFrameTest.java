/*
 * Checks the BrandLiveFrame card against the engine's live data model. show() places a VideoInfo
 * into the shared model and then builds the frame, and the assertions read the views right after
 * creation. With two marketing entries, the card takes its type and title from the first entry
 * only and gets a click listener. With no entries, the title stays empty and no listener is set.
 * tearDown clears the model's video info because the engine is a singleton.
 */
package com.taobao.taolive.room.ui.brandlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.taolive.room.R;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.common.VideoInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BrandLiveFrameTest {

    @After
    public void tearDown() {
        // Left in place, this VideoInfo would feed any later frame that reads the model.
        PelreRixVideoEngine.getInstance().getLiveDataModel().mVideoInfo = null;
    }

    private FrameLayout show(VideoInfo videoInfo) {
        // Set before onCreateView because the assertions read the views straight after creation,
        // with no event in between.
        PelreRixVideoEngine.getInstance().getLiveDataModel().mVideoInfo = videoInfo;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ViewStub stub = new ViewStub(activity);
        parent.addView(stub);
        // The inflated card replaces the stub at index 0 of the parent, which is what
        // getChildAt(0) reads in the tests.
        new BrandLiveFrame(activity).onCreateView(stub);
        return parent;
    }

    @Test
    public void cardShowsTheRoomsFirstCampaign() {
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.liveMarketingInfo = new ArrayList<>();
        VideoInfo.LiveMarketingInfo first = new VideoInfo.LiveMarketingInfo();
        first.type = "品牌日";
        first.title = "新品首发";
        // The second entry has only a title, and the test checks that this title never reaches the
        // card.
        VideoInfo.LiveMarketingInfo second = new VideoInfo.LiveMarketingInfo();
        second.title = "其他";
        videoInfo.liveMarketingInfo.add(first);
        videoInfo.liveMarketingInfo.add(second);

        FrameLayout parent = show(videoInfo);
        assertEquals("品牌日", ((TextView) parent.findViewById(R.id.taolive_frame_brandlive_type)).getText().toString());
        assertEquals("新品首发", ((TextView) parent.findViewById(R.id.taolive_frame_brandlive_title)).getText().toString());
        assertTrue(parent.getChildAt(0).hasOnClickListeners());
    }

    @Test
    public void roomWithoutCampaignsLeavesTheCardEmpty() {
        // A bare VideoInfo leaves liveMarketingInfo unset, which is the no-campaign case.
        FrameLayout parent = show(new VideoInfo());
        assertEquals("", ((TextView) parent.findViewById(R.id.taolive_frame_brandlive_title)).getText().toString());
        assertFalse(parent.getChildAt(0).hasOnClickListeners());
    }
}
