/*
 * Wraps a NavSeekBar1 view, registers itself as that view's callback, and feeds the view an
 * adapter built from nav items and its visibility state.
 */
package com.taobao.tblive_opensdk.widget.beautyfilter;

import android.view.View;

import com.taobao.tblive_opensdk.widget.beautyfilter.view.NavSeekBar1;
import com.taobao.tblive_opensdk.widget.beautyfilter.view.nav.NavAdapter;
import com.taobao.tblive_opensdk.widget.beautyfilter.view.nav.NavItem;
import com.taobao.tblive_opensdk.widget.beautyfilter.view.nav.NavListAdapter;
import com.taobao.tblive_opensdk.widget.beautyfilter.view.nav.NavSeekBarCallback;

import java.util.List;

public class NavSeekBarController implements NavSeekBarCallback {

    private NavSeekBar1 seekBar;

    private NavAdapter adapter;

    private boolean visible = true;


    /**
     * Any other view leaves seekBar null, so show() does nothing.
     */
    public NavSeekBarController(View view) {
        if (view != null && view instanceof NavSeekBar1) {
            seekBar = (NavSeekBar1) view;
            seekBar.setNavSeekBarCallback(this);
        }
    }

    public void setFilterItems(List<NavItem> itemList) {
        // A null or empty list keeps the previous adapter.
        if (null != itemList && itemList.size() > 0) {
            adapter = new NavListAdapter(itemList);
            seekBar.setAdapter(adapter);
        }
    }

    public void show() {
        // The flag is stored even when there is no seek bar to update.
        visible = true;
        if (seekBar != null) {
            seekBar.setNavVisible(visible);
        }
    }

}
