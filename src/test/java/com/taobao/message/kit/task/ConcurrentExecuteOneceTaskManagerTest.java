/*
 * Each Task uses the same key and adds a callback that appends success data or error info to
 * answers, while excute only counts runs. The test drives the manager's singleton through
 * checkExcute and finishes tasks by calling their onError and onSuccess directly. answers and runs
 * are instance fields, and a new test instance is made for each test method; the manager is a
 * singleton whose state outlives the test.
 */
package com.taobao.message.kit.task;

import static org.junit.Assert.assertEquals;

import com.taobao.message.kit.callback.CallBack2;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Tasks of one key asked for together run once and all get the answer; a kept success answers the next ask. */
public class ConcurrentExecuteOneceTaskManagerTest {

    private final List<Object> answers = new ArrayList<>();
    private int runs;

    private class Task extends ConcurrentExecuteOneceTask {
        Task(String key) {
            super(key, "card_1_injectDependencies", "m");
            mCallBacks.add(new CallBack2() {
                @Override
                public void onSuccess(Object... data) {
                    answers.add(data[0]);
                }

                @Override
                public void onError(int errorCode, String errorInfo) {
                    answers.add(errorInfo);
                }

                @Override
                public void onProgress(int progress) {
                }
            });
        }

        @Override
        public void excute() {
            runs++;
        }

        @Override
        public Object getCacheObject(Object[] args) {
            // The first success argument is the object kept for later asks.
            return args[0];
        }
    }

    @Test
    public void sameKeyRunsOnceThenAnswersFromKeptSuccess() {
        ConcurrentExecuteOneceTaskManager manager = ConcurrentExecuteOneceTaskManager.getInstance();
        Task failing = new Task("card_1_injectDependencies");
        manager.checkExcute(failing);
        // The failure answers "down" first and is not kept, so the next ask runs again.
        failing.onError(1, "down");
        Task first = new Task("card_1_injectDependencies");
        manager.checkExcute(first);
        // Trace: failing ran (runs 1), then first ran (runs 2); this third task is asked while
        // first is still running, so it does not run and runs stays 2.
        manager.checkExcute(new Task("card_1_injectDependencies"));
        assertEquals(2, runs);
        // This success answers first and the task waiting on it, so answers 1 and 2 are both
        // "card".
        first.onSuccess("card");
        // The kept "card" answers this task without running it: runs stays 2 and answer 3 is
        // "card".
        manager.checkExcute(new Task("card_1_injectDependencies"));

        assertEquals(2, runs);
        assertEquals(4, answers.size());
        assertEquals("down", answers.get(0));
        assertEquals("card", answers.get(3));
    }
}
