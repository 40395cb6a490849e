/*
 * Runs the SDK start in two steps: injectGlobalDependency with a GlobalConfigInfo built for the
 * test, then initSDK for user "2200". Between them, a network listener is registered and a
 * connectivity broadcast is sent to show that the global step began watching the network. initSDK
 * may stop with UnsatisfiedLinkError at the native sync SDK, and the assertions check the state
 * the earlier steps left for the user's identifier: the account, the init state and the channel
 * list.
 */
package com.taobao.message.launcher.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.kit.callback.CallBack;
import com.taobao.message.kit.network.NetworkManager;
import com.taobao.message.kit.provider.IAppBackGroundProvider;
import com.taobao.message.kit.provider.IAppLoginStateProvider;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.UserParam;
import com.taobao.message.launcher.init.AmpConfig;
import com.taobao.message.launcher.init.GlobalConfigInfo;
import com.taobao.message.launcher.init.InitSateManager;
import com.taobao.message.launcher.init.SdkInitManager;
import com.taobao.message.launcher.utils.ChannelHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message SDK's start: global injection (with its network watcher), then initSDK for a user, up to the native sync SDK. */
@RunWith(RobolectricTestRunner.class)
public class MsgSdkAPIInitTest {

    @Test
    public void initSdkRegistersTheAccountAndRunsTheConfiguredChannels() throws Exception {
        // the global start and its network watcher are taken once a process (the app's init may
        // have run them for an earlier app): take them afresh for this one
        java.lang.reflect.Field injected = SdkInitManager.class.getDeclaredField("isInjectGlobalDependency");
        // Resets private once-only flags by reflection: the static flag of SdkInitManager through
        // a null target, and the instance flag of the NetworkManager singleton.
        injected.setAccessible(true);
        injected.set(null, false);
        java.lang.reflect.Field watching = NetworkManager.class.getDeclaredField("hasInit");
        watching.setAccessible(true);
        watching.set(NetworkManager.getInstance(), false);
        // App key, TTID, the Imba channel with its AmpConfig, a login provider that always reports
        // logged in, and a background provider that always reports foreground.
        GlobalConfigInfo info = new GlobalConfigInfo.Builder().setAppKey("key").setTTID("ttid")
                .enableImbaChannel(new AmpConfig("ak", "at"))
                .setAppLoginStateProvider(new IAppLoginStateProvider() {
                    public void login(String userId, boolean autoLogin) {}
                    public void applyToken(String accountId, CallBack callBack) {}
                    public boolean isLogin(String userId) { return true; }
                    public String getSid(String userId) { return null; }
                    // The same "2200" is passed to UserParam below and is asserted as the
                    // account's user id.
                    public String getUid() { return "2200"; }
                })
                .setAppBackGroundProvider(() -> false).build();
        MsgSdkAPI.getInstance().injectGlobalDependency(RuntimeEnvironment.getApplication(), info);
        boolean[] told = new boolean[1];
        NetworkManager.INetworkChangeListener listener = (connected, type) -> told[0] = true;
        // The listener is added after the global step; hearing the broadcast shows the watcher
        // that step registered is live.
        NetworkManager.getInstance().addNetworkChangeListener(listener);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the sent broadcast to registered receivers.
        shadowOf(Looper.getMainLooper()).idle();
        // Removed before initSDK, so the singleton keeps no reference to this test's listener.
        NetworkManager.getInstance().removeNetworkChangeListener(listener);
        assertTrue("the global start watches the network for the SDK's listeners", told[0]);
        try {
            MsgSdkAPI.getInstance().initSDK(new UserParam("2200", "anchor"));
        } catch (UnsatisfiedLinkError nativeSyncSdk) {
            // the sync SDK is native; the JVM has no library, so the start ends there
        }
        // The identifier is derived from the same user id, so it matches the one initSDK
        // registered the account under.
        String identifier = TaoIdentifierProvider.getIdentifier("2200");
        assertEquals(2200L, AccountContainer.getInstance().getAccount(identifier).getUserId());
        assertEquals("4", InitSateManager.getInstance().getInitState(identifier));
        // "imba" comes from enableImbaChannel in the configuration above.
        assertTrue(ChannelHelper.getInstance().getInitChannelList(identifier).contains("imba"));
    }
}
