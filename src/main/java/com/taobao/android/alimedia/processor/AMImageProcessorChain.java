/*
 * Builds a processor graph layer by layer and runs it synchronously. process pushes the inputs
 * into the head and returns the single tail's output, and release tears the graph down from the
 * head.
 */
package com.taobao.android.alimedia.processor;

/**
 * Processor实现功能，同步阻塞处理数据
 *
 */
public class AMImageProcessorChain<INPUT extends AMProcessImageData, OUTPUT extends AMProcessImageData> {

    private Builder<INPUT> mBuilder;

    public static <INPUT extends AMProcessImageData, HEADOUT extends AMProcessImageData> Builder<INPUT> head(AMImageProcessor<INPUT, HEADOUT> head) {
        return new Builder<>(head);
    }

    AMImageProcessorChain(Builder<INPUT> builder) {
        mBuilder = builder;
    }

    //操作处理方法
    public synchronized OUTPUT process(AMProcessorChainContext chainContext, INPUT... inputs) {
        //所有的子节点启动
        mBuilder.mHead.forward(chainContext, inputs);

        //只有单输出
        return (OUTPUT) mBuilder.mTails[0].getOutput();
    }

    public void release() {
        // A fresh nanoTime id is used so that nodes still marked with the last frame's id are
        // visited.
        mBuilder.mHead.forwardRelease(System.nanoTime());
    }

    //构造Chain对象方法
    public static class Builder<INPUT extends AMProcessImageData> {
        private final AMImageProcessor mHead;
        private AMImageProcessor[] mTails;

        Builder(AMImageProcessor head) {
            mHead = head;
            mTails = new AMImageProcessor[]{mHead};
        }

        //接到当前尾节点之后
        public Builder<INPUT> next(AMImageProcessor... nexts) {
            // Every current tail becomes a parent of every new node; e.g. head(A).next(B,
            // C).next(D) gives A→B, A→C, B→D, C→D with tail D.
            for (AMImageProcessor tail : mTails) {
                tail.addChild(nexts);
            }
            mTails = nexts;
            return this;
        }

        public <OUTPUT extends AMProcessImageData> AMImageProcessorChain<INPUT, OUTPUT> build() {
            // Only one tail is allowed because process returns the output of mTails[0];
            // head(A).next(B, C).build() throws.
            if (mTails.length > 1) throw new RuntimeException("Chain has more than one tails!");
            if (mTails[0].getChildSize() > 0)
                throw new RuntimeException("Chain's tail cannot have children!");
            return new AMImageProcessorChain<>(this);
        }
    }
}
