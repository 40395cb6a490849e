/*
 * Drives PelreRixComponent.onKeyDown with one back key-down event across three states: no
 * listener, after addEvent of sPROCBACKEVENT, and after removeEventFromView of the same event. The
 * first two constructor arguments are null, so only the component's event bookkeeping is
 * exercised, and destroy releases it at the end.
 */
package com.taobao.taolive.room.ui.weex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.taobao.weex.ui.action.BasicComponentData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room's weex component takes the back key for the page only while the page listens for it. */
@RunWith(RobolectricTestRunner.class)
public class PelreRixComponentTest {
    @Test
    public void backKeyGoesToThePageOnlyWhileItListens() {
        PelreRixComponent component = new PelreRixComponent(null, null, new BasicComponentData("1", "tl-live", "0"));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertFalse(component.onKeyDown(KeyEvent.KEYCODE_BACK, back));

        // Registering this event is what turns the next result to true.
        component.addEvent(PelreRixComponent.sPROCBACKEVENT);
        assertTrue(component.onKeyDown(KeyEvent.KEYCODE_BACK, back));

        component.removeEventFromView(PelreRixComponent.sPROCBACKEVENT);
        assertFalse(component.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        component.destroy();
    }
}
