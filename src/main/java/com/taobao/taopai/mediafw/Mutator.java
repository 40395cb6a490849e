package com.taobao.taopai.mediafw;

/**
 * Mutator that make changes to the pipeline.
 */
public interface Mutator {
    /**
     * Mutate the session preparing.
     *
     * @param session            the pipeline context.
     * @param nodeGraph nodes creator
     * @return 0 or {@link MediaNode#RESULT_IN_PROGRESS} depends on whether an
     * async activity is placed
     */
    public int mutate(NodeSession session, NodeGraph nodeGraph) throws Throwable;
}
