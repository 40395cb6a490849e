package com.taobao.monitor.procedure;

import android.support.annotation.NonNull;

import java.util.Map;

/**
 * A monitored page: its lifecycle, the moment its opening began (a click) and the moments it became
 * visible and interactive, and its session. DEFAULT_PAGE records nothing.
 */
public interface IPage {
    interface PageLifecycleCallback {
        void onPageCreate(String pageName, String pageUrl, Map<String, Object> parentPage);

        void onPageAppear();

        void onPageDisappear();

        void onPageDestroy();
    }

    interface PageBeginStandard {
        void onPageClickTime(long clickTime);
    }

    interface PageRenderStandard {
        void onPageVisible(long visibleTime);

        void onPageInteractive(long interactiveTime);
    }

    @NonNull
    PageLifecycleCallback getPageLifecycleCallback();

    @NonNull
    PageBeginStandard getPageBeginStandard();

    @NonNull
    PageRenderStandard getPageRenderStandard();

    @NonNull
    String getPageSession();

    IPage DEFAULT_PAGE = new IPage() {
        private final PageLifecycleCallback lifecycle = new PageLifecycleCallback() {
            @Override
            public void onPageCreate(String pageName, String pageUrl, Map<String, Object> parentPage) {
            }

            @Override
            public void onPageAppear() {
            }

            @Override
            public void onPageDisappear() {
            }

            @Override
            public void onPageDestroy() {
            }
        };
        private final PageBeginStandard begin = new PageBeginStandard() {
            @Override
            public void onPageClickTime(long clickTime) {
            }
        };
        private final PageRenderStandard render = new PageRenderStandard() {
            @Override
            public void onPageVisible(long visibleTime) {
            }

            @Override
            public void onPageInteractive(long interactiveTime) {
            }
        };

        @NonNull
        @Override
        public PageLifecycleCallback getPageLifecycleCallback() {
            return lifecycle;
        }

        @NonNull
        @Override
        public PageBeginStandard getPageBeginStandard() {
            return begin;
        }

        @NonNull
        @Override
        public PageRenderStandard getPageRenderStandard() {
            return render;
        }

        @NonNull
        @Override
        public String getPageSession() {
            return "";
        }
    };
}
