/*
 * Shows a single update guide overlay anchored on a given view and removes it on tap.
 * showUpdateGuideStep1 first calls PublishGuide.removeGuides(root), then posts the overlay
 * creation on the anchor so the anchor is laid out when it runs. removeUpdateGuideStep1 finds the
 * overlay by its fixed id. No preference is written, so every call shows the guide again.
 */
package com.taobao.tblive_opensdk.publish4.guide;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.tblive_opensdk.R;
import com.taobao.pelrerix_opensdk.publish4.guide.GuideView;

public class UpdateGuide {

    public static void showUpdateGuideStep1(final View root, final View anchor) {
        PublishGuide.removeGuides(root);
        anchor.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                GuideView guideView = BasePreStat.SdkLog.createUpdateGuide(anchor);
                guideView.setId(R.id.guide_update_step1);
                guideView.setOnGuideInterface(new GuideView.GuideInterface() {
                    @Override
                    public void onGuide() {
                        removeUpdateGuideStep1(root);
                    }
                });
                ((ViewGroup) root).addView(guideView, layoutParams);
            }
        });
    }

    public static void removeUpdateGuideStep1(final View root) {
        // With the overlay already gone this does nothing, so repeated calls leave the root
        // unchanged.
        if (root.findViewById(R.id.guide_update_step1) != null) {
            ((ViewGroup) root).removeView(root.findViewById(R.id.guide_update_step1));
        }
    }
}
