package com.taobao.weex.utils.batch;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 *
 * Helper class for operation batching
 * this class hold pending list of runnable which need run in a batch executor
 * if @enabled is true, which is default, class will take operations and defer execution,
 * calling flush() will disable the interceptor, and issue operations to be executed
 */
public class BatchOperationHelper implements Interceptor {

    private CopyOnWriteArrayList<Runnable> pendingTasks;
    private boolean enabled;
    private BactchExecutor executor;

    /**
     * Enabled only after registering with the executor, so no task is captured before the
     * interceptor is in place.
     */
    public BatchOperationHelper(BactchExecutor executor){
        pendingTasks = new CopyOnWriteArrayList<>();
        enabled = false;
        this.executor = executor;
        this.executor.setInterceptor(this);
        enabled = true;
    }

    @Override
    public boolean take(Runnable task){
        if (enabled){
            pendingTasks.add(task);
            return true;
        }
        return false;
    }

    /**
     * flush the pending task to the executor, and unregister itself
     */
    public void flush(){
        // Disabled first so tasks arriving during flush go straight to the executor instead of
        // into the pending list.
        enabled = false;
        executor.post(new Runnable() {
            @Override
            public void run() {
                // Copy-on-write iteration walks a snapshot, so removing each task after it runs
                // never disturbs the loop.
                for (Runnable runnable: pendingTasks){
                    runnable.run();
                    pendingTasks.remove(runnable);
                }
            }
        });
        // Unregistered right after posting; the pending tasks still run inside the posted runnable
        // on the executor.
        executor.setInterceptor(null);
    }

}
