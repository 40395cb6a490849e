/*
 * Default base for media graph nodes: port queries return null, port setters reject every index
 * with IndexOutOfBoundsException, and prepare, process, finish and reset return 0 without doing
 * anything. Subclasses override only the hooks they use, while the final configure and
 * processCommand route integer-coded requests to overridable handlers whose default result is -2.
 */
package com.taobao.taopai.mediafw.impl;

import com.taobao.taopai.mediafw.Capability;
import com.taobao.taopai.mediafw.MediaNode;
import com.taobao.taopai.mediafw.NodeContext;
import com.taobao.taopai.mediafw.Port;

import java.io.IOException;

public abstract class AbstractMediaNode
        implements MediaNode {

    protected final NodeContext nodeContext;

    public AbstractMediaNode(NodeContext host) {
        this.nodeContext = host;
    }

    @Override
    public Port getInput(int portIndex) {
        return null;
    }

    @Override
    public Capability getConfig(int portIndex) {
        return null;
    }

    @Override
    public void setConfig(int portIndex, Capability link) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setPort(int portIndex, Port link) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void sendCommand(int type, int param1) {
        // nop
    }

    /**
     * Only type 1 is handled, passing arg2 to onSinkEos; any other type is ignored.
     */
    @Override
    public final void configure(int type, int arg2) {
        switch (type) {
            case 1:
                onSinkEos(arg2);
                break;
        }
    }

    protected void onSinkEos(int arg2) {
        // nop
    }

    protected int handleInt(int param1) {
        return -2;
    }

    protected int processPair(int param0, int param1) {
        return -2;
    }

    protected int handleFloat(float param) {
        return -2;
    }

    /**
     * Type 1 goes to processPair, 2 to handleInt, and 3 to handleFloat with param1's bits read as
     * a float (0x3F800000 becomes 1.0f); unknown types give -2 like the default handlers.
     */
    protected final int processCommand(int type, int param1, int param2) {
        switch (type) {
            case 1:
                return processPair(param1, param2);
            case 2:
                return handleInt(param1);
            case 3:
                return handleFloat(Float.intBitsToFloat(param1));
        }
        return -2;
    }

    @Override
    public int prepare() throws Throwable {
        return 0;
    }

    @Override
    public int process() throws Throwable {
        return 0;
    }

    @Override
    public int finish() throws Throwable {
        return 0;
    }

    @Override
    public int reset() throws Throwable {
        return 0;
    }

    @Override
    public void close() throws IOException {
        // nop
    }
}
