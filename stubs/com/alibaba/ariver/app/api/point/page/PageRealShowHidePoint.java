// Stand-in for the mini program kernel's extension point com.alibaba.ariver.app.api.point.page.PageRealShowHidePoint:
// told when a page really comes into sight and goes out of it.
package com.alibaba.ariver.app.api.point.page;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;

public interface PageRealShowHidePoint extends Extension {
    void onPageRealShow(Page page);

    void onPageRealHide(Page page);

    /** Calls the extensions of the point for the page. */
    class DoPoint {
        public static void doPageRealShow(Page page) {
            ExtensionPoint.as(PageRealShowHidePoint.class).node(page).create().onPageRealShow(page);
        }

        public static void doPageRealHide(Page page) {
            ExtensionPoint.as(PageRealShowHidePoint.class).node(page).create().onPageRealHide(page);
        }
    }
}
