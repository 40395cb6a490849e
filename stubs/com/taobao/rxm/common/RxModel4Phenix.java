// Stand-in for the image library's switches com.taobao.rxm.common.RxModel4Phenix: whether actions are recycled and
// whether main-thread work is posted at the front of the queue. The image library's config sets them; none is set
// here, so both are off.
package com.taobao.rxm.common;

public class RxModel4Phenix {
    private static boolean useRecycle;
    private static boolean usePostAtFront;

    public static boolean isUseRecycle() {
        return useRecycle;
    }

    public static boolean isUsePostAtFront() {
        return usePostAtFront;
    }
}
