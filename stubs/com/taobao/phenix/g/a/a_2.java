// Stand-in for the image library's (Phenix) fail event under its short name (com.taobao.phenix.g.a.a_2, as
// the callers name it): e() the URL, a() the result code, b() the HTTP code, c() the HTTP message.
package com.taobao.phenix.g.a;

public class a_2 extends e {
    private final String url;
    private final int resultCode;
    private final int httpCode;
    private final String httpMessage;

    public a_2(String url, int resultCode, int httpCode, String httpMessage) {
        this.url = url;
        this.resultCode = resultCode;
        this.httpCode = httpCode;
        this.httpMessage = httpMessage;
    }

    public int a() {
        return resultCode;
    }

    public int b() {
        return httpCode;
    }

    public String c() {
        return httpMessage;
    }

    public String e() {
        return url;
    }
}
