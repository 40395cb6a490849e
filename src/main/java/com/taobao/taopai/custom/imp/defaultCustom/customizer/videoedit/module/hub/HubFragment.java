/*
 * Builds the video editor's hub screen: a preview, a bottom row of tool buttons read from a JSON
 * group config, and two top bars, one for preview and one for editing. onViewCreated takes the
 * params and editor session from the module, then initData fills the group maps, initView builds
 * the bars and buttons from them, and initKeyEvent hooks the back key. Tapping a popup tool opens
 * its module through EditorBridge and swaps to the edit bar. Cancel, apply and back all go through
 * editDone, which sends rollback or commit plus close commands and swaps the bars back.
 * PopupSqueeze tools shrink and lift the preview while their panel is open.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.videoedit.module.hub;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.report.InfoCollector;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.util.DensityUtil2;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.container.edit.EditorController;
import com.taobao.taopai.container.edit.EditorListener;
import com.taobao.taopai.container.edit.component.EditViewModel;
import com.taobao.taopai.container.edit.module.ModuleConfig;
import com.taobao.taopai.container.edit.module.config.ModuleGroup;
import com.taobao.taopai.container.edit.player.PlaybackViewModel;
import com.taobao.taopai.container.edit.size.Size2;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.container.plugin.EditorBridge;
import com.taobao.taopai.custom.CustomizerManager;
import com.taobao.taopai.custom.api.Customizer;
import com.taobao.taopai.custom.api.module.JsonCustomizer;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HubFragment extends CustomFragment<HubModule> {
    public static final String DEFAULT_ICON_NAME = "icon_default";

    /**
     * 模块资源索引表
     */
    private HashMap<String, Integer> mResourceMap;

    /**
     * Group key whose value becomes the tag of non-popup toolset items; mOpenPageClickListener
     * acts only when that tag is "SelectCover".
     */
    private static final String PROPERTY_OPEN_PAGE_NAME = "openPageName";
    /**
     * The "bottomToolSet" bucket of mModuleGroupItems, in config order; null when the config has
     * no such category or parsing failed, and then initView adds no toolset items.
     */
    private List<ModuleGroup> mToolsetModuleGroups;
    /**
     * Parsed groups bucketed by their "category" value, each list keeping the order in which
     * groups appear in the config.
     */
    private HashMap<String, List<ModuleGroup>> mModuleGroupItems;

    /**
     * Maps a group name to its group, filled only for Popup and PopupSqueeze items in
     * addToolsetItem; the open-panel listener and editDone both look up the current module here.
     */
    private HashMap<String, ModuleGroup> mModuleGroupIndexMap;
    /**
     * 当前选中的模块
     */
    private String mCurrentEditModule;
    private EditorController mEditorSession;
    private EditViewModel mVideoEditor;
    private PlaybackViewModel mPlayerController;
    /**
     * Shared handler for the 300 ms delayed UI swaps; it is created with the fragment, so it posts
     * to the looper of the thread that builds the fragment.
     */
    private final Handler mHandler = new Handler();
    private View mPreviewTopBar;
    private View mEditTopBar;
    private View mView;
    private LinearLayout mToolsetLayout;
    private FrameLayout mTopbarLayout;
    private TextView mModuleNameTextv;
    /**
     * 统计参数
     */
    private TaopaiParams mTaopaoParameters;
    private View mBtnPlay;
    /**
     * Overlay view that is sized to the project's aspect ratio on first layout, then scaled and
     * moved together with the preview container during squeeze animations.
     */
    private View mTheItalianJobView;
    /**
     * Set only when customizer 2 from CustomizerManager is a JsonCustomizer; while null, the group
     * config comes from ModuleConfig instead.
     */
    private JsonCustomizer mCustomizerTool;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lay_default_video_editor_hub, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.mView = view;
        mTaopaoParameters = getModule().getParams();
        mEditorSession = getModule().getSession();
        mPlayerController = getModule().getSession().getPlayerController();
        mVideoEditor = getModule().getSession().getVideoComponent();
        // The listener keeps the play button's activated state matched to the player's reported
        // state.
        mEditorSession.addListener(observer);
        // initData must run before initView, which reads mToolsetModuleGroups and the resource map
        // that initData fills; both rely on the params and session fetched above.
        initData();
        initView(view);
        initKeyEvent(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Focus is dropped here and taken back in onResume, which controls when the view's
        // back-key listener can receive key events.
        if (mView != null) {
            mView.setFocusableInTouchMode(false);
            mView.clearFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mView != null) {
            Handler h = new Handler();
            // Focus returns 200 ms after resume rather than at once; the key listener set in
            // initKeyEvent only gets key events while this view holds focus.
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mView.setFocusableInTouchMode(true);
                    mView.requestFocus();
                }
            }, 200);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化数据
     **/
    private void initData() {
        mResourceMap = new HashMap<>();
        mModuleGroupItems = new HashMap<>();
        mModuleGroupIndexMap = new HashMap<>();
        // Only a JsonCustomizer is used; any other customizer type, or none at all, leaves
        // mCustomizerTool null.
        Customizer customizer = CustomizerManager.getInstance().getCustomizer(2);
        if (customizer instanceof JsonCustomizer)
            mCustomizerTool = (JsonCustomizer) customizer;

        mapInnerResource();

        try {
            JSONObject config = null;
            if (mCustomizerTool != null) {
                config = mCustomizerTool.toJson();

            }
            // Fallback when there is no JsonCustomizer or its toJson returns null: the config is
            // built from the stats params and then parsed, which may throw JSONException.
            if (config == null) {
                String config_str = ModuleConfig.buildConfig(mTaopaoParameters);
                config = new JSONObject(config_str);
            }

            JSONArray groups = config.optJSONArray("groups");
            // A missing "groups" array makes the loop run zero times, so every category stays
            // empty.
            for (int i = 0; groups != null && i < groups.length(); ++i) {
                ModuleGroup group = ModuleGroup.parse(groups.optJSONObject(i));
                // A group that fails to parse is skipped, and parsing goes on with the rest.
                if (group == null) {
                    continue;
                }

                // A group with no "category" value lands in the "default" bucket.
                String categoryName = group.getString("category", "default");
                List<ModuleGroup> groupList;
                if (mModuleGroupItems.containsKey(categoryName)) {
                    groupList = mModuleGroupItems.get(categoryName);
                } else {
                    groupList = new LinkedList<>();
                    mModuleGroupItems.put(categoryName, groupList);
                }

                groupList.add(group);
            }


            // Only the "bottomToolSet" category feeds the toolbar; the other categories are parsed
            // and stored but not read anywhere else in this class.
            mToolsetModuleGroups = mModuleGroupItems.get("bottomToolSet");
        } catch (JSONException e) {
            // On a JSON error mToolsetModuleGroups is never assigned, so it stays null and
            // initView adds no tools.
            return;
        }
    }

    private void mapInnerResource() {
        mResourceMap.put("@resid:" + "icon_edittool_cover", R.drawable.taopai_icon_edittool_cover);
        mResourceMap.put("@resid:" + "icon_edittool_effect", R.drawable.taopai_icon_edittool_effect);
        mResourceMap.put("@resid:" + "icon_edittool_filter", R.drawable.taopai_icon_edittool_filter);
        mResourceMap.put("@resid:" + "icon_edittool_music", R.drawable.taopai_icon_edittool_music);
        mResourceMap.put("@resid:" + "icon_edittool_cut", R.drawable.taopai_icon_edittool_cut);
        mResourceMap.put("@resid:" + "icon_edittool_font", R.drawable.taopai_icon_edittool_font);
    }


    /**
     * Used only by Popup and PopupSqueeze items, whose tag is the group name registered in
     * mModuleGroupIndexMap, so the lookup below finds their group.
     */
    private final View.OnClickListener mOpenPanelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ModuleGroup group = mModuleGroupIndexMap.get(v.getTag());
            buriedPoint(group);
            // The module is shown through a new EditorBridge on the session; the tag also becomes
            // mCurrentEditModule, which editDone and the back key later use to close the panel.
            EditorBridge editorBridge = new EditorBridge(mEditorSession);
            editorBridge.showModule((String) v.getTag());
            mPreviewTopBar.setVisibility(View.GONE);
            mEditTopBar.setVisibility(View.VISIBLE);
            mModuleNameTextv.setText(group.getString("name", ""));
            mToolsetLayout.setVisibility(View.GONE);
            mCurrentEditModule = (String) v.getTag();
            if ("PopupSqueeze".equals(group.getString("showType", "Popup")))//显示方式为"PopupSqueeze"时收缩预览
                popupSqueeze(300);
            // The play button appears after 300 ms, the same length as the squeeze animation
            // started just above.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBtnPlay.setVisibility(View.VISIBLE);
                }
            }, 300);
        }
    };

    /**
     * Tags other than "SelectCover", taken from the "openPageName" property, do nothing when
     * tapped.
     */
    private final View.OnClickListener mOpenPageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Asks the session to open the cover-selection activity through the
            // plugin_video_callactivity command.
            if ("SelectCover".equals((String) v.getTag())) {
                Map<String, Object> args = new ArrayMap<>();
                args.put("class", "activity_selectcover");
                mEditorSession.handleCommandSync("plugin_video_callactivity", args);
            }
        }
    };

    /**
     * 初始化视图
     **/
    private void initView(View view) {
        mTopbarLayout = (FrameLayout) view.findViewById(R.id.ly_edit_topbar);
        mModuleNameTextv = (TextView) view.findViewById(R.id.txtv_edit_module_name);
        // On API 23 and up, a notched screen pushes the edit top bar down by the notch height; the
        // margin is changed in place on the bar's existing layout params.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Activity activity = getActivity();
            // With no activity, the rest of the view setup is skipped, including the button
            // listeners and the toolset items.
            if (activity == null) {
                return;
            }
            View decorView = activity.getWindow().getDecorView();
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (ScreenUtils.hasNotch(activity, windowInsets)) {
                int statusBarHeight = ScreenUtils.getNotchHeight(activity, windowInsets);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mTopbarLayout.getLayoutParams();
                layoutParams.topMargin = statusBarHeight;
            }
        }

        mToolsetLayout = (LinearLayout) view.findViewById(R.id.ly_taopai_toolset);
        mPreviewTopBar = view.findViewById(R.id.ly_preview_topbar);
        mEditTopBar = view.findViewById(R.id.ly_edit_topbar);
        View done = view.findViewById(R.id.btn_preview_done);
        // Preview done asks the session to open the merge activity through the same call-activity
        // command.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> args = new ArrayMap<>();
                args.put("class", "activity_mearge");
                mEditorSession.handleCommandSync("plugin_video_callactivity", args);
            }
        });

        View back = view.findViewById(R.id.btn_preview_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preview back closes the host activity outright.
                getActivity().finish();
            }
        });

        View btn_edit_cancel = view.findViewById(R.id.btn_edit_cancel);
        btn_edit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel rolls back the open module's changes, while apply below commits them.
                editDone(true);
            }
        });

        View btn_edit_apply = view.findViewById(R.id.btn_edit_apply);
        btn_edit_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDone(false);
            }
        });

        mBtnPlay = view.findViewById(R.id.taopai_editor_playback_btn);
        // The observer later sets the activated state whenever the player reports play or pause.
        mBtnPlay.setActivated(false);//默认为停止状态
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when there is no player controller or it reports any other
                // state.
                if (mPlayerController != null) {
                    if ("state_pause" == mPlayerController.getPlayState()) {
                        mPlayerController.pause();//恢复播放状态
                    } else if ("state_play" == mPlayerController.getPlayState()) {
                        mPlayerController.play();//播放中
                    }

                }

            }
        });

        mTheItalianJobView = view.findViewById(R.id.ly_taopai_preview_overlay_container);
        // Runs once, on the preview container's first layout change, because the listener removes
        // itself straight away.
        this.getPreviewContainerView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                HubFragment.this.getPreviewContainerView().removeOnLayoutChangeListener(this);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) HubFragment.this.getPreviewContainerView().getLayoutParams();
                ViewGroup.MarginLayoutParams animLayoutParams = (ViewGroup.MarginLayoutParams) mTheItalianJobView.getLayoutParams();
                // The overlay copies the container's vertical margins and, once the project width
                // is known, takes the screen width and a height by the project ratio: a
                // 1080-pixel-wide screen and a 720x1280 project give 1080 * 1280 / 720 = 1920
                // pixels.
                animLayoutParams.setMargins(0, layoutParams.topMargin, 0, layoutParams.bottomMargin);
                if (mVideoEditor.getProjectWidth() > 0) {
                    animLayoutParams.width = DensityUtil2.getScreenWidth(HubFragment.this.getContext());
                    animLayoutParams.height = DensityUtil2.getScreenWidth(HubFragment.this.getContext()) * mVideoEditor.getProjectHeight() / mVideoEditor.getProjectWidth();
                }
                mTheItalianJobView.setLayoutParams(animLayoutParams);
            }
        });

        // With no toolset groups there are no buttons, though every listener above has already
        // been set.
        if (mToolsetModuleGroups == null || mToolsetModuleGroups.size() <= 0)
            return;

        for (ModuleGroup group : mToolsetModuleGroups) {
            addToolsetItem(group);
        }
    }

    private void initKeyEvent(View view) {
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only while a module panel is open, where it acts like cancel;
                // otherwise returning false leaves the activity to handle it.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mCurrentEditModule != null) {
                    editDone(true);
                    return true;
                }

                return false;
            }
        });

    }

    /**
     * Sends one tracking event per open-panel tap: the five built-in group names each have their
     * own tracker, and any other name goes to trackCustomGroup with that name. A null group or
     * group name sends nothing.
     */
    private void buriedPoint(ModuleGroup group) {
        if (group != null && group.group != null) {
            switch (group.group) {
                case "Filter":
                    TPUTUtil.PreviewTracker.trackFilterClick(mTaopaoParameters);
                    break;
                case "Effect":
                    TPUTUtil.PreviewTracker.trackDuangClick(mTaopaoParameters);
                    break;
                case "Label":
                    TPUTUtil.PreviewTracker.trackSubtitleClick(mTaopaoParameters);
                    break;
                case "Music":
                    TPUTUtil.PreviewTracker.trackMusicClick(mTaopaoParameters);
                    break;
                case "Cut":
                    TPUTUtil.PreviewTracker.trackCutClick(mTaopaoParameters);
                    break;
                default:
                    TPUTUtil.PreviewTracker.trackCustomGroup(mTaopaoParameters, group.group);
                    break;
            }
        }

    }

    /**
     * Only the player's pause and play states change the button; editor data changes and command
     * responses are ignored.
     */
    private EditorListener observer = new EditorListener() {
        @Override
        public void onPlayStateChanged(String state, Object params) {
            switch (state) {
                case "state_player_pause":
                    mBtnPlay.setActivated(false);//停止播放
                    break;

                case "state_player_play":
                    mBtnPlay.setActivated(true);//开始播放，显示暂停按钮
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onEditorDataChanged(String key) {
        }

        @Override
        public void onCommandResponse(String requestCommandName, Object args) {
        }

    };

    /**
     * Builds one toolset button with text from "name" (default "模块"), an icon above it, and a
     * click handler chosen by showType. Popup and PopupSqueeze items open a panel keyed by the
     * group name; all other items open a page named by "openPageName".
     */
    private void addToolsetItem(ModuleGroup group) {
        TextView item = new TextView(getActivity());
        item.setTextColor(Color.WHITE);
        item.setCompoundDrawablePadding(topx(5));
        item.setText(group.getString("name", "模块"));

        if ("PopupSqueeze".equals(group.showType) ||
                "Popup".equals(group.showType)) {
            item.setOnClickListener(mOpenPanelClickListener);
            item.setTag(group.group);
            // A duplicate group name overwrites the earlier entry, so both buttons then open the
            // later group.
            mModuleGroupIndexMap.put(group.group, group);
        } else {
            item.setOnClickListener(mOpenPageClickListener);
            item.setTag(group.getString(PROPERTY_OPEN_PAGE_NAME, ""));
        }
        item.setGravity(Gravity.CENTER);

        Drawable cachedIcon;
        String iconName = group.getString("icon", DEFAULT_ICON_NAME);
        // Only "@resid" icon names are resolved; URL and empty names all show the effect drawable.
        if (ContentType.RESOURCE == getContentType(iconName)) {
            cachedIcon = getActivity().getResources().getDrawable(getResId(iconName));
        } else {
            cachedIcon = getActivity().getResources().getDrawable(R.drawable.taopai_icon_edittool_effect);
        }
        int iconW = cachedIcon.getIntrinsicWidth();
        int iconH = cachedIcon.getIntrinsicHeight();
        int dimenToolsetDp = 32;
        // The icon is 32 dp wide, with its height kept to the icon's aspect ratio in dp before
        // conversion: a 48x64 icon gives 32 * 64 / 48 = 42 dp high.
        cachedIcon.setBounds(0, 0, topx(dimenToolsetDp), topx(dimenToolsetDp * iconH / iconW));
        item.setCompoundDrawables(null, cachedIcon, null, null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not converted with topx.
        layoutParams.leftMargin = 40;
        layoutParams.rightMargin = 40;
        mToolsetLayout.addView(item, layoutParams);
    }

    /**
     * Does nothing unless mCurrentEditModule names a registered popup group. Otherwise it sends
     * rollback on cancel or commit on apply, then always closeCustomModule, clears the current
     * module, reverses any squeeze, hides and pauses playback, and restores the preview bars after
     * 300 ms, matching the 300 ms unsqueeze.
     */
    private void editDone(boolean cancel) {
        ModuleGroup group = mModuleGroupIndexMap.get(mCurrentEditModule);
        if (group != null) {
            Map<String, Object> args;
            if (cancel) {
                args = new HashMap<>();
                args.put("action", "rollback");
                args.put("module_name", mCurrentEditModule);
                mEditorSession.handleCommandSync("plugin_video_editor_module", args);
            } else {
                // The time range in InfoCollector is reset only on commit, never on rollback.
                InfoCollector.getInstance().resetTimeRange();
                args = new HashMap<>();
                args.put("action", "commit");
                args.put("module_name", mCurrentEditModule);
                mEditorSession.handleCommandSync("plugin_video_editor_module", args);
            }
            args = new HashMap<>();
            args.put("action", "closeCustomModule");
            args.put("module_name", mCurrentEditModule);
            mEditorSession.handleCommandSync("plugin_video_editor_module", args);

            // Cleared before the delayed bar swap, so back presses during those 300 ms are no
            // longer consumed here.
            mCurrentEditModule = null;
            if ("PopupSqueeze".equals(group.getString("showType", "Popup")))//显示方式为"PopupSqueeze"时恢复预览
                depopupSqueeze();
            mBtnPlay.setVisibility(View.GONE);
            mPlayerController.pause();
            mHandler.postDelayed(() -> {
                mPreviewTopBar.setVisibility(View.VISIBLE);
                mEditTopBar.setVisibility(View.GONE);
                mToolsetLayout.setVisibility(View.VISIBLE);
            }, 300);
        }
    }

    /**
     * Converts dp to pixels, rounding half up for positive values: at density 2.625, 5 dp gives
     * 13.125 + 0.5 = 13.625, which casts to 13.
     */
    private int topx(int dp) {
        return (int) (getActivity().getResources().getDisplayMetrics().density * dp + 0.5f);
    }


    public static ContentType getContentType(String url) {
        if (TextUtils.isEmpty(url)) {
            return ContentType.UNKNOWN;
        } else if (url.startsWith("@resid")) {
            return ContentType.RESOURCE;
        } else if (url.startsWith("@url")) {
            return ContentType.URL;
        } else {
            return ContentType.URL;
        }
    }

    /**
     * Checks the built-in map first, then CustomizerManager; Integer.MIN_VALUE from
     * CustomizerManager means not found and falls back to the effect drawable.
     */
    public final int getResId(String iconName) {
        if (mResourceMap.containsKey(iconName)) {
            return mResourceMap.get(iconName);
        }

        int ret = CustomizerManager.getInstance().getResourceId(iconName);
        if (ret == Integer.MIN_VALUE) {
            return R.drawable.taopai_icon_edittool_effect;
        }

        return ret;
    }

    public static enum ContentType {

        RESOURCE,

        URL,

        UNKNOWN,
    }

    /**
     * Looked up in the whole activity window on each call, not in this fragment's own view.
     */
    protected final View getPreviewContainerView() {
        return getActivity().findViewById(R.id.ly_taopai_preview_overlay_container);
    }

    // 仅在画面比例为3:4或9:16时收缩预览
    protected void popupSqueeze(long duration) {
        // Both ratios are cut to one decimal before comparing: 3/4 gives 0.7 and 9/16 gives 0.5,
        // so e.g. 720x1280 (0.5625) gives 0.5 and squeezes. A zero project height gives NaN or
        // infinity here, so it is skipped and there is no squeeze.
        if (mVideoEditor.getProjectHeight() == 0) {
            return;
        }
        float sizeRatio = new BigDecimal((float) mVideoEditor.getProjectWidth() / mVideoEditor.getProjectHeight()).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        float projectRatio34 = new BigDecimal(((float) 3 / 4)).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        float projectRatio916 = new BigDecimal(((float) 9 / 16)).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        boolean shouldMinimal = sizeRatio == projectRatio34 || sizeRatio == projectRatio916;
        if (shouldMinimal) {
            final View previewContainerView = getPreviewContainerView();
            // Over the given duration the preview and overlay move up by 88 dp and, for a portrait
            // project, scale from 1 down to 1 - 0.433 = 0.567.
            final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(duration);
            animator.addUpdateListener((valueAnimator) -> {
                Size2 size = getVideoSize();
                if (size.width < size.height) {
                    previewContainerView.setScaleX(1 - 0.433f * valueAnimator.getAnimatedFraction());
                    mTheItalianJobView.setScaleX(1 - 0.433f * valueAnimator.getAnimatedFraction());
                    previewContainerView.setScaleY(1 - 0.433f * valueAnimator.getAnimatedFraction());
                    mTheItalianJobView.setScaleY(1 - 0.433f * valueAnimator.getAnimatedFraction());
                }
                previewContainerView.setTranslationY(-valueAnimator.getAnimatedFraction() * DensityUtil2.dip2px(getActivity().getApplicationContext(), 88));
                mTheItalianJobView.setTranslationY(-valueAnimator.getAnimatedFraction() * DensityUtil2.dip2px(getActivity().getApplicationContext(), 88));
            });
            animator.start();
            // Clears any touch listener on the preview container once the squeeze starts.
            previewContainerView.setOnTouchListener(null);
        }
    }

    /**
     * Mirrors popupSqueeze with the same ratio check but always runs for 300 ms: the scale goes
     * from 0.567 back to 1 and the shift from -88 dp to 0, ending where the views started.
     */
    protected void depopupSqueeze() {
        if (mVideoEditor.getProjectHeight() == 0) {
            return;
        }
        float sizeRatio = new BigDecimal((float) mVideoEditor.getProjectWidth() / mVideoEditor.getProjectHeight()).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        float projectRatio34 = new BigDecimal(((float) 3 / 4)).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        float projectRatio916 = new BigDecimal(((float) 9 / 16)).setScale(1, BigDecimal.ROUND_DOWN).floatValue();
        boolean shouldMinimal = sizeRatio == projectRatio34 || sizeRatio == projectRatio916;
        if (shouldMinimal) {
            final View previewContainerView = getPreviewContainerView();
            final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(300);
            animator.addUpdateListener((valueAnimator) -> {
                Size2 size = getVideoSize();
                if (size.width < size.height) {
                    previewContainerView.setScaleX(0.567f + 0.433f * valueAnimator.getAnimatedFraction());
                    mTheItalianJobView.setScaleX(0.567f + 0.433f * valueAnimator.getAnimatedFraction());
                    previewContainerView.setScaleY(0.567f + 0.433f * valueAnimator.getAnimatedFraction());
                    mTheItalianJobView.setScaleY(0.567f + 0.433f * valueAnimator.getAnimatedFraction());
                }
                previewContainerView.setTranslationY((valueAnimator.getAnimatedFraction() - 1) * DensityUtil2.dip2px(getActivity().getApplicationContext(), 88));
                mTheItalianJobView.setTranslationY((valueAnimator.getAnimatedFraction() - 1) * DensityUtil2.dip2px(getActivity().getApplicationContext(), 88));
            });
            animator.start();
            previewContainerView.setOnTouchListener(null);
        }
    }

    /**
     * Built fresh on each call from the project size, so every animation frame reads the current
     * dimensions.
     */
    protected final Size2 getVideoSize() {
        return new Size2(mVideoEditor.getProjectWidth(), mVideoEditor.getProjectHeight());
    }
}
