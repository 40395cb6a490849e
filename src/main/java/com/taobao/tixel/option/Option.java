/*
 * Base for typed options: it holds the key, set once, and the value type is carried only by T.
 */
package com.taobao.tixel.option;

public class Option<T> {

    public final String key;

    protected Option(String key) {
        this.key = key;
    }
}
