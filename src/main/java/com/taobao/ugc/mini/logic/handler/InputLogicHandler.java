/*
 * Handles a text section: validate enforces attr.minLength against the rich-text length of "text",
 * execute succeeds immediately, and clearData resets the text to an empty string.
 */
package com.taobao.ugc.mini.logic.handler;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ViewResolver;
import com.taobao.tao.flexbox.layoutmanager.text.RichTextUtils;
import com.taobao.ugc.mini.logic.LogicCallback;
import com.taobao.ugc.mini.utils.ToastUtils2;

public class InputLogicHandler extends BaseLogicHandler {

    public InputLogicHandler(Context context, JSONObject data, ViewResolver resolver) {
        super(context, data, resolver);
    }

    @Override
    public boolean validate() {

        String text = getData().getString("text");
        JSONObject attr =  getData().getJSONObject("attr");

        if (attr != null) {
            // getIntValue gives 0 when minLength is absent, so any text then passes; e.g.
            // minLength 5 with a length of 3 shows a toast and fails.
            int length = attr.getIntValue("minLength");
            if (RichTextUtils.length(text) < length) {
                ToastUtils2.show(getContext(), "请至少输入" + length + "个字符");
                return false;
            }
        }
        return true;
    }

    @Override
    public void execute(LogicCallback callback) {
        callback.onSuccess();
    }

    @Override
    public boolean clearData() {
        getData().put("text", "");
        return false;
    }
}
