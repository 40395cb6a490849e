// Stand-in for the outside message SDK's video service module (com.taobao.message.ui.biz.videoservice.component
// .VideoServiceModuel): none of its files are in this tree, so its init registers nothing.
package com.taobao.message.ui.biz.videoservice.component;

public class VideoServiceModuel {

    public static void injectDependencies() {
    }
}
