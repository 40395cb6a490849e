/*
 * Base for music tab fragments. It keeps a Serializable tab descriptor set through init and
 * inflates a parent layout holding the music RecyclerView. Subclass data binding is deferred until
 * the tab becomes visible.
 */
package com.taobao.taopai.business.music;

import com.taobao.taopai.business.R;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;


import java.io.Serializable;

public abstract class BaseFragment<T extends Serializable> extends Fragment {
    protected RecyclerView recyclerView;
    protected T tabInfo;
    protected boolean isViewLoaded = false;
    public FrameLayout flContentParent;

    protected void init(@NonNull T tabInfo) {
        this.tabInfo = tabInfo;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        flContentParent = (FrameLayout) inflater.inflate(R.layout.tp_parent_fragment, container, false);
        recyclerView = (RecyclerView) flContentParent.findViewById(R.id.rv_music);
        return flContentParent;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab turns visible and isViewLoaded is still false, bindingFragmentData is
        // posted to the current thread's looper rather than called directly, so it runs after this
        // visibility change has returned.
        if (isVisibleToUser && !isViewLoaded) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    bindingFragmentData();
                }
            });
        }
    }

    protected abstract void bindingFragmentData();
}
