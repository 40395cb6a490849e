/*
 * Lets a user edit one or more images in a swipeable pager and returns the results to the host
 * activity. Each page is a PageItem: a GPU image view that carries its own mosaic and graffiti
 * tools, plus a label group that holds sticker views. onPageSelected keeps mCurrentPageItem,
 * mCurrentFeatureGPUImageView and mCurrentLabelGroup pointed at the visible page, and every
 * bottom-panel callback (filter, paster, pen, mosaic, crop) edits through those fields. Tapping
 * ensure checks aspect ratios, renders every page through EffectManager, can upload the results,
 * can save a draft, and then sets the activity result as JSON. Drafts are restored through the
 * DraftRestorer callbacks after a page's bitmap has loaded.
 */
package com.taobao.taopai.business.image.edit.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.business.FilterComponent;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bean.ratio.VideoRatio;
import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.bizrouter.RouterHolder;
import com.taobao.taopai.business.bizrouter.TaopaiRouter;
import com.taobao.taopai.business.report.InfoCollector;
import com.taobao.tblive_opensdk.tpCompat.ObjectLocator;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.draft.DraftHelper;
import com.taobao.taopai.business.draft.DraftManager;
import com.taobao.taopai.business.draft.restore.DraftRestorer;
import com.taobao.taopai.business.draft.result.DraftResult;
import com.taobao.taopai.business.image.ImageManager;
import com.taobao.taopai.business.image.edit.adapter.MultipleEditAdapter;
import com.taobao.taopai.business.image.edit.adapter.PasterPagerAdapter;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.business.image.edit.tag.LabelGroup;
import com.taobao.taopai.business.image.edit.view.CompatViewPager;
import com.taobao.taopai.business.image.edit.view.FeatureGPUImageView;
import com.taobao.taopai.business.image.edit.view.ProgressDialog2;
import com.taobao.taopai.business.image.edit.view.SinglePointTouchView;
import com.taobao.taopai.business.image.edit.view.feature.ClickListener;
import com.taobao.taopai.business.image.edit.view.feature.brush.GraffitiTool;
import com.taobao.taopai.business.image.edit.view.feature.brush.MosaicTool;
import com.taobao.taopai.business.image.export.EffectManager;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.external.ImageOptions;
import com.taobao.mira.core.config.ImageFileStore;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.session.Session;
import com.taobao.taopai.business.session.SessionComponents;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.ui.common.AlertDialogFragment;
import com.taobao.taopai.business.util.BeautyValueConverter;
import com.taobao.taopai.business.util.DensityUtil2;
import com.taobao.taopai.business.util.StickerUtil;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.ut.UploadTracker;
import com.taobao.taopai.business.ut.UtTracker;
import com.taobao.taopai.facade.ImageFacade;
import com.taobao.tixel.dom.v1.DrawingTrack;
import com.taobao.tixel.dom.v1.PasterTrack;
import com.uploader.a.e;

import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageMultipleEditFragment extends ActionBarFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, DraftRestorer, MultipleEditAdapter.OnBitmapLoadListener, BaseFragment.OnHiddenChangedListener, ClickListener {
    /**
     * The quit dialog is created with request code 1, which matches this value. onActivityResult
     * finishes the activity only for this code together with RESULT_OK.
     */
    public final static int REQUEST_CODE_FINISH = 1;
    /**
     * The aspect-ratio warning dialog is created with request code 2, which matches this value.
     * onActivityResult takes no action for it.
     */
    public final static int REQUEST_CODE_NO_MORE = 2;

    public static final String TAG = "ImageMultipleEditFragment";

    private CompatViewPager mViewPager;
    /**
     * These panel fragments are built once, together with this fragment. The show methods add each
     * one to bottom_container only the first time it is needed. Reusing the same instances keeps
     * the listeners that setupFragments attached exactly once.
     */
    private BottomMultipleBarFragment mBottomMultipleBarFragment = new BottomMultipleBarFragment();
    private BottomColorFragment mBottomPenFragment = new BottomColorFragment();
    private BottomMosaicFragment mBottomMosaicFragment = new BottomMosaicFragment();
    private ImageCropFragment mImageCropFragment = ImageCropFragment.newInstance();
    private BottomAdsorbFragment mBottomAdsorbFragment = new BottomAdsorbFragment();
    private BottomAdsorbWhiteFragment mBottomAdsorbWhiteFragment = new BottomAdsorbWhiteFragment();

    /**
     * The current-page fields are written only by onPageSelected. They stay null until
     * setupViewPager calls onPageSelected(0), so every tool callback below assumes at least one
     * page exists.
     */
    private PageItem mCurrentPageItem;
    private int mCurrentPosition = 0;
    private FeatureGPUImageView mCurrentFeatureGPUImageView;
    private LabelGroup mCurrentLabelGroup;
    private MultipleEditAdapter mAdapter;
    private ProgressDialog2 mProgressDialog;
    private EffectManager mEffectManager;
    private View mPlaceHolderView;
    private View mBottomBar;
    private TaopaiParams params;
    private Session session;
    private SessionComponents bootstrap;
    private DraftHelper mDraftHelper;

    /**
     * syncUpload fills both upload lists. Local paths are added in input order, skipping null
     * images and empty paths, and CDN URLs are added in the same order once every upload has
     * succeeded.
     */
    private List<String> uploadImageList;
    private List<String> localImageList;

    /**
     * Holds one PageItem per input image, in the order received. A page's index is also its draft
     * page index and its index in the exported result array.
     */
    private List<PageItem> mPageItems = new ArrayList<>();

    /**
     * Read once, when the fragment is constructed, from the ImageManager singleton. Its
     * preview-column count serves as the per-page sticker limit.
     */
    private ImageOptions mConfig = ImageManager.getInstance().getConfig();

    public static ImageMultipleEditFragment newInstance(Bundle bundle) {
        ImageMultipleEditFragment imageMultipleEditFragment = new ImageMultipleEditFragment();
        imageMultipleEditFragment.setArguments(bundle);
        return imageMultipleEditFragment;
    }

    /**
     * Mirrors the visibility of the bottom bar. It starts true, so a first call asking to show the
     * bar returns early without touching mBottomBar.
     */
    private boolean mIsExpand = true; //操作区域是否是展开状态

    /**
     * Returns early when the requested state equals the current one. Hiding uses INVISIBLE rather
     * than GONE, so the bar keeps its layout space and the pager above it does not resize.
     */
    private void showOrHideOperateArea(boolean flag) {
        if (mIsExpand == flag) {
            return;
        }
        mIsExpand = flag;
        if (mIsExpand) {
            mBottomBar.setVisibility(View.VISIBLE);
        } else {
            mBottomBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_multiple_edit_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getActivity() == null) {
            return;
        }
        // The arguments must carry TaopaiParams under this key. params is read without a null
        // check here and in most methods of this class, including the PageItem constructor.
        params = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
        // The host activity must implement ObjectLocator, or this cast throws ClassCastException.
        // The Session and SessionComponents it supplies are handed on to the page adapter and to
        // the result.
        ObjectLocator<?> locator = (ObjectLocator<?>) getActivity();
        this.bootstrap = locator.locate(null, SessionComponents.class);
        this.session = locator.locate(null, Session.class);

        //外部配置从uri中取，统一放入Session.extras
        if(!TextUtils.isEmpty(params.uri)) {
            Uri uri = Uri.parse(params.uri);
            Map<String, String> extras = new HashMap<>();
            Set<String> keys = uri.getQueryParameterNames();
            for(String key:keys) {
                extras.put(key, uri.getQueryParameter(key));
            }
            session.setExtras(extras);
        }
        // The bottom bar and the crop fragment receive this fragment's own arguments bundle.
        // showCropFragment later writes the selected ratio into that same bundle.
        mBottomMultipleBarFragment.setArguments(getArguments());
        mImageCropFragment.setArguments(getArguments());
        // Order matters here. params must already be set, because the PageItem constructors inside
        // setupViewPager read it. setupFragments must run before setupViewPager, whose
        // onPageSelected(0) uses the filter fragment of the bottom bar.
        setupActionbar();
        setHasOptionsMenu(true);
        setupFragments();
        setupViewPager(view);

        view.findViewById(R.id.ensure).setOnClickListener(this);
        mPlaceHolderView = view.findViewById(R.id.placehold_view);

        // White background for the onion biz type in non-dark style, black in every other case.
        // showBottomAdsorbFragment, showMultipleBarFragment and PageItem test the same condition.
        if (params.isOnionBizType() && !BeautyValueConverter.isOnionDarkStyle()) {
            mPlaceHolderView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            mPlaceHolderView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
        }
        mProgressDialog = new ProgressDialog2(getContext());

        mEffectManager = new EffectManager(getContext());
        // The effect manager writes its output to file only when draft auto-save is on.
        mEffectManager.setSaveToFile(params.isOpenDraftAutoSave());

        // Assigned only after setupViewPager. The onPageSelected(0) call there passes
        // expanded=true while mIsExpand is already true, so showOrHideOperateArea returns before
        // it would touch a null mBottomBar.
        mBottomBar = view.findViewById(R.id.bottom_container);
        FragmentActivity activity = getActivity();

        FilterComponent ftComponent = getComponent();

        // Starts loading filter resources early, so the filter list is ready when the user opens
        // it.
        mBottomMultipleBarFragment.getFilterFragment().prefetchFilterRes(activity,ftComponent);
    }

    /**
     * Used whenever a draft cannot be restored. The toast and the finish are guarded separately,
     * so a fragment with no context still finishes its activity if one is attached.
     */
    public void showDraftErrorToastAndExit(){
        Context context = getContext();
        if (context != null) {
            ToastUtil.showToast(context, getString(R.string.taopai_restore_draft_error_message));
        }
        Activity act = getActivity();
        if (act != null) {
            act.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes every page's GPU view, not only the current one. handleEffect pauses all
        // non-current pages before export, and finishSession pauses the current page.
        for (int i = 0; i < mPageItems.size(); i++) {
            FeatureGPUImageView itemGPUView = mPageItems.get(i).getGpuImageView();
            itemGPUView.onResume();
        }
    }

    private void setupActionbar() {
        // Tints the toolbar title and navigation icon white. The navigation icon may be null when
        // none is set.
        getToolbar().setTitleTextColor(Color.WHITE);
        Drawable drawable = getToolbar().getNavigationIcon();
        if (drawable != null) {
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void setupFragments() {
        // The editor opens with the adsorb bar showing. Every listener below acts on the mCurrent
        // fields, so it follows page changes without being registered again.
        showBottomAdsorbFragment();
        mBottomAdsorbFragment.setOnBottomClickListener(new BottomAdsorbFragment.OnBottomClickListener() {
            @Override
            public void onBottomItemClick(int resId) {
                bottomDeal(resId);
            }
        });

        mBottomAdsorbWhiteFragment.setOnBottomClickListener(new BottomAdsorbFragment.OnBottomClickListener() {
            @Override
            public void onBottomItemClick(int resId) {
                bottomDeal(resId);
            }
        });

        mBottomMultipleBarFragment.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomAdsorbFragment();
            }
        });

        // Routes the edit panel's buttons to the pen, mosaic and crop tools. Any other panel type
        // is ignored.
        mBottomMultipleBarFragment.getEditPanelFragment().setOnPanelClickListener(new BottomEditPanelFragment.PanelClickListener() {
            @Override
            public void onPanelClick(BottomEditPanelFragment.Type panelType) {
                switch (panelType) {
                    case PEN:
                        showPenFragment();
                        break;
                    case MOSAIC:
                        showMosaicFragment();
                        break;
                    case CUT:
                        showCropFragment();
                        break;
                }
            }
        });

        mBottomPenFragment.setOnBottomClickListener(new BottomColorFragment.OnBottomActionListener() {
            @Override
            public void onConfirm() {
                hidePenFragment();
                mCurrentFeatureGPUImageView.getGraffitiFeature();
            }

            @Override
            public void onCancel() {
                hidePenFragment();
                GraffitiTool graffitiFeature = mCurrentFeatureGPUImageView.getGraffitiFeature();
                if (graffitiFeature != null) {
                    graffitiFeature.clearUndoable();
                }
            }
        });
        // Lets onHiddenChanged lock the pager and switch the drawing mode whenever the pen panel
        // is shown or hidden.
        mBottomPenFragment.setOnHiddenChangedListener(this);
        mBottomPenFragment.setColorCallback(new BottomColorFragment.ColorCallback() {
            @Override
            public void onUndo() {
                GraffitiTool graffitiFeature = mCurrentFeatureGPUImageView.getGraffitiFeature();
                if (graffitiFeature != null) {
                    graffitiFeature.undo();
                }
            }

            @Override
            public void onColorSelected(int color) {
                // The chosen colour applies only to the current page's graffiti tool. Other pages
                // keep their own colour.
                GraffitiTool graffitiFeature = mCurrentFeatureGPUImageView.getGraffitiFeature();
                if (graffitiFeature != null) {
                    graffitiFeature.setColor(color);
                }
            }
        });
        mBottomMosaicFragment.setOnBottomClickListener(new BottomColorFragment.OnBottomActionListener() {
            @Override
            public void onConfirm() {
                mCurrentFeatureGPUImageView.getMosaicFeature();
                hideMosaicFragment();
            }

            @Override
            public void onCancel() {
                MosaicTool mosaicFeature = mCurrentFeatureGPUImageView.getMosaicFeature();
                if (mosaicFeature != null) {
                    mosaicFeature.clearUndoable();
                }
                hideMosaicFragment();
            }
        });
        mBottomMosaicFragment.setOnHiddenChangedListener(this);
        mBottomMosaicFragment.setMosaicCallback(new BottomMosaicFragment.MosaicCallback() {
            @Override
            public void onUndo() {
                MosaicTool mosaicFeature = mCurrentFeatureGPUImageView.getMosaicFeature();
                if (mosaicFeature != null) {
                    mosaicFeature.undo();
                }
            }

            @Override
            public void onSizeChanged(int size) {
                // The size from the mosaic panel becomes the stroke width of the current page's
                // mosaic tool.
                MosaicTool mosaicFeature = mCurrentFeatureGPUImageView.getMosaicFeature();
                if (mosaicFeature != null) {
                    mosaicFeature.setStrokeWidth(size);
                }
            }
        });

        mBottomMultipleBarFragment.getFilterFragment().setOnFilterChangedListener(new BottomFilterFragment.FilterChangedListener() {
            @Override
            public void onFilterChanged(FilterRes1 filterRes, int position) {
                // Stores the filter, its list position and the set flag on the page's MediaImage.
                // onPageSelected, setFilter and onClickSaveDraft read them back from there, and
                // only afterwards is the filter rendered on the current view.
                mCurrentPageItem.image.setFilterRes(filterRes);
                mCurrentPageItem.image.setFilterPos(position);
                mCurrentPageItem.image.setFilterSet(true);
                mCurrentFeatureGPUImageView.setFilter(filterRes);

                StickerUtil.onFilterSelected(params, filterRes.tid);
            }
        });

        mBottomMultipleBarFragment.getPasterFragment().setOnPasterClickListener(onPasterClickListener);

        mImageCropFragment.setCallback(onCropCallback);
    }

    /**
     * Maps a bottom-bar item id to a panel. Ids 1 to 3 open the multiple bar; 1 also syncs the
     * filter selection through setFilter, and 2 or 3 pass that number as the show flag. Id 6 opens
     * the crop screen, and any other id is ignored.
     */
    private void bottomDeal(int itemViewId) {
        switch (itemViewId) {
            case 1:
                showMultipleBarFragment();
                setFilter();
                break;
            case 2:
                showMultipleBarFragment();
                mBottomMultipleBarFragment.setShowFlag(2);
                break;
            case 3:
                showMultipleBarFragment();
                mBottomMultipleBarFragment.setShowFlag(3);
                break;
            case 6://剪裁
                showCropFragment();
                break;
        }
    }

    /**
     * Syncs the filter list with the current page. The page may be missing during setup, and then
     * nothing happens.
     */
    private void setFilter() {
        if (mCurrentPageItem == null) {
            return;
        }
        MediaImage image = mCurrentPageItem.image;
        if (image == null) {
            return;
        }
        // restoreFilter sets a filter without a position, which leaves the position at 0. The
        // position is therefore looked up by the filter's name. For example, if getIndexByName
        // returns 5, the page stores 5 and item 5 is then chosen exclusively.
        if (null != image.getFilterRes() && image.getFilterPos() == 0) {//草稿复原滤镜
            BottomFilterFragment filterFragment = mBottomMultipleBarFragment.getFilterFragment();
            int lastIndex = filterFragment.getIndexByName(image.getFilterRes().name);
            if (filterFragment != null) {
                if (filterFragment.filterBeautyAdapter != null) {
                    filterFragment.filterBeautyAdapter.clearSelection();
                }
            }
            mCurrentPageItem.image.setFilterPos(lastIndex);
        }
        // The filter adapter can be null before the filter fragment has built its list. In that
        // case only setSelected below updates the selection.
        if (null != mBottomMultipleBarFragment.getFilterFragment().filterBeautyAdapter) {
            mBottomMultipleBarFragment.getFilterFragment().filterBeautyAdapter.chooseItemExclusive(mCurrentPageItem.image.getFilterPos());
        }
        mBottomMultipleBarFragment.getFilterFragment().setSelected(mCurrentPageItem.image.getFilterRes(), mCurrentPageItem.image.getFilterPos());
        mBottomMultipleBarFragment.setShowFlag(1);//滤镜
    }

    /**
     * Called after a crop, because strokes and stickers were placed against the old image. It
     * clears mosaic, graffiti and stickers and resets the filter to none (position 0), then
     * renders and selects that empty filter. It assumes both drawing tools exist on the current
     * view.
     */
    private void resetEffect() {
        mCurrentFeatureGPUImageView.getMosaicFeature().clearAll();
        mCurrentFeatureGPUImageView.getGraffitiFeature().clearAll();
        removeAllStickers(mCurrentLabelGroup);
        mCurrentPageItem.image.setFilterRes(null);
        mCurrentPageItem.image.setFilterPos(0);
        mCurrentPageItem.image.setFilterSet(true);
        mCurrentFeatureGPUImageView.setFilter(mCurrentPageItem.image.getFilterRes());
        mBottomMultipleBarFragment.getFilterFragment().setSelected(mCurrentPageItem.image.getFilterRes(), mCurrentPageItem.image.getFilterPos());
    }

    /**
     * Collects the sticker views first and removes them afterwards. Removing inside the index loop
     * would shift the later children down and skip some of them. Children that are not
     * SinglePointTouchView stay in place.
     */
    private void removeAllStickers(LabelGroup labelGroup) {
        List<View> removeList = new ArrayList<>();
        int childCount = labelGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = labelGroup.getChildAt(i);
            if (view instanceof SinglePointTouchView) {
                removeList.add(view);
            }
        }
        for (View removeView : removeList) {
            labelGroup.removeView(removeView);
        }
    }

    private void showBottomAdsorbFragment() {
        if (getActivity() == null) {
            return;
        }
        // The panel is added only the first time and then hidden or shown. commitAllowingStateLoss
        // lets this run after state is saved without throwing, but that transaction may be lost if
        // the activity is recreated.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0, R.anim.taopai_pissarro_fragment_out_bottom);
        if (params.isOnionBizType() && !BeautyValueConverter.isOnionDarkStyle()) {
            if (!mBottomAdsorbWhiteFragment.isAdded()) {
                transaction.add(R.id.bottom_container, mBottomAdsorbWhiteFragment);
            }
            transaction.hide(mBottomMultipleBarFragment).show(mBottomAdsorbWhiteFragment);
        } else {
            if (!mBottomAdsorbFragment.isAdded()) {
                transaction.add(R.id.bottom_container, mBottomAdsorbFragment);
            }
            transaction.hide(mBottomMultipleBarFragment).show(mBottomAdsorbFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    private void setupViewPager(View view) {
        mViewPager = (CompatViewPager) view.findViewById(R.id.viewpager);
        // A single "IMAGE_PATH" argument takes precedence over the "PREVIEW_CHECKED" list. If
        // neither is present, the method returns before any adapter is created, and the pager and
        // the current-page fields stay empty.
        String singleImgae = getArguments().getString("IMAGE_PATH");
        //只选择了单个图片
        if (!TextUtils.isEmpty(singleImgae)) {
            PageItem pageItem = new PageItem();
            MediaImage image = new MediaImage();
            image.setPath(singleImgae);
            pageItem.image = image;

            mPageItems.add(pageItem);
            // mOriginImageList keeps the same MediaImage objects as the pages. onClick returns it
            // directly when the original images are requested.
            mOriginImageList.add(image);
        } else {
            ArrayList<MediaImage> list = getArguments().getParcelableArrayList("PREVIEW_CHECKED");
            if (list == null) {
                return;
            }
            mOriginImageList.addAll(list);
            InfoCollector.getInstance().sendImageInfo(getActivity(), list);
            for (int i = 0; i < list.size(); i++) {
                PageItem pageItem = new PageItem();
                MediaImage image = list.get(i);
                pageItem.image = image;
                mPageItems.add(pageItem);
            }
        }

        // Only the first image's draftId is checked here. Its file path comes from the draft
        // store, and if that path is empty or the file is missing, a toast is shown and the
        // activity finishes. The rest of setup still runs after that.
        if (mPageItems != null && mPageItems.size() > 0) {
            MediaImage image = mPageItems.get(0).image;
            String draftId = image.getDraftId();
            if(!TextUtils.isEmpty(draftId)) {
                if(null == draftExecutor) {
                    draftExecutor = new DraftManager(getContext());
                }
                UtTracker.trackDraftRestore(params);

                String filePath = draftExecutor.getFirstImagePath(0, params.bizScene, draftId);
                if(!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                    image.setPath(filePath);
                } else {
                    showDraftErrorToastAndExit();
                }
            }
        }

        // The draft helper may arrive before or after the view is created. setDraftHelper also
        // calls ensurePages, so whichever call comes last sizes the pages to the page count.
        if (null != mDraftHelper) {
            mDraftHelper.ensurePages(mPageItems.size());
        }

        // Keeps pages within two positions of the current one attached, so their GPU views keep
        // their state while the user swipes nearby.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(this);
        mAdapter = new MultipleEditAdapter(getContext(), mPageItems,session,bootstrap);
        mAdapter.setOnBitmapLoadedListener(this);
        mViewPager.setAdapter(mAdapter);

        // In full-screen mode the pager's bottom margin is set to 0, so it reaches the bottom
        // edge.
        if (DensityUtil2.isFullScreen()) {
            ViewGroup.MarginLayoutParams layoutParams = ((ViewGroup.MarginLayoutParams) mViewPager.getLayoutParams());
            layoutParams.bottomMargin = 0;
            mViewPager.setLayoutParams(layoutParams);
        }

        // ViewPager does not report the initial page to this listener, so it is called by hand.
        // This sets the current-page fields and the title, for example "1/3".
        onPageSelected(0);
    }

    private void showMultipleBarFragment() {
        if (getActivity() == null) {
            return;
        }
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.taopai_pissarro_fragment_in_bottom, 0);
        if (!mBottomMultipleBarFragment.isAdded()) {
            // Checks both isAdded and the tag, so a bar already held by the fragment manager under
            // TAG_ADD_NAME is not added a second time.
            if(getActivity().getSupportFragmentManager().findFragmentByTag(BottomMultipleBarFragment.TAG_ADD_NAME)==null) {
                transaction.add(R.id.bottom_container, mBottomMultipleBarFragment, BottomMultipleBarFragment.TAG_ADD_NAME);
            }
        }
        if (params.isOnionBizType() && !BeautyValueConverter.isOnionDarkStyle()) {
            transaction.hide(mBottomAdsorbWhiteFragment).show(mBottomMultipleBarFragment);
        } else {
            transaction.hide(mBottomAdsorbFragment).show(mBottomMultipleBarFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Renders the current page with its effects applied and opens the crop screen on that bitmap.
     * A null bitmap quietly aborts. Exceptions thrown by renderImage are printed and not rethrown.
     */
    private void showCropFragment() {
        if (getActivity() == null) {
            return;
        }
        try {
            mEffectManager.renderImage(mCurrentPageItem, mCurrentPosition, new EffectManager.EffectManagerCropCallback() {
                @Override
                public void onRendered(Bitmap bitmap) {
                    if (bitmap == null) {
                        return;
                    }
                    mImageCropFragment.setSourceBitmap(bitmap);
                    Bundle arguments = getArguments();
                    // When ratio cropping is enabled, the suggested ratio id from getAspectRatioId
                    // is passed to the crop screen. The values -1 (no suggestion) and -2 (size
                    // unknown) fail the >= 0 test and are not written.
                    if (params.enableCutRatio) {
                        int ratio = mCurrentPageItem.getAspectRatioId();
                        if (ratio >= 0) {
                            arguments.putInt("pissaro_selected_ratio", ratio);
                        }
                    }
                    mImageCropFragment.setArguments(arguments);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

                    // The crop screen covers android.R.id.content, the whole window, and is added
                    // only once. If it is already added, nothing is committed.
                    if (!mImageCropFragment.isAdded()) {
                        transaction
                                .add(android.R.id.content, mImageCropFragment)
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                .commitAllowingStateLoss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPenFragment() {
        if (getActivity() == null) {
            return;
        }
        // Swaps the multiple bar for the pen panel. onHiddenChanged reacts when the pen panel's
        // hidden state changes.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.taopai_pissarro_fragment_in_bottom, 0);
        if (!mBottomPenFragment.isAdded()) {
            transaction.add(R.id.bottom_container, mBottomPenFragment);
        }
        transaction.hide(mBottomMultipleBarFragment).show(mBottomPenFragment);
        transaction.commitAllowingStateLoss();
    }

    private void showMosaicFragment() {
        if (getActivity() == null) {
            return;
        }
        // Swaps the multiple bar for the mosaic panel. onHiddenChanged reacts when the mosaic
        // panel's hidden state changes.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.taopai_pissarro_fragment_in_bottom, 0);
        if (!mBottomMosaicFragment.isAdded()) {
            transaction.add(R.id.bottom_container, mBottomMosaicFragment);
        }
        transaction.hide(mBottomMultipleBarFragment).show(mBottomMosaicFragment);
        transaction.commitAllowingStateLoss();
    }

    private void hidePenFragment() {
        if (getActivity() == null) {
            return;
        }
        // Shows the multiple bar again in place of the pen panel.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.taopai_pissarro_fragment_in_bottom, 0);
        transaction.hide(mBottomPenFragment).show(mBottomMultipleBarFragment);
        transaction.commitAllowingStateLoss();
    }

    private void hideMosaicFragment() {
        if (getActivity() == null) {
            return;
        }
        // Shows the multiple bar again in place of the mosaic panel.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.taopai_pissarro_fragment_in_bottom, 0);
        transaction.hide(mBottomMosaicFragment).show(mBottomMultipleBarFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Counts only SinglePointTouchView children. Both paster paths compare this count with the
     * preview-column setting before adding another sticker.
     */
    private int getAddedStickerCount(ViewGroup labelGroup) {
        int count = 0;
        int childCount = labelGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = labelGroup.getChildAt(i);
            if (view instanceof SinglePointTouchView) {
                count++;
            }
        }
        return count;
    }

    @Nullable
    private SinglePointTouchView addStickerView(LabelGroup labelGroup, Bitmap stickerBitmap) {
        // Returns null when there is no bitmap or the fragment is detached. Callers then skip
        // tagging the view.
        if (stickerBitmap == null || getContext() == null) {
            return null;
        }
        // Places the sticker at the centre of the label group. The post blocks set its layout
        // params to the image rect, so a 600x800 rect puts the sticker at (300,400). Measured size
        // is used only when the group has no params.
        Point point = null;
        if (labelGroup.getLayoutParams() != null) {
            ViewGroup.LayoutParams layoutParams = labelGroup.getLayoutParams();
            point = new Point(layoutParams.width / 2, layoutParams.height / 2);
        } else {
            point = new Point(labelGroup.getWidth() / 2, labelGroup.getHeight() / 2);
        }
        SinglePointTouchView stickerView = new SinglePointTouchView(getContext());
        stickerView.setImageBitmap(stickerBitmap, point);
        stickerView.setEditable(true);
        // The shared touch listener hides the bottom bar while a sticker is being dragged.
        stickerView.setOnTouchListener(mSingleTouchViewListener);
        labelGroup.addStickerView(stickerView);

        stickerView.setOnRegionDetectListener(new SinglePointTouchView.OnStickerRegionDetectListener() {
            @Override
            public void onRegionDetected() {
                if (stickerView.getEditable()) {
                    stickerView.setEditable(false);
                }
            }
        });

        // The deletion is reported with the paster URL taken from the view's tag. Callers set that
        // tag after this method returns, so a sticker without a Paster tag reports nothing.
        stickerView.setOnDeleteListener(new SinglePointTouchView.OnStickerDeleteListener() {
            @Override
            public void onDelete(View view) {
                if (view.getTag() != null && view.getTag() instanceof Paster) {
                    Paster paster = (Paster) view.getTag();
                    StickerUtil.onPasterDeleted(params, paster.getImgUrl());
                }
            }
        });
        return stickerView;
    }

    private void updateActionbarTitle(int position) {
        // Shows a 1-based page counter. Position 1 of 5 reads "2/5".
        getActionBar().setTitle((position + 1) + "/" + mPageItems.size());
    }

    /**
     * Despite the name, returns the view for any given position by calling findViewById on that
     * page each time.
     */
    private FeatureGPUImageView getCurrentGPUImageView(int position) {
        return mPageItems.get(position).getGpuImageView();
    }

    private LabelGroup getCurrentLabelGroup(int position) {
        return mPageItems.get(position).getLabelGroup();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes the session on destroy. The listeners are then detached, so a late page change or
        // bitmap callback no longer reaches this destroyed fragment.
        if (null != session) {
            session.close();
        }

        if (mViewPager != null) {
            mViewPager.clearOnPageChangeListeners();
        }
        if (null != mAdapter) {
            mAdapter.setOnBitmapLoadedListener(null);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Home shows the quit dialog with request code 1. The item is still passed to
                // super, and super's result is returned.
                AlertDialogFragment.AlertDialogBuilder builder = new AlertDialogFragment.AlertDialogBuilder();
                AlertDialogFragment dialogFragment = (AlertDialogFragment) builder.setMessageRes(R.string.taopai_image_edit_quit_message)
                                .setPositiveRes(R.string.taopai_recorder_dlg_record_quit_confirm)
                                .setNegativeRes(R.string.taopai_cancel).setCanceledOnTouchOutside(false).setRequestWindowFeature(1).createForFragment(this, 1);
                dialogFragment.showAllowingStateLoss(getFragmentManager(), null);
            }
            break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
    }

    @Override
    public void onPageSelected(int position) {
        updateActionbarTitle(position);
        // The page item, the position and both views are updated together, because every tool
        // callback reads them as one set.
        mCurrentPageItem = mPageItems.get(position);
        mCurrentPosition = position;
        mCurrentFeatureGPUImageView = getCurrentGPUImageView(position);
        mCurrentLabelGroup = getCurrentLabelGroup(position);

        // Syncs the filter list with the new page and shows or hides the bottom bar according to
        // that page's expanded flag.
        mBottomMultipleBarFragment.getFilterFragment().setSelected(mCurrentPageItem.image.getFilterRes(), mCurrentPageItem.image.getFilterPos());
        showOrHideOperateArea(mCurrentPageItem.expanded);
    }

    private View.OnClickListener mGPUImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the image turns editing off for the image view's direct sticker children and
            // returns to the adsorb bar.
            setStickerEditable((FeatureGPUImageView) v, false);
            showBottomAdsorbFragment();
        }
    };

    private View.OnClickListener mItemViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showBottomAdsorbFragment();
        }
    };

    /**
     * Returning false lets the sticker view still receive and handle the event.
     */
    private View.OnTouchListener mSingleTouchViewListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                // DOWN hides the bottom bar and UP shows it again. No other action changes it.
                case MotionEvent.ACTION_DOWN:
                    showOrHideOperateArea(false);
                    break;
                case MotionEvent.ACTION_UP:
                    showOrHideOperateArea(true);
                    break;
            }
            return false;
        }
    };

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Changes only the sticker views whose editable state differs from the requested one.
     */
    private void setStickerEditable(FeatureGPUImageView gpuImageView, boolean isEditable) {
        int childCount = gpuImageView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = gpuImageView.getChildAt(i);
            if (child instanceof SinglePointTouchView) {
                SinglePointTouchView stickerView = (SinglePointTouchView) child;
                if (isEditable != stickerView.getEditable()) {
                    stickerView.setEditable(isEditable);
                }
            }
        }
    }



    PasterPagerAdapter.OnPasterClickListener onPasterClickListener = new PasterPagerAdapter.OnPasterClickListener() {
        @Override
        public void onPasterClick(Paster paster) {
            // The limit counts stickers on the current page only. When it is reached, the toast
            // shows the limit, for example 9, and nothing is fetched.
            int addedStickerCount = getAddedStickerCount(mCurrentLabelGroup);
            if (addedStickerCount >= mConfig.getPreviewColumns()) {
                Context context = getContext();
                if (context != null) {
                    ToastUtil.showFormattedToast(context, R.string.taopai_pissarro_maximum_sticker, mConfig.getPreviewColumns());
                }
                return;
            }
            // The add is reported before the fetch. The error handler below reports a deletion for
            // the same URL, which pairs the two events when loading fails.
            StickerUtil.onPasterAdded(params, paster.getImgUrl());

            com.taobao.taopai.business.image.effect.loader.ImageOptions options = new com.taobao.taopai.business.image.effect.loader.ImageOptions.Builder().build();
            ImageFacade.fetchBitmap(paster.getImgUrl(), options)
                .subscribe(response -> {
                            showBottomAdsorbFragment();
                            // If the label group already has the image view's size, it is taken as
                            // aligned and the sticker is added directly. Otherwise, after layout,
                            // the group is moved and resized to the image rect. For example, a
                            // rect (0,100,1080,1540) gives margins 0 and 100 and a size of
                            // 1080x1440.
                            if (mCurrentFeatureGPUImageView.getWidth() == mCurrentLabelGroup.getWidth() && mCurrentFeatureGPUImageView.getHeight() == mCurrentLabelGroup.getHeight()) {
                                SinglePointTouchView pasterView = addStickerView(mCurrentLabelGroup, response.getBitmap());
                                if(pasterView!=null){
                                    pasterView.setTag(paster);
                                }
                            } else {
                                mCurrentFeatureGPUImageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Rect imageRect = mCurrentFeatureGPUImageView.getImageRect();
                                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCurrentLabelGroup.getLayoutParams();
                                        layoutParams.setMargins(imageRect.left, imageRect.top, 0, 0);
                                        layoutParams.width = imageRect.width();
                                        layoutParams.height = imageRect.height();
                                        mCurrentLabelGroup.setLayoutParams(layoutParams);
                                        mCurrentLabelGroup.updateImageRect(imageRect);

                                        SinglePointTouchView pasterView = addStickerView(mCurrentLabelGroup, response.getBitmap());
                                        if (pasterView != null) {
                                            pasterView.setTag(paster);
                                        }
                                    }
                                });
                            }
                        }, e -> StickerUtil.onPasterDeleted(params, paster.getImgUrl()));
        }
    };

    /**
     * One editor page. The constructor inflates the page view, colours its background, aligns the
     * label group with the displayed image after layout, and attaches its own mosaic and graffiti
     * tools, so strokes stay with their page. The page also listens to both tools and updates the
     * shared undo buttons.
     */
    public class PageItem implements GraffitiTool.SegmentChangeListener, MosaicTool.MosaicChangeListener {
        public View itemView;
        public FrameLayout frameLayout;
        private FeatureGPUImageView gpuImageView;
        private LabelGroup labelGroup;
        private View deleteButton;
        public MediaImage image;
        /**
         * Written to the draft as the page's image path by onClickSaveDraft. It stays "" unless
         * set from outside.
         */
        public String pageKey = "";
        public boolean expanded = true;

        public PageItem() {
            // Inflated with no parent, and this constructor reads getContext and params. A
            // PageItem can therefore only be built while the fragment is attached and params is
            // set.
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.taopai_multiple_edit_item, null);
            labelGroup = (LabelGroup) itemView.findViewById(R.id.labelGroup);
            deleteButton = itemView.findViewById(R.id.ll_delete_btn_and_text);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.ll_framelayout);
            if (params.isOnionBizType() && !BeautyValueConverter.isOnionDarkStyle()) {
                frameLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            } else {
                frameLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
            }
            labelGroup.setDeleteButton(deleteButton);
            gpuImageView = getGpuImageView();
            gpuImageView.setClickForLabelCallback(ImageMultipleEditFragment.this);
            gpuImageView.setParams(params);
            // Runs after layout, once the image rect is known. It moves and resizes the label
            // group to cover exactly the displayed image, so sticker coordinates are relative to
            // the image.
            gpuImageView.post(() -> {
                Rect imageRect = gpuImageView.getImageRect();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) labelGroup.getLayoutParams();
                layoutParams.setMargins(imageRect.left, imageRect.top, 0, 0);
                layoutParams.width = imageRect.width();
                layoutParams.height = imageRect.height();
                labelGroup.setLayoutParams(layoutParams);
                labelGroup.updateImageRect(imageRect);
            });
            itemView.setOnClickListener(mItemViewClickListener);
            gpuImageView.setOnClickListener(mGPUImageClickListener);

            // Each page gets its own tool instances, and this page listens to both of them.
            MosaicTool mosaicTool = new MosaicTool();
            mosaicTool.setOnMosaicChangeListener(this);
            gpuImageView.addFeature(mosaicTool);

            GraffitiTool graffitiTool = new GraffitiTool();
            graffitiTool.setOnSegmentChangeListener(this);
            gpuImageView.addFeature(graffitiTool);
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        //返回-1表示无需提示比例，-2表示本地图片宽高未知，其余为建议的比例
        public int getAspectRatioId() {
            // Uses the MediaImage size first and falls back to the loaded bitmap when either side
            // is 0.
            int w = (int)image.getWidth();
            int h = (int)image.getHeight();
            if(w == 0 || h == 0) {
                if(gpuImageView != null) {
                    Bitmap bitmap = gpuImageView.getBitmap();
                    if(bitmap != null) {
                        w = bitmap.getWidth();
                        h = bitmap.getHeight();
                    }
                }
            }
            // Returns the code for an unknown size when neither source gives a size: -2 for a
            // local image, -1 otherwise.
            if(w == 0 || h == 0) {
                if(image.isLocal()) {
                    return -2;
                }
                else {
                    return -1;
                }
            }


            //然后计算一下其宽高比例吧, 看它是否接近设定的precision
            double precision = 0.023;
            // Matching uses an absolute tolerance of 0.023 on width/height. For example, 1080x1920
            // gives 0.5625, exactly 9/16, so -1 is returned when that ratio is allowed. A
            // 1000x1000 image matches 1:1 in the same way.
            double aspect = w * 1.0 / h;

            //接近允许的1:1,9:16,16:9,3:4时返回-1
            if ((Math.abs(aspect- 1.0)<precision) && params.hasAspectRatio(VideoRatio.VIDEO_RATIO_1_1)) {
                return -1;
            }
            if ((Math.abs(aspect- 9/16.0)<precision) && params.hasAspectRatio(VideoRatio.VIDEO_RATIO_9_16)) {
                return -1;
            }
            if ((Math.abs(aspect- 16/9.0)<precision) && params.hasAspectRatio(VideoRatio.VIDEO_RATIO_16_9)) {
                return -1;
            }
            if ((Math.abs(aspect- 3/4.0)<precision) && params.hasAspectRatio(VideoRatio.VIDEO_RATIO_3_4)) {
                return -1;
            }

            //如果不是上面这几种比例的话,根据宽高比先选一个默认比例
            int defaultAspectRatio;
            // The thresholds are about 1.389, 0.875 and 0.781. For example, 1200x1000 gives 1.2,
            // which is not above 1.389 but is above 0.875, so the default id is 2. 700x1000 gives
            // 0.7 and falls through to 1.
            if(aspect > 25.0/18) {
                defaultAspectRatio  = 4;
            }
            else if(aspect > 7.0/8) {
                defaultAspectRatio  = 2;
            }
            else if(aspect > 25.0/32) {
                defaultAspectRatio  = 8;
            }
            else {
                defaultAspectRatio  = 1;
            }

            //那么根据上面确定的defaultAspectRatio以及下面的允许的比例选择合适的那个
            //1 获取所有比例的数组
            int[] list = VideoRatio.getAllRatios();
            //2 选择一个分数最高的那个
            int ret = defaultAspectRatio; //先替换为对应的参数
            float maxScore = -1;
            // Picks the allowed ratio with the highest score. The strict > keeps the earlier entry
            // of getAllRatios on a tie, and a ratio scored -1 is never chosen. When no ratio is
            // allowed, the default id itself is returned.
            for(int i = 0;i<list.length;i++) {
                int thisRatio = list[i];
                float score = computeAspectScore(defaultAspectRatio, thisRatio);
                if(score > maxScore && params.hasAspectRatio(thisRatio)) {
                    ret = thisRatio;
                    maxScore = score;
                }
            }
            return ret;
        }

        /**
         * Scores vr2 against vr1 from their size arrays. Orientation 0 means width < height, so a
         * square counts as 1. For example, with v1 {3,4} and v2 {9,16}, both are portrait, w
         * becomes 3*16/9 ≈ 5.33 and the score is ≈ 21.3. With v2 {16,9}, h becomes 3*9/16 ≈ 1.69
         * and the score is ≈ 5.06. Identical ids give w*h, here 12.
         */
        private float computeAspectScore(int vr1, int vr2) {
            int[] v1 = VideoRatio.getRatioSize(vr1);
            int[] v2 = VideoRatio.getRatioSize(vr2);
            if(v1 != null && v2 != null) {
                float w = v1[0];
                float h = v1[1];
                if(vr1 != vr2) {
                    int orientation1 = (v1[0] < v1[1] ? 0 : 1);
                    int orientation2 = (v2[0] < v2[1] ? 0 : 1);
                    if(orientation1 == 0 && orientation2 == 0) {
                        w = w * v2[1] / v2[0];
                    }
                    else if(orientation1 == 1 && orientation2 == 1) {
                        h = h * v2[0] / v2[1];
                    }
                    else if(orientation1 == 0 && orientation2 == 1) {
                        h = w * v2[1] / v2[0];
                    }
                    else if(orientation1 == 1 && orientation2 == 0) {
                        w = h * v2[0] / v2[1];
                    }
                }

                return h*w;
            }
            // Returns -1 when either ratio has no size. getAspectRatioId's loop never selects that
            // score.
            return -1;
        }

        /**
         * Looks up the view each time it is called. The gpuImageView field was filled once from
         * this lookup in the constructor.
         */
        public FeatureGPUImageView getGpuImageView() {
            return (FeatureGPUImageView) itemView.findViewById(R.id.gpuImage);
        }

        public LabelGroup getLabelGroup() {
            return (LabelGroup) itemView.findViewById(R.id.labelGroup);
        }

        @Override
        public void onSegmentChanged(List<GraffitiTool.Stroke> strokes) {
            // Dims the shared pen panel's undo button to 0.3 alpha when there are no strokes and
            // sets it to full alpha otherwise. Any page's tool can trigger this, not only the
            // current page's.
            mBottomPenFragment.setUndoAlpha(strokes.isEmpty() ? 0.3f : 1);
        }

        @Override
        public void onMosaicChanged(List<MosaicTool.MosaicStroke> mosaicStrokes) {
            mBottomMosaicFragment.setUndoAlpha(mosaicStrokes.isEmpty() ? 0.3f : 1);
        }
    }


    private ImageCropFragment.CropCallback onCropCallback = new ImageCropFragment.CropCallback() {
        @Override
        public void onCropped(Bitmap croppedImage, RectF cropRect) {
            // The new display ratio comes from the cropped size. For example, 1200x900 gives
            // 1.333, and the stored width and height follow the crop.
            mCurrentFeatureGPUImageView.setRatio(croppedImage.getWidth() * 1.0f / croppedImage.getHeight());
            mCurrentFeatureGPUImageView.setImage(croppedImage);
            mCurrentPageItem.image.setWidth(croppedImage.getWidth());
            mCurrentPageItem.image.setHeight(croppedImage.getHeight());
            // The current time and hashCode are added as numbers, not joined as text. For example,
            // 1000 + 7 gives the name "1007".
            String newFileName = String.valueOf(System.currentTimeMillis() + hashCode());
            String path = ImageFileStore.saveBitmap(getContext(), croppedImage, newFileName);
            // The page now points at the saved crop file, so a later export or draft uses the
            // cropped image.
            mCurrentPageItem.image.setPath(path);

            if(mDraftHelper != null) {
                // indexOf finds the page by identity, since PageItem does not override equals. The
                // angle is cut down to an int.
                int index = mPageItems.indexOf(mCurrentPageItem);
                mDraftHelper.updateImageTrack(index, mImageCropFragment.getCurrentImageMatrix(), (int) mImageCropFragment.getAngle(),cropRect);
            }

            // Realigns the label group with the new image rect after layout. resetEffect below
            // runs first, because the runnable is only queued here.
            mCurrentFeatureGPUImageView.post(new Runnable() {
                @Override
                public void run() {
                    Rect imageRect = mCurrentFeatureGPUImageView.getImageRect();
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCurrentLabelGroup.getLayoutParams();
                    layoutParams.setMargins(imageRect.left, imageRect.top, 0, 0);
                    layoutParams.width = imageRect.width();
                    layoutParams.height = imageRect.height();
                    mCurrentLabelGroup.setLayoutParams(layoutParams);
                    mCurrentLabelGroup.updateImageRect(imageRect);
                }
            });
            resetEffect();
        }
    };

    @Override
    public void onHiddenChanged(Fragment parent, boolean hidden) {
        // While the mosaic or pen panel is visible, the pager is locked so swipes draw instead of
        // changing page, and the action bar is hidden. When the panel is hidden, the mode returns
        // to NONE and the pager unlocks.
        if (parent == mBottomMosaicFragment) {
            mViewPager.setLocked(!hidden);
            if (hidden) {
                mCurrentFeatureGPUImageView.setMode(FeatureGPUImageView.Mode.NONE);
                showActionBar();
            } else {
                hideActionBar();
                mCurrentFeatureGPUImageView.setMode(FeatureGPUImageView.Mode.MOSAIC);
            }
        } else if (parent == mBottomPenFragment) {
            mViewPager.setLocked(!hidden);
            if (hidden) {
                mCurrentFeatureGPUImageView.setMode(FeatureGPUImageView.Mode.NONE);
                showActionBar();
            } else {
                mCurrentFeatureGPUImageView.setMode(FeatureGPUImageView.Mode.GRAFFITI);
                hideActionBar();
            }
        }
    }

    @Override
    public void onClick(int x, int y) {
        // A click reported by the image view returns to the adsorb bar unless the multiple bar is
        // already hidden.
        if (mBottomMultipleBarFragment == null || !mBottomMultipleBarFragment.isHidden()) {
            showBottomAdsorbFragment();
        }
    }

    /**
     * Sizes the helper's pages to the page count. Calling this before or after setupViewPager both
     * end up with the right count.
     */
    public void setDraftHelper(DraftHelper mDraftHelper) {
        this.mDraftHelper = mDraftHelper;
        if (null != mDraftHelper) {
            mDraftHelper.ensurePages(mPageItems.size());
        }
    }

    /**
     * Created lazily by setupViewPager, onClickRestoreDraft or onClickSaveDraft, whichever runs
     * first.
     */
    private DraftManager draftExecutor;

    private void onClickRestoreDraft(String recoveryOption) {
        if (null == draftExecutor) {
            draftExecutor = new DraftManager(getContext());
        }
        // This fragment becomes the restorer, so restoreDraft calls back restoreFilter,
        // restorePasters, restoreGraffiti and restoreMosaic. A false result shows the error toast
        // and finishes the activity.
        draftExecutor.setRestorer(this);
        if(!draftExecutor.restoreDraft(0,params.bizScene,recoveryOption)) {
            showDraftErrorToastAndExit();
        }
    }

    /**
     * Writes every page into the draft helper (image key, filter, tagged pasters with scale,
     * rotation and centre, graffiti and mosaic strokes), builds the project and saves it. Returns
     * null when there is no helper or no context.
     */
    @Nullable private List<DraftResult> onClickSaveDraft() {
        if (null == mDraftHelper) {
            return null;
        }

        for (int pageIndex = 0; pageIndex < mPageItems.size(); pageIndex++) {
            PageItem pageItem = mPageItems.get(pageIndex);
            mDraftHelper.setImagePath(pageIndex, pageItem.pageKey);
            mDraftHelper.setFilterInfo(pageIndex, pageItem.image.getFilterRes());
            ViewGroup labelGroup = pageItem.getLabelGroup();
            int childCount = labelGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = labelGroup.getChildAt(i);
                if (child instanceof SinglePointTouchView) {
                    SinglePointTouchView touchView = (SinglePointTouchView) child;
                    Object tag = touchView.getTag();
                    // Only stickers tagged with a Paster are saved. An untagged sticker view is
                    // skipped.
                    if (tag != null && tag instanceof Paster) {
                        mDraftHelper.addPaster(pageIndex, (Paster) touchView.getTag(), touchView.mCurrentSacle, touchView.mDegree, touchView.mCenterPoint);
                    }
                }
            }

            GraffitiTool graffiti = pageItem.gpuImageView.getGraffitiFeature();
            mDraftHelper.addGraffiti(pageIndex, graffiti.getStrokes());
            MosaicTool mosaic = pageItem.gpuImageView.getMosaicFeature();
            mDraftHelper.addMosaic(pageIndex, mosaic.getStrokes());

            UtTracker.trackDraftSave(params);
        }

        Project project = mDraftHelper.buildDocument();
        if (getContext() != null) {
            if (null == draftExecutor) {
                draftExecutor = new DraftManager(getContext());
            }

            return draftExecutor.saveAll(params.bizScene,null,project);
        }
        return null;
    }

    @Override
    public void restoreFilter(int page, FilterRes1 filter) {
        // Pages outside the list are ignored. The position is left unset, and setFilter later
        // resolves it from the filter name.
        if(null != mPageItems && mPageItems.size() > page) {
            PageItem pageItem = mPageItems.get(page);
            if(null != pageItem) {
                FeatureGPUImageView gpuImageView = pageItem.getGpuImageView();
                if(gpuImageView != null) {
                    // Rebuilds the File for the filter directory from its stored path string.
                    if(filter.dirPath != null && !TextUtils.isEmpty(filter.dirPath)) {
                        filter.dir = new File(filter.dirPath);
                    }
                    pageItem.image.setFilterRes(filter);
                    pageItem.image.setFilterSet(true);
                    gpuImageView.setFilter(filter);
                }
            }
        }
    }

    @Override
    public void restorePasters(int page, List<PasterTrack> pasterTracks) {
        // Each paster track becomes a Paster with its source URI and is placed on that page with
        // the track's position, scale and rotation.
        if (null == mPageItems || page >= mPageItems.size()) {
            return;
        }
        for(PasterTrack track: pasterTracks) {
            Paster paster = new Paster();
            paster.setImgUrl(track.getSourceUri());
            addPaster(page, paster,track.getPosition(),track.getScale(),track.getRotationZValue());
        }
    }

    /**
     * Adds stickers to the current page, not to a given page index. restorePasters passes its
     * page argument to the page-aware overload instead. The count limit reuses
     * getPreviewColumns as the maximum sticker count.
     */
    public void addPaster(Paster paster, Point point, float scale, float degree){
        // The public overload always targets mCurrentPosition.
        addPaster(mCurrentPosition, paster, point, scale, degree);
    }

    private void addPaster(int page, Paster paster, Point point, float scale, float degree){
        // Both views are looked up by the given page index, so this works on pages other than the
        // current one.
        final FeatureGPUImageView gpuImageView = getCurrentGPUImageView(page);
        final LabelGroup pageLabelGroup = getCurrentLabelGroup(page);
        int addedStickerCount = getAddedStickerCount(pageLabelGroup);
        if (addedStickerCount >= mConfig.getPreviewColumns()) {
            Context context = getContext();
            if (context != null) {
                ToastUtil.showFormattedToast(context, R.string.taopai_pissarro_maximum_sticker, mConfig.getPreviewColumns());
            }
            return;
        }

        com.taobao.taopai.business.image.effect.loader.ImageOptions options = new com.taobao.taopai.business.image.effect.loader.ImageOptions.Builder().build();
        ImageFacade.fetchBitmap(paster.getImgUrl(), options)
            .subscribe(response -> {
                    // A one-element array lets the anonymous Runnable assign the view from inside
                    // while the variable stays effectively final.
                    SinglePointTouchView pasterView[] = {null};
                    // Posted so the image rect is measured before the label group is aligned and
                    // the sticker is placed. The restored centre, scale and rotation then replace
                    // addStickerView's default centre.
                    gpuImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            Rect imageRect = gpuImageView.getImageRect();
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pageLabelGroup.getLayoutParams();
                            layoutParams.setMargins(imageRect.left, imageRect.top, 0, 0);
                            layoutParams.width = imageRect.width();
                            layoutParams.height = imageRect.height();
                            pageLabelGroup.setLayoutParams(layoutParams);
                            pageLabelGroup.updateImageRect(imageRect);
                            pasterView[0] = addStickerView(pageLabelGroup, response.getBitmap());
                            if (pasterView[0] != null) {
                                pasterView[0].setTag(paster);
                                pasterView[0].mCenterPoint = point;
                                pasterView[0].setSacle(scale);
                                pasterView[0].setDegree(degree);
                            }
                        }
                    });
                }
                , e -> {});
    }

    @Override
    public void restoreGraffiti(int page, DrawingTrack drawingTrack) {
        // Loads the stored graffiti strokes into that page's tool, resolved against the session's
        // project.
        if(null != mPageItems && page < mPageItems.size()) {
            PageItem pageItem = mPageItems.get(page);
            GraffitiTool graffiti = pageItem.gpuImageView.getGraffitiFeature();
            graffiti.loadFromTrack(session.getProject(),drawingTrack);
        }
    }

    @Override
    public void restoreMosaic(int page, DrawingTrack drawingTrack) {
        // Loads the stored mosaic strokes into that page's tool, resolved against the session's
        // project.
        if(null != mPageItems && page < mPageItems.size()) {
            PageItem pageItem = mPageItems.get(page);
            MosaicTool mosaic = pageItem.gpuImageView.getMosaicFeature();
            mosaic.loadFromTrack(session.getProject(),drawingTrack);
        }
    }

    private List<MediaImage> mOriginImageList = new ArrayList<>();

    @Override
    public void onBitmapLoaded(Bitmap bitmap, int position) {
        // Reopens the bottom bar only when the loaded page is the one on screen.
        if(position == mCurrentPosition) {
            showOrHideOperateArea(true);
        }

        //草稿自动保存开关打开时，恢复草稿数据
        if(BeautyValueConverter.isDraftAutoSaveEnabled()) {
            PageItem pageItem = mPageItems.get(position);
            MediaImage image = pageItem.image;
            if(!TextUtils.isEmpty(image.getDraftId())) {
                if (TextUtils.isEmpty(image.getPath())) {
                    showDraftErrorToastAndExit();
                    return;
                }
                File file = new File(image.getPath());
                if (!(file.exists() && file.canRead())) {
                    showDraftErrorToastAndExit();
                    return;
                }
                onClickRestoreDraft(image.getDraftId());
            }
        }

    }
    @Override
    public void onBitmapLoading(int position) {
        // Hides the tools while the current page's bitmap is loading.
        if(position == mCurrentPosition) {
            showOrHideOperateArea(false);
        }
    }

    @Override
    public void onBitmapLoadFailed(int position) {
        // Hides the tools when the current page's bitmap fails to load.
        if(position == mCurrentPosition) {
            showOrHideOperateArea(false);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.ensure) {
            ArrayList<Integer> indexs = new ArrayList<>(16);
            // With ratio cropping on, pages whose getAspectRatioId is not -1 and whose flag is
            // expanded are listed by 0-based index. -2 counts as well, and a non-empty list shows
            // the warning dialog instead of exporting.
            if(params.enableCutRatio) {
                for(int i=0;i<mPageItems.size();i++) {
                    PageItem item = mPageItems.get(i);
                    boolean invalid = (-1 == item.getAspectRatioId());
                    if(!invalid && item.expanded) {
                        indexs.add(Integer.valueOf(i));
                    }
                }
                if(indexs.size()>0) {
                    showCheckRatioDialog(indexs);
                    return;
                }
            }

            stat();

            // Returns the original images and skips EffectManager rendering, only when all three
            // conditions hold.
            if (BeautyValueConverter.isReturnOriginImage() && TextUtils.equals(params.bizScene,"pissarro") && ImageManager.getInstance().isEnabled()) {
                finishSession(ImageConverter.convertToImages(mOriginImageList));
                return;
            }

            handleEffect();
        }
    }

    private void stat() {
        // Reports the next-button click together with the scene, mission, type and fitting-scene
        // parameters.
        Map<String, String> arg = new ArrayMap<>();
        arg.put("biz_scene", params.bizScene);
        arg.put("umiPubSession", params.umiMissionId);
        arg.put("missionID", params.missionId);
        arg.put("biz_type", params.bizType);
        arg.put("ugc_sence", params.onionFittingScene);
        ImageManager.getInstance().getTracker().trackClick("Page_TaoAlbumEdit", "Page_TaoAlbumEdit_Botton-next", TPUTUtil.toKeyValueArray(arg));
    }

    private void showCheckRatioDialog(ArrayList<Integer> indexs) {
        Activity act = getActivity();
        if(act == null) return;

        boolean first = true;
        // Lists the pages 1-based and joined by "、". Indices [0, 2] give "第1、3" followed by the
        // resource text.
        StringBuilder builder = new StringBuilder("第");
        for(int i:indexs) {
            if(first) {
                builder.append(i+1);
                first = false;
            }
            else {
                builder.append("、").append(i+1);
            }
        }

        builder.append(act.getResources().getString(R.string.taopai_ratio_not_valid_query));

        AlertDialogFragment.AlertDialogBuilder alertDialogBuilder = new AlertDialogFragment.AlertDialogBuilder();
        AlertDialogFragment dialogFragment = (AlertDialogFragment) alertDialogBuilder.setMessage(builder.toString())
                                                     .setPositiveRes(R.string.taopai_confirm).setCanceledOnTouchOutside(true).setRequestWindowFeature(1).createForFragment(this, 2);
        dialogFragment.showAllowingStateLoss(((FragmentActivity)act).getSupportFragmentManager(),null);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() == null) {
            return;
        }
        // Finishes only for request code 1 with RESULT_OK. Other codes are ignored.
        if (requestCode == REQUEST_CODE_FINISH && Activity.RESULT_OK == resultCode) {
            getActivity().finish();
        }
    }

    public boolean onKeyDownChild(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Consumes BACK and shows the same quit dialog as the home button. Other keys return
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ret = true;
            AlertDialogFragment.AlertDialogBuilder alertDialogBuilder = new AlertDialogFragment.AlertDialogBuilder();
            AlertDialogFragment dialogFragment = (AlertDialogFragment) alertDialogBuilder.setMessageRes(R.string.taopai_image_edit_quit_message)
                                                         .setPositiveRes(R.string.taopai_recorder_dlg_record_quit_confirm)
                                                         .setNegativeRes(R.string.taopai_cancel).setCanceledOnTouchOutside(false).setRequestWindowFeature(1).createForFragment(this, 1);
            dialogFragment.showAllowingStateLoss(getFragmentManager(),null);

        }
        return ret;
    }

    private void handleEffect() {
        // Does nothing once hideProgress has cleared the dialog. Other pages are paused before
        // composing, and after composing the result either goes through syncUpload or straight to
        // finishSession.
        if (mProgressDialog == null) {
            return;
        }
        mProgressDialog.show();
        for (int i = 0; i < mPageItems.size(); i++) {
            if (mCurrentPosition != i) {
                FeatureGPUImageView itemGPUView = mPageItems.get(i).getGpuImageView();
                itemGPUView.onPause();
            }
        }
        final long start = System.currentTimeMillis();
        mEffectManager.composeAll(mPageItems, params, new EffectManager.EffectManagerExportCallback() {
            @Override
            public void onComposed(final List<Image> result) {
                if (params.syncUpload) {
                    syncUpload(result);
                } else {
                    finishSession(result);
                }
                String costTime = "export cost:" + (System.currentTimeMillis() - start);
            }

        });
    }

    public void hideProgress() {
        if (null != mProgressDialog) {
            if (mProgressDialog.isShowing()) {
                boolean isDismiss = true;
                // Unwraps one ContextWrapper layer to reach the Activity. The dialog is dismissed
                // only while that activity is not finishing or destroyed, and the field is cleared
                // in every case.
                Context context = mProgressDialog.getContext();
                if (context != null) {
                    if (context instanceof ContextWrapper) {
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity != null) {
                            isDismiss = !(activity.isFinishing() || activity.isDestroyed());
                        }
                    }
                }
                if (isDismiss) {
                    mProgressDialog.dismiss();
                }
            }
            mProgressDialog = null;
        }
    }

    private void syncUpload(final List<Image> images) {
        uploadImageList = new ArrayList<>();
        localImageList = new ArrayList<>();

        ArrayList<Single<e>> promises = new ArrayList<>(8);
        DataService dataService = DataService.newInstance(null);
        for(Image image:images) {
            if(image != null) {
                // Images that are null or have an empty path are skipped, so they get no upload
                // and no entry in localImageList.
                if (!(image.getPath() == null || image.getPath().equals(""))) {
                    localImageList.add(image.getPath());
                    String local = image.getPath();
                    Single<e> imagePromise
                        = dataService.sendImage(image.getPath(),null)
                        .doOnError(error -> UploadTracker.TRACKER.onImageUploadFailed(error,local))
                        .doOnSuccess(i -> UploadTracker.TRACKER.onImageUploadSucceed(local));
                    promises.add(imagePromise);
                }
            }
        }

        // The result arrives only once every upload finishes. A failure goes to the error branch,
        // which closes the progress dialog and resumes the paused pages instead of finishing.
        Single.zip(promises,objects -> {
            // Copies the zipped results in the same order as promises, so the CDN list lines up
            // with localImageList.
            e [] objArray = new e[objects.length];
            for(int i=0;i<objects.length;i++) {
                objArray[i] = ((e) objects[i]);
            }
            return objArray;
        }).subscribe(os ->  {
                for(e o:os) {
                    String cdnURL = o.b();
                    uploadImageList.add(cdnURL);
                }
                loadData(localImageList, images);
            },error -> {
                error.toString();
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                for (int i = 0; i < mPageItems.size(); i++) {
                    if (mCurrentPosition != i) {
                        mPageItems.get(i).getGpuImageView().onResume();
                    }
                }
            });

    }

    private void loadData(List<String> localList, List<Image> result) {
        // Pairs by index up to the shorter of the upload list and the results, setting each
        // result's CDN URL and local path.
        for (int i = 0; i < uploadImageList.size() && i < result.size(); i++) {
            result.get(i).setCdnURL(uploadImageList.get(i));
            result.get(i).setPath(localList.get(i));
        }
        finishSession(result);
    }

    private void finishSession(List<Image> result) {
        // Returns without a result when the activity is gone or finishing, which leaves the
        // progress dialog as it is.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        hideProgress();
        Intent intent = new Intent();
        // Round-trips through JSON to get mutable JSONObjects that can receive draftId.
        JSONArray array = JSONObject.parseArray(JSON.toJSONString(result));
        List<DraftResult> draftResults = null;
        if(params.isOpenDraftAutoSave()) {
            draftResults = onClickSaveDraft();
        }

        for (int i = 0; i < array.size(); i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            if (jsonObject == null) {
                continue;
            }
            if (i == -1) {
                continue;
            }
            if (mPageItems == null || mPageItems.size() <= i || mPageItems.get(i) == null) {
                continue;
            }

            // Draft results are matched to results by index, so the i-th draft goes to the i-th
            // page's result.
            if(draftResults != null) {
                DraftResult draftResult = draftResults.get(i);
                if (draftResult != null) {
                    jsonObject.put("draftId", draftResult.draftId);
                }
            }
            String resultLog = "ImageEdit Result : " + i + ": " + JSON.toJSONString(jsonObject);
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Pauses the current page. Together with handleEffect's pauses, this stops every page's
        // GPU view.
        mCurrentPageItem.gpuImageView.onPause();

        SessionResult.SessionResultBuilder builder = new SessionResult.SessionResultBuilder();
        builder.putParams(this.params);
        builder.putSession(((ObjectLocator<?>)getActivity()).locate(null,Session.class));
        intent.putExtras(builder.getBundle());
        // Results travel as a JSON string under "IMAGE_PATH", alongside the params and session
        // bundle.
        intent.putExtra("IMAGE_PATH", JSON.toJSONString(array));
        activity.setResult(Activity.RESULT_OK, intent);

        // When a router is attached to the activity, it is given the same result intent.
        TaopaiRouter router = RouterHolder.getRouter(activity);
        if(router!=null) {
            router.updateIntent(intent);
        }
    }
}
