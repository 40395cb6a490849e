/*
 * A slot view in the picker's holder strip that moves through three states kept in mState:
 * unfocused, focused, and set with an image. Each transition method acts from one source state
 * only and otherwise returns silently: setFocus from unfocused, setUnFocus from focused, setImage
 * from focused, and removeImage from set back to unfocused. So a slot must be focused before
 * setImage takes effect, and a set slot cannot be focused or unfocused directly. Each transition
 * restyles the mask background, the text colours and the delete button together.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.modules.mediapick.constant.UGCMediaPickConstant;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class MediaHolderView extends FrameLayout {

    public static final int STATE_UNFOCUS = 0;
    public static final int STATE_FOCUS = 1;
    public static final int STATE_SETED = 2;

    private TUrlImageView mIvThumbnail;
    private TextView mTvDuration;
    private TextView mTvIndex;
    private View mVMask;
    /**
     * Exposed publicly; only setImage makes it visible, and every other transition hides it again.
     */
    public View mVDelete;

    /**
     * Public and writable, so code that assigns it directly skips the restyling that the
     * transition methods perform.
     */
    public int mState = STATE_UNFOCUS; // 0 unfocus 1 focus 2 seted

    public MediaHolderView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.lay_template_mediapick_holder, this, true);
        mIvThumbnail = (TUrlImageView) findViewById(R.id.iv_thumbnail);
        mTvDuration = (TextView) findViewById(R.id.tv_duration);
        mTvIndex = (TextView) findViewById(R.id.tv_index);
        mVMask = findViewById(R.id.v_mask);
        mVDelete = findViewById(R.id.v_delete);
        setUnFocus();
    }

    public void setDuration(String duration) {
        mTvDuration.setText(duration);
    }

    public void setIndexText(String indexText) {
        mTvIndex.setText(indexText);
    }

    /**
     * Ignored unless the slot is unfocused, so a set slot keeps its image and styling.
     */
    public void setFocus() {
        if (mState != STATE_UNFOCUS) {
            return;
        }
        mState = STATE_FOCUS;
        mVMask.setBackgroundResource(R.drawable.dw_template_mediapick_holder_focus);
        mTvDuration.setTextColor(Color.BLACK);
        mTvIndex.setTextColor(Color.BLACK);
        mVDelete.setVisibility(INVISIBLE);
    }

    public void setUnFocus() {
        if (mState != STATE_FOCUS) {
            return;
        }
        mState = STATE_UNFOCUS;
        mIvThumbnail.setImageBitmap(null);
        mVMask.setBackgroundResource(R.drawable.dw_template_mediapick_holder_normal);
        mTvDuration.setTextColor(Color.WHITE);
        mTvIndex.setTextColor(Color.parseColor("#80FFFFFF"));
        mVDelete.setVisibility(INVISIBLE);
    }


    public void setImage(String thumbnailPath) {
        // Only a focused slot accepts an image; on an unfocused or already set slot this does
        // nothing, so replacing an image needs removeImage and setFocus first.
        if (mState != STATE_FOCUS) {
            return;
        }
        mState = STATE_SETED;
        mIvThumbnail.setImageUrl(thumbnailPath, UGCMediaPickConstant.sPhenixOptions);
        mVMask.setBackgroundResource(R.drawable.dw_template_mediapick_holder_seted);
        mTvDuration.setTextColor(Color.WHITE);
        mTvIndex.setTextColor(Color.parseColor("#B3FFFFFF"));
        mVDelete.setVisibility(VISIBLE);
    }

    public void removeImage() {
        if (mState != STATE_SETED) {
            return;
        }
        // Returns to unfocused rather than focused, so the slot needs setFocus again before
        // another setImage.
        mState = STATE_UNFOCUS;
        mIvThumbnail.setImageUrl(null);
        mVMask.setBackgroundResource(R.drawable.dw_template_mediapick_holder_normal);
        mTvDuration.setTextColor(Color.WHITE);
        mTvIndex.setTextColor(Color.parseColor("#80FFFFFF"));
        mVDelete.setVisibility(INVISIBLE);
    }
}
