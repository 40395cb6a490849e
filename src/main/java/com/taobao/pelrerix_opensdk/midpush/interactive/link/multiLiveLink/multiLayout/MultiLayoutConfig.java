/*
 * Holds the built-in layout templates for multi-party link sessions and picks one from a template
 * selection object. choose tries the "static" id, then the "degrade" id, and resolves each through
 * getTemplate, which knows only default3 to default6. getRectData maps a zero-based remote index
 * to the "remote1" to "remote5" keys used in the templates' rects. config6 is read once from
 * OrangeConfig under "taolive"/"multiLinkConfig6", with config6_default used when no value is
 * configured.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.multiLayout;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

public class MultiLayoutConfig {

    public static String config6_default = "{\n" +
            "\"config\": \"{\\\"background\\\":{\\\"bgColor\\\":\\\"#161842\\\"},\\\"configId\\\":\\\"config1v5\\\",\\\"maxUsersCount\\\":6,\\\"templates\\\":{\\\"*\\\":\\\"default6\\\",\\\"static\\\":\\\"default6\\\"}}\",\n" +
            "\"name\": \"6人连线\"\n" +
            "}";

    /**
     * Evaluated once, when the class is initialized, so a config change delivered afterwards is
     * not seen through this field.
     */
    public static String config6 = OrangeConfig.getInstance().getConfig("taolive", "multiLinkConfig6", config6_default);

    /**
     * Three-seat layout on a 720x1280 canvas: the local rect is 382x676 at (0,154), and two
     * 338-pixel squares are stacked at x=382, so 382+338 fills the 720 width and 154+676=830
     * matches the lower square's bottom (492+338).
     */
    public static String default3 = "{\"templateId\":\"default3\",\"bg_color\":\"#51515A\",\"bg_width\":720,\"bg_height\":1280,\"sub_width\":512,\"sub_height\":512,\"rects\":[{\"uid\":\"\",\"type\":\"local\",\"x\":0,\"y\":154,\"z\":100,\"width\":382,\"height\":676},{\"uid\":\"\",\"type\":\"remote1\",\"x\":382,\"y\":492,\"z\":101,\"width\":338,\"height\":338},{\"uid\":\"\",\"type\":\"remote2\",\"x\":382,\"y\":154,\"z\":102,\"width\":338,\"height\":338}]}";

    /**
     * Same scheme for four seats: local is 452 wide and three 268 squares stack from y=154 to
     * 690+268=958, which equals the local bottom 154+804.
     */
    public static String default4 = "{\"templateId\":\"default4\",\"bg_color\":\"#51515A\",\"bg_width\":720,\"bg_height\":1280,\"sub_width\":408,\"sub_height\":408,\"rects\":[{\"uid\":\"\",\"type\":\"local\",\"x\":0,\"y\":154,\"z\":100,\"width\":452,\"height\":804},{\"uid\":\"\",\"type\":\"remote1\",\"x\":452,\"y\":690,\"z\":101,\"width\":268,\"height\":268},{\"uid\":\"\",\"type\":\"remote2\",\"x\":452,\"y\":422,\"z\":102,\"width\":268,\"height\":268},{\"uid\":\"\",\"type\":\"remote3\",\"x\":452,\"y\":154,\"z\":102,\"width\":268,\"height\":268}]}";

    public static String default5 = "{\"templateId\":\"default5\",\"bg_color\":\"#51515A\",\"bg_width\":720,\"bg_height\":1280,\"sub_width\":336,\"sub_height\":336,\"rects\":[{\"uid\":\"\",\"type\":\"local\",\"x\":0,\"y\":154,\"z\":100,\"width\":498,\"height\":888},{\"uid\":\"\",\"type\":\"remote1\",\"x\":498,\"y\":820,\"z\":101,\"width\":222,\"height\":222},{\"uid\":\"\",\"type\":\"remote2\",\"x\":498,\"y\":598,\"z\":102,\"width\":222,\"height\":222},{\"uid\":\"\",\"type\":\"remote3\",\"x\":498,\"y\":376,\"z\":103,\"width\":222,\"height\":222},{\"uid\":\"\",\"type\":\"remote4\",\"x\":498,\"y\":154,\"z\":103,\"width\":222,\"height\":222}]}";

    /**
     * Five 186 squares stack from y=154 to 898+186=1084, the same bottom as the local rect
     * (154+930), while 534+186 spans the full 720 width.
     */
    public static String default6 = "{\"templateId\":\"default6\",\"bg_color\":\"#51515A\",\"bg_width\":720,\"bg_height\":1280,\"sub_width\":280,\"sub_height\":280,\"rects\":[{\"type\":\"local\",\"x\":0,\"y\":154,\"z\":100,\"width\":534,\"height\":930},{\"type\":\"remote1\",\"x\":534,\"y\":898,\"z\":101,\"width\":186,\"height\":186},{\"type\":\"remote2\",\"x\":534,\"y\":712,\"z\":102,\"width\":186,\"height\":186},{\"uid\":\"\",\"type\":\"remote3\",\"x\":534,\"y\":526,\"z\":103,\"width\":186,\"height\":186},{\"type\":\"remote4\",\"x\":534,\"y\":340,\"z\":104,\"width\":186,\"height\":186},{\"type\":\"remote5\",\"x\":534,\"y\":154,\"z\":105,\"width\":186,\"height\":186}]}";

    /**
     * "static" wins over "degrade", and a failed lookup falls through to the next key. For
     * example, {"static":"default9","degrade":"default4"} returns default4, and the result is ""
     * when neither id resolves. The object must not be null, since it is dereferenced directly.
     */
    public static String choose(JSONObject jsonObject) {
        if (jsonObject.containsKey("static")) {
            String template = getTemplate(jsonObject.getString("static"));
            if (!TextUtils.isEmpty(template)) {
                return template;
            }
        }
        if (jsonObject.containsKey("degrade")) {
            String template = getTemplate(jsonObject.getString("degrade"));
            if (!TextUtils.isEmpty(template)) {
                return template;
            }
        }
        return "";
    }

    /**
     * Returns "" for a null or empty id but null for an unknown id; callers here treat both the
     * same because TextUtils.isEmpty accepts null.
     */
    private static String getTemplate(String templateId) {
        if (TextUtils.isEmpty(templateId)) {
            return "";
        }
        if (templateId.equals("default3")) {
            return default3;
        } else if (templateId.equals("default4")) {
            return default4;
        } else if (templateId.equals("default5")) {
            return default5;
        } else if (templateId.equals("default6")) {
            return default6;
        }

        return null;
    }

    /**
     * Index 0 is the first remote seat, not the local one, so position 2 reads "remote3". Indexes
     * outside 0..4 give null, and so does a key missing from the map, such as "remote5" in a
     * three-seat layout.
     */
    public static MultiRectData getRectData(int position, Map<String, MultiRectData> rectDataMap) {
        if (position == 0) {
            return rectDataMap.get("remote1");
        } else if (position == 1) {
            return rectDataMap.get("remote2");
        } else if (position == 2) {
            return rectDataMap.get("remote3");
        } else if (position == 3) {
            return rectDataMap.get("remote4");
        } else if (position == 4) {
            return rectDataMap.get("remote5");
        }
        return null;
    }
}
