package com.taobao.ugc.mini.viewmodel.attr;

/** Limits of the goods section: how many goods a post needs at least and may hold at most. */
public class ItemAttr {

    public int minNum;

    public int maxNum;
}
