package com.taobao.tixel.android.graphics;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/** A session's text layers resolve their font family list to the first family that is known. */
@RunWith(RobolectricTestRunner.class)
public class FontTypefaceProviderTest {

    @Test
    public void firstKnownFamilyWinsAndUnknownOnesResolveToNothing() {
        FontTypefaceProvider provider = new FontTypefaceProvider(RuntimeEnvironment.application, null);
        assertSame(Typeface.SERIF, provider.resolve(new String[]{null, "no-such-font", "serif", "monospace"}));
        assertNull(provider.resolve(new String[]{"no-such-font"}));
    }
}
