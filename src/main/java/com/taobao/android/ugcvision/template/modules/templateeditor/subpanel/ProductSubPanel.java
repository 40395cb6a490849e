/*
 * Shows the template editor's product panel, where the user adds, replaces or deletes goods on the
 * video timeline. createView builds the buttons and registers listeners on the timeline presenter,
 * the selected-goods list and the player; these listeners keep the shared fields (selected
 * timeline index, goods count, space flag) current. Add and replace clicks go through addProduct,
 * which opens a goods-selector page for a result. onActivityResult parses the returned JSON into a
 * DataContext.Good and either appends it or writes it over the selected entry. Count limits come
 * from the page's "uri" extra or remote config via parseUrl, which createView runs before any
 * listener reads them.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.subpanel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.custom.GoodCustomizer;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.IPlayerController;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLinePresenter;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.GoodsInfo;
import com.taobao.android.ugcvision.template.util.OrangeUtil;
import com.taobao.android.ugcvision.template.util.StringUtil;
import com.taobao.android.ugcvision.template.util.TemplateStaUtil;
import com.taobao.taopai.common.ITPNavAdapter;
import com.taobao.taopai.embed.NavSupport;
import com.taobao.umipublish.framework.ChangeInfo;
import com.taobao.umipublish.framework.EventCenter;
import com.taobao.umipublish.framework.Observer;
import com.taobao.umipublish.util.ObjectUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductSubPanel extends BaseSubPanel {

    /**
     * Query parameters of the page's "uri" extra. They stay null when that extra is absent, and
     * they are copied into every selector URL.
     */
    private Map<String, String> mUrlParams;
    /**
     * Written by the space-available listener and read by addProduct to block new additions when
     * the timeline has no room.
     */
    private volatile boolean mCanAddProduct = false;
    /**
     * Timeline index of the selected goods block, or -1 when nothing is selected. It is mapped to
     * a list index through getGoodsAddIndexByTimeIndex before use.
     */
    private int mLastSelectIndex = -1;
    /**
     * Previous value of getCurEditGoodsInfo, kept so the space listener can detect a change from
     * some goods to none.
     */
    private GoodsInfo mLastEditGoodsInfo;
    /**
     * Counts individual items across all selected goods, not goods entries. The list observer
     * recomputes it on every change.
     */
    private int mCurrentGoodsCount;//已选商品数量
    private int mMaxMatchGoodCount = 3;//匹配最多
    private int mMinMatchGoodCount = 2;//匹配最少
    private volatile boolean mInitProduct = false;

    public ProductSubPanel(Fragment fragment, ViewGroup content, DataContext dataContext, TimeLinePresenter timeLinePresenter, IPlayerController playerController) {
        super(fragment, content, dataContext, timeLinePresenter, playerController);
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        // Must run before the click handlers below can fire, because they read the match limits it
        // may overwrite.
        parseUrl();
        View productView = inflater.inflate(R.layout.lay_template_editor_product, null);
        ViewGroup layAdd = productView.findViewById(R.id.lay_product_add);
        TextView btnAddOneProduct = productView.findViewById(R.id.txt_add_one_product);
        TextView btnAddMultiProduct = productView.findViewById(R.id.txt_add_multi_product);
        // Hides buttons according to the hide config, before any listener changes their alpha.
        tryHideGoodSelectBtn(btnAddOneProduct, btnAddMultiProduct);
        View layOption = productView.findViewById(R.id.lay_product_replace_and_delete);
        TextView btnReplace = productView.findViewById(R.id.btn_option_replace);
        TextView btnDelete = productView.findViewById(R.id.btn_option_delete);

        btnAddMultiProduct.setOnClickListener(view -> {
            //添加商品
            if (enoughCountLeftForMatch()) {
                addProduct(inflater.getContext(), 0, 201);
            } else {
                Toast.makeText(inflater.getContext(), inflater.getContext().getString(R.string.str_template_timeline_maxgoodstip, mTimeLinePresenter.getMaxGoodsNum()), Toast.LENGTH_SHORT).show();
            }
        });
        btnAddOneProduct.setOnClickListener(view -> {
            if (getLeftGoodsCount() > 0) {
                addProduct(inflater.getContext(), 0, 200);
            } else {
                Toast.makeText(inflater.getContext(), inflater.getContext().getString(R.string.str_template_timeline_maxgoodstip, mTimeLinePresenter.getMaxGoodsNum()), Toast.LENGTH_SHORT).show();
            }
        });

        btnDelete.setOnClickListener(view -> {
            // Maps the selected timeline index to a list index. A negative result (including for
            // mLastSelectIndex -1) means there is nothing to delete.
            int index = mTimeLinePresenter.getData().getGoodsAddIndexByTimeIndex(mLastSelectIndex);
            if (index >= 0) {
                // The item is fetched before removal so the statistics call below can still report
                // its type and item count.
                DataContext.Good dlItem = mDataContext.mVideoSelectGoods.getItem(index);
                mDataContext.mVideoSelectGoods.removeItem(index);
                layOption.setVisibility(View.GONE);
                layAdd.setVisibility(View.VISIBLE);
                mLastSelectIndex = -1;
                // Sent synchronously, so subscribers have handled the deletion before the
                // statistics call runs.
                EventCenter.getInstance().sendEventSync("delete_product", null);
                if(dlItem != null){
                    TemplateStaUtil.EditProduct.deleteItem(mDataContext.templateId, dlItem.type, dlItem.items == null ? "0" : String.valueOf(dlItem.items.size()));
                }
            }
        });

        btnReplace.setOnClickListener(view -> {
            DataContext.Good goodsInfo = getCurrentProduct();
            if (goodsInfo == null) {
                return;
            }
            if (TextUtils.equals("itemcard", goodsInfo.type)) {
                // Passing the current item count as currentCount makes addProduct skip the space
                // check and keep the timeline selection. It also widens the selector's maximum by
                // the items being replaced.
                addProduct(inflater.getContext(), goodsInfo.items.size(), 202);
            } else {
                addProduct(inflater.getContext(), goodsInfo.items.size(), 203);
            }
        });

        //timeline添加监听
        mTimeLinePresenter.addTimeLineSelectListener((status, selectIndex) -> {
            // Only events with status 1 update the selection; all other statuses are ignored.
            if (status != 1) {
                return;
            }
            mLastSelectIndex = selectIndex;
            if (selectIndex == -1) {
                layOption.setVisibility(View.GONE);
                layAdd.setVisibility(View.VISIBLE);
            } else {
                layOption.setVisibility(View.VISIBLE);
                layAdd.setVisibility(View.GONE);
                DataContext.Good goodsInfo = getCurrentProduct();
                if (goodsInfo != null) {
                    TemplateStaUtil.EditProduct.onSelectProductInTimeline(mDataContext.templateId, goodsInfo.type, goodsInfo.items == null ? "0" : String.valueOf(goodsInfo.items.size()));
                }
            }
        });

        //空间变化监听
        mTimeLinePresenter.setSpaceAvailableListener(hasSpace -> {
            // Buttons are dimmed to 0.2 alpha rather than disabled. Their click handlers recheck
            // the counts themselves.
            btnAddOneProduct.setAlpha(hasSpace && getLeftGoodsCount() > 0 ? 1 : 0.2f);
            btnAddMultiProduct.setAlpha(hasSpace && enoughCountLeftForMatch() ? 1 : 0.2f);
            mCanAddProduct = hasSpace;
            GoodsInfo goodsInfo = mTimeLinePresenter.getCurEditGoodsInfo();
            // Goods were being edited before and none are now, so the replace/delete options no
            // longer apply and the add buttons return.
            if (mLastEditGoodsInfo != null && goodsInfo == null) {//有商品变为无商品
                layOption.setVisibility(View.GONE);
                layAdd.setVisibility(View.VISIBLE);
            }
            mLastEditGoodsInfo = goodsInfo;
        });

        mTimeLinePresenter.setGoodsDragListener((index, goodsInfo) -> {
            if (index < 0) {
                return;
            }
            // Copies the dragged block's new times onto the stored goods and writes them back with
            // setItem, so observers of the list see the change.
            DataContext.Good goods = mDataContext.mVideoSelectGoods.getItem(index);
            goods.startTime = goodsInfo.startTime;
            goods.endTime = goodsInfo.endTime;
            mDataContext.mVideoSelectGoods.setItem(index, goods);
        });

        mDataContext.mVideoSelectGoods.addObserver(new Observer<List<DataContext.Good>>() {
            @Override
            public void onChanged(ChangeInfo<List<DataContext.Good>> changeInfo) {
                // Recomputed from scratch on every change, so additions, replacements and
                // deletions all leave the count in step with the list.
                mCurrentGoodsCount = 0;
                if (changeInfo.data != null) {
                    for (DataContext.Good goods : changeInfo.data) {
                        mCurrentGoodsCount += (goods.items == null ? 0 : goods.items.size());
                    }
                }
            }
        });
        //默认选品一个商品
        mPlayerController.addOnPrepareListener(new LiteEffectCreator.OnPrepareListener() {
            @Override
            public void onScriptAvailable() {
            }

            @Override
            public void onPrepared() {
                // Set only after the extra has been parsed, so a later onPrepared does nothing. A
                // parse failure leaves the flag false, which lets the next onPrepared retry.
                if (mInitProduct) {
                    return;
                }
                Activity activity = (Activity) inflater.getContext();
                String prod = StringUtil.getStringExtraParam(activity, "le_temp_info");
                if (TextUtils.isEmpty(prod)) {
                    return;
                }
                try {
                    DataContext.Good goodsInfo = new DataContext.Good();
                    JSONObject item = JSON.parseObject(prod);
                    DataContext.BaseItemInfo itemInfo = new DataContext.BaseItemInfo();
                    // Only an itemState of "1" pre-adds the item. Any other state still sets
                    // mInitProduct, so no retry happens.
                    if (TextUtils.equals(item.getString("itemState"), "1")) {
                        itemInfo.itemId = item.getString("itemId");
                        TemplateStaUtil.sLiveItemId = itemInfo.itemId;
                        itemInfo.itemUrl = item.getString("itemUrl");
                        itemInfo.picUrl = item.getString("itemPic");
                        itemInfo.price = item.getString("itemPrice");
                        itemInfo.title = item.getString("itemTitle");
                        itemInfo.desc = item.getString("itemDesc");
                        goodsInfo.items.add(itemInfo);
                        goodsInfo.type = "itemcard";
                        goodsInfo.autoRelated = true;
                        mDataContext.addVideoGood(goodsInfo);
                    }
                    mInitProduct = true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPrepareFailed() {

            }
        });
        return productView;
    }

    private void addProduct(Context context, int currentCount, int requestCode) {
        // Replacements (currentCount > 0) skip the space check because they reuse the old slot's
        // times. Only new additions are refused when space is short, and the toast shows the
        // minimum show time converted from milliseconds to seconds.
        if (!mCanAddProduct && currentCount <= 0) {
            Toast.makeText(context, context.getString(R.string.str_template_panel_product_time_limit, mTimeLinePresenter.getMinGoodsShowTime() / 1000), Toast.LENGTH_SHORT).show();
        } else {
            // Selection is cleared only for additions. A replacement needs mLastSelectIndex
            // intact, because onActivityResult uses it to find the entry to overwrite.
            if (currentCount == 0) {
                //替换时需暂停在原位置不能修改index
                mTimeLinePresenter.clearSelectIndex();
            }
            mTimeLinePresenter.setInPlaying(false);
            ITPNavAdapter adapter = NavSupport.navigation(context);
            adapter.withFragment(mFragment);
            adapter.forResult(requestCode);

            // Request codes 200 and 202 open the selector in single-item mode. Codes 201 and 203
            // open it with match limits, counting items being replaced as free.
            adapter.start(buildProductSelectUrl(requestCode == 200 || requestCode == 202, currentCount));
        }
    }

    private DataContext.Good getCurrentProduct() {
        int index = mTimeLinePresenter.getData().getGoodsAddIndexByTimeIndex(mLastSelectIndex);
        if (index < 0) {
            return null;
        }
        return mDataContext.mVideoSelectGoods.getItem(index);
    }

    private String buildProductSelectUrl(boolean singleProduct, int beReplaceCount) {
        String baseUrl = "https://h5.m.taobao.com/umi/goods_select.html";
        Uri uri = Uri.parse(baseUrl);
        // Without page parameters the selector still gets the count limits below.
        Uri.Builder builder = uri.buildUpon();

        // Copies the page parameters, so the count entries added below never change mUrlParams.
        Map<String, String> urlParams = mUrlParams == null ? new HashMap<>() : new HashMap<>(mUrlParams);
        if (singleProduct) {
            urlParams.put("goods_max_count", "1");
            // Single mode fixes the maximum at 1 and drops any inherited minimum.
            urlParams.remove("goods_min_count");
        } else {
            // For example, with a maximum of 5 goods, 4 selected and a 2-item match being
            // replaced, the free count is 1 + 2 = 3, and min(3, 3) gives 3.
            urlParams.put("goods_max_count", "" + Math.min(mMaxMatchGoodCount, getLeftGoodsCount() + beReplaceCount));
            urlParams.put("goods_min_count", "" + mMinMatchGoodCount);
        }

        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }


    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onShow() {
        super.onShow();
        // Timeline state becomes 1 when any goods are on the timeline and 0 otherwise, each time
        // the panel is shown.
        if (mTimeLinePresenter.getData().getGoodsInfoByTimeLine().size() > 0) {
            mTimeLinePresenter.setTimeLineState(1);
        } else {
            mTimeLinePresenter.setTimeLineState(0);
        }
    }

    // 200/202: single item card add/replace, 201/203: matched goods add/replace
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Results for other request codes are left to other handlers.
        if (requestCode != 200 && requestCode != 201 && requestCode != 202 && requestCode != 203) {
            return;
        }
        String value = data.getStringExtra("select_goods");
        if (!TextUtils.isEmpty(value)) {
            JSONObject jsonObject = JSON.parseObject(value);
            //选品结果
            JSONArray jsonArray = jsonObject.getJSONArray("goods");
            if (jsonArray == null) {
                //选品失败
                return;
            }
            DataContext.Good goodsInfo = new DataContext.Good();
            int length = jsonArray.size();
            for (int i = 0; i < length; i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                String title = item.getString("title");
                DataContext.BaseItemInfo itemInfo = new DataContext.BaseItemInfo();
                itemInfo.desc = item.getString("desc");
                itemInfo.itemId = item.getString("itemId");
                itemInfo.itemUrl = item.getString("itemUrl");
                itemInfo.picUrl = item.getString("picUrl");
                itemInfo.price = item.getString("price");
                itemInfo.title = title;
                goodsInfo.items.add(itemInfo);
                // Every item in one result gets the same type, chosen from the request code.
                goodsInfo.type = requestCode == 200 || requestCode == 202 ? "itemcard" : "itemMatch";
            }
            if (requestCode == 202 || requestCode == 203) {
                //替换商品
                int index = mTimeLinePresenter.getData().getGoodsAddIndexByTimeIndex(mLastSelectIndex);
                if (index < 0) {
                    return;
                }
                DataContext.Good lastItem = mDataContext.mVideoSelectGoods.getItem(index);
                // The replacement inherits the old entry's time range, so its position on the
                // timeline is unchanged.
                goodsInfo.startTime = lastItem.startTime;
                goodsInfo.endTime = lastItem.endTime;
                mDataContext.mVideoSelectGoods.setItem(index, goodsInfo);
                // The same event as a deletion is sent after the list is overwritten.
                EventCenter.getInstance().sendEventSync("delete_product", null);
            } else {
                //添加商品
                mDataContext.addVideoGood(goodsInfo);
            }
            if (requestCode == 200) {
                TemplateStaUtil.EditProduct.onAddOneProduct(mDataContext.templateId);
            } else if (requestCode == 202) {
                TemplateStaUtil.EditProduct.replaceItem(mDataContext.templateId, "itemcard",
                        "1");
            } else if (requestCode == 201) {
                TemplateStaUtil.EditProduct.addMultiProduct(mDataContext.templateId, String.valueOf(goodsInfo.items.size()));
            } else if (requestCode == 203) {
                TemplateStaUtil.EditProduct.replaceItem(mDataContext.templateId, "itemcard",
                        String.valueOf(goodsInfo.items.size()));
            }
        }
    }

    private int getLeftGoodsCount() {
        // Free item slots. For example, with a maximum of 5 and 3 items selected, 2 remain, which
        // meets a minimum match count of 2. The result can be negative if the maximum is below the
        // current count.
        return mTimeLinePresenter.getMaxGoodsNum() - mCurrentGoodsCount;
    }

    private boolean enoughCountLeftForMatch() {
        return getLeftGoodsCount() >= mMinMatchGoodCount;
    }

    private void parseUrl() {
        Activity activity = mFragment.getActivity();
        if (activity == null) {
            return;
        }

        String pageUrl = activity.getIntent().getStringExtra("uri");
        if (!TextUtils.isEmpty(pageUrl)) {
            Uri uri = Uri.parse(pageUrl);
            mUrlParams = StringUtil.parseUrlQuery(uri.getQuery());
            // A URL value takes priority over the remote-config value for each limit.
            String maxCount = ObjectUtil.defaultIfNull(mUrlParams.get("match_goods_max_count"), OrangeUtil.getMaxMatchGoodsCount());
            String minCount = ObjectUtil.defaultIfNull(mUrlParams.get("match_goods_min_count"), OrangeUtil.getMinMatchGoodsCount());
            // Unparsable values fall back to 3 and 2. Without a "uri" extra, the field defaults
            // stay in place.
            mMaxMatchGoodCount = StringUtil.getInt(maxCount, 3);
            mMinMatchGoodCount = StringUtil.getInt(minCount, 2);
        }
    }

    private void tryHideGoodSelectBtn(View singleSelect, View multiSelect) {
        int isHideGoodsConfig = getHideConfig();
        // Any value other than 10, 1 and 11 leaves both buttons visible.
        if (isHideGoodsConfig == 10) {
            //只保留多商品选择
            singleSelect.setVisibility(View.GONE);
        } else if (isHideGoodsConfig == 1) {
            //只保留单商品选择
            multiSelect.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) singleSelect.getLayoutParams();
            // Clears the right margin on the single button once the multi button beside it is
            // gone.
            params.rightMargin = 0;
            singleSelect.setLayoutParams(params);
        } else if (isHideGoodsConfig == 11) {
            // A value of 11 hides both add buttons.
            singleSelect.setVisibility(View.GONE);
            multiSelect.setVisibility(View.GONE);
        }
    }

    private int getHideConfig() {
        // Remote config gives the base value. A non-empty "hide_goods_btn" query parameter
        // replaces it (0 if unparsable), and a customizer can then transform the result.
        int isHideGoodsConfig = OrangeUtil.hideGoodsBtn();
        if (mFragment != null && mFragment.getActivity() != null && mFragment.getActivity().getIntent() != null) {
            String pageUrl = mFragment.getActivity().getIntent().getStringExtra("uri");
            if (TextUtils.isEmpty(pageUrl)) {
                // Without a page URL the customizer is not consulted, so the remote value is
                // returned unchanged.
                return isHideGoodsConfig;
            }
            Uri uri = Uri.parse(pageUrl);
            String isHideFromUrl = uri.getQueryParameter("hide_goods_btn");
            if (!TextUtils.isEmpty(isHideFromUrl)) {
                isHideGoodsConfig = StringUtil.getInt(isHideFromUrl, 0);
            }

            GoodCustomizer goodCustomizer = mDataContext.getGoodCustomizer();
            if (goodCustomizer != null && goodCustomizer.isCustomizeSelectGoodsBtn()) {
                isHideGoodsConfig = goodCustomizer.processSelectGoodsBtnMode(isHideGoodsConfig);
            }
            return isHideGoodsConfig;
        }
        return isHideGoodsConfig;
    }

    @Override
    public int getPanelType() {
        return 0;
    }
}
