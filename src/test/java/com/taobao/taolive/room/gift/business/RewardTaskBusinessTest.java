/*
 * Checks how RewardTaskBusiness pays for a gift: it first asks the reward service for an out-order
 * id, then creates the reward task for the gift's task id. Each test writes canned replies, named
 * by API, into a fresh temporary folder. The shared listener stores what reaches it in answers:
 * the out object on success and the handler object on either error path. send starts one gift and
 * polls the main looper until something arrives.
 */
package com.taobao.taolive.room.gift.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gardelix.adapter.UserAccountAdapter;
import com.taobao.live4anchor.live.gift.viewmodel.GiftViewModel;
import com.taobao.pelrerix_opensdk.defaultAdapter.NetworkAdapter;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.INetDataObject;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/** A gift is paid for by a reward task, sent under an out-order id that the reward service makes first. */
@RunWith(RobolectricTestRunner.class)
public class RewardTaskBusinessTest {
    /**
     * Synchronized because the listener may fill the list from threads other than the test thread
     * that reads it.
     */
    private final List<Object> answers = Collections.synchronizedList(new ArrayList<>());
    private final INetworkListener listener = new INetworkListener() {
        public void onSuccess(int id, NetResponse response, NetBaseOutDo outDo, Object obj) {
            answers.add(outDo);
        }

        public void onError(int id, NetResponse response, Object obj) {
            answers.add(obj);
        }

        public void onSystemError(int id, NetResponse response, Object obj) {
            answers.add(obj);
        }
    };
    private File dir;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new folder, so a reply written by one test is absent in the next;
        // failedOrderIdFailsTheGift relies on that.
        dir = Files.createTempDirectory("mtop").toFile();
        System.setProperty("mtop.responses", dir.getAbsolutePath());
        TLiveAdapter.getInstance().setNetworkAdapter(new NetworkAdapter());
        UserAccountAdapter.setAdapter(new UserAccountAdapter.IUserAccount() {
            public HashMap<String, String> getTppParams(String nodeScenes) {
                return null;
            }

            public long getCurrentTime() {
                return 0;
            }

            public String getUserId() {
                return "u1";
            }
        });
    }

    /**
     * Wraps data in a successful reply for api. For example,
     * mtop.taobao.rewardservice.generateOutOrderId becomes the file
     * mtop.taobao.rewardservice.generateOutOrderId.json with ret SUCCESS::ok.
     */
    private void respond(String api, String data) throws Exception {
        Files.write(new File(dir, api + ".json").toPath(), ("{\"api\":\"" + api + "\",\"v\":\"1.0\",\"ret\":[\"SUCCESS::ok\"],"
                + "\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    private RewardTaskBusiness send() throws Exception {
        GiftViewModel gift = new GiftViewModel();
        gift.taskId = "task-1";
        gift.setPrice(10);
        RewardTaskBusiness business = new RewardTaskBusiness("c1", "app", listener);
        business.createRewardTask("group-1", "talent-1", gift);
        // Stops at the first answer or after 300 rounds of 10 ms, idling the main looper each
        // time.
        for (int i = 0; i < 300 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return business;
    }

    @Test
    public void rewardTaskAnswersNewBalance() throws Exception {
        // The order-id reply serves the first step and the task reply the second; the task reply's
        // point 90 is what the listener's response must carry.
        respond("mtop.taobao.rewardservice.generateOutOrderId", "{\"result\":\"order-1\"}");
        respond("mtop.taobao.rewardService.createRewardTask", "{\"result\":{\"activityId\":\"task-1\",\"point\":\"90\"}}");
        send();
        RewardTaskResponse response = (RewardTaskResponse) answers.get(0);
        assertEquals("90", response.getData().result.point);
    }

    @Test
    public void twoQuickGiftsArePaidUnderTheirOwnTasks() throws Exception {
        respond("mtop.taobao.rewardservice.generateOutOrderId", "{\"result\":\"order-1\"}");
        List<String> tasks = Collections.synchronizedList(new ArrayList<>());
        // Overriding startRequest captures the activity id of each reward-task request without
        // sending it, so only the order-id step runs against the canned folder.
        RewardTaskBusiness business = new RewardTaskBusiness("c1", "app", listener) {
            @Override
            public void startRequest(int type, INetDataObject request, Class<?> clazz, boolean useWua) {
                tasks.add(((RewardTaskRequest) request).activityId);
            }
        };
        // Both gifts start back to back, and each must still end up under its own task id.
        for (String taskId : new String[] {"task-1", "task-2"}) {
            GiftViewModel gift = new GiftViewModel();
            gift.taskId = taskId;
            business.createRewardTask("group-1", "talent-1", gift);
        }
        for (int i = 0; i < 300 && tasks.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Compared as sets because the two requests may finish in either order.
        assertEquals(new HashSet<>(Arrays.asList("task-1", "task-2")), new HashSet<>(tasks));
    }

    @Test
    public void failedOrderIdFailsTheGift() throws Exception {
        // No reply files are written, so the order-id request fails. The error reaches the
        // listener with the business itself as the handler object, and the business keeps the
        // gift's task id.
        RewardTaskBusiness business = send();
        assertSame(business, answers.get(0));
        assertEquals("task-1", business.getActivityId());
    }
}
