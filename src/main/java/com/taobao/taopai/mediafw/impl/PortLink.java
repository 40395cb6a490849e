/*
 * Records one directed connection from a source node's output port to a sink node's input port.
 * NodeHost uses flag bit 1 to mean the source sent EOS and bit 2 to mean the EOS was delivered to
 * the sink.
 */
package com.taobao.taopai.mediafw.impl;

class PortLink {
	public final NodeHost<?> source;
	public final int sourcePort;

	public final NodeHost<?> sink;
	public final int sinkPort;

	public int flags;

	PortLink(NodeHost<?> src, int sourcePort, NodeHost<?> sink, int sinkPort) {
		this.source = src;
		this.sourcePort = sourcePort;
		this.sink = sink;
		this.sinkPort = sinkPort;
	}

	public boolean hasFlag(int flag) {
		return 0 < (flag & this.flags);
	}

	public void addFlag(int flag) {
		this.flags |= flag;
	}

	public boolean isSink(NodeHost<?> node) {
		return this.sink == node;
	}

	public boolean isSource(NodeHost<?> node) {
		return this.source == node;
	}

	/**
	 * Any node other than the sink gets the sink back, even a node on neither end.
	 */
	public NodeHost<?> other(NodeHost<?> node) {
		if (this.isSink(node)) {
			return this.source;
		} else {
			return this.sink;
		}
	}
}
