/*
 * Checks BatchOperationHelper with a synchronous executor. Once the helper exists, tasks a and b
 * are held rather than run. flush runs them in posting order and removes the interceptor, after
 * which task c runs at once.
 */
package com.taobao.weex.utils.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BatchOperationHelperTest {

    private static class Executor implements BactchExecutor {
        Interceptor interceptor;

        @Override
        public void post(Runnable runnable) {
            // A task runs on the caller's thread unless an installed interceptor claims it by
            // returning true from take.
            if (interceptor == null || !interceptor.take(runnable)) {
                runnable.run();
            }
        }

        @Override
        public void setInterceptor(Interceptor interceptor) {
            this.interceptor = interceptor;
        }
    }

    @Test
    public void tasksWaitForFlushThenRunInOrder() {
        Executor executor = new Executor();
        List<String> ran = new ArrayList<>();
        BatchOperationHelper helper = new BatchOperationHelper(executor);
        executor.post(() -> ran.add("a"));
        executor.post(() -> ran.add("b"));
        assertEquals(0, ran.size());

        helper.flush();
        assertEquals("[a, b]", ran.toString());
        assertNull(executor.interceptor);
        executor.post(() -> ran.add("c"));
        assertEquals("[a, b, c]", ran.toString());
    }
}
