// Stand-in for the ability kit's ability base (com.taobao.android.abilitykit.o): runs on its call data
// in a runtime context and answers a result.
package com.taobao.android.abilitykit;

public abstract class o {
    protected abstract f onExecuteWithData(p data, m context, u callback);
}
