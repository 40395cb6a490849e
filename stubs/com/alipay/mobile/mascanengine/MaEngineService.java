// Stand-in for the code engine's service (com.alipay.mobile.mascanengine.MaEngineService), an engine:
// plain. Its engine class recognizes nothing (no code engine is held here).
package com.alipay.mobile.mascanengine;

import com.alipay.mobile.bqcscanservice.BQCScanEngine;

public class MaEngineService {
    public Class<? extends BQCScanEngine> getEngineClazz() {
        return MaEngine.class;
    }

    public static class MaEngine extends BQCScanEngine {
    }
}
