/*
 * Opens UmiTNodePublishActivity through an explicit intent and checks the page it builds: the
 * action bar title, a TNodeView placed in the template container, and the loading view hidden. It
 * then calls the globally registered UmiTNodeTPModule through TNodeEngine to prove the activity
 * registered it. A cover change without videoPath is expected to fail with invalid_params.
 */
package com.taobao.umipublish.tnode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeView;
import com.taobao.umipublish.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UmiTNodePublishActivityTest {

    /**
     * The publish page, opened through its manifest declaration without a server render, shows its
     * template view; the plain engine lays nothing out, so the loading outline goes away. The page has
     * registered its modules: the taopai module answers a cover change without a video as invalid.
     */
    @Test
    public void opensRendersTheTemplateAndRegistersItsModules() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UmiTNodePublishActivity.class)
                .setData(Uri.parse("https://h5.m.taobao.com/umi/publish.html?dis_render=1&tnodeUrl=https%3A%2F%2Ft%2Fp.json"));
        ActivityController<UmiTNodePublishActivity> controller =
                Robolectric.buildActivity(UmiTNodePublishActivity.class, intent).setup();
        UmiTNodePublishActivity activity = controller.get();
        // The expected title is the literal string 发布, meaning publish.
        assertEquals("发布", activity.getSupportActionBar().getTitle().toString());
        ViewGroup container = activity.findViewById(R.id.fl_tnode_container);
        assertTrue(container.getChildAt(0) instanceof TNodeView);
        assertEquals(View.GONE, activity.findViewById(R.id.umi_publish_loading_view).getVisibility());

        final String[] failed = new String[1];
        // callGlobalModule returns true when the named module and method are found. Only a ratio
        // is passed, with no videoPath, so the call itself is expected to fail through onFail.
        assertTrue(TNodeEngine.callGlobalModule("UmiTNodeTPModule", "changeVideoCover",
                new TNodeActionService.TNodeModuleActionContext(new TNodeEngine(activity), JSON.parseObject("{\"ratio\":\"1:1\"}"),
                        new TNodeActionService.IActionServiceCallback() {
                            @Override
                            public void onSuccess(TNodeActionService.TNodeModuleActionContext context, Object result) {
                            }

                            @Override
                            public void onFail(TNodeActionService.TNodeModuleActionContext context,
                                               TNodeActionService.ActionServiceError error) {
                                failed[0] = error.errorCode;
                            }
                        })));
        assertEquals("invalid_params", failed[0]);
        // Runs pause, stop and destroy in order, so the activity is torn down before the next
        // test.
        controller.pause().stop().destroy();
    }
}
