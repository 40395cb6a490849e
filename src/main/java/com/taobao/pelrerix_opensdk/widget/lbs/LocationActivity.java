package com.taobao.pelrerix_opensdk.widget.lbs;

import android.content.Intent;

/**
 * The answer of the location page (https://m.taobao.com/pelrerix/lbs.html, which the notice pages
 * open for a result): the chosen place travels as the serializable extra "location_info", the key
 * under which the pages hand the current place in.
 */
public class LocationActivity {

    public static LocationInfo getSelectedLocation(Intent data) {
        return data == null ? null : (LocationInfo) data.getSerializableExtra("location_info");
    }
}
