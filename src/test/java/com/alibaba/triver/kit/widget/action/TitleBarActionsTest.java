/*
 * Checks two title-bar actions on their own. BackAction caches the view it builds and passes
 * clicks on it to the back listener. MenuAction's menu button stays hidden until setButton is
 * called and takes its text colour from the theme.
 */
package com.alibaba.triver.kit.widget.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alibaba.triver.kit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TitleBarActionsTest {

    @Test
    public void backButtonIsMadeOnceAndTheWholeRoundAreaGoesBack() {
        Context context = RuntimeEnvironment.getApplication();
        BackAction back = new BackAction();
        View view = back.getView(context);
        // A second getView returns the same instance, so a listener or theme set later applies to
        // the view the caller already holds.
        assertSame(view, back.getView(context));
        final List<View> clicks = new ArrayList<>();
        back.setOnBackClickListener(clicks::add);
        // Applying a theme after the listener is set still leaves the click going to that
        // listener.
        back.applyTheme("dark");
        view.performClick();
        assertEquals(1, clicks.size());
    }

    @Test
    public void menuButtonShowsOnlyWhenSetAndFollowsTheTheme() {
        MenuAction menu = new MenuAction();
        TextView button = menu.getView(RuntimeEnvironment.getApplication()).findViewById(R.id.menu_button);
        // Until setButton is called, the button is GONE.
        assertEquals(View.GONE, button.getVisibility());
        menu.setButton(android.R.string.ok, v -> { });
        assertEquals(View.VISIBLE, button.getVisibility());
        // The dark theme gives black text and the light theme gives white text.
        menu.setTheme("dark");
        assertEquals(Color.BLACK, button.getCurrentTextColor());
        menu.setTheme("light");
        assertEquals(Color.WHITE, button.getCurrentTextColor());
    }
}
