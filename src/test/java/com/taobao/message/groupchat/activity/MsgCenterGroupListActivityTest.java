/*
 * Checks that the group list page, opened through its route for user 2299, shows the network error
 * view when loading all groups fails. A facade proxy answers every call with null. A group service
 * proxy answers listAllGroup by calling onError with a network error reason. Both are registered
 * under the user's identifier. The page is created and the main looper drained, then the proxies
 * are removed before the views are checked.
 */
package com.taobao.message.groupchat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.taobao.android.nav.Nav;
import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.groupchat.R;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.uikit.extend.component.TBErrorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/** The group list (opened by its link) that fails to load its groups for want of network shows the network error page. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterGroupListActivityTest {

    @Test
    public void aNetworkFailureShowsTheNetworkErrorPage() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        String identifier = TaoIdentifierProvider.getIdentifier("2299");
        GlobalContainer.getInstance().register(IDataSDKServiceFacade.class, identifier, "im_cc",
                (IDataSDKServiceFacade) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class[]{IDataSDKServiceFacade.class}, (p, m, a) -> null));
        GlobalContainer.getInstance().register(IGroupService.class, identifier, "im_cc",
                (IGroupService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IGroupService.class}, (p, m, a) -> {
                    // Fails the load synchronously with code "-1" and the network error reason;
                    // the page must map this reason to its network error title.
                    if ("listAllGroup".equals(m.getName())) {
                        ((DataCallback<?>) a[1]).onError("-1", "ANDROID_SYS_NETWORK_ERROR", null);
                    }
                    return null;
                }));
        // Built from the route rather than an explicit class; the assertion below proves the
        // manifest maps the route to this page.
        Intent intent = Nav.from(RuntimeEnvironment.getApplication()).c("http://tb.cn/n/im/group/group_list");
        assertEquals(MsgCenterGroupListActivity.class.getName(),
                intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName());
        intent.putExtra("userId", "2299");
        MsgCenterGroupListActivity activity = Robolectric.buildActivity(MsgCenterGroupListActivity.class, intent).create().get();
        // Runs the error handling the page posted to the main thread before the views are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        GlobalContainer.getInstance().unregister(IGroupService.class, identifier, "im_cc");
        GlobalContainer.getInstance().unregister(IDataSDKServiceFacade.class, identifier, "im_cc");

        // The three checks together require that the failure shows the error layout with the
        // network title and also hides the progress layout.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.error_layout).getVisibility());
        assertEquals("网络竟然崩溃了", ((TBErrorView) activity.findViewById(R.id.error_view)).getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.msgcenter_group_progressLayout).getVisibility());
    }
}
