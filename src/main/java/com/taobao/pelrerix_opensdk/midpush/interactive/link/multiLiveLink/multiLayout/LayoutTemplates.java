/*
 * Holds built-in multi-link layout templates as JSON strings and maps template names from a
 * config's templates object to those strings. resolveTemplate tries the "static" entry first and
 * then "degrade", going through findTemplate, which knows only default3 to default6. Every
 * built-in layout uses a 720x1280 canvas: one large local rect on the left, plus a column of
 * square remote rects on the right that together span the local rect's height. getRemoteRect turns
 * a zero-based remote slot index into the matching "remoteN" entry of a parsed rect map.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.multiLayout;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

public class LayoutTemplates {

    /**
     * Fallback layout config entry. Its "config" value is itself a JSON string, escaped inside, in
     * the shape that MultiLayoutData.setConfig parses into ConfigDTO. It allows up to 6 users and
     * maps both "*" and "static" to default6.
     */
    public static String defaultConfig6 = "{\n" +
            "\"config\": \"{\\\"background\\\":{\\\"bgColor\\\":\\\"#161842\\\"},\\\"configId\\\":\\\"config1v5\\\",\\\"maxUsersCount\\\":6,\\\"templates\\\":{\\\"*\\\":\\\"default6\\\",\\\"static\\\":\\\"default6\\\"}}\",\n" +
            "\"name\": \"6人连线\"\n" +
            "}";
    /**
     * Read once, when the class is initialised, from the "taolive" namespace under key
     * "multiLinkConfig6". defaultConfig6 is used when no value is found.
     */
    public static String orangeConfig6 = OrangeConfig.getInstance().getConfig("taolive", "multiLinkConfig6", defaultConfig6);

    /**
     * Six-slot layout. Local is 534 wide, and the remotes are 186 squares at x 534, so
     * 534+186=720. Remote y runs 898, 712, 526, 340, 154 in steps of 186. Its bottom,
     * 898+186=1084, matches the local bottom, 154+930.
     */
    public static String layoutDefault6 = "{\"templateId\":\"default6\",\"bg_color\":\"#51515A\",\"bg_width\":720,\"bg_height\":1280,\"sub_width\":280,\"sub_height\":280,\"rects\":[{\"type\":\"local\",\"x\":0,\"y\":154,\"z\":100,\"width\":534,\"height\":930},{\"type\":\"remote1\",\"x\":534,\"y\":898,\"z\":101,\"width\":186,\"height\":186},{\"type\":\"remote2\",\"x\":534,\"y\":712,\"z\":102,\"width\":186,\"height\":186},{\"uid\":\"\",\"type\":\"remote3\",\"x\":534,\"y\":526,\"z\":103,\"width\":186,\"height\":186},{\"type\":\"remote4\",\"x\":534,\"y\":340,\"z\":104,\"width\":186,\"height\":186},{\"type\":\"remote5\",\"x\":534,\"y\":154,\"z\":105,\"width\":186,\"height\":186}]}";

    /**
     * Three-slot layout: 382+338=720 wide. The remotes sit at y 154 and 492, and 492+338=830
     * equals the local bottom, 154+676.
     */
    public static String layoutDefault3 = "{\"templateId\":\"default3\",\"bg_color\":\"#51515A\",\"bg_width\":720,\"bg_height\":1280,\"sub_width\":512,\"sub_height\":512,\"rects\":[{\"uid\":\"\",\"type\":\"local\",\"x\":0,\"y\":154,\"z\":100,\"width\":382,\"height\":676},{\"uid\":\"\",\"type\":\"remote1\",\"x\":382,\"y\":492,\"z\":101,\"width\":338,\"height\":338},{\"uid\":\"\",\"type\":\"remote2\",\"x\":382,\"y\":154,\"z\":102,\"width\":338,\"height\":338}]}";
    /**
     * Four-slot layout: 452+268=720. The remotes sit at y 154, 422 and 690, and 690+268=958 equals
     * 154+804.
     */
    public static String layoutDefault4 = "{\"templateId\":\"default4\",\"bg_color\":\"#51515A\",\"bg_width\":720,\"bg_height\":1280,\"sub_width\":408,\"sub_height\":408,\"rects\":[{\"uid\":\"\",\"type\":\"local\",\"x\":0,\"y\":154,\"z\":100,\"width\":452,\"height\":804},{\"uid\":\"\",\"type\":\"remote1\",\"x\":452,\"y\":690,\"z\":101,\"width\":268,\"height\":268},{\"uid\":\"\",\"type\":\"remote2\",\"x\":452,\"y\":422,\"z\":102,\"width\":268,\"height\":268},{\"uid\":\"\",\"type\":\"remote3\",\"x\":452,\"y\":154,\"z\":102,\"width\":268,\"height\":268}]}";
    /**
     * Five-slot layout: 498+222=720. The remotes sit at y 154, 376, 598 and 820, and 820+222=1042
     * equals 154+888.
     */
    public static String layoutDefault5 = "{\"templateId\":\"default5\",\"bg_color\":\"#51515A\",\"bg_width\":720,\"bg_height\":1280,\"sub_width\":336,\"sub_height\":336,\"rects\":[{\"uid\":\"\",\"type\":\"local\",\"x\":0,\"y\":154,\"z\":100,\"width\":498,\"height\":888},{\"uid\":\"\",\"type\":\"remote1\",\"x\":498,\"y\":820,\"z\":101,\"width\":222,\"height\":222},{\"uid\":\"\",\"type\":\"remote2\",\"x\":498,\"y\":598,\"z\":102,\"width\":222,\"height\":222},{\"uid\":\"\",\"type\":\"remote3\",\"x\":498,\"y\":376,\"z\":103,\"width\":222,\"height\":222},{\"uid\":\"\",\"type\":\"remote4\",\"x\":498,\"y\":154,\"z\":103,\"width\":222,\"height\":222}]}";

    /**
     * templates must not be null. The "*" key is never consulted. For example,
     * {"static":"custom","degrade":"default4"} returns layoutDefault4, and if neither key gives a
     * known name the result is "".
     */
    public static String resolveTemplate(JSONObject templates) {
        if (templates.containsKey("static")) {
            String template = findTemplate(templates.getString("static"));
            if (!TextUtils.isEmpty(template)) return template;
        }
        if (templates.containsKey("degrade")) {
            String template = findTemplate(templates.getString("degrade"));
            if (!TextUtils.isEmpty(template)) return template;
        }
        return "";
    }

    /**
     * Returns "" for an empty name and null for an unknown one. Callers use TextUtils.isEmpty,
     * which treats both the same way.
     */
    private static String findTemplate(String str) {
        if (TextUtils.isEmpty(str)) return "";
        if (str.equals("default3")) return layoutDefault3;
        if (str.equals("default4")) return layoutDefault4;
        if (str.equals("default5")) return layoutDefault5;
        if (str.equals("default6")) return layoutDefault6;
        return null;
    }

    /**
     * Index 0 maps to "remote1" and index 4 to "remote5". Any other index returns null, and a
     * missing key also yields null from the map.
     */
    public static MultiRectData getRemoteRect(int index, Map<String, MultiRectData> rectMap) {
        switch (index) {
            case 0:
                return rectMap.get("remote1");
            case 1:
                return rectMap.get("remote2");
            case 2:
                return rectMap.get("remote3");
            case 3:
                return rectMap.get("remote4");
            case 4:
                return rectMap.get("remote5");
        }
        return null;
    }
}
