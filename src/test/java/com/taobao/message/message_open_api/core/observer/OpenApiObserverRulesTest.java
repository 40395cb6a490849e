/*
 * Checks two wrappers around a recording IObserver. StandardObserver forwards values until the
 * first terminal event and drops everything after it. FirstDataObserver turns each list it gets
 * into that list's first element, or into a result-null error when the list is empty.
 */
package com.taobao.message.message_open_api.core.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** How open-API results reach a caller: nothing after the end, and an empty answer is an error. */
public class OpenApiObserverRulesTest {

    private static class Recorder implements IObserver<Object> {
        final List<String> events = new ArrayList<>();

        @Override
        public void onNext(Object o) {
            events.add("next:" + o);
        }

        @Override
        public void onError(CallException e) {
            events.add("error:" + e.errCode);
        }

        @Override
        public void onComplete() {
            events.add("complete");
        }
    }

    @Test
    public void nothingReachesTheCallerAfterAnError() {
        Recorder recorder = new Recorder();
        // obtain wraps the recorder; all events below go through the wrapper, not the recorder
        // directly.
        StandardObserver<Object> observer = StandardObserver.obtain(recorder);
        observer.onNext("a");
        observer.onError(new CallException("-1", "param error"));
        // After onError, both this onNext and the onComplete below are dropped, and isTerminal
        // reports true.
        observer.onNext("b");
        observer.onComplete();
        assertTrue(observer.isTerminal());
        assertEquals(Arrays.asList("next:a", "error:-1"), recorder.events);
    }

    @Test
    public void firstDataOfAnEmptyListIsAResultNullError() {
        Recorder recorder = new Recorder();
        FirstDataObserver<Object, Object> first = new FirstDataObserver<>(recorder);
        first.onData(Collections.emptyList());
        // The earlier empty list produced an error, yet this non-empty list still delivers its
        // first element, and only that one.
        first.onData(Arrays.<Object>asList("conversation-1", "conversation-2"));
        assertEquals(Arrays.asList("error:" + ErrorCodes.ERR_CODE_RESULT_NULL, "next:conversation-1"), recorder.events);
    }
}
