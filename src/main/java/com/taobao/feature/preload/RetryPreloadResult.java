/*
 * PreloadResult plus a retry URL list; onUpdate picks this type when a diff downloader has a full
 * fallback.
 */
package com.taobao.feature.preload;

import java.util.ArrayList;
import java.util.List;

public class RetryPreloadResult extends PreloadResult {
    public List<String> retryUrls = new ArrayList<String>();
}
