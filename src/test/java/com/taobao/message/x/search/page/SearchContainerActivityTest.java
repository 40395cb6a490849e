/*
 * Runs SearchContainerActivity under Robolectric. The tests check four things: the service hub
 * finds the search layer, the page shows a SearchFragment whose view gets an EditText search bar,
 * the MPMSearchModule the page registers opens a new search page with a keyword, and a recreated
 * page holds exactly one SearchFragment. Before building the activity, each test installs a
 * dynamic-proxy EnvParamsProvider in the ConfigManager singleton and sets it back to null at the
 * end. Because part of the loading runs off the main thread, the tests poll by sleeping 20 ms and
 * then idling the main looper, up to 100 times (about 2 s).
 */
package com.taobao.message.x.search.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.dynamic.transform.ServiceHubTransformer;
import com.taobao.message.x.search.component.SearchFragment;
import com.taobao.message.x.search.component.WeexSearchLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.provider.EnvParamsProvider;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.message.x.search.component.WeexSearchModule;

import io.reactivex.Observable;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchContainerActivityTest {

    @Test
    public void theSearchPageShowsItsSearchBarFromTheLayerTheHubFinds() throws Exception {
        // An empty class pool makes the hub resolve WeexSearchLayer.NAME through its own lookup.
        ClassPool.instance().removeAll();
        Class<? extends IComponentized> found = Observable.just(WeexSearchLayer.NAME)
                .compose(new ServiceHubTransformer<IComponentized>(RuntimeEnvironment.getApplication()))
                .blockingFirst();
        assertEquals(WeexSearchLayer.class, found);

        // the message kit's environment (online, type 0), which the SDK's global start would give
        ConfigManager.getInstance().setEnvParamsProvider((EnvParamsProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EnvParamsProvider.class}, (p, m, a) -> "getApplication".equals(m.getName()) ? RuntimeEnvironment.getApplication()
                        : m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null));
        // setup drives the activity through create, start and resume.
        SearchContainerActivity activity = Robolectric.buildActivity(SearchContainerActivity.class).setup().get();
        Fragment fragment = null;
        // The fragment appears asynchronously. Sleeping lets background work advance, and idling
        // runs whatever it posted to the main thread.
        for (int i = 0; i < 100 && fragment == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            fragment = activity.getSupportFragmentManager().findFragmentById(com.taobao.message.x.search.R.id.container);
        }
        assertTrue(fragment instanceof SearchFragment);
        // The search layer assembles its bar on the main thread once both children load.
        android.view.View bar = null;
        // Same polling as above, now waiting for the view with id search inside the fragment's
        // view.
        for (int i = 0; i < 100 && bar == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            bar = fragment.getView().findViewById(com.taobao.message.x.search.R.id.search);
        }
        assertTrue(bar instanceof android.widget.EditText);
        // Clears the singleton's provider so later tests don't see it.
        ConfigManager.getInstance().setEnvParamsProvider(null);
    }

    @Test
    public void theSearchModuleThePageRegistersOpensANewSearchPage() throws Exception {
        // The proxy answers getApplication with the test application, methods returning int with
        // 0, methods returning boolean with false, and every other method with null.
        ConfigManager.getInstance().setEnvParamsProvider((EnvParamsProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EnvParamsProvider.class}, (p, m, a) -> "getApplication".equals(m.getName()) ? RuntimeEnvironment.getApplication()
                        : m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null));
        SearchContainerActivity activity = Robolectric.buildActivity(SearchContainerActivity.class).setup().get();
        // The page registers the module under the name its weex pages require.
        WeexSearchModule module = (WeexSearchModule) WXSDKEngine.getModuleClass("MPMSearchModule").newInstance();
        // Binds the module to this activity's context so the new page opens in it.
        module.mWXSDKInstance = new WXSDKInstance(activity);
        List<Object> answers = new ArrayList<>();
        JSONObject args = new JSONObject();
        args.put("keyword", "shoes");
        // The callback records the "result" field of each reply; keep-alive replies are ignored.
        module.openNewSearchPage(args, new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(((JSONObject) data).getString("result"));
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
            }
        });
        // Runs the posted fragment work and the callback before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("success", answers.get(0));
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(com.taobao.message.x.search.R.id.container);
        // The fragment now in the container carries the requested keyword in its arguments under
        // KEY_KEYWORD.
        assertEquals("shoes", shown.getArguments().getString(WeexSearchLayer.KEY_KEYWORD));
        ConfigManager.getInstance().setEnvParamsProvider(null);
    }

    @Test
    public void aRecreatedSearchPageShowsOneSearchFragment() throws Exception {
        ConfigManager.getInstance().setEnvParamsProvider((EnvParamsProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EnvParamsProvider.class}, (p, m, a) -> "getApplication".equals(m.getName()) ? RuntimeEnvironment.getApplication()
                        : m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null));
        org.robolectric.android.controller.ActivityController<SearchContainerActivity> controller =
                Robolectric.buildActivity(SearchContainerActivity.class).setup();
        // Waits until some fragment has been added, so the recreation below restores saved state
        // that contains one.
        for (int i = 0; i < 100 && controller.get().getSupportFragmentManager().getFragments().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // e.g. a rotation: the restored search page must not get a second one added over it
        controller.recreate();
        int count = 0;
        // A fixed 25 rounds (about 0.5 s) rather than a condition, because a duplicate fragment
        // could turn up late.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only SearchFragment instances are counted; any other fragment is ignored.
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchFragment) {
                count++;
            }
        }
        assertEquals(1, count);
        ConfigManager.getInstance().setEnvParamsProvider(null);
    }
}
