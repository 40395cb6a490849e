/*
 * Holds one animation's type byte, a related variable name and three integer indexes, all fixed at
 * construction. An animator can be attached after construction through setAnimator. deepClone
 * copies the fixed values and keeps the same animator reference.
 */
package com.taobao.android.dxv4common.model.animation;

import com.taobao.android.dinamicx_v4.animation.DXAnimator;

public class DXAnimationModel {
    final byte animationType;
    final String relevanceVariableName;
    final int targetValueExprIndex;
    final int animationSpecExprIndex;
    /**
     * Has no getter; it is read only when deepClone copies it into the new model.
     */
    final int finishCallBackIndex;
    /**
     * The only mutable field, left null until setAnimator is called.
     */
    DXAnimator animator;

    public DXAnimationModel(byte animationType,
                            String relevanceVariableName,
                            int targetValueExprIndex,
                            int animationSpecExprIndex,
                            int finishCallBackIndex) {
        this.animationType = animationType;
        this.relevanceVariableName = relevanceVariableName;
        this.targetValueExprIndex = targetValueExprIndex;
        this.animationSpecExprIndex = animationSpecExprIndex;
        this.finishCallBackIndex = finishCallBackIndex;
    }

    public DXAnimationModel deepClone() {
        DXAnimationModel animationModel = new DXAnimationModel(animationType, relevanceVariableName, targetValueExprIndex, animationSpecExprIndex, finishCallBackIndex);
        // The animator is shared, not cloned, so the copy and the original drive the same animator
        // until one of them calls setAnimator.
        animationModel.animator = animator;
        return animationModel;
    }

    public byte getAnimationType() {
        return animationType;
    }

    public String getRelevanceVariableName() {
        return relevanceVariableName;
    }

    public int getTargetValueExprIndex() {
        return targetValueExprIndex;
    }

    public int getAnimationSpecExprIndex() {
        return animationSpecExprIndex;
    }

    public void setAnimator(DXAnimator animator) {
        this.animator = animator;
    }

    public DXAnimator getAnimator() {
        return animator;
    }

}
