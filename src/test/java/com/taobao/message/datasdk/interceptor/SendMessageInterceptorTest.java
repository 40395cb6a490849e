/*
 * Sets up a debug environment and an account, then runs a one-message batch through
 * SendMessageInterceptor.intercept and checks the returned array. The interceptor takes the batch,
 * an ext map and a callback, and hands back an array in that order. The batch and callback come
 * back as the same objects, and the ext map gains a trace id.
 */
package com.taobao.message.datasdk.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountProvider;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.IAppLoginStateProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.launcher.init.AmpConfig;
import com.taobao.message.launcher.init.GlobalConfigInfo;
import com.taobao.message.launcher.init.dependency.EnvParamsProviderImpl;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The send path's interceptor: in a debug SDK every batch is traced, its messages marked for print. */
@RunWith(RobolectricTestRunner.class)
public class SendMessageInterceptorTest {
    @Test
    public void debugSdkTracesTheBatchAndMarksEachMessage() {
        // The global app context must be set before the environment provider is built from the
        // Robolectric application.
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // setSdkIsDebug(true) is the switch under test; the other builder calls fill the config
        // with fixed test values.
        GlobalConfigInfo config = new GlobalConfigInfo.Builder().setSdkIsDebug(true).setAppKey("app").setTTID("ttid")
                .enableImbaChannel(new AmpConfig("ak", "at")).setAppBackGroundProvider(() -> false)
                .setAppLoginStateProvider(new IAppLoginStateProvider() {
                    public void login(String userId, boolean autoLogin) { }
                    public void applyToken(String accountId, com.taobao.message.kit.callback.CallBack callBack) { }
                    public boolean isLogin(String userId) { return true; }
                    public String getSid(String userId) { return ""; }
                    // The login provider reports every user as logged in, with uid 2001, the same
                    // number as the account registered below.
                    public String getUid() { return "2001"; }
                }).build();
        ConfigManager.getInstance().setEnvParamsProvider(new EnvParamsProviderImpl(RuntimeEnvironment.getApplication(), config));
        // The interceptor is built with account id acc1, so the account must be registered under
        // that key before intercept runs.
        AccountContainer.getInstance().putAccount("acc1", new AccountProvider("anchor", 2001L, 3, "cntaobao"));
        List<SendMessageModel> batch = new ArrayList<>();
        batch.add(new SendMessageModel());
        Object callback = new Object();

        // A fresh empty ext map goes in; the interceptor is expected to write trace_id into it.
        Object[] out = new SendMessageInterceptor("acc1", "imba").intercept(batch, new HashMap<String, Object>(), callback);

        Map<?, ?> ext = (Map<?, ?>) out[1];
        // Only the leading underscore of the trace id is checked.
        assertTrue(String.valueOf(ext.get("trace_id")).startsWith("_"));
        // Each message in the batch gets isPrint set to 3 in its own ext map.
        assertEquals("3", batch.get(0).getExt().get("isPrint"));
        // assertSame: the batch and callback are the very objects passed in, not copies.
        assertSame(batch, out[0]);
        assertSame(callback, out[2]);
    }
}
