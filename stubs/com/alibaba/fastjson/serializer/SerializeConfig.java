// Stand-in for fastjson's com.alibaba.fastjson.serializer.SerializeConfig: the write configuration a caller
// may hand on (its callers only pass it through; the gson-backed JSON stand-in writes as configured by
// the annotations).
package com.alibaba.fastjson.serializer;

public class SerializeConfig {
    private static final SerializeConfig GLOBAL = new SerializeConfig();

    public static SerializeConfig getGlobalInstance() {
        return GLOBAL;
    }
}
