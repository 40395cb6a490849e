/*
 * Shows the found image in a popup that fades in once the image has loaded. It fades out after a
 * tap, after 30 seconds, or when asked. render stores the state and loads its path. The success
 * callback, on the UI thread, starts the fade-in, dispatches EVENT_RECENT_IMAGE_SHOW and schedules
 * the auto-hide. A tap dispatches EVENT_RECENT_IMAGE_CLICK with the stored path, which the
 * presenter turns into a send. The two animator listeners switch visibility and the
 * hidingPopupPhotoWindow flag.
 */
package com.taobao.message.chat.component.recentimage.view;

import android.animation.Animator;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.recentimage.RecentImageViewContract;
import com.taobao.message.chat.component.recentimage.base.AbRecentImageView;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.phenix.g.a.b_2;
import com.taobao.phenix.g.a.g;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * 快速发送照片
 *
 */

public class RecentImageView extends AbRecentImageView implements View.OnClickListener {
    /**
     * 3 * 10 * 1000 = 30000 ms, so a popup nobody touches hides itself 30 seconds after it
     * appears.
     */
    public static final int HIDE_SEND_PHOTO_WINDOW_DELAY_MILLIS = 3 * 10 * 1000;
    private ViewGroup mView;
    private TUrlImageView mPopupPhotoPic;
    private TextView popupPhotoText;
    /**
     * This is true while the fade-out runs, so repeated hide requests from the timer, a tap and
     * the presenter start only one animation.
     */
    private boolean hidingPopupPhotoWindow;
    /**
     * This holds the last rendered state and is null until the first render, so clicks before then
     * do nothing.
     */
    private RecentImageViewContract.State currentState;
    private Activity mContext;

    private Animator.AnimatorListener showPopupWindowAnimator = new ShowPopupWindowAnimator();
    private Animator.AnimatorListener hidePopupWindowAnimator = new HidePopupWindowAnimator();

    @Override
    protected View createView(@NonNull RuntimeContext runtimeContext, @NonNull ViewGroup viewGroup) {
        // The view is inflated once, and later calls return the same view so the fields and
        // listeners stay bound to it.
        if (mView != null) {
            return mView;
        }
        mContext = runtimeContext.getContext();
        // It is inflated with a null parent, so no parent layout params are applied here.
        mView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.mp_chat_fast_send_photo_window, null);
        mPopupPhotoPic = (TUrlImageView) mView.findViewById(R.id.popup_photo_pic);
        popupPhotoText = (TextView) mView.findViewById(R.id.popup_photo_text);

        // The root, the image and the text share this listener, so a tap anywhere sends the same
        // event.
        mView.setOnClickListener(this);
        mPopupPhotoPic.setOnClickListener(this);
        popupPhotoText.setOnClickListener(this);
        return mView;
    }

    @Override
    public void onClick(View view) {
        // Without a state there is no image path yet, so there is nothing to send.
        if (currentState == null) {
            return;
        }
        BubbleEvent event = new BubbleEvent("EVENT_RECENT_IMAGE_CLICK");
        event.strArg0 = currentState.imagePath;
        dispatch(event);

    }

    @Override
    protected void render(View view, @NonNull RecentImageViewContract.State state) {
        // Rendering before createView has nothing to draw into.
        if (mView == null) {
            return;
        }
        currentState = state;

        String imagePath = state.imagePath;
        // The popup becomes visible only when this callback fires for the new URL, and until then
        // it stays hidden.
        mPopupPhotoPic.succListener(new b_2<g>() {
            @Override
            public boolean onHappen(g successEvent) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // ShowPopupWindowAnimator makes the view visible at alpha 0 when this fade
                        // starts.
                        mView.animate().alpha(1.0f).setDuration(300).setListener(showPopupWindowAnimator);
                        BubbleEvent event = new BubbleEvent("EVENT_RECENT_IMAGE_SHOW");
                        // currentState is read when this runnable runs, so a newer render by then
                        // supplies its own path.
                        event.strArg0 = currentState.imagePath;
                        dispatch(event);
                        // Hide the popup automatically after the delay
                        UIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // This goes through the guarded hide, so it does nothing if a tap
                                // has already closed the popup.
                                hidePopupPhotoWindow();
                            }
                        }, HIDE_SEND_PHOTO_WINDOW_DELAY_MILLIS);
                    }
                });

                return false;
            }
        });
        mPopupPhotoPic.enableSizeInLayoutParams(true);
        mPopupPhotoPic.setImageUrl(imagePath);
    }

    @Override
    public void hidePopupPhotoWindow() {
        // The call is posted to the UI thread so any caller can use it. The fade starts only while
        // the view is visible and not already fading out.
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mView != null && mView.getVisibility() == View.VISIBLE && !hidingPopupPhotoWindow) {
                    mView.animate().alpha(0.0f).setDuration(300).setListener(hidePopupWindowAnimator);
                }
            }
        });
    }

    private class ShowPopupWindowAnimator implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {
            // The view is shown at animation start, and its alpha is reset to 0 so the fade runs
            // from fully transparent.
            mView.setVisibility(View.VISIBLE);
            mView.setAlpha(0.0f);
        }

        @Override
        public void onAnimationEnd(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    private class HidePopupWindowAnimator implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {
            // With this flag set, hidePopupPhotoWindow ignores calls while the fade is in
            // progress.
            hidingPopupPhotoWindow = true;
            mView.setAlpha(1.0f);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            hidingPopupPhotoWindow = false;
            // Clearing the URL drops the shown image. GONE then removes the popup from layout
            // until the next successful load.
            mPopupPhotoPic.setImageUrl("");
            mView.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            // On cancel, the flag and image are cleared but the visibility is left as it is.
            hidingPopupPhotoWindow = false;
            mPopupPhotoPic.setImageUrl("");
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }
}
