package com.taobao.message.chat.interactive;

import com.taobao.message.chat.interactive.data.InteractiveDetailDomain;

public interface IInteractiveDetailControlListener {

    void handleInitInteractiveDetail();

    /**
     * show interactive detail view
     */
    void showInteractiveDetailView();

    /**
     * hid interactive detail view
     */
    void hidInteractiveDetailView();

    /**
     * show interactive goods view 显示商品视图
     */
    void showInteractiveGoodsView(InteractiveDetailDomain detailDomain);

    /**
     * hide interactive goods view 隐藏商品视图
     */
    void hideInteractiveGoodsView(InteractiveDetailDomain detailDomain);

    /**
     * TitleBar
     * 构建标题栏内容
     */
    void handleInteractiveDetailTitle(InteractiveDetailDomain detailDomain);

    /**
     * TitleBar
     * 构建标题栏上的动作按钮
     */
    void handleInteractiveDetailAction(InteractiveDetailDomain detailDomain, boolean isRefresh);

    /**
     * 刷新点赞区信息
     */
    void refreshLiked(InteractiveDetailDomain detailDomain);


}
