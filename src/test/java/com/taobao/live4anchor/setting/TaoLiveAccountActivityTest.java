/*
 * Checks the account page and its nick editor. With nobody signed in, the account page, which the
 * manifest must resolve, finishes right after setup. The nick editor starts with nick "old" and
 * gets a canned successful reply to the name-update API through mtop.responses, plus a default
 * network adapter. After save, it must finish with RESULT_OK and the new nick in its result
 * intent. The after-hook clears the property.
 */
package com.taobao.live4anchor.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.taobao.live4anchor.R;
import com.taobao.pelrerix_opensdk.defaultAdapter.NetworkAdapter;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The account page and its nick editor, as the manifest declares them. */
@RunWith(RobolectricTestRunner.class)
public class TaoLiveAccountActivityTest {

    @After
    public void clearResponses() {
        System.clearProperty("mtop.responses");
    }

    @Test
    public void withNobodySignedInTheAccountPageAsksForLoginAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaoLiveAccountActivity.class);
        // A non-null resolve result shows that the manifest declares the page.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));

        Activity activity = Robolectric.buildActivity(TaoLiveAccountActivity.class, intent).setup().get();

        // isFinishing being true right after setup means the page closed itself during its
        // start-up steps.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSavedNickGoesBackToTheAccountPage() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        String api = "mtop.taobao.dreamweb.anchor.setting.update.name";
        // A reply with result true is a successful name update.
        Files.write(new File(dir, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"result\":true}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        // Gives the live SDK a network adapter so that the save request has a way out.
        TLiveAdapter.getInstance().setNetworkAdapter(new NetworkAdapter());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaoLiveNickActivity.class).putExtra("nick", "old");
        Activity activity = Robolectric.buildActivity(TaoLiveNickActivity.class, intent).setup().get();
        EditText nick = activity.findViewById(R.id.et_nick);
        // The nick extra prefills the edit field.
        assertEquals("old", nick.getText().toString());

        nick.setText("new");
        activity.findViewById(R.id.tv_save).performClick();
        // Polls up to 300 rounds of 10 ms until the editor finishes after the save reply.
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result intent carries the edited nick under the same "nick" key that the editor was
        // started with.
        assertEquals("new", shadow.getResultIntent().getStringExtra("nick"));
    }
}
