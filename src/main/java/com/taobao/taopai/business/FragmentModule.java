/*
 * Exposes a fragment's Context, which is null while the fragment is not attached.
 */
package com.taobao.taopai.business;

import android.content.Context;
import android.support.v4.app.Fragment;

public class FragmentModule {

    public Context toContext(Fragment fragment){
        return fragment.getContext();
    }
}
