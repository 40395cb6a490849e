/*
 * Process-wide singleton that opens a text-overlay editing panel. init shows the given root
 * container, inflates the font layout into it, and places a draggable TPSingleTouchView holding a
 * text bitmap at the bottom of the preview frame. The OK button hides the panel, calls finish on
 * the listener registered through setIFontListener, and then drops that listener. setIFontListener
 * must therefore be called again before each init if a later finish should be reported.
 */
package com.taobao.taopai.business.edit.font;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.Text2BitmapUtils;
import com.taobao.taopai.business.view.TPSingleTouchView;

public class TPFontViewManager {

	/**
	 * volatile, so that threads running the unlocked check below see a fully built instance.
	 */
	private static volatile TPFontViewManager instance = null;
	public static TPFontViewManager getInstance() {
		// The outer check avoids locking once the instance exists; the inner check under the lock
		// stops two racing threads from each creating one.
		if (instance == null) {
			synchronized (TPFontViewManager.class) {
				if (instance == null) {
					instance = new TPFontViewManager();
				}
			}
		}
		return instance;
	}
	
    public static interface IFontListener {
    	
        void finish();
        
        void commit(int index, String text);
    }
    private IFontListener mFontListener = null;
    
    public void setIFontListener(IFontListener listener) {
    	mFontListener = listener;
    }
    
    /**
     * Calling init again adds a second panel to root and a second overlay to previewLayout,
     * because neither container is cleared first.
     */
    public void init(final LinearLayout root, final FrameLayout previewLayout, final Context context) {
    	root.setVisibility(View.VISIBLE);
        RelativeLayout view = (RelativeLayout) View.inflate(context, R.layout.tp_edit_video_font, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        root.addView(view);
		view.findViewById(R.id.taopai_font_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				root.setVisibility(View.INVISIBLE);
				if (mFontListener != null) {
					mFontListener.finish();
					// Cleared after use, so finish fires at most once per registration.
					mFontListener = null;
				}
			}
		});
		final TPSingleTouchView singleTouchView = new TPSingleTouchView(context);
		// The overlay shows a fixed text drawn in white on a transparent background.
		Bitmap bitmap = Text2BitmapUtils.getBitmap("测试用的字幕 Hello World!", 300, 5, 3, Color.WHITE, Color.TRANSPARENT);
		singleTouchView.setImageBitamp(bitmap);
        singleTouchView.setOnDeleteListener(new TPSingleTouchView.OnDeleteListener() {
			@Override
			public void onDelete() {
				// Delete removes only this overlay from the preview; the panel in root stays
				// visible.
				previewLayout.removeView(singleTouchView);
				Toast.makeText(context, "你点击了删除按钮", Toast.LENGTH_SHORT).show();
			}
		});
		// WRAP_CONTENT with BOTTOM gravity keeps the overlay at its bitmap's size, pinned to the
		// bottom of the preview frame.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		singleTouchView.setLayoutParams(params);
		previewLayout.addView(singleTouchView);
	}
    
}
