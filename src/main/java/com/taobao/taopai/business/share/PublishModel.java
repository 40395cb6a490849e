package com.taobao.taopai.business.share;

import android.content.Context;
import android.databinding.BaseObservable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.tao.msgcenter.ui.model.GoodCard;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.upload.GoodsListItemModel;
import com.taobao.taopai.business.project.json.PublishOptions1;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.DataServiceException;
import com.taobao.taopai.business.request.base.MtopRequestListener;
import com.taobao.taopai.business.request.share.GoodsDetail;
import com.taobao.taopai.business.request.share.GoodsDetailQueryParams;
import com.taobao.taopai.business.request.topic.GoodsDetailBusiness;
import com.taobao.taopai.business.request.topic.GoodsDetailModel;
import com.taobao.taopai.business.request.weitao.WeitaoRemainModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;
import mtopsdk.mtop.domain.MtopResponse;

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

    /**
     * How many goods a video links at most, as the older share page offers them.
     */
    private static final int LINKED_GOODS_MAX = 6;

    /**
     * The recommended goods of the launch params' item ids, once loaded.
     */
    private ArrayList<GoodsDetail> goodsDetailList;

    private GoodsDetailBusiness goodsDetailRequest;

    /**
     * Kept here: the request client holds its listener weakly.
     */
    private MtopRequestListener<GoodsDetailModel> goodsDetailListener;

    private boolean paused;

    /**
     * A load result that came while the page was paused; it is handed over on resume.
     */
    private Runnable pendingResult;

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

    /**
     * Accounts with smart recommendation see the recommended goods before linking more.
     */
    public boolean shouldShowGoodsDetaiList() {
        return params.hasSmartRecommendation(weitaoIdentity);
    }

    public boolean hasGoodsDetailList() {
        return goodsDetailList != null;
    }

    public int getGoodsDetailCount() {
        return goodsDetailList != null ? goodsDetailList.size() : 0;
    }

    public GoodsDetail getGoodsDetail(int index) {
        return goodsDetailList.get(index);
    }

    /**
     * The goods still open for linking next to the recommended ones, never below 0.
     */
    public int getRemainingRecommendedGoodsCount() {
        return Math.max(0, LINKED_GOODS_MAX - getGoodsDetailCount());
    }

    /**
     * Loads the details of the launch params' item ids; the callback gets null on success or the
     * failure, and only while the page is not paused.
     */
    public void loadGoodsDetailList(final Consumer<Throwable> callback) {
        final GoodsDetailQueryParams query = new GoodsDetailQueryParams();
        query.setItemIdList(params.topicGoodsID);
        goodsDetailListener = new MtopRequestListener<GoodsDetailModel>() {
            @Override
            public void onSuccess(GoodsDetailModel data) {
                goodsDetailList = (data != null && data.list != null) ? data.list : new ArrayList<GoodsDetail>();
                deliver(callback, null);
            }

            @Override
            public void onFailure(MtopResponse response) {
                deliver(callback, new DataServiceException(response));
            }

            @Override
            public void onSystemFailure(MtopResponse response) {
                deliver(callback, new DataServiceException(response));
            }
        };
        goodsDetailRequest = new GoodsDetailBusiness();
        goodsDetailRequest.execute(query, goodsDetailListener);
    }

    private void deliver(final Consumer<Throwable> callback, final Throwable error) {
        pendingResult = () -> {
            try {
                callback.accept(error);
            } catch (Exception e) {
                Log.e("PublishModel", "goods detail result", e);
            }
        };
        if (!paused) {
            runPendingResult();
        }
    }

    private void runPendingResult() {
        final Runnable result = pendingResult;
        pendingResult = null;
        if (result != null) {
            result.run();
        }
    }

    public void onPause() {
        paused = true;
    }

    public void onPostResume() {
        paused = false;
        runPendingResult();
    }

    public void onDestroy() {
        pendingResult = null;
        if (goodsDetailRequest != null) {
            goodsDetailRequest.cancel();
            goodsDetailRequest = null;
        }
    }
}
