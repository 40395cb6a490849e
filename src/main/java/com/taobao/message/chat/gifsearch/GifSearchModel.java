/*
 * Holds a GIF search result parsed from the data source's JSON: a style value, the searched
 * keyword, and a wrapper with a success value and GIF items carrying full and thumbnail URLs and
 * sizes.
 */
package com.taobao.message.chat.gifsearch;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class GifSearchModel {
    public int style;
    public String keyword;
    public GifSearchWrap gifList;

    public static class GifSearchWrap {
        public int success;
        public List<GifSearchItem> list;
    }

    public static class GifSearchItem {
        public String url;
        public int width;
        public int height;
        public String thumbUrl;
        public int thumbWidth;
        public int thumbHeight;
        public JSONObject ext;
    }
}
