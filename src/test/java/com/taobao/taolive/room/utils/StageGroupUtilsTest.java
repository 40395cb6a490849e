/*
 * Feeds StageGroupUtils.isStageItem LiveItem.Ext objects whose groupInfo JSON is built by ext,
 * varying the activity window around the current time and the status.
 */
package com.taobao.taolive.room.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtebex.taolive.sdk.model.common.LiveItem;

import org.junit.Test;

/** A stage-group item counts only inside its activity window and with status 1 or 3. */
public class StageGroupUtilsTest {
    /**
     * Builds the JSON by string concatenation, e.g. ext(1000, 2000, 3) gives
     * {"activityBegin":1000,"activityEnd":2000,"status":3}.
     */
    private static LiveItem.Ext ext(long begin, long end, int status) {
        LiveItem.Ext ext = new LiveItem.Ext();
        ext.groupInfo = "{\"activityBegin\":" + begin + ",\"activityEnd\":" + end + ",\"status\":" + status + "}";
        return ext;
    }

    @Test
    public void windowAndStatusDecide() {
        long now = System.currentTimeMillis();
        // A minute on each side of now leaves a wide margin for the time the calls themselves
        // take.
        assertTrue(StageGroupUtils.isStageItem(ext(now - 60000, now + 60000, 3)));
        assertFalse(StageGroupUtils.isStageItem(ext(now - 60000, now + 60000, 2)));
        // This window ended a minute ago, so status 1 alone does not make it count.
        assertFalse(StageGroupUtils.isStageItem(ext(now - 120000, now - 60000, 1)));
        // With groupInfo left unset, the answer is false rather than an exception.
        assertFalse(StageGroupUtils.isStageItem(new LiveItem.Ext()));
    }
}
