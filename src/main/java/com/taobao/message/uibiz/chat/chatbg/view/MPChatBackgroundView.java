/*
 * Shows a chat page's background: an optional foreground image over either a background image or a
 * solid background color, inside a FrameLayout whose child views are inflated only when there is
 * something to show. createView subscribes to the page lifecycle, and render decides which parts
 * to show. loadChatBg sizes the background view and starts an async image load, and its success
 * callback passes the bitmap to adjustImageSize, which scales or center-crops it to the chat area
 * on the UI thread. The flag hasSetBg is set only once an adjusted bitmap is in place, so
 * loadChatBg does nothing after that. While the flag is still false, each PAGE_RESUME retries with
 * the state that loadChatBg saved.
 */
package com.taobao.message.uibiz.chat.chatbg.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.mvp.BaseReactView;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.uibiz.chat.R;
import com.taobao.message.uibiz.chat.chatbg.MPChatBackgroundState;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 会话背景View
 */
public class MPChatBackgroundView extends BaseReactView<MPChatBackgroundState> {
    private static final String TAG = "MPChatBackgroundView";
    private Activity           activity;
    private TUrlImageView      ivChatFg;
    private TUrlImageView      ivChatBg;
    /**
     * Last state handed to loadChatBg; PAGE_RESUME reads it to retry the background load.
     */
    private MPChatBackgroundState state;
    /**
     * Fallback size for the background view, used when the state's chatWidth or chatHeight is 0;
     * filled from the mpChatWidth/mpChatHeight properties or from an earlier state.
     */
    private int                savedWidth;
    private int                savedHeight;
    /**
     * True only after adjustImageSize has set the adjusted bitmap; while false, loadChatBg and
     * PAGE_RESUME may start a new load.
     */
    private boolean            hasSetBg;
    /**
     * Set once the layout has been inflated into container, so inflate adds the child views only
     * one time.
     */
    private boolean            inflate;
    private FrameLayout        container;
    /**
     * Lifecycle subscription from createView, disposed on PAGE_DESTORY so that no further events
     * reach this view.
     */
    private Disposable disposable;

    @Override
    protected View createView(@NonNull final RuntimeContext context, @NonNull final ViewGroup rootView) {
        // Kept for inflating the layout and for the isFinishing check before a bitmap is adjusted.
        activity = context.getContext();
        disposable = context.getPageLifecycle().subscribe(new Consumer<PageLifecycle>() {
            @Override
            public void accept(PageLifecycle pageLifecycle) {
                 handlePageLifecycle(pageLifecycle);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, throwable.toString());
            }
        });
        // The container starts empty; render inflates the image views into it only when a URL or
        // color is set.
        container = new FrameLayout(activity);
        return container;
    }

    private void handlePageLifecycle(PageLifecycle pageLifecycle) {
        switch (pageLifecycle) {
            case PAGE_RESUME:
                // Retries only when a background URL exists and no adjusted bitmap is set, for
                // example after adjustImageSize returned early because the size was 0.
                if (state != null && !TextUtils.isEmpty(state.backImageUrl) && !hasSetBg) {
                    loadChatBg(state);
                }
                break;
            case PAGE_DESTORY:
                // setBackground exists only from API 16, so older devices use
                // setBackgroundDrawable; this also clears a color that render set on ivChatBg.
                if (Build.VERSION.SDK_INT >= 16) {
                    if (ivChatBg != null) {
                        ivChatBg.setBackground(null);
                    }
                    if (ivChatFg != null) {
                        ivChatFg.setBackground(null);
                    }
                } else {
                    if (ivChatBg != null) {
                        ivChatBg.setBackgroundDrawable(null);
                    }
                    if (ivChatFg != null) {
                        ivChatFg.setBackgroundDrawable(null);
                    }
                }

                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                }
                break;

        }
    }

    private void inflate() {
        if (!inflate) {
            // With attachToRoot true, inflate returns the container itself, so findViewById
            // searches the newly added children.
            View v = LayoutInflater.from(activity).inflate(R.layout.mp_chat_background_container, container, true);
            ivChatBg = (TUrlImageView) v.findViewById(R.id.iv_chat_bg);
            ivChatFg = (TUrlImageView) v.findViewById(R.id.iv_chat_fg);
            inflate = true;
        }
    }

    @Override
    protected void render(View view, @NonNull final MPChatBackgroundState state) {
        // With no URL and a color of 0 there is nothing to draw, so the whole view is hidden and
        // the layout is never inflated.
        if (TextUtils.isEmpty(state.backImageUrl) && TextUtils.isEmpty(state.foreImageUrl) && state.backgroundColor == 0) {
            getView().setVisibility(View.GONE);
            return;
        }
        inflate();
        if (TextUtils.isEmpty(state.foreImageUrl)) {
            ivChatFg.setVisibility(View.GONE);
        } else {
            ivChatFg.setVisibility(View.VISIBLE);
            ivChatFg.asyncSetImageUrl(state.foreImageUrl);
        }
        // A background URL takes priority; the color is used only when the URL is empty.
        if (TextUtils.isEmpty(state.backImageUrl)) {
            if (state.backgroundColor != 0) { //判断背景色是否设置
                ivChatBg.setBackgroundColor(state.backgroundColor);
            } else { //没取到背景图也没取到背景色，隐藏背景view
                if (MessageLog.isDebug()) {
                    MessageLog.d(TAG, "backImageUrl is null and color is 0!");
                }
                ivChatBg.setVisibility(View.GONE);
            }
        } else {
            loadChatBg(state);
        }
    }

    @Override
    protected void onPropertyChanged(String property, Object value) {
        if ("mpChatHeight".equals(property)) {
            // The value is unboxed from an Integer, so a null or a non-Integer value throws here;
            // these sizes matter only when the state's own size is 0.
            savedHeight = (int)value;
        }
        if ("mpChatWidth".equals(property)) {
            savedWidth = (int)value;
        }
    }

    private void loadChatBg(final MPChatBackgroundState state) {
        if (!hasSetBg) {
            // The layout params are changed in place, so the view has its size before the image
            // arrives; if neither the state nor the properties gave a size, both stay 0.
            final ViewGroup.LayoutParams lp = (FrameLayout.LayoutParams)ivChatBg.getLayoutParams();
            if (state.chatWidth != 0) {
                savedWidth = state.chatWidth;
            }
            if (state.chatHeight != 0) {
                savedHeight = state.chatHeight;
            }
            lp.width = savedWidth;
            lp.height = savedHeight;
            ivChatBg.enableSizeInLayoutParams(true);
            ivChatBg.succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    Bitmap bitmap = succPhenixEvent.getDrawable().getBitmap();
                    adjustImageSize(state, ivChatBg, bitmap);
                    return true;
                }
            });
            ivChatBg.failListener(new IPhenixListener<FailPhenixEvent>() {
                @Override
                public boolean onHappen(FailPhenixEvent failPhenixEvent) {
                    if (failPhenixEvent != null) {
                        MessageLog.e("MPChatBackgroundViewivChatBgFail",
                                failPhenixEvent.getResultCode() + ":" + failPhenixEvent.getHttpCode() + ":"
                                        + failPhenixEvent.getHttpMessage());
                    }
                    // Returns false to the loader after logging the failure code, HTTP code and
                    // message; hasSetBg stays false, so the next resume tries again.
                    return false;
                }
            });
            // Saved before the load starts so PAGE_RESUME can retry with the same URL and size.
            this.state = state;
            ivChatBg.asyncSetImageUrl(state.backImageUrl);
        }
    }

    /**
     * 因为不同设备的分辨率不同，我们需要调整从网络拿到的图的尺寸，尽量让图片不拉伸。
     */
    private void adjustImageSize(final MPChatBackgroundState state, final ImageView imageView, final Bitmap bitmap) {
        // The bitmap is dropped when the page is finishing or the activity is missing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Posting queues the work on the view's UI thread, after any pending layout, before the
        // view's bitmap and params are touched.
        ivChatBg.post(new Runnable() {
            @Override
            public void run() {
                try {
                    View view = getView();
                    if (view == null) {
                        hasSetBg = false;
                        return;
                    }
                    int contentWidth = state.chatWidth;
                    int contentHeight = state.chatHeight;
                    // Without a content size the ratio below would divide by 0; hasSetBg is reset
                    // so a later resume retries.
                    if (contentHeight <= 0 || contentWidth <= 0) {
                        MessageLog.e(TAG, "contentHeight or contentWidth is 0!");
                        hasSetBg = false;
                        return;
                    }
                    // The bitmap is scaled to the content height. Example: a 1080x1920 bitmap in a
                    // 720x1280 area gives mul 1.5 and adjustWidth 720, which fits, so it is scaled
                    // to exactly 720x1280.
                    float mul = (float)bitmap.getHeight() / contentHeight;
                    int adjustWidth = (int)(bitmap.getWidth() / mul);
                    Bitmap newBitmap;
                    // A bitmap that is narrower after scaling is stretched to the full content
                    // size, so its aspect ratio may change.
                    if (adjustWidth <= contentWidth) {
                        newBitmap = Bitmap.createScaledBitmap(bitmap, contentWidth, contentHeight, true);
                    } else {
                        Matrix matrix = new Matrix();
                        matrix.postScale(1 / mul, 1 / mul);
                        // Center crop, for example a 1440x1920 bitmap in a 720x1280 area:
                        // adjustWidth 960, offset (960-720)/2 = 120 scaled back by 1.5 gives 180,
                        // and 1080 source pixels are cut and scaled by 1/1.5 to 720x1280.
                        int x = (adjustWidth - contentWidth) / 2;
                        x = (int)(x * mul);
                        x = x < 0 ? 0 : x;
                        newBitmap = Bitmap.createBitmap(bitmap, x, 0, (int)(contentWidth * mul), bitmap.getHeight(), matrix, true);
                    }

                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    lp.height = newBitmap.getHeight();
                    lp.width = contentWidth;
                    imageView.setImageBitmap(newBitmap);
                    hasSetBg = true;
                } catch (OutOfMemoryError e) {
                    MessageLog.e(TAG, "OutOfMemoryError!", e);
                }
            }
        });
    }

}
