/*
 * Supplies a Context by asking the given fragment; a detached fragment yields null.
 */
package com.taobao.taopai.business;

import android.content.Context;
import android.support.v4.app.Fragment;

public class FragmentContextModule {
	
  public Context provideContext(Fragment fragment) {
    return fragment.getContext();
  }

}
