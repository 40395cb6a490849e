/*
 * Composite component: a frame keeps an ordered list of child IComponents and forwards each
 * lifecycle and video-status call to every child in insertion order. Name lookups ask each child
 * in turn and return the first match, so nested frames are searched depth-first and the
 * earliest-added child wins on duplicate names. Subclasses build their views in onCreateView and
 * may assign mContainer; show, hide and onDestroy toggle its visibility and do nothing while it is
 * null. onDestroy also empties the list, so later lifecycle calls reach no child until components
 * are added again.
 */
package com.taobao.gardelix.framework.frame;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import java.util.ArrayList;

/**
 * 组合各组件实现完整的功能
 *
 */
public abstract class AnchorBaseFrame implements IComponent {

    private static final String TAG = "AnchorBaseFrame";
    /**
     * Children in add order; ArrayList allows duplicates, so nothing stops the same instance being
     * added twice.
     */
    protected ArrayList<IComponent> mComponents;
    protected View mContainer;
    protected Context mContext;
    /**
     * Set once by the constructor; the single-argument constructor passes false.
     */
    protected boolean mLandscape = false;

    public AnchorBaseFrame(Context context) {
        this(context, false);
    }

    /**
     * 是否横屏
     */
    public AnchorBaseFrame(Context context, boolean landscape) {
        mComponents = new ArrayList<IComponent>();
        mContext = context;
        mLandscape = landscape;
    }

    /**
     * 用于第一次创建子视图
     */
    public abstract void onCreateView(ViewStub root);

    /**
     * 添加视频子组件
     */
    public void addComponent(IComponent component) {
        // Null components are ignored; an instance added twice receives every forwarded call
        // twice.
        if (component != null && mComponents != null) {
            mComponents.add(component);
        }
    }

    /**
     * 删除视频子组件
     */
    public void deleteComponent(IComponent component) {
        if (component != null && mComponents != null) {
            // ArrayList.remove matches by equals and drops only the first matching entry.
            mComponents.remove(component);
        }
    }

    @Override
    public IComponent getComponentByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // This frame's own name is checked before any child; with the default name, a
        // ComponentManager matches the string "ComponentManager".
        if (name.equals(getComponentName())) {
            return this;
        } else {
            // Each child searches its own subtree before the next child is asked.
            for (IComponent component : mComponents) {
                IComponent target = component.getComponentByName(name);
                if (target != null) {
                    return target;
                }
            }
        }
        return null;
    }

    @Override
    public View getViewByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Unlike getComponentByName, this frame's own container is never matched by name; only the
        // children are asked.
        for (IComponent component : mComponents) {
            View target = component.getViewByName(name);
            if (target != null) {
                return target;
            }
        }
        return null;
    }

    /**
     * 清空直播组件
     */
    public void clearComponent() {
        if (mComponents != null) {
            mComponents.clear();
        }
    }

    @Override
    public void onCreate() {
        if (mComponents != null) {
            // Children must not add or remove components during a forwarded call, or the enhanced
            // for loop throws ConcurrentModificationException.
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
            // Clearing after the loop ensures every child receives onDestroy before the list is
            // emptied.
            mComponents.clear();
        }
        if (mContainer != null) {
            // GONE here, unlike INVISIBLE in hide, also gives up the container's layout space.
            mContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏（和View的setVisibility方法行为一致）
     */
    public void hide() {
        if (mContainer != null) {
            // INVISIBLE keeps the container's layout space, so surrounding views do not shift.
            mContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示（和View的setVisibility方法行为一致）
     */
    public void show() {
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    public View getView() {
        return mContainer;
    }

    /**
     * 默认组件名称为类名
     */
    public String getComponentName() {
        // For an anonymous subclass getSimpleName returns an empty string, which
        // getComponentByName cannot match because it returns null on empty names first.
        return getClass().getSimpleName();
    }

    @Override
    public void onVideoStatusChanged(int videoStatus) {
        // The size check only skips an empty loop; forwarding order is the same as in the
        // lifecycle methods.
        if (mComponents != null && mComponents.size() > 0) {
            for (IComponent component : mComponents) {
                component.onVideoStatusChanged(videoStatus);
            }
        }
    }
}
