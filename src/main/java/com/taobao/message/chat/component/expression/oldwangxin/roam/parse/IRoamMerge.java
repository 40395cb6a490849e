package com.taobao.message.chat.component.expression.oldwangxin.roam.parse;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.chat.component.expression.oldwangxin.roam.bean.RoamPackageList;

import java.util.HashMap;
import java.util.List;

public interface IRoamMerge {

    /**
     * 分组合并漫游表情面板信息
     *
     * @param local  本地漫游信息
     * @param remote 服务端漫游信息
     * @return 合并后的漫游
     */
    RoamPackageList mergeRoamDir(RoamPackageList local, RoamPackageList remote);

    /**
     * 单个表情面板合并信息，用于分组更新
     *
     * @param local  本地的表情面板
     * @param remote 服务端的表情面板信息
     * @return 对比后更新过的本地包信息
     */
    ExpressionPkg mergeRoamPackage(ExpressionPkg local, ExpressionPkg remote);

    /**
     * 对比两组表情面板信息的差异，说明：
     * 整套表情新增则，整套表情放到ADD中，若是存在于本地库，但是名称变化，则直接到UPDATE；
     * 整套表情移除则，整套表情放到DELETE中；
     * 整套表情保持一致，需要判断一下名称是否一致，若名称不一致放入UPDATE中，保持一致放入SELECT中
     *
     * @param local  本地表情面板信息
     * @param remote 云端最新的表情面板信息
     * @return 返回差值信息
     */
    HashMap<String, List<ExpressionPkg>> different(RoamPackageList local, RoamPackageList remote);

    /**
     * 对比单个表情面板的差异
     *
     * @param pkg     修改前的表情面板信息
     * @param another 修改后的表情面板信息，可以为null
     * @return 返回差值信息
     */
    HashMap<String, List<Expression>> different(ExpressionPkg pkg, ExpressionPkg another);

    /**
     * Picks the shop or custom comparison from the first element of either list.
     */
    HashMap<String, List<ExpressionPkg>> different(List<ExpressionPkg> localList, List<ExpressionPkg> remoteList);

    /**
     * 差值的Key值
     */
    public interface DiffKey {
        //新增的表情包，将所有的内容放入该列表，存储库需下载资源文件，入库
        String ADD = "ADD";
        //删除的表情包，将所有的内容放入该列表，存储库移除，并删除资源，删除路径
        String DELETE = "DELETE";
        //名称有变化的表情包，存储库更新，不需要下载
        String UPDATE = "UPDATE";
        //内容一致的表情包，不操作
        String SELECT = "SELECT";
    }
}
