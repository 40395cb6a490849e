/*
 * Single shared click listener that does nothing; the beauty panel's root view sets it, which
 * makes the view clickable so taps on the panel stop there.
 */
package com.taobao.taopai.business.beautyfilter;

import android.view.View;

final class BeautyPopupNoOpClickListener implements View.OnClickListener {

    static final View.OnClickListener INSTANCE = new BeautyPopupNoOpClickListener();

    private BeautyPopupNoOpClickListener() {
    }

    @Override
    public void onClick(View v) {

    }
}
