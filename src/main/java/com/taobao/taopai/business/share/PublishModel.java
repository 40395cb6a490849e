package com.taobao.taopai.business.share;

import android.content.Context;
import android.databinding.BaseObservable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.tao.msgcenter.ui.model.GoodCard;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.upload.GoodsListItemModel;
import com.taobao.taopai.business.project.json.PublishOptions1;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.weitao.WeitaoRemainModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Observable holder for publish options, seeded once from the launch parameters.
 */
public class PublishModel extends BaseObservable {
    private final Context context;

    @NonNull
    private PublishOptions1 publishOptions = new PublishOptions1();

    private String weitaoIdentity = "";

    private int weitaoCount = 0;

    private TaopaiParams params;

    private boolean publishWeitao;

    /**
     * Goods picked in the message center's goods page.
     */
    private List<GoodCard> selectedGoods;

    /**
     * Goods of the Qianniu shop, picked in the bind goods page.
     */
    private ArrayList<GoodsListItemModel> shopGoodsList;

    public PublishModel(Context context, TaopaiParams params, DataService dataService) {
        this.context = context;
        this.params = params;
        // Save-to-gallery and topic fields are copied only at construction; a later updateParams
        // does not refresh them.
        this.publishOptions.saveToDCIM = params.isShareSave();
        this.publishOptions.topicId = params.topicId;
        this.publishOptions.topicName = params.topicTitle;
    }
    @Deprecated
    public void updateParams(@NonNull TaopaiParams params){
        this.params = params;
    }

    /**
     * Empty paths are ignored. Setting a different path deletes the previous cover file from disk,
     * so callers must not still need it.
     */
    public void setPosterImagePath(String path) {
        if (TextUtils.isEmpty(path))
            return;
        if (!TextUtils.isEmpty(params.coverImagePath) && !params.coverImagePath.equals(path)) {
            File file = new File(params.coverImagePath);
            try {
                if (file.exists()) {
                    file.delete();
                }
            } catch (Throwable e) {
                // Delete failures are swallowed so that the new path is still recorded.
                e.toString();
            }
        }
        params.coverImagePath = path;
    }

    public boolean isSaveEnabled() {
        return publishOptions.saveToDCIM;
    }

    public void setSaveEnabled(boolean value) {
        publishOptions.saveToDCIM = value;
    }

    public boolean isPublishWeitao() {
        return publishWeitao;
    }

    public void setPublishWeitao(boolean value) {
        publishWeitao = value;
    }

    /**
     * Takes the account's identity and its remaining Weitao publishes; the Weitao switch starts
     * as the account's default.
     */
    public void setWeitaoData(WeitaoRemainModel data) {
        weitaoIdentity = data.identity;
        weitaoCount = data.count;
        publishWeitao = params.isDefaultPublishWeitao(weitaoIdentity);
    }

    public boolean isVideoTagsMutable() {
        return params.hasPublishVideoTags(weitaoIdentity);
    }

    public boolean isPublishWeitaoMutable() {
        return params.isPublishWeitaoMutable(weitaoIdentity);
    }

    public boolean isWeitaoPublishDepleted() {
        return weitaoCount <= 0;
    }

    /**
     * The confirmed save switch goes on in the params the next page gets.
     */
    public void onConfirmPublish() {
        params.shareSave = publishOptions.saveToDCIM;
    }

    public boolean hasPosterImage() {
        return !TextUtils.isEmpty(params.coverImagePath) && new File(params.coverImagePath).exists();
    }

    /**
     * The Qianniu scenes link goods of the shop; the others link goods of the message center.
     */
    public boolean shouldLinkShopGoods() {
        return params.isQianniuLinkItemScene();
    }

    public void setSelectedGoods(List<GoodCard> goods) {
        selectedGoods = goods;
    }

    public ArrayList<GoodsListItemModel> getShopGoodsList() {
        return shopGoodsList;
    }

    public void setShopGoodsList(ArrayList<GoodsListItemModel> goods) {
        shopGoodsList = goods;
    }

    public boolean isShopGoodsListEmpty() {
        return shopGoodsList == null || shopGoodsList.isEmpty();
    }

    public int getLinkedGoodsCount() {
        if (shouldLinkShopGoods()) {
            return shopGoodsList != null ? shopGoodsList.size() : 0;
        }
        return selectedGoods != null ? selectedGoods.size() : 0;
    }

    /**
     * The ids of the linked goods joined with commas, e.g. "101,102"; null when none is linked.
     */
    @Nullable
    public String getLinkedGoodsIds() {
        List<String> ids = new ArrayList<>();
        if (shouldLinkShopGoods()) {
            if (shopGoodsList != null) {
                for (GoodsListItemModel item : shopGoodsList) {
                    ids.add(item.itemId);
                }
            }
        } else if (selectedGoods != null) {
            for (GoodCard card : selectedGoods) {
                ids.add(card.getId());
            }
        }
        return ids.isEmpty() ? null : TextUtils.join(",", ids);
    }
}
