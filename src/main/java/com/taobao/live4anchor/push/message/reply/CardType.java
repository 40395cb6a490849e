package com.taobao.live4anchor.push.message.reply;

/**
 * Each constant maps to the string returned by getType. For example, LIST_ALL gives "list_all".
 */
public enum CardType {
    BLOCK_HOT("block_hot"),   //横向滑动 - 只有热评区
    BLOCK_ALL("block_all"),   //横向滑动 - 默认态,双段卡片
    BLOCK_HOT_IN_MIX("block_hot_in_mix"),   //横向滑动 - 只有热评区,评论列表容器
    LIST_ALL_IN_MIX("list_all_in_mix"), //纵向列表 - 热评+全部评论, 非分页列表,不限制数量,评论列表容器
    LIST_HOT("list_hot"), //纵向列表 - 只有热评
    LIST_ALL("list_all"),   //纵向列表 - 只有全部评论
    LIST_ALL_IN_TARGET("list_all_in_target"),//纵向列表 - 只有全部评论,店铺容器
    LIST_ALL_IN_DETAIL("list_all_in_detail");//纵向列表 - 只有全部评论,详情容器


    String type;
    CardType(String type) {
        this.type = type;
    }
    public String getType(){
        return type;
    }
}
