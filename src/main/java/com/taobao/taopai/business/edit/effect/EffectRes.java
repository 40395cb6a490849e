package com.taobao.taopai.business.edit.effect;

/** One entry of the effect menu: the effect id, its resolved tint colour and name, and its icon's drawable id. */
public class EffectRes {

    public int effect;
    public int color;
    public String name;
    public int icon;
}
