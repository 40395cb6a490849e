/*
 * Runs event tasks one at a time on two separate lanes, "default" and "high", each driven by its
 * own scheduler from ScheduleFactory. putTask and putHighTask hand the enqueue-and-drain step to
 * that lane's scheduler as a runnable. Draining takes tasks in insertion order and waits on the
 * lane's CountDownLatch until the task's callback fires or two seconds pass. It then puts in a
 * fresh latch. stop raises a flag that ends a drain loop at its next check and empties both
 * queues.
 */
package com.taobao.message.datasdk.calucatorcenter;

import com.taobao.message.datasdk.schedule.ScheduleFactory;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.util.MessageLog;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class EventExecutor {


    /**
     * Pending default-lane tasks; appended and polled only inside runnables given to
     * mNormalExecutor.
     */
    private LinkedList<IEventTask> linkedList = new LinkedList<>();
    private LinkedList<IEventTask> highLinkedList = new LinkedList<>();
    private Scheduler mHighEventExecutor;
    private Scheduler mNormalExecutor;
    /**
     * Current single-use latch per lane key; executeEvent replaces it after every task.
     */
    private Map<String, CountDownLatch> countDownLatchMap = new ConcurrentHashMap<>();
    /**
     * Only stop sets this, and nothing here resets it, so after stop no further tasks start.
     */
    private boolean isFinish = false;

    public EventExecutor() {
        mHighEventExecutor = ScheduleFactory.getSdkHighEventExecutor();
        mNormalExecutor = ScheduleFactory.getSdkDefaultEventExecutor();
        // Both latches exist before any task, so the first map lookup in executeEvent finds one.
        CountDownLatch countDownLatch2 = new CountDownLatch(1);
        countDownLatchMap.put("high", countDownLatch2);
        CountDownLatch countDownLatch = new CountDownLatch(1);
        countDownLatchMap.put("default", countDownLatch);
    }

    public void putTask(final IEventTask eventTask) {
        mNormalExecutor.run(new BaseRunnable() {
            @Override
            public void execute() {
                linkedList.add(eventTask);
                executeEvent(linkedList, "default");
            }
        });
    }

    public void putHighTask(final IEventTask eventTask) {
        mHighEventExecutor.run(new BaseRunnable() {
            @Override
            public void execute() {
                highLinkedList.add(eventTask);
                executeEvent(highLinkedList, "high");
            }
        });
    }

    // Runs queued tasks one by one, waiting up to 2 seconds for each to report completion.
    private void executeEvent(LinkedList<IEventTask> linkedList, String key) {
        IEventTask task = linkedList.pollFirst();
        while (task != null && !isFinish) {
            // Read on every pass because the previous pass replaced the entry.
            final CountDownLatch countDownLatch = countDownLatchMap.get(key);
            MessageLog.e("EventExecutor", " start run " + task.name());
            final IEventTask tempTask = task;
            // The callback captures this pass's latch, so a late onFinish from a timed-out task
            // counts down a discarded latch and cannot release the next task early.
            task.run(new ITaskCallBack() {
                @Override
                public void onFinish() {
                    countDownLatch.countDown();
                    MessageLog.e("EventExecutor", " end run " + tempTask.name());
                }

            });
            try {
                // An interruption is only logged, and the loop goes on to the next task as after a
                // timeout.
                countDownLatch.await(2, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A latch at zero stays open, so reusing it would let the next await return at once.
            CountDownLatch nextLatch = new CountDownLatch(1);
            countDownLatchMap.put(key, nextLatch);
            MessageLog.e("EventExecutor", "start take");
            task = linkedList.pollFirst();
            MessageLog.e("EventExecutor", " end take " + task);


        }

    }

    public void stop() {
        isFinish = true;
        clear();
    }

    public void clear() {
        linkedList.clear();
        highLinkedList.clear();
    }
}
