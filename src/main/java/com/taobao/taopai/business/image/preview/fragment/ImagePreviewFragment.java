/*
 * Shows a swipeable preview of images, lets the user check and uncheck them up to a configured
 * maximum, and mirrors the selection in a bottom strip fragment. onViewCreated fills the full and
 * checked lists from JSON arguments, or from the static mShareMemoryList, and hands them to the
 * pager adapter and the strip. Page changes, taps and clicks then update the check badge, the
 * strip and the confirm button. Confirming either opens multi-image editing or compresses the
 * selection and routes to an editor. Leaving through back or the home button returns the checked
 * and edited lists to the caller as an activity result.
 */
package com.taobao.taopai.business.image.preview.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.RouterHolder;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.ImageManager;
import com.taobao.taopai.business.image.album.view.CheckableView;
import com.taobao.taopai.business.image.edit.entities.MediaImage;
import com.taobao.taopai.business.image.edit.fragment.ActionBarFragment;
import com.taobao.taopai.business.image.export.ImageCompressManager;
import com.taobao.taopai.business.image.external.Image;
import com.taobao.taopai.business.image.external.ImageFeatures;
import com.taobao.taopai.business.image.external.ImageOptions;
import com.taobao.taopai.business.image.preview.ImagePreviewActivity;
import com.taobao.taopai.business.image.preview.adapter.ImagePreviewAdapter;
import com.taobao.taopai.business.image.preview.compat.AndroidVersion;
import com.taobao.taopai.business.image.preview.view.ImagePreviewView;
import com.taobao.taopai.business.image.util.CollectionUtils;
import com.taobao.taopai.business.util.DensityUtil2;
import com.taobao.taopai.business.util.RouteConstants;
import com.taobao.taopai.facade.NavigationFacade;
import com.taobao.taopai.utils.TPViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for page changes, clicks, the original-image check box and taps on the
 * previewed image, so each callback below serves one of these roles.
 */
public class ImagePreviewFragment extends ActionBarFragment implements
        ViewPager.OnPageChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, ImagePreviewView.ViewTapListener {

    private ViewPager mViewPager;

    private CheckableView mCheckableView;

    /**
     * Index of the page last reported to onPageSelected; handleCheckedState and the result for
     * request 133 use it to find the image being acted on.
     */
    private int mCurrentPosition;

    /**
     * 底部导航栏
     */
    private View mBottomBar;


    private TextView mTextEnsure;

    /**
     * Every image the pager can show, in pager order.
     */
    private List<MediaImage> mAllMediaImages;

    /**
     * Selected images in selection order, so an image's badge number is its index plus one. The
     * same list object is given to the strip through setCheckedList and returned to the caller on
     * back.
     */
    private List<MediaImage> mCheckedMediaImages;

    private int mTotalCount;

    @Nullable
    private ImagePreviewAdapter mPreviewAdapter;

    /**
     * True while the toolbar and bottom bar are shown; it starts true and flips on each tap on an
     * image.
     */
    private boolean mIsExpand = true;
    /**
     * Images edited in this preview, handed back to the gallery on return.
     */
    private List<MediaImage> mEditedList = new ArrayList<>();
    /**
     * Created with this fragment and added to preview_bar_container in onViewCreated;
     * updateBottombar shows or hides it.
     */
    private CheckedBottomFragment mBottomFragment = CheckedBottomFragment.newInstance();
    private ImageCompressManager mCompressManager;
    /**
     * Supplies the sample size and the min and max select counts, read from the ImageManager
     * singleton when the fragment is built.
     */
    private ImageOptions mConfig;


    public ImagePreviewFragment() {
        mConfig = ImageManager.getInstance().getConfig();
    }

    public static ImagePreviewFragment newInstance(Bundle args) {
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.taopai_image_preview_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        setupToolbar();

        DensityUtil2.setStatusBarColor(getActivity(), Color.WHITE);
        // Uses commitAllowingStateLoss, as do the show and hide calls in updateBottombar, so the
        // commit does not throw if the activity state has already been saved.
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.preview_bar_container,mBottomFragment).commitAllowingStateLoss();
        mBottomFragment.setOnCheckedChangeListener(new CheckedBottomFragment.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MediaImage mediaImage) {
                // Tapping an image in the strip moves the pager to that image's position in the
                // full list.
                mViewPager.setCurrentItem(mAllMediaImages.indexOf(mediaImage));
            }
        });
        mCompressManager = new ImageCompressManager(getContext());

        mBottomBar = view.findViewById(R.id.bottom_container);
        // An alpha of 243 out of 255 leaves the bar slightly translucent.
        mBottomBar.getBackground().setAlpha(243);

        TextView edit = view.findViewById(R.id.edit);
        edit.setOnClickListener(this);

        if (ImageFeatures.hasAnyEditFeature()) {
            ImageManager.getInstance().isReady();
        }

        mTextEnsure = view.findViewById(R.id.ensure);
        mTextEnsure.setOnClickListener(this);

        if(ImageManager.getInstance().isReady()){
            mTextEnsure.setText(getResources().getString(R.string.taopai_pissarro_continue));
        }
        CheckBox originalCheckBox = view.findViewById(R.id.original);
        originalCheckBox.setOnCheckedChangeListener(this);
        // The original-image box is shown only for sample size 2. Its state is read from the
        // ImageManager enabled flag and written back to it through onCheckedChanged.
        if(mConfig.getSampleSize() == 2) {
            originalCheckBox.setVisibility(View.VISIBLE);
            originalCheckBox.setChecked(ImageManager.getInstance().isEnabled());
        } else {
            originalCheckBox.setVisibility(View.GONE);
        }

        mCheckableView = view.findViewById(R.id.media_check);
        mCheckableView.setOnClickListener(this);

        mViewPager = view.findViewById(R.id.viewpager);

        Bundle args = getArguments();
        // fastjson returns null when PREVIEW_ALL is absent, so the list falls back to the static
        // mShareMemoryList set by the caller, and then to an empty list below.
        mAllMediaImages = JSON.parseArray(args.getString("PREVIEW_ALL"), MediaImage.class);
        if (mAllMediaImages == null) {
            mAllMediaImages = mShareMemoryList;
        }
        mCheckedMediaImages = JSON.parseArray(args.getString("PREVIEW_CHECKED"), MediaImage.class);
        if (mCheckedMediaImages == null) {
            mCheckedMediaImages = new ArrayList<>();
        }

        if (mAllMediaImages == null) {
            mAllMediaImages = new ArrayList<>();
        }
        // A missing PREVIEW_POSITION gives 0.
        int position = args.getInt("PREVIEW_POSITION");

        mTotalCount = mAllMediaImages.size();

        mPreviewAdapter = new ImagePreviewAdapter(getActivity(), mAllMediaImages);
        mViewPager.setAdapter(mPreviewAdapter);
        mPreviewAdapter.setOnViewTapListener(this);
        // The page listener is attached only after setCurrentItem, so the starting page is handled
        // by the explicit onPageSelected call below, which sets the badge and the strip position.
        mViewPager.setCurrentItem(position);
        mViewPager.addOnPageChangeListener(this);

        onPageSelected(position);
        // Sets the confirm label and the strip's visibility for the initial selection before the
        // strip receives the list.
        updateBottombar(mCheckedMediaImages);
        mBottomFragment.setCheckedList(mCheckedMediaImages);
        if (getActionBar() != null) {
            getActionBar().setTitle("");
        }

    }

    /**
     * Only on Lollipop and above does the content extend under the status bar; there the toolbar's
     * top margin is set to the status bar height so it is not covered. Older versions keep the
     * layout's margins.
     */
    private void setupToolbar() {
        Toolbar toolbar = getToolbar();
        if (AndroidVersion.isAtLeastLollipop()) {
            // Lay the content out behind the status bar and push the toolbar below it.
            View d = getActivity().getWindow().getDecorView();
            d.setSystemUiVisibility(d.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            int statusBarHeight = TPViewUtil.getStatusBarHeight(getActivity());
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
            lp.topMargin = statusBarHeight;
            toolbar.setLayoutParams(lp);
        }
    }

    //根据checkedList来更新一下底部显示的文案
    private void updateBottombar(List<MediaImage> checkedList) {
        // Picks one of three states. With nothing checked, confirm shows the plain label, is
        // disabled and the strip is hidden. Below the minimum, the label includes the count but
        // stays disabled. At or above the minimum, it is enabled.
        if (CollectionUtils.isEmpty(checkedList)) {
            mTextEnsure.setText(ImageManager.getInstance().isReady() ? getString(R.string.taopai_pissarro_continue) : getString(R.string.taopai_pissarro_ensure));
            mTextEnsure.setEnabled(false);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).hide(mBottomFragment);
            transaction.commitAllowingStateLoss();
        } else if(checkedList.size() < mConfig.getMinSelectCount()){
            // For example, with a minimum of 3 and 2 checked, the label is formatted with 2,
            // confirm stays disabled and the strip is shown.
            mTextEnsure.setText(String.format(getString(ImageManager.getInstance().isReady() ? R.string.taopai_pissarro_continue_with_number : R.string.taopai_pissarro_ensure_number),checkedList.size()));
            mTextEnsure.setEnabled(false);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).show(mBottomFragment);
            transaction.commitAllowingStateLoss();

        }else {
            mTextEnsure.setText(String.format(getString(ImageManager.getInstance().isReady() ? R.string.taopai_pissarro_continue_with_number : R.string.taopai_pissarro_ensure_number),checkedList.size()));
            mTextEnsure.setEnabled(true);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).show(mBottomFragment);
            transaction.commitAllowingStateLoss();
        }
    }

    private void updateActionBarTitle(int position) {
        if (getActionBar() != null) {
            getActionBar().setTitle(getResources().getString(R.string.taopai_image_preview_title, position, mTotalCount));
        }
    }

    /**
     * Navigate back to the gallery (either via the back key, or by clicking on the toolbar button).
     */
    public void onBackPressed() {
        backGalleryActivity();
    }

    /**
     * Both lists are cast to ArrayList to be put as parcelable extras, so they must be ArrayList
     * instances when this runs.
     */
    private void backGalleryActivity() {
        Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
        intent.putParcelableArrayListExtra("PREVIEW_CHECKED", (ArrayList<? extends Parcelable>) mCheckedMediaImages);
        intent.putParcelableArrayListExtra("PREVIEW_EDITED", (ArrayList<? extends Parcelable>) mEditedList);
        // RESULT_CANCELED still carries both lists, so the caller can sync the selection and edits
        // made here even though nothing was confirmed.
        getActivity().setResult(Activity.RESULT_CANCELED, intent);
        getActivity().finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stored before the range check, so the position is kept even for a page outside the list.
        mCurrentPosition = position;

        if (position >= mAllMediaImages.size()) {
            return;
        }
        MediaImage mediaItem = mAllMediaImages.get(position);
        // For example, if the checked list is [B, A] and the page shows A, the badge reads 2 and
        // the strip is told position 1.
        if (mCheckedMediaImages.contains(mediaItem)) {
            mCheckableView.setNumber(mCheckedMediaImages.indexOf(mediaItem) + 1);
        } else {
            mCheckableView.setChecked(false);
        }

        int checkedPosition = mCheckedMediaImages.indexOf(mediaItem);
        // An unchecked image gives indexOf -1, which is passed on to the strip as is.
        mBottomFragment.setCheckedPosition(checkedPosition);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onViewTap(View view, float x, float y) {
        changeExpandState(!mIsExpand);
    }

    /**
     * Returns early when already in the requested state, so repeated calls do not restart the
     * animations. Hiding slides the bottom bar down by its own height, off the bottom edge, and
     * showing slides it back to 0.
     */
    private void changeExpandState(boolean isExpand) {
        if (mIsExpand == isExpand) {
            return;
        }
        mIsExpand = isExpand;
        if (mIsExpand) {
            showActionBar();
            mBottomBar.animate().translationY(0.0F).start();
        } else {
            hideActionBar();
            mBottomBar.animate().translationY(mBottomBar.getHeight()).start();
        }
    }

    private void setStatusBarEnable(boolean enable) {
        if (!AndroidVersion.isAtLeastLollipop()) {
            return;
        }
        DensityUtil2.setStatusBarVisible(getActivity().getWindow(), enable);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id to checking, single-image editing or confirming.
        int id = view.getId();
        if (id == R.id.media_check) {
            handleCheckedState(view);

        } else if (id == R.id.edit) {
            toEffectsActivity();


        } else if (id == R.id.ensure) {

            // With edit features available go to multi-image editing, otherwise compress and route on
            if (ImageManager.getInstance().isReady() && ImageFeatures.hasAnyEditFeature()) {
                toMultipleEditActivity();
            } else {
                // When nothing is checked, the image on screen is added to the checked list
                // itself, so one image is compressed and the list returned to the caller later
                // includes it.
                if (CollectionUtils.isEmpty(mCheckedMediaImages)) {
                    MediaImage current = getCurrentItem();
                    if(current !=null){
                        mCheckedMediaImages.add(current);
                    }
                }
                mCompressManager.processImages(mCheckedMediaImages, new ImageCompressManager.CompressCallback() {
                    @Override
                    public void onImagesReady(List<Image> result) {
                        // Rebuilds MediaImage entries from the compressed results, carrying only
                        // path and id. pic_path lists the same paths in result order.
                        List<MediaImage> checkedList = new ArrayList<>();
                        for (Image image : result) {
                            MediaImage mediaImage = new MediaImage();
                            mediaImage.setPath(image.getPath());
                            mediaImage.setId(image.getLongId());
                            checkedList.add(mediaImage);
                        }
                        String url = RouteConstants.imageEditUrl;
                        // "pissaro_taopai_param" may be absent. toOtherBundle() below is only
                        // called when the params are present.
                        TaopaiParams taopaiParams = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("pissaro_taopai_param", taopaiParams);
                        String[] strings = new String[checkedList.size()];
                        for (int i=0; i<checkedList.size();i++){
                            strings[i] = checkedList.get(i).getPath();
                        }
                        bundle.putStringArray("pic_path", strings);

                        // When toOtherBundle() is true, the target receives only the params and
                        // the paths in pic_path.
                        if(taopaiParams != null && !taopaiParams.toOtherBundle()){
                            bundle.putParcelableArrayList("PREVIEW_CHECKED", (ArrayList<? extends Parcelable>) checkedList);
                        }
                        FragmentActivity activity = getActivity();
                        // The callback may arrive after the fragment has left its activity; no
                        // route is opened then.
                        if(activity == null){
                            return;
                        }
                        // Routes are tried in order: degrade first, then fitting room, then the
                        // puzzle scene, then the editor URL for the biz scene. Each one is opened
                        // with request code 132.
                        if (taopaiParams != null) {
                            if(taopaiParams.isDegradeTaopai){
                                String route = RouteConstants.degradeImageEditUrl;
                                RouterHolder.getRouter(activity).openForResult(route, bundle, 132);
                            } else if (taopaiParams.isOnionFittingRoomBizScene()){
                                String route = RouteConstants.FITTING_ROOM_EDIT;
                                RouterHolder.getRouter(activity).openForResult(route, bundle, 132);
                            } else if(taopaiParams.uniSence != null && "puzzle".equals(taopaiParams.uniSence) ) {
                                String route = RouteConstants.puzzleUrl;
                                RouterHolder.getRouter(activity).openForResult(route, bundle, 132);
                            } else {
                                String route = RouteConstants.getImageEditUrl(taopaiParams.bizScene, getContext());
                                RouterHolder.getRouter(activity).openForResultWithTag(route, bundle, 132, "");
                            }
                        }
                    }
                });

            }
        }
    }

    private void handleCheckedState(View view) {
        CheckableView checkableView = (CheckableView) view;
        int checkedNum = mConfig.getMaxSelectCount();
        // The limit only blocks checking, not unchecking. For example, with a maximum of 9 and 9
        // checked, tapping an unchecked image shows the dialog, while tapping a checked one still
        // removes it.
        if (!checkableView.isChecked() && mCheckedMediaImages.size() >= checkedNum) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(String.format(getContext().getString(R.string.taopai_pissarro_maximum_pic), mConfig.getMaxSelectCount()));
            builder.setPositiveButton(getContext().getString(R.string.taopai_pissarro_permission_dialog_ok), null);
            builder.show();
            return;
        }
        // Guards against an empty list or a stale position before indexing.
        if (mCurrentPosition>=mAllMediaImages.size()){
            return;
        }
        MediaImage mediaImage = mAllMediaImages.get(mCurrentPosition);
        // mCheckedMediaImages is not added to or removed from in this method. The size and index
        // below are read from it after addItem or removeItem on the strip, which received this
        // list through setCheckedList.
        if (!checkableView.isChecked()) {
            mBottomFragment.addItem(mediaImage);
            mBottomFragment.setCheckedPosition(mCheckedMediaImages.size()-1);
            mCheckableView.setNumberWithAnimation(mCheckedMediaImages.indexOf(mediaImage) + 1);
        }else {
            mBottomFragment.removeItem(mediaImage);
            mCheckableView.setChecked(false);
        }
        updateBottombar(mCheckedMediaImages);
    }

    /**
     * Opens the editor for the current image.
     */
    private void toEffectsActivity() {
        // Sends only the image on screen, or an empty list when there is none, under
        // PREVIEW_CHECKED with request code 138. An OK result for 138 is passed straight back to
        // this activity's caller.
        List<MediaImage> mediaImages = new ArrayList<>();
        MediaImage currentItem = getCurrentItem();
        if(currentItem!=null){
            mediaImages.add(currentItem);
        }

        // bizScene is read from these params below, so this path expects the params argument to be
        // present.
        TaopaiParams taopaiParams = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");

        Bundle bundle = new Bundle();
        bundle.putSerializable("pissaro_taopai_param", getArguments().getSerializable("pissaro_taopai_param"));
        bundle.putParcelableArrayList("PREVIEW_CHECKED", (ArrayList<? extends Parcelable>) mediaImages);

        NavigationFacade.getRouter(getContext()).withRequestCode(138).withExtras(bundle).setScene(RouteConstants.getImageEditUrl(taopaiParams.bizScene, getContext()));

    }

    // 跳去多图编辑
    private void toMultipleEditActivity() {
        // Copies the checked list so the editor gets its own list, falling back to the image on
        // screen when nothing is checked. Unlike the compress path in onClick, mCheckedMediaImages
        // itself is left unchanged.
        List<MediaImage> mediaImages = new ArrayList<>();
        mediaImages.addAll(mCheckedMediaImages);

        if(CollectionUtils.isEmpty(mediaImages)){
            MediaImage currentItem = getCurrentItem();
            if(currentItem!=null){
                mediaImages.add(currentItem);
            }
        }

        TaopaiParams taopaiParams = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");

        Bundle bundle = new Bundle();
        bundle.putSerializable("pissaro_taopai_param", getArguments().getSerializable("pissaro_taopai_param"));
        bundle.putParcelableArrayList("PREVIEW_CHECKED", (ArrayList<? extends Parcelable>) mediaImages);

        NavigationFacade.getRouter(getContext()).withRequestCode(138).withExtras(bundle).setScene(RouteConstants.getImageEditUrl(taopaiParams.bizScene, getContext()));

    }

    @Nullable
    public MediaImage getCurrentItem() {
        // Reads the pager's position rather than mCurrentPosition. The bounds check returns null
        // for an empty list, for example position 0 with size 0.
        int position = mViewPager.getCurrentItem();
        if (position >= 0 && position < mAllMediaImages.size()) {
            return mAllMediaImages.get(position);
        }
        return null;
    }

    /**
     * Static hand-off for the full list when it is not passed as JSON in the arguments. onDestroy
     * clears it, so the images are not held after the fragment is gone.
     */
    public static List<MediaImage> mShareMemoryList;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 支持多张编辑后继续下一步操作
                case 138:
                    // An OK result from an editor opened with 138 is forwarded unchanged to this
                    // activity's caller, which ends the preview.
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                    break;

                case 133:
                    if (data == null) {
                        return;
                    }
                    // Assumes the edited image is the page at mCurrentPosition. That object's path
                    // is updated in place and it is recorded in the edited list. It replaces an
                    // equal entry in the checked list if one is there, and then the pager redraws.
                    String path = data.getStringExtra("IMAGE_PATH");
                    MediaImage editImage = mAllMediaImages.get(mCurrentPosition);
                    editImage.setPath(path);
                    editImage.setEdited(true);
                    addToEditedList(editImage);
                    updateCheckedList(editImage);

                    // 更新数据到预览列表
                    mAllMediaImages.set(mCurrentPosition, editImage);
                    mPreviewAdapter.notifyDataSetChanged();

                    break;
                default:
                    break;
            }

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static list so it does not outlive this fragment.
        mViewPager.clearOnPageChangeListeners();
        mShareMemoryList = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button leaves the same way as the back key, returning both lists.
        if (item.getItemId() == android.R.id.home) {
            backGalleryActivity();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void addToEditedList(MediaImage editImage) {
        // Keeps at most one entry per image as judged by equals, so editing the same image twice
        // replaces the earlier entry instead of adding a second one.
        int index = mEditedList.indexOf(editImage);
        if (index >= 0) {
            mEditedList.set(index, editImage);
        } else {
            mEditedList.add(editImage);
        }
    }

    private void updateCheckedList(MediaImage editImage) {
        // Only images that are already checked are touched. An edited but unchecked image is not
        // added, and the strip is refreshed only when an entry was replaced.
        int index = mCheckedMediaImages.indexOf(editImage);
        if (index >= 0) {
            mCheckedMediaImages.set(index, editImage);
            mBottomFragment.notifyDataSetChanged();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Writes the original-image choice straight into the ImageManager singleton, the same flag
        // the box was initialised from in onViewCreated.
        ImageManager.getInstance().setEnabled(isChecked);
    }
}
