/*
 * Popup with two entries, ambient sound and voice transform. Each show reports an exposure for
 * both entries. Tapping an entry lazily builds its anchor, shows it, reports a click and dismisses
 * this popup. The anchors are kept across taps, and clear destroys the ambient-sound one.
 */
package com.taobao.pelrerix_opensdk.extend.audio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.extend.audio.ambientSound.AmbientSoundFrameAnchor;
import com.taobao.pelrerix_opensdk.extend.audio.ambientSound.AmbientSoundUTUtils;
import com.taobao.pelrerix_opensdk.extend.audio.transformer.TransformerFrameAnchor;
import com.taobao.pelrerix_opensdk.extend.audio.transformer.TransformerUTUtils;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class AudioPopupWindow extends LiveBasePopupWindow {
    public AudioPopupWindow(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
        // Both entries get an exposure report on every show, not only the first.
        AmbientSoundUTUtils.ambientExpReport();
        TransformerUTUtils.transformerExpReport();
    }

    private TUrlImageView mAmbientView;
    private TUrlImageView mFunView;

    @Override
    public View onCreateContentView() {
        // Inflated with no parent view, then each entry's icon is loaded from a remote image.
        View view = LayoutInflater.from(mContext).inflate(R.layout.content_anchor_audio, null);
        mAmbientView = view.findViewById(R.id.audio_ambient_view);
        mAmbientView.setImageUrl("https://img.example/imgextra/i1/O1CN01jmb5Lu25KGAo2BwZw_!!6000000007507-2-tps-60-60.png");
        view.findViewById(R.id.audio_ambient_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created on the first tap only, so later taps show the same anchor and its state.
                if (mAmbientSoundFrameAnchor == null) {
                    mAmbientSoundFrameAnchor = new AmbientSoundFrameAnchor(getContext());
                }
                mAmbientSoundFrameAnchor.show();
                AmbientSoundUTUtils.ambientClkReport();

                // Closes this popup once the chosen anchor has been shown.
                dismiss();
            }
        });


        mFunView = view.findViewById(R.id.audio_fun_view);
        mFunView.setImageUrl("https://img.example/imgextra/i4/O1CN01f6aggD1jHaJVj6IUA_!!6000000004523-2-tps-60-60.png");
        view.findViewById(R.id.audio_fun_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same lazy reuse as the ambient entry, kept in its own field.
                if (mTransformerFrameAnchor == null) {
                    mTransformerFrameAnchor = new TransformerFrameAnchor(getContext());
                }
                mTransformerFrameAnchor.show();
                TransformerUTUtils.transformerClkReport();

                dismiss();
            }
        });

        return view;
    }

    private AmbientSoundFrameAnchor mAmbientSoundFrameAnchor;
    private TransformerFrameAnchor mTransformerFrameAnchor;

    public void clear() {
        // Only the ambient-sound anchor is destroyed here. The null check covers the case where
        // its entry was never tapped.
        if (mAmbientSoundFrameAnchor != null) {
            mAmbientSoundFrameAnchor.onDestroy();
        }
    }
}
