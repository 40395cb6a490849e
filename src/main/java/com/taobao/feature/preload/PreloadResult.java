/*
 * Outcome of one preload run, holding feature-name-to-URL maps that runDownloads fills and
 * onUpdate reports.
 */
package com.taobao.feature.preload;

import com.taobao.update.core.ProcessResult;

import java.util.HashMap;
import java.util.Map;

public class PreloadResult extends ProcessResult {
    public Map<String,String> failedUrls = new HashMap<String, String>();
    public Map<String,String> successUrls = new HashMap<String, String>();
}
