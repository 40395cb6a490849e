/*
 * Hands the dialog registry two style resource ids: a() returns taolive_dialog and b() returns
 * talent_daren_dialog_land.
 */
package com.taobao.live4anchor.adapterImpl.dialog;

import com.taobao.live4anchor.R;

public class DialogStyleProvider implements com.gardelix.adapter.d.a_2 {
    @Override
    public int a() {
        return R.style.taolive_dialog;
    }

    @Override
    public int b() {
        return R.style.talent_daren_dialog_land;
    }
}
