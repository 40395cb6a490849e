/*
 * Tests tab switching in MainActivity2. After setup, the fragment tagged as the home tab is a
 * visible HomepageFragment6. Selecting the tab at index 3 shows a visible MessageFragment under
 * its own tag, and the home fragment is hidden rather than removed.
 */
package com.taobao.live4anchor.hompage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.push.message.MessageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen opens on the home tab and a tapped tab shows its page in place of the home page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    @Test
    public void tappedTabShowsItsPage() {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        // Runs posted work so the home fragment's transaction has completed before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        // Fragments are looked up by their tab's title, which serves as the tag.
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("首页");
        assertTrue(home instanceof HomepageFragment6 && home.isVisible());

        TabLayout tabs = activity.findViewById(R.id.tab);
        // Index 3 is the fourth tab, the one whose fragment is tagged as the message tab.
        tabs.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment message = activity.getSupportFragmentManager().findFragmentByTag("消息");
        assertTrue(message instanceof MessageFragment && message.isVisible());
        // home is the same instance found earlier, and isHidden confirms it stayed attached but
        // hidden.
        assertTrue(home.isHidden());
    }
}
