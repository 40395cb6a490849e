/*
 * Plays a short frame animation beside the chat input when a message of type 111 or 64001 gets a
 * star click. componentWillMount subscribes to the container's InputComponent and keeps it, so
 * that play can find the input edit layout. play builds a popup that ignores touch and shows it
 * after the input view has laid out. It then schedules the popup's dismissal ANIM_TIME
 * milliseconds later. Once a dismissal runs, the held popup is cleared, and a later click builds a
 * fresh one.
 */
package com.taobao.message.groupchat.interactive;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.chatinput.InputComponent;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.groupchat.R;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Description : 宝贝点赞时在输入框旁播放点赞动画的feature
 *
 */
@ExportExtension
public class GoodsLikedAniimFeature extends ChatBizFeature {
    private final static String TAG = "GoodsLikedAniimFeature";

    public final static String NAME = "extension.message.chat.goodsLikedAnim";
    /**
     * Set when the container delivers the InputComponent. play dereferences it while creating the
     * popup, so it must have arrived before the first click.
     */
    private InputComponent mInputComponent;
    /**
     * Non-null from creation until dismissPopupWindowIfShowing clears it. While it is held, play
     * does not build or show another popup.
     */
    private PopupWindow mPopupWindow;
    private Disposable mDisposable;
    /**
     * 动画时间
     */
    private static final long ANIM_TIME = 520L;

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        // Each emitted InputComponent replaces the stored one. Stream errors are only logged and
        // leave the field as it was.
        mDisposable = observeComponentByClass(InputComponent.class).subscribe(new Consumer<InputComponent>() {
            @Override
            public void accept(InputComponent inputComponent) throws Exception {
                mInputComponent = inputComponent;

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, throwable.toString());
            }
        });
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (equalsEvent((BubbleEvent)event, "EVENT_MESSAGE_STAR_COMM_STAR_CLICK")) {
            MessageVO vo = (MessageVO)(((BubbleEvent) event).object);
            if (vo != null && vo.originMessage instanceof Message) {
                Message message = (Message) vo.originMessage;
                // The animation is limited to these two origin message types. The same pair is
                // treated as goods-style messages in LikeClickFeature.getImgUrl.
                if (message.getMsgType() == 111 || message.getMsgType() == 64001) {
                    play(mContext);
                }
            }
        }
        // The event is always passed on, so other features handling the same star click still
        // receive it.
        return super.handleEvent((BubbleEvent)event);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }


    @SuppressLint("CheckResult")
    @TargetApi(Build.VERSION_CODES.DONUT)
    public void play(Activity activity) {
        TUrlImageView imageView = new TUrlImageView(activity);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.mp_animation_list_long);
        // The cast requires the drawable resource to be an animation list.
        AnimationDrawable animationDrawable = (AnimationDrawable) (imageView.getDrawable());
        // Stopping first ensures the next check finds the drawable idle, so run() is reached in
        // every case.
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        if (!animationDrawable.isRunning()) {
            animationDrawable.run();
        }
        // Repeated clicks while a popup is pending skip this block, so only one animation shows at
        // a time.
        if (mPopupWindow == null) {
            // The final false keeps the popup unfocusable, so the input field keeps focus and the
            // keyboard stays as it is.
            mPopupWindow = new PopupWindow(imageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            mPopupWindow.setTouchable(false);
            mPopupWindow.setOutsideTouchable(false);

            mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // The target is null when the input component has no view yet, or when its view lacks
            // the edit layout; in that case nothing is posted.
            View target = mInputComponent.getUIView() == null ? null : mInputComponent.getUIView().findViewById(R.id.msgcenter_panel_input_edit_layout);
            if (target != null) {
                // Posting to the view defers the work until after the pending layout pass, so
                // getGlobalVisibleRect reports placed coordinates.
                target.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isFinishing()) {
                            return;
                        }
                        Rect rect = new Rect();
                        // A zero right or top edge is treated as not yet placed, and showing is
                        // skipped. For example, with rect.right 900, rect.top 1800 and a density
                        // of 3, the popup's top-left lands at (954, 1755).
                        if (target.getGlobalVisibleRect(rect) && rect.right != 0 && rect.top != 0) {
                            int left = rect.right + DisplayUtil.dip2px(18.f);
                            int top = rect.top - DisplayUtil.dip2px(15.f);
                            mPopupWindow.showAtLocation(target, Gravity.TOP | Gravity.LEFT, left, top);
                        }
                        // Dismissal is scheduled even when the popup was not shown;
                        // dismissPopupWindowIfShowing then leaves it untouched.
                        UIHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (activity.isFinishing()) {
                                    return;
                                }
                                dismissPopupWindowIfShowing();
                            }
                        }, ANIM_TIME);
                    }
                });

            }
        }
    }

    /**
     * Clearing the field after dismissal is what lets the next play create and show a new popup.
     */
    private void dismissPopupWindowIfShowing() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }


}
