/*
 * Provides the screen for typing one image tag, checking its text with the server, and then adding
 * or updating that tag through a TagManager. Two inputs must both arrive before the suggestion
 * list is filled: the view built in onCreateView and the tag data fetched by preFetchTagData.
 * ToBindObserver waits for both, in either order. While the user types, recommendations are
 * requested at most once per 200 ms, and any response switches the list to the vertical
 * input-recommendation rows. In goods mode, onViewCreated registers a local broadcast receiver and
 * then opens an item picker page; the picked item's JSON comes back through that broadcast, and
 * onComplete attaches its cover and item id to the tag.
 */
package com.taobao.taopai.business.image.edit.tag;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.avplayer.interactivelifecycle.backcover.widget.SpaceItemDecoration;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.AliMediaTrackUtils;
import com.taobao.taopai.business.pagemodel.ItemSelectModel;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.tag.TagModel;
import com.taobao.taopai.business.unipublish.goodselect.OnionSelectGood;
import com.taobao.taopai.business.ut.MediaModuleTracker;
import com.taobao.taopai.business.ut.Trackers;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.business.util.TPViewProvider;
import com.taobao.taopai.business.util.ViewWrapper;
import com.taobao.taopai.embed.NavSupport;
import com.taobao.taopai.utils.TPViewUtil;

import io.reactivex.functions.BiConsumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class TagEditFragment extends Fragment {
    /**
     * Key in TaopaiParams.ugcExtraMap whose value is a JSON array of selected goods, parsed in
     * preFetchTagData.
     */
    private static final String ONION_SELECT_GOODS = "onion_select_goods";
    private static final int ITEM_SELECT_CODE = 1;
    /**
     * Biz name passed to getTags in preFetchTagData.
     */
    private String TAG_BIZ_NAME = "comment";
    /**
     * Static, so every instance shares one value. onCreateView overwrites it from the activity
     * intent's biz_scene query parameter, and keeps the previous value when the intent has no data
     * uri. It decides the unipublish branch and whether preFetchTagData requests tags, and it is
     * sent with every tracking event.
     */
    public static String bizScene = "";

    // unipublish场景的bizScene前缀
    public static final String PREFIX_UNIPUBLISH = "unipublish_";

    public static final String TAG = "TagEditFragment";
    public static final String TAG_TEXT = "text";   // 标签文字
    public static final String TAG_INDEX = "index"; // 标签序号
    /**
     * Argument keys for the new tag's position; onComplete reads them with getInt, so the values
     * must be stored as ints.
     */
    public static final String KEY_X = "x";
    public static final String KEY_Y = "y";
    /**
     * Intent extra holding the picked item as a JSON string, read by the receivers set up below.
     */
    public static final String ITEM_SELECT_DATA = "item_select_data";
    /**
     * Local broadcast action that both receiver setups filter on.
     */
    public static final String BROADCAST_ITEM_SELECT_ACTION_NAME = "broadcast_item_select_action_name";
    /**
     * Gate that fills the suggestions only after both the UI and the tag data are ready.
     */
    private ToBindObserver toBindObserver = new ToBindObserver();
    private ArrayList<OnionSelectGood> onionSelectGoods;
    private boolean onRequestTagData;
    /**
     * Set only from a non-null getTags response; read by the gate, by the hint fallback in
     * onCreateView and by TagRecommendAdapter.
     */
    private TagModel tagModel;
    /**
     * Only changed through setGoodMode; onViewCreated opens the item picker when it is already
     * true.
     */
    private boolean isGoodMode = false;
    /**
     * Set by the picker receivers and reset at the start of each onCreateView; while true,
     * onViewCreated does not open the picker.
     */
    private boolean goBackFromItemSelect = false;
    /**
     * Static flag set from outside; when true, onViewCreated gives the top bar a 5dp top margin.
     */
    public static boolean isCutOut = false;

    /**
     * Whichever of setUiPrepared and setDataPrepared runs second triggers the real work, so the
     * call order does not matter. The flags are never reset, so every later call reruns check at
     * once.
     */
    private class ToBindObserver {
        private boolean uiPrepared;
        private boolean dataPrepared;
        public void setUiPrepared() {
            uiPrepared = true;
            check();
        }
        public void setDataPrepared() {
            dataPrepared = true;
            check();
        }
        public void check() {
            // Nothing happens until both halves have arrived.
            if ( uiPrepared && dataPrepared ) {
                // The recommend label shows only when there is at least one suggestion text.
                if (tagModel != null && tagModel.anchorTextDOList != null && tagModel.anchorTextDOList.size() > 0
                        && tvRecommend != null) {
                    tvRecommend.setVisibility(View.VISIBLE);
                }else{
                    tvRecommend.setVisibility(View.INVISIBLE);
                }
                if (tagModel != null) {
                    // 词条数据
                    if (tagModel.anchorTipDOList != null && tagModel.anchorTipDOList.size() == 1) {
                        String tip = tagModel.anchorTipDOList.get(0).tip;
                        if (!TextUtils.isEmpty(mDefaultText)) { // 外部传入的文本优先，不再设置提示
                            return;
                        }
                        if (!TextUtils.isEmpty(tip)) {
                            editText.setHint(tip);
                        }
                    }
                    // The adapter reads tagModel directly, so notifying it is enough to show the
                    // new suggestions.
                    if (tagModel.anchorTextDOList != null && tagModel.anchorTextDOList.size() > 0) {
                        refreshTag();
                    }
                }
            }
        }
    }

    private TagManager tagManager;
    /**
     * Read only from the arguments, where a missing key gives -1, which onComplete treats as a new
     * tag. Without any argument bundle the field keeps 0 and takes the update path.
     */
    private int index; // 标签序号
    /**
     * Set by the picker receiver and cleared in onViewCreated; onComplete copies its coverUrl and
     * itemId into the tag.
     */
    private JSONObject itemTagJsonObject; // 用来存储从商品弹框传回的label

    public boolean isShow() {
        return mIsShow;
    }

    /**
     * Only stores the flag; views are not affected. dismiss and newDismiss reset it to false.
     */
    public void show(boolean mIsShow) {
        this.mIsShow = mIsShow;
    }

    private boolean mIsShow = false;
    /**
     * Text from the TAG_TEXT argument; it may be null, and when non-empty it replaces any server
     * hint.
     */
    private String mDefaultText = "";

    /**
     * onComplete returns without saving or closing while this is null.
     */
    public void setTagManager(TagManager tagManager) {
        this.tagManager = tagManager;
    }

    private RelativeLayout contentView;

    /**
     * Tag输入框
     */
    private EditText editText;
    private TextView tvTagLenHint;
    /**
     * Image name from the activity intent; passed to TagManager.updateTag when an existing tag is
     * edited.
     */
    private String imageName;
    private View btnComplete;
    private View btnCancel;
    private RecyclerView allTagContainer; // 全部标签容器
    private TextView tvRecommend;
    private RelativeLayout rlTopBar;
    private FrameLayout flLoadingContainer;
    /**
     * Makes the adapter, layout manager and spacing setup run once per instance, so item
     * decorations do not pile up.
     */
    private boolean initFlag = false;
    private TagRecommendAdapter tagRecommendAdapter = new TagRecommendAdapter();
    private InputRecommendAdapter inputRecommendAdapter = new InputRecommendAdapter();
    private TagEditModel tagEditModel = new TagEditModel();
    private TaopaiParams mParams;

    /**
     * Length-hint settings. maxTagLength must be 0 or more for getTagLenHintStr to produce text.
     */
    public static class TagEditModel implements Serializable {
        public boolean openTagLengthHint = true;
        public int maxTagLength = 10;
    }

    /**
     * Builds "current/max" and colours only the current count red when it is over the limit. With
     * 12 characters and max 10 the text is "12/10", colorLen is 2 and characters 0 to 2 turn red.
     * With 3 characters it is "3/10" with no span.
     */
    private SpannableStringBuilder getTagLenHintStr() {
        if (editText != null && tagEditModel != null && tagEditModel.maxTagLength >= 0) {
            Editable text = editText.getText();
            int currentLen = text.length();
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append(String.valueOf(currentLen));
            int colorLen = sb.length();
            sb.append("/");
            sb.append(String.valueOf(tagEditModel.maxTagLength));
            if (currentLen > tagEditModel.maxTagLength) {
                // 大于最大长度则标红
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
                sb.setSpan(redSpan, 0, colorLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return sb;
        }
        // No edit box or a negative max gives an empty hint.
        return new SpannableStringBuilder("");
    }

    /**
     * A tap on an input-recommendation row copies its text into the box and then presses the
     * complete button, so the text is submitted at once.
     */
    private View.OnClickListener inputItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != v && v instanceof TextView) {
                TextView tv = (TextView) v;
                CharSequence data = tv.getText();
                String text = String.valueOf(data);
                if (null != editText) {
                    editText.setText(text);
                }
                if (null != btnComplete) {
                    btnComplete.performClick();
                }
            }
        }
    };

    /**
     * A tap on a suggested tag only fills the box and logs a TagBest click; the user still has to
     * press complete.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != v && v instanceof TextView) {
                TextView tv = (TextView) v;
                CharSequence data = tv.getText();
                String text = String.valueOf(data);
                if (null != editText) {
                    editText.setText(text);
                }

                HashMap<String, String> args = new HashMap<>();
                args.put("biz_scene", bizScene);
                AliMediaTrackUtils.clickTrack("Page_TaoAlbumEdit", "TagBest", args);
            }

        }
    };

    /**
     * Reads the index, default text and params from the arguments. It builds the views only the
     * first time the fragment's view is created, then resets the text or hint on every call and
     * attaches the typing watcher that fetches recommendations.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        goBackFromItemSelect = false;
        // The activity must be present here, because its intent supplies both the biz scene and
        // the image name.
        Intent intent = getActivity().getIntent();
        Uri uri = intent.getData();
        Bundle args = getArguments();
        if (args != null) {
            index = args.getInt(TAG_INDEX, -1);
            mDefaultText = args.getString(TAG_TEXT);
            mParams = (TaopaiParams) args.getSerializable("pissaro_taopai_param");
        }
        if (uri != null) {
            bizScene = Uri.decode(uri.getQueryParameter("biz_scene"));
        }

        // contentView is kept after the first call, so a recreated view reuses the same widgets
        // and listeners.
        if (null == contentView) {
            contentView = (RelativeLayout) inflater.inflate(R.layout.taopai_taopai_tag_edit_main, container, false);
            contentView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            flLoadingContainer = (FrameLayout) contentView.findViewById(R.id.loadingView);
            rlTopBar = (RelativeLayout) contentView.findViewById(R.id.rl_top_bar);
            imageName = intent.getStringExtra(LabelGroup.EXTRA_IMAGE_NAME);
            tvRecommend = (TextView) contentView.findViewById(R.id.tv_recommend);
            editText = (EditText) contentView.findViewById(R.id.editText);
            tvTagLenHint = (TextView) contentView.findViewById(R.id.tv_tag_len_hint);
            // 禁止editText状态存储
            editText.setSaveEnabled(false);
            btnComplete = contentView.findViewById(R.id.btn_complete);
            btnCancel = contentView.findViewById(R.id.btn_cancel);
            // Cancel goes through dismiss, which sends a back press to the activity.
            btnCancel.setOnClickListener(v -> dismiss());
            btnComplete.setOnClickListener(this::onComplete);
            allTagContainer = (RecyclerView) contentView.findViewById(R.id.suggest_container);
            rlTopBar = (RelativeLayout) contentView.findViewById(R.id.rl_top_bar);

            if (!initFlag) {
                initFlag = true;

                FlowLayoutManager flowLayoutManager = new FlowLayoutManager();

                // Unipublish scenes get the flow of suggested tags plus a character counter. Every
                // other scene starts with the input-recommendation adapter.
                if (!TextUtils.isEmpty(bizScene) && bizScene.startsWith(PREFIX_UNIPUBLISH)) {
                    if (null == tagRecommendAdapter) {
                        tagRecommendAdapter = new TagRecommendAdapter();
                    }
                    // 新动态发布流程-标签需要字数提示
                    OnionLabel.maxTagLen = 10;
                    allTagContainer.setAdapter(tagRecommendAdapter);
                    tagEditModel.openTagLengthHint = true;
                    if (tagEditModel.openTagLengthHint) {
                        tvTagLenHint.setVisibility(View.VISIBLE);
                        // Initial counter text, "0/10" with the default max.
                        final String d = "0/" + String.valueOf(tagEditModel.maxTagLength);
                        tvTagLenHint.setText(d);
                    }
                } else {
                    if (null == inputRecommendAdapter) {
                        inputRecommendAdapter = new InputRecommendAdapter();
                    }
                    allTagContainer.setAdapter(inputRecommendAdapter);
                }
                allTagContainer.setLayoutManager(flowLayoutManager);
                // 5dp of spacing on each side of every item.
                allTagContainer.addItemDecoration(new SpaceItemDecoration(TPViewUtil.dip2px(getContext(), 5), TPViewUtil.dip2px(getContext(), 5), TPViewUtil.dip2px(getContext(), 5), TPViewUtil.dip2px(getContext(), 5)));
            }
            // Counts as the UI half of the gate only once, when the views are first built.
            toBindObserver.setUiPrepared();
        }

        // Precedence: the passed-in text, then the first server tip as the hint, then a fixed
        // hint.
        if (!TextUtils.isEmpty(mDefaultText)) {
            editText.setText(mDefaultText);
        } else {
            if (tagModel != null && tagModel.anchorTipDOList != null &&
                    tagModel.anchorTipDOList.size() > 0 && !TextUtils.isEmpty(tagModel.anchorTipDOList.get(0).tip)) {
                editText.setHint(tagModel.anchorTipDOList.get(0).tip);
                editText.setText("");
            } else {
                editText.setHint("随便写点什么吧");
                editText.setText("");
            }
        }

        // Typing updates the length counter and fetches server recommendations for the current
        // text.
        editText.addTextChangedListener(new TextWatcher() {
            private long lastTime = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text returns before both the counter update and the request.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                if (null != tvTagLenHint) {
                    final SpannableStringBuilder textHint = getTagLenHintStr();
                    tvTagLenHint.setText(textHint);
                }
                final String key = s.toString();
                // Throttle: a change at 1000 ms sends a request; a change at 1150 ms is skipped
                // because 150 is not over 200; a change at 1250 ms sends again. Skipped keystrokes
                // are not sent later.
                long current = System.currentTimeMillis();
                // 200ms内不重复请求推荐词
                if (lastTime == 0 || (current - lastTime) > 200) {
                    lastTime = current;
                    DataService dataService = DataService.newInstance(getContext());
                    // Any non-null response switches the fragment into goods mode, with the
                    // vertical list, before the rows are replaced.
                    dataService.getRecommendTags(key).subscribe((data, err) -> {
                           if (null != data) {
                               setGoodMode(true);
                               inputRecommendAdapter.setData(data.result);
                               inputRecommendAdapter.notifyDataSetChanged();
                           }
                    });
                }
            }
        });

        return contentView;
    }

    /**
     * Only the first non-null consumer is kept; later calls are ignored. It receives the raw
     * getTags result and error.
     */
    public void setPreFetchDataConsumer(BiConsumer preFetchDataConsumer) {
        if (null == this.preFetchDataConsumer) {
            this.preFetchDataConsumer = preFetchDataConsumer;
        }
    }

    private BiConsumer<TagModel, Object> preFetchDataConsumer;

    /**
     * Always stores the flag, but switches the adapter and layout only once the list and a context
     * exist. Goods mode shows input rows in a vertical list and hides the label; otherwise it
     * shows suggested tags in a flow layout.
     */
    public void setGoodMode(boolean isGoodMode) {
        this.isGoodMode = isGoodMode;
        final Context context = this.getContext();
        if (null != allTagContainer && null != context) {
            if (this.isGoodMode && null != inputRecommendAdapter) {
                tvRecommend.setVisibility(View.GONE);
                allTagContainer.setAdapter(inputRecommendAdapter);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                allTagContainer.setLayoutManager(linearLayoutManager);
            } else if (!this.isGoodMode && null != tagRecommendAdapter) {
                tvRecommend.setVisibility(View.VISIBLE);
                FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
                allTagContainer.setAdapter(tagRecommendAdapter);
                allTagContainer.setLayoutManager(flowLayoutManager);
            }
        }
    }

    /**
     * Resets the input recommendations and the picked item, logs a page view, and in goods mode
     * registers the result receiver and opens an item picker.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Activity context = getActivity();

        // The margin applies only when the top bar sits in a LinearLayout.
        if (isCutOut) {
            // 抠图界面进来时调整顶栏边距
            ViewGroup.LayoutParams layoutParams = rlTopBar.getLayoutParams();
            if (null != layoutParams && layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                params.setMargins(0, TPViewUtil.dip2px(context, 5), 0, 0);
            }
        }

        // Drops the stored list without notifying the adapter.
        if (null != inputRecommendAdapter) {
            inputRecommendAdapter.clearData();
        }
        itemTagJsonObject = null;

        HashMap<String, String> args = new HashMap<>();
        args.put("biz_scene", bizScene);
        AliMediaTrackUtils.exposureTrack("Page_TaoAlbumEdit", "TagPage", args);

        final Context applicationContext = getContext();
        // The picker opens only in goods mode, when not coming back from a pick, and when a
        // context exists.
        if (isGoodMode && !goBackFromItemSelect && null != applicationContext) {
            // A missing param bundle carries no mission id, so it uses the web picker.
            if (null == mParams || TextUtils.isEmpty(mParams.umiMissionId)) { // 使用web商品弹框
                // The receiver is registered before the page opens, so the broadcast result cannot
                // arrive unheard.
                setBroadcastReceiver();
                ItemSelectModel itemSelectModel = new ItemSelectModel();
                // The two listed package names get favourites, footprint and resource tabs. Every
                // other package gets a shop tab with a category filter, backed by a plugin-config
                // API call, plus a resource tab.
                if ("com.taobao.taobao".equals(applicationContext.getPackageName())
                        || "com.taobao.taopai.demo.taobao".equals(applicationContext.getPackageName())) {
                    itemSelectModel.title = "商品标签";
                    itemSelectModel.tabs = new ArrayList<ItemSelectModel.ItemSelectTab>();
                    ItemSelectModel.ItemSelectTab itemSelectTab2 = new ItemSelectModel.ItemSelectTab();
                    itemSelectTab2.name = "收藏";
                    itemSelectTab2.type = "Star";
                    itemSelectTab2.searchBarEnable = "1";
                    itemSelectModel.tabs.add(itemSelectTab2);
                    ItemSelectModel.ItemSelectTab itemSelectTab3 = new ItemSelectModel.ItemSelectTab();
                    itemSelectTab3.name = "足迹";
                    itemSelectTab3.type = "Foot";
                    itemSelectTab3.searchBarEnable = "1";
                    itemSelectModel.tabs.add(itemSelectTab3);
                    ItemSelectModel.ItemSelectTab itemSelectTab4 = new ItemSelectModel.ItemSelectTab();
                    itemSelectTab4.name = "商品库";
                    itemSelectTab4.type = "Resource";
                    itemSelectTab4.searchBarEnable = "1";
                    itemSelectTab4.filterTabs = new ArrayList<ItemSelectModel.FilterTab>();
                    itemSelectModel.tabs.add(itemSelectTab4);
                } else {
                    itemSelectModel.title = "商品锚点";
                    itemSelectModel.tabs = new ArrayList<ItemSelectModel.ItemSelectTab>();

                    // 我的店铺tab
                    ItemSelectModel.ItemSelectTab itemSelectTab1 = new ItemSelectModel.ItemSelectTab();
                    itemSelectTab1.name = "全店宝贝";
                    itemSelectTab1.type = "Shop";
                    itemSelectTab1.searchBarEnable = "1";
                    itemSelectTab1.filterTabs = new ArrayList<ItemSelectModel.FilterTab>();
                    ItemSelectModel.FilterTab filterTab1 = new ItemSelectModel.FilterTab();
                    filterTab1.name = "全部类目";
                    filterTab1.type = "category";
                    filterTab1.value = "";
                    itemSelectTab1.filterTabs.add(filterTab1);
                    // 我的店铺接口
                    itemSelectTab1.filterBusinessModel = new ItemSelectModel.BusinessModel();
                    itemSelectTab1.filterBusinessModel.apiName = "mtop.taobao.wlpublish.plugin.config.get";
                    itemSelectTab1.filterBusinessModel.apiVersion = "1.0";
                    itemSelectTab1.filterBusinessModel.params = new HashMap<>();
                    itemSelectTab1.filterBusinessModel.params.put("pluginCode", "item");

                    itemSelectModel.tabs.add(itemSelectTab1);

                    // 商品库tab
                    ItemSelectModel.ItemSelectTab itemSelectTab2 = new ItemSelectModel.ItemSelectTab();
                    itemSelectTab2.name = "商品库";
                    itemSelectTab2.type = "Resource";
                    itemSelectTab2.searchBarEnable = "1";
                    itemSelectModel.tabs.add(itemSelectTab2);
                }

                // The whole tab model is sent as JSON in the page_input query parameter.
                Uri itemSelectUri = new Uri.Builder()
                        .scheme("http")
                        .authority("h5.m.shop.example")
                        .path("/unipublish/item_select.html")
                        .appendQueryParameter("page_input", JSON.toJSONString(itemSelectModel))
                        .build();
                if (null != context) {
                    // Request code 1; the selection comes back through the local broadcast, not
                    // through onActivityResult.
                    NavSupport.openPageForResult(context, itemSelectUri.toString(), 1);
                }
            } else { // 使用weex选品弹框
                // With a mission id, the picker page from PageUrlConstants is used instead.
                setBroadcastReceiver();
                final Uri uri = Uri.parse(mParams.uri);
                Uri itemUri = Uri.parse(PageUrlConstants.UNIPUBLISH_WEEX_GOODS);
                Uri.Builder builder = itemUri.buildUpon();
                // The encoded query of mParams.uri is copied onto the picker URL as it is, so the
                // picker sees the same parameters.
                final String query = uri.getEncodedQuery();
                builder.encodedQuery(query);
                itemUri = builder.build();
                if (null != context) {
                    NavSupport.openPageForResult(context, itemUri.toString(), 1);
                }
            }
        }
    }

    /**
     * Only the suggested-tag adapter is refreshed; it reads tagModel directly.
     */
    private void refreshTag() {
        if (tagRecommendAdapter != null) {
            tagRecommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Empty text closes the screen without a request or tracking. Otherwise it asks the server to
     * check the text, shows a loading view while waiting, and on a valid result writes the tag
     * through TagManager and closes.
     */
    public void onComplete(View v) {
        String mTagText = String.valueOf(editText.getText());
        if (!TextUtils.isEmpty(mTagText)) {

            final DataService dataService = DataService.newInstance(v.getContext());
            ArrayList<String> titles = new ArrayList<>();
            titles.add(mTagText);
            showLoading();
            // The lambda captures the text read at the tap, so edits made while waiting are not
            // used.
            dataService.getKfc("comment", titles).subscribe(data -> {
                hideLoading();
                if (data.valid) {
                    Tag tag = new Tag();
                    tag.setTagName(mTagText);
                    // A previously picked item links its cover and id to the tag.
                    if (itemTagJsonObject != null) {
                        tag.setCoverUrl(itemTagJsonObject.getString("coverUrl"));
                        tag.setItemId(itemTagJsonObject.getString("itemId"));
                    }
                    // tagManager本身有可能为null
                    if (null == tagManager) {
                        // Returning here leaves the screen open with the keyboard still up.
                        return;
                    }
                    // A non-negative index updates that tag on imageName.
                    if (-1 != index) {
                        // update
                        Log.d("Edit", "updateTag: " + index + " " + tag.getTagName());
                        tag.setIndex(index);
                        tagManager.updateTag(imageName, tag);
                    } else {
                        // add
                        // 默认添加在右边
                        tag.setDirection("right");
                        // A new tag faces right. With arguments, KEY_X and KEY_Y become its real
                        // position (a missing key gives 0); without arguments, it is placed at the
                        // relative centre 0.5, 0.5.
                        Bundle args = getArguments();
                        if (args != null) {
                            float x = args.getInt(KEY_X);
                            float y = args.getInt(KEY_Y);
                            tag.setRealX(x);
                            tag.setRealY(y);
                        } else {
                            tag.setPosX(0.5f);
                            tag.setPosY(0.5f);
                        }
                        Log.d("Edit", "updateTag: " + index + " " + tag.getTagName());
                        tagManager.addTag(null, tag);
                    }
                    hideSoftKeyboard();
                    dismiss();
                } else {
                    // A rejected tag keeps the screen open and shows the server's tip or a default
                    // message.
                    final Context context = getContext();
                    String resultTip = data.resultTip;
                    if (TextUtils.isEmpty(resultTip)) {
                        resultTip = "标签中含有不合法的信息!";
                    }
                    if (null != context) {
                        Toast.makeText(context, resultTip, Toast.LENGTH_LONG).show();
                    }
                }
            }, throwable -> {
                // A failed request shows a network message and hides the loading view.
                final Context context = getContext();
                if (null != context) {
                    Toast.makeText(context, "网络有问题，请稍后再试~", Toast.LENGTH_LONG).show();
                }
                hideLoading();
                String err = String.valueOf(throwable);
            });
        } else {
            dismiss();
            return;
        }
        // Logged as soon as the request starts, whatever the result.
        HashMap<String, String> args = new HashMap<>();
        args.put("biz_scene", bizScene);
        AliMediaTrackUtils.clickTrack("Page_TaoAlbumEdit", "TagDone", args);
    }

    /**
     * Collects the goods list from the params, then, outside unipublish scenes, fetches tag data
     * for the first good's item id. The response fills the data half of the gate and is forwarded
     * to the consumer.
     */
    public void preFetchTagData(TaopaiParams params) {
        // Recreated on each call, so a null params gives an empty list and an empty item id.
        onionSelectGoods = new ArrayList<>(8);
        if (null != params) {
            final String onionGoodsData = params.ugcExtraMap.get(ONION_SELECT_GOODS);
            if (!TextUtils.isEmpty(onionGoodsData)) {
                JSONArray jsonArray = JSON.parseArray(onionGoodsData);
                if (null != jsonArray && jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        Object data = jsonArray.get(i);
                        if (null != data) {
                            // Each non-null array element is parsed again from its JSON text into
                            // an OnionSelectGood.
                            OnionSelectGood good = JSON.parseObject(data.toString(), OnionSelectGood.class);
                            onionSelectGoods.add(good);
                        }
                    }
                }
            }
        }

        // 非unipublish开头的场景才请求tag数据
        if (null != bizScene && !bizScene.startsWith(PREFIX_UNIPUBLISH)) {
            // Without a good that has an item id, an empty item id is sent.
            String itemId = "";
            if (onionSelectGoods.size() > 0 && !TextUtils.isEmpty(onionSelectGoods.get(0).getItemId())) {
                itemId = onionSelectGoods.get(0).getItemId();
            }
            onRequestTagData = true;
            DataService dataService = DataService.newInstance(getContext());
            // Uses the static bizScene as it stands when this is called.
            dataService.getTags(TAG_BIZ_NAME, itemId).subscribe((data, err) -> {
                final String aaa = String.valueOf(data);
                if ( null != data) {
                    tagModel = data;
                    toBindObserver.setDataPrepared();
                } else {
                    onRequestTagData = false;
                    if ( null != err ) {
                        final String errStr = String.valueOf(err);
                    }
                }
                // The consumer receives every response, success or failure.
                if ( null != preFetchDataConsumer) {
                    preFetchDataConsumer.accept(data, err);
                }
            });
        }
    }

    /**
     * Closes through the activity's back handling; a back press stack holding this fragment pops
     * it.
     */
    public void dismiss() {
        final Activity activity = getActivity();
        if ( null != activity) {
            ((FragmentActivity)activity).onBackPressed();
        }
        show(false);
    }

    /**
     * Slides in from the bottom on enter and out to the bottom on exit.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.taopai_pissarro_fragment_in_bottom);
        } else {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.taopai_pissarro_fragment_out_bottom);
        }
    }

    /**
     * Does nothing before the views exist; builds the loading view on first use.
     */
    private void showLoading() {
        if ( null == flLoadingContainer ) {
            return;
        }
        initLoadingView();
        flLoadingContainer.setVisibility(View.VISIBLE);
    }

    private View loadingView;

    /**
     * The view is added to the container once, on the first showLoading.
     */
    private void initLoadingView() {
        if ( null != loadingView ) {
            return;
        }
        TPViewProvider tpViewProvider = new TPViewProvider();
        ViewWrapper vw = tpViewProvider.getLoadingViewWrapper();
        final Context context = getContext();
        if ( null != vw && null != context ) {
            loadingView = vw.getView(context);
        }
        flLoadingContainer.addView(loadingView);
    }

    private void hideLoading() {
        if ( null == flLoadingContainer ) {
            return;
        }
        flLoadingContainer.setVisibility(View.GONE);
    }

    /**
     * Unregisters the picker receiver so it cannot outlive the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearBroadcastReceiver();
    }

    /**
     * Only passes the call on; the picker result is handled by the broadcast receiver.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 确保完全移除当前fragment
     */
    public void newDismiss() {
        Activity activity = getActivity();
        if ( null == activity) {
            return;
        }
        // Removes this exact fragment instead of relying on the back stack.
        // commitAllowingStateLoss lets the removal run even after the activity saved its state,
        // since broadcasts can arrive while the screen is away.
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(this);
        transaction.commitAllowingStateLoss();
        show(false);
    }

    /**
     * At most one picker receiver is kept; the setup methods replace it and clearBroadcastReceiver
     * releases it.
     */
    private BroadcastReceiver lastReceiver = null;
    /**
     * Registers a receiver for one picker result. It stores the picked item, closes the screen if
     * the picker reports a failure, and otherwise puts the item's title into the edit box.
     */
    private void setBroadcastReceiver() {
        final Context context = this.getContext();
        if ( null == context ) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ITEM_SELECT_ACTION_NAME);
        BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receivedContext, Intent intent) {
                MediaModuleTracker.TRACKER.onReceiveItemSelectBroadcast();
                // Unregistering on the first broadcast makes the receiver handle only one result.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                goBackFromItemSelect = true;
                String data = intent.getStringExtra(ITEM_SELECT_DATA);
                // An empty extra leaves any earlier picked item in place.
                if (!TextUtils.isEmpty(data)) {
                    itemTagJsonObject = JSON.parseObject(data);
                }
                if (itemTagJsonObject != null) {

                    // 选品返回结果异常
                    if(itemTagJsonObject.containsKey("result") && !"success".equals(itemTagJsonObject.getString("result"))){
                        // A result key other than "success" removes the fragment.
                        newDismiss();
                        return;
                    }

                    // 有item時自動回填
                    CharSequence title = itemTagJsonObject.getString("title");
                    // Only fills the box; the user still confirms through onComplete, which checks
                    // the text.
                    if ( null != editText && null != title) {
                        editText.setText(title);
                    }
                }
            }
        };
        // The previous receiver is dropped first, so two receivers never handle one result.
        // Failures are reported, not thrown.
        try {
            if ( null != lastReceiver ) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(lastReceiver);
                lastReceiver = null;
            }
            LocalBroadcastManager.getInstance(context).registerReceiver(mBroadcastReceiver, filter);
        } catch (Throwable thr) {
            Trackers.sendError(0, thr);
        }
        // Stored even when registration failed.
        lastReceiver = mBroadcastReceiver;
    }

    /**
     * Same registration as setBroadcastReceiver, but its receiver saves the picked item's title as
     * a tag at once, without the server text check in onComplete, and then removes the fragment.
     */
    private void setNewBroadcastReceiver() {
        final Context context = this.getContext();
        if ( null == context ) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ITEM_SELECT_ACTION_NAME);
        BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receivedContext, Intent intent) {
                MediaModuleTracker.TRACKER.onReceiveItemSelectBroadcast();
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                goBackFromItemSelect = true;
                String data = intent.getStringExtra(ITEM_SELECT_DATA);
                if (!TextUtils.isEmpty(data)) {
                    itemTagJsonObject = JSON.parseObject(data);
                }
                if (itemTagJsonObject != null) {

                    // 选品返回结果异常
                    if(itemTagJsonObject.containsKey("result") && !"success".equals(itemTagJsonObject.getString("result"))){
                        newDismiss();
                        return;
                    }

                    // 有item時自動回填
                    CharSequence title = itemTagJsonObject.getString("title");
                    // Without a title no tag is written, but the keyboard is still hidden and the
                    // fragment removed.
                    if ( null != title) {
                        Tag tag = new Tag();
                        tag.setTagName(title.toString());
                        if (itemTagJsonObject != null) {
                            tag.setCoverUrl(itemTagJsonObject.getString("coverUrl"));
                            tag.setItemId(itemTagJsonObject.getString("itemId"));
                        }
                        // tagManager本身有可能为null
                        if (null == tagManager) {
                            // Returning here skips hiding the keyboard and removing the fragment.
                            return;
                        }
                        if (-1 != index) {
                            // update
                            Log.d("Edit", "updateTag: " + index + " " + tag.getTagName());
                            tag.setIndex(index);
                            tagManager.updateTag(imageName, tag);
                        } else {
                            // add
                            // 默认添加在右边
                            tag.setDirection("right");
                            Bundle args = getArguments();
                            if (args != null) {
                                float x = args.getInt(KEY_X);
                                float y = args.getInt(KEY_Y);
                                tag.setRealX(x);
                                tag.setRealY(y);
                            } else {
                                tag.setPosX(0.5f);
                                tag.setPosY(0.5f);
                            }
                            Log.d("Edit", "updateTag: " + index + " " + tag.getTagName());
                            tagManager.addTag(null, tag);
                        }
                    }
                    hideSoftKeyboard();
                    newDismiss();
                }
            }
        };
        try {
            if ( null != lastReceiver ) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(lastReceiver);
                lastReceiver = null;
            }
            LocalBroadcastManager.getInstance(context).registerReceiver(mBroadcastReceiver, filter);
        } catch (Throwable thr) {
            Trackers.sendError(0, thr);
        }
        lastReceiver = mBroadcastReceiver;
    }

    /**
     * Needs a context; if the fragment is already detached, the receiver stays registered.
     */
    private void clearBroadcastReceiver() {
        final Context context = this.getContext();
        if ( null != context && null != lastReceiver ) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(lastReceiver);
            lastReceiver = null;
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyboard() {
        final Context context = this.getContext();
        if ( null == context || null == contentView) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if ( null != imm) {
            // Uses the root view's window token, so it works whichever child has focus.
            imm.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
        }
    }

    /**
     * Shows tagModel's suggestion texts as single-line chips built in code.
     */
    private class TagRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView btn = new TextView(getContext());
            btn.setLines(1);
            btn.setGravity(Gravity.CENTER);
            int paddingPx = TPViewUtil.dip2px(getContext(), 10);
            // With 10dp as P pixels, the padding is P on the sides and P/2 on top and bottom.
            btn.setPadding(paddingPx, paddingPx / 2, paddingPx, paddingPx / 2);
            btn.setTextColor(Color.BLACK);
            btn.setBackgroundResource(R.drawable.taopai_onion_tag_edit_bg);

            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            RecyclerView.LayoutParams lpTag = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            btn.setLayoutParams(lpTag);
            return new RecyclerView.ViewHolder(btn) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView textView = (TextView) holder.itemView;
            // Positions beyond the current list, or items with empty text, leave the holder
            // unchanged.
            if (textView != null && tagModel != null && tagModel.anchorTextDOList != null && tagModel.anchorTextDOList.size() > position) {
                String content = tagModel.anchorTextDOList.get(position).text;
                if (!TextUtils.isEmpty(content)) {
                    textView.setText(content);
                    textView.setOnClickListener(itemClickListener);
                }
            }
        }

        @Override
        public int getItemCount() {
            // The count follows tagModel, so a refresh after the data arrives shows the new items.
            return tagModel != null && tagModel.anchorTextDOList != null ? tagModel.anchorTextDOList.size() : 0;
        }
    }

    /**
     * Holds the server's recommendations for the typed text as inflated rows.
     */
    private class InputRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<String> tags;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RelativeLayout container = null;
            final Context context = getContext();
            if ( null != context) {
                final LayoutInflater inflater = LayoutInflater.from(context);
                if ( null != inflater) {
                    // Inflated without a parent, so the layout's root params are not applied.
                    container = (RelativeLayout) inflater.inflate(R.layout.unipublish_input_recommend_item, null);
                }
            }
            if ( null != container) {
                return new RecyclerView.ViewHolder(container) { };
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Returns early when no list is stored.
            if (null == tags || position > tags.size()) {
                return;
            }
            final String data = tags.get(position);
            RelativeLayout container = (RelativeLayout) holder.itemView;
            TextView title = (TextView) container.findViewById(R.id.tv_title);
            // A tap on a row submits it through inputItemClickListener.
            title.setOnClickListener(inputItemClickListener);
            title.setText(data);
        }

        @Override
        public int getItemCount() {
            if (null == tags) {
                return 0;
            }
            return tags.size();
        }

        /**
         * Keeps the caller's list itself; the caller must call notifyDataSetChanged.
         */
        public void setData(ArrayList<String> tags) {
            this.tags = tags;
        }

        /**
         * Does not notify the adapter; rows already shown stay until the next refresh.
         */
        public void clearData() {
            tags = null;
        }
    }
}
