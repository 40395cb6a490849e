/*
 * Initializes AppContext2 with the Robolectric application, writes a require.json containing an
 * empty dependence array into a temporary folder, and asks DependencyLoader for the dependencies
 * of effect.json in that folder. Only require.json is written; effect.json itself is never
 * created. The listener maps onReset to "ready" and onMaterialSelected to "failed".
 */
package com.taobao.tixel.himalaya.business.word.effect;

import static org.junit.Assert.assertEquals;

import com.taobao.tixel.himalaya.business.AppConfig;
import com.taobao.tixel.himalaya.business.AppContext2;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DependencyLoaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void anEffectWithAnEmptyDependenceListIsReadyAtOnce() throws Exception {
        AppContext2.init(new AppConfig(RuntimeEnvironment.getApplication()));
        Files.write(tmp.newFile("require.json").toPath(), "{\"dependence\":[]}".getBytes(StandardCharsets.UTF_8));
        final List<String> heard = new ArrayList<>();
        new DependencyLoader(null).loadDependencies(new File(tmp.getRoot(), "effect.json").getPath(), new EffectPanelListener() {
            @Override
            public void onReset() {
                heard.add("ready");
            }

            @Override
            public void onMaterialSelected(String errorCode, String errorMsg) {
                heard.add("failed");
            }
        });
        // This is checked right after the call, with no looper idling or waiting. An empty
        // dependence list must therefore be reported synchronously and exactly once, with no
        // failure alongside it.
        assertEquals("[ready]", heard.toString());
    }
}
