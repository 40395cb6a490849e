/*
 * Holds a lazily created list of beauty resources and takes the application context from
 * SystemUtils at construction; getBeautyResArrayList creates the list on its first call and
 * returns that same instance afterwards, so callers fill and share it.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import android.content.Context;

import com.taobao.pelrerix_common.utils.SystemUtils;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.KBBeautyRes;

import java.util.ArrayList;

public class BeautyManager {

    private ArrayList<KBBeautyRes> resArrayList;

    private int mLastDownloadId = -1;

    private Context context;

    public BeautyManager() {
        context = SystemUtils.sApplication;
    }

    public ArrayList<KBBeautyRes> getBeautyResArrayList() {
        if (resArrayList == null) {
            resArrayList = new ArrayList<>();
        }
        return resArrayList;
    }

}
