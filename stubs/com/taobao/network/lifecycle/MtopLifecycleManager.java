// Stand-in for the network monitor's com.taobao.network.lifecycle.MtopLifecycleManager: told when an mtop call
// finishes (its statistics). The monitor keeps no record here.
package com.taobao.network.lifecycle;

import java.util.Map;

public class MtopLifecycleManager {
    private static final MtopLifecycleManager INSTANCE = new MtopLifecycleManager();

    public static MtopLifecycleManager instance() {
        return INSTANCE;
    }

    public void onMtopFinished(String seqNo, Map<String, String> stats) {
    }
}
