package com.alibaba.triver.ebiz.adapter;

/**
 * 基于Adapter的holder
 */
public abstract class AdapterViewHolder{

}
