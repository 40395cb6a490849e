/*
 * Groups child components under one container view and passes each lifecycle and video-status call
 * on to them, in the order they were added. Subclasses build mContainer in onCreateView, and show,
 * hide and onDestroy only change its visibility. Name lookups try the frame itself first and then
 * search each child's subtree depth-first, returning the first match. onDestroy destroys every
 * child and then empties the list, so later lifecycle calls reach no children.
 */
package com.taobao.gardelix.aliliveframework.frame;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import java.util.ArrayList;

/**
 * Describe：基础Frame
 */
public abstract class BaseFrame implements IComponent {
    private static final String TAG = BaseFrame.class.getSimpleName();

    protected Context mContext;
    protected View mContainer;
    protected boolean mLandscape = false;

    //当前Frame包含的组件列表
    protected ArrayList<IComponent> mComponents = new ArrayList<>();

    /**
     * Delegates with false, so a frame built this way is portrait unless a subclass changes
     * mLandscape.
     */
    public BaseFrame(Context context) {
        this(context, false);
    }

    public BaseFrame(Context context, boolean landscape) {
        mContext = context;
        mLandscape = landscape;
    }

    /**
     * 创建当前Frame对应的View和它的所有children view
     *
     * @param frameLayout Frame对应View的父布局
     */
    public abstract void onCreateView(ViewStub frameLayout);

    /**
     * 添加组件
     *
     * @param controller 新增加的组件
     */
    public void addComponent(IComponent controller) {
        // Null components are dropped, but duplicates are not, so a component added twice gets
        // every lifecycle call twice.
        if (controller != null && mComponents != null) {
            mComponents.add(controller);
        }
    }

    /**
     * 删除组件
     *
     * @param controller 被删除组件
     */
    public void deleteComponent(IComponent controller) {
        if (controller != null && mComponents != null) {
            // ArrayList.remove drops only the first equal entry, so a component added twice stays
            // in the list once.
            mComponents.remove(controller);
        }
    }

    /**
     * 根据组件名称获取组件
     *
     * @param name 组件名称
     * @return 组件
     */
    @Override
    public IComponent getComponentByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        // A frame answers to its own simple class name, for example a subclass LiveFrame matches
        // "LiveFrame", and this check comes before any child is searched.
        if (name.equals(getComponentName())) {
            return this;
        }

        // Each child may search its own subtree, so the first child in add order whose subtree
        // matches wins, even if a later child matches more directly.
        for (IComponent component : mComponents) {
            IComponent temp = component.getComponentByName(name);
            if (temp != null) {
                return temp;
            }
        }

        return null;
    }

    /**
     * 根据组件name获取控件（按组件添加顺序返回第一个匹配的控件）
     *
     * @param name 组件name
     * @return 组件对应的View
     */
    @Override
    public View getViewByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        // Unlike getComponentByName, the frame's own container is never returned here; only
        // children can answer.
        for (IComponent component : mComponents) {
            View temp = component.getViewByName(name);
            if (temp != null) {
                return temp;
            }
        }

        return null;
    }

    /**
     * 清除组件
     */
    public void clearComponent() {
        if (mComponents != null) {
            mComponents.clear();
        }
    }

    @Override
    public void onCreate() {
        if (mComponents != null) {
            for (IComponent component : mComponents) {
                component.onCreate();
            }
        }
    }

    @Override
    public void onPause() {
        if (mComponents != null) {
            for (IComponent component : mComponents) {
                component.onPause();
            }
        }

    }

    @Override
    public void onResume() {
        if (mComponents != null) {
            for (IComponent component : mComponents) {
                component.onResume();
            }
        }
    }

    @Override
    public void onStop() {
        if (mComponents != null) {
            for (IComponent component : mComponents) {
                component.onStop();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mComponents != null) {
            for (IComponent component : mComponents) {
                component.onDestroy();
            }
            // The list is cleared after every child has been destroyed, so a frame reused after
            // onDestroy needs its components added again.
            mComponents.clear();
        }

        if (mContainer != null) {
            // GONE frees the container's layout space, while hide uses INVISIBLE, which keeps that
            // space reserved.
            mContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void hide() {
        if (mContainer != null) {
            mContainer.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void show() {
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    public String getComponentName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void onVideoStatusChanged(int status) {
        if (mComponents != null && mComponents.size() > 0) {
            for (IComponent component : mComponents) {
                component.onVideoStatusChanged(status);
            }
        }
    }

    /**
     * Returns the same view as getContainerView, but only this one can be overridden by
     * subclasses.
     */
    public View getComponentView() {
        return mContainer;
    }

    /**
     * 获取控制器container view
     *
     * @return frame对应的View
     */
    public final View getContainerView() {
        // Final, so callers always get the frame's real container even when getComponentView is
        // overridden.
        return mContainer;
    }
}
