/*
 * Inflates one bottom-bar tab and fills its image from the entity's icon URL, or from its local
 * icon resource id when that URL is null or empty.
 */
package com.taobao.ugc.mini.emoticon.builder.impl;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.ugc.mini.R;
import com.taobao.ugc.mini.emoticon.builder.BottomBarBuilder;
import com.taobao.ugc.mini.emoticon.entity.BottomBarEntity;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 使用图片作为底部bar的接口代理实现
 *
 */
public class ImageBottonBarBuilder implements BottomBarBuilder<BottomBarEntity>{

    @Override
    public View createBottomBar(ViewGroup parent, BottomBarEntity entity) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.emoticon_default_bottom_bar_item, parent, false);
        TUrlImageView urlImageView = (TUrlImageView) view.findViewById(R.id.emticon_bottom_bar_item);
        if (!TextUtils.isEmpty(entity.getIcon())) {
            urlImageView.asyncSetImageUrl(entity.getIcon());
            // Set only on the URL path, after the async load starts; the resource-id path leaves
            // the view's default.
            urlImageView.setAutoRelease(false);
        } else {
            urlImageView.setImageResource(entity.getIconResId());
        }
        return view;
    }

}
