/*
 * Lists connection types, each with a display name; parse turns a name string back into its type
 * without regard to case.
 */
package com.alibaba.dingtalk.protocol.network;

public class Network {
    public enum Type {
        WIFI("wifi"),
        _2G("2G"),
        _3G("3G"),
        _4G("4G"),
        OTHER("Other"),
        NONE("None");

        public String name;

        Type(String name) {
            this.name = name;
        }

        public static Type parse(String name) {
            for (Type type : Type.values()) {
                if (type.name.equalsIgnoreCase(name)) {
                    return type;
                }
            }
            // Any name that matches no type falls back to OTHER, for example "5G"; null does too,
            // since equalsIgnoreCase(null) is false.
            return OTHER;
        }
    }
}
