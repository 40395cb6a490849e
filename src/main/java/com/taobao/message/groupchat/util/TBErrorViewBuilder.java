/*
 * Fills a TBErrorView from a MtopThrowable or a CustomErrorInfo. The overloads funnel into the
 * CustomErrorInfo version, which sets title, subtitle, icon and the left button with the click
 * listener, then hides the right button. Null inputs leave the view untouched and return it as
 * given.
 */
package com.taobao.message.groupchat.util;

import android.content.Context;
import android.view.View;

import com.taobao.uikit.extend.component.TBErrorView;

/**
 * 自定义错误遮罩视图帮助类
 */
public class TBErrorViewBuilder {

    public static TBErrorView build(Context context, MtopThrowable mtopThrowable, View.OnClickListener listener){
        return build(new TBErrorView(context),mtopThrowable, listener);
    }

    public static TBErrorView build(TBErrorView tbErrorView, MtopThrowable mtopThrowable, View.OnClickListener listener){
        if(tbErrorView == null || mtopThrowable == null){
            return tbErrorView;
        }
        // getErrorInfo maps by message only; a null result leaves the view unchanged.
        return build(tbErrorView, mtopThrowable.getErrorInfo(), listener);
    }

    public static TBErrorView build(TBErrorView tbErrorView, MtopThrowable.CustomErrorInfo errorInfo, View.OnClickListener listener){
        // Returns the view unchanged, which may itself be null, when there is nothing to show.
        if(tbErrorView == null || errorInfo == null || errorInfo == null) {
            return tbErrorView;
        }
        tbErrorView.setTitle(errorInfo.errorMsg);
        tbErrorView.setSubTitle(errorInfo.errorSubMsg);
        tbErrorView.setIcon(errorInfo.errorRes);
        tbErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, errorInfo.errorBtnMsg, listener);
        tbErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
        return tbErrorView;
    }

    public static TBErrorView buildEmpty(TBErrorView tbErrorView, MtopThrowable.CustomErrorInfo errorInfo, View.OnClickListener listener){
        TBErrorView errorView = build(tbErrorView, errorInfo, listener);
        // Dereferences build's result, so a null tbErrorView throws NullPointerException here,
        // unlike in build.
        errorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
        return errorView;
    }

    public static TBErrorView buildEmpty(TBErrorView tbErrorView, MtopThrowable.CustomErrorInfo errorInfo){
        // With a null listener, the left button gets no click handler.
        return buildEmpty(tbErrorView, errorInfo, null);
    }
}
