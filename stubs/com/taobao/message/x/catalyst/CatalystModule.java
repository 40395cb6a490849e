// Stand-in for the outside message SDK's catalyst module (com.taobao.message.x.catalyst.CatalystModule): none of
// its files are in this tree, so its init registers nothing.
package com.taobao.message.x.catalyst;

public class CatalystModule {

    public static void injectDependencies() {
    }
}
