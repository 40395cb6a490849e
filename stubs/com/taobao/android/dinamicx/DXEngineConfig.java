// Stand-in for the DinamicX engine's configuration (com.taobao.android.dinamicx.DXEngineConfig): the
// business type and the download pool settings a caller gives through its builder a_2.
package com.taobao.android.dinamicx;

public class DXEngineConfig {
    final String bizType;
    final int threadCount;
    final long timeoutMillis;

    DXEngineConfig(a_2 builder) {
        this.bizType = builder.bizType;
        this.threadCount = builder.threadCount;
        this.timeoutMillis = builder.timeoutMillis;
    }

    /** A configuration with the business type and the default pool settings. */
    public DXEngineConfig(String bizType) {
        this(new a_2(bizType));
    }

    public String getBizType() {
        return bizType;
    }

    /** The builder: a(int) download threads, a(long) pool timeout in ms, a() builds. */
    public static class a_2 {
        private final String bizType;
        private int threadCount;
        private long timeoutMillis;

        public a_2(String bizType) {
            this.bizType = bizType;
        }

        public a_2 a(int threads) {
            this.threadCount = threads;
            return this;
        }

        public a_2 a(long timeout) {
            this.timeoutMillis = timeout;
            return this;
        }

        public DXEngineConfig a() {
            return new DXEngineConfig(this);
        }
    }
}
