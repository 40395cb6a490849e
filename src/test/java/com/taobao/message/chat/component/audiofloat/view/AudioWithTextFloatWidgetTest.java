/*
 * Shares a helper that builds the voice-button page and attaches AudioWithTextFloatWidget; both
 * tests drive the button with touches and find the mask views on the activity. One test checks
 * that down shows the mask and an up inside the button hides it. The other moves up and to the
 * right before releasing. It then expects the voice-to-text progress to show and the to-text
 * button to be disabled.
 */
package com.taobao.message.chat.component.audiofloat.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.taobao.message.chat.R;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** Holding the voice button shows the voice-to-text mask over the page; releasing on the button hides it. */
@RunWith(RobolectricTestRunner.class)
public class AudioWithTextFloatWidgetTest {

    /** The widget on a page that holds only the voice button, which it returns. */
    private Button voiceButton(Activity activity) {
        // The message kit's global context is set to the activity's application before the widget
        // is created.
        Env.setGlobalAppContext(activity.getApplication());
        // Only getContext answers, returning the activity; every other OpenContext method returns
        // null.
        OpenContext open = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{OpenContext.class},
                (p, m, a) -> m.getName().equals("getContext") ? activity : null);
        FrameLayout root = new FrameLayout(activity);
        Button voice = new Button(activity);
        voice.setId(R.id.msgcenter_panel_voice_btn);
        root.addView(voice);
        // Gives the button 200 by 80 bounds, against which the touch points fall inside or
        // outside.
        voice.layout(0, 0, 200, 80);
        // createView is called once and its result is not kept, because the tests find the mask
        // views on the activity itself.
        new AudioWithTextFloatWidget().createView(new RuntimeContext(open, new Bundle()), root);
        return voice;
    }

    @Test
    public void pressShowsMaskAndReleaseHidesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button voice = voiceButton(activity);

        long t = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 40, 0));
        // Looked up on the activity, not under root, so the mask must be in the activity's view
        // tree.
        View mask = activity.findViewById(R.id.voice_mask);
        assertEquals(View.VISIBLE, mask.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.voice_mask_text).getVisibility());

        // Release at (100, 70), inside the 200 by 80 button, must hide the mask.
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 70, 0));
        assertEquals(View.GONE, mask.getVisibility());
    }

    @Test
    public void releaseOnToTextSideBeforeRecognitionShowsProgress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button voice = voiceButton(activity);

        long t = SystemClock.uptimeMillis();
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 40, 0));
        // Moves to (150, -200): 50 pixels right of the press point at x = 100 and 200 pixels above
        // the button's top.
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, -200, 0));
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150, -200, 0));

        // Releasing there before any recognition result must show the progress view and leave the
        // to-text button disabled.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.voice2text_progress).getVisibility());
        assertFalse(activity.findViewById(R.id.voice2text_btn).isEnabled());
    }
}
