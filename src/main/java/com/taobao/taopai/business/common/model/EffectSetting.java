/*
 * A serializable set of effect options: filter support is on and filter type is 0 by default, with
 * an optional paster item.
 */
package com.taobao.taopai.business.common.model;

import com.taobao.taopai.business.request.paster.PasterItemBean;

import java.io.Serializable;

public class EffectSetting implements Serializable{
    public boolean mFilterSupported = true;
    public boolean mBeautySupported;
    public int filterType = 0;
    public boolean pasterOn;
    public boolean beautyOn;
    public PasterItemBean mPasterItemBean;


}
