/*
 * Builds a bottom bar item by inflating a single image layout and showing the entity's icon,
 * loading its URL when one is set and otherwise its drawable resource. The view is inflated
 * without being attached to the container, so the caller must add it.
 */
package com.taobao.ugc.mini.emoticon.view.impl;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.ugc.mini.R;
import com.taobao.ugc.mini.emoticon.entity.BottomBarEntity;
import com.taobao.ugc.mini.emoticon.view.BottomBarViewFactory;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class DefaultBottomBarViewFactory implements BottomBarViewFactory<BottomBarEntity> {

    @Override
    public View createView(ViewGroup container, BottomBarEntity data) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View view = inflater.inflate(R.layout.emoticon_default_bottom_bar_item, container, false);
        TUrlImageView imageView = (TUrlImageView) view.findViewById(R.id.emticon_bottom_bar_item);
        if (!TextUtils.isEmpty(data.getIcon())) {
            imageView.asyncSetImageUrl(data.getIcon());
            imageView.setAutoRelease(false);
        } else {
            imageView.setImageResource(data.getIconResId());
        }
        return view;
    }

}
