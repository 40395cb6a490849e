/*
 * Hosts one pipeline node and acts as its NodeContext. Most node-side calls (errors, progress,
 * EOS, events) are forwarded to DefaultMediaPipeline, many as posted messages that handleMessage
 * decodes by the same codes. changeState drives a state machine from LOADED through IDLE to
 * EXECUTING and back, one step at a time, through the abstract hooks. A hook result of 0 completes
 * a step, 1 leaves a transitional state that only setState can end, and anything else is logged as
 * an error. A node does not start while a linked node is loaded or loading, and does not unload
 * while a linked node is executing. EOS travels along PortLinks using two flags: one when the
 * source emits, one when the sink receives; delivery waits until the sink is executing.
 */
package com.taobao.taopai.mediafw.impl;

import android.os.Handler;
import android.os.Message;

import com.taobao.taopai.exception.CalledFromWrongThreadException;
import com.taobao.taopai.mediafw.MediaNode.State;
import com.taobao.taopai.mediafw.NodeContext;
import com.taobao.taopai.util2.ThreadUtils;
import com.taobao.tixel.api.function.ValueSupplier;
import com.taobao.tixel.log.TixelLog;

import java.util.ArrayList;

abstract class NodeHost<N> extends NodeContext implements Handler.Callback, ValueSupplier<N> {
	final String name;
	final int id;
	/**
	 * Built as name#id, for example "muxer#3"; a null name yields "null#3" here while getName
	 * returns "?".
	 */
	private final String fullName;
	private final DefaultMediaPipeline pipeline;
	/**
	 * Holds every link touching this node, both inbound and outbound; the blocking checks and EOS
	 * routing all scan this one list.
	 */
	final ArrayList<PortLink> ports = new ArrayList<>();

	private N handle;
	/**
	 * Bit 1 is set once node-level EOS has gone to the pipeline, so later ones are dropped.
	 */
	private int pendingFlags;
	private State state = State.LOADED;
	/**
	 * changeState records the requested state here; state moves toward it only as far as the hooks
	 * and the blocking checks allow.
	 */
	private State targetState = State.LOADED;

	public NodeHost(
			DefaultMediaPipeline fw,
			int id,
			String name
	) {
		this.pipeline = fw;
		this.id = id;
		this.name = name;
		this.fullName = name + '#' + id;
	}

	@Override
	public String getName() {
		String nonNullName = this.name;
		return (nonNullName != null) ? nonNullName : "?";
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getTag() {
		return fullName;
	}

	void setHandle(N node) {
		this.handle = node;
	}

	@Override
	public final N get() {
		return this.handle;
	}

	private void handleError(Throwable throwable, int errorCode) {
		this.pipeline.reportError(this, throwable, errorCode);
	}

	@Override
	public void reportError(Throwable throwable, int errorCode) {
		final NodeHost<N> node = this;
		// The error is handed to the pipeline through postRunnable rather than reported directly
		// from the caller.
		this.pipeline.postRunnable(() -> node.handleError(throwable, errorCode), this);
	}

	static final int MSG_NODE_EVENT = 0;
	static final int MSG_NODE_PROGRESS = 1;
	static final int MSG_NODE_EOS = 2;

	@Override
	public void setPlaybackRate(float rate) {
		// The float rides in an int message argument and handleMessage restores it with
		// intBitsToFloat, so for example 2.5f arrives unchanged.
		this.pipeline.postMessage(MSG_NODE_PROGRESS, Float.floatToIntBits(rate), 0, this);
	}

	@Override
	public void setState(State state) {
		// A repeated state is a no-op: no log, no pipeline notification and no EOS flush.
		if (this.state == state) {
			return;
		}
		this.state = state;
		TixelLog.debugFormat("MediaFW", "Node(%d, %s) StateChanged %s", this.getId(), this.getName(), state);
		this.pipeline.onNodeReady(this);
		// Ending an async transition in EXECUTING delivers EOS that arrived on inbound links while
		// the node was not executing.
		if (this.isExecuting()) {
			this.sendPendingEos();
		}
	}

	@Override
	public void postMessage(int what) {
		this.pipeline.onNodeEvent(this, what);
	}

	@Override
	public void setId(int id) {
		// The id field is final; this only passes the value to the pipeline's onNodeIdle.
		this.pipeline.onNodeIdle(this, id);
	}

	@Override
	public void setTag(int portIndex) {
		// Posts an EOS message for the given output port index; -1 or an unlinked port becomes
		// node-level EOS in onEos.
		this.pipeline.postMessage(MSG_NODE_EOS, portIndex, 0, this);
	}

	@Override
	public void post(Runnable runnable) {
		this.pipeline.postRunnable(runnable, this);
	}

	@Override
	public void postEvent(int what, int arg0) {
		this.pipeline.postMessage(MSG_NODE_EVENT, what, arg0, this);
	}

	@Override
	public void checkThread() throws CalledFromWrongThreadException {
		ThreadUtils.ensureThread(this.pipeline.getLooperThread());
	}

	State getState() {
		return this.state;
	}

	boolean isExecuting() {
		return State.EXECUTING == this.state;
	}

	boolean isLoaded() {
		return State.LOADED == this.state;
	}

	public boolean changeState(State targetState) throws Throwable {
		// Returns true for any change, including entering a transitional state. For example, from
		// LOADED toward EXECUTING with process returning 0 and finish returning 1, the state
		// passes IDLE and stops at IDLE_TO_EXECUTING.
		this.targetState = targetState;
		State currentState = this.state;
		this.state = this.resolveState();
		return currentState != this.state;
	}

	private State resolveState() throws Throwable {
		State currentState = this.state;
		State desiredState = this.targetState;
		// Stops when a step returns the state it started from: target reached, blocked, an error
		// that stays put, or a transitional state.
		for (;;) {
			State newState = this.nextState(currentState, desiredState);
			if (newState == currentState) {
				return currentState;
			}
			currentState = newState;
		}
	}

	/**
	 * Transitional states fall to the default branch and stay unchanged.
	 */
	private State nextState(State state, State desiredState) throws Throwable {
		switch (state) {
			case EXECUTING:
				switch (desiredState) {
					case LOADED:
					case IDLE:
						// Leaving EXECUTING for LOADED goes through stop to IDLE first;
						// resolveState's next pass then unrealizes.
						return this.stop();
					case EXECUTING:
						return state;
					default:
						throw new IllegalArgumentException("invalid target state: " + desiredState);
				}
			case IDLE:
				switch (desiredState) {
					default:
						throw new IllegalArgumentException("invalid target state: " + desiredState);
					case LOADED:
						return this.unrealize();
					case EXECUTING:
						return this.start();
					case IDLE:
						return state;
				}
			case LOADED:
				switch (desiredState) {
					default:
						throw new IllegalArgumentException("invalid target state: " + desiredState);
					case LOADED:
						return state;
					case EXECUTING:
					case IDLE:
						// Reaching EXECUTING from LOADED realizes to IDLE first; the next pass
						// starts.
						return this.realize();
				}
			default:
				return state;
		}
	}

	// MARK: async operation-enabled state transition

	private State realize() throws Throwable {
		int status = this.process();
		switch (status) {
			case 0:
				return State.IDLE;
			case 1:
				TixelLog.debugFormat("MediaFW", "Node(%d, %s) realize: in progress %d", this.getId(), this.getName(), status);
				return State.LOADED_TO_IDLE;
		}
		TixelLog.errorFormat("MediaFW", "Node(%d, %s) realize: error %d", this.getId(), this.getName(), status);
		return State.LOADED;
	}

	private State start() throws Throwable {
		// check predecessor nodes
		{
			// Being blocked returns IDLE, the current state, so resolveState stops; a later
			// changeState must try again.
			final NodeHost<?> blocker = this.findBlockingPredecessor();
			if (blocker != null) {
				TixelLog.debugFormat("MediaFW", "Node(%d, %s) start: blocked by Node(%d, %s) state=%s", this.id, this.name, blocker.id, blocker.name, blocker.state);
				return State.IDLE;
			}
		}

		int status = this.finish();
		switch (status) {
			case 0:
				// Flushed here because onPendingEos drops delivery while the node is not
				// executing.
				this.sendPendingEos();
				return State.EXECUTING;
			case 1:
				TixelLog.debugFormat("MediaFW", "Node(%d, %s) start: in progress %d", this.getId(), this.getName(), status);
				return State.IDLE_TO_EXECUTING;
		}
		TixelLog.errorFormat("MediaFW", "Node(%d, %s) start: error %d", this.getId(), this.getName(), status);
		return State.IDLE;
	}

	private State stop() throws Throwable {
		int status = this.reset();
		switch (status) {
			case 0:
				return State.IDLE;
			case 1:
				TixelLog.debugFormat("MediaFW", "Node(%d, %s) stop: in progress %d", this.getId(), this.getName(), status);
				return State.EXECUTING_TO_IDLE;
		}
		TixelLog.errorFormat("MediaFW", "Node(%d, %s) stop: error %d", this.getId(), this.getName(), status);
		// A failed reset still reports IDLE, so a stop request does not leave the node in
		// EXECUTING.
		return State.IDLE;
	}

	private State unrealize() throws Throwable {
		// check successor nodes
		{
			// Any linked node executing, or moving to or from EXECUTING, keeps this node in IDLE.
			final NodeHost<?> blocker = this.findBlockingSuccessor();
			if (blocker != null) {
				TixelLog.debugFormat("MediaFW", "Node(%d, %s) unrealize: blocked by Node(%d, %s) state=%s", this.id, this.name, blocker.id, blocker.name, blocker.state);
				return State.IDLE;
			}
		}

		int status = this.prepare();
		switch (status) {
			case 0:
				return State.LOADED;
			case 1:
				TixelLog.debugFormat("MediaFW", "Node(%d, %s) unrealize: in progress %d", this.getId(), this.getName(), status);
				return State.IDLE_TO_LOADED;
		}
		TixelLog.errorFormat("MediaFW", "Node(%d, %s) unrealize: error %d", this.getId(), this.getName(), status);
		return State.LOADED;
	}

	// MARK: EOS

	private boolean hasFlag(int flag) {
		return 0 < (this.pendingFlags & flag);
	}

	private void setFlag(int flag) {
		this.pendingFlags |= flag;
	}

	// link flag 1: the source sent EOS; link flag 2: the EOS was delivered to the sink
	private void sendPendingEos() {
		for (PortLink link : this.ports) {
			// Only inbound links whose source has sent EOS and that have not yet been delivered;
			// flag 2 is set first so each link delivers once.
			if (link.isSink(this) && link.hasFlag(1) && !link.hasFlag(2)) {
				TixelLog.infoFormat("MediaFW", "Node(%d, %s): sending pending EOS to port %d", this.getId(), this.getName(), link.sinkPort);
				link.addFlag(2);
				this.onSinkEos(link.sinkPort);
			}
		}
	}

	// MARK: Port

	public void addPort(PortLink link) {
		this.ports.add(link);
	}

	// true when no link feeds into this node
	boolean allPortsClosed() {
		// A node with no links, or only outbound ones, counts as closed.
		for (PortLink link : this.ports) {
			if (link.isSink(this)) {
				return false;
			}
		}

		return true;
	}

	private PortLink findOutputPort(int sourcePort) {
		for (PortLink link : this.ports) {
			if (link.isSource(this) && sourcePort == link.sourcePort) {
				return link;
			}
		}

		return null;
	}

	private void onEos(int sourcePort) {
		// With an outbound link on that port, EOS is marked on the link and handed to its sink.
		// Otherwise it becomes node-level EOS for the pipeline. Duplicates are ignored on both
		// paths, and only the first node-level EOS is forwarded, whatever its port.
		final PortLink sourceLink = this.findOutputPort(sourcePort);
		if (sourceLink != null) {
			if (sourceLink.hasFlag(1)) {
				return;
			}

			sourceLink.addFlag(1);
			final NodeHost<?> sink = sourceLink.sink;
			TixelLog.debugFormat("MediaFW", "Node(%d, %s) Port %d: EOS -> Node(%d, %s) Port %d", this.getId(), this.getName(), sourcePort, sink.getId(), sink.getName(), sourceLink.sinkPort);
			sink.onPendingEos(sourceLink);
		} else {
			if (this.hasFlag(1)) {
				return;
			}
			this.setFlag(1);
			TixelLog.debugFormat("MediaFW", "Node(%d, %s): EOS", this.getId(), this.getName());
			this.pipeline.onNodeMessage(this, sourcePort);
		}
	}

	private void onPendingEos(PortLink link) {
		// The link keeps flag 1 without flag 2, so sendPendingEos delivers it when this node
		// reaches EXECUTING.
		if (!this.isExecuting()) {
			return;
		}

		link.addFlag(2);
		this.onSinkEos(link.sinkPort);
	}

	/**
	 * Checks the node at the other end of every link, outbound as well as inbound.
	 */
	private NodeHost<?> findBlockingPredecessor() {
		for (PortLink link : this.ports) {
			final NodeHost<?> other = link.other(this);
			final State state = other.state;
			switch (state) {
				case LOADED:
				case LOADED_TO_IDLE:
				case IDLE_TO_LOADED:
					return other;
				default:
			}
		}

		return null;
	}

	/**
	 * Like the predecessor check, this scans every link in both directions.
	 */
	private NodeHost<?> findBlockingSuccessor() {
		for (PortLink link : this.ports) {
			NodeHost<?> other = link.other(this);
			final State state = other.state;
			switch (state) {
				case EXECUTING:
				case IDLE_TO_EXECUTING:
				case EXECUTING_TO_IDLE:
					return other;
				default:
			}
		}

		return null;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Unknown codes are ignored; returning false lets the Handler's own handleMessage still
		// run.
		switch (msg.what) {
			default:
				break;
			case MSG_NODE_EOS:
				this.onEos(msg.arg1 /* output port index */);
				break;
			case MSG_NODE_EVENT:
				this.sendCommand(msg.arg1, msg.arg2);
				break;
			case MSG_NODE_PROGRESS:
				this.pipeline.onNodeProgress(this, Float.intBitsToFloat(msg.arg1));
				break;
		}
		return false;
	}

	abstract void sendCommand(int arg0, int arg1);

	abstract void onSinkEos(int sinkPort);

	/**
	 * Hook results: 0 means done and 1 means in progress; realize uses process, start uses finish,
	 * stop uses reset, and unrealize uses prepare.
	 */
	abstract int process() throws Throwable;

	abstract int finish() throws Throwable;

	abstract int reset() throws Throwable;

	abstract int prepare() throws Throwable;

	abstract void closeNode();

	abstract void sendEndOfStream();
}
