/*
 * Shows placed stickers as editable touch views inside a label group, adds new ones from panel
 * picks or from restored draft tracks, and writes them back into a draft. restoreDraft only stores
 * the tracks. onViewCreated first registers the overlay callback with the module group, then
 * replays the stored tracks with their saved position, scale and rotation. Both add paths cap the
 * number of sticker views at the config's preview-column count, load bitmaps asynchronously and
 * post view creation to the label group. Each view carries its Paster as its tag, which saveDraft
 * and the delete listener read.
 */
package com.taobao.taopai.container.image.impl.module.paster;

import com.taobao.taopai.business.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taopai.business.draft.DraftHelperV2;
import com.taobao.taopai.business.draft.EmptyDraft;
import com.taobao.taopai.business.image.ImageManager;
import com.taobao.taopai.business.image.effect.loader.ImageOptions;
import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.business.image.edit.tag.LabelGroup;
import com.taobao.taopai.business.image.edit.view.SinglePointTouchView;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.util.StickerUtil;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.embed.ImageSupport;
import com.taobao.tixel.dom.v1.PasterTrack;

import java.util.List;

public class PasterOverlayFragment extends CustomFragment<PasterOverlayModule> {

    private LabelGroup mLabelGroup;
    private List<PasterTrack> mPasterTracks;
    /**
     * Read once when the fragment is constructed; its preview-column count serves as the sticker
     * limit on both add paths.
     */
    private com.taobao.taopai.business.image.external.ImageOptions mConfig = ImageManager.getInstance().getConfig();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ly_paster_overlay, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLabelGroup = (LabelGroup) view.findViewById(R.id.labelGroup);
        mLabelGroup.setDeleteButton(view.findViewById(R.id.ll_delete_btn_and_text));
        getModule().getModuleGroup().registerOverlayInterface(new PasterModuleGroup.IOverlayInterface() {
            @Override
            public void addPaster(final Paster item) {
                // For example, with a limit of 3 and three sticker views already in the group, a
                // fourth pick only shows the toast, and nothing is recorded or loaded.
                if (getAddedStickerCount(mLabelGroup) >= mConfig.getPreviewColumns()) {
                    Context context = getContext();
                    if (context != null) {
                        ToastUtil.showFormattedToast(context, R.string.taopai_pissarro_maximum_sticker, mConfig.getPreviewColumns());
                    }
                    return;
                }

                // The sticker URL is recorded as soon as the pick passes the limit check, even if
                // the view is later gone; a failed bitmap load removes it again.
                StickerUtil.onPasterAdded(getModule().getParams(), item.getImgUrl());
                ImageOptions mOptions = new ImageOptions.Builder().build();
                ImageSupport.getImageBitmap(item.getImgUrl(), mOptions).subscribe(result -> {
                    // The bitmap result can arrive off the main thread, so adding the view is
                    // posted to the label group's message queue.
                    mLabelGroup.post(new Runnable() {
                        @Override
                        public void run() {
                            SinglePointTouchView sptView = addStickerView(mLabelGroup, result.getBitmap());
                            if (sptView != null) {
                                // The tag is how saveDraft and the delete listener find the
                                // Paster; both skip a view without one.
                                sptView.setTag(item);
                            }
                        }
                    });
                }, throwable -> {
                    StickerUtil.onPasterDeleted(getModule().getParams(), item.getImgUrl());
                });
            }
        });

        // Tracks kept by restoreDraft before the view existed are replayed here, after the
        // callback is registered. The list is then cleared so a recreated view does not add them
        // again.
        if(mPasterTracks != null){
            for(PasterTrack track : mPasterTracks){
                Paster item = new Paster();
                item.setImgUrl(track.getSourceUri());
                addPaster(item, track.getPosition(), track.getScale(), track.getRotationZValue());
            }
            mPasterTracks = null;
        }
    }

    /**
     * Restores a sticker with a saved placement. Unlike a panel pick, it does not call
     * StickerUtil.onPasterAdded, and a failed load adds nothing.
     */
    public void addPaster(final Paster item, final Point centerPoint, float scale, float degree) {
        if (getAddedStickerCount(mLabelGroup) >= mConfig.getPreviewColumns()) {
            Context context = getContext();
            if (context != null) {
                ToastUtil.showFormattedToast(context, R.string.taopai_pissarro_maximum_sticker, mConfig.getPreviewColumns());
            }
            return;
        }
        ImageOptions mOptions = new ImageOptions.Builder().build();
        ImageSupport.getImageBitmap(item.getImgUrl(), mOptions).subscribe(result -> {
            // The one-element array holds the created view inside the posted lambda.
            final SinglePointTouchView[] mSinglePointTouchView = {null};
            mLabelGroup.post(() -> {
                mSinglePointTouchView[0] = addStickerView(mLabelGroup, result.getBitmap());
                if (mSinglePointTouchView[0] != null) {
                    mSinglePointTouchView[0].setTag(item);
                    // Replaces the group-centre point that addStickerView set, then applies the
                    // saved scale and rotation.
                    mSinglePointTouchView[0].mCenterPoint = centerPoint;
                    mSinglePointTouchView[0].setSacle(scale);
                    mSinglePointTouchView[0].setDegree(degree);
                }

            });
        }, throwable -> {

        });
    }

    /**
     * 把贴纸添加到贴纸容器中
     */
    @Nullable
    private SinglePointTouchView addStickerView(LabelGroup labelGroup, Bitmap bitmap) {
        if (bitmap == null || getContext() == null) {
            return null;
        }

        // A new sticker starts at the group's centre; for example, a 1080×720 group gives (540,
        // 360).
        Point centerPoint = new Point(labelGroup.getWidth() / 2, labelGroup.getHeight() / 2);
        final SinglePointTouchView mSinglePointTouchView = new SinglePointTouchView(getContext());
        mSinglePointTouchView.setImageBitmap(bitmap, centerPoint);
        mSinglePointTouchView.setEditable(true);
        labelGroup.addStickerView(mSinglePointTouchView);
        mSinglePointTouchView.setOnRegionDetectListener(new SinglePointTouchView.OnStickerRegionDetectListener() {

            @Override
            public void onRegionDetected() {
                // Once the view reports a detected region, editing is turned off; the check keeps
                // this a one-way change.
                if (mSinglePointTouchView.getEditable()) {
                    mSinglePointTouchView.setEditable(false);
                }
            }
        });

        mSinglePointTouchView.setOnDeleteListener(new SinglePointTouchView.OnStickerDeleteListener() {

            @Override
            public void onDelete(View v) {
                // Only a view tagged with a Paster has its URL removed from the params record when
                // deleted.
                if (v.getTag() != null && v.getTag() instanceof Paster) {
                    Paster item = (Paster) v.getTag();
                    StickerUtil.onPasterDeleted(getModule().getParams(), item.getImgUrl());
                }
            }
        });

        return mSinglePointTouchView;
    }

    /**
     * 当前已添加的贴纸数量
     **/
    private int getAddedStickerCount(ViewGroup featureGPUImageView) {
        // Only SinglePointTouchView children count toward the limit; other child views are
        // ignored.
        int count = 0;
        int childCount = featureGPUImageView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = featureGPUImageView.getChildAt(i);
            if (view instanceof SinglePointTouchView) {
                ++count;
            }
        }
        return count;
    }

    @Override
    public void saveDraft(EmptyDraft helper) {
        super.saveDraft(helper);
        // Each tagged sticker view becomes one paster draft entry with its current scale, degree
        // and centre point, always at index 0.
        int childCount = mLabelGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mLabelGroup.getChildAt(i);
            if (view instanceof SinglePointTouchView) {
                SinglePointTouchView sptView = (SinglePointTouchView) view;
                Object object = sptView.getTag();
                if (object != null && object instanceof Paster) {
                    ((DraftHelperV2) helper).addPasterDraft(0, (Paster) sptView.getTag(), sptView.mCurrentSacle, sptView.mDegree, sptView.mCenterPoint);
                }
            }
        }
    }

    @Override
    public void restoreDraft(int index, Object draft) {
        super.restoreDraft(index, draft);
        // Keeps the draft only when it is a non-empty list whose first element is a PasterTrack.
        // An empty list or any other object is ignored, and the later elements are not checked.
        if(draft instanceof List){
            List list = (List) draft;
            if(list.size() > 0 && list.get(0) instanceof PasterTrack){
                mPasterTracks = (List<PasterTrack>) draft;
            }
        }
    }
}
