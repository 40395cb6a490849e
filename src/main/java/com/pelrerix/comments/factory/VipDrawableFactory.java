/*
 * Holds one app-wide drawable creator, registered through setICreateDrawable, and asks it for the
 * VIP icon and, if it also implements FansLeveIcon, the fans-level icon. Because the creator is
 * kept only weakly, the caller must keep its own strong reference to it. Otherwise both getters
 * start returning null once it is collected.
 */
package com.pelrerix.comments.factory;

import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

/**
 * VipDrawableFactory: 生成图片factory
 *
 */

public class VipDrawableFactory {
    public interface ICreateDrawable {
        Drawable onCreateDrawable();
    }



    /**
     * Weak reference: registering does not keep the creator alive. A later call to
     * setICreateDrawable replaces it.
     */
    private static WeakReference<ICreateDrawable> mICreateDrawable;

    /**
     * 如果不设置，则默认不显示vip图标
     */
    public static void setICreateDrawable(ICreateDrawable iCreateDrawable) {
        mICreateDrawable = null;
        mICreateDrawable = new WeakReference<ICreateDrawable>(iCreateDrawable);
    }

    public static Drawable getVipDrawable() {
        if (null != mICreateDrawable && null != mICreateDrawable.get()) {
            return mICreateDrawable.get().onCreateDrawable();
        }
        return null;
    }

    /**
     * Returns null when no creator is registered, when it has been collected, or when it does not
     * implement FansLeveIcon.
     */
    public static Drawable getFansLeveIconDrawable(String urlFansLevel) {
        if (null != mICreateDrawable && null != mICreateDrawable.get()) {
            if (mICreateDrawable.get() instanceof FansLeveIcon) {
                return ((FansLeveIcon)mICreateDrawable.get()).getFansLeveIconDrawable(urlFansLevel);
            }
        }
        return null;
    }

}
