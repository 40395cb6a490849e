/*
 * Starts PreviewActivity through its manifest entry with a preview URI that carries an encoded
 * script url and a module name. It checks the toast and that the activity stays open, then that
 * ActionService now fails an action of that module with NOT_SUPPORTED.
 */
package com.taobao.tao.flexbox.layoutmanager.actionservice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taobao.tao.flexbox.layoutmanager.actionservice.ActionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    /**
     * resolveActivity makes the test fail early if the activity is not declared. setup() runs
     * create, start and resume.
     */
    private static PreviewActivity open(String uri) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, PreviewActivity.class).setData(Uri.parse(uri));
        assertNotNull(context.getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    @Test
    public void moduleUrlWithModuleRegistersAPreviewModule() {
        // Uri.encode keeps the nested URL whole as a single value of the url parameter.
        PreviewActivity activity = open("preview://x?url=" + Uri.encode("http://h/m.js") + "&module=cart");
        assertEquals("注册模块只在预发环境有效", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // the module is now known to the dispatcher, which can't run it here
        StringBuilder code = new StringBuilder();
        // The arguments and context are null. onFail records the error code, and because the
        // assertion follows the call directly, the failure has to be reported synchronously.
        ActionService.getInstance().dispatchAction("cart.open", null, null, false, new ActionService.ActionCallback() {
            @Override
            public void onSuccess(ActionService.ActionContext context, Object result) {
            }

            @Override
            public void onFail(ActionService.ActionContext context, ActionService.ActionError error) {
                code.append(error.errorCode);
            }
        });
        assertEquals("NOT_SUPPORTED", code.toString());
    }
}
