/*
 * Builds chains from a NodeBuilder and runs them through a small AbstractChainExecutor subclass
 * whose getNodeBuilder returns the builder for type 1 and null otherwise. NOW runs each runnable
 * on the caller's thread, so in these tests execute has finished by the time the assertions read
 * the Recorder, and no waiting is needed. Recorder keeps the values passed to onData and the
 * sequence of onComplete and onError calls. One test traces a value through two nodes; the other
 * puts a failing node in the middle and checks that the node after it never runs.
 */
package com.taobao.message.kit.chain;

import static org.junit.Assert.assertEquals;

import com.taobao.message.kit.chain.core.Subscriber;
import com.taobao.message.kit.core.Scheduler;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.tools.support.IdentifierSupport;
import com.taobao.message.service.inter.tool.callback.DataCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A data chain: each node's output feeds the next, and a failing node ends the chain with its error. */
@RunWith(RobolectricTestRunner.class)
public class ChainExecutorNodesTest {

    /**
     * Runs every runnable at once on the calling thread.
     */
    private static final Scheduler NOW = new Scheduler() {
        @Override
        public void run(BaseRunnable runnable) {
            runnable.run();
        }
    };

    /**
     * A fixed identity of type "im_cc" and user "user1", passed to the executor's constructor.
     */
    private static final IdentifierSupport ID = new IdentifierSupport() {
        @Override
        public String getType() {
            return "im_cc";
        }

        @Override
        public String getIdentifier() {
            return "user1";
        }
    };

    private static class Executor extends AbstractChainExecutor {
        private final NodeBuilder builder;

        Executor(NodeBuilder builder) {
            super(ID);
            this.builder = builder;
        }

        @Override
        protected NodeBuilder getNodeBuilder(int type) {
            // Both tests execute type 1; any other type gets null.
            return type == 1 ? builder : null;
        }
    }

    /**
     * Emits a string's length and completes; as the first node of both chains it turns "abc" into
     * 3.
     */
    private static final INode<String, Integer> LENGTH = new INode<String, Integer>() {
        @Override
        public void handle(String param, Map<String, Object> callContext, Subscriber<? super Integer> subscriber) {
            subscriber.onNext(param.length());
            subscriber.onCompleted();
        }
    };

    private static class Recorder implements DataCallback<Object> {
        final List<Object> data = new ArrayList<>();
        /**
         * onComplete and onError are recorded in one list, so a single toString shows both their
         * order and how many times each was called.
         */
        final List<String> events = new ArrayList<>();
        Object error;

        @Override
        public void onData(Object d) {
            data.add(d);
        }

        @Override
        public void onComplete() {
            events.add("complete");
        }

        @Override
        public void onError(String errorCode, String errorMsg, Object d) {
            events.add("error");
            error = d;
        }
    }

    @Test
    public void nodesRunInOrder() {
        INode<Integer, Integer> twice = new INode<Integer, Integer>() {
            @Override
            public void handle(Integer param, Map<String, Object> callContext, Subscriber<? super Integer> subscriber) {
                subscriber.onNext(param * 2);
                subscriber.onCompleted();
            }
        };
        Recorder recorder = new Recorder();
        // Trace: "abc" goes to LENGTH, which emits 3; twice turns it into 6, which reaches the
        // recorder as the only data value, followed by one complete.
        new Executor(new NodeBuilder().nextNode(LENGTH).nextNode(twice)).execute(1, "abc", null, recorder, NOW);

        assertEquals(1, recorder.data.size());
        assertEquals(6, recorder.data.get(0));
        assertEquals("[complete]", recorder.events.toString());
    }

    @Test
    public void aFailingNodeSkipsTheRestAndReportsItsError() {
        final IllegalStateException failure = new IllegalStateException("node failed");
        // Emits no value and never calls onCompleted; it only reports the exception.
        INode<Integer, Integer> failing = new INode<Integer, Integer>() {
            @Override
            public void handle(Integer param, Map<String, Object> callContext, Subscriber<? super Integer> subscriber) {
                subscriber.onError(failure);
            }
        };
        final List<Integer> reached = new ArrayList<>();
        // Records any value that reaches it; the test expects it to stay empty.
        INode<Integer, Integer> after = new INode<Integer, Integer>() {
            @Override
            public void handle(Integer param, Map<String, Object> callContext, Subscriber<? super Integer> subscriber) {
                reached.add(param);
                subscriber.onCompleted();
            }
        };
        Recorder recorder = new Recorder();
        // Trace: "abc" goes to LENGTH, which emits 3, then failing errors on 3, so after is never
        // called.
        new Executor(new NodeBuilder().nextNode(LENGTH).nextNode(failing).nextNode(after)).execute(1, "abc", null, recorder, NOW);

        assertEquals(0, reached.size());
        assertEquals("[error]", recorder.events.toString());
        // The same exception instance reaches onError as its third argument.
        assertEquals(failure, recorder.error);
        // The 3 emitted by LENGTH goes on to the next node, not to the recorder, so onData is
        // never called.
        assertEquals(0, recorder.data.size());
    }
}
