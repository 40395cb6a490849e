/*
 * Attaches two guide page fragments to one activity, one set to position 2 and one to position 5.
 * It then compares the image URL each has set on its guide image.
 */
package com.taobao.live4anchor.livevideo.guide;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.taobao.live4anchor.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each guide page loads the picture of its position; a page past the last one stays empty. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoGuideItemFragmentTest {
    @Test
    public void pageShowsPictureOfItsPosition() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveVideoGuideItemFragment third = new LiveVideoGuideItemFragment();
        // initData is called before the fragment is attached, so the position is already set when
        // the fragment builds its view.
        third.initData(2);
        LiveVideoGuideItemFragment past = new LiveVideoGuideItemFragment();
        past.initData(5);
        // Both fragments go into one transaction with commitNow, so both views exist right after
        // this line.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, third).add(android.R.id.content, past).commitNow();

        TUrlImageView image = third.getView().findViewById(R.id.guide_image);
        // Only part of the expected picture's address is matched, so the rest of the URL may vary.
        assertTrue(image.getImageUrl().contains("O1CN01duqVhF1ntpeEe9W64"));
        // A null URL shows that no image was requested at all for the out-of-range position.
        assertNull(((TUrlImageView) past.getView().findViewById(R.id.guide_image)).getImageUrl());
    }
}
