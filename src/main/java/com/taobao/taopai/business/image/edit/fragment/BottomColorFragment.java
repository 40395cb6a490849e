/*
 * Bottom panel with undo, cancel, confirm and a ColorSelectorView. Checked colors and undo go to a
 * ColorCallback, while cancel and confirm go to a separate OnBottomActionListener. The last
 * checked color is kept and sent again when the panel is shown again, unless it is white.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.edit.view.ColorSelectorView;

public class BottomColorFragment extends BaseFragment implements View.OnClickListener
    , ColorSelectorView.ColorCheckedListener {

  public static final float DEFAULT_ENABLED_ALPHA = 1.0f;
  public static final float DEFAULT_UNABLED_ALPHA = 0.3f;

  @Override
  public int getLayoutResId() {
    return  R.layout.taopai_bottom_color_fragment;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mUndoView = view.findViewById(R.id.undo);
    setUndoAlpha(DEFAULT_UNABLED_ALPHA);
    mUndoView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mCallback != null){
          mCallback.onUndo();
        }
      }
    });

    view.findViewById(R.id.cancel).setOnClickListener(this);
    view.findViewById(R.id.confirm).setOnClickListener(this);

    mColorSelectorView = (ColorSelectorView) view.findViewById(R.id.color_selector);
    mColorSelectorView.setOnColorCheckedListener(this);
  }

  @Override public void onColorChecked(int color) {
    // Stored before forwarding so onHiddenChanged can replay it later.
    mChoosedColor = color;
    if (mCallback != null){
      mCallback.onColorSelected(color);
    }
  }

  /**
   * When the fragment becomes visible again, re-deliver the last checked color.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);

    // White is the initial value and stands for no choice, so a white that was actually checked is
    // not replayed. BaseFragment.onResume reports a visible resume as a show, so resuming replays
    // the color too.
    if (!hidden && mChoosedColor != Color.WHITE) {
      onColorChecked(mChoosedColor);
    }
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.cancel) {
      // Each action is ignored when no listener is set.
      if (mOnBottomClickListener != null){
        mOnBottomClickListener.onCancel();
      }
    } else if (id == R.id.confirm) {
      if (mOnBottomClickListener != null){
        mOnBottomClickListener.onConfirm();
      }
    }
  }

  public void setUndoAlpha(float alpha){
  }

  private View mUndoView;

  public void setColorCallback(ColorCallback callback){
    mCallback = callback;
  }

  private OnBottomActionListener mOnBottomClickListener;

  public void setOnBottomClickListener(OnBottomActionListener listener) {
    mOnBottomClickListener = listener;
  }

  public interface ColorCallback {
    void onUndo();
    void onColorSelected(int color);
  }

  public interface OnBottomActionListener{
    void onCancel();
    void onConfirm();
  }

  private ColorCallback mCallback;
  private ColorSelectorView mColorSelectorView;
  /**
   * Color.WHITE doubles as the no-color-chosen marker tested in onHiddenChanged.
   */
  private int mChoosedColor = Color.WHITE;
}
