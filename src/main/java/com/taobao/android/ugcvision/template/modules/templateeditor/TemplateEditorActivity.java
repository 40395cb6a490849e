/*
 * Template editor screen: createLe builds the LiteEffectCreator, registers the activity as its
 * export, preview and prepare listener, installs template-specific customizers and starts a
 * preview from the media list in the "pick_info" intent extra. createPanels depends on that
 * creator and returns early without it, so createLe has to run first. For the "1111bianjia" tag,
 * BianjiaGoodCustomizer keeps a cached good, item, switch time and refresh payload across
 * handleUpdateTNodeInfo calls, and handleDeleteProduct clears most of it. putAllTimelineGoods
 * reads that cache, so it writes nothing until an update call has filled it.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.custom.ConfirmCustomizer;
import com.taobao.android.ugcvision.template.custom.Customizer;
import com.taobao.android.ugcvision.template.custom.GoodCustomizer;
import com.taobao.android.ugcvision.template.custom.ParamRunnable;
import com.taobao.android.ugcvision.template.modules.templateeditor.fragment.AudioEditorFragment;
import com.taobao.android.ugcvision.template.modules.templateeditor.fragment.TimelineEditorFragment;
import com.taobao.android.ugcvision.template.modules.templateeditor.fragment.VideoCutFragment;
import com.taobao.android.ugcvision.template.modules.templateeditor.subpanel.BottomBarManager;
import com.taobao.android.ugcvision.template.modules.templateeditor.subpanel.PanelFactory;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.GoodsInfo;
import com.taobao.android.ugcvision.template.remote.datamodel.TemplateTMConfigData;
import com.taobao.android.ugcvision.template.util.OrangeUtil;
import com.taobao.ugcvision.liteeffect.facade.TemplateMeta;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.umipublish.framework.LiveList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 模板编辑页
 *
 */
public class TemplateEditorActivity extends BaseTemplateActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_template_editor;
    }

    @Override
    public void createLe() {
        mLiteEffectCreator = new LiteEffectCreator(this, mPreviewMgr, mDataContext, getIntent());
        mLiteEffectCreator.addOnExportListener(this);
        mLiteEffectCreator.addOnPreviewListener(this);
        mLiteEffectCreator.addOnPrepareListener(this);

        // Customizers go into the data context before parsing, so they are present even when the
        // pick list below is missing and the method returns early.
        customInit();

        // A missing or empty extra, or one that fastjson cannot turn into an array, ends the
        // method without calling preview.
        String pickJsonStr = getIntent().getStringExtra("pick_info");
        if (TextUtils.isEmpty(pickJsonStr)) {
            return;
        }
        JSONArray pickJsonArr = JSON.parseArray(pickJsonStr);
        if (pickJsonArr == null) {
            return;
        }
        List<LiteEffectCreator.LEModel.MediaModel> mediaModels = new ArrayList<>();
        // Null entries and entries without a "media" object are skipped, so the resulting list can
        // be shorter than the array.
        for (int idx = 0; idx < pickJsonArr.size(); ++idx) {
            JSONObject pickItem = pickJsonArr.getJSONObject(idx);
            if (pickItem == null) {
                continue;
            }
            JSONObject media = pickItem.getJSONObject("media");
            if (media == null) {
                continue;
            }
            LiteEffectCreator.LEModel.MediaModel mediaModel = new LiteEffectCreator.LEModel.MediaModel();
            mediaModel.index = pickItem.getInteger("index");
            mediaModel.id = media.getInteger("id");
            // getIntValue yields 0 for a missing field, so a media entry without "mimeType" is
            // treated as not a video; only the value 3 sets isVideo.
            mediaModel.isVideo = media.getIntValue("mimeType") == 3;
            mediaModel.originPath = media.getString("path");
            mediaModel.path = pickItem.getString("clipPath");
            mediaModel.clipTimeRange = pickItem.getString("clipTimeRange");
            // The clipped path is preferred; when "clipPath" is absent or empty, the path falls
            // back to "compressPath".
            if (TextUtils.isEmpty(mediaModel.path)) {
                mediaModel.path = pickItem.getString("compressPath");
            }
            mediaModels.add(mediaModel);
        }
        // Sorting uses MediaModel's own ordering, so entries that arrive out of order in the extra
        // are reordered before the model is built.
        Collections.sort(mediaModels);
        LiteEffectCreator.LEModel leModel = new LiteEffectCreator.LEModel(getIntent().getStringExtra("le_temp_path"), getIntent().getStringExtra("le_temp_music"), mediaModels);
        leModel.desireVideoWidth = OrangeUtil.getDesireVideoWidth();
        //是否需要把原视频的声音加到模版中
        leModel.needMixAudio = true;
        mLiteEffectCreator.preview(leModel);
    }

    @Override
    public void createPanels() {
        if (mLiteEffectCreator == null) {
            return;
        }
        // The factory places panel fragments into the panel_container view of this activity's
        // layout.
        mPanelFactory = new PanelFactory(getSupportFragmentManager(), R.id.panel_container);

        TimelineEditorFragment timelineEditorFragment = new TimelineEditorFragment();
        timelineEditorFragment.setDataContext(mDataContext);
        timelineEditorFragment.setPlayerController(mLiteEffectCreator);
        // Ids 0 and 1 both map to the same timeline fragment instance, so switching between them
        // reuses one fragment.
        mPanelFactory.registerPanel(0, timelineEditorFragment);
        mPanelFactory.registerPanel(1, timelineEditorFragment);

        VideoCutFragment videoCutFragment = new VideoCutFragment();
        videoCutFragment.setDataContext(mDataContext);
        videoCutFragment.setPlayerController(mLiteEffectCreator);
        mPanelFactory.registerPanel(2, videoCutFragment);

        AudioEditorFragment audioEditorFragment = new AudioEditorFragment();
        audioEditorFragment.setDataContext(mDataContext);
        audioEditorFragment.setPlayerController(mLiteEffectCreator);
        mPanelFactory.registerPanel(3, audioEditorFragment);

        // Tab 0 starts active and the state of entry 1 is set to false right after the bottom bar
        // is built.
        mBottomBarManager = new BottomBarManager(mLiteEffectCreator, mPanelFactory, (LinearLayout) findViewById(R.id.bottom_bar));
        mBottomBarManager.active(0);
        mBottomBarManager.updateBottomBarState(1, false);
    }

    @Override
    protected String getUtSPM() {
        return "a211fk.14633631";
    }

    @Override
    protected String getUtPageName() {
        return "Page_UmiTemplateEdit";
    }

    private void customInit() {
        // Customizers are only added for the "1111bianjia" template tag and only while the
        // OrangeUtil switch does not disable it; a null tag does not match because
        // equalsIgnoreCase is called on the literal.
        if ("1111bianjia".equalsIgnoreCase(mDataContext.getTemplateTag())) {
            if (!OrangeUtil.is1111BianjiaDisabled()) {
                mDataContext.addCustomizer(Customizer.TYPE_GOOD, new BianjiaGoodCustomizer());
                mDataContext.addCustomizer(Customizer.TYPE_CONFIRM, new ConfirmCustomizer() {
                    @Override
                    public boolean isCustomizeEditConfirm() {
                        return true;
                    }

                    @Override
                    public void handleEditConfirm(BottomBarManager bottomBar, Runnable onConfirm, Runnable onReject) {
                        // With no selected goods the dialog is shown and onConfirm is not run on
                        // this path; onReject runs from the dismiss listener, and the positive
                        // button only activates bottom bar tab 0.
                        if (mDataContext.mVideoSelectGoods.getData() == null || mDataContext.mVideoSelectGoods.getData().size() <= 0) {
                            TBMaterialDialog dialog = new TBMaterialDialog.Builder(TemplateEditorActivity.this)
                                    .positiveText(R.string.str_template_select_goods_tips_goods)
                                    .content(R.string.str_template_bianjia_force_select_goods_tips)
                                    .onPositive((materialDialog, dialogAction) -> {
                                        bottomBar.active(0);
                                    })
                                    .dismissListener(dialogInterface -> {
                                        onReject.run();
                                    }).build();
                            dialog.show();
                        } else {
                            onConfirm.run();
                        }
                    }
                });
            }
        }
    }

    /**
     * Goods customizer for the "1111bianjia" template: one good, a fixed full-length timeline, and
     * a price card that changes at zkShowTime.
     */
    private final class BianjiaGoodCustomizer extends GoodCustomizer {
        /**
         * Switch time between the "oriPrice" and "zkPrice" phases; 0 means not yet resolved, and
         * handleUpdateTNodeInfo fills it on its first call.
         */
        private long zkShowTime = 0;

        @Override
        public boolean isCustomizeGoodsList() {
            return true;
        }

        @Override
        public void putAllTimelineGoods(Bundle bundle) {
            // Writes two timeline segments that split the video at zkShowTime, e.g. zkShowTime
            // 5000 and total duration 10000 give "oriPrice" over 0 to 5000 and "zkPrice" over 5000
            // to 10000, both holding the same items. Nothing is written while no good is cached or
            // zkShowTime is 1 or less.
            DataContext.Good goods = good;
            if (goods == null || zkShowTime <= 1) {
                return;
            }
            DataContext.Good goodsFirst = new DataContext.Good();
            DataContext.Good goodsSecond = new DataContext.Good();

            goodsFirst.startTime = 0;
            goodsFirst.endTime = zkShowTime;
            goodsFirst.autoRelated = good.autoRelated;
            goodsFirst.type = "oriPrice";
            for (DataContext.BaseItemInfo info : good.items) {
                goodsFirst.items.add(info);
            }

            goodsSecond.startTime = zkShowTime;
            goodsSecond.endTime = mLiteEffectCreator.getTotalDuration();
            goodsSecond.autoRelated = good.autoRelated;
            goodsSecond.type = "zkPrice";
            for (DataContext.BaseItemInfo info : good.items) {
                goodsSecond.items.add(info);
            }

            LiveList<DataContext.Good> goodsList = new LiveList<>();
            goodsList.addItem(goodsFirst);
            goodsList.addItem(goodsSecond);
            // fastjson converts the list to a JSONArray, and its string form goes into the bundle
            // next to the template tag.
            JSONArray videoSelectGoods = (JSONArray) JSON.toJSON(goodsList.getData());
            bundle.putString("videoSelectGoods", videoSelectGoods.toJSONString());
            bundle.putString("templateInteractTag", "1111bianjia");
        }

        @Override
        public boolean isCustomizeMaxGoodCount() {
            return true;
        }

        @Override
        public int getMaxGoodsCount() {
            // Caps the selection at a single good, which matches handleUpdateTNodeInfo only
            // reading the first good and its first item.
            return 1;
        }

        @Override
        public boolean isCustomizeTimeline() {
            return true;
        }

        @Override
        public void processTimeline(GoodsInfo goodsInfo) {
            // Every goods entry is stretched to the whole video, and isTimelineEditable returns
            // false below, so this range cannot be adjusted.
            goodsInfo.startTime = 0;
            goodsInfo.endTime = mLiteEffectCreator.getTotalDuration();
        }

        @Override
        public boolean isTimelineEditable() {
            return false;
        }

        @Override
        public boolean isCustomizeSelectGoodsBtn() {
            return true;
        }

        @Override
        public int processSelectGoodsBtnMode(int mode) {
            // Only modes 0 and 10 are remapped, to 1 and 11; any other mode passes through
            // unchanged.
            if (mode == 0) {
                return 1;
            } else if (mode == 10) {
                return 11;
            }
            return mode;
        }

        @Override
        public boolean isCustomizeUpdateTnodeInfo() {
            return true;
        }

        @Override
        public void handleUpdateTNodeInfo(long currentTime, ParamRunnable<JSONObject> callback) {
            // the discount price switch time is resolved once, from the template or half of the video
            if (zkShowTime < 0.01) {
                TemplateMeta templateMeta;
                // The time comes from the template's "zkPriceInfo" biz info when present. A
                // "showTime" below 0.1 or a missing one falls back to half the total duration,
                // e.g. 10000 gives 5000 by integer division; otherwise it is multiplied by 1000,
                // so 3.5 becomes 3500.
                JSONObject zkPriceInfo = (templateMeta = mLiteEffectCreator.getTemplateMeta()) == null ? null : templateMeta.getBizInfo("zkPriceInfo");
                if (zkPriceInfo != null) {
                    float showTime = zkPriceInfo.getFloatValue("showTime");
                    if (showTime < 0.1f) {
                        zkShowTime = mLiteEffectCreator.getTotalDuration() / 2;
                    } else {
                        zkShowTime = (long) (showTime * 1000);
                    }
                } else {
                    zkShowTime = mLiteEffectCreator.getTotalDuration() / 2;
                }
            }

            // With no cached item, the first good from the data context and its first item are
            // cached. A null or empty list, or a good without items, resets the state and returns
            // without calling the callback.
            if (baseItemInfo == null) {
                List<DataContext.Good> goodList = mDataContext.mVideoSelectGoods.getData();
                if (goodList == null) {
                    currentState = STATE_NORMAL;
                    return;
                }
                if (goodList.isEmpty()) {
                    currentState = STATE_NORMAL;
                    return;
                }
                good = goodList.get(0);
                if (good.items.isEmpty()) {
                    currentState = STATE_NORMAL;
                    return;
                }
                baseItemInfo = good.items.get(0);
            }

            if (good == null || baseItemInfo == null) {
                currentState = STATE_NORMAL;
                return;
            }
            // The tag config is looked up once and cached; while it is missing, each call returns
            // without running the callback.
            if (mBinajiaConfig == null) {
                TemplateTMConfigData configData = mDataContext.mConfigData;
                mBinajiaConfig = (configData == null ? null : configData.findConfigByTag("1111bianjia"));
            }
            if (mBinajiaConfig == null) {
                //没配置配置时不需要初始化数据
                return;
            }
            // The payload is built only when none is cached. Its prices and switch times
            // come from the item cached at that moment, and later calls only adjust "goods" and
            // "videoCurrentTime".
            if (mRefreshInfo == null) {
                mRefreshInfo = new JSONObject();
                mRefreshInfo.put("templateTag", "1111bianjia");
                mRefreshInfo.put("videoDuration", mLiteEffectCreator.getTotalDuration());
                mRefreshInfo.put("templateBizConfig", mBinajiaConfig);
                JSONObject oPrice = new JSONObject();
                oPrice.put("price", baseItemInfo.price);
                oPrice.put("endTime", zkShowTime);
                mRefreshInfo.put("oriPriceCard", oPrice);
                JSONObject zkPrice = new JSONObject();
                zkPrice.put("price", baseItemInfo.price);
                zkPrice.put("beginTime", zkShowTime);
                mRefreshInfo.put("zkPriceCard", zkPrice);
            }
            // "goods" is only added or removed when the phase changes, so before zkShowTime the
            // payload has no goods and from zkShowTime on it carries the cached good's items.
            // Because early returns reset currentState to STATE_NORMAL, the next valid call
            // applies the phase again.
            if (currentTime < zkShowTime) {
                if (currentState != STATE_ORI_PRICE) {
                    currentState = STATE_ORI_PRICE;
                    mRefreshInfo.remove("goods");
                }
            } else {
                if (currentState != STATE_ZK_PRICE) {
                    currentState = STATE_ZK_PRICE;
                    mRefreshInfo.put("goods", JSON.toJSON(good.items));
                }
            }
            // The current time is refreshed on every call, and the callback always receives the
            // same cached object.
            mRefreshInfo.put("videoCurrentTime", currentTime);
            callback.run(mRefreshInfo);
        }

        @Override
        public void handleDeleteProduct(ParamRunnable<JSONObject> callback) {
            callback.run(new JSONObject());
            // Clearing the selection is reported first with an empty object, then the cached good
            // and item are dropped. The next update call will then take the first good from the
            // data context again. The cached refresh info is cleared as well.
            baseItemInfo = null;
            mRefreshInfo = null;
            good = null;
            // zkShowTime and the cached config are kept, so after a delete the switch time is not
            // resolved again.
            currentState = STATE_NORMAL;
        }

        private static final int STATE_NORMAL = 0;
        private static final int STATE_ORI_PRICE = 1;
        private static final int STATE_ZK_PRICE = 2;
        /**
         * Holds the phase last sent to the callback: STATE_NORMAL after a reset, otherwise the
         * original-price or discount-price phase.
         */
        private int currentState = STATE_NORMAL;
        /**
         * Payload passed to the callback; built once and then only partly updated until
         * handleDeleteProduct clears it.
         */
        private JSONObject mRefreshInfo;
        private JSONObject mBinajiaConfig;
        /**
         * Good and item taken from the data context on the first update after a reset;
         * putAllTimelineGoods also reads the good.
         */
        private DataContext.Good good;
        private DataContext.BaseItemInfo baseItemInfo;
    }
}
