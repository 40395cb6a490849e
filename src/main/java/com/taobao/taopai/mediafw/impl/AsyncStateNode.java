/*
 * Drives a node through the LOADED, IDLE and EXECUTING states by turning lifecycle calls into
 * numbered commands, which subclasses deliver through enqueue and which handleMessage later
 * dispatches. process and finish first run a synchronous hook and post a command only if that hook
 * returns a non-negative result; reset posts its command unconditionally. handleMessage splits
 * msg.what into a command in the low 16 bits and a track index in the high 16 bits. It then routes
 * to doPrepare, doStart, doStop or doRelease, which call overridable hooks, update the private
 * state, report failures with a fixed code and post a completion event. Input, output and command
 * messages are dropped unless the state is EXECUTING.
 */
package com.taobao.taopai.mediafw.impl;

import android.os.Handler;
import android.os.Message;

import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.NodeContext;

/*package*/ abstract
class AsyncStateNode extends AbstractMediaNode implements Handler.Callback {
	/**
	 * Starting in LOADED means the EXECUTING-gated handlers ignore work until doStart succeeds.
	 */
	public AsyncStateNode(NodeContext nodeContext) {
		super(nodeContext);
		this.state = MediaNode.State.LOADED;
	}

	@Override
	public int process() throws Throwable {
		// A negative result from onPreload is returned unchanged and nothing is posted. Otherwise
		// command 4, which handleMessage routes to doPrepare, is queued and 1 is returned.
		final int r = onPreload();
		if (r < 0) {
			return r;
		}
		postCommand(4);
		return 1;
	}

	protected int onPreload() throws Throwable {
		return 0;
	}

	@Override
	public final int finish() throws Throwable {
		// Same pattern as process: a negative onConfigure result stops here, otherwise command 1
		// (routed to doStart) is queued.
		final int r = onConfigure();
		if (r < 0) {
			return r;
		}
		postCommand(1);
		return 1;
	}

	protected int onConfigure() throws Throwable {
		return 0;
	}

	@Override
	public final int reset() {
		// Queues command 2 (routed to doStop) with no precondition.
		postCommand(2);
		return 1;
	}

	@Override
	public void sendCommand(final int command, final int arg) {
		// Maps results back to node states. Command 1 with arg 0 gives EXECUTING and any other arg
		// gives IDLE. Command 0 with arg 0 gives IDLE, otherwise LOADED. Command 3 gives LOADED,
		// command 2 gives IDLE, and anything else is ignored.
		switch (command) {
		case 1: {
			setExecutingState(arg);
			break;
		}
		case 0: {
			setIdleState(arg);
			break;
		}
		case 3: {
			enterLoaded();
			break;
		}
		case 2: {
			enterIdle();
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	protected final void onSinkEos(int port) {
		// Queues command 3 with the port as its first argument; handleMessage sends command 3 to
		// handleOutputBuffer with msg.arg1.
		enqueue(3, port, 0, null);
	}

	/**
	 * handleMessage reads the command from the low 16 bits of msg.what and the arguments from
	 * arg1, arg2 and obj.
	 */
	abstract
	void enqueue(final int command, final int arg1, final int arg2, final Object obj);

	abstract
	void onState(final int newState);

	private void postCommand(final int command) {
		enqueue(command, 0, 0, null);
	}

	// the track index goes into the upper 16 bits of the message code
	protected final void postOutputCommand(int trackIndex) {
		// For example, trackIndex 2 gives 8 + 131072 = 131080, which handleMessage splits back
		// into command 8 and index 2.
		onState(
			8 + (trackIndex << 16));
	}

	protected final void postInputCommand(int trackIndex) {
		onState(
			9 + (trackIndex << 16));
	}

	protected final void postFlush() {
		postEventWithArg(0);
	}

	protected final void postEventWithArg(final int command) {
		enqueue(0, command, 0, null);
	}

	private void setIdleState(int result) {
		// Result 0 means success; any failure leaves the node at LOADED.
		MediaNode.State s = (0 == result)
			? MediaNode.State.IDLE
			: MediaNode.State.LOADED;
		nodeContext.setState(s);
	}

	private void setExecutingState(int result) {
		MediaNode.State newState = (0 == result)
			? MediaNode.State.EXECUTING
			: MediaNode.State.IDLE;
		nodeContext.setState(newState);
	}

	private void enterIdle() {
		nodeContext.setState(MediaNode.State.IDLE);
	}

	private void enterLoaded() {
		nodeContext.setState(MediaNode.State.LOADED);
	}

	/**
	 * The state moves to IDLE only if onPrepare returns normally. Event 0 carries 0 on success and
	 * -1 after reporting the error with code 259.
	 */
	private void doPrepare() {
		int r;
		try {
			onPrepare();
			this.state = MediaNode.State.IDLE;
			r = 0;
		} catch (Throwable th) {
			nodeContext.reportError(th, 259);
			r = -1;
		}
		nodeContext.postEvent(0, r);
	}

	protected void onPrepare() throws Throwable {
	}

	/**
	 * Same shape as doPrepare: EXECUTING only on success, error code 257, and event 1 carries 0 or
	 * -1.
	 */
	private void doStart() {
		int r;
		try {
			onStart();
			this.state = MediaNode.State.EXECUTING;
			r = 0;
		} catch (Throwable th) {
			nodeContext.reportError(th, 257);
			r = -1;
		}
		nodeContext.postEvent(1, r);
	}

	protected void onStart() throws Throwable {
	}

	/**
	 * Read only by the message handlers; it gates the input, output and command paths.
	 */
	private MediaNode.State state;

	/**
	 * The state becomes IDLE and event 2 is posted even when onStop throws, so a stop request
	 * always completes.
	 */
	private void doStop() {
		try {
			onStop();
		} catch (Throwable th) {
			nodeContext.reportError(th, 258);
		}
		this.state = MediaNode.State.IDLE;
		nodeContext.postEvent(2, 0);
	}

	protected void onStop() throws Throwable {
	}

	/**
	 * As with doStop, a failing onRelease is reported with 260, but the state still returns to
	 * LOADED and event 3 is posted.
	 */
	private void doRelease() {
		try {
			onRelease();
		} catch (Throwable th) {
			nodeContext.reportError(th, 260);
		}
		this.state = MediaNode.State.LOADED;
		nodeContext.postEvent(3, 0);
	}

	protected void onRelease() throws Throwable {
	}

	private void handleCommand(final int command, final int arg1, final Object obj) {
		if (MediaNode.State.EXECUTING != this.state) {
			return;
		}

		try {
			onCommand(command, arg1, obj);
		} catch (Throwable th) {
			nodeContext.reportError(th, 261);
		}
	}

	private void handleAsyncInput(int trackIndex) {
		if (MediaNode.State.EXECUTING != this.state) {
			return;
		}

		try {
			onAsyncInput(trackIndex);
		} catch (Throwable th) {
			nodeContext.reportError(th, 265);
		}
	}

	private void handleAsyncOutput(int trackIndex) {
		if (MediaNode.State.EXECUTING != this.state) {
			return;
		}

		try {
			onAsyncOutput(trackIndex);
		} catch (Throwable th) {
			nodeContext.reportError(th, 264);
		}
	}

	/**
	 * Unlike the input, output and command handlers, this path has no state check.
	 */
	private void handleOutputBuffer(int port) {
		try {
			onOutputBuffer(port);
		} catch (Throwable th) {
			nodeContext.reportError(th, 272);
		}
	}

	protected final void dispatchCommand(int command, int arg1, Object obj) {
		try {
			onDispatch(command, arg1, obj);
		} catch (Throwable th) {
			nodeContext.reportError(th, 262);
		}
	}

	protected final void dispatchAction(int command, int arg1, Object obj) {
		try {
			onAction(command, arg1, obj);
		} catch (Throwable th) {
			nodeContext.reportError(th, 263);
		}
	}

	protected void onCommand(final int command, final int arg1, final Object obj) throws Throwable {
	}

	protected void onOutputBuffer(final int port) throws Throwable {
	}

	protected void onAsyncInput(final int trackIndex) throws Throwable {
	}

	protected void onAsyncOutput(final int trackIndex) throws Throwable {
	}

	protected void onDispatch(final int command, final int arg1, final Object obj) throws Throwable {
	}

	protected void onAction(final int command, final int arg1, final Object obj) throws Throwable {
	}

	@Override
	public boolean handleMessage(Message msg) {
		// For example, what = 0x00030009 yields command 9 and sourceIndex 3.
		final int command = (msg.what & 0xFFFF) >> 0;
		final int sourceIndex = (msg.what & 0xFFFF0000) >> 16;
		switch (command) {
		case 9: {
			handleAsyncInput(sourceIndex);
			break;
		}
		case 8: {
			handleAsyncOutput(sourceIndex);
			break;
		}
		case 10: {
			processCommand(sourceIndex, msg.arg1, msg.arg2);
			break;
		}
		case 3: {
			handleOutputBuffer(msg.arg1);
			break;
		}
		case 0: {
			handleCommand(msg.arg1, msg.arg2, msg.obj);
			break;
		}
		case 4: {
			doPrepare();
			break;
		}
		case 1: {
			doStart();
			break;
		}
		case 2: {
			doStop();
			break;
		}
		case 5: {
			doRelease();
			break;
		}
		case 6: {
			dispatchCommand(msg.arg1, msg.arg2, msg.obj);
			break;
		}
		case 7: {
			dispatchAction(msg.arg1, msg.arg2, msg.obj);
			break;
		}
		default: {
			break;
		}
		}
		// Every message, including unknown codes, is reported as handled.
		return true;
	}
}
