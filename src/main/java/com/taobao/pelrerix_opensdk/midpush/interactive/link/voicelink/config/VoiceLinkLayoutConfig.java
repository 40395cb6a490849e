/*
 * Holds a fixed JSON layout template for a nine-seat voice link screen, describing a background
 * canvas and where each participant's view sits on it.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.config;

public class VoiceLinkLayoutConfig {
    /**
     * Describes a 720x1280 background split into a 3x3 grid of 240x240 cells. Rows start at y 154,
     * 394 and 634, and columns start at x 0, 240 and 480. The local stream takes the top-left
     * cell, and remote1 to remote8 fill the rest in reading order, with z rising from 100 to 108.
     */
    public static String grid9 = "{\"templateId\":\"grid9\",\"bg_color\":\"#240000\",\"bg_width\":720,\"bg_height\":1280,\"sub_width\":240,\"sub_height\":240,\"rects\":[{\"type\":\"local\",\"x\":0,\"y\":154,\"z\":100,\"width\":240,\"height\":240},{\"type\":\"remote1\",\"x\":240,\"y\":154,\"z\":101,\"width\":240,\"height\":240},{\"type\":\"remote2\",\"x\":480,\"y\":154,\"z\":102,\"width\":240,\"height\":240},{\"uid\":\"\",\"type\":\"remote3\",\"x\":0,\"y\":394,\"z\":103,\"width\":240,\"height\":240},{\"type\":\"remote4\",\"x\":240,\"y\":394,\"z\":104,\"width\":240,\"height\":240},{\"type\":\"remote5\",\"x\":480,\"y\":394,\"z\":105,\"width\":240,\"height\":240},{\"uid\":\"\",\"type\":\"remote6\",\"x\":0,\"y\":634,\"z\":106,\"width\":240,\"height\":240},{\"type\":\"remote7\",\"x\":240,\"y\":634,\"z\":107,\"width\":240,\"height\":240},{\"type\":\"remote8\",\"x\":480,\"y\":634,\"z\":108,\"width\":240,\"height\":240}]}";
}
