/*
 * Owns a list of node hosts and drives them through their states on one Handler looper thread,
 * which most entry points check with ensureThread. start and stop set the pipeline state and call
 * dispatch. dispatch runs the Mutator for graph edits, then either pushes nodes toward EXECUTING
 * or steps them back to IDLE and then LOADED. Node callbacks re-enter dispatch, so transitions
 * advance as nodes report back. A recorded error blocks starting and is sent to the listener and
 * the ErrorReporter. close moves nodes to LOADED and runs the close callback once all of them are
 * loaded.
 */
package com.taobao.taopai.mediafw.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.taopai.mediafw.Capability;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.mediafw.Mutator;
import com.taobao.taopai.mediafw.NodeFactory;
import com.taobao.taopai.mediafw.NodeGraph;
import com.taobao.taopai.mediafw.NodeSession;
import com.taobao.taopai.mediafw.Port;
import com.taobao.taopai.mediafw.PipelineListener;
import com.taobao.taopai.tracking.ErrorReporter;
import com.taobao.taopai.tracking.ErrorReporters;
import com.taobao.taopai.util2.ThreadUtils;
import com.taobao.tixel.api.function.ValueSupplier;
import com.taobao.tixel.log.TixelLog;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Media node graph execution.
 */
public class DefaultMediaPipeline implements Handler.Callback, NodeGraph, NodeSession {
    enum State {
        STOPPED,
        STARTING,
        STARTED,
        STOPPING,
        DEAD
    }

    //====== Listeners ======//
    private PipelineListener listener;

    //====== context ======//
    private final Handler handler;

    /**
     * Replaced on every reportError. While it is non-null, dispatch returns early in STARTING.
     */
    private MediaPipelineException error;

    private State state = State.STOPPED;

    /**
     * Kept in creation order; every state pass walks the nodes in this order.
     */
    private final ArrayList<NodeHost<?>> nodes = new ArrayList<>();

    /**
     * Re-entrancy guard: node callbacks raised during runMutation return instead of nesting
     * another dispatch.
     */
    private boolean dispatching;

    /**
     * Makes stopNodes call finishClose once the pipeline reaches STOPPED.
     */
    private boolean closing;

    /**
     * Ensures closeCallback runs at most once even though finishClose can be reached repeatedly.
     */
    private boolean closed;

    private Runnable closeCallback;

    private Mutator mutator;

    private final ErrorReporter errorReporter;

    public DefaultMediaPipeline(Looper looper) {
        // This object is the callback, so messages posted through postMessage come back to
        // handleMessage on the looper thread.
        handler = new Handler(looper, this);
        errorReporter = ErrorReporters.getDefault();
    }

    public void setCloseCallback(Runnable runnable) {
        this.closeCallback = runnable;
    }

    public void setListener(PipelineListener listener) {
        this.listener = listener;
    }

    public void setMutator(Mutator mutator) {
        this.mutator = mutator;
    }

    //====== Node management ======//

    @Override
    public <N extends MediaNode> ValueSupplier<N> createNode(int id, String name, NodeFactory<N> factory) throws Throwable {
        // Adding a node to a STARTED graph drops it back to STARTING, so the next dispatch brings
        // the new node to EXECUTING; this method does not dispatch by itself.
        ThreadUtils.ensureThread(handler);

        final MediaNodeHost<N> host = new MediaNodeHost<>(this, id, name);

        // If the factory throws, the host is never added to the list.
        host.setHandle(factory.newMediaNode(host));

        nodes.add(host);

        switch (state) {
            case STARTED:
                setState(State.STARTING);
                break;
        }

        return host;
    }

    @Override
    public <N extends MediaNode> ValueSupplier<N> getNode(int id) {
        // Unchecked cast; returns null when no node has this id.
        return (ValueSupplier<N>) findNode(id);
    }

    private NodeHost<?> findNode(int id) {
        ThreadUtils.ensureThread(handler);
        for (NodeHost<?> host : nodes) {
            // Returns the first match. createNode does not reject duplicate ids, so a later node
            // with the same id cannot be found here.
            if (id == host.id) {
                return host;
            }
        }

        return null;
    }

    //====== Graph state management ======//

    /**
     * bring up the graph and start execution.
     */
    public void start() {
        ThreadUtils.ensureThread(handler);
        // Assigns the state directly rather than through setState, so neither the listener nor
        // dumpGraph is notified here.
        state = State.STARTING;
        dispatch();
    }

    /**
     * stop the graph and release nodes.
     */
    public void stop() {
        ThreadUtils.ensureThread(handler);

        if (State.STOPPED == state) {
            return;
        }
        state = State.STOPPING;
        dispatch();
    }

    @Override
    public boolean isFinished() {
        return State.STOPPED == state;
    }

    @Override
    public int findPort(ValueSupplier<?> node) {
        NodeHost<?> host = (NodeHost<?>) node;
        // Assumes the supplier is a NodeHost; the port number returned is the node id.
        return host.getId();
    }

    @Override
    public void close() {
        ThreadUtils.ensureThread(handler);

        closing = true;

        for (NodeHost<?> node : nodes) {
            try {
                // Failures are swallowed so that one node cannot keep the rest from being asked to
                // unload.
                node.changeState(MediaNode.State.LOADED);
            } catch (Throwable ex) {
                // ignored, the graph is closing
            }
        }

        // Nodes that are still unloading leave closed false. The close then completes only through
        // stopNodes, which calls finishClose on reaching STOPPED while closing is set.
        finishClose();
    }

    /**
     * we check if the node is completely released. the graph is not closed until all nodes are released.
     */
    private void finishClose() {
        // Shadows the field: true only if every node is already LOADED.
        boolean closed = true;
        for (NodeHost<?> node : nodes) {
            if (!node.isLoaded()) {
                closed = false;
                continue;
            }

            node.closeNode();
        }

        // The second test keeps repeated calls from running the callback again.
        if (closed && !this.closed) {
            this.closed = true;

            TixelLog.info("MediaPipeline", "closed");

            if (null != closeCallback) {
                closeCallback.run();
            }
        }
    }

    /**
     * main loop, where mutation is executed and state transition is performed.
     */
    private void dispatch() {
        if (dispatching) {
            return;
        }

        final boolean starting = state == State.STARTING;

        // do not start the graph if an error occurs.
        if (starting) {
            // Only starting is blocked by an error, so a failed graph can still be stopped.
            if (hasError()) {
                return;
            }
        }

        dispatching = true;

        try {
            runMutation();
        }
        catch (Throwable ex) {
            // Source 0 marks errors from the mutation or state pass. Because the error is caught,
            // dispatching is always cleared afterwards.
            reportError(null, ex, 0);
        }

        dispatching = false;
    }

    /**
     * A null mutator in STARTING or STARTED throws NullPointerException, which dispatch reports
     * with source 0.
     */
    private void runMutation() throws Throwable {
        switch (state) {
            case STARTING:
            case STARTED:
                mutator.mutate(this, this);
                break;
        }

        // The state is read again because mutate can change it; for example, createNode turns
        // STARTED into STARTING, and startNodes then runs in the same dispatch.
        switch (state) {
            case STARTING:
                startNodes();
                break;
            case STOPPING:
                stopNodes();
                break;
        }
    }

    //====== node all state management ======//

    void onNodeReady(NodeHost<?> node) {
        ThreadUtils.ensureThread(handler);

        // Always re-dispatches, which lets a pipeline waiting in STARTING reach STARTED once its
        // nodes finish.
        dispatch();
    }

    void onNodeEvent(NodeHost<?> node, int data) {
        ThreadUtils.ensureThread(handler);

        if (dispatching) {
            return;
        }

        dispatch();
    }

    void onNodeIdle(NodeHost<?> node, int data) {
        ThreadUtils.ensureThread(handler);

        dispatch();
    }

    private void startNodes() {
        // Each pass asks every node to move toward EXECUTING and counts those whose changeState
        // returns true. The mutator runs between passes, and the loop ends after a pass with no
        // such node.
        for (; ; ) {
            // transit nodes to executing sequentially
            int remain = 0;
            for (NodeHost<?> node : nodes) {
                try {
                    if (node.changeState(MediaNode.State.EXECUTING)) {
                        ++remain;
                    }
                } catch (Throwable ex) {
                    // Source 257 (0x101) marks a per-node start failure; the loop goes on to the
                    // other nodes.
                    reportError(node, ex, 257);
                }
            }

            if (0 == remain) {
                break;
            }

            // mutate
            try {
                mutator.mutate(this, this);
            } catch (Throwable ex) {
                reportError(null, ex, 1);
                // A mutation failure ends the loop; node state is still checked below.
                break;
            }
        }

        // transit to STARTED if nodes are all executing, or wait.
        if (allNodesReady()) {
            // Otherwise the state stays STARTING until a node callback dispatches again.
            setState(State.STARTED);
        }
    }

    private void stopNodes() throws Throwable {
        // The && means LOADED is only requested once every node is idle. Example: an EXECUTING
        // node is asked for IDLE; its idle callback dispatches again; it is then asked for LOADED;
        // and the next callback finds it LOADED and sets STOPPED.
        if (allNodesIdle() && allNodesLoaded()) {
            setState(State.STOPPED);

            if (closing) {
                finishClose();
            }
        }
    }

    //====== utilities ======//

    /**
     * transit nodes to IDLE state. returns true if all nodes are IDLE.
     * this method supports transition one step at a time.
     *
     * @throws Throwable may throw if invalid transition is requested
     */
    private boolean allNodesIdle() throws Throwable {
        // Nodes already on the way to LOADED are driven further and still count as idle. Nodes in
        // unlisted states are logged and do not clear the result.
        boolean allIdle = true;
        for (NodeHost<?> node : nodes) {
            final MediaNode.State state = node.getState();
            switch (state) {
                case EXECUTING_TO_IDLE:
                case IDLE_TO_EXECUTING:
                case EXECUTING:
                    allIdle = false;
                    node.changeState(MediaNode.State.IDLE);
                    break;
                case IDLE:
                    node.changeState(MediaNode.State.IDLE);
                    break;
                case IDLE_TO_LOADED:
                case LOADED_TO_IDLE:
                case LOADED:
                    node.changeState(MediaNode.State.LOADED);
                    break;
                default:
                    TixelLog.errorFormat("MediaPipeline", "unexpected node state in EXECUTING_TO_IDLE: (%d, %s) %s", node.getId(), node.getName(), state);
                    break;
            }
        }

        return allIdle;
    }

    /**
     * transit nodes to LOADED state. returns true if all nodes are LOADED.
     * this method supports transition one step at a time.
     *
     * @throws Throwable may throw if invalid transition is requested
     */
    private boolean allNodesLoaded() throws Throwable {
        // Nodes in unlisted states are logged and do not clear the result.
        boolean allLoaded = true;
        for (NodeHost<?> node : nodes) {
            final MediaNode.State state = node.getState();
            switch (state) {
                case IDLE_TO_LOADED:
                case LOADED_TO_IDLE:
                case IDLE:
                    allLoaded = false;
                    node.changeState(MediaNode.State.LOADED);
                    break;
                case LOADED:
                    break;
                default:
                    TixelLog.errorFormat("MediaPipeline", "unexpected node state in IDLE_TO_LOADED: (%d, %s) %s", node.getId(), node.getName(), state);
                    break;
            }
        }

        return allLoaded;
    }

    private void setState(State state) {
        final State before = this.state;
        // Repeating the current state does nothing, so listeners are not notified twice.
        if (before == state) {
            return;
        }

        TixelLog.debugFormat("MediaPipeline", "state change: %s -> %s", before, state);
        this.state = state;

        dumpGraph();

        switch (this.state) {
            case STARTED:
            case STOPPED:
            case DEAD:
                // notify state change
                if (null != listener) {
                    // onStart is called for each of STARTED, STOPPED and DEAD.
                    listener.onStart(this);
                }
                break;
        }
    }

    private boolean allNodesReady() {
        // An empty graph counts as ready, so start with no nodes goes straight to STARTED.
        for (NodeHost<?> node : nodes) {
            if (!node.isExecuting()) {
                return false;
            }
        }

        return true;
    }

    public void flushNodes() {
        ThreadUtils.ensureThread(handler);

        for (NodeHost<?> node : nodes) {
            // Only nodes whose links are all closed are closed; the others are left as they are.
            if (node.allPortsClosed()) {
                node.closeNode();
            }
        }
    }

    //====== Error handling ======//

    private boolean hasError() {
        return error != null;
    }

    void reportError(NodeHost<?> node, Throwable cause, int src) {
        ThreadUtils.ensureThread(handler);

        error = new MediaPipelineException(cause);
        // Graph-level errors carry node id -1 and an empty name.
        error.nodeId = null != node ? node.getId() : -1;
        error.nodeName = null != node ? node.getName() : "";
        error.source = src;

        // Example: source 257 prints as source=0x101.
        final String msg = String.format(
            Locale.ROOT,
            "Node(%d, %s) onError source=0x%x",
            error.nodeId, error.nodeName,
            src
        );
        TixelLog.errorFormatWithThrowable("MediaPipeline", cause, msg);

        if (null != listener) {
            listener.onError(this, error);
        }

        errorReporter.reportError(0, cause, msg, null);
    }

    void onNodeProgress(NodeHost<?> node, float progress) {
        ThreadUtils.ensureThread(handler);

        if (null != listener) {
            listener.onProgress(this, node, progress);
        }
    }

    void onNodeMessage(NodeHost<?> node, int msg) {
        ThreadUtils.ensureThread(handler);

        if (null != listener) {
            listener.onPortReady(this, node, msg);
        }
    }

    /**
     * post a piece of code to the graph execution thread.
     */
    void postRunnable(Runnable runnable, Object token) {
        ThreadUtils.postAtUptime(handler, runnable, token);
    }

    void postMessage(int what, int arg1, int arg2, Handler.Callback callback) {
        // The callback travels as the message object, and handleMessage invokes it on the looper
        // thread.
        handler.obtainMessage(what, arg1, arg2, callback).sendToTarget();
    }

    //====== Handler.Callback ======//

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.obj instanceof Handler.Callback) {
            return ((Handler.Callback) msg.obj).handleMessage(msg);
        }

        // Messages without a Callback object are left unhandled.
        return false;
    }

    //====== connection ======//

    @Override
    public void connect(ValueSupplier<?> from, int out, ValueSupplier<?> to, int in) {
        // The hosts are cast to MediaNodeHost. The source node's Port from getInput(out) goes to
        // the sink through setPort, and the sink's Capability from getConfig(in) goes to the
        // source through setConfig.
        MediaNodeHost<?> sourceHost = (MediaNodeHost<?>) from;
        MediaNodeHost<?> sinkHost = (MediaNodeHost<?>) to;

        final Port source = sourceHost.get().getInput(out);
        final Capability sink = sinkHost.get().getConfig(in);

        sourceHost.get().setConfig(out, sink);
        sinkHost.get().setPort(in, source);

        // The same link is recorded on both hosts so that dumpGraph and isConnected can find it
        // from either side.
        PortLink link = new PortLink(sourceHost, out, sinkHost, in);
        sourceHost.addPort(link);
        sinkHost.addPort(link);
    }

    private void dumpGraph() {
        TixelLog.verbose("MediaPipeline", "MediaGraph:");
        for (NodeHost<?> source : nodes) {
            for (PortLink link : source.ports) {
                // Only the source side prints a link, so each link appears once.
                if (link.isSource(source)) {
                    final NodeHost<?> sink = link.sink;
                    TixelLog.verboseFormat("MediaPipeline", "  Node(%d, %s) Port %d -> Node(%d, %s) Port %d",
                        source.getId(), source.getName(), link.sourcePort,
                        sink.getId(), sink.getName(), link.sinkPort
                    );
                }
            }
        }
    }

    @Override
    public <N extends MediaNode> boolean isConnected(ValueSupplier<N> node, int port) {
        MediaNodeHost<?> host = (MediaNodeHost<?>) node;
        for (PortLink link : host.ports) {
            // Only links where this node is the source count, matched on its output port number.
            if (link.isSource(host)) {
                if (link.sourcePort == port) {
                    return true;
                }
            }
        }

        return false;
    }

    //====== Misc ======//
    Thread getLooperThread() {
        return handler.getLooper().getThread();
    }
}
