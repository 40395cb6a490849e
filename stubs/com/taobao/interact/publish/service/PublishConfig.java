// Stand-in for the interactive SDK's picker settings (com.taobao.interact.publish.service.PublishConfig),
// set through its Builder (obfuscated setter names: flags, the number of pictures, the cut size; a_2 is the Builder
// under its short name); setMaxMultiCount changes the number of pictures.
package com.taobao.interact.publish.service;

public class PublishConfig {
    int maxCount;
    final BitmapSize size;

    private PublishConfig(Builder builder) {
        this.maxCount = builder.maxCount;
        this.size = builder.size;
    }

    public void setMaxMultiCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public static class a_2 extends Builder {
    }

    public static class Builder {
        private int maxCount;
        private BitmapSize size;

        public Builder a(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder a(boolean flag) {
            return this;
        }

        public Builder b(boolean flag) {
            return this;
        }

        public Builder c(boolean flag) {
            return this;
        }

        public Builder d(boolean flag) {
            return this;
        }

        public Builder e(boolean flag) {
            return this;
        }

        public Builder b(BitmapSize size) {
            this.size = size;
            return this;
        }

        public PublishConfig a() {
            return new PublishConfig(this);
        }
    }
}
