/*
 * Walks a view tree depth first, decides which views count as visible content, and collects a
 * ViewInfo for each into one list, or into a second list for views tagged invalid_view. Each
 * collect call clears the drawable set and the edit flag, then runs traverse. traverse skips
 * invisible views, stops at nested page roots and manually calculated views, applies the APM token
 * tags, treats a fully loaded web container as one block, and asks hasContent about each leaf.
 * What the walk finds stays in the fields and is read afterwards through the getters.
 */
package com.taobao.monitor.impl.data.visibility;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.PictureDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.monitor.impl.common.MonitorConfig;
import com.taobao.monitor.impl.data.ViewGeometry;
import com.taobao.monitor.impl.data.ViewGroupHelper;
import com.taobao.monitor.impl.data.WebViewProgressHelper;
import com.taobao.monitor.procedure.ViewTags;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ViewTreeTraverser {

    private final View rootView;

    /**
     * Drawables already counted in the current walk, so a Drawable shared by several ImageViews
     * adds only one rectangle.
     */
    private final HashSet<Drawable> drawablesSeen = new HashSet<>();

    private boolean hasFocusableEdit = false;

    /**
     * Starts as the constructor's scope view and is replaced by the last nested page root found;
     * the collect methods pass this field as the ancestor, so a second collect on the same
     * instance uses the replaced view.
     */
    private View pageRootView;
    /**
     * Not reset between collect calls.
     */
    private View manualCalculateView;

    public ViewTreeTraverser(View rootView, View pageRootView) {
        this.rootView = rootView;
        this.pageRootView = pageRootView;
    }

    public boolean isFocusableEdit() {
        return hasFocusableEdit;
    }

    public View getManualCalculateView() {
        return manualCalculateView;
    }

    public View getPageRootView() {
        return pageRootView;
    }

    public List<ViewInfo> collectVisible() {
        drawablesSeen.clear();
        hasFocusableEdit = false;
        List<ViewInfo> result = new ArrayList<>();
        // The second list is null here, so addIfNotNull drops views tagged invalid_view.
        traverse(rootView, pageRootView, result, null);
        return result;
    }

    public void collectViews(List<ViewInfo> firstViewList, List<ViewInfo> secondViewList) {
        drawablesSeen.clear();
        hasFocusableEdit = false;
        traverse(rootView, pageRootView, firstViewList, secondViewList);
    }

    public void clearDrawables() {
        drawablesSeen.clear();
    }

    // 遍历目标View树
    private void traverse(View v, View ancestor, List<ViewInfo> result, List<ViewInfo> result2) {
        // skip un-visible view
        if (!isVisibleView(v, ancestor)) {
            return;
        }
        try {
            // A nested page root or a manually calculated view is recorded, and its subtree is not
            // walked.
            if (isPageRoot(v, ancestor)) {
                pageRootView = v;
                return;
            }

            if (isManualCalculate(v, ancestor)) {
                manualCalculateView = v;
                return;
            }
            Object reuseTag = v.getTag(ViewTags.APM_VIEW_TOKEN);
            if (reuseTag instanceof String) {
                String tag = (String) reuseTag;
                if ("ignore_view".equals(tag)) {
                    return;
                } else if ("valid_view".equals(tag)) {
                    addIfNotNull(result, ViewInfo.obtainClipped(v, ancestor));
                    return;
                } else if ("invalid_view".equals(tag)) {
                    addIfNotNull(result2, ViewInfo.obtainClipped(v, ancestor));
                    return;
                }
            }
        } catch (Exception e) {
            // 故障兜底
        }

        // If tag handling throws, the view falls through to the ViewGroup or leaf handling below.
        if (v instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) v;

            // A WebView or helper-accepted container whose value reads 100 is added as one
            // rectangle instead of having its children walked.
            if (isWebContainer(parent) && isWebFullyLoaded(parent)) {
                addIfNotNull(result,ViewInfo.obtainClipped(v, ancestor));
            } else {
                View children[] = ViewGeometry.getChildren(parent);
                for (View child : children) {
                    if (child != null) {
                        traverse(child, ancestor, result, result2);
                    } else {
                        // 遇到null时结束遍历
                        break;
                    }
                }
            }
        } else {
            boolean startContainEditText[] = new boolean[1];
            // filterBackground is false here, so Buttons and the DX text class count, and
            // ImageView backgrounds are unwrapped from DrawableWrapper.
            if (hasContent(v, false, drawablesSeen, startContainEditText)) {
                addIfNotNull(result, ViewInfo.obtainClipped(v, ancestor));
            }
            // Once any leaf is a focusable edit field, the flag stays set for the rest of the walk.
            hasFocusableEdit = hasFocusableEdit || startContainEditText[0];
        }
    }

    public static boolean isVisibleView(View v, View ancestor) {
        return ViewGeometry.isVisibleIn(v, ancestor) && v.getVisibility() == View.VISIBLE;
    }

    public static boolean isPageRoot(View v, View ancestor) {
        if (Boolean.TRUE.equals(v.getTag(ViewTags.APM_PAGE_ROOT_VIEW))) {
            // The scope view itself may carry the tag without ending its own walk.
            return ancestor != v;
        }
        return false;
    }

    public static boolean isManualCalculate(View v, View ancestor) {
        if (MonitorConfig.manualCalculateEnabled) {
            if (Boolean.TRUE.equals(v.getTag(ViewTags.VIEW_MANUAL_CALCULATE))) {
                // Runs only with MonitorConfig.manualCalculateEnabled set and the tag present; the
                // result then comes from ViewGeometry.isCoveredAbove with 0.7f.
                return ViewGeometry.isCoveredAbove(v, ancestor, 0.7f);
            }
        }
        return false;
    }

    public static boolean isWebContainer(ViewGroup parent) {
        return parent instanceof WebView
                || ViewGroupHelper.INSTANCE.accept(parent);
    }

    public static boolean isWebFullyLoaded(ViewGroup parent) {
        if (parent instanceof WebView) {
            return WebViewProgressHelper.INSTANCE.getVisibility(parent) == 100;
        }
        if (ViewGroupHelper.INSTANCE.accept(parent)) {
            return ViewGroupHelper.INSTANCE.getVisibility(parent) == 100;
        }
        return false;
    }

    public static boolean hasContent(View v, boolean filterBackground, HashSet<Drawable> drawablesSeen, boolean containEditText[]) {
        // Callers may pass null when they do not need the edit-field flag.
        if (containEditText == null) {
            containEditText = new boolean[1];
        }
        if (v instanceof ImageView) {
            ImageView imgv = (ImageView) v;
            Drawable drawable = imgv.getDrawable();
            // DrawableWrapper exists from API 23, hence the version check before unwrapping.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && drawable instanceof DrawableWrapper) {
                drawable = ((DrawableWrapper) drawable).getDrawable();
            }
            if (isNotTransparent(drawable)) {
                // A drawable already in drawablesSeen does not count again, and the view then
                // falls back to its background.
                if (!drawablesSeen.contains(drawable)) {
                    drawablesSeen.add(drawable);
                    return true;
                }
            }
            // 前景不可用或已计入时, 改用背景判断
            Drawable backDrawable = v.getBackground();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !filterBackground && backDrawable instanceof DrawableWrapper) {
                backDrawable = ((DrawableWrapper) backDrawable).getDrawable();
            }
            if (isNotTransparent(backDrawable)) {
                if (!drawablesSeen.contains(backDrawable)) {
                    drawablesSeen.add(backDrawable);
                    return true;
                }
            }
        } else if (v instanceof TextView) {
            if (v instanceof EditText){
                // An EditText always counts as content; containEditText[0] records only whether it
                // is focusable.
                containEditText[0] = v.isFocusable();
                return true;
            }
            if (!filterBackground && (v instanceof Button)){
                return true;
            }
            TextView tv = (TextView) v;
            return !TextUtils.isEmpty(tv.getText().toString());
        } else if (!filterBackground && "com.taobao.android.dinamicx.view.DXNativeFastText".equals(v.getClass().getName())) {
            return true;
        } else {
            // Any other leaf counts only when filterBackground is true.
            return filterBackground;
        }
        return false;
    }

    public static boolean isNotTransparent(Drawable drawable) {
        // Only these drawable types count as visible; any other type, and null, gives false.
        return drawable instanceof BitmapDrawable
                || drawable instanceof NinePatchDrawable
                || drawable instanceof AnimationDrawable
                || drawable instanceof ShapeDrawable
                || drawable instanceof PictureDrawable;
    }

    private void addIfNotNull(List<ViewInfo> list, ViewInfo vi) {
        // Only the list is checked, not vi; with a null list the entry is discarded.
        if (list != null) {
            list.add(vi);
        }
    }
}
