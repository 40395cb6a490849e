// Stand-in for the weex host kit's entry (com.alibaba.aliweex.AliWeex): the host's adapters, which the
// kit's adapter registry (AdapterManager) holds.
package com.alibaba.aliweex;

public class AliWeex {
    private static final AliWeex INSTANCE = new AliWeex();

    public static AliWeex getInstance() {
        return INSTANCE;
    }

    public IConfigAdapter getConfigAdapter() {
        return AdapterManager.getInstance().getConfigAdapter();
    }
}
