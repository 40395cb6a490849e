// Stand-in for fastjson's com.alibaba.fastjson.parser.Feature (parse options; objects always keep their field order here).
package com.alibaba.fastjson.parser;

public enum Feature {
    OrderedField
}
