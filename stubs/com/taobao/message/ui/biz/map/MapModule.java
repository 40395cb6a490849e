// Stand-in for the outside message SDK's map module (com.taobao.message.ui.biz.map.MapModule): none of its
// files are in this tree, so its init registers nothing.
package com.taobao.message.ui.biz.map;

public class MapModule {

    public static void injectDependencies() {
    }
}
