/*
 * Tests the red packet module. It checks that injectDependencies puts the template and chat
 * features into ComponentExtensionManager, and that the template view handler opens the draw page
 * for a tapped red packet. The second test installs an env params provider proxy and a PageHandler
 * in GlobalContainer that records each page opened. It then calls onAction with a template URL
 * whose ActionExtraParam is an encoded red packet query with no note. Both registrations are
 * removed in finally so later tests start without them.
 */
package com.taobao.message.ui.biz.redpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.biz.redpackage.handler.RedpackageTemplateMessageViewHandler;
import com.taobao.message.uikit.other.PageHandler;
import com.taobao.message.uikit.other.PageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The red packet module's start registers its template card handler and its chat feature with the extension manager. */
@RunWith(RobolectricTestRunner.class)
public class RedpackageModuleTest {

    @Test
    public void injectDependenciesRegistersTheRedPacketFeatures() {
        RedpackageModule.injectDependencies();

        assertTrue(ComponentExtensionManager.instance().getExtension(RedpackageTemplateMessageFeature.NAME)
                instanceof RedpackageTemplateMessageFeature);
        assertTrue(ComponentExtensionManager.instance().getExtension(RedpackageChatFeature.NAME) instanceof RedpackageChatFeature);
    }

    /** Tapping a red packet sent without a note opens the draw page with an empty note instead of crashing. */
    @Test
    public void tappingARedPacketWithoutANoteOpensTheDrawPage() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // online environment (type 0), not debug
        ConfigManager.getInstance().setEnvParamsProvider((EnvParamsProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EnvParamsProvider.class}, (p, m, a) -> "getApplication".equals(m.getName()) ? RuntimeEnvironment.getApplication()
                        : m.getReturnType() == int.class ? 0
                        : m.getReturnType() == boolean.class ? false : null));
        final List<PageInfo> opened = new ArrayList<>();
        // Records each PageInfo instead of opening anything, so the test can read the URL the
        // handler built.
        GlobalContainer.getInstance().register(PageHandler.class, new PageHandler() {
            public void open(PageInfo pageInfo, String source) { opened.add(pageInfo); }
            public void close(String source) { }
        });
        try {
            MessageVO message = new MessageVO();
            message.originMessage = new Object();
            // The inner query is URI-encoded so its ampersands stay inside the ActionExtraParam
            // value instead of splitting the outer query.
            String url = "wangwang://template?ActionExtraParam="
                    + Uri.encode("wangwang://hongbao/query?hongbaoId=h1&sender=cntaobaoalice&hongbaoType=1");

            // The handler answers true for this action; the sender and the tapping account are
            // different ids.
            assertTrue(new RedpackageTemplateMessageViewHandler().onAction(null, RuntimeEnvironment.getApplication(), message, url, "cntaobaobob"));

            assertEquals(1, opened.size());
            // The opened page carries the draw page as its url query parameter, which is parsed
            // again so its own parameters can be read.
            Uri drawPage = Uri.parse(opened.get(0).uri.getQueryParameter("url"));
            // A missing note comes through as an empty string, and the sender is carried over from
            // the inner query.
            assertEquals("", drawPage.getQueryParameter("note"));
            assertEquals("cntaobaoalice", drawPage.getQueryParameter("sender"));
        } finally {
            GlobalContainer.getInstance().unregister(PageHandler.class);
            // Resetting the provider to null keeps this test's environment from reaching later
            // tests.
            ConfigManager.getInstance().setEnvParamsProvider(null);
        }
    }
}
