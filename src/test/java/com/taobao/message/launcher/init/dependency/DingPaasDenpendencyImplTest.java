/*
 * Exercises DingPaasDenpendencyImpl as an IHostApplication. With an account stored in
 * AccountContainer, targetFromIdentifier builds a Target from it, and an unknown identifier gives
 * null. The second test builds a GlobalConfigInfo with only the imba channel and installs an
 * EnvParamsProviderImpl over it. It then checks that the PaaS app key comes back empty, and
 * restores the previous provider afterwards.
 */
package com.taobao.message.launcher.init.dependency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.AccountProvider;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.callback.CallBack;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.kit.provider.IAppLoginStateProvider;
import com.taobao.message.launcher.init.AmpConfig;
import com.taobao.message.launcher.init.GlobalConfigInfo;
import com.taobao.messagesdkwrapper.messagesdk.host.IHostApplication;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host the native message SDK is given: an account identifier maps to its target; an app set up
 * without a PaaS config gets an empty PaaS app key.
 */
@RunWith(RobolectricTestRunner.class)
public class DingPaasDenpendencyImplTest {

    @Test
    public void targetFromIdentifierUsesTheAccount() {
        // The account stored under "host1" carries 2001L and 3, which reappear as the string
        // target id "2001" and target type "3" asserted below.
        AccountContainer.getInstance().putAccount("host1", new AccountProvider("anchor", 2001L, 3, "cntaobao"));
        IHostApplication host = new DingPaasDenpendencyImpl();

        Target target = host.targetFromIdentifier("host1", 0);

        assertEquals("3", target.getTargetType());
        assertEquals("2001", target.getTargetId());
        // Chains bizDomainFromType into prefixFromBizDomain and expects type "8" to end at the
        // prefix "cnalichn".
        assertEquals("cnalichn", host.prefixFromBizDomain(host.bizDomainFromType("8")));
        // An identifier with no stored account yields null rather than a Target.
        assertNull(host.targetFromIdentifier("nobody", 0));
    }

    @Test
    public void paasAppKeyIsEmptyWhenTheAppSetsNoPaasConfig() {
        // the app's own set-up: the imba channel only, no PaaS config
        GlobalConfigInfo config = new GlobalConfigInfo.Builder().setAppKey("app").setTTID("ttid")
                .enableImbaChannel(new AmpConfig("ak", "at")).setAppBackGroundProvider(() -> false)
                .setAppLoginStateProvider(new IAppLoginStateProvider() {
                    // A stub login provider: the void methods do nothing, isLogin is always true,
                    // getSid is empty and getUid returns "2001".
                    public void login(String userId, boolean autoLogin) { }
                    public void applyToken(String accountId, CallBack callBack) { }
                    public boolean isLogin(String userId) { return true; }
                    public String getSid(String userId) { return ""; }
                    public String getUid() { return "2001"; }
                }).build();
        // The current provider is saved so that the finally block puts it back even if the assert
        // fails, leaving ConfigManager's shared state as other tests expect.
        EnvParamsProvider before = ConfigManager.getInstance().getEnvParamsProvider();
        ConfigManager.getInstance().setEnvParamsProvider(new EnvParamsProviderImpl(RuntimeEnvironment.getApplication(), config));
        try {
            assertEquals("", new DingPaasDenpendencyImpl().getPaasAppKey());
        } finally {
            ConfigManager.getInstance().setEnvParamsProvider(before);
        }
    }
}
