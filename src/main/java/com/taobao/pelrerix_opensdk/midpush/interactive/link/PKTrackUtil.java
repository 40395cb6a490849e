/*
 * Static hooks for click and exposure tracking; the shown bodies are empty, so each call returns
 * at once without effect.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link;

import java.util.Map;

public class PKTrackUtil {
    public static void clickTrack(String  eKey, String  p, String  m, String  spm, Map<String, String> map) {
    }

    public static void exposeUserTrack(String  eKey, String  p, String  m, Map<String, String> map) {
    }
}
