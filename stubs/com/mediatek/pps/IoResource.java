// Stand-in for MediaTek's PPS io resource request (com.mediatek.pps.IoResource, outside code on
// the vendor's ROM): the level and timeout a caller asks PPS for.
package com.mediatek.pps;

public class IoResource {

    final int level;
    final int timeout;

    IoResource(int level, int timeout) {
        this.level = level;
        this.timeout = timeout;
    }

    public static class IoResourceBuilder {
        private int level;
        private int timeout;

        public IoResourceBuilder setIoLevel(int level) {
            this.level = level;
            return this;
        }

        public IoResourceBuilder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public IoResource create() {
            return new IoResource(level, timeout);
        }
    }
}
