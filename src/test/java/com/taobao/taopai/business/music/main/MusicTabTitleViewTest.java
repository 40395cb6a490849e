/*
 * Builds the tab row with a switcher that logs which tab was requested, finds the two tabs by
 * their label text, and taps them in turn. A tapped tab turns opaque white while the other drops
 * to white at alpha 0x80. Each tap forwards exactly one call, so tapping liked, then recommended,
 * logs "like" then "recommend".
 */
package com.taobao.taopai.business.music.main;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.taopai.business.music.tab.MusicTabSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The music picker's tab row: a tap on a tab highlights it and switches the picker to it. */
@RunWith(RobolectricTestRunner.class)
public class MusicTabTitleViewTest {

    /**
     * Depth-first search that returns the first TextView whose text equals the label, or null.
     * contentEquals compares against the CharSequence, so styled text matches too.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    @Test
    public void tappingTheTabsSwitchesBetweenLikedAndRecommended() {
        List<String> calls = new ArrayList<>();
        MusicTabTitleView view = new MusicTabTitleView(RuntimeEnvironment.getApplication(), new MusicTabSwitcher() {
            @Override
            public void showRecommendTab() {
                calls.add("recommend");
            }

            @Override
            public void showLikeTab() {
                calls.add("like");
            }
        });
        // The tabs are found by their displayed labels; if a label changes, find returns null and
        // the clicks below throw.
        TextView like = find(view, "收藏");
        TextView recommend = find(view, "推荐");

        like.performClick();
        assertEquals(Color.WHITE, like.getCurrentTextColor());
        // 0x80FFFFFF is white at alpha 0x80, about half opacity, marking the unselected tab.
        assertEquals(0x80FFFFFF, recommend.getCurrentTextColor());

        recommend.performClick();
        assertEquals(Color.WHITE, recommend.getCurrentTextColor());
        assertEquals(List.of("like", "recommend"), calls);
    }
}
