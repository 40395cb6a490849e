/*
 * Checks DefaultComponent's tree of child components. Lookup by simple class name covers the
 * component itself and its child. hide and show switch the child's view between INVISIBLE and
 * VISIBLE. Destroying the parent destroys the child and drops it from the lookup.
 */
package com.taobao.gardelix.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Room frames: a frame finds its children by name and hands its lifecycle on to them. */
@RunWith(RobolectricTestRunner.class)
public class RoomFrameTreeTest {

    /**
     * Child frame with its own container view and a count of onDestroy calls.
     */
    static class ChildFrame extends DefaultComponent {
        int destroyed;

        ChildFrame(Activity activity) {
            super(activity);
            mContainer = new FrameLayout(activity);
        }

        @Override
        public void onDestroy() {
            destroyed++;
            super.onDestroy();
        }
    }

    @Test
    public void lookupAndDestroyReachChildren() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultComponent room = new DefaultComponent(activity);
        ChildFrame chat = new ChildFrame(activity);
        room.addComponent(chat);

        assertSame(room, room.getComponentByName("DefaultComponent"));
        assertSame(chat, room.getComponentByName("ChildFrame"));
        // An empty name matches neither the room nor the child.
        assertNull(room.getComponentByName(""));

        chat.hide();
        assertEquals(View.INVISIBLE, chat.getView().getVisibility());
        chat.show();
        assertEquals(View.VISIBLE, chat.getView().getVisibility());

        room.onDestroy();
        assertEquals(1, chat.destroyed);
        // Destroying the room calls the child's onDestroy once, leaves its view GONE and removes
        // the child, so its name no longer finds it.
        assertEquals(View.GONE, chat.getView().getVisibility());
        assertNull(room.getComponentByName("ChildFrame"));
    }
}
