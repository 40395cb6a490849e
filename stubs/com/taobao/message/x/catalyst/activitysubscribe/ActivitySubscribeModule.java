// Stand-in for the outside message SDK's activity subscribe module (com.taobao.message.x.catalyst.activitysubscribe
// .ActivitySubscribeModule): none of its files are in this tree, so its inits register nothing.
package com.taobao.message.x.catalyst.activitysubscribe;

public class ActivitySubscribeModule {

    public static void init(String accountType) {
    }

    public static void initPreLoadProcessor(String accountType) {
    }
}
