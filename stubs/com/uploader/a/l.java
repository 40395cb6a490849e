// Stand-in for the file-upload SDK's com.uploader.a.l (obfuscated name, as the callers use it): an upload error -
// a the code, b the sub-code, c the description.
package com.uploader.a;

public class l {
    public String a;
    public String b;
    public String c;

    public l(String code, String subcode, String info) {
        this.a = code;
        this.b = subcode;
        this.c = info;
    }

    @Override
    public String toString() {
        return "TaskError{code=" + a + ", subcode=" + b + ", info=" + c + "}";
    }
}
