// Stand-in for the mini program kernel's running app node (com.alibaba.ariver.app.AppNode): the app
// object the kernel keeps per started mini program. No kernel runs here, so exit has no app to close.
package com.alibaba.ariver.app;

public class AppNode {
    /** Exits the app (its pages and activity); nothing runs here to exit. */
    public void exit() {
    }
}
