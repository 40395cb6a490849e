// Stand-in for the update SDK's com.taobao.update.framework.Processor: one step of an update flow,
// run on that flow's context (the steps themselves are not in the tree).
package com.taobao.update.framework;

public interface Processor<C> {
}
