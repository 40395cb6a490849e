// Stand-in for the IM SDK core's type constants (com.alibaba.mobileim.channel.constant.WXType, outside code no file
// holds): the environments. Their numbers follow the tree's other environment numbering (AccsManager: online 0,
// daily 1, pre 2); test and sandbox come after.
package com.alibaba.mobileim.channel.constant;

public class WXType {
    public enum WXEnvType {
        online(0), daily(1), pre(2), test(3), sandbox(4);

        private final int value;

        WXEnvType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static WXEnvType valueOf(int value) {
            for (WXEnvType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return online;
        }
    }
}
