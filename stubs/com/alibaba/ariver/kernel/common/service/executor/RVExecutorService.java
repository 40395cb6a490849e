// Stand-in for the mini program kernel's executor service (com.alibaba.ariver.kernel.common.service.executor.RVExecutorService):
// the kernel's own pools (unless a host sets another): UI runs on the main thread, SYNC on the caller's
// thread, every other kind on a shared background pool; one scheduled pool for delayed work.
package com.alibaba.ariver.kernel.common.service.executor;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

@DefaultImpl("com.alibaba.ariver.kernel.common.service.executor.RVExecutorService$Default")
public interface RVExecutorService extends Proxiable {
    Executor getExecutor(ExecutorType type);

    ScheduledExecutorService getScheduledExecutor();

    class Default implements RVExecutorService {
        private final Handler main = new Handler(Looper.getMainLooper());
        private final ExecutorService background = Executors.newCachedThreadPool();
        private final ScheduledExecutorService scheduled = Executors.newScheduledThreadPool(1);

        @Override
        public Executor getExecutor(ExecutorType type) {
            if (type == ExecutorType.UI) {
                return main::post;
            }
            if (type == ExecutorType.SYNC) {
                return Runnable::run;
            }
            return background;
        }

        @Override
        public ScheduledExecutorService getScheduledExecutor() {
            return scheduled;
        }
    }
}
