package com.taobao.ugcvision.core.animator;

import com.taobao.gpuviewx.view.GPUView;
import com.taobao.ugcvision.core.Utils;
import com.taobao.ugcvision.core.script.models.animators.BaseAnimatorModel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the bound animators of each view and sets their properties for a frame time: before an
 * animator's span its from value, after it its to value (a repeat count runs the span that many
 * more times), between them the interpolated value.
 */
public class UgcAnimatorHandler {

    private static final UgcAnimatorHandler INSTANCE = new UgcAnimatorHandler();

    private final Map<GPUView, List<BaseAnimatorModel>> mAnimators = new ConcurrentHashMap<>();

    public static UgcAnimatorHandler getInstance() {
        return INSTANCE;
    }

    void add(GPUView view, BaseAnimatorModel animator) {
        List<BaseAnimatorModel> list = mAnimators.get(view);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mAnimators.put(view, list);
        }
        list.add(animator);
    }

    void remove(GPUView view) {
        mAnimators.remove(view);
    }

    public void updateFrameTime(long time) {
        for (Map.Entry<GPUView, List<BaseAnimatorModel>> entry : mAnimators.entrySet()) {
            for (BaseAnimatorModel animator : entry.getValue()) {
                apply(entry.getKey(), animator, value(animator, time));
            }
        }
    }

    static float value(BaseAnimatorModel animator, long time) {
        float from = ((Number) animator.fromValue).floatValue();
        float to = ((Number) animator.toValue).floatValue();
        long span = animator.to - animator.from;
        float progress;
        if (span <= 0 || time >= animator.from + span * (Math.max(animator.repeatCount, 0) + 1L)) {
            progress = time < animator.from ? 0f : 1f;
        } else if (time <= animator.from) {
            progress = 0f;
        } else {
            progress = (float) ((time - animator.from) % span) / span;
        }
        if (animator.interpolator != null) {
            progress = animator.interpolator.getInterpolation(progress);
        }
        return from + (to - from) * progress;
    }

    /** Calls the view's setter named by the property: an "int" animator's value rounded. */
    private static void apply(GPUView view, BaseAnimatorModel animator, float value) {
        if ("int".equals(animator.valueType)) {
            Utils.setter(view, animator.name, Math.round(value), int.class);
        } else {
            Utils.setAttrToObject(view, animator.name, value);
        }
    }
}
