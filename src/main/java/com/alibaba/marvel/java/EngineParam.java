/*
 * Holds an application context and a flag telling whether an audio library was loaded, and exposes
 * both plus that context's asset manager.
 */
package com.alibaba.marvel.java;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.Keep;

@Keep
public class EngineParam {
  private Context context;
  private boolean isTaoAudioLibLoaded;

  public EngineParam(Context context, boolean taoAudioLibLoaded) {
    // Stores the application-level context rather than the one passed in; a null context throws
    // here.
    this.context = context.getApplicationContext();
    this.isTaoAudioLibLoaded = taoAudioLibLoaded;
  }

  public AssetManager getAssets() {
    return context.getAssets();
  }

  public boolean isTaoAudioLibLoaded() {
    return isTaoAudioLibLoaded;
  }

  public Context getContext() {
    return context;
  }
}
