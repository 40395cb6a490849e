/*
 * Maps a vendor code to an int: "guangguang" gives 3, anything else, null included, gives 2.
 */
package com.taobao.taopai.business.music;

import android.text.TextUtils;

public class MusicVendorResolver {

    public static int resolveVendorType(String vendorCode){
        if(TextUtils.equals(vendorCode,"guangguang")){
            return 3;
        }else{
            return 2;
        }
    }
}
