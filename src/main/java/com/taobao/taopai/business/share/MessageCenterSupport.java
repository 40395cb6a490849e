/*
 * Extracts the goods cards returned in an Intent's result extra, parsing its JSON array with
 * fastjson into GoodCard objects. A null Intent, an empty extra or unparseable JSON all yield null
 * rather than an empty list.
 */
package com.taobao.taopai.business.share;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.msgcenter.ui.model.GoodCard;

import java.util.List;

public class MessageCenterSupport {

    @Nullable
    public static List<GoodCard> getShareGoodsList(@Nullable Intent data) {
        if (data == null) {
            return null;
        }
        String content = data.getStringExtra("msg_return_share_good_card");
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return JSON.parseArray(content, GoodCard.class);
        } catch (Exception e) {
            return null;
        }
    }

}
