package com.taobao.message.ui.menu;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keep stops code shrinking from removing or renaming this interface, so its name and both method
 * signatures stay stable in release builds.
 */
@Keep
public interface IXCoreComponent {

    /**
     * create your content view
     * @param inflater
     * @param container
     */
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container);

    /**
     * your content view has been inflated from {@link #onCreateView(LayoutInflater, ViewGroup)}
     * @param contentView
     */
    void onViewCreated(View contentView);
}
