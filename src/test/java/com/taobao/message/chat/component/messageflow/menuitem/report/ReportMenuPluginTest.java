/*
 * Runs ReportMenuPlugin from a menu click to the toast it shows. The mtop answer for the report
 * API is supplied as a JSON file named after the API, inside a temporary directory whose path goes
 * into the mtop.responses property. The env provider is a proxy that returns the Robolectric
 * application, and the plugin is created with an im_cc data source. reportAndToast sends a click
 * event to handleEvent, waits on the main looper until a toast appears, and returns its text. The
 * property and the env provider are cleared after each test.
 */
package com.taobao.message.chat.component.messageflow.menuitem.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Reporting a chat message from its menu sends the report and shows the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class ReportMenuPluginTest {

    @After
    public void tearDown() {
        System.clearProperty("mtop.responses");
        ConfigManager.getInstance().setEnvParamsProvider(null);
    }

    private static String reportAndToast(String answerJson) throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        String api = "mtop.taobao.wireless.amp2.im.message.report";
        // A null answer leaves the directory empty, so no response exists for the API. The second
        // test expects the failure text in that case.
        if (answerJson != null) {
            Files.write(new File(dir, api + ".json").toPath(), answerJson.getBytes(StandardCharsets.UTF_8));
        }
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        // getApplication returns the Robolectric application. Every other call returns 0 for int,
        // false for boolean and null otherwise, because a proxy that returned null for a primitive
        // return type would throw a NullPointerException when the value is unboxed.
        ConfigManager.getInstance().setEnvParamsProvider((EnvParamsProvider) Proxy.newProxyInstance(
                ReportMenuPluginTest.class.getClassLoader(), new Class[]{EnvParamsProvider.class},
                (p, m, a) -> "getApplication".equals(m.getName()) ? RuntimeEnvironment.getApplication()
                        : m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null));
        Bundle param = new Bundle();
        param.putString("datasourceType", "im_cc");
        // getParam returns the bundle carrying datasourceType im_cc, and every other OpenContext
        // call returns null.
        OpenContext open = (OpenContext) Proxy.newProxyInstance(ReportMenuPluginTest.class.getClassLoader(),
                new Class[]{OpenContext.class}, (p, m, a) -> "getParam".equals(m.getName()) ? param : null);
        ReportMenuPlugin plugin = new ReportMenuPlugin();
        plugin.onCreate(new RuntimeContext(open));

        Message message = new Message();
        message.setCode(new MsgCode("m1"));
        message.setSender(Target.obtain("3", "2001"));
        MessageVO<Object> vo = new MessageVO<>();
        vo.originMessage = message;
        BubbleEvent<MessageVO<Object>> click = new BubbleEvent<>("event.message.msgflow.menuitem.click", vo);
        click.intArg0 = 10;
        // The plugin has to claim the click by returning true before any toast can be expected.
        assertTrue(plugin.handleEvent(click));
        // Polls at most 300 times with a 10 ms sleep, about three seconds in all, and idles the
        // main looper each round so a toast posted to it gets run. The loop stops as soon as any
        // toast text exists.
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns null if no toast appeared in that time, which then fails the caller's
        // assertEquals.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theServersAnswerIsShown() throws Exception {
        assertEquals("已收到", reportAndToast("{\"api\":\"mtop.taobao.wireless.amp2.im.message.report\",\"v\":\"1.0\","
                + "\"ret\":[\"SUCCESS::ok\"],\"data\":{\"message\":\"已收到\"}}"));
    }

    @Test
    public void aFailedReportSaysSo() throws Exception {
        assertEquals("举报失败，请稍后再试", reportAndToast(null));
    }
}
