/*
 * Runs image processors as a directed graph, one frame at a time, on the calling thread. The
 * public forward processes the head and pushes a per-frame trace id to the children. A node pulls
 * its parents' outputs, first forwarding any parent whose output is still null, then processes and
 * reports the read back to each parent. A parent drops its output once all its children have read
 * that frame, unless saveOutput is set. forwardRelease uses the same visit id to release nodes
 * children first.
 */
package com.taobao.android.alimedia.processor;

import com.taobao.tixel.logging.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 将输入的数据通过一些处理之后输出的，一般用于将Image通过Filter之类的方式贴上一些效果
 * Processor可以设置children，上游processor的output会被逐级传给下游的children
 * Processor可以多输入(parents)，多输出(children)，一般情况下传过来的是同一帧的相关数据
 *
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class AMImageProcessor<INPUT extends AMProcessImageData, OUTPUT extends AMProcessImageData> {

    protected boolean mReleased;//防止重复release
    private boolean mSaveOutput;//不清空直接输出
    private OUTPUT mOutput;//上一次处理的结果

    // Trace id of the frame last run through process; a pull carrying any other id means this node
    // still has to process.
    private long mLatestProcessedId;
    // Set only after the node has forwarded to all its children, so a later arrival with the same
    // id returns at once.
    private long mLatestTraversedId;  //标记是否遍历到
    private final List<AMImageProcessor> mParents;
    private final List<AMImageProcessor> mChildren;
    private final Map<AMImageProcessor, Long> mChildrenRequestMap;//记录各child已读取的帧


    public AMImageProcessor() {
        this(false);
    }

    public AMImageProcessor(boolean saveOutput) {
        mSaveOutput = saveOutput;
        mParents = new ArrayList<>();
        mChildren = new ArrayList<>();
        mChildrenRequestMap = new HashMap<>();
    }

    public synchronized OUTPUT getOutput() {
        return mOutput;
    }

    //包装process，调试时记录耗时
    private synchronized OUTPUT processInner(AMProcessorChainContext context, List<INPUT> inputs) {
        boolean debugging = context != null && context.isDebugging();
        long start = debugging ? System.currentTimeMillis() : 0;
        OUTPUT output = process(context, inputs);

        if (debugging) {
            long time = System.currentTimeMillis() - start;
            Log.fi("alimedia", "ImageProcessor(%s@%d) elapsed time = %dms",
                getClass().getSimpleName(), hashCode(), time);
        }
        return output;
    }

    private synchronized void releaseInner() {
        if (!mReleased) {
            release();
            mOutput = null;
            mReleased = true;
        }
    }

    //输入数据
    public synchronized void forward(AMProcessorChainContext context, INPUT... inputs) {
        // System.nanoTime serves as the frame id; nodes compare it with their stored ids to tell a
        // new frame from a repeat visit.
        long traceId = System.nanoTime();
        mOutput = processInner(context, Arrays.asList(inputs));
        mLatestProcessedId = traceId;
        for (AMImageProcessor child : mChildren) {
            child.forward(context, traceId);
        }
        mLatestTraversedId = traceId;
    }

    //请求对当前数据进行处理
    private synchronized void forward(AMProcessorChainContext context, long traceId) {
        //过滤已处理过的请求
        if (traceId == mLatestTraversedId) return;

        // Example for A→B, A→C, B→D, C→D: B reaches D while C has no output, so D forwards C and
        // returns. C processes and reaches D again, and this time D finds both outputs and
        // processes. When A later reaches C, C is already traversed.
        if (traceId != mLatestProcessedId) {
            //请求是最新的，实行处理
            List<INPUT> inputs = new ArrayList<>();
            for (AMImageProcessor parent : mParents) {
                Object output = parent.getOutput();
                if (output == null) {//输入没准备好，先处理输入
                    // Returning leaves this node unprocessed; the parent's own forward loops over
                    // its children, this node among them, and re-enters it with output ready.
                    parent.forward(context, traceId);
                    return;
                }
                inputs.add((INPUT) output);
            }

            //获取到输入，对当前数据进行处理
            mOutput = processInner(context, inputs);
            mLatestProcessedId = traceId;

            //获取到输出，更新输入清除标记;只有同一输入的所有输出都请求才可以清除输出
            for (AMImageProcessor parent : mParents) {
                // Each parent is told of the read so that it can drop its output once all of its
                // children have it.
                parent.clearOutputAfterChildProcessed(traceId, this);
            }
        }

        //处理完毕
        for (AMImageProcessor child : mChildren) {
            child.forward(context, traceId);
        }
        mLatestTraversedId = traceId;
    }

    //请求是否需要清除输出
    private synchronized void clearOutputAfterChildProcessed(long traceId, AMImageProcessor child) {
        if (mSaveOutput) return;//设置了直接输出，则不清空输出

        OUTPUT originalOutput = mOutput;
        // A report for an older frame than the parent's latest is ignored, so a late reader cannot
        // clear a newer output.
        if (traceId == mLatestProcessedId) {// 只有同步的请求才可以触发清除输出，非同步的请求会被忽略
            mChildrenRequestMap.put(child, traceId);
            boolean allChildrenDone = true;
            for (AMImageProcessor c : mChildren) {//是否所有Child都读取过本帧
                if (!Long.valueOf(traceId).equals(mChildrenRequestMap.get(c))) {
                    allChildrenDone = false;
                    break;
                }
            }
            // Reports only come from children, so a node with no children keeps its output; the
            // chain relies on this to read its tail.
            if (allChildrenDone) {
                mOutput = null;//清空输出
            }
        }
    }

    protected abstract OUTPUT process(AMProcessorChainContext context, List<INPUT> inputs);

    private void addParent(AMImageProcessor parent) {
        if (!mParents.contains(parent)) {
            mParents.add(parent);
        }
    }

    public AMImageProcessor addChild(AMImageProcessor... children) {//由多个child的情况
        for (AMImageProcessor child : children) {
            if (!mChildren.contains(child)) {
                mChildren.add(child);
                child.addParent(this);
            }
        }
        // Returns the first child so that calls can be chained; an empty argument list throws
        // ArrayIndexOutOfBoundsException.
        return children[0];
    }

    public int getChildSize() {
        return mChildren.size();
    }

    public abstract void release();//释放对象

    //释放资源，先释放子节点再释放自身
    synchronized void forwardRelease(long traceId) {
        // mLatestTraversedId is shared with frame traversal, so a node is skipped if the release
        // id equals the id of its last frame.
        if (traceId == mLatestTraversedId) return;

        for (AMImageProcessor child : mChildren) {
            child.forwardRelease(traceId);
        }
        // Runs after the children, so a node is released only after its whole subtree; the
        // mReleased flag keeps release() from running twice.
        releaseInner();
        mLatestTraversedId = traceId;
    }
}
