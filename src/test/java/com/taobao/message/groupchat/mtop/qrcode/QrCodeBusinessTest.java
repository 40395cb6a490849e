/*
 * Prepares a canned response file named after the QR code API in a temporary folder and points the
 * "mtop.responses" system property at that folder. It also gives ConfigManager a proxy
 * EnvParamsProvider, then calls QrCodeBusiness.getQrcode. The result arrives through onData, where
 * a one-element array catches it while the test idles the main looper. The @After method clears
 * both the property and the provider, since both are process-wide and would otherwise carry over
 * to later tests in the same JVM.
 */
package com.taobao.message.groupchat.mtop.qrcode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

/** A group's QR code call hands the server's code data on to its caller. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeBusinessTest {

    @After
    public void clearResponses() {
        System.clearProperty("mtop.responses");
        ConfigManager.getInstance().setEnvParamsProvider(null);
    }

    @Test
    public void qrCodeDataReachesTheCaller() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        String api = "mtop.taobao.wireless.amp2.im.qrcode.getGroupQrCodeInfo";
        // The file name is the API name plus ".json". The body carries the api, version "1.0", a
        // SUCCESS ret and the data whose codeKey and expiredTime are asserted at the end.
        Files.write(new File(dir, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"code\":\"c1\",\"codeKey\":\"k1\",\"expiredTime\":1700000000000}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // the host's parameters: the application, no access key, defaults elsewhere
        ConfigManager.getInstance().setEnvParamsProvider((EnvParamsProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EnvParamsProvider.class}, (p, m, a) -> m.getName().equals("getApplication") ? RuntimeEnvironment.getApplication()
                        : m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == int.class ? Integer.valueOf(0) : null));
        // The array lets the anonymous callback store the result while the local variable stays
        // effectively final.
        final MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponseData[] got = {null};

        QrCodeBusiness.getQrcode("g1", new DataCallback<MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponseData>() {
            @Override
            public void onData(MtopTaobaoWirelessAmp2ImQrcodeGetGroupQrCodeInfoResponseData data) {
                got[0] = data;
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(String domain, String errorCode, Object errorContext) {
            }
        });
        // Waits at most 300 rounds of 10 ms, about three seconds, idling the main looper each
        // round so a result posted there is delivered. onError is empty, so a failure leaves
        // got[0] null and the assertion below throws NullPointerException.
        for (int i = 0; i < 300 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("k1", got[0].getCodeKey());
        // The expiredTime 1700000000000 from the JSON comes back as a Long equal to that value.
        assertEquals(Long.valueOf(1700000000000L), got[0].getExpiredTime());
    }
}
