package com.taobao.tixel.android.graphics;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Typeface;

import com.taobao.taopai.tracking.TrackerConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Family names are tried in order: null and unknown ones are passed over, the first generic family wins. */
@RunWith(RobolectricTestRunner.class)
public class FontTypefaceProviderTest {

    @Test
    public void firstResolvableFamilyWins() {
        FontResolver fonts = new FontTypefaceProvider(RuntimeEnvironment.getApplication(), TrackerConstants.TRACKER);

        assertSame(Typeface.SERIF, fonts.resolve(new String[]{null, "no-such-font", "serif", "monospace"}));
        assertNull(fonts.resolve(new String[]{"no-such-font"}));
    }
}
