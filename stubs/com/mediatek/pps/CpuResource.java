// Stand-in for MediaTek's PPS cpu resource request (com.mediatek.pps.CpuResource, outside code on
// the vendor's ROM): the level and timeout a caller asks PPS for.
package com.mediatek.pps;

public class CpuResource {

    final int level;
    final int timeout;

    CpuResource(int level, int timeout) {
        this.level = level;
        this.timeout = timeout;
    }

    public static class CpuResourceBuilder {
        private int level;
        private int timeout;

        public CpuResourceBuilder setCpuLevel(int level) {
            this.level = level;
            return this;
        }

        public CpuResourceBuilder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public CpuResource create() {
            return new CpuResource(level, timeout);
        }
    }
}
