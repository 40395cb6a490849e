/*
 * Toast that shows a custom layout inflated from a resource id, centred on screen for the short
 * duration; the one-argument constructor keeps the default Toast setup.
 */
package com.taobao.message.uibiz.chat.goodsrecommend.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

public class CollectionToast extends Toast {
    public CollectionToast(Context context) {
        super(context);
    }
    public CollectionToast(Context context, int layoutId){
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(layoutId, null);
        setView(layout);
        setGravity(Gravity.CENTER, 0, 0);
        setDuration(Toast.LENGTH_SHORT);

    }

}
