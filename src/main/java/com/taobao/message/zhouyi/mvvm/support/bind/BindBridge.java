/*
 * Sets up the data-binding framework once per process. ensureInit gives MVVM the application and a
 * ZyImageAdapter, and later calls return at once because isInit stays true.
 */
package com.taobao.message.zhouyi.mvvm.support.bind;

import com.taobao.message.zhouyi.databinding.MVVM;
import com.taobao.message.zhouyi.mvvm.support.image.ZyImageAdapter;
import com.taobao.message.zhouyi.util.AppUtil;

/**
 * 绑定框架桥类
 */
public class BindBridge {

   private static boolean isInit = false;

   public synchronized static void ensureInit(){
       if(isInit){
           return;
       }

       isInit = true;
       MVVM.setApplication(AppUtil.getApplication());
       MVVM.instance().setImageAdapter(new ZyImageAdapter());
   }
}
