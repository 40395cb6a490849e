/*
 * Forwards page-group lookups to a replaceable manager held in a static field, so every instance
 * shares it; until one is set, or after null is set, lookups return IPage.DEFAULT_PAGE.
 */
package com.taobao.monitor.procedure;

import android.support.annotation.NonNull;
import android.view.View;

public class PageManagerProxy implements IPageManager {

    public static PageManagerProxy PROXY = new PageManagerProxy();

    /**
     * real PageManager
     */
    private static IPageManager real;

    public void setReal(IPageManager real){
        PageManagerProxy.real = real;
    }

    @NonNull
    @Override
    public IPage getPageGroup(View view) {
        if(null == real){
            return IPage.DEFAULT_PAGE;
        }
        return real.getPageGroup(view);
    }

}
