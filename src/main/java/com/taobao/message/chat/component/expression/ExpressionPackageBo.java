/*
 * Data holder for one expression package: id, name, bar icon, grid size, page count, cloud backup
 * id and its ExpressionBo entries.
 */
package com.taobao.message.chat.component.expression;

import java.util.List;

public class ExpressionPackageBo {
    /*标识*/
    public Long pid;

    /*表情名称*/
    public String name = "";

    /*返回图标url*/
    public String barIconUrl;

    /*返回图标字体*/
    public String barIconFont;

    /*列数*/
    public int colunm;

    /*行数*/
    public int row;

    /*虚拟页数*/
    public int pageCount;

    /*本地图标资源*/
    public int barIconRes;

    /**
     * 云备份ID
     */
    public String roamId = "";

    /**
     * 存储具体的表情素材数据
     */
    public List<ExpressionBo> list;

}
