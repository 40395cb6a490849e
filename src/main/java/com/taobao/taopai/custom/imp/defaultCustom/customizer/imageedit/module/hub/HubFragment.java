/*
 * Builds the image editor's hub screen: a toolbar showing the page counter, a bottom row of tool
 * buttons, and a finish button. When the view is created, it reads module groups from a
 * customizer's JSON config, or from the default image config if there is none. It sorts the groups
 * into buckets by category and adds one button for each "bottomToolSet" group. Button clicks, the
 * finish button and overlay auto-display all go through PluginCompat, which wraps the editor
 * session. A listener on that session updates the title on page changes and shows or hides the
 * toolset and toolbar as the image loads and modules open or close.
 */
package com.taobao.taopai.custom.imp.defaultCustom.customizer.imageedit.module.hub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.container.edit.EditorController;
import com.taobao.taopai.container.edit.EditorListener;
import com.taobao.taopai.container.edit.mediaeditor.ImageEditor;
import com.taobao.taopai.container.edit.module.ModuleConfig;
import com.taobao.taopai.container.edit.module.descriptor.ModuleGroupDescriptor;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.container.plugin.PluginCompat;
import com.taobao.taopai.custom.CustomizerManager;
import com.taobao.taopai.custom.api.Customizer;
import com.taobao.taopai.custom.api.edit.EditorImageToolCustomizer;
import com.taobao.taopai.utils.TPViewUtil;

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
     * Request code given to the quit dialog; onActivityResult finishes the activity only for this
     * code with RESULT_OK.
     */
    public static final int REQUEST_CODE_FINISH = 0x01;
    private HashMap<String, List<ModuleGroupDescriptor>> mModuleGroupItems; //按分类名划分组
    /**
     * Keyed by showName, the same value set as each button's tag, so a click finds its descriptor.
     * If two groups share a showName, the later one replaces the earlier, and both buttons open
     * it.
     */
    private HashMap<String, ModuleGroupDescriptor> mModuleGroupIndexMap;//保存的Item模块数据
    /**
     * The "bottomToolSet" groups in config order. initData sets this to an empty list when no
     * group has that category.
     */
    private List<ModuleGroupDescriptor> mToolsetModuleGroups;
    private ImageEditor imageEditor;

    private PluginCompat pluginCompat;
    private View mView;
    private LinearLayout mToolsetLayout;//底部工具栏
    private ActionBar mActionBar;
    private Toolbar mToolbar;
    private TextView mSureView;//完成按钮
    private HashMap<String, Integer> mResourceMap;
    private EditorController editorSession;
    private EditorImageToolCustomizer mCustomizerTool;//为编辑模块提供的配置

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.lay_default_image_editor_hub, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        mView = view;
        editorSession = getModule().getSession();
        // Registered here and removed in onDestroy, so events stop reaching this fragment once it
        // is destroyed.
        editorSession.addListener(observer);
        imageEditor = editorSession.getImageEditor();
        pluginCompat = new PluginCompat(editorSession);

        // initData must run before initView, because initView iterates mToolsetModuleGroups and
        // resolves icons through mResourceMap.
        initData();
        initView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mView != null) {
            Handler handler = new Handler();
            // Focus is requested 200 ms after resume so the root view can receive the back key
            // through the listener set in initKeyEvent. A view's key listener only sees events
            // while that view has focus.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mView.setFocusableInTouchMode(true);
                    mView.requestFocus();
                }
            }, 200);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mView != null) {
            // Dropping focus on pause stops the back-key listener from handling keys while the
            // fragment is not in front.
            mView.setFocusableInTouchMode(false);
            mView.clearFocus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        editorSession.removeListener(observer);
    }

    /**
     * Kinds of icon string told apart by getContentType; only RESOURCE leads to a resource lookup.
     */
    public enum ContentType {
        RESOURCE, URL, UNKNOWN
    }

    /**********************监听编辑反馈*******************************************************/
    private EditorListener observer = new EditorListener() {
        @Override
        public void onPlayStateChanged(String state, Object data) {

        }

        @Override
        public void onEditorDataChanged(String field) {
            switch (field) {
                // On a page change the title counter is refreshed and every Overlay group is shown
                // again, so overlay modules follow the new page.
                case "state_data_image_page_change":
                    updateActionbarTitle(imageEditor.getCurrentPage());
                    for (ModuleGroupDescriptor desc : mToolsetModuleGroups) {
                        if (desc.autoShowType.equals("Overlay")) {
                            pluginCompat.showImageOverlayModule(desc.groupName, null);
                        }
                    }
                    break;
                case "state_data_image_state_change":
                    // The toolset stays hidden (set in initView) until the editor reports
                    // STATE_LOADED, which keeps users from opening tools before the image is
                    // ready.
                    if (imageEditor.getCurrentState().equals(ImageEditor.STATE_LOADED)) {
                        mToolsetLayout.setVisibility(View.VISIBLE);
                    }

                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCommandResponse(String command, Object data) {
            switch (command) {
                case "plugin_image_editor_module":
                    // For this command, data is a Map carrying "action" and "module_name".
                    String aciton = (String) ((Map<String, Object>) data).get("action");
                    if (aciton.equals("showCustomModule")) {
                        mToolsetLayout.setVisibility(View.GONE);
                        // For Graffiti and Mosaic only, the toolbar slides up by its own height
                        // plus the status bar height, moving it fully off screen and freeing the
                        // drawing area.
                        if(((Map<String, Object>) data).get("module_name").equals("Graffiti") || ((Map<String, Object>) data).get("module_name").equals("Mosaic") )
                            mToolbar.animate().translationY(-(mToolbar.getHeight() + TPViewUtil.getStatusBarHeight(getContext()))).start();
                    } else if (aciton.equals("closeCustomModule") || aciton.equals("closePanelModule")) {
                        // Closing either a custom module or a panel module brings the toolset
                        // back. The toolbar returns to its normal position only for Graffiti and
                        // Mosaic, the two modules that moved it.
                        mToolsetLayout.setVisibility(View.VISIBLE);
                        if(((Map<String, Object>) data).get("module_name").equals("Graffiti") || ((Map<String, Object>) data).get("module_name").equals("Mosaic") )
                            mToolbar.animate().translationY(0).start();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void initData() {
        mResourceMap = new HashMap<>();
        mModuleGroupItems = new HashMap<>();
        mModuleGroupIndexMap = new HashMap<>();

        Customizer customizer = CustomizerManager.getInstance().getCustomizer(5);
        // Only a customizer of type EditorImageToolCustomizer is kept. Otherwise mCustomizerTool
        // stays null, and the default image config is parsed instead.
        if(customizer instanceof EditorImageToolCustomizer) {
            mCustomizerTool = (EditorImageToolCustomizer) customizer;
        }
        mapInnerResource();

        JSONObject moduleJsonData = null;
        JSONArray groupList;
        try {
            //1、获取客户配置
            if (mCustomizerTool != null) {
                moduleJsonData = mCustomizerTool.getEditModuleConfig();
            }

            //2、获取默认配置
            if (moduleJsonData == null)
                moduleJsonData = new JSONObject(ModuleConfig.getImageConfig());

            //3、解析数据
            groupList = moduleJsonData.optJSONArray("groups");
            for (int i = 0; groupList != null && i < groupList.length(); i++) {
                ModuleGroupDescriptor moduleGroupInfo = ModuleGroupDescriptor.createFromJson(groupList.optJSONObject(i));
                // An unparseable group is skipped, and parsing goes on with the remaining groups.
                if (moduleGroupInfo == null) continue;

                // Groups without a "category" property go into the "default" bucket. Each bucket
                // is a LinkedList, so groups keep their order from the JSON array.
                String categoryName = moduleGroupInfo.getProperty("category", "default");
                List<ModuleGroupDescriptor> groupModuleList = null;
                if (mModuleGroupItems.containsKey(categoryName)) {
                    groupModuleList = mModuleGroupItems.get(categoryName);
                } else {
                    groupModuleList = new LinkedList<>();
                    mModuleGroupItems.put(categoryName, groupModuleList);
                }
                groupModuleList.add(moduleGroupInfo);
            }
            // An empty list is used when no group has category "bottomToolSet", so initView can
            // still iterate it.
            mToolsetModuleGroups = mModuleGroupItems.get("bottomToolSet");
            if (mToolsetModuleGroups == null) mToolsetModuleGroups = new LinkedList<>();
        } catch (JSONException e) {
            return;
        }
    }

    private void mapInnerResource() {
        mResourceMap.put("@resid:icon_edittool_image_filter", R.drawable.taopai_ic_new_filter);
        mResourceMap.put("@resid:icon_edittool_image_paster", R.drawable.taopai_ic_new_sticker);
        mResourceMap.put("@resid:icon_edittool_image_edit", R.drawable.taopai_ic_new_edit);
        mResourceMap.put("@resid:icon_edittool_image_cut", R.drawable.taopai_ic_cut);
        mResourceMap.put("@resid:icon_edittool_image_goods", R.drawable.taopai_social_goods);
        mResourceMap.put("@resid:icon_edittool_image_tags", R.drawable.taopai_ic_new_tag);
    }

    private void initView(View view) {
        // The image pager belongs to the activity, not this fragment, and its parent must use
        // FrameLayout params for the cast to succeed. A 91 dp bottom margin leaves room for the
        // toolset; at density 2.0, dp2px(91) = (int)(182 + 0.5) = 182 px.
        View mViewPager = getActivity().findViewById(R.id.ly_image_edit_viewpager);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViewPager.getLayoutParams();
        params.setMargins(0, 0, 0, dp2px(91));
        mViewPager.setLayoutParams(params);

        //toolbar
        setupActionBar(view);
        //按键监听
        initKeyEvent(view);
        mToolsetLayout = (LinearLayout) view.findViewById(R.id.ly_taopai_image_toolset);
        // Hidden until onEditorDataChanged reports the image as loaded.
        mToolsetLayout.setVisibility(View.GONE);
        mSureView = (TextView) view.findViewById(R.id.ensure);
        mSureView.setOnClickListener(v -> {
            // The finish button starts the image merge through the plugin session; this fragment
            // does not wait for a result.
            pluginCompat.runImageMerge();
        });
        List<ModuleGroupDescriptor> groups = mToolsetModuleGroups;
        for (ModuleGroupDescriptor desc : groups) {
            addToolsetItem(desc);
            if (desc.autoShowType.equals("Overlay")) {
                // Posting to the toolset layout delays the overlay until the view hierarchy has
                // been laid out, rather than showing it during view creation.
                mToolsetLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        pluginCompat.showImageOverlayModule(desc.groupName, null);
                    }
                });
            }
        }
    }

    private void setupActionBar(View rootView) {
        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.taopai_pissarro_gray));
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // Hands the fragment's toolbar to the host activity as its action bar, so the up arrow
        // reaches onOptionsItemSelected with android.R.id.home.
        activity.setSupportActionBar(mToolbar);
        mActionBar = activity.getSupportActionBar();
        setHasOptionsMenu(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);

        ViewCompat.setElevation(mToolbar, 2);
        Drawable upArrow = mToolbar.getNavigationIcon();
        if (null != upArrow) {
            upArrow.setColorFilter(getResources().getColor(R.color.taopai_pissarro_gray), PorterDuff.Mode.SRC_ATOP);
        }
        // setupActionbar runs last, so its white title and arrow tint replace the gray set above.
        // It also sets the first title from page 0.
        setupActionbar();
    }

    //action bar的默认颜色 深色系
    private void setupActionbar() {
        mToolbar.setTitleTextColor(Color.WHITE);
        Drawable upArrow = mToolbar.getNavigationIcon();
        if (null != upArrow) {
            upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
        updateActionbarTitle(0);
    }

    private void updateActionbarTitle(int page) {
        // page is zero-based. For example, page 0 of 3 images gives the title "1/3".
        mActionBar.setTitle((page + 1) + "/" + imageEditor.getImageSize());
    }

    public int dp2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; 5 dp at density 1.5 gives
        // (int)(7.5 + 0.5) = 8.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 按键监听
     */
    private void initKeyEvent(View view) {
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release is handled, so a single back press opens one dialog. The
                // event is consumed, so the activity's own back handling never runs.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    showAlert();
                    return true;
                }
                return false;
            }
        });
    }

    private void addToolsetItem(ModuleGroupDescriptor descriptor) {
        TextView editorIcon = new TextView(getActivity());
        editorIcon.setTextColor(Color.WHITE);
        editorIcon.setCompoundDrawablePadding(dp2px(5));
        // The button text comes from the group's "name" property; the fallback label is used when
        // that property is missing.
        editorIcon.setText(descriptor.getProperty("name", "模块"));
        editorIcon.setOnClickListener(mOpenPanelClickListener);
        editorIcon.setTag(descriptor.showName);
        mModuleGroupIndexMap.put(descriptor.showName, descriptor);
        editorIcon.setGravity(Gravity.CENTER);

        String iconName = descriptor.getProperty("icon", DEFAULT_ICON_NAME);
        Drawable drawable;
        // Only "@resid" strings are resolved through getResId. URL and unknown icons all use the
        // generic effect drawable.
        if (ContentType.RESOURCE == getContentType(iconName)) {
            drawable = getActivity().getResources().getDrawable(getResId(iconName));
        } else {
            drawable = getActivity().getResources().getDrawable(R.drawable.taopai_icon_edittool_effect);
        }

        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // The width is fixed at 32 dp, and the height keeps the drawable's aspect ratio, computed
        // in whole dp before conversion. For example, a 60x40 intrinsic drawable gives 32*40/60 =
        // 21 dp tall.
        drawable.setBounds(0, 0, dp2px(32), dp2px(32 * intrinsicHeight / intrinsicWidth));
        editorIcon.setCompoundDrawables(null, drawable, null, null);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not converted through dp2px.
        params.leftMargin = 40;
        params.rightMargin = 40;
        mToolsetLayout.addView(editorIcon, params);
    }

    /**
     * 模块点击事件
     */
    private final View.OnClickListener mOpenPanelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ModuleGroupDescriptor moduleGroupInfo = mModuleGroupIndexMap.get(v.getTag());

            buriedPoint(moduleGroupInfo);
            Bundle bundle = new Bundle();
            // Filter gets "from"="image". The two "Tag" groups share one module and differ only in
            // "good_mode": true for the goods entry and false for the tag entry. Any other group
            // receives an empty bundle.
            if (moduleGroupInfo.groupName.equals("Filter")) {
                bundle.putString("from", "image");
            } else if(moduleGroupInfo.showName.equals("商品") && moduleGroupInfo.groupName.equals("Tag")) {
                bundle.putBoolean("good_mode",true);
            } else if(moduleGroupInfo.showName.equals("标签") && moduleGroupInfo.groupName.equals("Tag")) {
                bundle.putBoolean("good_mode",false);
            }
            pluginCompat.showImageModule(moduleGroupInfo.groupName, bundle);
        }
    };

    private void buriedPoint(ModuleGroupDescriptor moduleGroupInfo) {
        if (moduleGroupInfo != null && null != moduleGroupInfo.groupName) {
        }
    }

    public static ContentType getContentType(String contentString) {
        if (TextUtils.isEmpty(contentString)) {
            return ContentType.UNKNOWN;
        } else if (contentString.startsWith("@resid")) {
            return ContentType.RESOURCE;
        } else if (contentString.startsWith("@url")) {
            return ContentType.URL;
        } else {
            return ContentType.URL;
        }
    }

    //获取图片的资源id
    public final int getResId(String resUri) {
        // Built-in icon keys take priority; otherwise CustomizerManager's Integer.MIN_VALUE result,
        // meaning unresolved, maps to the generic effect drawable.
        if (mResourceMap.containsKey(resUri))
            return mResourceMap.get(resUri);

        int resId = CustomizerManager.getInstance().getResourceId(resUri);
        return resId == Integer.MIN_VALUE ? R.drawable.taopai_icon_edittool_effect : resId;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow shows the same quit confirmation as the back key, but the event still
        // passes to super.
        if (item.getItemId() == android.R.id.home) {
            showAlert();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showAlert() {
        AlertDialogFragment.AlertDialogBuilder builder = new AlertDialogFragment.AlertDialogBuilder();
        builder.setMessageRes(R.string.taopai_image_edit_quit_message);
        builder.setPositiveRes(R.string.taopai_recorder_dlg_record_quit_confirm);
        builder.setNegativeRes(R.string.taopai_cancel);
        builder.setCanceledOnTouchOutside(false);
        builder.setRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is linked to this fragment with REQUEST_CODE_FINISH, the request code
        // onActivityResult checks. showAllowingStateLoss lets it be shown even after the
        // fragment's state has been saved.
        AlertDialogFragment dialogFragment = (AlertDialogFragment) builder.createForFragment(this, REQUEST_CODE_FINISH);
        dialogFragment.showAllowingStateLoss(getFragmentManager(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_FINISH: {
                // Only the confirming result finishes the host activity. Cancelling leaves the
                // editor open.
                if (Activity.RESULT_OK == resultCode) {
                    getActivity().finish();
                }
                break;
            }
            default:
                break;
        }
    }
}
