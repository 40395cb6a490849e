// Stand-in for the weex engine's com.taobao.weex.ui.IExternalModuleGetter: gives the module class
// of a module type that the app does not register itself (null when it has none).
package com.taobao.weex.ui;

import android.content.Context;

import com.taobao.weex.common.WXModule;

public interface IExternalModuleGetter {
    Class<? extends WXModule> getExternalModuleClass(String type, Context context);
}
