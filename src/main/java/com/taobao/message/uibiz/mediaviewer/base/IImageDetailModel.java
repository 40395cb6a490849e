/*
 * Model side of the image detail screen: an initial load that reports to a callback, plus a
 * load-more request.
 */
package com.taobao.message.uibiz.mediaviewer.base;

public interface IImageDetailModel {

    void loadModel(IMessageLoadCallback iMessageLoadCallback);

    void loadMore();
}
