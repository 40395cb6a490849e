package com.taobao.message.container.dynamic.container;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.taobao.message.container.common.custom.lifecycle.PageLifecycleDispatcher;
import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The container's params: intent extras, then the init params; URL query values only fill keys still missing. */
@RunWith(RobolectricTestRunner.class)
public class DynamicContainerParamsTest {

    @Test
    public void extrasAndInitParamsWinOverTheUrlQuery() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.example/chat?a=2&b=3&c=4"));
        intent.putExtra("a", "1");
        Activity activity = Robolectric.buildActivity(Activity.class, intent).create().get();
        DynamicContainer container = new DynamicContainer(activity, "chat", new PageLifecycleDispatcher());

        Bundle init = new Bundle();
        init.putString("c", "init");
        container.setInitParams(init);
        Bundle params = container.getParam();

        assertEquals("1", params.getString("a"));
        assertEquals("3", params.getString("b"));
        assertEquals("init", params.getString("c"));
        assertEquals("chat", params.getString("identifier"));
    }
}
