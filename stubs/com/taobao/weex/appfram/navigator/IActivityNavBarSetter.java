// Stand-in for the weex engine's navigation-bar hook (com.taobao.weex.appfram.navigator.IActivityNavBarSetter);
// the callers so far only clear it.
package com.taobao.weex.appfram.navigator;

public interface IActivityNavBarSetter {
}
