package com.taobao.android.TBSpeedSDK;

public final class R {
  public static final class bool {
    public static final int tbrest_test = 0x7f05000b;

    private bool() {}
  }
}
