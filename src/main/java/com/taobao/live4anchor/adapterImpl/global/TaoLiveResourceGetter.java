/*
 * Supplies the style resources the SDK uses for its portrait and landscape dialogs.
 */
package com.taobao.live4anchor.adapterImpl.global;

import com.gardelix.adapter.global.IResourceGetter;
import com.taobao.live4anchor.R;

public class TaoLiveResourceGetter implements IResourceGetter {
    @Override
    public int getDialogTheme() {
        return R.style.taolive_dialog;
    }

    @Override
    public int getLandDialogTheme() {
        return R.style.talent_daren_dialog_land;
    }
}
