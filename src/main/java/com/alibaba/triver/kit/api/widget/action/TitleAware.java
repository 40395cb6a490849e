package com.alibaba.triver.kit.api.widget.action;

import android.graphics.drawable.Drawable;

/** A title bar piece that can show an image in place of the title text. */
public interface TitleAware {

    void setTitleImageUrl(String imageUrl);

    void setTitleImage(Drawable drawable);
}
