/*
 * Holds a success flag and a value. A failure carries null, so check success before reading value.
 */
package com.alibaba.ariver.tools.biz.fetchjserror;

public class ParseResult<T> {

    public final boolean success;
    public final T value;

    private ParseResult(boolean success, T value) {
        this.success = success;
        this.value = value;
    }

    static ParseResult failure() {
        return new ParseResult(false, null);
    }

    static <T> ParseResult<T> success(T value) {
        return new ParseResult(true, value);
    }
}
