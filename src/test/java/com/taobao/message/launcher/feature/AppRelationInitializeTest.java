/*
 * Checks that injecting the app-relation setup for one user and channel registers an
 * AppRelationService in the GlobalContainer. A forced remote fetch then turns a canned mtop
 * response into relations, and a forced local fetch afterwards returns the stored app. The
 * environment is faked in two ways: a proxy EnvParamsProvider, and a directory of JSON responses
 * named after their api, whose path goes into the system property "mtop.responses". tearDown
 * clears both so later tests in the same JVM do not inherit them.
 */
package com.taobao.message.launcher.feature;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.message.datasdk.ext.relation.apprelation.AppRelation;
import com.taobao.message.datasdk.ext.relation.apprelation.AppRelationService;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.kit.util.Env;
import com.taobao.message.service.inter.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Result;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The app switches service the imba channel registers: pulled from the server, then kept locally. */
@RunWith(RobolectricTestRunner.class)
public class AppRelationInitializeTest {

    @After
    public void tearDown() {
        // Removes the responses-directory property so no other test reads these canned responses.
        System.clearProperty("mtop.responses");
        // ConfigManager is a shared singleton, so the proxy provider installed by the test must be
        // dropped here.
        ConfigManager.getInstance().setEnvParamsProvider(null);
    }

    @Test
    public void theServersSwitchesAreStoredAndThenServedLocally() throws Exception {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // The proxy answers getApplication with the Robolectric application, any int-returning
        // method with 0, any boolean-returning method with false and everything else with null, so
        // no real environment setup is needed.
        ConfigManager.getInstance().setEnvParamsProvider((EnvParamsProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EnvParamsProvider.class}, (p, m, a) -> "getApplication".equals(m.getName()) ? RuntimeEnvironment.getApplication()
                        : m.getReturnType() == int.class ? 0
                        : m.getReturnType() == boolean.class ? false : null));
        File dir = Files.createTempDirectory("mtop").toFile();
        String api = "imba.sync2.setting.rebase";
        // The file name is the api plus ".json". Its data holds one relation of group "7" for
        // appId "app1" with status 1, the values the asserts below expect.
        Files.write(new File(dir, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"dataProtocols\":[{\"body\":{\"typeData\":{\"groupType\":\"7\",\"appList\":[{\"appId\":\"app1\",\"status\":1}]}}}],"
                + "\"syncData\":{\"syncNamespace\":\"1\",\"syncDataType\":\"imbaCmd\",\"syncId\":\"5\"}}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());

        try {
            AppRelationInitialize.inject("rel-user", "imba");
        } catch (UnsatisfiedLinkError expected) {
            // the sync SDK's handlers, registered last, are native; the services stand before them
        }
        // Looked up with the same identifier and channel passed to inject, so the lookup only
        // succeeds if inject registered the service before it failed.
        AppRelationService service = GlobalContainer.getInstance().get(AppRelationService.class, "rel-user", "imba");
        List<AppRelation> remote = new ArrayList<>();
        // A forced remote fetch answers asynchronously, so the results are gathered into a list
        // that the loop below polls.
        service.listAllAppRelations(FetchStrategy.FORCE_REMOTE, collect(remote));
        // Polls at most 300 times with a 10 ms sleep each round, giving the remote answer about
        // three seconds, and stops as soon as any relation has arrived.
        for (int i = 0; i < 300 && remote.isEmpty(); i++) {
            Thread.sleep(10);
            // Draining the main looper runs callbacks that were posted to it while the test thread
            // slept.
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<AppRelation> local = new ArrayList<>();
        // No polling follows this local read, so the asserts rely on its answer being delivered
        // before they run.
        service.listAllAppRelations(FetchStrategy.FORCE_LOCAL, collect(local));

        assertEquals(1, remote.size());
        assertEquals("7", remote.get(0).getGroupType());
        assertEquals(1, local.size());
        assertEquals("app1", local.get(0).getAppId());
        assertEquals(1, local.get(0).getStatus());
    }

    /**
     * Returns a callback that appends each delivered result's data to the given list. Completion
     * and errors are ignored, so a failed fetch shows up only as an empty list in the asserts.
     */
    private static DataCallback<Result<List<AppRelation>>> collect(List<AppRelation> into) {
        return new DataCallback<Result<List<AppRelation>>>() {
            @Override
            public void onData(Result<List<AppRelation>> result) {
                into.addAll(result.getData());
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object errorData) {
            }
        };
    }
}
