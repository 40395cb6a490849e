/*
 * Holds a lazily created list of beauty resources: getBeautyList creates an empty list on its
 * first call and returns that same instance afterwards, so callers fill it in place.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import android.content.Context;

import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.KBBeautyRes;

import java.util.ArrayList;

public class BeautyResStore {

    private int selectedIndex = -1;

    private Context context = SystemUtils.sApplication;
    private ArrayList<KBBeautyRes> beautyList;

    public ArrayList<KBBeautyRes> getBeautyList() {
        if (beautyList == null) {
            beautyList = new ArrayList<>();
        }
        return beautyList;
    }

}
