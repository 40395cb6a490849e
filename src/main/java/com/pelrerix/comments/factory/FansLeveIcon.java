/*
 * Extends the VIP drawable creator with a fans-level icon lookup by url, which VipDrawableFactory
 * uses only when the registered creator implements it.
 */
package com.pelrerix.comments.factory;

import android.graphics.drawable.Drawable;

/**
 * FansLeveIcon: 粉丝等级ICON
 *
 *
 */
public interface FansLeveIcon  extends VipDrawableFactory.ICreateDrawable {
    Drawable getFansLeveIconDrawable(String iconUrl);
}
