/*
 * One-shot evaluation of a view tree into a VisibilityResult.
 */
package com.taobao.monitor.impl.data.visibility;

public interface VisibilityAlgorithm {

    VisibilityResult evaluate();

}
