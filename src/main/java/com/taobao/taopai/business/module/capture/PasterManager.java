/*
 * Shows and hides the sticker pane and tells the rest of the screen about each change. showPaster
 * builds the PasterWindow on first use, records a tracking event, starts loading the root category
 * and makes the pane visible. A click on the pane hides it and calls the dismiss listener if one
 * is set. Each visibility change goes out as a local broadcast carrying the state and a background
 * color.
 */
package com.taobao.taopai.business.module.capture;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.taobao.taopai.business.beautyfilter.WindowDismissListener;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.ut.RecordPageTracker;

public class PasterManager implements View.OnClickListener {

  private final View pane;

  private PasterWindow pasterWindow;

  //自定义弹出框关闭接口
  private WindowDismissListener windowDismissListener;

  private TaopaiParams params;

  private final CatalogNavigation navigation;

  public PasterManager(View pane, CatalogNavigation navigation, TaopaiParams params) {
    this.pane = pane;
    this.params = params;
    this.navigation = navigation;
    pane.setOnClickListener(this);
  }

  /**
   * 让用户选择动态贴纸
   */
  public void showPaster() {
    // The window is created once and reused on later calls.
    if (pasterWindow == null) {
      pasterWindow = new PasterWindow(pane, params, navigation);
    }

    RecordPageTracker.TRACKER.onEmoji(params);
    navigation.getRootNode().loadContent();

    show();
  }

  @Override
  public void onClick(View v) {
    // INVISIBLE hides the pane but keeps its layout space.
    pane.setVisibility(View.INVISIBLE);
    notifyFilterPanelShow(false);
    if (windowDismissListener != null) {
      windowDismissListener.windowDismiss();
    }
  }

  private void show() {
    pane.setVisibility(View.VISIBLE);
    notifyFilterPanelShow(true);
  }

  /**
   * Sends "1" for shown or "0" for hidden along with the pane background color, broadcast within
   * this app's process only.
   */
  private void notifyFilterPanelShow(boolean show) {
    Intent intent = new Intent();
    intent.setAction("paster_panel_state_change");
    intent.putExtra("paster_panel_state", show ? "1" : "0");
    intent.putExtra("bg_color", VALUE_PASTER_BG_COLOR);
    LocalBroadcastManager.getInstance(pane.getContext()).sendBroadcast(intent);
  }

  private static final int VALUE_PASTER_BG_COLOR = Color.parseColor("#B3000000");

  public void destroy() {

  }
}
