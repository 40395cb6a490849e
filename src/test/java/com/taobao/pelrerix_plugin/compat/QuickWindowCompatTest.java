/*
 * Checks that dismissing the quick window's preview releases the screen layout's small-window
 * binding. The compat object is initialised, gets a test screen layout and an agent manager
 * written into its private fields by reflection, and only then attaches a container. The show,
 * dismiss, show sequence makes the checked show follow an earlier dismiss.
 */
package com.taobao.pelrerix_plugin.compat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.taobao.lego.virtualview.surface.AgentManager;
import com.taobao.lego.virtualview.view.IRFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Dismissing the preview unbinds the small-window agent from the screen layout. */
@RunWith(RobolectricTestRunner.class)
public class QuickWindowCompatTest {

    /**
     * Subclass that lets the test ask isBindAgentSurface about a named agent.
     */
    static class ScreenLayout extends IRFrameLayout {
        boolean bound(String agent) {
            return isBindAgentSurface(agent);
        }
    }

    @Test
    public void dismissUnbindsTheSmallWindowAgent() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        QuickWindowCompat compat = new QuickWindowCompat();
        compat.init(context, null, null);
        ScreenLayout screen = new ScreenLayout();
        set(compat, "mScreeLayout", screen);
        set(compat, "mAgentManager", new AgentManager(new TextureView(context)));
        compat.attachContainer(new FrameLayout(context), null);

        compat.showQuickWindow();
        compat.dismissQuickWindow();
        compat.showQuickWindow();
        assertTrue(screen.bound("smallWindow"));

        compat.dismissQuickWindow();

        assertFalse(screen.bound("smallWindow"));
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared on QuickWindowCompat itself, and it throws if
        // the name, spelled as it stands, doesn't match.
        Field field = QuickWindowCompat.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
