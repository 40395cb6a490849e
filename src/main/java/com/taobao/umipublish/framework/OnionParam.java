package com.taobao.umipublish.framework;

import java.util.HashMap;

/** 事件附加的拓展参数: the key/value pairs that travel with an EventCenter event. */
public class OnionParam extends HashMap<String, Object> {

    public static OnionParam instance() {
        return new OnionParam();
    }
}
