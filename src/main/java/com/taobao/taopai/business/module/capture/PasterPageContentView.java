/*
 * Drives one page of the sticker pager: a list of items from a single category directory, an error
 * view with a retry button, and a progress bar. It listens for property changes on the directory
 * and works out the error and progress visibility again on each one. Item selection goes through
 * PasterItemAdapter and the shared CatalogNavigation. Both retry and requestMaterial ask the
 * directory to load its content again.
 */
package com.taobao.taopai.business.module.capture;

import android.databinding.Observable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.dlc.StyleContentDirectory;

/**
 * 动态贴纸item列表
 */

public class PasterPageContentView implements View.OnClickListener {

  private final RecyclerView recyclerView;

  private final PasterItemAdapter adapter;

  private final View errorView;

  private final StyleContentDirectory node;

  public final View view;

  private ProgressBar mProgressBar;

  public PasterPageContentView(View view, TaopaiParams params, StyleContentDirectory node, CatalogNavigation navigation) {
    this.view = view;
    this.node = node;
    node.addOnPropertyChangedCallback(onPropertyChanged);

    recyclerView = view.findViewById(R.id.paster_content);
    // With no item animator, per-item change notifications redraw rows without animation.
    recyclerView.setItemAnimator(null);
    adapter = new PasterItemAdapter(navigation, node, params);
    recyclerView.setAdapter(adapter);

    errorView = view.findViewById(R.id.paster_error);
    view.findViewById(R.id.tp_paster_retry).setOnClickListener(this);
    mProgressBar = (ProgressBar) view.findViewById(R.id.paster_progressbar);

    // This first call matches the views to the directory's state at construction, since the
    // callback only fires on later changes.
    onNodeStateChanged();
  }

  private final Observable.OnPropertyChangedCallback onPropertyChanged = new Observable.OnPropertyChangedCallback() {
    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
      onNodeStateChanged();
    }
  };

  public static PasterPageContentView newInstance(ViewGroup parent, TaopaiParams params, StyleContentDirectory node, CatalogNavigation navigation) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.taopai_paster_content, parent, false);
    return new PasterPageContentView(view, params, node, navigation);
  }

  private void onNodeStateChanged() {
    boolean showError = node.hasError();
    errorView.setVisibility(showError ? View.VISIBLE : View.GONE);

    // The spinner shows only while the directory has neither content nor an error. For example,
    // loaded with no error hides it, and a failed load shows the error view and hides it.
    boolean showProgress = showError || node.hasContent();
    mProgressBar.setVisibility(!showProgress ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.tp_paster_retry) {
      node.loadContent();
    }
  }

  public void requestMaterial() {
    node.loadContent();
  }

}
