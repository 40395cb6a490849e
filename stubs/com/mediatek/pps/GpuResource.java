// Stand-in for MediaTek's PPS gpu resource request (com.mediatek.pps.GpuResource, outside code on
// the vendor's ROM): the level and timeout a caller asks PPS for.
package com.mediatek.pps;

public class GpuResource {

    final int level;
    final int timeout;

    GpuResource(int level, int timeout) {
        this.level = level;
        this.timeout = timeout;
    }

    public static class GpuResourceBuilder {
        private int level;
        private int timeout;

        public GpuResourceBuilder setGpuLevel(int level) {
            this.level = level;
            return this;
        }

        public GpuResourceBuilder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public GpuResource create() {
            return new GpuResource(level, timeout);
        }
    }
}
