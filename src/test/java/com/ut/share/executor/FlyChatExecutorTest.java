/*
 * Runs share requests under Robolectric, where no other app is installed. After registerFlyChat,
 * canShare for SharePlatform.Flychat still reports false. share is then expected to call its
 * listener twice: ERR_START first, then ERR_FAIL. MomoExecutor with a null APP_ID is expected to
 * answer once, with ERR_FAIL and its own platform.
 */
package com.ut.share.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.ut.share.ShareApi;
import com.ut.share.ShareAppRegister;
import com.ut.share.SharePlatform;
import com.ut.share.ShareResponse;
import com.ut.share.data.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlyChatExecutorTest {

    @Test
    public void shareStartsThenFailsWhenTheFlychatAppTakesNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ShareAppRegister.registerFlyChat("app-1");
        assertFalse(ShareApi.getInstance().canShare(activity, SharePlatform.Flychat));

        ShareData data = new ShareData();
        data.setLink("https://example.invalid/item");
        List<ShareResponse.ErrorCode> steps = new ArrayList<>();
        // The listener records each response's error code in the order it arrives, and the
        // assertions below depend on that order.
        ShareApi.getInstance().share(activity, SharePlatform.Flychat, data, r -> steps.add(r.errorCode));

        assertEquals(2, steps.size());
        assertEquals(ShareResponse.ErrorCode.ERR_START, steps.get(0));
        assertEquals(ShareResponse.ErrorCode.ERR_FAIL, steps.get(1));
    }

    @Test
    public void momoShareWithoutAnAppIdFailsWithItsMessage() {
        // APP_ID is static, so this null stays in place for any later test in the same process.
        MomoExecutor.APP_ID = null;
        List<ShareResponse> responses = new ArrayList<>();
        new MomoExecutor().share(Robolectric.buildActivity(Activity.class).get(), new ShareData(), responses::add);

        assertEquals(1, responses.size());
        assertEquals(ShareResponse.ErrorCode.ERR_FAIL, responses.get(0).errorCode);
        assertEquals(SharePlatform.Momo, responses.get(0).platform);
    }
}
