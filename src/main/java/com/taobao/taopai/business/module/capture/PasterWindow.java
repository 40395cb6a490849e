/*
 * Binds the sticker panel views: category tabs linked to a pager of pages, a "no sticker" button,
 * and error and progress views for the root category. It observes the root CategoryDirectory of
 * the shared CatalogNavigation. On every change it shows the error view and a toast if loading
 * failed, or the spinner while nothing is loaded. Retry reloads the root, and the reset button
 * clears the current selection.
 */
package com.taobao.taopai.business.module.capture;

import android.databinding.Observable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.dlc.CategoryDirectory;

/**
 * 动态贴纸面板，按分类分页展示
 */
public class PasterWindow extends Observable.OnPropertyChangedCallback implements View.OnClickListener {

  private TabLayout tab;

  private ViewPager pager;
  private ImageView resetPaster;
  private PasterPagerAdapter pagerAdapter;
  private View errorFlow;
  private ProgressBar progressBar;
  private View retry;

  private final CatalogNavigation navigation;

  public PasterWindow(View view, TaopaiParams params, CatalogNavigation navigation) {

    this.navigation = navigation;


    // This window is the callback, so each root state change lands in onPropertyChanged.
    navigation.getRootNode().addOnPropertyChangedCallback(this);

    tab = view.findViewById(R.id.tp_tab);
    pager = view.findViewById(R.id.tp_vp_paster);

    resetPaster = view.findViewById(R.id.tp_paster_none);
    resetPaster.setOnClickListener(this);

    pagerAdapter = new PasterPagerAdapter(params, navigation);
    pager.setAdapter(pagerAdapter);
    // The tabs take their titles and count from the pager adapter.
    tab.setupWithViewPager(pager);

    errorFlow = view.findViewById(R.id.tp_fl_error_flow);
    progressBar = view.findViewById(R.id.tp_vp_pb);
    retry = view.findViewById(R.id.tp_record_retry);
    retry.setOnClickListener(this);

    // The current state is applied at once; later updates arrive through onPropertyChanged.
    onCategoryDirectoryStateChanged();
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.tp_record_retry) {
      navigation.getRootNode().loadContent();
    } else if (id == R.id.tp_paster_none) {
      // This clears both the selected item and any pending one.
      navigation.clearCurrent();
    }
  }

  private void onCategoryDirectoryStateChanged() {
    final CategoryDirectory node = navigation.getRootNode();
    final boolean showError = node.hasError();
    errorFlow.setVisibility(showError ? View.VISIBLE : View.GONE);

    boolean showProgress = showError || node.hasContent();
    progressBar.setVisibility(!showProgress ? View.VISIBLE : View.GONE);

    // The toast appears on every change notification while the error flag is set, not only the
    // first.
    if (showError) {
      ToastUtil.toastShow(errorFlow.getContext(), R.string.taopai_download_failure);
    }
  }

  @Override
  public void onPropertyChanged(Observable sender, int propertyId) {
    onCategoryDirectoryStateChanged();
  }
}
