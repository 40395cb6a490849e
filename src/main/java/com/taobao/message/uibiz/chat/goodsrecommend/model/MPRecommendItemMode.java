/*
 * Sends detail loads and collect or uncollect requests for goods items to the recommend-item
 * service and reports each result to the presenter. Each call looks up the service from
 * GlobalContainer by identifier and identifier type, so both setters must run first. setPresenter
 * must run before any callback arrives. Each operation keeps its own set of items with a request
 * in flight: an item is added just before the request and removed in onData or onError before the
 * presenter is told. As a result, repeated calls for an equal item send only one request at a
 * time.
 */
package com.taobao.message.uibiz.chat.goodsrecommend.model;

import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.uibiz.chat.MPChatBizComponentService;
import com.taobao.message.uibiz.chat.MPRecommendItemService;
import com.taobao.message.uibiz.chat.goodsrecommend.presenter.IMPRecommendItemPresenter;
import com.taobao.message.uikit.callback.DataCallback;

import java.util.HashSet;
import java.util.Set;

public class MPRecommendItemMode implements IMPRecommendItemModel {
    private String identifier;
    private String identifierType;
    private IMPRecommendItemPresenter goodsCardPresenter;

    /**
     * In-flight sets, one per operation, matched by GoodsItem equality. An item can be pending in
     * several sets at once.
     */
    private Set<GoodsItem> loadCache = new HashSet<>(6);
    private Set<GoodsItem> addCollectCache = new HashSet<>(6);
    private Set<GoodsItem> cancelCollectCache = new HashSet<>(6);

    @Override
    public void loadGoodsItemDetail(final GoodsItem item) {
        // Only items with an empty link are fetched. An item that already has its link counts as
        // loaded and is skipped.
        if (!item.isEmpty()){
            return;
        }
        if (loadCache.contains(item)){
            return;
        }
        MPChatBizComponentService chatBizComponentService = GlobalContainer.getInstance().get(MPChatBizComponentService.class, this.identifier, this.identifierType);
        // With no component or no item service the call ends silently: no set entry is made and
        // the presenter hears nothing.
        if (chatBizComponentService==null){
            return;
        }
        MPRecommendItemService itemService = chatBizComponentService.getRecommendItemService();
        if (itemService!=null){
            // Marked before the request, so a second call for an equal item made while this one is
            // pending returns at the contains check.
            loadCache.add(item);
            itemService.loadGoodsItemDetail(item, new DataCallback<GoodsItem>() {
                @Override
                public void onData(GoodsItem data) {
                    loadCache.remove(item);
                    // On success the presenter gets the item the service returned, while onError
                    // passes the original item. The view finds either one by equality.
                    goodsCardPresenter.loadGoodsItemDetailSuccess(data);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    loadCache.remove(item);
                    goodsCardPresenter.loadGoodsItemDetailFailed(item);
                }
            });
        }
    }

    @Override
    public void cancelCollection(final GoodsItem item) {
        if (cancelCollectCache.contains(item)){
            return;
        }
        MPChatBizComponentService chatBizComponentService = GlobalContainer.getInstance().get(MPChatBizComponentService.class, this.identifier, this.identifierType);
        if (chatBizComponentService==null){
            return;
        }
        MPRecommendItemService itemService = chatBizComponentService.getRecommendItemService();
        if (itemService!=null){
            cancelCollectCache.add(item);
            itemService.cancelCollection(item, new DataCallback<GoodsItem>() {
                @Override
                public void onData(GoodsItem data) {
                    cancelCollectCache.remove(item);
                    goodsCardPresenter.cancelCollectionSuccess(data);
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    cancelCollectCache.remove(item);
                    goodsCardPresenter.cancelCollectionFailed(item);
                }
            });
        }
    }

    @Override
    public void addCollection(final GoodsItem item) {
        if (addCollectCache.contains(item)){
            return;
        }
        MPChatBizComponentService chatBizComponentService = GlobalContainer.getInstance().get(MPChatBizComponentService.class, this.identifier, this.identifierType);
        if (chatBizComponentService==null){
            return;
        }
        MPRecommendItemService itemService = chatBizComponentService.getRecommendItemService();
        if (itemService!=null){
            addCollectCache.add(item);
            itemService.addCollection(item, new DataCallback<GoodsItem>() {
                @Override
                public void onData(GoodsItem data) {
                    addCollectCache.remove(item);
                    goodsCardPresenter.addCollectionSuccess(data);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(String errorCode, String errorMsg, Object data) {
                    addCollectCache.remove(item);
                    goodsCardPresenter.addCollectionFailed(item);
                }
            });
        }
    }

    @Override
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public void setIdentifierType(String identifierType) {
        this.identifierType = identifierType;
    }

    @Override
    public void setPresenter(IMPRecommendItemPresenter presenter) {
        this.goodsCardPresenter = presenter;
    }
}
