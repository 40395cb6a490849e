/*
 * Runs MoreLiveBusiness.getMoreLive against a canned mtop reply and checks that the listener's out
 * object is the parsed slide-right response. The reply is a JSON file in a temporary folder whose
 * path is set in MtopBuilder.RESPONSES_PROPERTY. With the default network adapter and config
 * installed in TLiveAdapter, the request is answered from that file. The answer arrives
 * asynchronously, so the test polls while idling the main looper.
 */
package com.taobao.taolive.room.business.morelive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.pelrerix_opensdk.defaultAdapter.MiniConfigFactory;
import com.taobao.pelrerix_opensdk.defaultAdapter.NetworkAdapter;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import mtopsdk.mtop.intf.MtopBuilder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The slide-right request hands its answer to the listener with the recommended lives read out. */
@RunWith(RobolectricTestRunner.class)
public class MoreLiveBusinessTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private MtopMediaplatformLiveSlideRightResponse answer;

    @After
    public void clear() {
        // The property and both adapters are process-wide; resetting them keeps this folder's
        // replies away from later tests.
        System.clearProperty(MtopBuilder.RESPONSES_PROPERTY);
        TLiveAdapter.getInstance().setNetworkAdapter(null);
        TLiveAdapter.getInstance().setLiveConfig(null);
    }

    @Test
    public void slideRightAnswerCarriesRecommendedLives() throws Exception {
        // The file is named after the API with .json added. Its data nests
        // liveRecommend.videoList, whose first entry carries topicStat.visitNum 42.
        Files.write(new File(dir.getRoot(), "mtop.mediaplatform.live.slide.right.json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"liveRecommend\":{\"videoList\":"
                        + "[{\"liveId\":\"7\",\"title\":\"t\",\"topicStat\":{\"visitNum\":42}}]}}}")
                        .getBytes(StandardCharsets.UTF_8));
        System.setProperty(MtopBuilder.RESPONSES_PROPERTY, dir.getRoot().getPath());
        TLiveAdapter.getInstance().setNetworkAdapter(new NetworkAdapter());
        TLiveAdapter.getInstance().setLiveConfig(new MiniConfigFactory());

        new MoreLiveBusiness(new INetworkListener() {
            @Override
            public void onSuccess(int requestType, NetResponse response, NetBaseOutDo outDo, Object handler) {
                // Only success is recorded, so an error leaves answer null and the final assertion
                // fails with a NullPointerException.
                answer = (MtopMediaplatformLiveSlideRightResponse) outDo;
            }

            @Override
            public void onError(int requestType, NetResponse response, Object handler) {
            }

            @Override
            public void onSystemError(int requestType, NetResponse response, Object handler) {
            }
        }).getMoreLive("7", Collections.<String, String>emptyMap());
        // Up to 25 rounds of 20 ms, about half a second. Each idle runs the callbacks posted to
        // the main looper, and the loop stops as soon as answer is set.
        for (int i = 0; i < 25 && answer == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The 42 traces straight from the canned JSON through parsing into the typed response.
        assertEquals(42, answer.getData().liveRecommend.videoList.get(0).topicStat.visitNum);
    }
}
