/*
 * Implements page tracking by forwarding each call to the UT analytics default tracker. Page name,
 * properties, utparam and next-page properties pass straight through. The two spm methods instead
 * build a four-part dotted spm value through the shared updateSpm helper and store it in the page
 * properties under spm-url or spm-cnt.
 */
package com.taobao.message.kit.provider;

import android.text.TextUtils;

import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class DefaultPageTrackProvider implements PageTrackProvider {

    private static final String DEFAULT_SPM_A = "a2141";
    private static final String DEFAULT_SPM_B = "0";

    /**
     * Joins four segments with dots. An empty or null C or D becomes "0", but A and B are used as
     * given, so updateSpm fills them first. Example: ("a2141", "7", "", null) gives "a2141.7.0.0".
     */
    private String assembleSPM(String spmA, String spmB, String spmC, String spmD) {
        return spmA
                + "."
                + spmB
                + "."
                + (TextUtils.isEmpty(spmC) ? "0" : spmC)
                + "."
                + (TextUtils.isEmpty(spmD) ? "0" : spmD);
    }

    @Override
    public void updateUrlSpm(Object page, String spmA, String spmB, String spmC, String spmD) {
        updateSpm(page, "spm-url", spmA, spmB, spmC, spmD);
    }

    @Override
    public void updateCntSpm(Object page, String spmA, String spmB, String spmC, String spmD) {
        updateSpm(page, "spm-cnt", spmA, spmB, spmC, spmD);
    }

    @Override
    public void updatePageName(Object page, String newPageName) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(page, newPageName);
    }

    private void updateSpm(
            Object page, String key, String spmA, String spmB, String spmC, String spmD) {
        // Starts from the page's existing properties so the map written back keeps its other keys;
        // a null result becomes an empty map.
        Map<String, String> prop = UTAnalytics.getInstance().getDefaultTracker().getPageProperties(page);
        if (prop == null) {
            prop = new HashMap<String, String>();
        }
        if (TextUtils.isEmpty(spmA)) {
            spmA = DEFAULT_SPM_A;
        }
        // A missing B segment is taken from the previous value under the same key, as the text
        // between its first and second dots. Example: the old value "a.7896.c.d" gives spmB
        // "7896". An old value with fewer than two dots, an empty one or none at all gives "0".
        if (TextUtils.isEmpty(spmB)) {
            Object oldObj = prop.get(key);
            if (oldObj != null) {
                String old = (String) oldObj;
                if (!TextUtils.isEmpty(old)) {
                    int i = old.indexOf(".");
                    if (i >= 0) {
                        int j = old.indexOf(".", i + 1);
                        if (j >= 0) {
                            spmB = old.substring(i + 1, j);
                        } else {
                            spmB = DEFAULT_SPM_B;
                        }
                    } else {
                        spmB = DEFAULT_SPM_B;
                    }
                } else {
                    spmB = DEFAULT_SPM_B;
                }
            } else {
                spmB = DEFAULT_SPM_B;
            }
        }
        prop.put(key, assembleSPM(spmA, spmB, spmC, spmD));
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(page, prop);
    }

    @Override
    public void updatePageProperties(Object page, Map<String, String> prop) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(page, prop);
    }

    @Override
    public void updatePageUtparam(Object page, String utparam) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageUtparam(page, utparam);
    }

    @Override
    public void updateNextPageProperties(Map<String, String> extraInfo) {
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(extraInfo);
    }
}
