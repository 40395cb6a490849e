// Stand-in for the UC web core's SSL error answer (com.uc.webview.export.SslErrorHandler): hands
// proceed/cancel on to the system web view's android.webkit.SslErrorHandler.
package com.uc.webview.export;

public class SslErrorHandler {
    private final android.webkit.SslErrorHandler handler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    public void proceed() {
        if (handler != null) {
            handler.proceed();
        }
    }

    public void cancel() {
        if (handler != null) {
            handler.cancel();
        }
    }
}
