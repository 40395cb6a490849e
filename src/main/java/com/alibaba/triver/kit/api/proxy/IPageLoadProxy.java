package com.alibaba.triver.kit.api.proxy;

import android.content.Context;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.triver.kit.api.AppContext2;

/** Builds a page's title bar pieces; here: the default height of the bar for an app (null: no app yet). */
public interface IPageLoadProxy extends Proxiable {
    int getDefaultTitleBarHeight(Context context, AppContext2 appContext);
}
