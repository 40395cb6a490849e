/*
 * Describes one downloadable patch zip. Its URL, version, md5 and size are fixed at construction,
 * while its list of per-library texts is filled in later through setSoTexts. SoPatchFactory reads
 * that list to build a SoPatchGroup.
 */
package com.taobao.android.sopatch.model;

import java.util.List;

public class SoPatchZipText {
    // zip file url
    private final String patchUrl;

    private final int patchVersion;
    private final String md5;
    private final long size;
    /**
     * This field is not final and stays null until setSoTexts runs, so readers must handle null.
     */
    private List<SoPatchSoText> soTexts;

    public SoPatchZipText(String patchUrl, int patchVersion, String md5, long size) {
        this.patchUrl = patchUrl;
        this.patchVersion = patchVersion;
        this.md5 = md5;
        this.size = size;
    }

    public String md5() {
        return md5;
    }

    public long size() {
        return size;
    }

    public  int patchVersion() {
        return patchVersion;
    }

    public String url() {
        return patchUrl;
    }

    public List<SoPatchSoText> getSoTexts() {
        return soTexts;
    }

    public void setSoTexts(List<SoPatchSoText> soTexts) {
        this.soTexts = soTexts;
    }

    /**
     * Scans the list in order and returns the first entry whose name equals soName. It returns
     * null when the list is unset or nothing matches, and a null soName matches nothing.
     */
    public SoPatchSoText getSoText(String soName) {
        if (soTexts != null) {
            for (SoPatchSoText soText : soTexts) {
                if (soText.name().equals(soName)) {
                    return soText;
                }
            }
        }
        return null;
    }
}
