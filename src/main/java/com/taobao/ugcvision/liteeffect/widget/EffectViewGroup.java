/*
 * Frame layout that wraps every child added to it in a new instance of each registered effect
 * group class, built by reflection, and then adds the outermost wrapper. The instances made for
 * the latest child are kept per effect type, and the blur-level setters reach the Gaussian and
 * radial blur groups through them. Effects must be registered before children are added, since
 * addView reads the registry only at that moment.
 */
package com.taobao.ugcvision.liteeffect.widget;

import android.util.ArrayMap;

import com.taobao.gpuviewx.support.gaussian.GaussianBlurViewGroup;
import com.taobao.gpuviewx.support.radial.RadialBlurViewGroup;
import com.taobao.gpuviewx.view.GPUFrameLayout;
import com.taobao.gpuviewx.view.GPUView;
import com.taobao.gpuviewx.view.GPUViewGroup;
import com.taobao.ugcvision.liteeffect.script.ae.effect.Effect;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class EffectViewGroup extends GPUFrameLayout {

    /**
     * Holds one class per effect type; registering a type again replaces its class.
     */
    private final ArrayMap<Effect.EffectType, Class<? extends GPUViewGroup>> mEffectRegister = new ArrayMap<>();
    /**
     * Overwritten on each addView, so it holds only the groups wrapping the most recently added
     * child.
     */
    private final ArrayMap<Effect.EffectType, GPUViewGroup> mEffectViewGroup = new ArrayMap<>();

    public EffectViewGroup(){
        super();
    }

    public EffectViewGroup(boolean enableDrawingCache){
        super(enableDrawingCache);
    }

    public void registerEffect(Effect.EffectType type, Class<? extends GPUViewGroup> effectViewGroupCls) {
        // This compares against this instance's runtime class, so only that exact class is
        // rejected.
        if (effectViewGroupCls == getClass()) {
            throw new IllegalStateException("You can not register EffectViewGroup as an effect ViewGroup");
        }
        mEffectRegister.put(type, effectViewGroupCls);
    }

    public void setGaussianBlurLevel(float level) {
        // The instanceof check is false for a missing entry, so the call does nothing until a
        // GaussianBlur2 group has been created.
        if (mEffectViewGroup.get(Effect.EffectType.GaussianBlur2) instanceof GaussianBlurViewGroup) {
            ((GaussianBlurViewGroup) mEffectViewGroup.get(Effect.EffectType.GaussianBlur2)).setGaussianBlurLevel(level);
        }
    }

    public void setRadialBlurLevel(int level) {
        if (mEffectViewGroup.get(Effect.EffectType.RadialBlur) instanceof RadialBlurViewGroup) {
            ((RadialBlurViewGroup) mEffectViewGroup.get(Effect.EffectType.RadialBlur)).setRadialBlurLevel(level);
        }
    }

    @Override
    public void addView(GPUView child, GPUViewGroup.LayoutParameter params, int index) {
        GPUView theChild = child;
        // wrap the child in each registered effect group, innermost first
        for (Map.Entry<Effect.EffectType, Class<? extends GPUViewGroup>> entry : mEffectRegister.entrySet()) {
            try {

                // Each registered class needs a public constructor taking one boolean. If lookup
                // or construction fails, the stack trace is printed and that effect is skipped, so
                // the child is wrapped only by the others.
                Constructor<? extends GPUViewGroup> constructor = entry.getValue().getConstructor(boolean.class);
                GPUViewGroup effectViewGroup = constructor.newInstance(true);
                effectViewGroup.addView(theChild, new GPUFrameLayout.LayoutParameter(GPUFrameLayout.LayoutParameter.MATCH_PARENT, GPUFrameLayout.LayoutParameter.MATCH_PARENT));
                theChild = effectViewGroup;

                mEffectViewGroup.put(entry.getKey(), effectViewGroup);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        super.addView(theChild, params, index);
    }

    @Override
    public void addView(GPUView child, GPUViewGroup.LayoutParameter params) {
        // Passes -1 as the index so that both overloads go through the wrapping above.
        addView(child, params, -1);
    }
}
