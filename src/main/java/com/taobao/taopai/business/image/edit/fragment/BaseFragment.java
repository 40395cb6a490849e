/*
 * Common base for these fragments: it inflates the subclass layout, finds the FilterComponent
 * through the host activity and reports show/hide changes to one optional listener.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.FilterComponent;
import com.taobao.tblive_opensdk.tpCompat.ObjectLocator;

public abstract class BaseFragment extends Fragment {
  protected final FilterComponent getComponent() {
    // The host activity must implement ObjectLocator, or this cast throws ClassCastException.
    return ((ObjectLocator<?>)getActivity()).locate(null, FilterComponent.class);
  }

  @Nullable
  @Override
  public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflates without attaching, because the fragment manager adds the view to the container
    // itself.
    return inflater.inflate(getLayoutResId(),container,false);
  }

  public abstract int getLayoutResId();

  @Override
  public void onResume() {
    super.onResume();

    // A resume while visible is reported as a show, so the listener also fires on resume and not
    // only on hide/show transactions.
    if (isVisible()){
      onHiddenChanged(false);
    }
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);

    if (mOnHiddenChangedListener != null) {
      mOnHiddenChangedListener.onHiddenChanged(this, hidden);
    }
  }

  private OnHiddenChangedListener mOnHiddenChangedListener;

  public void setOnHiddenChangedListener(OnHiddenChangedListener listener) {
    mOnHiddenChangedListener = listener;
  }

  public interface OnHiddenChangedListener {
    void onHiddenChanged(Fragment fragment, boolean hidden);
  }
}
