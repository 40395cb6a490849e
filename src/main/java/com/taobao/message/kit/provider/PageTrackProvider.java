/*
 * Five of these updates take the page object they apply to, while updateNextPageProperties takes
 * only a map and no page.
 */
package com.taobao.message.kit.provider;

import java.util.Map;

/**
 * Page tracking (spm, page name and properties) of the message pages.
 */
public interface PageTrackProvider {
    /**
     * The spm comes as four separate parts, A to D, just as in updateCntSpm.
     */
    void updateUrlSpm(Object page, String spmA, String spmB, String spmC, String spmD);

    void updateCntSpm(Object page, String spmA, String spmB, String spmC, String spmD);

    void updatePageName(Object page, String newPageName);

    void updatePageProperties(Object page, Map<String, String> prop);

    void updatePageUtparam(Object page, String utparam);

    void updateNextPageProperties(Map<String, String> extraInfo);
}
