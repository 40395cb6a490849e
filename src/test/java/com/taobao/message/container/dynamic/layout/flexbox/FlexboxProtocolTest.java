/*
 * Converts a flexbox item with percent sizes to layout params and checks both dimensions. A width
 * percent is taken of the screen width, while a height of 100% becomes MATCH_PARENT.
 */
package com.taobao.message.container.dynamic.layout.flexbox;

import static org.junit.Assert.assertEquals;

import com.google.android.flexbox.FlexboxLayout;
import com.taobao.message.container.tool.util.SizeUtil;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Item sizes from a flexbox config: a percent is a share of the screen, 100% fills the parent. */
@RunWith(RobolectricTestRunner.class)
public class FlexboxProtocolTest {

    @Test
    public void percentSizesGiveThatShareOfTheScreen() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        FlexboxProtocol.FlexboxItemInfo item = new FlexboxProtocol.FlexboxItemInfo();
        // With a 1080 px screen, for example, "50%" becomes Math.round(1080 * 0.5f) = 540 px.
        item.width = "50%";
        // 100% is not turned into pixels; it becomes MATCH_PARENT.
        item.height = "100%";

        FlexboxLayout.LayoutParams lp = FlexboxProtocol.convertItemInfo(item);

        assertEquals(Math.round(SizeUtil.getScreenWidth() * 0.5f), lp.width);
        assertEquals(FlexboxLayout.LayoutParams.MATCH_PARENT, lp.height);
    }
}
