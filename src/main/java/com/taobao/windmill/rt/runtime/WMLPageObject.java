/*
 * Abstract base declaring two enums: the page renderer kind and the content load source.
 */
package com.taobao.windmill.rt.runtime;

public abstract class WMLPageObject {
    public enum Type {
        WEEX, WEB
    }


    public enum LoadType {
        LOAD_FROM_FILE,
        LOAD_ONLINE
    }

}
