/*
 * WXVoiceOverModule must read text aloud only when the accessibility service and touch exploration
 * are both on. With them off, read answers the callback with an error description and speaks
 * nothing. With both on, the text is announced on the instance's container view once the main
 * looper has run for 600 ms. GlobalConfig.context is set to the application first.
 */
package com.alibaba.aliweex.adapter.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.taobao.windvane.config.GlobalConfig;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXVoiceOverModuleTest {

    @Test
    public void readsAloudOnlyWithTalkBackOnAndTellsWhyNot() {
        Context context = RuntimeEnvironment.getApplication();
        GlobalConfig.context = context;
        final List<CharSequence> spoken = new ArrayList<>();
        // The container records announcements instead of passing them on to the accessibility
        // system, so the test can see what was spoken.
        final View container = new View(context) {
            @Override
            public void announceForAccessibility(CharSequence text) {
                spoken.add(text);
            }
        };
        WXVoiceOverModule module = new WXVoiceOverModule();
        module.mWXSDKInstance = new WXSDKInstance(context) {
            @Override
            public View getContainerView() {
                return container;
            }
        };
        final List<Object> answers = new ArrayList<>();
        // invoke and invokeAndKeepAlive both add to the same list, so an answer is counted
        // whichever of the two the module uses.
        JSCallback callback = new JSCallback() {
            public void invoke(Object data) { answers.add(data); }
            public void invokeAndKeepAlive(Object data) { answers.add(data); }
        };
        assertFalse(module.isVoiceOverOn());
        module.read(Collections.singletonMap("value", "开播了"), callback);
        // The first answer is a map whose errorDesc tells the page to check the voice status.
        assertEquals("please check the voice status", ((java.util.Map<?, ?>) answers.get(0)).get("errorDesc"));

        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        Shadows.shadowOf(manager).setEnabled(true);
        // Both flags are turned on before isVoiceOverOn is checked again.
        Shadows.shadowOf(manager).setTouchExplorationEnabled(true);
        assertTrue(module.isVoiceOverOn());
        module.read(Collections.singletonMap("value", "开播了"), callback);
        // Runs whatever the module posted on the main looper within 600 ms, which includes the
        // announcement.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertEquals("[开播了]", spoken.toString());
        // The successful read adds no callback answer; the list still holds only the earlier
        // error.
        assertEquals(1, answers.size());
    }
}
