package com.taobao.message.datasdk.facade.model;

/**
 * What changed in one piece of data: the diff that came with the update.
 */
public class ExtData {

    private final Object diff;

    public ExtData(Object diff) {
        this.diff = diff;
    }

    public Object getDiff() {
        return diff;
    }
}
