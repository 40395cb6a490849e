/*
 * Lets the user type a text label for an image, suggests labels, and on confirmation checks the
 * text remotely before adding it as a Tag to the module group under the image name.
 * preFetchTagData fetches preset tags ahead of time, and ToBindObserver applies them only once
 * both that data and the inflated views exist. While the user types, a throttled text watcher
 * requests input suggestions and switches the list to show them vertically. In goods mode the view
 * opens an item-selection page, and its result comes back through a local broadcast that fills the
 * text and supplies the item's cover and id for the tag. The static bizScene decides which
 * suggestion list is shown first and whether preset tags are fetched at all.
 */
package com.taobao.taopai.container.image.impl.module.tag;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.taobao.taopai.business.image.edit.tag.FlowLayoutManager;
import com.taobao.taopai.business.image.edit.tag.LabelGroup;
import com.taobao.taopai.business.image.edit.tag.OnionLabel;
import com.taobao.taopai.business.image.edit.tag.Tag;
import com.taobao.taopai.business.media.AliMediaTrackUtils;
import com.taobao.taopai.business.pagemodel.ItemSelectModel;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.tag.TagModel;
import com.taobao.taopai.business.unipublish.goodselect.OnionSelectGood;
import com.taobao.taopai.business.ut.MediaModuleTracker;
import com.taobao.taopai.business.ut.Trackers;
import com.taobao.taopai.business.util.TPViewProvider;
import com.taobao.taopai.business.util.ViewWrapper;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.container.plugin.PluginCompat;
import com.taobao.taopai.embed.NavSupport;
import com.taobao.taopai.utils.TPViewUtil;

import io.reactivex.functions.BiConsumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class TagPanelFragment extends CustomFragment<TagPanelModule> {

  /**
   * Static, so shared by every instance; onCreateView overwrites it from the launching intent's
   * biz_scene query parameter. A value starting with PREFIX_UNIPUBLISH selects the preset-tag list
   * with a length hint, and makes preFetchTagData skip the tag request.
   */
  public static String bizScene = "";

  /**
   * Action of the local broadcast carrying the item-selection result; only the receiver built in
   * setBroadcastReceiver listens for it.
   */
  public static final String BROADCAST_ITEM_SELECT_ACTION_NAME = "broadcast_item_select_action_name";

  /**
   * Extra holding that result as a JSON string, read for the "result", "title", "coverUrl" and
   * "itemId" keys.
   */
  public static final String ITEM_SELECT_DATA = "item_select_data";

  /**
   * Key into TaopaiParams.ugcExtraMap whose value is a JSON array of selected goods, parsed in
   * preFetchTagData.
   */
  private static final String ONION_SELECT_GOODS = "onion_select_goods";

  public static final String TAG_TEXT = "text";

  public static final String TAG_GOOD_MODE = "good_mode";

  /**
   * Request code for the item-selection page; the selection itself arrives through the broadcast,
   * not through onActivityResult.
   */
  private static final int ITEM_SELECT_CODE = 1;

  public static final String TAG = "TagPanelFragment";

  public static final String PREFIX_UNIPUBLISH = "unipublish_";

  /**
   * Static flag; when true, onViewCreated gives the top bar a 5dp top margin, but only if its
   * layout params are LinearLayout ones.
   */
  public static boolean isCutOut = false;

  /**
   * Biz name sent with both the tag fetch and the text validation request.
   */
  private String TAG_BIZ_NAME = "comment";

  private RecyclerView allTagContainer;

  private EditText editText;

  private View mView;
  private RelativeLayout contentView;

  private ToBindObserver toBindObserver = new ToBindObserver();

  private RelativeLayout rlTopBar;

  private String imageName;

  private View btnComplete;
  private View btnCancel;

  private TagModel tagModel;

  /**
   * Comes from the arguments or from setGoodMode; when true at onViewCreated it opens the
   * item-selection page.
   */
  private boolean isGoodMode = false;

  /**
   * Reset in onCreateView and set by the broadcast receiver, so onViewCreated does not reopen the
   * selection page for a view rebuilt after returning from it.
   */
  private boolean goBackFromItemSelect = false;

  /**
   * Parsed broadcast payload. It is cleared in onViewCreated, and if present when the tag is
   * completed its coverUrl and itemId are copied onto the tag.
   */
  private JSONObject itemTagJsonObject;

  private boolean mIsShow = false;
  /**
   * When non-empty it fills the input field and stops ToBindObserver from replacing the hint.
   */
  private String mDefaultText = "";

  /**
   * Makes the adapter, layout manager and 5dp decoration setup run once per instance, so
   * decorations do not stack when views are inflated again.
   */
  private boolean initFlag = false;

  private ArrayList<OnionSelectGood> onionSelectGoods;

  private TagRecommendAdapter tagRecommendAdapter = new TagRecommendAdapter();

  private InputRecommendAdapter inputRecommendAdapter = new InputRecommendAdapter();
  /**
   * Receives the result of the tag fetch, including failures; setPreFetchDataConsumer accepts only
   * the first non-null value.
   */
  private BiConsumer<TagModel, Object> preFetchDataConsumer;

  /**
   * Set true when a tag request starts, and false when it returns without a model.
   */
  private boolean onRequestTagData;

  public boolean isShow() {
    return mIsShow;
  }

  public void show(boolean show) {
    this.mIsShow = show;
  }

  private TextView tvRecommend;
  private FrameLayout flLoadingContainer;
  private View loadingView;

  /**
   * maxTagLength drives the "count/max" hint; onCreateView forces openTagLengthHint on in the
   * unipublish scene.
   */
  private TagEditModel tagEditModel = new TagEditModel();
  private TextView tvTagLenHint;

  /**
   * Tapping an input suggestion copies its text into the field and then clicks the complete
   * button, so the suggestion is validated and saved in one step.
   */
  private View.OnClickListener inputItemClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View view) {
      if (view != null && view instanceof TextView) {
        CharSequence charSequence = ((TextView) view).getText();
        String s = String.valueOf(charSequence);
        if (editText != null) {
          editText.setText(s);
        }
        if (btnComplete != null) {
          btnComplete.performClick();
        }
      }
    }
  };

  private BroadcastReceiver lastReceiver = null;

  /**
   * Tapping a preset tag only fills the field and records a click; the user still has to confirm
   * with the complete button.
   */
  private View.OnClickListener itemClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View view) {
      if (view != null && view instanceof TextView) {
        CharSequence charSequence = ((TextView) view).getText();
        String s = String.valueOf(charSequence);
        if (editText != null) {
          editText.setText(s);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("biz_scene", bizScene);
        AliMediaTrackUtils.clickTrack("Page_TaoAlbumEdit", "TagBest", map);
      }
    }
  };

  /**
   * Builds "length/max" from the field. For example, 12 characters with max 10 gives "12/10" with
   * "12" in red, while 8 characters gives plain "8/10". Returns an empty builder when the field or
   * model is missing or the max is negative.
   */
  private SpannableStringBuilder getTagLenHintStr() {
    if (editText != null && tagEditModel != null && tagEditModel.maxTagLength >= 0) {
      Editable editable = editText.getText();
      int length = editable.length();
      SpannableStringBuilder ssb = new SpannableStringBuilder();
      ssb.append(String.valueOf(length));
      // cnt marks the end of the count digits, so the red span covers only the count and not
      // "/max".
      int cnt = ssb.length();
      ssb.append("/");
      ssb.append(String.valueOf(tagEditModel.maxTagLength));
      if (length > tagEditModel.maxTagLength) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
        ssb.setSpan(colorSpan, 0, cnt, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      }
      return ssb;
    }

    return new SpannableStringBuilder("");
  }

  public static class TagEditModel implements Serializable {
    /**
     * 是否开启标签字数提醒
     */
    public boolean openTagLengthHint = true;
    /**
     * 标签文本最大长度
     */
    public int maxTagLength = 10;
  }

  /**
   * Reads the arguments and biz scene on every call, but inflates and wires views only while
   * contentView is null, so a later call reuses the same tree. It then chooses the text or hint
   * and attaches a throttled watcher. The watcher is attached on each call.
   */
  @Nullable
  @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Cleared so onViewCreated may open the item-selection page again, unless a selection
    // broadcast arrives first.
    goBackFromItemSelect = false;

    Intent intent = getActivity().getIntent();
    Uri intentUri = intent.getData();
    Bundle argsData = getArguments();

    if (argsData != null) {
      mDefaultText = argsData.getString(TAG_TEXT);
      isGoodMode = argsData.getBoolean(TAG_GOOD_MODE);
    }
    if (intentUri != null) {
      bizScene = Uri.decode(intentUri.getQueryParameter("biz_scene"));
    }

    if (contentView == null) {
      contentView = (RelativeLayout) inflater.inflate(R.layout.taopai_taopai_tag_edit_main, container, false);
      contentView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
      flLoadingContainer = contentView.findViewById(R.id.loadingView);
      rlTopBar = contentView.findViewById(R.id.rl_top_bar);
      imageName = intent.getStringExtra(LabelGroup.EXTRA_IMAGE_NAME);

      tvRecommend = contentView.findViewById(R.id.tv_recommend);
      editText = contentView.findViewById(R.id.editText);
      tvTagLenHint = contentView.findViewById(R.id.tv_tag_len_hint);
      // Stops the framework restoring the old text, so only the default text or the clearing below
      // decides what the field holds.
      editText.setSaveEnabled(false);
      btnComplete = contentView.findViewById(R.id.btn_complete);
      btnCancel = contentView.findViewById(R.id.btn_cancel);
      btnCancel.setOnClickListener(view -> dismiss());
      btnComplete.setOnClickListener(this::onComplete);
      allTagContainer = contentView.findViewById(R.id.suggest_container);
      rlTopBar = contentView.findViewById(R.id.rl_top_bar);
      if (!initFlag) {
        initFlag = true;
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();

        // Unipublish scene: preset tags in a flow layout plus a length hint. Any other scene
        // starts with the input-suggestion adapter.
        if (!TextUtils.isEmpty(bizScene) && bizScene.startsWith(PREFIX_UNIPUBLISH)) {
          if (tagRecommendAdapter == null) {
            tagRecommendAdapter = new TagRecommendAdapter();
          }
          OnionLabel.maxTagLen = 10;
          allTagContainer.setAdapter(tagRecommendAdapter);
          // 展示标签提示文本
          tagEditModel.openTagLengthHint = true;
          // Sets the initial "0/10" here because the watcher returns early on empty text and never
          // writes a zero count.
          if (tagEditModel.openTagLengthHint) {
            tvTagLenHint.setVisibility(View.VISIBLE);
            // 默认初始化文本
            String hint = "0/" + String.valueOf(tagEditModel.maxTagLength);
            tvTagLenHint.setText(hint);
          }
        } else {
          if (inputRecommendAdapter == null) {
            inputRecommendAdapter = new InputRecommendAdapter();
          }
          allTagContainer.setAdapter(inputRecommendAdapter);
        }

        allTagContainer.setLayoutManager(flowLayoutManager);
        allTagContainer.addItemDecoration(new SpaceItemDecoration(TPViewUtil.dip2px(getContext(), 5), TPViewUtil.dip2px(getContext(), 5), TPViewUtil.dip2px(getContext(), 5), TPViewUtil.dip2px(getContext(), 5)));
      }

      // Marks the views ready; if tag data has already arrived, check() applies it now, otherwise
      // setDataPrepared will.
      toBindObserver.setUiPrepared();
    }

    // Precedence: the argument text first, else the first anchor tip as the hint, else a fixed
    // default hint. The field is emptied in every case except the first.
    if (!TextUtils.isEmpty(mDefaultText)) {
      editText.setText(mDefaultText);
    } else {
      if (tagModel != null) {
        ArrayList<TagModel.AnchorTipDO> anchorTipDOList = tagModel.anchorTipDOList;

        if (anchorTipDOList != null && anchorTipDOList.size() > 0) {
          String tip = null;
          if (!TextUtils.isEmpty(tagModel.anchorTipDOList.get(0).tip)) {
            tip = tagModel.anchorTipDOList.get(0).tip;
            editText.setHint(tip);
            editText.setText("");
          } else {
            editText.setHint("随便写点什么吧");
            editText.setText("");
          }
        } else {
          editText.setHint("随便写点什么吧");
          editText.setText("");
        }
      } else {
        editText.setHint("随便写点什么吧");
        editText.setText("");
      }
    }

    editText.addTextChangedListener(new TextWatcher() {
      private long lastTime;

      {
        lastTime = 0L;
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void afterTextChanged(Editable s) {
        // Empty text returns at once, so clearing the field leaves the hint and the suggestion
        // list as they were and sends no request.
        if (TextUtils.isEmpty(s)) return;
        if (tvTagLenHint != null) {
          tvTagLenHint.setText(getTagLenHintStr());
        }
        String query = s.toString();

        long curTime = System.currentTimeMillis();

        // 200 ms 内触发一次
        if (lastTime == 0 || curTime - lastTime > 200) {
          lastTime = curTime;

          DataService dataService = DataService.newInstance(getContext());
          // Any non-null result switches to good mode, which swaps in the vertical
          // input-suggestion list and hides the header, then replaces the list's data.
          dataService.getRecommendTags(query).subscribe((model, throwable) -> {

            if (model != null) {
              setGoodMode(true);
              inputRecommendAdapter.setData(model.result);
              inputRecommendAdapter.notifyDataSetChanged();
            }
          });
        }
      }
    });
    return contentView;
  }

  /**
   * Focus is requested 200 ms later on the root view, which lets the back-key listener set in
   * onViewCreated receive key events.
   */
  @Override public void onResume() {
    super.onResume();
    if (mView != null) {
      Handler handler = new Handler();
      handler.postDelayed(new Runnable() {
        @Override public void run() {
          mView.setFocusableInTouchMode(true);
          mView.requestFocus();
        }
      }, 200);
    }
  }

  /**
   * Gives up the focus taken in onResume, so the root view stops handling keys while paused.
   */
  @Override public void onPause() {
    super.onPause();
    if (mView != null) {
      mView.setFocusableInTouchMode(false);
      mView.clearFocus();
    }
  }

  /**
   * Holds a plain string list. setData swaps the reference without notifying, so callers must call
   * notifyDataSetChanged themselves.
   */
  private class InputRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<String> tags;

    /**
     * Returns a null holder when the fragment has no context, because the item layout cannot be
     * inflated without one.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Context context = getContext();
      RelativeLayout view = null;
      if (context != null) {
        view = (RelativeLayout) LayoutInflater.from(context)
                                              .inflate(R.layout.unipublish_input_recommend_item, null);
      }
      RecyclerView.ViewHolder itemViewHolder = null;
      if (view != null) {
        itemViewHolder = new RecyclerView.ViewHolder(view) {

        };
      }
      return itemViewHolder;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      if (tags == null || position > tags.size()) {
        return;
      }
      String data = tags.get(position);
      RelativeLayout convertView = (RelativeLayout) holder.itemView;
      TextView tvTitle = convertView.findViewById(R.id.tv_title);
      tvTitle.setOnClickListener(inputItemClickListener);
      tvTitle.setText(data);
    }

    @Override public int getItemCount() {
      return tags == null ?
        0 :
        tags.size();
    }

    public void setData(ArrayList<String> tags) {
      this.tags = tags;
    }

    public void clearData() {
      this.tags = null;
    }
  }

  /**
   * Binds straight from tagModel.anchorTextDOList, so replacing tagModel and calling refreshTag is
   * enough to refresh it.
   */
  private class TagRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

      // Each item is a single-line centered TextView with 10dp side padding and half that, 5dp,
      // top and bottom.
      TextView btn = new TextView(getContext());
      btn.setLines(1);
      btn.setGravity(Gravity.CENTER);
      int padding = TPViewUtil.dip2px(getContext(), 10);
      btn.setPadding(padding, padding / 2, padding, padding / 2);
      btn.setTextColor(Color.BLACK);
      btn.setBackgroundResource(R.drawable.taopai_onion_tag_edit_bg);
      TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

      RecyclerView.LayoutParams lpTag = new RecyclerView.LayoutParams(
        RecyclerView.LayoutParams.WRAP_CONTENT,
        RecyclerView.LayoutParams.WRAP_CONTENT);
      btn.setLayoutParams(lpTag);
      return new RecyclerView.ViewHolder(btn) {
      };
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      TextView tvTag = (TextView) holder.itemView;
      // Skips positions past the current anchor text list, because tagModel can be replaced
      // between layout passes.
      if (tvTag == null || tagModel == null || tagModel.anchorTextDOList == null
        || tagModel.anchorTextDOList.size() <= position) {
        return;
      }

      String tag = tagModel.anchorTextDOList.get(position).text;
      if (!TextUtils.isEmpty(tag)) {
        tvTag.setText(tag);
        tvTag.setOnClickListener(itemClickListener);
      }
    }

    @Override public int getItemCount() {
      return tagModel == null || tagModel.anchorTextDOList == null ?
        0 :
        tagModel.anchorTextDOList.size();
    }
  }

  /**
   * Only the first non-null consumer is kept; later calls are ignored, and a null argument leaves
   * the slot open.
   */
  public void setPreFetchDataConsumer(BiConsumer consumer) {
    if (preFetchDataConsumer == null) {
      this.preFetchDataConsumer = consumer;
    }
  }

  /**
   * Stores the flag even when there is no view or context. true shows input suggestions in a
   * vertical LinearLayoutManager with the header hidden; false shows preset tags in a flow layout
   * with the header visible.
   */
  public void setGoodMode(boolean goodMode) {
    isGoodMode = goodMode;
    Context context = getContext();
    if (allTagContainer != null && context != null) {
      if (isGoodMode && inputRecommendAdapter != null) {
        tvRecommend.setVisibility(View.GONE);
        allTagContainer.setAdapter(inputRecommendAdapter);
        LinearLayoutManager lineLayoutManager = new LinearLayoutManager(context);
        lineLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        allTagContainer.setLayoutManager(lineLayoutManager);
      } else if (!isGoodMode && tagRecommendAdapter != null) {
        tvRecommend.setVisibility(View.VISIBLE);
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        allTagContainer.setAdapter(tagRecommendAdapter);
        allTagContainer.setLayoutManager(flowLayoutManager);
      }
    }
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mView = view;
    // Back closes the panel on key-up; it only reaches this view while onResume's focus request
    // holds.
    view.setOnKeyListener(new View.OnKeyListener() {
      @Override public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
          dismiss();
          return true;
        }
        return false;
      }
    });

    Activity activity = getActivity();
    if (isCutOut) {
      ViewGroup.LayoutParams params = rlTopBar.getLayoutParams();
      if (params != null && params instanceof LinearLayout.LayoutParams) {
        ((LinearLayout.LayoutParams) params).setMargins(0, TPViewUtil.dip2px(activity, 5), 0, 0);
      }
    }
    // Drops input suggestions from a previous showing so the list starts empty.
    if (inputRecommendAdapter != null) {
      inputRecommendAdapter.clearData();
    }

    // The receiver is registered before the selection page opens, and the previous item is cleared
    // so a new tag does not carry an old cover or id.
    setBroadcastReceiver();
    itemTagJsonObject = null;

    HashMap<String, String> map = new HashMap<>();
    map.put("biz_scene", bizScene);
    AliMediaTrackUtils.exposureTrack("Page_TaoAlbumEdit", "TagPage", map);
    Context context = getContext();
    // Opens item selection only in goods mode, when not returning from a selection, and while
    // attached.
    if (isGoodMode && !goBackFromItemSelect && context != null) {
      ItemSelectModel itemSelectModel = new ItemSelectModel();
      // The app package name picks the tab set: for the two listed packages, three tabs of types
      // Resource, Star and Foot. Otherwise a Shop tab with a category filter and a config API,
      // plus a Resource tab.
      if ("com.taobao.taobao".equals(context.getPackageName()) || "com.taobao.taopai.demo.taobao".equals(context.getPackageName())) {
        itemSelectModel.title = "商品标签";
        itemSelectModel.tabs = new ArrayList<>();

        ItemSelectModel.ItemSelectTab tab = new ItemSelectModel.ItemSelectTab();
        tab.name = "商品库";
        tab.type = "Resource";
        tab.searchBarEnable = "1";
        tab.filterTabs = new ArrayList<>();

        itemSelectModel.tabs.add(tab);

        tab = new ItemSelectModel.ItemSelectTab();
        tab.name = "收藏";
        tab.type = "Star";
        tab.searchBarEnable = "1";

        itemSelectModel.tabs.add(tab);

        tab = new ItemSelectModel.ItemSelectTab();
        tab.name = "足迹";
        tab.type = "Foot";
        tab.searchBarEnable = "1";

        itemSelectModel.tabs.add(tab);
      } else {
        itemSelectModel.title = "商品锚点";
        itemSelectModel.tabs = new ArrayList<>();

        ItemSelectModel.ItemSelectTab tab = new ItemSelectModel.ItemSelectTab();
        tab.name = "全店宝贝";
        tab.type = "Shop";
        tab.searchBarEnable = "1";
        tab.filterTabs = new ArrayList<>();

        ItemSelectModel.FilterTab filterTab = new ItemSelectModel.FilterTab();
        filterTab.name = "全部类目";
        filterTab.type = "category";
        filterTab.value = "";
        tab.filterTabs.add(filterTab);

        tab.filterBusinessModel = new ItemSelectModel.BusinessModel();
        tab.filterBusinessModel.apiName = "mtop.taobao.wlpublish.plugin.config.get";
        tab.filterBusinessModel.apiVersion = "1.0";
        tab.filterBusinessModel.params = new HashMap<>();
        tab.filterBusinessModel.params.put("pluginCode", "item");

        itemSelectModel.tabs.add(tab);

        tab = new ItemSelectModel.ItemSelectTab();
        tab.name = "商品库";
        tab.type = "Resource";
        tab.searchBarEnable = "1";

        itemSelectModel.tabs.add(tab);
      }

      // The model is serialized with fastjson into the page_input query parameter and opened for
      // result; the choice returns through the BROADCAST_ITEM_SELECT_ACTION_NAME broadcast.
      Uri uri = new Uri.Builder().scheme("http")
          .authority("h5.m.taobao.com")
          .path("/unipublish/item_select.html")
          .appendQueryParameter("page_input", JSON.toJSONString(itemSelectModel))
          .build();

      if (activity != null) {
        NavSupport.openPageForResult(activity, uri.toString(), ITEM_SELECT_CODE);
      }
    }
  }

  private void refreshTag() {

    if (tagRecommendAdapter != null) {
      tagRecommendAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Runs check() whenever either flag is set, so views and data can become ready in either order.
   * Each later set repeats the binding.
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
      if (uiPrepared && dataPrepared) {

        // The header shows only when there are preset tags; INVISIBLE keeps its space in the
        // layout.
        if (tagModel != null && tagModel.anchorTextDOList != null && tagModel.anchorTextDOList.size() > 0
          && tvRecommend != null) {
          tvRecommend.setVisibility(View.VISIBLE);
        } else {
          tvRecommend.setVisibility(View.INVISIBLE);
        }

        if (tagModel != null) {

          // The hint is taken only when exactly one tip exists. The early return when default text
          // is present also skips the refreshTag call below.
          if (tagModel.anchorTipDOList != null && tagModel.anchorTipDOList.size() == 1) {
            String tip = tagModel.anchorTipDOList.get(0).tip;
            if (!TextUtils.isEmpty(mDefaultText)) return;  //有默认文字 不显示提示语
            if (!TextUtils.isEmpty(tip)) {
              editText.setHint(tip);
            }
          }

          if (tagModel.anchorTextDOList != null && tagModel.anchorTextDOList.size() > 0) {
            refreshTag();
          }
        }
      }
    }
  }

  /**
   * Empty text just closes the panel. Otherwise the text is sent as a single keyword for
   * validation behind a loading view. A valid result becomes a Tag stored under imageName before
   * the panel closes; a rejected one shows the server tip or a default message. The TagDone click
   * is tracked at once, before any result arrives.
   */
  public void onComplete(View view) {
    String tagText = String.valueOf(editText.getText());
    if (TextUtils.isEmpty(tagText)) {
      dismiss();
      return;
    }
    DataService dataService = DataService.newInstance(view.getContext());
    ArrayList<String> keywords = new ArrayList<>();
    keywords.add(tagText);
    showLoading();

    dataService.getKfc(TAG_BIZ_NAME, keywords).subscribe(model -> {
      hideLoading();
      boolean valid = model.valid;
      if (valid) {

        Tag tag = new Tag();
        tag.setTagName(tagText);

        // Only set while a selected item from the broadcast is pending, so plain text tags carry
        // no cover or item id.
        if (itemTagJsonObject != null) {
          String coverUrl = itemTagJsonObject.getString("coverUrl");
          String itemId = itemTagJsonObject.getString("itemId");

          tag.setCoverUrl(coverUrl);
          tag.setItemId(itemId);
        }

        // imageName comes from the activity intent extra, so the tag is added to or updated for
        // that image in the module group.
        getModule().getModuleGroup().addorUpdateTag(imageName, tag);

        hideSoftKeyboard();

        dismiss();

      } else {
        Context context = getContext();
        String tip = model.resultTip;
        if (TextUtils.isEmpty(tip)) {
          tip = "标签中含有不合法的信息!";
        }
        if (context != null) {
          Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
        }
      }
    }, throwable -> {
      Context context = getContext();
      if (context != null) {
        Toast.makeText(context, "网络有问题，请稍后再试~", Toast.LENGTH_LONG).show();
      }
      hideLoading();
      String err = String.valueOf(throwable);
    });

    HashMap<String, String> map = new HashMap<>();
    map.put("biz_scene", bizScene);
    AliMediaTrackUtils.clickTrack("Page_TaoAlbumEdit", "TagDone", map);
  }

  /**
   * Parses the goods chosen earlier; the first one's item id, or "" if there is none, is sent with
   * the tag request. The request is skipped when bizScene is null or starts with the unipublish
   * prefix, and then the consumer is never called. On success tagModel is stored and marked ready
   * for ToBindObserver.
   */
  public void preFetchTagData(TaopaiParams taopaiParams) {
    // Rebuilt on each call, so goods from earlier calls do not accumulate.
    onionSelectGoods = new ArrayList<>(8);
    //解析模板选中的商品
    if (taopaiParams != null) {
      String onionSelectGoodsStr = taopaiParams.ugcExtraMap.get(ONION_SELECT_GOODS);
      if (!TextUtils.isEmpty(onionSelectGoodsStr)) {
        JSONArray jsonArray = JSON.parseArray(onionSelectGoodsStr);
        if (jsonArray != null && jsonArray.size() > 0) {
          for (int i = 0; i < jsonArray.size(); i++) {
            Object json = jsonArray.get(i);
            if (json != null) {
              OnionSelectGood onionSelectGood = JSON.parseObject(json.toString(), OnionSelectGood.class);
              onionSelectGoods.add(onionSelectGood);
            }
          }
        }
      }
    }

    if (bizScene != null && !bizScene.startsWith(PREFIX_UNIPUBLISH)) {
      String mainItemId = "";
      if (onionSelectGoods.size() > 0 && !TextUtils.isEmpty(onionSelectGoods.get(0).getItemId())) {
        mainItemId = onionSelectGoods.get(0).getItemId();
      }

      onRequestTagData = true;
      DataService.newInstance(getContext()).getTags(TAG_BIZ_NAME, mainItemId).subscribe((model, throwable) -> {
        String err = String.valueOf(model);
        if (model != null) {
          tagModel = model;
          toBindObserver.setDataPrepared();
        } else {
          onRequestTagData = false;
          if (throwable != null) {
            err = String.valueOf(throwable);
          }
        }
        // Called for both success and failure, with whichever of model and throwable is set.
        if (preFetchDataConsumer != null) {
          preFetchDataConsumer.accept(model, throwable);
        }
      });
    }
  }

  /**
   * Closes through the session's plugin by the "Tag" panel name rather than by removing the
   * fragment; newDismiss does the same.
   */
  @Override public void dismiss() {
    new PluginCompat(getModule().getSession()).closeImagePanelModule("Tag");
  }

  private void showLoading() {
    if (flLoadingContainer == null) {
      return;
    }
    // The loading view is created on first use only; later calls just show the container again.
    initLoadingView();
    flLoadingContainer.setVisibility(View.VISIBLE);
  }

  private void initLoadingView() {
    if (loadingView != null) {
      return;
    }
    TPViewProvider provider = new TPViewProvider();
    ViewWrapper viewWrapper = provider.getLoadingViewWrapper();
    Context context = getContext();
    if (viewWrapper != null && context != null) {
      loadingView = viewWrapper.getView(context);
    }
    flLoadingContainer.addView(loadingView);
  }

  private void hideLoading() {
    if (flLoadingContainer == null) {
      return;
    }
    flLoadingContainer.setVisibility(View.GONE);
  }

  /**
   * Unregisters the receiver so selection broadcasts are not handled once the view is gone.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();

    clearBroadcastReceiver();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  public void newDismiss() {
    new PluginCompat(getModule().getSession()).closeImagePanelModule("Tag");
  }

  /**
   * The receiver is one-shot: it unregisters itself on first delivery. Any earlier receiver is
   * removed first, so at most one is registered at a time. lastReceiver is recorded even if
   * registration threw.
   */
  private void setBroadcastReceiver() {
    Context context = getContext();
    if (context == null) {
      return;
    }
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(BROADCAST_ITEM_SELECT_ACTION_NAME);

    BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override public void onReceive(Context receiverContext, Intent intent) {
        MediaModuleTracker.TRACKER.onReceiveItemSelectBroadcast();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        // Set before parsing, so a view rebuilt after this point does not reopen the selection
        // page.
        goBackFromItemSelect = true;
        // 创建含有JSON数据信息的对象

        String jsonObjectStr = intent.getStringExtra(ITEM_SELECT_DATA);

        if (!TextUtils.isEmpty(jsonObjectStr)) {
          itemTagJsonObject = JSON.parseObject(jsonObjectStr);
        }

        // A "result" key with any value other than "success" closes the panel. Otherwise the title
        // fills the field, which also triggers the text watcher.
        if (itemTagJsonObject != null) {
          //如果返回的result不等于success 那么直接将界面弹掉
          if (itemTagJsonObject.containsKey("result")) {
            String resultCode = itemTagJsonObject.getString("result");
            if (!"success".equals(resultCode)) {
              newDismiss();
              return;
            }
          }

          String data = itemTagJsonObject.getString("title");

          if (editText != null && data != null) {
            editText.setText(data);
          }
        }
      }
    };

    try {
      if (lastReceiver != null) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(lastReceiver);
        lastReceiver = null;
      }
      LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    } catch (Throwable throwable) {
      Trackers.sendError(0, throwable);
    }
    lastReceiver = receiver;
  }

  /**
   * Counterpart of setBroadcastReceiver; it does nothing without a context, leaving lastReceiver
   * as it is.
   */
  private void clearBroadcastReceiver() {
    Context context = getContext();
    if (context == null) {
      return;
    }
    if (lastReceiver != null) {
      LocalBroadcastManager.getInstance(context).unregisterReceiver(lastReceiver);
      lastReceiver = null;
    }
  }

  /**
   * Uses contentView's window token, so the keyboard is hidden only while the content tree is
   * attached.
   */
  private void hideSoftKeyboard() {
    Context context = getContext();
    if (context == null || contentView == null) {
      return;
    }
    InputMethodManager m = (InputMethodManager) context
      .getSystemService(Context.INPUT_METHOD_SERVICE);
    if (m != null) {
      m.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
    }
  }
}
