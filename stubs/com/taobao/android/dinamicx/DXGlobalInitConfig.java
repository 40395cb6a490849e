// Stand-in for the DinamicX engine's global configuration (com.taobao.android.dinamicx.DXGlobalInitConfig):
// what the app hands the engine at start, set through its Builder (here the v4 protocol).
package com.taobao.android.dinamicx;

import com.taobao.android.dxv4common.v4protocol.IDXV4Protocol;

public class DXGlobalInitConfig {
    private final IDXV4Protocol idxv4Protocol;

    private DXGlobalInitConfig(Builder builder) {
        this.idxv4Protocol = builder.idxv4Protocol;
    }

    public static class Builder {
        private IDXV4Protocol idxv4Protocol;

        public Builder withIdxv4Protocol(IDXV4Protocol protocol) {
            this.idxv4Protocol = protocol;
            return this;
        }

        public DXGlobalInitConfig build() {
            return new DXGlobalInitConfig(this);
        }
    }
}
