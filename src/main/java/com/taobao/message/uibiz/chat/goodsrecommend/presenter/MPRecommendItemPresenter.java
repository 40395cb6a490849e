/*
 * Links the recommend-item view and its model. Request methods go straight to the model, and each
 * success or failure callback from the model becomes a new state pushed with setState. Each state
 * carries a tag string and the affected item. The view's render switches on these exact tags, so
 * renaming a tag on one side alone silently drops that update. The constructor registers this
 * presenter with the model, which is how the model's callbacks reach it.
 */
package com.taobao.message.uibiz.chat.goodsrecommend.presenter;

import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.uibiz.chat.goodsrecommend.MPRecommendItemState;
import com.taobao.message.uibiz.chat.goodsrecommend.model.GoodsItem;
import com.taobao.message.uibiz.chat.goodsrecommend.model.IMPRecommendItemModel;

public class MPRecommendItemPresenter extends BaseReactPresenter<MPRecommendItemState> implements IMPRecommendItemPresenter {
    private IMPRecommendItemModel goodsCardModel;

    public MPRecommendItemPresenter(IMPRecommendItemModel goodsCardModel) {
        this.goodsCardModel = goodsCardModel;
        // Without this the model has no presenter to call when a request finishes.
        goodsCardModel.setPresenter(this);
    }
    @Override
    public void start() {
    }

    /**
     * Must run before any request, because the model resolves its service from these two values on
     * every call.
     */
    public void setProps(String identifier, String identifierType) {
        goodsCardModel.setIdentifierType(identifierType);
        goodsCardModel.setIdentifier(identifier);
    }

    @Override
    public void loadGoodsItemDetail(GoodsItem item) {
        goodsCardModel.loadGoodsItemDetail(item);
    }

    @Override
    public void loadGoodsItemDetailSuccess(GoodsItem item) {
        MPRecommendItemState state = new MPRecommendItemState();
        state.state = "loadSuc";
        state.goodsItem = item;
        setState(state);
    }

    @Override
    public void loadGoodsItemDetailFailed(GoodsItem item) {
        MPRecommendItemState state = new MPRecommendItemState();
        state.state = "loadFail";
        state.goodsItem = item;
        setState(state);
    }

    @Override
    public void cancelCollection(GoodsItem item) {
        goodsCardModel.cancelCollection(item);
    }

    @Override
    public void cancelCollectionSuccess(GoodsItem item) {
        MPRecommendItemState state = new MPRecommendItemState();
        state.state = "cancelCollectionSuc";
        state.goodsItem = item;
        setState(state);
    }

    @Override
    public void cancelCollectionFailed(GoodsItem item) {
        MPRecommendItemState state = new MPRecommendItemState();
        state.state = "cancelCollectionFail";
        state.goodsItem = item;
        setState(state);
    }

    @Override
    public void addCollection(GoodsItem item) {
        goodsCardModel.addCollection(item);
    }

    @Override
    public void addCollectionSuccess(GoodsItem item) {
        MPRecommendItemState state = new MPRecommendItemState();
        state.state = "addCollectionSuc";
        state.goodsItem = item;
        setState(state);
    }

    @Override
    public void addCollectionFailed(GoodsItem item) {
        MPRecommendItemState state = new MPRecommendItemState();
        state.state = "addCollectionFail";
        state.goodsItem = item;
        setState(state);
    }
}
