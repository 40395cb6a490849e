/*
 * Data-binding helper that sets the linked-goods title text and its activated state from the bound
 * goods count.
 */
package com.taobao.taopai.business.share;

import com.taobao.taopai.business.R;

import android.content.res.Resources;
import android.widget.TextView;


/**
 * 发布页面binding adaptor
 */
public class PublishBindingAdapters {
    /***
     *  绑定绑定商品的数量
     * @param tvTitle title控件
     * @param selectedCount 已绑定商品的数量
     */
    public static void setLinkedGoodsCount(TextView tvTitle,int selectedCount){
        Resources resource = tvTitle.getContext().getResources();
        // Zero shows the plain label; any other count, say 3, uses the numbered string formatted
        // with 3, and the view is marked activated.
        String title = selectedCount == 0 ? resource.getString(R.string.taopai_share_link_goods):
                resource.getString(R.string.taopai_share_link_goods_numbered,selectedCount);
        tvTitle.setText(title);
        tvTitle.setActivated(selectedCount!=0);
    }
}
