/*
 * Exercises MinimalTitleBarPresenter under Robolectric with IPageLoadProxy faked to report a
 * default title-bar height of 99. setUp installs the fake before each test and tearDown resets it
 * to null, so the presenter's content view, a TRiverTitleView, picks up that height. The tests
 * cover three things: the title reaching the loading-tips action, a click on the close action
 * reaching the view's close listener, and what remains after the right-hand actions are cleared.
 */
package com.alibaba.triver.kit.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.R;
import com.alibaba.triver.kit.api.AppContext2;
import com.alibaba.triver.kit.api.model.NavigatorBarAnimType;
import com.alibaba.triver.kit.api.proxy.IPageLoadProxy;
import com.alibaba.triver.kit.api.widget.action.CloseAction;
import com.alibaba.triver.kit.widget.action.LoadingTipsAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MinimalTitleBarPresenterTest {

    @Before
    public void setUp() {
        RVProxy.set(IPageLoadProxy.class, new IPageLoadProxy() {
            @Override
            public int getDefaultTitleBarHeight(Context context, AppContext2 appContext) {
                return 99;
            }
        });
    }

    @After
    public void tearDown() {
        RVProxy.set(IPageLoadProxy.class, null);
    }

    @Test
    public void minimalBarShowsTheTitleInTheLoadingTipsAndHandsOverTheCloseClick() {
        MinimalTitleBarPresenter bar = new MinimalTitleBarPresenter(RuntimeEnvironment.getApplication());
        TRiverTitleView view = (TRiverTitleView) bar.getContentView();
        // 99 is what the fake proxy returns, so this proves the bar height is taken from
        // IPageLoadProxy.
        assertEquals(99, view.getBarHeight());

        // Only the title is given; the other three arguments are null.
        bar.setTitleInfo("Shop", null, null, null);
        // The title shows up in the appName text of the LoadingTipsAction view.
        View tips = bar.getAction(LoadingTipsAction.class).getView(view.getContext());
        assertEquals("Shop", ((TextView) tips.findViewById(R.id.appName)).getText().toString());

        final List<View> clicks = new ArrayList<>();
        assertNotNull(bar.getAction(CloseAction.class));
        // The listener is installed after the bar is built. The assertions below show that a click
        // on the close view still reaches it, with the close view itself as the argument.
        view.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicks.add(v);
            }
        });
        // This lookup uses the widget.action CloseAction, while the assertNotNull above uses the
        // api CloseAction; both lookups return an action.
        View close = bar.getAction(com.alibaba.triver.kit.widget.action.CloseAction.class).getView(view.getContext());
        close.performClick();
        assertEquals(1, clicks.size());
        assertSame(close, clicks.get(0));
    }

    @Test
    public void clearingTheRightSideKeepsTheBottomPieceAndHidingAtOnceIsGone() {
        MinimalTitleBarPresenter bar = new MinimalTitleBarPresenter(RuntimeEnvironment.getApplication());
        TRiverTitleView view = (TRiverTitleView) bar.getContentView();
        // After the right actions are cleared, exactly one action is left, and it is the
        // LoadingTipsAction.
        view.clearRightActions();
        assertEquals(1, view.getActions().size());
        assertNotNull(view.getAction(LoadingTipsAction.class));

        // With NavigatorBarAnimType.NULL the visibility is GONE right after the call, with no
        // looper run, and it is VISIBLE again right after showTitleBar.
        view.hideTitleBar(NavigatorBarAnimType.NULL);
        assertEquals(View.GONE, view.getVisibility());
        view.showTitleBar(NavigatorBarAnimType.NULL);
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
