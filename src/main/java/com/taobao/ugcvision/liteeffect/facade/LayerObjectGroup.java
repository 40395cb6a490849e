/*
 * Fans out content changes, listeners, clickability and touch extension to every child, in the
 * order the children were added. The group keeps no updater of its own until cloneFieldsFrom
 * copies one from a child. Inherited methods that go through mLayerUpdater need that call first.
 * The proxy always makes it before returning a group.
 */
package com.taobao.ugcvision.liteeffect.facade;

import android.graphics.Rect;

import com.taobao.gpuviewx.view.GPUView;
import com.taobao.ugcvision.liteeffect.LiteEffectController;

import java.util.ArrayList;
import java.util.List;

/**
 * 将多个LayerObject组合成一个更大的组
 * <p>
 * 组自身的字段从某个子LayerObject复制而来，使用一个标记来判断字段是否已经赋值。
 */
public class LayerObjectGroup extends LayerObject {
    private List<LayerObject> mChildren = new ArrayList<>();
    private boolean mHasFieldAssigned = false;

    /**
     * Copies references, so the group shares Size, Point and marker objects with that child. Time
     * stretch and text length limits are not copied and keep their defaults. A later call
     * overwrites every copied field.
     */
    public void cloneFieldsFrom(LayerObject from) {
        mLayerUpdater = from.mLayerUpdater;
        mSize = from.mSize;
        mPosition = from.mPosition;
        mAnchorPoint = from.mAnchorPoint;
        mScale = from.mScale;
        mRotation = from.mRotation;
        mOpacity = from.mOpacity;
        mBeginTime = from.mBeginTime;
        mDuration = from.mDuration;
        mContent = from.mContent;
        mBindDataName = from.mBindDataName;
        mBindDataIndex = from.mBindDataIndex;
        mMarkers=from.mMarkers;
        mOriginKey=from.mOriginKey;
        mHasFieldAssigned = true;
    }

    public void addChild(LayerObject child) {
        mChildren.add(child);
    }

    public boolean hasFieldAssigned() {
        return mHasFieldAssigned;
    }

    /**
     * Sets only the group's own field and the children; each child then forwards the content to
     * its own updater.
     */
    @Override
    public void setContent(final LiteEffectController.BindData content) {
        mContent = content;
        for (LayerObject child : mChildren) {
            child.setContent(content);
        }
    }

    @Deprecated
    @Override
    public void setOnClickListener(final GPUView.OnClickListener onClickListener) {
        for (LayerObject child : mChildren) {
            child.setOnClickListener(onClickListener);
        }
    }

    @Deprecated
    @Override
    public void setOnTouchListener(final GPUView.OnTouchListener onTouchListener) {
        for (LayerObject child : mChildren) {
            child.setOnTouchListener(onTouchListener);
        }
    }

    @Override
    public void setOnClickListener(final LayerObject.OnClickListener onClickListener) {
        for (LayerObject child : mChildren) {
            child.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setOnTouchListener(final LayerObject.OnTouchListener onTouchListener) {
        for (LayerObject child : mChildren) {
            child.setOnTouchListener(onTouchListener);
        }
    }

    @Override
    public void setClickable(boolean isClickable) {
        for (LayerObject child : mChildren) {
            child.setClickable(isClickable);
        }
    }

    @Override
    public void setTouchExtension(Rect touchExtension) {
        for (LayerObject child : mChildren) {
            child.setTouchExtension(touchExtension);
        }
    }
}
