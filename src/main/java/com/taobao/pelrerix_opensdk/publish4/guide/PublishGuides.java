/*
 * Builds GuideView overlays from the on-screen rectangles of anchor views: a GuideData holds
 * transparent clear areas, optional white strokes and one tip drawable, all in pixel coordinates.
 * Each factory method reads the anchor's global visible rect and returns null when no part of the
 * anchor is visible. Otherwise it converts dp sizes with dpToPx and shifts every vertical
 * coordinate up by the status-bar height from MediaPlatformUtils. It then attaches the data to a
 * new GuideView, which the caller must add to a parent itself, as GuideOverlay does for the
 * new-user steps.
 */
package com.taobao.pelrerix_opensdk.publish4.guide;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import com.taobao.gardelix.framework.mediaplatform.MediaPlatformUtils;
import com.taobao.pelrerix_opensdk.R;

/**
 * 生成发布页引导view
 */
public class PublishGuides {
    /**
     * Scales dp by the display density. At density 3.0, dp 6 gives 18f. A null context returns a
     * fixed 60 whatever dp is passed. Callers cast the result to int, which truncates: 212.5 dp at
     * density 2.75 gives 584.375, which becomes 584.
     */
    public static float dpToPx(float dp, Context context) {
        if (context != null) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        }
        return 60;
    }

    /**
     * Guides for the new-user flow. Step 1 dims the screen around the anchor; the step-2 tip only
     * draws a bubble above the anchor.
     */
    public static class NewStepGuideFactory {
        /**
         * 生成新人引导第一步
         */
        public static GuideView createNewStep1Guide(View anchorView) {
            // Clear area hugs the anchor with 6 dp corners. The 323×205 dp tip is centred on the
            // anchor and its bottom edge sits 7 dp below the anchor's top, so the two overlap
            // slightly. At density 2 with anchor left 100, right 300, top 1000 and a 60 px status
            // bar, the tip spans x −123..523 and y 544..954. The width/2 truncation makes an odd
            // pixel width one pixel narrower.
            final Rect rect = new Rect();
            boolean isRect = anchorView.getGlobalVisibleRect(rect);
            if (isRect) {
                int left = rect.left;
                int top = rect.top;
                int right = rect.right;
                int bottom = rect.bottom;

                GuideData data = new GuideData();
                data.needInterceptTouch = true;
                data.needBackground = true;
                //透明区域
                GuideData.ClearArea area = new GuideData.ClearArea();
                area.left = left;
                area.right = right;
                // The status-bar height is subtracted here and from every drawable coordinate
                // below, so the clear area and the tip move together and stay aligned.
                area.top = top - MediaPlatformUtils.getStatusBarHeight(anchorView.getContext());
                area.bottom = bottom - MediaPlatformUtils.getStatusBarHeight(anchorView.getContext());
                // Each corner radius is converted separately. With a null context, dpToPx falls
                // back to 60 px for every one of them.
                area.bottomLeftRadius = (int)dpToPx(6, anchorView.getContext());
                area.bottomRightRadius = (int)dpToPx(6, anchorView.getContext());
                area.topLeftRadius = (int)dpToPx(6, anchorView.getContext());
                area.topRightRadius = (int)dpToPx(6, anchorView.getContext());
                area.right = right;
                data.addClearArea(area);
                //弹窗图片
                GuideData.Drawable drawable = new GuideData.Drawable();
                drawable.drawableId = R.drawable.icon_guide_new_step1;
                int guideTipWidth = (int)dpToPx(323, anchorView.getContext());
                int guideTipHeight =  (int)dpToPx(205, anchorView.getContext());
                // Integer centre of the anchor's visible span. For left 101 and right 300 it gives
                // 99/2 + 101 = 200.
                int anchorViewCenter = (right - left) / 2 + left;
                drawable.drawableLeft = anchorViewCenter - guideTipWidth / 2;
                drawable.drawableRight = anchorViewCenter + guideTipWidth / 2;
                drawable.drawableTop = (int) (top - MediaPlatformUtils.getStatusBarHeight(anchorView.getContext()) - guideTipHeight + dpToPx(7, anchorView.getContext()));
                drawable.drawableBottom = (int) (top - MediaPlatformUtils.getStatusBarHeight(anchorView.getContext()) + dpToPx(7, anchorView.getContext()));
                data.addDrawable(drawable);

                GuideView guideView = new GuideView(anchorView.getContext());
                guideView.attachGuideData(data);
                return guideView;
            }
            return null;
        }

        /**
         * 生成新人引导第二步
         */
        public static GuideView createNewStep2TipGuide(View anchorView) {
            // Sets neither needInterceptTouch nor needBackground and adds no clear area, only a
            // tip image. The 290×68 dp tip is right-aligned to overhang the anchor's right edge by
            // 10 dp and ends 5 dp above its top. At density 2 with right 1000, top 1500 and a 60
            // px status bar, the tip spans x 440..1020 and y 1294..1430.
            final Rect rect = new Rect();
            boolean isRect = anchorView.getGlobalVisibleRect(rect);
            if (isRect) {
                int top = rect.top;
                int right = rect.right;

                GuideData data = new GuideData();
                //弹窗图片
                GuideData.Drawable drawable = new GuideData.Drawable();
                drawable.drawableId = R.drawable.create_guide_new_step2_tip1;
                int drawableWidth = (int)dpToPx(290, anchorView.getContext());
                int drawableHeight = (int)dpToPx(68, anchorView.getContext());
                drawable.drawableLeft = (int)(right - drawableWidth + dpToPx(10, anchorView.getContext()));
                drawable.drawableRight = (int)(right + dpToPx(10, anchorView.getContext()));
                drawable.drawableTop = (int) (top - MediaPlatformUtils.getStatusBarHeight(anchorView.getContext()) - drawableHeight - dpToPx(5, anchorView.getContext()));
                drawable.drawableBottom = (int) (top- MediaPlatformUtils.getStatusBarHeight(anchorView.getContext())  - dpToPx(5, anchorView.getContext()));
                data.addDrawable(drawable);

                GuideView guideView = new GuideView(anchorView.getContext());
                guideView.attachGuideData(data);
                return guideView;
            }
            return null;
        }

    }

    /**
     * Guides for the trial flow. Steps 1, 2 and 4 each take one anchor; step 3 spans two views.
     */
    public static class TrialGuideFactory {

        /**
         * 生成试错引导第一步
         *
         */
        public static GuideView createStep1Guide(View anchorView) {
            // Same geometry as the new-user step 1 (6 dp corners, centred 323×205 dp tip
            // overlapping the anchor top by 7 dp); only the drawable differs.
            final Rect rect = new Rect();
            boolean isRect = anchorView.getGlobalVisibleRect(rect);
            if (isRect) {
                int left = rect.left;
                int top = rect.top;
                int right = rect.right;
                int bottom = rect.bottom;

                GuideData data = new GuideData();
                data.needInterceptTouch = true;
                data.needBackground = true;
                //透明区域
                GuideData.ClearArea area = new GuideData.ClearArea();
                area.left = left;
                area.right = right;
                area.top = top - MediaPlatformUtils.getStatusBarHeight(anchorView.getContext());
                area.bottom = bottom - MediaPlatformUtils.getStatusBarHeight(anchorView.getContext());
                area.bottomLeftRadius = (int)dpToPx(6, anchorView.getContext());
                area.bottomRightRadius = (int)dpToPx(6, anchorView.getContext());
                area.topLeftRadius = (int)dpToPx(6, anchorView.getContext());
                area.topRightRadius = (int)dpToPx(6, anchorView.getContext());
                data.addClearArea(area);
                //弹窗图片
                GuideData.Drawable drawable = new GuideData.Drawable();
                drawable.drawableId = R.drawable.icon_guide_trial_step1;
                int guideTipWidth = (int)dpToPx(323, anchorView.getContext());
                int guideTipHeight =  (int)dpToPx(205, anchorView.getContext());
                int anchorViewCenter = (right - left) / 2 + left;
                drawable.drawableLeft = anchorViewCenter - guideTipWidth / 2;
                drawable.drawableRight = anchorViewCenter + guideTipWidth / 2;
                drawable.drawableTop = (int) (top - MediaPlatformUtils.getStatusBarHeight(anchorView.getContext()) - guideTipHeight + dpToPx(7, anchorView.getContext()));
                drawable.drawableBottom = (int) (top - MediaPlatformUtils.getStatusBarHeight(anchorView.getContext()) + dpToPx(7, anchorView.getContext()));
                data.addDrawable(drawable);

                GuideView guideView = new GuideView(anchorView.getContext());
                guideView.attachGuideData(data);
                return guideView;
            }
            return null;
        }

        /**
         * 生成试错引导第二步
         *
         */
        public static GuideView createStep2Guide(View anchorView) {
            // The clear area is inset 0.5 dp horizontally, grown 8 dp up and down, and rounded by
            // 18 dp. The int casts truncate the 0.5 dp inset: at density 3, left 100 becomes 101
            // and right 400 becomes 398.
            final Rect rect = new Rect();
            boolean isRect = anchorView.getGlobalVisibleRect(rect);
            if (isRect) {
                int left = rect.left;
                int top = rect.top;
                int right = rect.right;
                int bottom = rect.bottom;

                GuideData data = new GuideData();
                data.needInterceptTouch = true;
                data.needBackground = true;
                //透明区域
                GuideData.ClearArea area = new GuideData.ClearArea();
                area.left = (int)(left + dpToPx(0.5f, anchorView.getContext()));
                area.right = (int)(right - dpToPx(0.5f, anchorView.getContext()));
                area.top = (int) (top - MediaPlatformUtils.getStatusBarHeight(anchorView.getContext()) - dpToPx(8, anchorView.getContext()));
                area.bottom = (int) (bottom - MediaPlatformUtils.getStatusBarHeight(anchorView.getContext()) + dpToPx(8, anchorView.getContext()));
                area.bottomLeftRadius = (int)dpToPx(18, anchorView.getContext());
                area.bottomRightRadius = (int)dpToPx(18, anchorView.getContext());
                area.topLeftRadius = (int)dpToPx(18, anchorView.getContext());
                area.topRightRadius = (int)dpToPx(18, anchorView.getContext());
                data.addClearArea(area);

                //描边
                GuideData.Stroke stroke = new GuideData.Stroke();
                // The stroke repeats the clear-area rectangle exactly, so the 1 dp outline traces
                // the hole's edge.
                stroke.left = (int)(left + dpToPx(0.5f, anchorView.getContext()));
                stroke.right = (int)(right - dpToPx(0.5f, anchorView.getContext()));
                stroke.top = (int) (top - MediaPlatformUtils.getStatusBarHeight(anchorView.getContext()) - dpToPx(8, anchorView.getContext()));
                stroke.bottom = (int) (bottom - MediaPlatformUtils.getStatusBarHeight(anchorView.getContext()) + dpToPx(8, anchorView.getContext()));
                stroke.bottomLeftRadius = (int)dpToPx(18, anchorView.getContext());
                stroke.bottomRightRadius = (int)dpToPx(18, anchorView.getContext());
                stroke.topLeftRadius = (int)dpToPx(18, anchorView.getContext());
                stroke.topRightRadius = (int)dpToPx(18, anchorView.getContext());
                // ARGB value for fully opaque white.
                stroke.color = 0xffffffff;
                stroke.width = (int)dpToPx(1, anchorView.getContext());
                data.addStroke(stroke);

                // The centre comes from the stroke bounds, which are inset equally on both sides,
                // so it matches the anchor centre up to the truncation above.
                int anchorViewCenter = (stroke.right - stroke.left) / 2 + stroke.left;
                //弹窗图片
                GuideData.Drawable drawable = new GuideData.Drawable();
                drawable.drawableId = R.drawable.icon_guide_trial_step2;
                int guideTipWidth = (int)dpToPx(323, anchorView.getContext());
                int guideTipHeight =  (int)dpToPx(212.5f, anchorView.getContext());
                // The tip's right edge sits 34 dp past the centre and the tip extends 323 dp to
                // the left of that. Its bottom sits 1 dp above the anchor's shifted top, so the
                // tip does not overlap the anchor.
                drawable.drawableLeft = (int)(anchorViewCenter - guideTipWidth + dpToPx(34, anchorView.getContext()));
                drawable.drawableRight = (int)(anchorViewCenter + dpToPx(34, anchorView.getContext()));
                drawable.drawableTop = (int) (top - MediaPlatformUtils.getStatusBarHeight(anchorView.getContext()) - guideTipHeight - dpToPx(1, anchorView.getContext()));
                drawable.drawableBottom = (int) (top - MediaPlatformUtils.getStatusBarHeight(anchorView.getContext()) - dpToPx(1, anchorView.getContext()));
                data.addDrawable(drawable);

                GuideView guideView = new GuideView(anchorView.getContext());
                guideView.attachGuideData(data);
                return guideView;
            }
            return null;
        }

        /**
         * Both views must have visible area; the && skips measuring right when left has none. The
         * hole runs from left's left edge to right's right edge, each inset 5 dp, but takes its
         * top and bottom only from left, grown 8 dp. All dp and status-bar values use left's
         * context.
         */
        public static GuideView createStep3Guide(View left,View right) {
            final Rect rect1 = new Rect();
            final Rect rect2 = new Rect();
            boolean isRect = left.getGlobalVisibleRect(rect1);
            isRect = isRect && right.getGlobalVisibleRect(rect2);
            if (isRect) {
                int left_ = rect1.left;
                int top = rect1.top;
                int bottom = rect1.bottom;
                int right_ = rect2.right;

                GuideData data = new GuideData();
                data.needInterceptTouch = true;
                data.needBackground = true;
                //透明区域
                GuideData.ClearArea area = new GuideData.ClearArea();
                area.left = (int)(left_ + dpToPx(5, left.getContext()));
                area.right = (int)(right_ - dpToPx(5, left.getContext()));
                area.top = (int) (top - MediaPlatformUtils.getStatusBarHeight(left.getContext()) - dpToPx(8, left.getContext()));
                area.bottom = (int) (bottom - MediaPlatformUtils.getStatusBarHeight(left.getContext()) + dpToPx(8, left.getContext()));
                area.bottomLeftRadius = (int)dpToPx(18, left.getContext());
                area.bottomRightRadius = (int)dpToPx(18, left.getContext());
                area.topLeftRadius = (int)dpToPx(18, left.getContext());
                area.topRightRadius = (int)dpToPx(18, left.getContext());
                data.addClearArea(area);

                //描边
                GuideData.Stroke stroke = new GuideData.Stroke();
                stroke.left = (int)(left_ + dpToPx(5, left.getContext()));
                stroke.right = (int)(right_ - dpToPx(5, left.getContext()));
                stroke.top = (int) (top - MediaPlatformUtils.getStatusBarHeight(left.getContext()) - dpToPx(8, left.getContext()));
                stroke.bottom = (int) (bottom - MediaPlatformUtils.getStatusBarHeight(left.getContext()) + dpToPx(8, left.getContext()));
                stroke.bottomLeftRadius = (int)dpToPx(18, left.getContext());
                stroke.bottomRightRadius = (int)dpToPx(18, left.getContext());
                stroke.topLeftRadius = (int)dpToPx(18, left.getContext());
                stroke.topRightRadius = (int)dpToPx(18, left.getContext());
                stroke.color = 0xffffffff;
                stroke.width = (int)dpToPx(1, left.getContext());
                data.addStroke(stroke);

                // Centre of the combined span between the two anchors, taken from the stroke
                // bounds.
                int anchorViewCenter = (stroke.right - stroke.left) / 2 + stroke.left;
                //弹窗图片
                GuideData.Drawable drawable = new GuideData.Drawable();
                drawable.drawableId = R.drawable.icon_guide_trial_step3;
                int guideTipWidth = (int)dpToPx(323, left.getContext());
                int guideTipHeight =  (int)dpToPx(212.5f, left.getContext());
                // The tip starts 113 dp left of the combined centre and extends its full 323 dp
                // width to the right, ending 1 dp above left's shifted top.
                drawable.drawableLeft = (int)(anchorViewCenter - dpToPx(113, left.getContext()));
                drawable.drawableRight = (int)(anchorViewCenter + guideTipWidth  - dpToPx(113, left.getContext()));
                drawable.drawableTop = (int) (top - MediaPlatformUtils.getStatusBarHeight(left.getContext()) - guideTipHeight - dpToPx(1, left.getContext()));
                drawable.drawableBottom = (int) (top - MediaPlatformUtils.getStatusBarHeight(left.getContext()) - dpToPx(1, left.getContext()));
                data.addDrawable(drawable);

                GuideView guideView = new GuideView(left.getContext());
                guideView.attachGuideData(data);
                return guideView;
            }
            return null;
        }

        /**
         * Same placement as trial step 1, but with 21 dp corners and a 196 dp tall tip, still
         * overlapping the anchor top by 7 dp.
         */
        public static GuideView createStep4Guide(View anchorView) {
            final Rect rect = new Rect();
            boolean isRect = anchorView.getGlobalVisibleRect(rect);
            if (isRect) {
                int left = rect.left;
                int top = rect.top;
                int right = rect.right;
                int bottom = rect.bottom;

                GuideData data = new GuideData();
                data.needInterceptTouch = true;
                data.needBackground = true;
                //透明区域
                GuideData.ClearArea area = new GuideData.ClearArea();
                area.left = left;
                area.right = right;
                area.top = top - MediaPlatformUtils.getStatusBarHeight(anchorView.getContext());
                area.bottom = bottom - MediaPlatformUtils.getStatusBarHeight(anchorView.getContext());
                area.bottomLeftRadius = (int)dpToPx(21, anchorView.getContext());
                area.bottomRightRadius = (int)dpToPx(21, anchorView.getContext());
                area.topLeftRadius = (int)dpToPx(21, anchorView.getContext());
                area.topRightRadius = (int)dpToPx(21, anchorView.getContext());
                data.addClearArea(area);

                GuideData.Drawable drawable = new GuideData.Drawable();
                drawable.drawableId = R.drawable.icon_guide_trial_step4;
                int guideTipWidth = (int)dpToPx(323, anchorView.getContext());
                int guideTipHeight =  (int)dpToPx(196, anchorView.getContext());
                int anchorViewCenter = (right - left) / 2 + left;
                drawable.drawableLeft = anchorViewCenter - guideTipWidth / 2;
                drawable.drawableRight = anchorViewCenter + guideTipWidth / 2;
                drawable.drawableTop = (int) (top - MediaPlatformUtils.getStatusBarHeight(anchorView.getContext()) - guideTipHeight + dpToPx(7, anchorView.getContext()));
                drawable.drawableBottom = (int) (top - MediaPlatformUtils.getStatusBarHeight(anchorView.getContext()) + dpToPx(7, anchorView.getContext()));
                data.addDrawable(drawable);

                GuideView guideView = new GuideView(anchorView.getContext());
                guideView.attachGuideData(data);
                return guideView;
            }
            return null;
        }

    }

    /**
     * Holds the tip shown at creation time.
     */
    public static class CreateTipGuideFactory {
        /**
         * 生成创建提示引导
         */
        public static GuideView createTip2Guide(View anchorView) {
            // Same placement as the new-user step-2 tip (10 dp overhang on the right, 5 dp gap
            // above the anchor, no background or clear area), but the drawable is 330 dp wide. At
            // density 2 with right 1000, this makes it span x 360..1020.
            final Rect rect = new Rect();
            boolean isRect = anchorView.getGlobalVisibleRect(rect);
            if (isRect) {
                int top = rect.top;
                int right = rect.right;

                GuideData data = new GuideData();
                //弹窗图片
                GuideData.Drawable drawable = new GuideData.Drawable();
                drawable.drawableId = R.drawable.create_guide_new_step2_tip2;
                int drawableWidth = (int)dpToPx(330, anchorView.getContext());
                int drawableHeight = (int)dpToPx(68, anchorView.getContext());
                drawable.drawableLeft = (int)(right - drawableWidth + dpToPx(10, anchorView.getContext()));
                drawable.drawableRight = (int)(right + dpToPx(10, anchorView.getContext()));
                drawable.drawableTop = (int) (top - MediaPlatformUtils.getStatusBarHeight(anchorView.getContext()) - drawableHeight - dpToPx(5, anchorView.getContext()));
                drawable.drawableBottom = (int) (top- MediaPlatformUtils.getStatusBarHeight(anchorView.getContext())  - dpToPx(5, anchorView.getContext()));
                data.addDrawable(drawable);

                GuideView guideView = new GuideView(anchorView.getContext());
                guideView.attachGuideData(data);
                return guideView;
            }
            return null;
        }
    }

}
