/*
 * Drives a state-bound animation for a widget subtree. upgrade stores the root node and the state,
 * and markNeedRestart records which parts changed and schedules run for the main thread's next
 * frame. run evaluates the target-value and spec expressions by index, then restart starts the
 * animation on targets built from the state's property list. The animator also listens to its own
 * animation: it toggles widget animation flags for each target and writes the final target value
 * back into the state when a target finishes without being cancelled. mChangeFlag is shared by
 * these steps, and -1 means nothing is pending.
 */
package com.taobao.android.dinamicx_v4.animation;

import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.Choreographer;
import android.view.View;

import com.taobao.android.dinamicx.thread.DXRunnableManager;
import com.taobao.android.dinamicx.widget.DXWidgetNode;
import com.taobao.android.dinamicx_v4.animation.util.DXAnimationSpecFactory;
import com.taobao.android.dinamicx_v4.animation.util.DXAnimationUtil;
import com.taobao.android.dinamicx_v4.responsive.impl.PropertyInfo;
import com.taobao.android.dxv4common.model.responsive.IDXStateProtocol;
import com.taobao.android.dxv4common.util.DXNodeParserUtil;
import com.taobao.android.dxv4common.v4protocol.IDXExpressionEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 动画执行器
 */
public class DXAnimator implements IDXAnimation.OnAnimationListener,
                                   IDXAnimation.TargetValueTransformer, Runnable {
    /**
     * Float.class when the value-type byte was 0 or 1, otherwise Object.class; it decides whether
     * the evaluated value is converted to float and is passed to the spec factory.
     */
    @NonNull private final Class<?> mAnimatorType;                    //动画值类型

    private IDXAnimation mAnimation;                                   //动画

    private IDXStateProtocol mAnimationState;                           //动画状态
    private Choreographer    mChoreographer;                            //帧回调
    private WeakReference<DXWidgetNode> mRoot;                          //根节点引用
    /**
     * Any value >= 0 makes markNeedRestart ignore further marks until run puts it back to -1.
     */
    private byte                        mChangeFlag = -1;               //更新动画UNKNOW（不更新） 0（全部更新），1（仅动画值），2（仅动画template）
    private final int mTargetValueExprIndex;                            //值索引
    /**
     * A negative index means no spec expression exists, so run falls back to the factory's default
     * spec.
     */
    private final int mAnimationSpecExprIndex;                          //配置索引
    /**
     * Created lazily on the first mark on API 16 and above, then reused for every frame post.
     */
    private       FrameCallback mFrameCallback;

    /**
     * Example: value type 1 animates floats, while type 2 animates raw objects.
     */
    public DXAnimator(byte animatorValueType, int targetValueExprIndex, int animationSpecExprIndex) {
        this.mTargetValueExprIndex = targetValueExprIndex;
        this.mAnimationSpecExprIndex = animationSpecExprIndex;
        //值类型0和1按浮点动画处理
        if(animatorValueType == 0
            || animatorValueType == 1){
            mAnimatorType = Float.class;
        }else{
            mAnimatorType = Object.class;
        }
    }

    /**
     * 执行值更新
     *
     * @param root cssNode
     * @param stateProtocol 动画属性
     */
    public void upgrade(@NonNull DXWidgetNode root, @NonNull IDXStateProtocol stateProtocol) {
        // Held weakly; run drops a pending change if the root has since been collected.
        mRoot = new WeakReference<>(root);
        mAnimationState = stateProtocol;
    }

    /**
     * Only the first flag since the last run counts: marking 1 and then 2 before the frame runs
     * keeps 1.
     */
    public void markNeedRestart(final byte changeFlag) {
        //已经标记，不再修改
        if (mChangeFlag >= 0) {
            return;
        }
        // Off the main thread the call is re-posted to the front of the UI queue, so the flag
        // check and the scheduling below happen on the main thread.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            DXRunnableManager.runOnUIThreadAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    markNeedRestart(changeFlag);
                }
            });
            return;
        }
        //动画没启动过，全部更新
        mChangeFlag = (mAnimation != null) ? changeFlag : (byte) 0;
        if (Build.VERSION.SDK_INT < 16) {
            //延迟执行
            DXRunnableManager.runOnUIThread(this);
        } else {
            //撞16ms下一个动画帧
            if (mChoreographer == null) {
                mChoreographer = Choreographer.getInstance();
            }
            if (mFrameCallback == null) {
                mFrameCallback = new FrameCallback();
            }
            // Later marks return early at the flag check, so no second callback is posted before
            // this frame runs.
            mChoreographer.postFrameCallback(mFrameCallback);
        }
    }

    DXWidgetNode getRoot() {
        return mRoot == null ? null : mRoot.get();
    }

    @Nullable
    List<DXAnimationTarget> createAnimationTargets() {
        List<DXAnimationTarget> targets = null;
        if (mAnimationState == null) {
            return null;
        }
        List<PropertyInfo> propertyInfoList = mAnimationState.propertyList();
        if (propertyInfoList != null && !propertyInfoList.isEmpty()) {
            targets = new ArrayList<>();
            for (PropertyInfo _propertyInfo : propertyInfoList) {
                WeakReference<DXWidgetNode> root = _propertyInfo.getNode();
                Collection<String> _propertyNames = _propertyInfo.getPropertyNames();
                if (root != null && _propertyNames != null && !_propertyNames.isEmpty()) {
                    List<String> _propertyNameList = new ArrayList(_propertyNames);
                    targets.add(new DXAnimationTarget(root, _propertyNameList));
                }
            }
        }
        return targets;
    }

    /**
     * Wires this animator in as listener and value transformer, so every animation it runs reports
     * back here.
     */
    IDXAnimation createAnimation(@NonNull IDXAnimationSpec spec) {
        IDXAnimation animation = spec.createAnimation();
        animation.setOnAnimationListener(this);
        animation.setTargetValueTransformer(this);
        return animation;
    }

    /**
     * Requires mAnimation to be non-null, which run ensures. Restarts only if the value differs
     * from the current target value or the spec differs from the current spec; a new spec replaces
     * the animation object.
     */
    void restart(@Nullable Object targetValue, @Nullable IDXAnimationSpec spec) {
        boolean needRestart = false;
        if (targetValue != null && !targetValue.equals(mAnimation.getTargetValue())) {
            needRestart = true;
        }
        if (spec != null && !spec.equals(mAnimation.getAnimationSpec())) {
            if (targetValue == null) {
                // Read before mAnimation is replaced below, so the old target value carries over
                // to the new animation.
                targetValue = mAnimation.getTargetValue();
            }
            mAnimation = createAnimation(spec);
            //不管参数动画多大，都强制重新开始
            needRestart = true;
        }
        if (!needRestart) {
            //据估参数没有改变，减少重启
            return;
        }
        // Targets are rebuilt from the current state on every restart; when there are none, the
        // animation is not started.
        List<DXAnimationTarget> targets = createAnimationTargets();
        if (targets == null || targets.isEmpty()) {
            return;
        }
        // Null here only when a new spec arrived with no value and the old animation had no target
        // value either.
        if (targetValue != null) {
            mAnimation.setTargetValue(targetValue);
        }
        mAnimation.setTargets(targets);
        mAnimation.start();
    }

    @Override
    public void run() {
        if (mChangeFlag < 0) {
            //没有标记更新
            return;
        }
        DXWidgetNode root = getRoot();
        // The root has been collected, so the pending change is dropped and later marks are
        // accepted again.
        if (root == null) {
            mChangeFlag = -1;
            return;
        }
        Object value = null;
        if (mChangeFlag == 0 //animationValue + animationSpec
            || mChangeFlag == 1) { //animationValue
            // Flags 0 and 1 evaluate the target-value expression against the root node.
            IDXExpressionEngine.EngineResult result = DXNodeParserUtil.exeExprWithIndex(root, mTargetValueExprIndex);
            // A failed evaluation clears the flag and returns early, so a later mark can try
            // again.
            if (result == null || !result.success) {
                mChangeFlag = -1;
                return;
            }
            // The identity check works because the constructor only assigns Float.class or
            // Object.class.
            if (mAnimatorType == Float.class) {
                value = result.result.convertToFloat();
            } else {
                value = result.result.getValue();
            }
        }
        IDXAnimationSpec spec = null;
        if (mChangeFlag == 0 //animationValue + animationSpec
            || mChangeFlag == 2) { //animationSpec
            if (mAnimationSpecExprIndex < 0) {
                //表达式没有定义动画参数，则使用默认动画
                spec = DXAnimationSpecFactory.create(null, mAnimatorType);
            } else {
                //表达式定义了动画参数，创建动画参数
                IDXExpressionEngine.EngineResult result = DXNodeParserUtil.exeExprWithIndex(root, mAnimationSpecExprIndex);
                // A spec expression must yield a map; anything else abandons this update and
                // clears the flag.
                if (result == null || !result.success
                    || !result.result.isMap()) {
                    mChangeFlag = -1;
                    return;
                }
                spec = DXAnimationSpecFactory.create(result.result.getMap(), mAnimatorType);
            }
        }
        /**如果动画没有创建
         * 又没有解析出动画参数和值
         * 放弃本次动画更新
         */
        if (mAnimation == null) {
            // With no animation yet, both a value and a spec are required; flag 1 leaves spec null
            // and flag 2 leaves value null.
            if (value == null || spec == null) {
                return;
            }
            mAnimation = createAnimation(spec);
        }
        //重启动画
        restart(value, spec);

        //复位标记
        mChangeFlag = -1;
    }

    @Override
    public void onSingleTargetAnimationStart(@NonNull DXAnimatedValue values) {
        // Sets the target's widget-node animation flag to false at start; an uncancelled end sets
        // it back to true.
        DXAnimationUtil.changeWidgetNodeAnimationFlag(values, false);
    }

    @Override
    public void onSingleTargetAnimationEnd(@NonNull DXAnimatedValue values, boolean isCancel) {
        //中断的不响应
        if (isCancel) {
            return;
        }
        DXAnimationUtil.changeWidgetNodeAnimationFlag(values, true);
        // Runs once for each finished target, so with several targets setState receives the same
        // value several times.
        if (mAnimationState != null && mAnimation != null) {
            Object reactedValue = mAnimation.getTargetValue();
            mAnimationState.setState(reactedValue);
        }
    }

    @NonNull
    @Override
    public Object transformPropertyTargetValue(@NonNull String propertyName, @NonNull View target, @NonNull Object targetValue) {
        // Delegates each property and view pair to DXAnimationUtil; animations reach it through
        // TargetValueTransformer.
        return DXAnimationUtil.transformPropertyTargetValue(propertyName, target, targetValue);
    }

    @RequiresApi(api = 16)
    class FrameCallback implements Choreographer.FrameCallback {

        @Override
        public void doFrame(long frameTimeNanos) {
            DXAnimator.this.run();
        }
    }
}
