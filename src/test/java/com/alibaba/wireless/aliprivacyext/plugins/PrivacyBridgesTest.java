/*
 * Drives the privacy permission bridges from both hosts after AliPrivacy.init has run. WindVane
 * actions go through WVPluginManager.call to the "WVPrivacyManager" plugin, and each answer is
 * kept as text in answers. The Weex module is looked up by its registered name and called
 * directly. Permissions are granted between calls through Robolectric's shadow application, so one
 * query can be read before and after a grant.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.support.v4.app.FragmentActivity;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.alibaba.wireless.aliprivacyext.AliPrivacy;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The privacy bridges, registered by AliPrivacy.init, answer a page's permission queries. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyBridgesTest {
    /**
     * Each answer is stored as "ok:" or "err:" followed by the JSON text, which is why the tests
     * strip three or four characters before parsing.
     */
    private final List<String> answers = new ArrayList<>();
    private FragmentActivity activity;

    @Before
    public void setUp() {
        AliPrivacy.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    /**
     * The callback answers before call returns, since each test reads answers right after the
     * call; the assertion also requires WVPluginManager.call to report the action as handled.
     */
    private void callWindVane(String action, String params) {
        WVCallBackContext callback = new WVCallBackContext(null,
                (success, json) -> answers.add((success ? "ok:" : "err:") + json));
        assertTrue(WVPluginManager.call(activity, null, "WVPrivacyManager", action, params, callback));
    }

    @Test
    public void windVaneStatusQueryAnswersPerTypeCode() throws Exception {
        callWindVane("requestAuthStatus", "{\"types\":[\"camera\"]}");
        // Camera is granted only between the two queries, so the first answer shows -1 and the
        // second shows 1 for the same type code.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        callWindVane("requestAuthStatus", "{\"types\":[\"camera\"]}");
        assertTrue(answers.get(0).startsWith("ok:"));
        assertEquals(-1, new JSONObject(answers.get(0).substring(3)).getInt("camera"));
        assertEquals(1, new JSONObject(answers.get(1).substring(3)).getInt("camera"));
    }

    @Test
    public void unsupportedTypeIsAParamError() throws Exception {
        callWindVane("requestAuthStatus", "{\"types\":[\"bluetooth\"]}");
        assertTrue(answers.get(0).startsWith("err:"));
        assertEquals("HY_PARAM_ERR", new JSONObject(answers.get(0).substring(4)).getString("ret"));
    }

    @Test
    public void grantedTypeIsGrantedWithoutDialog() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        callWindVane("requestAuth", "{\"type\":\"recorder\"}");
        assertEquals(1, new JSONObject(answers.get(0).substring(3)).getInt("recorder"));
    }

    @Test
    public void weexModuleIsRegisteredAndAnswers() throws Exception {
        Class<?> cls = WXSDKEngine.getModuleClass("privacyManager");
        assertEquals(ApWeexModule.class, cls);
        ApWeexModule module = (ApWeexModule) cls.getDeclaredConstructor().newInstance();
        // The module is built by hand rather than by Weex, so its instance field is set directly
        // before any call.
        module.mWXSDKInstance = new WXSDKInstance(activity);
        List<Object> errors = new ArrayList<>();
        // Params that are not JSON give exactly one answer; both callback methods record into
        // errors, so the count holds whichever one the module uses.
        module.requestAuthStatus("not json", null, new JSCallback() {
            @Override
            public void invoke(Object data) {
                errors.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                errors.add(data);
            }
        });
        assertEquals(1, errors.size());
        assertTrue(String.valueOf(((Map<?, ?>) errors.get(0)).get("ret")).startsWith("WX_"));
    }
}
