// Stand-in for fastjson's com.alibaba.fastjson.serializer.SerializerFeature: write options. WriteClassName
// (on a @JSONType) makes the gson-backed JSON stand-in write the type name; the others need no work there
// (no circular references are written, map keys are always written as strings).
package com.alibaba.fastjson.serializer;

public enum SerializerFeature {
    WriteClassName,
    DisableCircularReferenceDetect,
    NotWriteDefaultValue,
    WriteNonStringKeyAsString;

    public final int mask;

    SerializerFeature() {
        mask = 1 << ordinal();
    }
}
