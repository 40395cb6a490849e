package com.taobao.gardelix.framework;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource table gives the names of a first-commit R.java the ids that it holds. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void firstCommitIdsNameTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("cardview_dark_background", res.getResourceEntryName(R.color.cardview_dark_background));
        assertEquals(0xFF424242, res.getColor(R.color.cardview_dark_background, null));
    }
}
