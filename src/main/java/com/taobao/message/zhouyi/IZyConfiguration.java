package com.taobao.message.zhouyi;

import android.app.Application;

/** What the host tells zhouyi about the app (AppUtil falls back to Env while none is set). */
public interface IZyConfiguration {

    Application getApplication();

    String getTTID();

    boolean isDebug();
}
