/*
 * Base for merge sub-data open points: it holds the account for a biz identifier and tests whether
 * a target is the current user. init must run before isSelfMessage, which reads mAccount.
 */
package com.taobao.message.datasdk.openpoint.impl;

import android.text.TextUtils;

import com.taobao.message.account.AccountContainer;
import com.taobao.message.account.IAccount;
import com.taobao.message.datasdk.openpoint.IMessageMergeSubDataOpenPoint;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;

public abstract class BaseMessageSubDataOpenPoint<SUB_DATA> implements IMessageMergeSubDataOpenPoint<SUB_DATA> {
    protected  IAccount mAccount;
    protected void init(String identifier) {
        mAccount = AccountContainer.getInstance().getAccount(identifier);
    }

    protected boolean isSelfMessage(Target target) {
        // A string match against the user id, so a numeric id 7 matches target id "7".
        if (TextUtils.equals(target.getTargetId(), String.valueOf(mAccount.getUserId()))) {
            return true;
        } else {
            return false;
        }
    }
}
