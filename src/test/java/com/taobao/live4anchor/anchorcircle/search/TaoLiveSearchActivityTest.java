/*
 * Tests the anchor search screen end to end with a canned reply. The test writes a version 2.0
 * search reply holding two accounts and registers the network, config, UT, application and login
 * adapters on the TLiveAdapter singleton. It then starts TaoLiveSearchActivity, calls search, and
 * polls until a SearchResultListFragment exists whose adapter holds two items. The @After method
 * clears the property and unsets each adapter, because the singleton outlives the test.
 */
package com.taobao.live4anchor.anchorcircle.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.taobao.live4anchor.adapterImpl.application.AnchorApplicationAdapter;
import com.taobao.live4anchor.adapterImpl.login.TaoLiveLogin;
import com.taobao.live4anchor.adapterImpl.ut.UTAdapter;
import com.taobao.pelrerix_opensdk.defaultAdapter.MiniConfigFactory;
import com.taobao.pelrerix_opensdk.defaultAdapter.NetworkAdapter;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The anchor search (with the live SDK adapters that AdapterInit registers): a search lists the accounts of the reply. */
@RunWith(RobolectricTestRunner.class)
public class TaoLiveSearchActivityTest {

    @After
    public void clear() {
        System.clearProperty("mtop.responses");
        // TLiveAdapter.getInstance() is shared by every test in the JVM, so each adapter set by
        // the test is reset to null here.
        TLiveAdapter.getInstance().setNetworkAdapter(null);
        TLiveAdapter.getInstance().setLiveConfig(null);
        TLiveAdapter.getInstance().setUTAdapter(null);
        TLiveAdapter.getInstance().setApplicationAdapter(null);
        TLiveAdapter.getInstance().setLoginAdapter(null);
    }

    @Test
    public void searchListsTheAccountsOfTheReply() throws Exception {
        File dir = Files.createTempDirectory("mtop").toFile();
        String api = "mtop.taobao.hector.anchor.moments.search";
        // Unlike the 1.0 envelopes in the other tests, this reply uses version 2.0. It has one
        // accountLive block with totalSearchCount 2 and two liveSearchInfos entries.
        Files.write(new File(dir, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"2.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":{\"searchDatas\":[{\"type\":\"accountLive\",\"totalSearchCount\":\"2\",\"liveSearchInfos\":["
                + "{\"accountName\":\"小明\",\"fansNum\":\"12\"},{\"accountName\":\"小红\",\"fansNum\":\"3\"}]}]}}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        // The adapters are registered before the activity is built, so they are in place when it
        // starts and when search runs.
        TLiveAdapter.getInstance().setNetworkAdapter(new NetworkAdapter());
        TLiveAdapter.getInstance().setLiveConfig(new MiniConfigFactory());
        TLiveAdapter.getInstance().setUTAdapter(new UTAdapter());
        TLiveAdapter.getInstance().setApplicationAdapter(new AnchorApplicationAdapter());
        TLiveAdapter.getInstance().setLoginAdapter(new TaoLiveLogin());

        TaoLiveSearchActivity activity = Robolectric.buildActivity(TaoLiveSearchActivity.class).setup().get();
        activity.search("小");
        SearchResultListFragment list = null;
        // The result fragment is looked up again each round, since it may appear only after the
        // reply. The loop stops once its adapter has at least two items, or after about 3 seconds.
        for (int i = 0; i < 300 && (list == null || list.mListAdapter == null || list.mListAdapter.getItemCount() < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            // Scans every attached fragment, and if several match, the last one found is kept.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof SearchResultListFragment) {
                    list = (SearchResultListFragment) f;
                }
            }
        }

        // If no result fragment ever appeared, list is still null here and the test ends with a
        // NullPointerException instead of an assertion message.
        assertEquals(2, list.mListAdapter.getItemCount());
    }
}
