/*
 * Shows a popup that previews an expression image above an anchor view and loads the image from a
 * local file or a network URL. show() reads the anchor's on-screen bounds and centres the popup
 * horizontally over it. It raises the popup by half its own height, keeps it inside the screen
 * padding, and passes the anchor's centre, measured from the popup's left edge, to the content
 * frame. The PopupWindow is built on first use and then reused. rect, oldRect, url and path carry
 * state from the previous show(), so a repeat call either does nothing, refreshes the content in
 * place, or dismisses and re-shows the popup. refreshView shows a progress bar and hides it once
 * the image is set, loaded or failed.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgdetail;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.alibaba.mobileim.expressionpkg.utils.ActivityUtils;
import com.alibaba.mobileim.fundamental.widget.WXNetworkImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.IMImageViewConfig;
import com.alibaba.mobileim.utility.DensityUtil;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPreViewPopView;
import com.alibaba.sdk.android.expression.R;
import com.alibaba.wxlib.util.SysUtil;
import com.alibaba.wxlib.util.ut.UTWrapper;

import java.io.File;

public class ExpressionPreViewPopView implements IXExpressionPreViewPopView {

    private PopupWindow popupWindow;

    /**
     * rect holds the anchor's global visible bounds from the latest show(). oldRect keeps the
     * previous bounds so show() can tell whether the anchor has moved.
     */
    private Rect rect = new Rect();
    private Rect oldRect = new Rect();

    /**
     * These are the sources of the last fresh show. They are written only on the showAtLocation
     * path, not when content is refreshed in place.
     */
    private String url;
    private String path;

    /**
     * Popup size in pixels, read once from resources. It sizes the PopupWindow and drives all the
     * positioning math.
     */
    private int w = SysUtil.getApplication().getResources().getDimensionPixelSize(
        R.dimen.expression_preview_pop_w);
    private int h = SysUtil.getApplication().getResources().getDimensionPixelSize(
        R.dimen.expression_preview_pop_h);

    /**
     * Smallest horizontal gap kept between the popup and either screen edge.
     */
    private int expression_popup_padding = SysUtil.getApplication().getResources()
        .getDimensionPixelSize(R.dimen.expression_popup_padding);

    @Override
    public void show(String url, String path, View anchor) {
        // The click is recorded before any check, so calls that return early are still counted.
        UTWrapper.controlClick(ActivityUtils.currentPage, "Expression_Preview");

        if (url == null && path == null) {
            return;
        }

        // A hidden anchor has no usable on-screen rectangle to position against.
        if (anchor == null || !anchor.isShown()) {
            return;
        }

        if (popupWindow == null) {
            initPopWindow();
        }

        // The previous bounds must be saved before getGlobalVisibleRect overwrites rect.
        oldRect.set(rect);
        anchor.getGlobalVisibleRect(rect);

        // Example: anchor left 100, width 60, popup width 200 gives 100 + (60 - 200) / 2 = 30. The
        // popup top sits h/2 above the anchor top.
        int popupGlobalLeft = rect.left + (rect.width() - w) / 2;
        int popupGlobalTop = rect.top - h / 2;

        int anchorGlobalLeft = rect.left;
        int anchorHalfWidth = rect.width() / 2;

        // Example: screen 720, padding 10, width 200 gives a maximum of 510. A left of 5 becomes
        // 10, a left of 600 becomes 510, and 30 is kept.
        int popupMaxLeft = DensityUtil.getScreenWidth() - expression_popup_padding - w;
        if (popupGlobalLeft < expression_popup_padding) {
            popupGlobalLeft = expression_popup_padding;
        } else if (popupGlobalLeft > popupMaxLeft) {
            popupGlobalLeft = popupMaxLeft;
        }

        // Example: rect.left 100, left padding 0, half width 30, popup left 30 gives 100 + 30 - 30
        // = 100 pixels from the popup's left edge.
        int anchorRelativeLeft = anchorGlobalLeft - anchor.getPaddingLeft() + anchorHalfWidth -
                                 popupGlobalLeft;

        // If the anchor moved, the popup is dismissed and falls through to be shown at the new
        // spot. If it did not move, the same source does nothing and a new source is refreshed
        // without moving the popup.
        if (popupWindow.isShowing()) {
            if (!rect.equals(oldRect)) {
                popupWindow.dismiss();

            } else {
                // A matching url returns at once. Otherwise a matching path also returns, even
                // when the url differs.
                if (url != null && url.equals(this.url)) {
                    return;
                } else if (path != null && path.equals(this.path)) {
                    return;
                }

                refreshView(popupWindow.getContentView(), url, path, anchorRelativeLeft);
                return;
            }
        }

        this.url = url;
        this.path = path;
        refreshView(popupWindow.getContentView(), url, path, anchorRelativeLeft);
        // With LEFT|TOP gravity the offsets count from the screen's top-left corner, which matches
        // the global rect coordinates.
        popupWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, popupGlobalLeft,
            popupGlobalTop);
    }

    @Override
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Called through the dismiss listener each time the popup closes. Subclasses may override it.
     */
    protected void onDismiss() {

    }

    /**
     * Focusable and outside-touchable, with a background drawable set, so a touch outside the
     * popup or the back key closes it.
     */
    private void initPopWindow() {
        popupWindow = new PopupWindow(initView(), w, h);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ExpressionPreViewPopView.this.onDismiss();
            }
        });
    }

    /**
     * 刷新显示
     * @param view
     * @param url
     * @param path
     * @param anchorleft 相对于气泡左侧的距离，设置该参数，用以控制 锚点框显示的位置
     */
    private void refreshView(View view, String url, String path, int anchorleft) {
        // The holder is rebuilt on every refresh, and the load listeners below capture this
        // instance.
        final ViewHolder viewHolder = new ViewHolder(view);

        ExpressionPopViewFrameLayout img_popup_frame = (ExpressionPopViewFrameLayout) view
            .findViewById(R.id.img_popup_frame);

        img_popup_frame.setRelativeLeft(anchorleft);
        //首先显示loading状态
        viewHolder.progressBar.setIndeterminate(false);
        viewHolder.progressBar.setVisibility(View.VISIBLE);

        // A non-empty local path whose file exists is loaded directly and the spinner is hidden at
        // once. If that file is missing, the spinner stays visible. An empty path or a network
        // path loads url instead.
        if (!TextUtils.isEmpty(path) && !URLUtil.isNetworkUrl(path)) {
            File cacheFile = new File(path);
            if (cacheFile.exists()) {
                viewHolder.gifImageView.setImageUrl(new IMImageViewConfig(path)
                    .setImageType(0)
                );
                dimissProgressBar(viewHolder);
            }
        } else {

            // Load callbacks are posted to the view so the progress bar changes run on the UI
            // thread.
            viewHolder.gifImageView.setSuccListener(new BaseImageLoadFeature.LoadSuccListener() {
                @Override
                public void onSuccess(ImageView view, String url,
                                      Drawable drawable, boolean isInstantShow, Object... args) {
                    viewHolder.gifImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            dimissProgressBar(viewHolder);
                        }
                    });
                }
            });
            viewHolder.gifImageView.setFailListener(new BaseImageLoadFeature.LoadFailListener() {
                @Override
                public void onFail(ImageView view, String url, int errCode) {
                    viewHolder.gifImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            dimissProgressBar(viewHolder);
                        }
                    });
                }
            });
            boolean isOK = viewHolder.gifImageView.setImageUrl(new IMImageViewConfig(url)
                .setImageType(0)
            );
            // false means no load started, so neither listener will fire and the spinner must be
            // hidden here.
            if (!isOK) {
                viewHolder.gifImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        dimissProgressBar(viewHolder);
                    }
                });
            }
        }

    }

    /**
     * Puts the bar back to indeterminate and removes it from the layout.
     */
    private void dimissProgressBar(ViewHolder viewHolder) {
        viewHolder.progressBar.setIndeterminate(true);
        viewHolder.progressBar.setVisibility(View.GONE);
    }

    /**
     * Inflated with the application context and no parent. The PopupWindow itself sets the w by h
     * size.
     */
    private View initView() {
        return LayoutInflater.from(SysUtil.getApplication())
            .inflate(R.layout.content_expression_popview_layout, null);
    }


    /**
     * Looks up the spinner and image view in the popup content view.
     */
    public static class ViewHolder {
        ProgressBar progressBar;
        WXNetworkImageView gifImageView;

        public ViewHolder(View view) {
            progressBar = (ProgressBar) view.findViewById(R.id.bar_loading);
            gifImageView = (WXNetworkImageView) view.findViewById(R.id.img_gif);
        }
    }
}
