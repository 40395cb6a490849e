/*
 * Shows a FloatWeexFragment as a dialog in a bare Robolectric activity and checks two effects.
 * Showing it registers OnionWeexModule with the Weex engine under WX_ONION_MODULE_NAME. Clicking
 * its back button reports onBack and then onDismiss to the callback added before show.
 */
package com.taobao.umipublish.biz.weex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.taobao.umipublish.R;
import com.taobao.weex.WXSDKEngine;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatWeexFragmentTest {
    @Test
    public void floatWeexPageRegistersItsModuleAndItsBackButtonClosesIt() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FloatWeexFragment fragment = new FloatWeexFragment();
        Bundle args = new Bundle();
        // The Weex page URL reaches the fragment only through its arguments, under KEY_WX_URL.
        args.putString(FloatWeexFragment.KEY_WX_URL, "https://h5.m.taobao.com/umi/topic.js?wh_weex=true");
        fragment.setArguments(args);
        final List<String> heard = new ArrayList<>();
        fragment.addFloatWeexCallback(new FloatWeexFragment.OnFloatWeexCallback() {
            public void onDismiss() {
                heard.add("dismiss");
            }

            public void onBack() {
                heard.add("back");
            }
        });
        fragment.show(host.getSupportFragmentManager(), FloatWeexFragment.TAG);
        // show only queues a transaction; executing it runs the fragment's lifecycle, so its view
        // and the module registration exist before the assertions.
        host.getSupportFragmentManager().executePendingTransactions();
        assertEquals(OnionWeexModule.class, WXSDKEngine.getModuleClass(FloatWeexFragment.WX_ONION_MODULE_NAME));

        fragment.getView().findViewById(R.id.btn_back).performClick();
        host.getSupportFragmentManager().executePendingTransactions();
        // Work posted to the main thread while closing runs here, before the heard list is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Order matters: the back notification must come before the dismiss notification.
        assertEquals(List.of("back", "dismiss"), heard);
    }
}
