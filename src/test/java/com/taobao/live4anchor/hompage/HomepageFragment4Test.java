/*
 * Tests one card type of HomepageFragment4, hosted in a bare FragmentActivity. The canned
 * homepage.get reply holds a single excellentCases card with three cases. The test polls the main
 * looper until a tv_title_left view exists, then finds its tv_title_right sibling two parents up.
 * It checks that the first two cases share one banner page.
 */
package com.taobao.live4anchor.hompage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.taobao.live4anchor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The oldest home tab (no place in the program picks it; shown in a plain host): an excellent-cases card from
 *  the card list answer shows its cases two to a banner page. */
@RunWith(RobolectricTestRunner.class)
public class HomepageFragment4Test {

    @After
    public void clearResponses() {
        System.clearProperty("mtop.responses");
    }

    @Test
    public void excellentCasesCardShowsTwoCasesAPage() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        // Three cases: case-a and case-b fill the first page of two, and case-c would fall on a
        // second page, which is not checked.
        Files.write(new File(dir, "mtop.taobao.hector.anchor.homepage.get.json").toPath(),
                ("{\"api\":\"mtop.taobao.hector.anchor.homepage.get\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                        + "\"data\":{\"data\":[{\"api\":\"excellentCases\",\"card\":{\"title\":\"t\",\"data\":{\"list\":"
                        + "[{\"title\":\"case-a\"},{\"title\":\"case-b\"},{\"title\":\"case-c\"}]}}}]}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomepageFragment4 fragment = new HomepageFragment4();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        TextView left = null;
        // Stops once a left title view exists, after about 3 seconds at most. findViewById returns
        // the first match in a depth-first search, taken here as the first page's left title.
        for (int i = 0; i < 300 && left == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            left = fragment.getView().findViewById(R.id.tv_title_left);
        }
        // Goes up two levels to the view holding both halves of the page, so right is looked up in
        // the same page as left.
        TextView right = ((android.view.View) left.getParent().getParent()).findViewById(R.id.tv_title_right);
        assertEquals("case-a", left.getText().toString());
        assertEquals("case-b", right.getText().toString());
    }
}
