// Stand-in for fastjson's com.alibaba.fastjson.parser.Feature (parse options; objects always keep their field
// order here, non-public fields are always read; UseBigDecimal decides how untyped decimals are read).
package com.alibaba.fastjson.parser;

public enum Feature {
    OrderedField,
    UseBigDecimal,
    SupportNonPublicField;

    public final int mask;

    Feature() {
        mask = 1 << ordinal();
    }

    public static int config(int features, Feature feature, boolean state) {
        return state ? features | feature.mask : features & ~feature.mask;
    }
}
