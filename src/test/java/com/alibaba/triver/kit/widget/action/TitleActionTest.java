/*
 * Tests TitleAction's text, click and theme handling, and supplies the page and app fakes that
 * TitleBarPiecesTest reuses. page wraps an AppContext2 in a minimal PageContext. app builds an
 * AppContext2 that writes each sent event name and each backToHome call into the caller's list, so
 * tests can check the calls and their order as a single string.
 */
package com.alibaba.triver.kit.widget.action;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.triver.kit.api.AppContext2;
import com.alibaba.triver.kit.api.PageContext;
import com.alibaba.triver.kit.api.model.TitleBarStyle;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TitleActionTest {

    /**
     * Only getAppContext returns something useful. The page reports itself as a home page that is
     * neither a tab nor a sub page, and returns null for its URL, start params and title-bar
     * style.
     */
    static PageContext page(final AppContext2 app) {
        return new PageContext() {
            public AppContext2 getAppContext() { return app; }
            public boolean isTabPage() { return false; }
            public boolean isHomePage() { return true; }
            public boolean isSubPage() { return false; }
            public String getPageUrl() { return null; }
            public void destroy() { }
            public Bundle getStartParams() { return null; }
            public void setPageVisible(boolean value) { }
            public TitleBarStyle getTitleBarStyle() { return null; }
        };
    }

    /** An app named "Shop" that notes each event it is sent and each return home ("home"). */
    static AppContext2 app(final List<String> events) {
        return new AppContext2() {
            public void sendEvent(String event, JSONObject data) { events.add(event); }
            public String getAppLogo() { return null; }
            public String getAppName() { return "Shop"; }
            public void backToHome() { events.add("home"); }
        };
    }

    @Test
    public void titleTapTellsTheAppAndThemeSetsTheColour() {
        final List<String> events = new ArrayList<>();
        TitleAction action = new TitleAction();
        // A title set before the view exists is dropped, so the text starts empty.
        action.setTitle("dropped");
        TextView view = (TextView) action.getView(RuntimeEnvironment.getApplication());
        assertEquals("", view.getText().toString());
        // Once the view exists, setTitle writes straight to the text view.
        action.setTitle("Shop");
        action.setPageContext(page(app(events)));
        // A page without an app context keeps the earlier one.
        action.setPageContext(page(null));
        // The tap goes as a titleClick event to the app context kept from the first
        // setPageContext, and the text is unchanged.
        view.performClick();
        assertEquals("Shop", view.getText().toString());
        assertEquals("[titleClick]", events.toString());
        // The dark theme sets the text colour to black.
        action.setTheme("dark");
        assertEquals(Color.BLACK, view.getCurrentTextColor());
    }
}
