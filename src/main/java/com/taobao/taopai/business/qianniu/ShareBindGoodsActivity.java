package com.taobao.taopai.business.qianniu;

import android.content.Intent;
import android.support.annotation.Nullable;

import com.taobao.taopai.business.module.upload.GoodsListItemModel;

import java.util.ArrayList;

/**
 * Reads the answer of the shop's bind goods page: the picked goods under "selected_items", the key
 * the publish page hands the current ones over in.
 */
public class ShareBindGoodsActivity {

    @Nullable
    @SuppressWarnings("unchecked")
    public static ArrayList<GoodsListItemModel> getGoodsList(@Nullable Intent data) {
        if (data == null) {
            return null;
        }
        return (ArrayList<GoodsListItemModel>) data.getSerializableExtra("selected_items");
    }
}
