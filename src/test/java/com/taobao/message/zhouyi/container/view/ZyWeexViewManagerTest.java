package com.taobao.message.zhouyi.container.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.zhouyi.R;
import com.taobao.message.zhouyi.container.model.ZyDomainModel;
import com.taobao.message.zhouyi.databinding.view.layout.PlaceholderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The zhouyi weex view container in a plain host (no file makes one). */
@RunWith(RobolectricTestRunner.class)
public class ZyWeexViewManagerTest {

    @Test
    public void theContainersStubIsReplacedByTheBoundWeexPlaceholder() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ZyWeexParams params = new ZyWeexParams();
        params.context = host;
        params.height = 300;
        params.wxURL = "https://example.com/card.js";
        ViewGroup container = (ViewGroup) ZyWeexViewManager.createZyWeexView(params);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(300, container.getLayoutParams().height);
        assertEquals(1, container.getChildCount());
        View inflated = container.getChildAt(0);
        ZyWeexView stub = (ZyWeexView) inflated.getTag(R.id.zy_stub_tag);
        assertTrue(inflated.findViewById(R.id.zy_placeholder) instanceof PlaceholderLayout);
        // the bound placeholder's data: the weex model of the bundle (ZyFragmentTest shows its WeexLayout)
        assertEquals(params.wxURL, ((ZyDomainModel) stub.getDomainModel()).getZyModel().zyWeexModel.weexBundleUrl.get());
    }
}
