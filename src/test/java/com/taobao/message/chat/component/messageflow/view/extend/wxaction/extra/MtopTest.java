/*
 * Runs Mtop.request for api mtop.card.action in two setups. In the first, the "mtop.responses"
 * system property points at a temporary folder holding a canned response file named after the api.
 * In the second the property is unset. The first must succeed and toast the general error text,
 * because the answer's data has apiKey general, code 1 and no message. The second must fail and
 * carry error info.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/** A card's mtop action: a general answer with code 1 and no message toasts the general error; a failed call carries its error. */
@RunWith(RobolectricTestRunner.class)
public class MtopTest {

    @After
    public void clearResponses() {
        // Clears the property after each test so the canned response cannot leak into the failure
        // case.
        System.clearProperty("mtop.responses");
    }

    @Test
    public void generalErrorWithoutMessageToastsTheGeneralText() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        // The canned answer succeeds at the call level (ret SUCCESS) but carries code 1 and no
        // message in its data.
        Files.write(new File(dir, "mtop.card.action.json").toPath(),
                "{\"api\":\"mtop.card.action\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],\"data\":{\"apiKey\":\"general\",\"code\":1}}"
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        Context context = RuntimeEnvironment.getApplication();

        // The data parameter is a JSON string naming the api, with params given as another JSON
        // string.
        ActionResult result = new Mtop().request(context,
                Collections.singletonMap("data", "{\"api\":\"mtop.card.action\",\"params\":\"{}\"}"), null);
        // The toast is shown from the main looper, so it is idled before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The call still counts as a success even though the data reports code 1.
        assertTrue(result.isSuccess());
        assertEquals(context.getString(R.string.alimp_common_mtop_general_error_msg),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void failedCallWithoutDataCarriesTheError() {
        // No response folder is set here, so there is no answer data and the request reports
        // failure.
        ActionResult result = new Mtop().request(RuntimeEnvironment.getApplication(),
                Collections.singletonMap("data", "{\"api\":\"mtop.card.action\",\"params\":\"{}\"}"), null);

        assertFalse(result.isSuccess());
        assertNotNull(result.getErrorInfo());
    }
}
