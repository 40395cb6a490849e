/*
 * Static holders for the host adapters. On class load, the static block fills the image,
 * navigation and login adapters from the embed singletons; the action bar adapter stays null
 * unless assigned.
 */
package com.taobao.taopai.common;

import com.taobao.taopai.embed.ImageSupport;
import com.taobao.taopai.embed.NavSupport;
import com.taobao.taopai.embed.UserSessionSupport;

public class TPAdapterInstance {
    public static  ITPImageAdapter  mImageAdapter;
    public static  ITPNavAdapter  mNavAdapter;

    public static  ITPLoginAdapter   mLoginAdapter;
    /** No host hands one: the home page's "more" button does nothing. */
    public static  ITPActionBarAdapter   mActionBarAdapter;
    static {
        mImageAdapter= ImageSupport.getInstance();
        mNavAdapter=  NavSupport.getInstance();
        mLoginAdapter= UserSessionSupport.getInstance();
    }
}
