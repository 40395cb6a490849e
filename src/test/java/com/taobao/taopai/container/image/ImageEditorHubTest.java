/*
 * Drives the image editor's module hub end to end in a Robolectric activity. It builds a session
 * from a one-page image provider wrapped in a DelegatingProvider and registers a recording plugin
 * under the image editor module name. It then adds the hub module taken from the default image
 * customizer. After the main looper idles, it checks the action bar title and the six tool
 * entries, clicks the fifth, and polls the recorded plugin commands for a showCustomModule request
 * and a showOverlayModule request for Tag.
 */
package com.taobao.taopai.container.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.container.edit.EditorController;
import com.taobao.taopai.container.edit.EditorPluginHub;
import com.taobao.taopai.container.edit.comprovider.DelegatingProvider;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.plugin.PluginHandler;
import com.taobao.taopai.custom.CustomizerManager;
import com.taobao.taopai.custom.imp.defaultCustom.customizer.imageedit.DefaultImageEditorCustomizer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorHubTest {

    @Test
    public void hubListsTheImageToolsAndOpensTheChosenOne() throws Exception {
        AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
        // The image page's pager, which the hub moves up above its toolset.
        FrameLayout page = new FrameLayout(host);
        View pager = new View(host);
        pager.setId(R.id.ly_image_edit_viewpager);
        page.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        host.setContentView(page);

        // The supply and provider come from ImagePanelsTest; the supply's path is left null here,
        // and the provider hands the supply to the session through its CompositorContext.
        ImagePanelsTest.OnePageSupply supply = new ImagePanelsTest.OnePageSupply();
        ImagePanelsTest.ImageProvider image = new ImagePanelsTest.ImageProvider();
        image.compositor.setSupply(supply);
        DelegatingProvider provider = new DelegatingProvider();
        provider.setDelegate(image);
        EditorPluginHub hub = new EditorPluginHub(null, null, provider);
        // Copy-on-write, so the polling loop below can iterate while handle may still be appending
        // commands, without a ConcurrentModificationException.
        List<Object> commands = new CopyOnWriteArrayList<>();
        // Records each command payload and never calls the callback; the test only inspects what
        // was asked for.
        hub.addPlugin(new PluginHandler() {
            public void handle(Object data, Callback callback) {
                commands.add(data);
            }
            public String getPluginName() {
                return PLUGIN_IMAGE_EDITOR_MODULE;
            }
        });
        EditorController session = hub.createEditor();

        // As the image editor page does: the params pick the customizers, then the image editor module
        // manager takes its hub from the image customizer under "customizer_hub".
        TaopaiParams params = new TaopaiParams();
        CustomizerManager.getInstance().updateParams(params);
        CustomModule module = new DefaultImageEditorCustomizer().getModule("customizer_hub");
        module.setSession(session).setParams(params);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, module.getFragment()).commitNow();
        // Runs the posted main-thread work so the hub's layout, title and overlay requests happen
        // before the asserts.
        ShadowLooper.idleMainLooper();

        // The supply reports one page at index 0, which the title is expected to show as 1/1.
        assertEquals("1/1", host.getSupportActionBar().getTitle().toString());
        LinearLayout tools = host.findViewById(R.id.ly_taopai_image_toolset);
        assertEquals(6, tools.getChildCount());
        // Index 4 is the fifth of the six entries.
        TextView goods = (TextView) tools.getChildAt(4);
        assertEquals("商品", goods.getText().toString());

        goods.performClick();
        Map<String, Object> shown = null;
        // Waits up to 100 polls of 20 ms, about two seconds, for the click's command; if none
        // arrives, shown stays null and the test fails on the next access.
        for (int i = 0; i < 100 && shown == null; i++) {
            Thread.sleep(20);
            for (Object c : commands) {
                // Each payload is expected to be a map keyed by "action".
                Map<String, Object> m = (Map<String, Object>) c;
                if ("showCustomModule".equals(m.get("action"))) {
                    shown = m;
                }
            }
        }
        assertEquals("Tag", shown.get("module_name"));
        assertTrue(((Bundle) shown.get("module_bundle")).getBoolean("good_mode"));
        // The tag and paster overlays were asked for by themselves, once the toolset was laid out.
        boolean tagOverlay = false;
        for (Object c : commands) {
            Map<String, Object> m = (Map<String, Object>) c;
            tagOverlay |= "showOverlayModule".equals(m.get("action")) && "Tag".equals(m.get("module_name"));
        }
        assertTrue(tagOverlay);
    }
}
