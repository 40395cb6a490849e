package com.taobao.zcache;

/** A failure of the resource cache: a code (negative for local failures) and its description. */
public class Error {
    public final int code;
    public final String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Error{" + code + ", " + message + "}";
    }
}
