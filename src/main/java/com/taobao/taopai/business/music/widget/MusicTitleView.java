/*
 * A FrameLayout holding one close icon in a 44dp square touch box, placed at the start edge,
 * centered vertically, with a 4dp left margin. Each tap calls the callback's finishWithResult.
 */
package com.taobao.taopai.business.music.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.util.DensityUtil2;

/**
 * Title bar of the music picker: a close button on the left that hands the page's result back.
 */
public class MusicTitleView extends FrameLayout {

  public interface TitleCallback {
    void finishWithResult();
  }

  public MusicTitleView(Context context, TitleCallback callback) {
    super(context);
    ImageView closeView = new ImageView(context);
    closeView.setImageResource(R.drawable.tp_music_close);
    // CENTER does not scale the drawable, so the icon keeps its own size inside the 44dp box.
    closeView.setScaleType(ImageView.ScaleType.CENTER);
    int size = DensityUtil2.dipToPx(context, 44);
    LayoutParams params = new LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL);
    params.leftMargin = DensityUtil2.dipToPx(context, 4);
    addView(closeView, params);
    closeView.setOnClickListener(v -> callback.finishWithResult());
  }
}
