package com.taobao.live4anchor.aiAgent.home;

import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.util.UTTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracking of the AI agent's floating button on the home tab: one exposure when the button is
 * added (2201) and one hit per tap (2101), on the home page with its spm, like the home tab's other
 * hits; and the chat page's exposure and taps, on the chat page.
 */
public class AIAgentHomeHelper {

    private static final String PAGE = "Page_Anchor_Main";
    private static final String CHAT_PAGE = "Page_Anchor_AIChat";

    public static void trackShow() {
        UTTracker.sendCustomEvent(PAGE, 2201, "AIAgent_EXP", "", "", args());
    }

    public static void trackClick() {
        UTTracker.sendCustomEvent(PAGE, 2101, "AIAgent_CLK", "", "", args());
    }

    /** The chat page's exposure, with the scene it was opened for. */
    public static void onChatPageCreated(String sceneLimitCode) {
        Map<String, String> args = args();
        args.put("sceneLimitCode", sceneLimitCode);
        UTTracker.sendCustomEvent(CHAT_PAGE, 2201, "AIChat_EXP", "", "", args);
    }

    /** A tap on the chat bar's help-center entry. */
    public static void onGotoSquareClicked() {
        UTTracker.sendCustomEvent(CHAT_PAGE, 2101, "AIChat_HelpCenter_CLK", "", "", args());
    }

    /** A tap on a help-center link in an answer. */
    public static void onHelpLinkClicked() {
        UTTracker.sendCustomEvent(CHAT_PAGE, 2101, "AIChat_HelpLink_CLK", "", "", args());
    }

    private static Map<String, String> args() {
        Map<String, String> args = new HashMap<>();
        args.put("account_id", Login.getUserId());
        args.put("user_id", Login.getUserId());
        args.put("spm-cnt", "a21171.b36618358");
        return args;
    }
}
