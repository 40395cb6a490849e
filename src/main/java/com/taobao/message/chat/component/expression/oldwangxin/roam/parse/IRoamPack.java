/*
 * Declares how roaming expression data is packed: either one ExpressionPkg or a whole
 * RoamPackageList, each producing a String result.
 */
package com.taobao.message.chat.component.expression.oldwangxin.roam.parse;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.roam.bean.RoamPackageList;

public interface IRoamPack {

    /**
     * 打包单个漫游任务
     *
     * @param expressionPkg 任务列表
     */
    String packRoamPackage(ExpressionPkg expressionPkg);

    /**
     * 打包表情分组信息，该方法需要打包所有的单个表情任务
     *
     * @param packageList 分组信息
     * @return 返回磁盘目录
     */
    String packDir(RoamPackageList packageList);

}
