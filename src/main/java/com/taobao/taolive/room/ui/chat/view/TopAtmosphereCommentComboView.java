/*
 * Shows the comment-combo kind of banner with a repeat count beside the text, and keeps it up
 * across holds while newer counts of the same comment keep waiting.
 */
package com.taobao.taolive.room.ui.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.valtebex.taolive.sdk.model.message.TopAtmosphereMessage;

/**
 * The banner of a comment many viewers repeat, with its count ("x12"). While it holds, a newer
 * count of the same comment updates the number in place and keeps it in for another hold.
 */
public class TopAtmosphereCommentComboView extends TopAtmosphereView {

    public TopAtmosphereCommentComboView(Context context, View container, TopAtmosphereDataProvider dataProvider,
                                         TopAtmosphereViewAnimationListener listener) {
        super(context, container, dataProvider, listener);
    }

    @Override
    protected TopAtmosphereMessage.TopAtmosphereMessageType getMessageType() {
        return TopAtmosphereMessage.TopAtmosphereMessageType.COMMENT_COMBO;
    }

    @Override
    protected void bind(TopAtmosphereMessage message) {
        super.bind(message);
        // For example, countShow 12 gives the text "x12" followed by two spaces.
        mCountText.setText("x" + message.data.countShow + "  ");
        mCountText.setVisibility(View.VISIBLE);
    }

    @Override
    protected long getHoldTime() {
        // The hold length comes from the room config instead of the base 1000 ms.
        return TaoLiveConfig.getCommentCritDelayTime();
    }

    @Override
    protected boolean onHoldEnd() {
        // This only peeks at the waiting combo message; it is taken from the provider below only
        // if it is for the same comment.
        TopAtmosphereMessage waiting = mDataProvider.getMessage(getMessageType());
        if (waiting == null || waiting.data == null || mMessage == null
                || !TextUtils.equals(waiting.data.commentHash, mMessage.data.commentHash)) {
            // A different comment, or nothing waiting, ends the hold and the banner goes out;
            // showing hash A x12 with hash B waiting returns false.
            return false;
        }
        // Same comment: with A x12 showing and A x15 waiting, A x15 is popped and shown as x15,
        // and true gives another hold.
        mMessage = mDataProvider.popMessage(getMessageType());
        mCountText.setText("x" + mMessage.data.countShow + "  ");
        // The count pops from 1.2 times its size back to normal in 200 ms and keeps the end state.
        Animation scaleAnim = new ScaleAnimation(1.2f, 1f, 1.2f, 1f);
        scaleAnim.setDuration(200);
        scaleAnim.setFillAfter(true);
        mCountText.startAnimation(scaleAnim);
        return true;
    }
}
