/*
 * Builds a Robolectric activity, an OpenContext proxy whose getContext returns it, and a root
 * holding a button with the panel voice id. It creates the AudioFloatWidget view twice and keeps
 * the second result. It then sends down, move and up touches to the button, checking the mask
 * visibility and tip text after each step.
 */
package com.taobao.message.chat.component.audiofloat.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

/** Holding the voice button shows the recording mask; sliding far above it warns that release cancels. */
@RunWith(RobolectricTestRunner.class)
public class AudioFloatWidgetTest {

    @Test
    public void pressShowsMaskAndSlideOutWarnsOfCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The message kit's global context is set to the activity's application before the widget
        // is created.
        Env.setGlobalAppContext(activity.getApplication());
        // Only getContext answers; every other OpenContext method returns null.
        OpenContext open = (OpenContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{OpenContext.class},
                (p, m, a) -> m.getName().equals("getContext") ? activity : null);
        FrameLayout root = new FrameLayout(activity);
        Button voice = new Button(activity);
        voice.setId(R.id.msgcenter_panel_voice_btn);
        root.addView(voice);
        // Gives the button 200 by 80 bounds, against which the touch points below fall inside or
        // outside.
        voice.layout(0, 0, 200, 80);
        AudioFloatWidget widget = new AudioFloatWidget();
        RuntimeContext context = new RuntimeContext(open, new Bundle());
        widget.createView(context, root);
        // The first call hands back null; a later one gives the inflated float.
        View view = widget.createView(context, root);

        long t = SystemClock.uptimeMillis();
        // Down at (100, 40), the button's centre, must show the mask with the normal tip.
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 40, 0));
        assertEquals(View.VISIBLE, view.findViewById(R.id.voice_mask).getVisibility());
        TextView tip = (TextView) view.findViewById(R.id.voice_mask_text);
        assertEquals(activity.getString(R.string.mp_normal_mic_state_tip), tip.getText().toString());

        // Moving to y = -500, 500 pixels above the button's top, must switch the tip to the cancel
        // text.
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, -500, 0));
        assertEquals(activity.getString(R.string.mp_cancel_mic_state_tip), tip.getText().toString());

        // Releasing at that same point above the button must hide the mask.
        voice.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, -500, 0));
        assertEquals(View.GONE, view.findViewById(R.id.voice_mask).getVisibility());
    }
}
