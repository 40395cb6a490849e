// Stand-in for the wangxin card inflater engine's flex grid constants
// (com.taobao.wangxin.inflater.flex.FlexGridConstants). The engine's own default card is not in the
// tree: the default here is an empty card JSON, which the plain inflaters below do not take.
package com.taobao.wangxin.inflater.flex;

public class FlexGridConstants {
    public static final String DefaultTemplate = "{}";
}
