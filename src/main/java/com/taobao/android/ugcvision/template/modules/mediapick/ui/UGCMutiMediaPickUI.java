/*
 * Runs a picker that fills one slot per template clip: a row of holder views, one per entry in
 * GlobalData.clipList, sits in the bottom bar. Each pick goes into the focused slot, and
 * confirming sends the picks on to the edit step. The per-activity GlobalData is the shared state:
 * focusAt names the slot that takes the next pick (-1 once every slot is filled), and
 * pickedItemList records each pick's media, slot index and grid position. A pick fills the focused
 * slot and moves focus to the first empty one; a delete clears a slot, refocuses it and turns
 * confirm off. Tapping a filled slot opens video cropping or photo preview. bindView must run
 * before initView, because initBottomView uses the views and list that bindView creates.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.mediapick.IMediaPickClient;
import com.taobao.android.mediapick.media.ImageMedia;
import com.taobao.android.mediapick.media.LocalMedia;
import com.taobao.android.mediapick.media.Media;
import com.taobao.android.mediapick.media.VideoMedia;
import com.taobao.android.ugcvision.template.R;
import com.taobao.android.ugcvision.template.modules.mediapick.constant.UGCMediaPickConstant;
import com.taobao.android.ugcvision.template.modules.mediapick.datasource.GlobalData;
import com.taobao.android.ugcvision.template.modules.mediapick.ui.widget.MediaHolderView;
import com.taobao.android.ugcvision.template.modules.mediapick.util.ClipUtil;
import com.taobao.android.ugcvision.template.modules.mediapick.util.ParamUtil;
import com.taobao.android.ugcvision.template.modules.mediapick.util.ThumbnailUtil;
import com.taobao.android.ugcvision.template.modules.photopreview.UGCPhotoPreviewActivity;
import com.taobao.android.ugcvision.template.util.FileUtil;
import com.taobao.android.ugcvision.template.util.StringUtil;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.umipublish.util.UmiUTUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class UGCMutiMediaPickUI extends UGCMediaPickUI {

    private LinearLayout mLLHolderContainer;
    private TextView mTvPickHint;
    private Button mBtnConfirm;

    /**
     * One holder per clip, in clipList order. setFocusAt and onPickMedia index this list with
     * clip.index and focusAt, so clip i must sit at position i of clipList.
     */
    private List<MediaHolderView> mHolderViews;
    /**
     * Set true only by findNextFocus once no empty slot is left, and set false by any delete;
     * goNext refuses to continue while it is false.
     */
    private boolean mComfirmEnable = false;
    /**
     * Blocks a second confirm while the background pick-info task runs; onPostExecute and onResume
     * clear it.
     */
    private boolean mConfirmed;

    /**
     * Slot whose video was last sent to cropping, so that onClipCompeleted knows which picked item
     * gets the result.
     */
    private int mCurrClipIndex;

    public UGCMutiMediaPickUI(Activity activity) {
        super(activity);
    }
    
    @Override
    public void bindView() {
        super.bindView();
        mLLHolderContainer = mActivity.findViewById(R.id.ll_holder_container);
        mTvPickHint = mActivity.findViewById(R.id.tv_pick_hint);
        mBtnConfirm = mActivity.findViewById(R.id.btn_confirm);
        mActivity.findViewById(R.id.ll_bottomview).setVisibility(View.VISIBLE);
        mHolderViews = new ArrayList<>();
    }

    @Override
    protected void initView() {
        super.initView();
        initBottomView();
        if (isFromMultiTab) {
            mBtnCamera.setVisibility(View.GONE);
        }
    }

    private void initBottomView() {
        GlobalData globalData = GlobalData.get(mActivity);
        int clipCount = globalData.clipList.size();
        // The hint is formatted with the number of clips the template needs.
        mTvPickHint.setText(mActivity.getResources().getString(R.string.str_mediapick_bottom_hint, clipCount));
        MediaHolderView holderView;
        for (final GlobalData.Clip clip : globalData.clipList) {
            holderView = createHolderView(clip);
            mHolderViews.add(holderView);
            mLLHolderContainer.addView(holderView);
        }
        // Only the first holder's look is set here; GlobalData.focusAt is not written. An empty
        // clipList would throw at get(0).
        mHolderViews.get(0).setFocus();
        mBtnConfirm.setOnClickListener(v -> goNext());
    }

    /**
     * Builds one slot. The label is the clip's desc when present, else the clip string with a
     * 1-based number, so clip.index 0 shows as 1.
     */
    private MediaHolderView createHolderView(final GlobalData.Clip clip) {
        final MediaHolderView holderView = new MediaHolderView(mActivity);
        holderView.setDuration(StringUtil.getSTimeFromMills(clip.duration));
        if (TextUtils.isEmpty(clip.desc)) {
            holderView.setIndexText(mActivity.getResources().getString(R.string.str_mediapick_clip, clip.index + 1));
        } else {
            holderView.setIndexText(clip.desc);
        }
        holderView.setOnClickListener(v -> {
            // A tap on a filled slot goes to cropping or preview. Any other tap tries to focus the
            // slot, and setFocusAt ignores slots that are not empty.
            if (holderView.mState == 2) {
                // 已選素材時進行裁剪或預覽。
                clipMedia(clip.index);
                return;
            }
            setFocusAt(clip.index);
            // The global tracking map is copied so that adding "index" leaves the shared map
            // unchanged.
            HashMap<String, String> ut = new HashMap<>(GlobalData.get(mActivity).globalUTData);
            ut.put("index", String.valueOf(clip.index));
            UmiUTUtil.clickTrack("Page_UmiMaterial", "FragmentSelect", ut);
        });
        holderView.mVDelete.setOnClickListener(v -> {
            // removeImage comes before setFocusAt because setFocusAt only moves focus to a holder
            // whose mState is 0.
            holderView.removeImage();
            setFocusAt(clip.index);
            if (TextUtils.isEmpty(clip.desc)) {
                holderView.setIndexText(
                        mActivity.getResources().getString(R.string.str_mediapick_clip, clip.index + 1));
            } else {
                holderView.setIndexText(clip.desc);
            }
            // 刪除該片段已挑選的資料。
            removePickedItem(clip.index);
            // After a delete at least one slot is empty, so confirm is shown as disabled.
            enableConfirmButton(false);
        });
        return holderView;
    }


    @Override
    protected void goCamera() {
        super.goCamera();
        HashMap<String, String> ut = new HashMap<>(GlobalData.get(mActivity).globalUTData);
        // A focusAt of -1 means every slot is filled, so recording is refused and tracked with
        // is_full=1.
        if (GlobalData.get(mActivity).focusAt == -1) {
            Toast.makeText(mActivity, mActivity.getString(R.string.str_mediapick_enough_media), Toast.LENGTH_SHORT).show();
            ut.put("is_full", "1");
            UmiUTUtil.clickTrack("Page_UmiMaterial", "TakePhoto", ut);
            return;
        }
        ut.put("is_full", "0");
        UmiUTUtil.clickTrack("Page_UmiMaterial", "TakePhoto", ut);

        int focusAt  = GlobalData.get(mActivity).focusAt;
        GlobalData.Clip focusClip = GlobalData.get(mActivity).clipList.get(focusAt);
        Bundle bundle = new Bundle();
        TaopaiParams taopaiParams = TPControllerInstance.getInstance(mActivity).getParams();
        taopaiParams.outPutDir = UGCMediaPickConstant.EXPORT_PATH;
        taopaiParams.enableImport = false;
        taopaiParams.recordMaxLimited = true;
        taopaiParams.defaultLensFacing = 1;
        // The current tab's media type is listed first, so the video tab gets "video|photo".
        taopaiParams.mediaType = mCurrTab == TAB_VIDEO ? "video|photo" : "photo|video";
        // The recording limit is the focused clip's length rounded up to whole seconds: 2500 ms
        // becomes 2.5, then 3 s.
        taopaiParams.setMaxDurationS((int) Math.ceil(focusClip.duration / 1000.f));
        bundle.putSerializable("taopai_enter_param", taopaiParams);
        TPControllerInstance.getInstance(mActivity).next(bundle, "branch_record");
    }

    /**
     * Changes only the flag and the look. The button stays clickable so goNext can show the
     * not-enough-media toast.
     */
    private void enableConfirmButton(boolean enable) {
        mComfirmEnable = enable;
        mBtnConfirm.setBackgroundResource(
                enable
                        ? R.drawable.dw_template_mediapick_confirm_enable
                        : R.drawable.dw_template_mediapick_confirm_disable);
        mBtnConfirm.setTextColor(enable ? Color.WHITE : Color.parseColor("#AAAAAA"));
    }

    /**
     * Does nothing unless the target slot's mState is 0. Otherwise it styles each holder child as
     * focused or not, stores the index as GlobalData.focusAt and asks the video client to refresh.
     * The child's position in the container is compared with the clip index, so the container must
     * hold only the holders, in order.
     */
    private void setFocusAt(int index) {
        if (mHolderViews.get(index).mState != 0) {
            return;
        }
        int count = mLLHolderContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mLLHolderContainer.getChildAt(i);
            if (child instanceof MediaHolderView) {
                if (index == i) {
                    ((MediaHolderView) child).setFocus();
                } else {
                    ((MediaHolderView) child).setUnFocus();
                }
            }
        }
        GlobalData.get(mActivity).focusAt = index;
        mVideoPickClient.notifyDataChange();
    }


    /**
     * Scans every picked item for this slot and keeps the last match. A match that is not
     * LocalMedia is left in the list. The removed item's stored grid position is refreshed in the
     * client that matches its mimeType, and a FragmentDelete event is tracked.
     */
    private void removePickedItem(int index) {
        List<GlobalData.PickedItem> pickedItems = GlobalData.get(mActivity).pickedItemList;
        if (pickedItems.size() <= 0) {
            return;
        }

        GlobalData.PickedItem item = null;
        for (GlobalData.PickedItem pickedItem : pickedItems) {
            if (index != pickedItem.index) {
                continue;
            }
            item = pickedItem;
        }

        if (item == null || !(item.media instanceof LocalMedia)) {
            return;
        }
        pickedItems.remove(item);
        LocalMedia media = (LocalMedia) item.media;
        int position = item.position;
        int mimeType = media.mimeType;
        // 3 为视频，1 为图片
        if (mimeType == 3) {
            mVideoPickClient.notifyItemChange(position);
        } else if (mimeType == 1) {
            mImagePickClient.notifyItemChange(position);
        }
        UmiUTUtil.clickTrack("Page_UmiMaterial", "FragmentDelete", videoUTData(media, index));
    }

    @Override
    public void onPickMedia(IMediaPickClient pickClient, Media media, int position) {
        super.onPickMedia(pickClient, media, position);
        if (GlobalData.get(mActivity).focusAt == -1) {
            Toast.makeText(mActivity, mActivity.getString(R.string.str_mediapick_enough_media), Toast.LENGTH_SHORT).show();
            return;
        }
        // focusAt is read here and again when the PickedItem is built, before findNextFocus
        // changes it. Moving findNextFocus earlier would file the pick under the wrong slot.
        mHolderViews.get(GlobalData.get(mActivity).focusAt).setImage(ThumbnailUtil.getMediaThumbnailPath(media));
        mHolderViews.get(GlobalData.get(mActivity).focusAt).setIndexText(
                mActivity.getString(
                        ThumbnailUtil.isImage((LocalMedia) media)
                                ? R.string.str_mediapick_click_preview
                                : R.string.str_mediapick_click_crop));
        List<GlobalData.PickedItem> pickedItems = GlobalData.get(mActivity).pickedItemList;
        GlobalData.PickedItem item = new GlobalData.PickedItem();
        item.media = media;
        item.index = GlobalData.get(mActivity).focusAt;
        item.position = position;

        pickedItems.add(item);
        // 查找下一个 focusAt
        findNextFocus();
        // pickClient may be null, in which case no grid cell is refreshed.
        if (pickClient != null) {
            pickClient.notifyItemChange(position);
        }
    }

    /**
     * Searches from slot 0, not from the current slot. For example, with slots 0 and 2 filled and
     * slot 1 empty, focus goes to 1. When no slot is empty, focusAt becomes -1 and confirm is
     * enabled, the only place that enables it.
     */
    private void findNextFocus() {
        int count = mHolderViews.size();
        for (int i = 0; i < count; i++) {
            if (mHolderViews.get(i).mState == 0) {
                setFocusAt(i);
                return;
            }
        }
        GlobalData.get(mActivity).focusAt = -1;
        enableConfirmButton(true);
    }

    /**
     * Finds the picked item for the slot and returns if there is none or it is not LocalMedia. A
     * video goes to cropping with the slot's earlier clipTimeRange and the clip length in seconds:
     * it returns in place when isFromMultiTab is set, else it routes to "branch_localcut". An
     * image opens the photo preview with a fade.
     */
    private void clipMedia(int index) {
        GlobalData.PickedItem pickedItem = GlobalData.get(mActivity).findPickedItemByIndex(index);
        if (pickedItem == null || !(pickedItem.media instanceof LocalMedia)) {
            return;
        }
        LocalMedia localMedia = (LocalMedia) pickedItem.media;
        GlobalData.Clip currclip = GlobalData.get(mActivity).clipList.get(index);
        if (localMedia instanceof VideoMedia) {
            if (isFromMultiTab) {
                mOriginTaopaiParams = TPControllerInstance.getInstance(mActivity).getParams();
                ClipUtil.clipVideoAndReturnInTb(
                        mActivity,
                        null, mOriginTaopaiParams, localMedia.path, localMedia.id, pickedItem.clipTimeRange,
                        StringUtil.sTimeFromMills(currclip.duration),
                        GlobalData.get(mActivity).globalUTData.get("tid"),
                        String.valueOf(((VideoMedia) localMedia).duration), index, false);
            } else {
                Bundle bundle = ClipUtil.clipData(
                        mActivity,
                        localMedia.path, localMedia.id, pickedItem.clipTimeRange,
                        StringUtil.sTimeFromMills(currclip.duration),
                        GlobalData.get(mActivity).globalUTData.get("tid"),
                        String.valueOf(((VideoMedia) localMedia).duration), index, false);
                TPControllerInstance.getInstance(mActivity).next(bundle, "branch_localcut");
            }
            // Only video crops record the slot; image previews leave mCurrClipIndex unchanged.
            mCurrClipIndex = index;
        } else if (localMedia instanceof ImageMedia) {
            Intent intent = new Intent(mActivity, UGCPhotoPreviewActivity.class);
            intent.putExtra("imageUrl", localMedia.path);
            intent.putExtra("clipDuration", String.valueOf(StringUtil.sTimeFromMills(currclip.duration)));
            intent.putExtra("index", String.valueOf(index));
            intent.putExtra("tid", GlobalData.get(mActivity).globalUTData.get("tid"));
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        UmiUTUtil.clickTrack("Page_UmiMaterial", "FragmentEdit", videoUTData(localMedia, index));
    }

    /**
     * Starts from a copy of the global tracking data. With null media or index -1, only that copy
     * comes back. Otherwise it adds material type (0 for video, 1 for image), the video's length,
     * the clip's length and the slot.
     */
    private HashMap<String, String> videoUTData(Media localMedia, int index) {
        HashMap<String,String> ut = new HashMap<>(GlobalData.get(mActivity).globalUTData);
        if (localMedia == null || index == -1) {
            return ut;
        }
        GlobalData.Clip currclip = GlobalData.get(mActivity).clipList.get(index);
        if (localMedia instanceof VideoMedia) {
            ut.put("material_type", "0");
            ut.put("material_duration", String.valueOf(((VideoMedia) localMedia).duration));
        } else if (localMedia instanceof ImageMedia) {
            ut.put("material_type", "1");
        }
        ut.put("fragment_duration", String.valueOf(currclip.duration));
        ut.put("index", String.valueOf(index));

        return ut;
    }

    @Override
    protected void onClipCompeleted(String clipPath, long[] timeRange) {
        Toast.makeText(mActivity, "视频剪裁成功", Toast.LENGTH_SHORT).show();
        GlobalData.PickedItem pickedItem = GlobalData.get(mActivity).findPickedItemByIndex(mCurrClipIndex);
        if (pickedItem == null) {
            return;
        }
        pickedItem.clipPath = clipPath;
        pickedItem.setTimeRange(timeRange);
    }

    /**
     * A disabled confirm shows a toast with the required clip count and tracks state 0. An enabled
     * one tracks state 1, then runs once per mConfirmed cycle. The template path comes from the
     * launch URI's query first and falls back to the intent extra.
     */
    private void goNext() {
        HashMap<String, String> ut = new HashMap<>(GlobalData.get(mActivity).globalUTData);
        if (!mComfirmEnable) {
            GlobalData globalData = GlobalData.get(mActivity);
            int clipCount = globalData.clipList.size();
            Toast.makeText(mActivity, mActivity.getString(R.string.str_mediapick_not_enough_media, clipCount), Toast.LENGTH_SHORT).show();
            ut.put("state", "0");
            UmiUTUtil.clickTrack("Page_UmiMaterial", "ConfirmNext", ut);
            return;
        }
        ut.put("state", "1");
        UmiUTUtil.clickTrack("Page_UmiMaterial", "ConfirmNext", ut);

        if (mConfirmed) {
            return;
        }
        mConfirmed = true;
        Uri uri = mActivity.getIntent().getData();
        String templatePath = "";
        if (uri != null) {
            templatePath = uri.getQueryParameter("le_temp_path");
        }
        // 从 intent extra 中取
        if (TextUtils.isEmpty(templatePath)) {
            templatePath = mActivity.getIntent().getStringExtra("le_temp_path");
        }
        // Without a template path nothing is sent on, and loading is never shown.
        if (TextUtils.isEmpty(templatePath)) {
            return;
        }

        // Total duration uses the same URI-then-extra fallback; the music path is read only from
        // the URI.
        String totalDuration = uri != null ? uri.getQueryParameter("le_total_duration") : null;
        if (TextUtils.isEmpty(totalDuration)) {
            totalDuration = mActivity.getIntent().getStringExtra("le_total_duration");
        }
        String tid = mActivity.getIntent().getStringExtra("tid");
        // Read fresh from ParamUtil for the bundle; this local hides the inherited field inside
        // the task.
        boolean isFromMultiTab = ParamUtil.isFromMultiTab(mActivity);
        String musicFile = uri != null ? uri.getQueryParameter("le_temp_music") : null;
        // Final copies so that the anonymous AsyncTask can capture them.
        String finalTemplatePath = templatePath;
        String finalTotalDuration = totalDuration;
        showLoading();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // A failed check makes the task return null, which stops onPostExecute before any
                // routing.
                if (!GlobalData.get(mActivity).check(mActivity)) {
                    return null;
                }
                return GlobalData.get(mActivity).generatePickInfo(mActivity);
            }

            @Override
            protected void onPostExecute(String pickInfo) {
                super.onPostExecute(pickInfo);
                hideLoading();
                // Cleared before the null check so the user can confirm again after a failed
                // check.
                mConfirmed = false;
                if (pickInfo == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("pick_info", pickInfo);
                bundle.putString("le_temp_path", finalTemplatePath);
                bundle.putString("uri", appendQuery().toString());
                bundle.putString("le_total_duration", finalTotalDuration);
                bundle.putString("tid", tid);
                bundle.putBoolean("is_mutli_tab", isFromMultiTab);
                // The music path is passed on only if the file exists.
                if (FileUtil.isFileExist(musicFile)) {
                    bundle.putString("le_temp_music", musicFile);
                }
                TPControllerInstance.getInstance(mActivity).next(bundle, "branch_edit");
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets a confirm that was left pending, for example by an early return in goNext, be tried
        // again when the screen comes back.
        mConfirmed = false;
    }

    /**
     * Builds the editor URI. Without isFromMultiTab it copies each non-empty query parameter of
     * the launch URI. With it, it copies the intent's extras instead, after first writing the
     * is_mutli_tab extra. Bundle.getString gives null for non-String values, so that boolean
     * extra, like any other non-String value, is skipped.
     */
    private Uri appendQuery() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http").authority("h5.m.taobao.com")
                .path("/ugc_vision/qn/template_editor.html");
        if (!isFromMultiTab) {
            Uri currUri = mActivity.getIntent().getData();
            if (currUri == null
                    || currUri.getQueryParameterNames() == null
                    || currUri.getQueryParameterNames().size() <= 0) {
                return builder.build();
            }
            Set<String> keys = currUri.getQueryParameterNames();

            for (String key : keys) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = currUri.getQueryParameter(key);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                builder.appendQueryParameter(key, value);
            }
        } else {
            if (mActivity.getIntent() == null) {
                return builder.build();
            }
            mActivity.getIntent().putExtra("is_mutli_tab", isFromMultiTab);
            Bundle extras = mActivity.getIntent().getExtras();
            if (extras == null) {
                return builder.build();
            }
            Set<String> keySet = extras.keySet();
            for (String key : keySet) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = extras.getString(key);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                builder.appendQueryParameter(key, value);
            }
        }
        return builder.build();
    }
}
