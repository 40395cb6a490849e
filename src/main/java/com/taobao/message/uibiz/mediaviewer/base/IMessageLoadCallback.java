/*
 * Load results: the first list with its starting index, a failure with code, message and data, or
 * a refreshed list.
 */
package com.taobao.message.uibiz.mediaviewer.base;

import com.taobao.message.uikit.media.query.bean.ImageItem;

import java.util.List;

public interface IMessageLoadCallback {

    void onSuccess(List<ImageItem> list, int initIndex);

    void onFail(String code, String message, Object data);

    void onRefresh(List<ImageItem> list);
}
