package com.taobao.message.chat.component.expression.oldwangxin.roam.parse;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.roam.bean.RoamPackageList;

/**
 * Reads back what IRoamPack wrote to disk.
 */
public interface IRoamUnPack {

    /**
     * 获取表情分组信息
     *
     * @param dirPath 存储表情分组信息的磁盘路径地址
     * @return 分组信息
     */
    RoamPackageList unpackDir(String dirPath);

    /**
     * 获取单个漫游任务，该方法不需要打包下面任务包含的表情包内容
     *
     * @param packagePath 任务的磁盘地址
     * @return 任务实体
     */
    ExpressionPkg unpackRoamPackage(String packagePath);

}
