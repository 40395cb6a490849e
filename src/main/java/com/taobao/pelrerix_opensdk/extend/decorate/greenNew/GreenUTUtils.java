/*
 * Sends user-tracking events for the green-screen settings screen. Each method builds a fresh map
 * with the current login user id under both account_id and user_id. Toggle clicks also add status
 * as "1" or "0". Each method then sends one custom hit on the Page_LiveScene page. The
 * settings-panel show event uses 2201 and every click event uses 2101, so the event name string is
 * what tells the clicks apart.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.greenNew;

import com.taobao.gardelix.framework.data.UtTracker;
import com.taobao.login4android.Login;

import java.util.HashMap;
import java.util.Map;

public class GreenUTUtils {

    /**
     * The only method here that sends 2201, and its map carries only the two user id fields.
     */
    public static void greenEffect_Settings_Show(){
        Map<String, String> map = new HashMap<>();
        // The user id is read at each call, so events carry whoever is logged in when they are
        // sent. Both keys receive the same value.
        map.put("account_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        UtTracker.sendCustomHitSimple("Page_LiveScene", 2201, "mlGreenEffectSettingsShow", map);
    }

    public static void greenEffect_Params_CLK(){
        Map<String, String> map = new HashMap<>();
        map.put("account_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        UtTracker.sendCustomHitSimple("Page_LiveScene", 2101, "mlGreenEffectParamsCLK", map);
    }

    public static void greenEffect_Unmask_CLK(){
        Map<String, String> map = new HashMap<>();
        map.put("account_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        UtTracker.sendCustomHitSimple("Page_LiveScene", 2101, "mlGreenEffectUnmaskCLK", map);
    }

    /**
     * isOpen true is sent as status "1" and false as "0". The protect and unmask switch events use
     * the same encoding.
     */
    public static void greenParams_Switch_CLK(boolean isOpen){
        Map<String, String> map = new HashMap<>();
        map.put("account_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("status", isOpen ? "1" : "0");
        UtTracker.sendCustomHitSimple("Page_LiveScene", 2101, "mlGreenEffectSwitchCLK", map);
    }

    public static void greenParams_Recommend_CLK(){
        Map<String, String> map = new HashMap<>();
        map.put("account_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        UtTracker.sendCustomHitSimple("Page_LiveScene", 2101, "mlGreenEffectRecommendCLK", map);
    }

    public static void greenParams_Protect_CLK(boolean isOpen){
        Map<String, String> map = new HashMap<>();
        map.put("account_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("status", isOpen ? "1" : "0");
        UtTracker.sendCustomHitSimple("Page_LiveScene", 2101, "mlGreenEffectProtectCLK", map);
    }

    public static void greenUnmask_Switch_CLK(boolean isOpen){
        Map<String, String> map = new HashMap<>();
        map.put("account_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        map.put("status", isOpen ? "1" : "0");
        UtTracker.sendCustomHitSimple("Page_LiveScene", 2101, "mlGreenEffectUnmaskSwitchCLK", map);
    }

    /**
     * The clear, square and circle events carry no status field, only the two user id fields.
     */
    public static void greenUnmask_Clear_CLK(){
        Map<String, String> map = new HashMap<>();
        map.put("account_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        UtTracker.sendCustomHitSimple("Page_LiveScene", 2101, "mlGreenEffectUnmaskClearCLK", map);
    }

    public static void greenUnmask_Square_CLK(){
        Map<String, String> map = new HashMap<>();
        map.put("account_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        UtTracker.sendCustomHitSimple("Page_LiveScene", 2101, "mlGreenEffectUnmaskSquareCLK", map);
    }

    public static void greenUnmask_Circle_CLK(){
        Map<String, String> map = new HashMap<>();
        map.put("account_id", Login.getUserId());
        map.put("user_id", Login.getUserId());
        UtTracker.sendCustomHitSimple("Page_LiveScene", 2101, "mlGreenEffectUnmaskCircleCLK", map);
    }
}
