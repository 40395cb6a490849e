/*
 * Drives the SecurityManagerWVBridge plugin through WindVane's plugin manager. A callback records
 * each answer as "ok:" or "err:" followed by its JSON, and the tests check the answers to an
 * install query and to a risk check without a timeout. CloudScanClient's uninstall report is also
 * expected to return false here, where no server answers.
 */
package com.ali.money.shield.mssdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

import com.ali.money.shield.mssdk.bean.AppParameter;
import com.ali.money.shield.mssdk.cloud.CloudScanClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The money-shield bridge answers a page's queries; the cloud report fails as the network does. */
@RunWith(RobolectricTestRunner.class)
public class SecurityManagerWVBridgeTest {
    /**
     * Answers in the order they arrive; JUnit makes a new test instance per test, so the list
     * starts empty each time.
     */
    private final List<String> answers = new ArrayList<>();

    private boolean call(String action, String params) {
        // The plugin is registered under the same name the call below uses, so the manager can
        // find it.
        WVPluginManager.registerPlugin("SecurityManagerWVBridge", SecurityManagerWVBridge.class, true);
        WVCallBackContext callback = new WVCallBackContext(null,
                (success, json) -> answers.add((success ? "ok:" : "err:") + json));
        // The return value says whether the manager handled the action, not whether it succeeded:
        // the risk check below returns true yet answers with an error.
        return WVPluginManager.call(RuntimeEnvironment.getApplication(), null, "SecurityManagerWVBridge", action, params, callback);
    }

    @Test
    public void installQueryAnswersNotInstalled() throws Exception {
        assertTrue(call("isMoneyshieldInstalled", "{}"));
        assertTrue(answers.get(0).startsWith("ok:"));
        // substring(3) strips the "ok:" prefix, leaving the JSON body.
        assertFalse(new JSONObject(answers.get(0).substring(3)).getBoolean("isInstalled"));
    }

    @Test
    public void riskCheckWithoutTimeoutIsAnError() {
        assertTrue(call("checkDeviceRiskSync", "{}"));
        assertEquals(1, answers.size());
        // Without a timeout parameter, the bridge answers exactly once, through the error path.
        assertTrue(answers.get(0).startsWith("err:"));
    }

    @Test
    public void uninstallReportFailsWithoutServer() {
        AppParameter param = new AppParameter();
        param.pkgName = "com.example.gone";
        assertFalse(new CloudScanClient(RuntimeEnvironment.getApplication()).reportUninstall(param));
    }
}
