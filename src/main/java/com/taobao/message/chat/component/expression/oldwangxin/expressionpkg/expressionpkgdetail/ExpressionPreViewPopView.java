/*
 * Shows a popup preview of an expression image above a view. show centres the window above the
 * anchor's on-screen rect and clamps it inside the screen margins. It then passes the amount of
 * that shift to ExpressionPopViewFrameLayout so the bubble arrow still points at the anchor. A
 * single PopupWindow is created lazily and reused. rect, oldRect, lastUrl and lastPath remember
 * the last anchor and image, so a repeat call for the same pair does nothing and a new image on
 * the same anchor only reloads the content.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgdetail;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.taobao.message.chat.R;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpressionPreViewPopView;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.phenix.g.a.a_2;
import com.taobao.phenix.g.a.b_2;
import com.taobao.phenix.g.a.g;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.io.File;

public class ExpressionPreViewPopView implements IXExpressionPreViewPopView {
    /**
     * The anchor's current and previous global visible rect, compared to tell whether the same
     * anchor is being shown again.
     */
    private Rect rect = new Rect();
    private Rect oldRect = new Rect();

    /**
     * Popup window width and height in pixels, read from dimension resources.
     */
    private int w;
    private int h;

    private PopupWindow popupWindow;
    private String lastUrl;
    private String lastPath;
    private int expression_popup_padding;

    public ExpressionPreViewPopView() {
        w = Env.getApplication().getResources().getDimensionPixelSize(R.dimen.expression_preview_pop_w);
        h = Env.getApplication().getResources().getDimensionPixelSize(R.dimen.expression_preview_pop_h);
        expression_popup_padding = Env.getApplication().getResources().getDimensionPixelSize(R.dimen.expression_popup_padding);

    }

    @Override
    public void show(String emotNum, String emotImgUri, View view) {
        show(emotNum, emotImgUri, view, false);
    }

    @Override
    public void show(String url, String path, View v, boolean isSetNeedPngLoop) {
        ShowParam param = new ShowParam(url, path);
        show(param, v, isSetNeedPngLoop);
    }

    private void show(final ShowParam param, final View v, boolean isSetNeedPngLoop) {
        // Nothing is shown without a url or path, or without an anchor currently shown on screen.
        if ((param.url == null && param.path == null) || v == null) return;
        if (!v.isShown()) return;

        if (this.popupWindow == null) {
            initPopWindow();
        }
        // oldRect keeps the previous anchor before rect is overwritten with the new one.
        oldRect.set(rect);
        v.getGlobalVisibleRect(rect);
        // Centres the popup directly above the anchor. For example, anchor left 300, width 100 and
        // popup width 160 give left 270, and anchor top 800 with popup height 200 gives top 600.
        int left = rect.left + (rect.width() - w) / 2;
        int top = rect.top - h;

        //限制范围,最左边不能小于expression_popup_padding,最右边不能大于屏幕宽度-对窗口-expression_popup_padding
        int right = DisplayUtil.getScreenWidth() - expression_popup_padding - w;
        // The part of the centred position the clamp removed, negative when the window is pushed
        // right. For example, padding 20 and computed left 5 give -15 and left 20, so the arrow is
        // drawn 15 pixels left of centre and still lines up with the anchor.
        int arrowLeftRelativeWindowLeft = 0;
        if (left < expression_popup_padding) {
            arrowLeftRelativeWindowLeft = left - expression_popup_padding;
            left = expression_popup_padding;
        } else if (left > right) {
            arrowLeftRelativeWindowLeft = left - right;
            left = right;
        }

        // If the window is already showing on the same anchor, the same url or path returns early.
        // A different image reloads in place, without moving the window or updating lastUrl and
        // lastPath. A different anchor closes the window first.
        if (this.popupWindow.isShowing()) {
            if (rect.equals(oldRect)) {
                if ((param.url != null && param.url.equals(lastUrl)) || (param.path != null && param.path.equals(lastPath))) {
                    return;
                } else {
                    refreshView(this.popupWindow.getContentView(), param, arrowLeftRelativeWindowLeft);
                    return;
                }
            } else {
                this.popupWindow.dismiss();
            }
        }

        // 资源图片只在需要时弹出
        if (!isSetNeedPngLoop && param.url != null && param.url.startsWith("res://")) {
            return;
        }

        // lastUrl and lastPath are recorded only when a window is opened.
        this.lastUrl = param.url;
        this.lastPath = param.path;
        refreshView(this.popupWindow.getContentView(), param, arrowLeftRelativeWindowLeft);
        // Positioned in absolute coordinates from the top left, matching the global rect measured
        // above.
        this.popupWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, left, top);
    }

    @Override
    public void dismiss() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        return this.popupWindow != null && this.popupWindow.isShowing();
    }

    private void initPopWindow() {
        // Focusable and outside-touchable with a background set, so a touch outside closes it.
        // Every dismissal is forwarded to onDismiss.
        this.popupWindow = new PopupWindow(initView(), w, h);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                ExpressionPreViewPopView.this.onDismiss();
            }
        });
    }

    /**
     * Carries either a url and path pair or a resource id.
     */
    public static class ShowParam {
        public ShowParam(String url, String path) {
            this.url = url;
            this.path = path;
        }

        public ShowParam(int resId) {
            this.resId = resId;
        }

        String url;
        String path;
        int resId;
    }

    /**
     * Hook called on every dismissal; it is empty here so subclasses can override it.
     */
    protected void onDismiss() {

    }

    private boolean isResUrl(String url) {
        // Null or empty counts as not a resource url.
        if (TextUtils.isEmpty(url)) return false;
        return url.startsWith("res://");
    }

    private void refreshView(final View view, final ShowParam param, final int arrowLeftRelativeWindowLeft) {
        // The progress bar and image view are looked up in the popup content on every refresh.
        final ViewHolder viewHolder = new ViewHolder(view);

        ((ExpressionPopViewFrameLayout) view.findViewById(R.id.img_popup_frame)).setRelativeLeft(arrowLeftRelativeWindowLeft);

        viewHolder.progressBar.setIndeterminate(false);
        viewHolder.progressBar.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(param.path) && !URLUtil.isNetworkUrl(param.path) && !isResUrl(param.path)) {
            File localFile = new File(param.path);
            if (localFile.exists()) {
                viewHolder.gifImageView.setImageUrl(param.path);
                dimissProgressBar(viewHolder);
            }

            return;
        }

        // Both load callbacks post the progress-bar dismissal through the image view's post, so it
        // runs on that view's UI thread.
        viewHolder.gifImageView.succListener(new b_2<g>() {
            @Override
            public boolean onHappen(g event) {
                viewHolder.gifImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        dimissProgressBar(viewHolder);
                    }
                });
                return false;
            }
        });

        viewHolder.gifImageView.failListener(new b_2<a_2>() {
            @Override
            public boolean onHappen(a_2 event) {
                viewHolder.gifImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        dimissProgressBar(viewHolder);
                    }
                });
                return false;
            }
        });

        // When setImageUrl returns false, the progress bar is hidden right away instead of waiting
        // for the listeners above.
        boolean needLoadListener = UiUtils.setImageUrl(viewHolder.gifImageView, param.url);

        if (!needLoadListener) {
            viewHolder.gifImageView.post(new Runnable() {
                @Override
                public void run() {
                    dimissProgressBar(viewHolder);
                }
            });
        }
    }

    private void dimissProgressBar(ViewHolder viewHolder) {
        // Resets the bar to indeterminate before hiding it, so refreshView switches it back to
        // determinate each time.
        viewHolder.progressBar.setIndeterminate(true);
        viewHolder.progressBar.setVisibility(View.GONE);
    }

    private View initView() {
        // Inflated with no parent; the PopupWindow sizes it to w by h.
        return LayoutInflater.from(Env.getApplication()).inflate(R.layout.alimp_content_expression_popview_layout, null);
    }

    public static class ViewHolder {
        TUrlImageView gifImageView;
        ProgressBar progressBar;

        public ViewHolder(View view) {
            this.progressBar = (ProgressBar) view.findViewById(R.id.bar_loading);
            this.gifImageView = (TUrlImageView) view.findViewById(R.id.img_gif);
        }
    }
}
