/*
 * Tests the smaller title-bar pieces: CloseAction, HomeIconAction, TitleAction2 and the PriMenu
 * builder. It reuses the page and app fakes from TitleActionTest, so app events land in a list
 * that is checked as a string. The TitleAction2 test hands it a fake LoadingView whose getAction
 * returns an existing TitleAction and which records removeAction and addCenterAction calls. It
 * then drains the main looper so the posted move runs before the check.
 */
package com.alibaba.triver.kit.widget.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.widget.Action3;
import com.alibaba.triver.kit.api.widget.LoadingView;
import com.alibaba.triver.kit.api.widget.action.IMenuAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TitleBarPiecesTest {

    @Test
    public void closeButtonFinishesItsActivity() {
        // setup() takes the activity through its start-up calls before the click is made.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CloseAction close = new CloseAction();
        close.setPage(TitleActionTest.page(TitleActionTest.app(new ArrayList<String>())));
        // The click on the view built with this activity finishes that activity.
        close.getView(activity).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeIconShowsTheAppAndGoesHome() {
        List<String> events = new ArrayList<>();
        HomeIconAction home = new HomeIconAction();
        // The badge is a ViewGroup whose second child holds the app name.
        ViewGroup badge = (ViewGroup) home.getView(RuntimeEnvironment.getApplication());
        // The page is set after the view is built, yet the app name Shop still appears, so setPage
        // fills in the existing view.
        home.setPage(TitleActionTest.page(TitleActionTest.app(events)));
        assertEquals("Shop", ((TextView) badge.getChildAt(1)).getText().toString());
        // Tapping the badge calls backToHome, which the fake records as home.
        badge.performClick();
        assertEquals("[home]", events.toString());
    }

    @Test
    public void titleTapTellsTheAppAndAnEmptyTitleMovesTheOldTitleToTheCenter() {
        final List<String> moves = new ArrayList<>();
        final TitleAction oldTitle = new TitleAction();
        LoadingView bar = new LoadingView() {
            // Returns oldTitle for any class it is an instance of, such as TitleAction, and null
            // for any other class.
            public <T> T getAction(Class<T> actionClass) {
                return actionClass.isInstance(oldTitle) ? actionClass.cast(oldTitle) : null;
            }
            public void removeAction(Action3 action) { moves.add("remove"); }
            public void addCenterAction(Action3 action, int centerPanelId) { moves.add("center" + centerPanelId); }
            public void addBottomAction(Action3 action) { }
            public void setLogo(String url) { }
            public void setTitle(String title) { }
            public View getContentView() { return null; }
        };
        List<String> events = new ArrayList<>();
        // The bar passed in here is the one that setTitle later calls removeAction and
        // addCenterAction on.
        TitleAction2 title = new TitleAction2(bar);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = title.getView(activity);
        // The move is posted, so it runs once the bar is on screen.
        activity.setContentView(root);
        title.setPage(TitleActionTest.page(TitleActionTest.app(events)));
        // Tapping tvTitle sends titleClick to the app.
        root.findViewById(R.id.tvTitle).performClick();
        assertEquals("[titleClick]", events.toString());
        // An empty title leads to removeAction and then addCenterAction with panel id 2, in that
        // order.
        title.setTitle("");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[remove, center2]", moves.toString());
    }

    @Test
    public void menuPutsHomeFirstAndTakesAtMostFourCustomItems() {
        Context context = RuntimeEnvironment.getApplication();
        // The SHARE item is added before the HOME item, yet the HOME item's text must be the first
        // child of the common container.
        PriMenu.MenuBuilder builder = new PriMenu.MenuBuilder()
            .addCommonItem("分享", 0, IMenuAction.MENU_TYPE.SHARE)
            .addCommonItem("首页", 0, IMenuAction.MENU_TYPE.HOME);
        // Five custom items are added; the built menu keeps only four of them.
        for (int i = 0; i < 5; i++) {
            builder.addCustomItem("item" + i, null, null, null, false);
        }
        View root = builder.build2(context).getContentView();
        ViewGroup common = root.findViewById(R.id.common_menu_container);
        ViewGroup custom = root.findViewById(R.id.custom_menu_container);
        assertEquals("首页", ((TextView) common.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertEquals(4, custom.getChildCount());
        // When there are custom items, the custom container is visible.
        assertEquals(View.VISIBLE, custom.getVisibility());
    }
}
