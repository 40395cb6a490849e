/*
 * Holds the ExpressionPkg entries of one roaming directory; RoamMerger reads each side's list and
 * returns a new instance holding the merged packages.
 */
package com.taobao.message.chat.component.expression.oldwangxin.roam.bean;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;

import java.util.ArrayList;

public class RoamPackageList {

    public ArrayList<ExpressionPkg> list = new ArrayList();

    @Override
    public String toString() {
        return "RoamPackageList{" +
                "list=" + list +
                '}';
    }
}
