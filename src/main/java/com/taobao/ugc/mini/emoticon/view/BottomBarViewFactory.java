/*
 * Creates the bottom bar view for one section from that section's bottom bar entity.
 */
package com.taobao.ugc.mini.emoticon.view;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.ugc.mini.emoticon.entity.BottomBarEntity;

public interface BottomBarViewFactory<B extends BottomBarEntity> {

    View createView(ViewGroup container, B data);

}
