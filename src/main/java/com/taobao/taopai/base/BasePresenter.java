/*
 * Base for presenters that keep a Context and offer empty lifecycle hooks for creating, entering
 * and exiting scope, and destroying, which subclasses override as needed.
 */
package com.taobao.taopai.base;

import android.content.Context;

import com.taobao.taopai.base.delegate.IPresenterWithViewRetriever;

public abstract class BasePresenter implements IPresenterWithViewRetriever{

    protected Context mContext;


    public BasePresenter(Context context) {
        this.mContext = context;
    }

    /**
     * 做一些初始化的工作
     */
    public void performCreate(){
    }

    public void performEnterScope(){

    }


    public void performExitScope(){

    }

    public void performDestroy(){

    }



}
