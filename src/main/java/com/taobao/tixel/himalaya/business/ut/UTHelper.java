package com.taobao.tixel.himalaya.business.ut;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry points for control exposure and click statistics. Every hit uses the fixed page name and
 * spm a/b parts below.
 */
public class UTHelper {

    static String pageName = "Page_pelrerix_speaking_home";
    static String spmAB = "a21js3.speaking";


    public static void statControlDisplay(String c, Map<String, String> map) {
        // A null map becomes an empty one, which params then ignores.
        if (map == null) {
            map = new HashMap<>();
        }
        ControlTracker tracker = ControlTracker.create();
        tracker.page(pageName).spmAB(spmAB).spmC(c).params(map);
        tracker.sendExposure();
    }

    public static void statControlClick(String c, String d, Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        ControlTracker tracker = ControlTracker.create();
        tracker.page(pageName).spmAB(spmAB).spmC(c).spmD(d).params(map);
        tracker.sendClick();
    }
}
