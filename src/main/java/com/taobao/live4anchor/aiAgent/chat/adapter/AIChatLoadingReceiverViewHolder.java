/*
 * Row shown for a pending reply. It plays a Lottie animation from the ai_loading.json asset, with
 * images taken from the images/ folder. bind clears the handler queue and starts playback. The
 * adapter calls stopLoading on detach and on recycle, which cancels the animation and empties the
 * handler queue again.
 */
package com.taobao.live4anchor.aiAgent.chat.adapter;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.aiAgent.db.messageWithUser.MessageWithUser;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class AIChatLoadingReceiverViewHolder extends RecyclerView.ViewHolder {
    private TUrlImageView avatarView;
    private LottieAnimationView loadingAnimation;
    public TextView dateView;
    private TextView loadingText;

    /**
     * new Handler() binds to the Looper of the thread running the constructor, which is the UI
     * thread when RecyclerView creates holders.
     */
    private Handler handler;
    private Runnable pendingTask;

    private boolean playing = false;

    public AIChatLoadingReceiverViewHolder(@NonNull View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.ai_chat_conversation_portrait);
        loadingAnimation = itemView.findViewById(R.id.ai_chat_loading_animation);
        dateView = itemView.findViewById(R.id.ai_chat_date);
        loadingText = itemView.findViewById(R.id.ai_chat_loading_text);
        handler = new Handler();
        loadingAnimation.setAnimation("ai_loading.json");
        loadingAnimation.setImageAssetsFolder("images/");
    }

    public void bind(MessageWithUser messageWithUser) {
        // removeCallbacksAndMessages(null) drops everything queued on this handler before playback
        // restarts, so nothing posted during an earlier bind runs for the new message.
        handler.removeCallbacksAndMessages(null);
        startLoading();
    }

    public void startLoading() {
        playing = true;
        loadingAnimation.playAnimation();
    }

    /**
     * May run twice for one holder, first on detach and then on recycle; each call just repeats
     * the cancel and the queue clear.
     */
    public void stopLoading() {
        loadingAnimation.cancelAnimation();
        handler.removeCallbacks(pendingTask);
        handler.removeCallbacksAndMessages(null);
        playing = false;
    }

}
