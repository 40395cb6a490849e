/*
 * Follows one alpha layer action from a chat screen. Weex.showAlphaBgLayer starts an activity, and
 * the test resolves the started intent to WeexAlphaBgActivity. It then creates that activity from
 * the same intent and checks how it reacts when no engine is available.
 */
package com.taobao.message.ui.biz.redpackage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra.Weex;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;

/** A chat card's alpha layer action opens the layer page, which without a weex engine says so and closes. */
@RunWith(RobolectricTestRunner.class)
public class WeexAlphaBgActivityTest {

    @Test
    public void theLayerActionOpensThePage() {
        Application app = RuntimeEnvironment.getApplication();
        Env.setGlobalAppContext(app);
        // A plain Activity with a key_account_id extra is the caller the layer is opened from.
        Activity chat = Robolectric.buildActivity(Activity.class, new Intent().putExtra("key_account_id", "a1")).create().get();
        new Weex().showAlphaBgLayer(chat, Collections.singletonMap("url", "https://h5.example/redpacket.js"), new HashMap<>());
        // The start may be posted to the main looper, so the looper is idled before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(chat).getNextStartedActivity();
        // Resolving through the package manager checks that the intent reaches the declared
        // activity, whether or not it names the class directly.
        assertEquals(WeexAlphaBgActivity.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);

        WeexAlphaBgActivity page = Robolectric.buildActivity(WeexAlphaBgActivity.class, started).create().get();
        // Both checks run right after create, so the toast and the finish must both happen during
        // onCreate.
        assertEquals("暂不支持", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
