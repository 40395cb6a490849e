/*
 * Callback pair a component calls to show or hide a progress indicator.
 */
package com.taobao.message.bizfriend.compat;

/**
 * 进度提示控制器
 *
 */
public interface IProgressLayoutStatusChanger {

    void onProgressShow();

    void onProgressHide();
}
