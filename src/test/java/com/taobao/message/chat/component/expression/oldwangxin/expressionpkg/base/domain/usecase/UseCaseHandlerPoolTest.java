/*
 * Checks that UseCaseHandler runs a use case's body off the main thread and delivers its success
 * callback on the main looper thread. The job records the thread it ran on in a Result, answers
 * through its callback and counts down a latch. The test waits on the latch, then drains the main
 * looper so the posted answer runs. Finally it compares both threads with the main looper's
 * thread.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.usecase;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The expression packages' jobs: a background job runs off the main thread and answers on it. */
@RunWith(RobolectricTestRunner.class)
public class UseCaseHandlerPoolTest {

    /**
     * Response that carries the thread the job body ran on, so the test can compare it with the
     * main thread.
     */
    static class Result implements UseCase.ResponseValue {
        final Thread ranOn;

        Result(Thread ranOn) {
            this.ranOn = ranOn;
        }
    }

    @Test
    public void backgroundJobAnswersOnTheMainThread() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        UseCase<UseCase.RequestValues, Result> job = new UseCase<UseCase.RequestValues, Result>() {
            @Override
            protected void executeUseCase(UseCase.RequestValues requestValues) {
                // Called before the countdown, so the answer is already handed over when the test
                // stops waiting on the latch.
                getUseCaseCallback().onSuccess(new Result(Thread.currentThread()));
                ran.countDown();
            }
        };
        // One-element arrays let the anonymous callback write results, since it can only capture
        // effectively final locals.
        final Result[] answer = new Result[1];
        final Thread[] answeredOn = new Thread[1];

        UseCaseHandler.getInstance().execute(job, null, 1, new UseCase.UseCaseCallback<Result>() {
            @Override
            public void onSuccess(Result response) {
                answer[0] = response;
                answeredOn[0] = Thread.currentThread();
            }
        });
        // Waits up to 5 seconds for the worker. A false result fails the test instead of hanging
        // it.
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // The answer is queued on the main looper and runs only when the looper is idled here.
        // Without this line answer[0] stays null.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotSame(Looper.getMainLooper().getThread(), answer[0].ranOn);
        assertSame(Looper.getMainLooper().getThread(), answeredOn[0]);
    }
}
