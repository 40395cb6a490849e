/*
 * Covers two behaviours of CommonContainerFragment. First, a page the engine cannot load swaps its
 * content for TBErrorView and hides the spinner once the main looper runs. Second,
 * onPrepareOptionsMenu keeps the menu's existing items and appends entries given through
 * addMenuItem.
 */
package com.taobao.tao.flexbox.layoutmanager.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.taobao.uikit.extend.component.TBErrorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class CommonContainerFragmentTest {

    @Test
    public void pageTheEngineCannotLoadShowsTheErrorViewInPlaceOfTheSpinner() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommonContainerFragment fragment = new CommonContainerFragment();
        Bundle args = new Bundle();
        // The intent's URI has a query value containing a space, and a separate url argument names
        // an https page.
        args.putParcelable("intent", new Intent().setData(Uri.parse("tnode://page?a=1&b=x y")));
        args.putString("url", "https://m.example/shop?id=7");
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        FrameLayout page = (FrameLayout) fragment.getView();
        // Before the looper runs, the spinner tagged "TNode_Loading" is visible, which shows the
        // load outcome arrives through a posted task.
        assertEquals(View.VISIBLE, page.findViewWithTag("TNode_Loading").getVisibility());
        // idle() runs the posted tasks; afterwards the first child is the error view and the
        // spinner is GONE.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getChildAt(0) instanceof TBErrorView);
        assertEquals(View.GONE, page.findViewWithTag("TNode_Loading").getVisibility());
    }

    @Test
    public void preparingTheMenuKeepsItsItemsAndAddsThePageEntries() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommonContainerFragment fragment = new CommonContainerFragment();
        RoboMenu menu = new RoboMenu(activity);
        // This fragment is never attached. The menu goes through onCreateOptionsMenu first, then
        // gets one item added directly, and then one entry through addMenuItem.
        fragment.onCreateOptionsMenu(menu, activity.getMenuInflater());
        menu.add("刷新");
        JSONObject entry = new JSONObject();
        entry.put("title", "收藏");
        fragment.addMenuItem(entry);

        fragment.onPrepareOptionsMenu(menu);

        // A size of 2 shows that onCreateOptionsMenu added nothing to this menu. The directly
        // added item stays first, and the page entry follows with its "title" as the item title.
        assertEquals(2, menu.size());
        assertEquals("刷新", menu.getItem(0).getTitle().toString());
        assertEquals("收藏", menu.getItem(1).getTitle().toString());
    }
}
