/*
 * Exercises ExtendsCompat's decorate members against a LivePushInstance built on a Robolectric
 * activity. The pre-live path runs initPreDecorate, then checkInfoProcess with a check-info JSON,
 * then onDecorateDestroy. Each effect is read through the push engine's plugin lookup,
 * hasDecorate, and DecorateProcessEngine.getInstance. The live path runs initDecorate and then
 * handleMessage with a play-material payload.
 */
package com.taobao.pelrerix_opensdk.extend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.taobao.living.api.TBLSConfig;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.decorate.data.DecorateProcessEngine;
import com.taobao.pelrerix_opensdk.extend.decorate.preset.PreSetUtils;
import com.taobao.pelrerix_push.live.LivePushInstance;
import com.taobao.tblive_opensdk.extend.decorate.simple.DecorateLiveProcess;
import com.taobao.tblive_plugin.compat.TouchPasterCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The push screen's decorate engine: before the live it puts the sticker plugin on the push engine, takes the
 * preset sticker from the check-info answer and ends with the screen. */
@RunWith(RobolectricTestRunner.class)
public class ExtendsCompatDecorateTest {

    @After
    public void clear() {
        // The preset sticker config and both process singletons are static, so each is reset after
        // every test to keep one test's sticker or engine out of the next.
        PreSetUtils.anchorStickerCfg = null;
        DecorateProcessEngine.clearInstance();
        DecorateLiveProcess.clearInstance();
    }

    @Test
    public void preDecorateTakesThePresetStickerAndEndsWithTheScreen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The activity gets the publish layout before any decorate call runs on it.
        activity.setContentView(R.layout.layout_publish_live_4);
        LivePushInstance push = new LivePushInstance(activity, new TBLSConfig.Builder().build());
        ExtendsCompat compat = new ExtendsCompat();

        compat.initPreDecorate(activity, push);
        assertTrue(push.findLiveMediaPlugin(TouchPasterCompat.class.getName()) instanceof TouchPasterCompat);
        // The sticker plugin alone does not count as decoration; hasDecorate stays false until a
        // preset sticker arrives.
        assertFalse(compat.hasDecorate());

        // anchorStickerCfg holds a resource URL and an extendInfo that is itself a JSON string,
        // here an empty object.
        compat.checkInfoProcess(JSONObject.parseObject(
                "{\"anchorStickerCfg\":{\"resourceUrl\":\"https://example.com/s.zip\",\"extendInfo\":\"{}\"}}"), activity);
        assertTrue(compat.hasDecorate());

        // Ending the decorate screen clears the DecorateProcessEngine singleton.
        compat.onDecorateDestroy();
        assertNull(DecorateProcessEngine.getInstance());
    }

    /** A play-material message whose material list is empty has nothing to load and is passed over. */
    @Test
    public void playMaterialWithAnEmptyListLoadsNothing() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ExtendsCompat compat = new ExtendsCompat();
        compat.initDecorate(new LivePushInstance(activity, new TBLSConfig.Builder().build()));

        // There is no assertion: the test passes as long as an empty materialList goes through
        // handleMessage, with a null last argument, without throwing.
        compat.handleMessage("gardelix_anchor_live_play_material",
                JSONObject.parseObject("{\"materialList\":[]}"), activity, null);
    }
}
