/*
 * Shows a "more" popup with a square background image loaded from a fixed URL, a button that
 * copies a fixed link to the clipboard, and a close button. A toast confirms the copy only when
 * the clipboard write succeeded.
 */
package com.taobao.pelrerix_opensdk.publish4;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class KBMorePopWindow extends LiveBasePopupWindow {
    private View mContentView;
    private TUrlImageView mBgView;
    private View mMoreClipTV;

    public KBMorePopWindow(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_kb_more_popup, null);
        mBgView = (TUrlImageView) mContentView.findViewById(R.id.kb_more_bg);
        mBgView.setImageUrl("https://gw.alicdn.com/imgextra/i3/O1CN01Y6MXDE1JemK0xJtZp_!!6000000001054-2-tps-1500-1518.png");
        // Posted so that it runs after the view has been attached and has FrameLayout params to
        // copy; the cast requires a FrameLayout parent.
        mBgView.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBgView.getLayoutParams();
                // Height is set equal to width, which makes the image square.
                layoutParams.height = layoutParams.width;
                mBgView.setLayoutParams(layoutParams);
            }
        });
        mMoreClipTV = mContentView.findViewById(R.id.tv_more_clip);
        mMoreClipTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No toast is shown when copy fails.
                if(copy("https://live.taobao.com/restful/index/home/dashboard")){
                    ToastUtils2.showToast(getContext(), (CharSequence) "复制成功");
                }
            }
        });
        mContentView.findViewById(R.id.frame_setting_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return mContentView;
    }

    /**
     * Returns true once the clip is set and false on any exception, such as a missing clipboard
     * service.
     */
    private boolean copy(String str){
        try {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", str);
            clipboard.setPrimaryClip(clip);
            return true;
        }catch (Exception e){
            return false;
        }
    }
}
