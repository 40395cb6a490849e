/*
 * Implements ITLogAdapter by sending each level to TBDWLogUtils under the tag "TBDWInstance", with
 * a per-instance token prefixed to every message.
 */
package com.taobao.avplayer;

import com.taobao.adapter.ITLogAdapter;
import com.taobao.avplayer.utils.TBDWLogUtils;

/**
 * ITLog日志 适配器实现，用于打印tlog日志
 *
 */
public class DWTLogAdapter implements ITLogAdapter {
  /**
   * Built once from the creation time in milliseconds between "##" marks, so all lines from one
   * adapter share a prefix.
   */
  private String mToken = "##" + System.currentTimeMillis() + "##";

  @Override
  public void tlogE(String msg) {
    TBDWLogUtils.tlogE("TBDWInstance", mToken + msg);
  }

  @Override
  public void tlogI(String msg) {
    TBDWLogUtils.tlogI("TBDWInstance", mToken + msg);
  }

  @Override
  public void tlogD(String msg) {
    TBDWLogUtils.tlogD("TBDWInstance", mToken + msg);
  }
}
