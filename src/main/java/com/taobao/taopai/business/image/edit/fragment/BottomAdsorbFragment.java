/*
 * Bottom toolbar with five buttons (filter, sticker, edit, goods, cut) that turns each click into
 * a TYPE_ code for one listener. Which buttons appear comes from the ImageManager config when the
 * view is created. Filter, sticker and edit clicks are also tracked on Page_TaoAlbumEdit before
 * the listener runs.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.ArrayMap;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.ImageManager;
import com.taobao.taopai.business.image.external.ImageOptions;
import com.taobao.taopai.business.util.TPUTUtil;

import java.util.Map;

public class BottomAdsorbFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Codes passed to onBottomItemClick. BottomAdsorbWhiteFragment defines the same values, so a
   * listener can treat both fragments alike.
   */
  public static final int TYPE_FILTER = 1;
  public static final int TYPE_STICKER = 2;
  public static final int TYPE_EDIT = 3;
  public static final int TYPE_TAG = 4;
  public static final int TYPE_GOODS = 5;
  public static final int TYPE_CUT = 6;

  /**
   * Read once when the fragment is constructed, so later config changes do not alter which buttons
   * show.
   */
  private ImageOptions mConfig = ImageManager.getInstance().getConfig();

  @Override
  public int getLayoutResId() {
    return R.layout.taopai_bottom_adsorb_fragment;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Every button gets the click listener whatever its visibility. A false flag leaves the
    // visibility set in the layout, since nothing here sets GONE. Flags map as written:
    // isShowPreview to filter, isFreeCrop to sticker, isLockAspect to edit, isShowGrid to goods
    // and isShowBorder to cut.
    View filter = view.findViewById(R.id.bottom_filter);
    filter.setOnClickListener(this);
    if (mConfig.isShowPreview()) {
      filter.setVisibility(View.VISIBLE);
    }

    View sticker = view.findViewById(R.id.bottom_sticker);
    sticker.setOnClickListener(this);
    if (mConfig.isFreeCrop()) {
      sticker.setVisibility(View.VISIBLE);
    }

    View edit = view.findViewById(R.id.bottom_edit);
    edit.setOnClickListener(this);
    if (mConfig.isLockAspect()) {
      edit.setVisibility(View.VISIBLE);
    }

    View goods = view.findViewById(R.id.bottom_goods);
    goods.setOnClickListener(this);
    if (mConfig.isShowGrid()) {
      goods.setVisibility(View.VISIBLE);
    }

    View cut=view.findViewById(R.id.bottom_cut);
    cut.setOnClickListener(this);
    if (mConfig.isShowBorder()){
      cut.setVisibility(View.VISIBLE);
    }

  }

  private OnBottomClickListener mOnBottomClickListener;

  public void setOnBottomClickListener(OnBottomClickListener listener) {
    mOnBottomClickListener = listener;
  }

  @SuppressLint("WrongConstant")
  @Override
  public void onClick(View v) {
    // Without a listener the click does nothing, not even tracking.
    if (mOnBottomClickListener == null) {
      return;
    }

    // biz_scene takes the config's cancel text and biz_type its confirm text. The args are built
    // on every click, even for goods and cut, which send no tracking event.
    Map<String, String> args = new ArrayMap<>();
    args.put("biz_scene", ImageManager.getInstance().getConfig().getCancelText());
    args.put("biz_type", ImageManager.getInstance().getConfig().getConfirmText());

    int id = v.getId();
    if (id == R.id.bottom_filter) {
      ImageManager.getInstance().getTracker().trackClick("Page_TaoAlbumEdit", "Filter",
          TPUTUtil.toKeyValueArray(args));
      mOnBottomClickListener.onBottomItemClick(TYPE_FILTER);
    } else if (id == R.id.bottom_sticker) {
      ImageManager.getInstance().getTracker().trackClick("Page_TaoAlbumEdit", "Sticker",
          TPUTUtil.toKeyValueArray(args));
      mOnBottomClickListener.onBottomItemClick(TYPE_STICKER);
    } else if (id == R.id.bottom_edit) {
      ImageManager.getInstance().getTracker().trackClick("Page_TaoAlbumEdit", "Edit",
          TPUTUtil.toKeyValueArray(args));
      mOnBottomClickListener.onBottomItemClick(TYPE_EDIT);
    } else if (id == R.id.bottom_goods) {
      mOnBottomClickListener.onBottomItemClick(TYPE_GOODS);
    } else if (id == R.id.bottom_cut) {
      mOnBottomClickListener.onBottomItemClick(TYPE_CUT);
    }
  }

  /**
   * Receives one of the TYPE_ codes above.
   */
  public interface OnBottomClickListener {
    void onBottomItemClick(int which);
  }
}
