/*
 * Abstract base for the action handlers, keeping the Context given at construction in a final
 * field for subclasses.
 */
package com.alibaba.security.lrc.manager.wukong.action;

import android.content.Context;

import com.alibaba.security.client.smart.core.wukong.action.BaseWuKongActionPerform;

/**
 * 基类
 *
 */
public abstract class BaseActionPerform extends BaseWuKongActionPerform {

    public final Context mContext;

    public BaseActionPerform(Context context) {
        mContext = context;
    }
}
