/*
 * Holds the result of updating attributes on a batch of packages: the user id, the updated
 * ExpressionPkg list and a private error description. It extends no class. The list is stored by
 * reference, so later changes made through the caller's list show up here.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.response.expressionpkgs;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;

import java.util.List;

/**
 * 更新一批表情包的属性
 */
public class ResponseUpdateExpressionPkgs {

    private String mErrorDes;//执行逻辑操作异常时使用
    public String userId;//针对的哪个人
    public List<ExpressionPkg> mExpressionPkg;

    public String getLid(){return userId;}

    public List<ExpressionPkg> getmExpressionPkg() {
        return mExpressionPkg;
    }

    public void setmExpressionPkg(List<ExpressionPkg> mExpressionPkg) {
        this.mExpressionPkg = mExpressionPkg;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The writer is named setErrorDes while the reader keeps the m prefix as getmErrorDes; code
     * pairing them must use both names as they stand.
     */
    public void setErrorDes(String errorDes) {
        this.mErrorDes = errorDes;
    }

    public String getmErrorDes() {
        return mErrorDes;
    }
}
