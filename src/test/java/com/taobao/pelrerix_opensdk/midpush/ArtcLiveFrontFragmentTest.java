/*
 * Adds the front page to a bare activity and checks that it hosts the blackboard fragment under
 * the ad-layer id and puts exactly one child into its goods container. The page is then removed,
 * which ends its lifecycle inside the test.
 */
package com.taobao.pelrerix_opensdk.midpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.ad.BlackboardListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The assistant's front page holds the room's blackboard (the ad layer) in its goods container. */
@RunWith(RobolectricTestRunner.class)
public class ArtcLiveFrontFragmentTest {

    @Test
    public void frontPageShowsTheBlackboard() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArtcLiveFrontFragment front = new ArtcLiveFrontFragment();
        // commitNow runs the add synchronously, so the page's view and its fragments exist before
        // the lookups below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, front).commitNow();

        // The board is looked up in the activity's own fragment manager; a null here also fails
        // the instanceof check, since instanceof is false for null.
        Fragment board = activity.getSupportFragmentManager().findFragmentById(R.id.taolive_ad_layer_frag);
        assertTrue(board instanceof BlackboardListFragment);
        ViewGroup goods = front.getView().findViewById(R.id.assistant_goods_container);
        assertEquals(1, goods.getChildCount());
        activity.getSupportFragmentManager().beginTransaction().remove(front).commitNow();
    }
}
