package com.taobao.message.datasdk.service.callback;

import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A merged call made without a caller's callback, as when the conversations of a disbanded group
 * are deleted, completes without throwing.
 */
@RunWith(RobolectricTestRunner.class)
public class MergeCallBackTest {

    @Test
    public void mergeWithoutCallerCallbackCompletesQuietly() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        MergeCallBack<Boolean> merge = new MergeCallBack<Boolean>(null, 2);

        merge.onData(true);
        merge.onComplete();
        merge.onComplete();
    }
}
