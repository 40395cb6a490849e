// Stand-in for the wangxin card inflater engine's template body (com.taobao.wangxin.inflater.data.bean.TemplateBody):
// the card's sender and view tree. The engine's parser of a card's style, layout and body into boxes is not in the
// tree, so getViewFromTmp parses nothing and gives no box.
package com.taobao.wangxin.inflater.data.bean;

import com.alibaba.fastjson.JSONObject;

public class TemplateBody {
    private String from;
    private Box view;

    public Box getViewFromTmp(JSONObject style, JSONObject layout, JSONObject body, boolean root) {
        return null;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setView(Box view) {
        this.view = view;
    }
}
