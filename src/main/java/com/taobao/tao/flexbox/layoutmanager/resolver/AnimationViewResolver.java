/*
 * Builds an AnimationView for a template node and maps its attributes onto it. onCreateView must
 * run before applyAttrForView, which uses the field it sets. After attributes are applied the view
 * is hidden, and it is shown only while an animation runs: the internal listener makes it visible
 * on start and hides it on end, forwarding each event to animationListener when one is set.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.animationkit.AnimationView;
import com.taobao.tao.flexbox.layoutmanager.ColorUtils2;
import com.taobao.tao.flexbox.layoutmanager.Util;

import java.util.HashMap;

public class AnimationViewResolver extends BaseViewResolver {

    private AnimationView mAnimationView;

    public AnimationViewResolver(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        // Autoplay is on at creation, but applyAttrForView later overrides it with the play
        // attribute.
        mAnimationView = new AnimationView(context);
        mAnimationView.setAutoPlay(true);
        mAnimationView.setClipChildren(false);
        mAnimationView.addAnimatorListener(animatorListener);
        return mAnimationView;
    }

    @Override
    protected void applyAttrForView(HashMap attr) {
        super.applyAttrForView(attr);
        // With no attributes the view keeps its creation defaults and its visibility is left
        // unchanged.
        if (attr == null || attr.isEmpty()) {
            return;
        }
        String src = Util.valueOf(attr.get("src"));
        if (!TextUtils.isEmpty(src)){
            mAnimationView.setAnimation(src);
        }
        // Boolean.parseBoolean is true only for "true" ignoring case, so any other value turns
        // play and loop off.
        boolean play = Boolean.parseBoolean(Util.valueOf(attr.get("play")));
        mAnimationView.setAutoPlay(play);
        boolean loop =Boolean.parseBoolean(Util.valueOf(attr.get("loop")));
        mAnimationView.loop(loop);
        // An empty color leaves the background as it was.
        String color = Util.valueOf(attr.get("color"));
        if (!TextUtils.isEmpty(color)) {
            int colorInt = ColorUtils2.parseColor(color);
            if (colorInt != 1) {
                mAnimationView.setBackgroundColor(colorInt);
            }
        }
        // Stays hidden until onAnimationStart makes it visible, so a view whose animation never
        // starts is never shown.
        mAnimationView.setVisibility(View.GONE);
    }

    @Override
    public Drawable onCreateDrawable() {
        return null;
    }

    //animator listener that receives forwarded animation events
    private Animator.AnimatorListener animationListener;
    /**
     * Registered on the view in onCreateView; it shows and hides the view through getView().
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (animationListener != null) {
                animationListener.onAnimationStart(animation);
            }
            // Visibility changes after forwarding, so the outer listener's onAnimationStart runs
            // while the view is still hidden.
            getView().setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Re-enables the view, forwards the event, then hides it; cancel and repeat only
            // forward and leave visibility as it is.
            getView().setEnabled(true);
            if (animationListener != null) {
                animationListener.onAnimationEnd(animation);
            }
            getView().setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (animationListener != null) {
                animationListener.onAnimationCancel(animation);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            if (animationListener != null) {
                animationListener.onAnimationRepeat(animation);
            }
        }
    };
}
