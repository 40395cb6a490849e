/*
 * Entry points that report a control's exposure and click under a fixed page name and spm prefix,
 * building a fresh ControlTracker for each call.
 */
package com.taobao.tixel.himalaya.business.ut;

import java.util.HashMap;
import java.util.Map;

public class UTHelper {

    static String pageName = "Page_pelrerix_speaking_home";
    static String spmAB = "a21js3.speaking";


    public static void statControlDisplay(String spmC, Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        ControlTracker tracker = ControlTracker.create();
        tracker.page(pageName).spmAB(spmAB).spmC(spmC).params(map);
        tracker.sendExposure();
    }

    public static void statControlClick(String spmC, String spmD, Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        ControlTracker tracker = ControlTracker.create();
        // The click also adds spmD, so spmC x and spmD y give spm-cnt a21js3.speaking.x.y.
        tracker.page(pageName).spmAB(spmAB).spmC(spmC).spmD(spmD).params(map);
        tracker.sendClick();
    }
}
