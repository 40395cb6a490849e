/*
 * Combines several IPage objects into one IPage that forwards every lifecycle, click-time and
 * render event to each member in list order. Each forwarding callback is built on request. At
 * every event it asks each member for that member's own callback, so it does not hold onto
 * callbacks it fetched earlier.
 */
package com.taobao.monitor.procedure;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 页面集合，实现IPage接口，可通过多个IPage进入页面集合执行
 */
public class PageGroup implements IPage {

    /**
     * Holds its own copy of the member references taken at construction, so later changes to the
     * caller's list do not alter the group; an empty list makes every forwarded event do nothing.
     */
    private final List<IPage> pages = new ArrayList<>();

    public PageGroup(@NonNull List<IPage> list){
        this.pages.addAll(list);
    }

    /**
     * 返回完整的生命周期回调，生命周期的执行按照集合中IPage的顺序进行
     *
     *
     */
    @NonNull
    @Override
    public PageLifecycleCallback getPageLifecycleCallback() {

        return new PageLifecycleCallback() {

            @Override
            public void onPageCreate(String pageName, String pageUrl, Map<String,Object> parentPage) {
                for(IPage page : pages){
                    page.getPageLifecycleCallback().onPageCreate(pageName, pageUrl, parentPage);
                }
            }

            @Override
            public void onPageAppear() {
                for(IPage page : pages){
                    page.getPageLifecycleCallback().onPageAppear();
                }
            }

            @Override
            public void onPageDisappear() {
                for(IPage page : pages){
                    page.getPageLifecycleCallback().onPageDisappear();
                }
            }

            @Override
            public void onPageDestroy() {
                for(IPage page : pages){
                    page.getPageLifecycleCallback().onPageDestroy();
                }
            }

        };

    }

    /**
     * 返回Launcher起点回调，回调的执行按照集合中IPage的顺序进行
     *
     *
     */
    @NonNull
    @Override
    public PageBeginStandard getPageBeginStandard() {
        return new PageBeginStandard() {
            @Override
            public void onPageClickTime(long clickTime) {
                for(IPage page : pages){
                    page.getPageBeginStandard().onPageClickTime(clickTime);
                }
            }
        };

    }

    /**
     * 返回Launcher终点回调，回调的执行按照集合中IPage的顺序进行
     *
     *
     */
    @NonNull
    @Override
    public PageRenderStandard getPageRenderStandard() {
        return new PageRenderStandard() {
            @Override
            public void onPageVisible(long visibleTime) {
                for(IPage page : pages){
                    page.getPageRenderStandard().onPageVisible(visibleTime);
                }
                // After all members get the visible time, the same time is forwarded again as the
                // interactive time, so with members A and B the order is A visible, B visible, A
                // interactive, B interactive.
                onPageInteractive(visibleTime);
            }

            @Override
            public void onPageInteractive(long interactiveTime) {
                for(IPage page : pages){
                    page.getPageRenderStandard().onPageInteractive(interactiveTime);
                }
            }
        };
    }

    @NonNull
    @Override
    public String getPageSession() {
        // Every group reports this same fixed session string, whatever sessions its members have.
        return "PageGroupSession";
    }
}
