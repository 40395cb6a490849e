/*
 * Builds a MenuState with two click buttons, binds it to the view, and inspects the bar with id
 * ll_bottom_menu. The bar must be visible and hold the cells and the divider between them. Tapping
 * a child view then reports the main index of that button.
 */
package com.taobao.message.official.component.menu.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.chat.R;
import com.taobao.message.kit.util.Env;
import com.taobao.message.official.component.menu.MenuState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The official account's bottom bar: one cell per main button, dividers between, taps by index. */
@RunWith(RobolectricTestRunner.class)
public class BottomMenuViewTest {

    /**
     * Each button gets an empty sub-button list rather than null, and the CLICK type.
     */
    private static MenuState.MainMenuButton button(String text) {
        MenuState.MainMenuButton button = new MenuState.MainMenuButton();
        button.text = text;
        button.type = MenuState.CLICK;
        button.sub_buttons = new ArrayList<>();
        return button;
    }

    @Test
    public void cellsFollowTheButtonsAndTapsReportTheirIndex() {
        MenuState state = new MenuState();
        state.buttons = Arrays.asList(button("orders"), button("service"));
        // Uses a one-element array so the anonymous listener can write the tapped index; -1 means
        // no tap yet.
        final int[] tapped = {-1};
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        BottomMenuView view = new BottomMenuView(RuntimeEnvironment.getApplication());
        view.setMenuClickListener(new IMenuClickListener() {
            @Override
            public void onMainMenuClick(View v, int idx, MenuState s) {
                tapped[0] = idx;
            }

            @Override
            public void onSubMenuClick(View v, int idx, int mainCellIdx, MenuState.MainMenuButton mainButton) {
            }
        });
        // bindData is called after the listener is set, so the cells it builds are tied to that
        // listener.
        view.bindData(state);

        ViewGroup bar = view.findViewById(R.id.ll_bottom_menu);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Worked example: 2 buttons give cell, divider, cell, so the bar has 3 children.
        assertEquals(3, bar.getChildCount());
        // Child 2 is the second cell, the "service" button, so the listener receives index 1.
        bar.getChildAt(2).performClick();
        assertEquals(1, tapped[0]);
    }
}
