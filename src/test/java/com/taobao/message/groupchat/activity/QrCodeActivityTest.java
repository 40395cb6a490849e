/*
 * Checks that the QR card page shows the display name of the group passed in its intent, and its
 * action bar title, when the environment gives no credentials. An EnvParamsProvider proxy returns
 * the test application for getApplication and 0, false or null for everything else. A group
 * service proxy returns null for every call. After the page is created and the main looper
 * drained, both are reset before the name and title are read.
 */
package com.taobao.message.groupchat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.groupchat.R;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/** The QR card page opened for a group shows the group's card. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeActivityTest {

    @Test
    public void showsTheGroupsCard() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // no keys or token: the QR link request fails as it does signed out
        ConfigManager.getInstance().setEnvParamsProvider((EnvParamsProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EnvParamsProvider.class}, (p, m, a) -> "getApplication".equals(m.getName()) ? RuntimeEnvironment.getApplication()
                        : m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null));
        // The identifier comes from userId 2299, the same user the intent carries below.
        String identifier = TaoIdentifierProvider.getIdentifier("2299");
        GlobalContainer.getInstance().register(IGroupService.class, identifier, "im_cc",
                (IGroupService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IGroupService.class}, (p, m, a) -> null));
        Group group = new Group();
        group.setTargetId("g1");
        group.setDisplayName("主播粉丝群");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrCodeActivity.class);
        // With the service returning nothing, the name shown is expected to come from this
        // Serializable extra.
        intent.putExtra("group", group);
        intent.putExtra("userId", "2299");

        QrCodeActivity page = Robolectric.buildActivity(QrCodeActivity.class, intent).create().get();
        // Lets the QR link request fail and any posted updates run before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        GlobalContainer.getInstance().unregister(IGroupService.class, identifier, "im_cc");
        // Setting null removes the proxy provider so later tests do not see it.
        ConfigManager.getInstance().setEnvParamsProvider(null);

        assertEquals("主播粉丝群", ((TextView) page.findViewById(R.id.group_name)).getText().toString());
        // The action bar title is fixed text, independent of the group.
        assertEquals("群二维码名片", page.getSupportActionBar().getTitle());
    }
}
