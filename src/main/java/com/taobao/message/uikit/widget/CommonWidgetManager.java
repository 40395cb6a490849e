/*
 * Lazily created singleton through a holder class. getCustomizer looks up ICommonWidgetCustomizer
 * in GlobalContainer on each call and keeps no copy.
 */
package com.taobao.message.uikit.widget;

import com.taobao.message.kit.core.GlobalContainer;

public class CommonWidgetManager {

    private CommonWidgetManager(){}
    private static class SingletonHolder {
        private static final CommonWidgetManager INSTANCE = new CommonWidgetManager();
    }
    public static CommonWidgetManager getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public ICommonWidgetCustomizer getCustomizer(){
        return GlobalContainer.getInstance().get(ICommonWidgetCustomizer.class);
    }
}
