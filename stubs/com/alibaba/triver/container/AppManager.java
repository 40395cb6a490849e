// Stand-in for the mini program runtime's app stack (com.alibaba.triver.container.AppManager): no
// mini program runs in this build, so the stack is always empty.
package com.alibaba.triver.container;

public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /** How many mini programs are open. */
    public static int getBackStackCount() {
        return 0;
    }
}
