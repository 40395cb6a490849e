/*
 * Builds dynamic containers on Robolectric activities and checks how their params are assembled
 * and what launch reads. Intent extras and init params override URL query values, and the
 * constructor's identifier is added to the params. A launch without presenters consults the config
 * provider under the page name. Params from a presenter's beforeParse are merged alongside the
 * intent extras.
 */
package com.taobao.message.container.dynamic.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.taobao.message.container.common.custom.lifecycle.PageLifecycleDispatcher;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.ConfigurableInfoProvider;
import com.taobao.message.kit.util.Env;

import io.reactivex.Observable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The container's params: intent extras, then the init params; URL query values only fill keys still missing. */
@RunWith(RobolectricTestRunner.class)
public class DynamicContainerParamsTest {

    @Test
    public void extrasAndInitParamsWinOverTheUrlQuery() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // The URL query supplies a, b and c, so each key can be overridden from a different
        // source.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.example/chat?a=2&b=3&c=4"));
        intent.putExtra("a", "1");
        Activity activity = Robolectric.buildActivity(Activity.class, intent).create().get();
        DynamicContainer container = new DynamicContainer(activity, "chat", new PageLifecycleDispatcher());

        Bundle init = new Bundle();
        init.putString("c", "init");
        // Init params are set before getParam, which is what lets c come from them rather than
        // from the query.
        container.setInitParams(init);
        Bundle params = container.getParam();

        // a comes from the extra rather than the query, b is only in the query, c comes from the
        // init params rather than the query, and identifier is the name passed to the constructor.
        assertEquals("1", params.getString("a"));
        assertEquals("3", params.getString("b"));
        assertEquals("init", params.getString("c"));
        assertEquals("chat", params.getString("identifier"));
    }

    @Test
    public void launchWithoutPresentersReadsThePageConfig() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class, new Intent()).create().get();
        DynamicContainer container = new DynamicContainer(activity, "chat", new PageLifecycleDispatcher());
        List<String> asked = new ArrayList<>();
        // The current provider is saved so the finally block can put it back and later tests see
        // the original.
        ConfigurableInfoProvider before = ConfigManager.getInstance().getConfigurableInfoProvider();
        ConfigManager.getInstance().setConfigurableInfoProvider(new ConfigurableInfoProvider() {
            @Override
            public void registerConfigUpdateListener(String group, ConfigurableInfoUpdateListener listener) {
            }

            @Override
            public <T> T getConfig(String group, String key, T defaultValue) {
                asked.add(key);
                // Returning the default value keeps launch on its defaults while still recording
                // each key it asks for.
                return defaultValue;
            }
        });
        try {
            container.launch("page_chat");
        } finally {
            ConfigManager.getInstance().setConfigurableInfoProvider(before);
        }

        // Launching without custom presenters looks up a config keyed by the page name.
        assertTrue(asked.contains("page_chat"));
    }

    @Test
    public void presenterParamsReachTheParamsWhenTheIntentHasExtras() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent();
        intent.putExtra("a", "1");
        Activity activity = Robolectric.buildActivity(Activity.class, intent).create().get();
        DynamicContainer container = new DynamicContainer(activity, "chat", new PageLifecycleDispatcher());
        Bundle fromPresenter = new Bundle();
        fromPresenter.putString("p", "2");
        // The presenter is a dynamic proxy: beforeParse emits a bundle holding p, and every other
        // method returns null.
        container.addCustomPresenter((CustomPresenter) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{CustomPresenter.class},
                (proxy, m, args) -> m.getName().equals("beforeParse") ? Observable.just(fromPresenter) : null));
        container.launch("page_chat");

        // After launch the params hold both the intent extra and the presenter's value.
        assertEquals("1", container.getParam().getString("a"));
        assertEquals("2", container.getParam().getString("p"));
    }
}
